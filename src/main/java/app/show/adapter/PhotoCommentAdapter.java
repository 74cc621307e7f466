/*
 * Lists the comments on one photo and works out, per row, what the viewer may do with each
 * comment. getView compares the logged-in uid with the comment's author and with the photo owner.
 * From that it decides which dialog a row tap opens and whether the reply button and comment area
 * are active. showCommentDialog builds a bottom sheet with delete, reply or both. Delete is sent
 * as a RequestTask2 through the host BaseActivity, and reply opens AddPhotoCommentActivity.
 * Tapping the comment area instead asks a PhotoCommentsActivity host to show its inline reply
 * input.
 */
package app.show.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.PhotoComment;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.EmojiParser;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoCommentAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private BaseActivity activity;
    private List<PhotoComment> comments;
    /**
     * Holds only the most recently built dialog. The button listeners cancel whatever this field
     * points to when they run, not the dialog they were created in.
     */
    private Dialog dialog;
    private int ownerUid;
    private int myUid;
    private int photoId;
    /**
     * Sent as "type" with delete requests, and with replies from the combined dialog.
     */
    private int commentType;

    public PhotoCommentAdapter(BaseActivity activity, List<PhotoComment> comments, int photoId, int ownerUid, int commentType) {
        this.activity = activity;
        this.comments = comments;
        this.ownerUid = ownerUid;
        this.photoId = photoId;
        this.commentType = commentType;
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myUid = AppPreferences.getLoginInfo(activity).getUserId();

    }

    /**
     * type 1 shows only the delete button (second), type 2 only reply (first), and type 3 leaves
     * both as the layout defines them. Any other value wires up only cancel.
     */
    private void showCommentDialog(final PhotoComment comment, int type) {
        dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.discuss_dialog, null);
        Button first = (Button) view.findViewById(R.id.btn_one);
        Button second = (Button) view.findViewById(R.id.btn_two);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        View.OnClickListener revertListener, deleteListener;
        switch (type) {
            case 1: // 删除
                first.setVisibility(View.GONE);
                second.setVisibility(View.VISIBLE);
                deleteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭当前弹出框
                        dialog.cancel();
                        // The delete request carries the comment type and comment id. It is queued
                        // through the activity, which is also passed as the task's callback
                        // target.
                        HashMap<Object, Object> map = new HashMap<Object, Object>();
                        map.put("type", commentType);
                        map.put("comment_id", comment.getCommentId());
                        RequestTask2 task2 = new RequestTask2(10065, map);
                        activity.addTask(task2, activity);
                    }
                };
                second.setOnClickListener(deleteListener);
                break;
            case 2: // 回复
                // Unlike the combined dialog in case 3, this reply intent carries no "type" extra.
                second.setVisibility(View.GONE);
                first.setVisibility(View.VISIBLE);
                first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭当前弹出框
                        dialog.cancel();

                        Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
                        intent.putExtra("pid", photoId);
                        intent.putExtra("fuid", ownerUid);
                        intent.putExtra("buid", comment.getUid());
                        intent.putExtra("bnickname", comment.getNickname());
                        activity.startActivity(intent);
                    }
                });
                break;
            case 3: // 回复和删除
                first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭当前弹出框
                        dialog.cancel();

                        Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
                        intent.putExtra("type", commentType);
                        intent.putExtra("pid", photoId);
                        intent.putExtra("fuid", ownerUid);
                        intent.putExtra("buid", comment.getUid());
                        intent.putExtra("bnickname", comment.getNickname());
                        activity.startActivity(intent);
                    }
                });
                revertListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭当前弹出框
                        dialog.cancel();
                        HashMap<Object, Object> map = new HashMap<Object, Object>();
                        map.put("type", commentType);
                        map.put("comment_id", comment.getCommentId());
                        RequestTask2 task2 = new RequestTask2(10065, map);
                        activity.addTask(task2, activity);
                    }
                };
                second.setOnClickListener(revertListener);
                break;
            default:
                break;
        }
        // Cancel is wired for every type, so the dialog can always be closed without an action.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭当前弹出框
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        // Layout and gravity are applied after setContentView. The sheet spans the screen width,
        // sits at the bottom, and also closes on an outside tap.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private class CommentViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView noteView;
        private TextView datelineView;
        private LinearLayout commentLayout;
        private Button revertButton;
        private LinearLayout itemLayout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (this.comments != null) {
            return this.comments.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PhotoComment, so callers of getItem receive
        // an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_comment_cell, null);
            viewHolder = new CommentViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_photo_comment_cell_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_photo_comment_name);
            viewHolder.noteView = (TextView) convertView.findViewById(R.id.tv_photo_comment_note);
            viewHolder.datelineView = (TextView) convertView.findViewById(R.id.tv_photo_comment_dateline);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_photo_comment);
            viewHolder.revertButton = (Button) convertView.findViewById(R.id.btn_photo_comment_revert);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        // Guards against a list that shrank or became null since getCount was read. In that case
        // the recycled row is returned with its old content.
        if (this.comments != null && this.comments.size() > 0 && position < this.comments.size()) {
            final PhotoComment comment = this.comments.get(position);
            imageLoader.displayImage(comment.getAvatar(), viewHolder.avatarView, new CommentAvatarListener(viewHolder.avatarView));
            viewHolder.nameView.setText(comment.getNickname());
            // Cleared first because the following lines append, and a recycled row would otherwise
            // keep the previous comment's text.
            viewHolder.noteView.setText("");
            viewHolder.noteView.append(activity.getString(R.string.discuss_to) + "(" + comment.getTargetNickname() + ")" + activity.getString(R.string.say));

            viewHolder.noteView.append(EmojiParser.getInstance().parse(comment.getContent()));

            viewHolder.datelineView.setText(Utils.formatDate(comment.getDateline()));
            // Own comments take precedence. If you wrote the comment you get delete only, even on
            // your own photo. If the photo is yours you get reply and delete. Otherwise you get
            // reply only. For example, with myUid 5, a comment by uid 9 on a photo owned by 5
            // opens dialog type 3.
            if (comment.getUid() == myUid) {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentDialog(comment, 1);
                    }
                });
                viewHolder.revertButton.setVisibility(View.GONE);
                // Own comments are excluded from inline reply. The listener and clickability are
                // reset explicitly because a recycled row may still carry them from another
                // comment.
                viewHolder.commentLayout.setOnClickListener(null);
                viewHolder.commentLayout.setClickable(false);
            } else if (comment.getPhotoOwnerUid() == myUid) {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentDialog(comment, 3);
                    }
                });
                viewHolder.revertButton.setVisibility(View.VISIBLE);
                // requestFocus runs for each bound row of this kind, so focus moves to the last
                // such row bound.
                viewHolder.commentLayout.setFocusable(true);
                viewHolder.commentLayout.requestFocus();
                viewHolder.commentLayout.setOnClickListener(new CommentClickListener(comment));
            } else {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentDialog(comment, 2);
                    }
                });
                viewHolder.revertButton.setVisibility(View.VISIBLE);
                viewHolder.commentLayout.setFocusable(true);
                viewHolder.commentLayout.requestFocus();
                viewHolder.commentLayout.setOnClickListener(new CommentClickListener(comment));
            }
            // Tapping the avatar opens the commenter's profile card in every case.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", comment.getUid());
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Handles taps on the comment area. It only acts when the host activity can show an inline
     * reply input.
     */
    private class CommentClickListener implements View.OnClickListener {
        private PhotoComment comment;

        public CommentClickListener(PhotoComment comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View view) {
            // Reads the logged-in uid again at click time instead of using myUid, and ignores taps
            // on your own comments.
            if (comment.getUid() == AppPreferences.getLoginInfo(activity).getUserId()) {
                return;
            }
            // With any other host activity the tap does nothing.
            if (activity instanceof PhotoCommentsActivity) {
                ((PhotoCommentsActivity) activity).showReplyInput(photoId, ownerUid, comment.getUid(), comment.getNickname());
            }
        }
    }

    /**
     * Replaces the avatar with the result of Utils.getRoundBitmap once the image arrives.
     */
    private class CommentAvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public CommentAvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(Utils.getRoundBitmap(response.getBitmap(), 0f));
        }
    }

}
