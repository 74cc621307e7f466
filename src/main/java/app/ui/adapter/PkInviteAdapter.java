/*
 * Shows a list of PK invitation requests. setRecords replaces the backing list, and each row
 * displays the requester's avatar, level icon and nickname. Every row's agree button shares the
 * one click listener supplied by the caller and carries the request id as its tag, so the listener
 * can tell which request was accepted. setRecords does not refresh the list, so the caller must
 * call notifyDataSetChanged after it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.PkRequestAnchorBean;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class PkInviteAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each write to a copy-on-write list copies its array, so a get in getView never sees a
	 * half-finished clear and addAll.
	 */
	private CopyOnWriteArrayList<PkRequestAnchorBean> pkRequests = new CopyOnWriteArrayList<>();
	private ImageLoader imageLoader;
	private View.OnClickListener inviteClickListener;

	public PkInviteAdapter(Context context, View.OnClickListener inviteClickListener) {
		this.context = context;
		imageLoader = ImageLoader.getInstance(context);
		this.inviteClickListener = inviteClickListener;
	}

	/**
	 * Clears first, so a null argument leaves the list empty.
	 */
	public void setRecords(ArrayList<PkRequestAnchorBean> records) {
		pkRequests.clear();
		if (records != null){
			pkRequests.addAll(records);
		}
	}


	@Override
	public int getCount() {
		return pkRequests.size();
	}

	@Override
	public Object getItem(int position) {
		return pkRequests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.room_pk_invite_record_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_pk_anchor_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.iv_pk_anchor_nickname);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_pk_anchor_level);
			holder.agreeButton = (TextView) convertView.findViewById(R.id.tv_pk_anchor_agree);
			holder.timeText = (TextView) convertView.findViewById(R.id.iv_pk_anchor_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//头像
		ImageLoader2.displayAvatar(context, pkRequests.get(position).getAvatar(), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, holder.avatar);
		//等级
		imageLoader.displayImage(pkRequests.get(position).getLevel(),holder.levelIcon);
		holder.nickname.setText(pkRequests.get(position).getNickname());
		holder.agreeButton.setOnClickListener(inviteClickListener);
		// The shared listener reads this tag to learn which request's button was pressed.
		holder.agreeButton.setTag(Integer.valueOf(pkRequests.get(position).getId()));
		// The time text is blanked on every bind.
		holder.timeText.setText("");
		return convertView;
	}

	private static class ViewHolder {
		private ImageView avatar;
		private TextView nickname;
		private ImageView levelIcon;
		private TextView agreeButton;
		private TextView timeText;
	}

}
