/*
 * Binds DiscussComment entries to rows and recycles row views through a ViewHolder stored in each
 * row's tag. setData replaces the list and notifies the list view, while the constructor uses its
 * list as given. All rows share a single avatar listener, which reads the commenter's uid from the
 * avatar's tag and starts CardActivity with it under the "id" extra.
 */
package app.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.DiscussComment;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

/**
 * Comments written on the user's photos: commenter avatar (opens the commenter's card), name,
 * comment text and time.
 */
public class DiscussCommentAdapter extends BaseAdapter {
    private Context context;
    private List<DiscussComment> comments;
    private ImageLoader imageLoader;

    /**
     * This listener is shared by every row and expects the avatar's tag to be the Integer uid
     * written in getView; a tag of any other type would fail the cast.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id", (Integer) v.getTag());
            context.startActivity(intent);
        }
    };

    public DiscussCommentAdapter(Context context, List<DiscussComment> comments) {
        this.context = context;
        this.comments = comments;
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Swaps the backing list and redraws at once. A null list shows no rows.
     */
    public void setData(List<DiscussComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means zero rows rather than an error.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.discuss_comment_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_discuss_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_discuss_name);
            holder.note = (TextView) convertView.findViewById(R.id.tv_discuss_note);
            holder.dateline = (TextView) convertView.findViewById(R.id.tv_discuss_dateline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscussComment comment = comments.get(position);
        imageLoader.displayImage(comment.getAvatar(), holder.avatar);
        // The uid is set on every bind so a recycled row opens the card of the comment it now
        // shows, not the card of an earlier one.
        holder.avatar.setTag(comment.getUid());
        holder.avatar.setOnClickListener(avatarClickListener);
        holder.name.setText(comment.getNickname());
        holder.note.setText(comment.getNote());
        // The raw dateline goes through Utils.formatTime before display.
        holder.dateline.setText(Utils.formatTime(comment.getDateline()));
        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView note;
        TextView dateline;
    }
}
