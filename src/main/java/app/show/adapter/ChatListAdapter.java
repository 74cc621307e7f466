/*
 * Renders a list of ChatMessage objects as chat rows, each with a left half and a right half, only
 * one of which is shown per message. getView inflates chat_list_item only when no view is recycled
 * and caches its children in a ChatViewHolder stored as the view's tag. It then fills the visible
 * half with the avatar, a nickname prefix and emoji-parsed content. Tapping an avatar starts
 * CardActivity with the sender's user id under the "id" extra.
 */
package app.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ChatMessage;
import com.alsania.ui.CardActivity;
import com.alsania.utils.EmojiParser;
import com.talritix.ui.R;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	private List<ChatMessage> items;
	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	public ChatListAdapter(Context context, List<ChatMessage> items) {
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader.getInstance(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return (this.items != null) ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the message; code that needs the ChatMessage
		// must read it from the list passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ChatViewHolder holder;
		if (view == null) {
			holder = new ChatViewHolder();
			view = this.inflater.inflate(R.layout.chat_list_item, null);
			holder.leftRow = view.findViewById(R.id.ll_chat_you);
			holder.leftAvatar = (ImageView) view
					.findViewById(R.id.iv_chat_you_avatar);
			holder.leftText = (TextView) view
					.findViewById(R.id.tv_chat_you_context);
			holder.leftSend = (TextView) view
					.findViewById(R.id.btn_chat_you_send);
			// The left send button and the right state button are hidden once, when the row is
			// created, and nothing in this adapter shows them again.
			holder.leftSend.setVisibility(View.GONE);
			holder.rightRow = view.findViewById(R.id.ll_chat_me);
			holder.rightState = (Button) view
					.findViewById(R.id.btn_chat_state_tv);
			holder.rightState.setVisibility(View.GONE);
			holder.rightText = (TextView) view
					.findViewById(R.id.tv_chat_me_context);
			holder.rightAvatar = (ImageView) view
					.findViewById(R.id.iv_chat_me_avatar);
			view.setTag(holder);
		} else {
			holder = (ChatViewHolder) view.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps the previous message's contents.
		if (this.items.get(position) != null) {
			ChatMessage item = this.items.get(position);
			// type 0: message from the other side, shown on the left
			if (item.getType() == 0) {
				holder.rightRow.setVisibility(View.GONE);
				holder.leftRow.setVisibility(View.VISIBLE);
				this.imageLoader.displayImage(item.getAvatar(), holder.leftAvatar);
				// A new listener on each bind ties the click to this message's user, since the
				// same avatar view is reused for other messages.
				holder.leftAvatar.setOnClickListener(new ChatAvatarClickListener(
						item.getUserId()));
				// Clearing first matters because append adds to the existing text; without it a
				// recycled row would keep earlier messages in front.
				holder.leftText.setText("");
				holder.leftText.append(item.getNickname() + context.getString(R.string.say));
				holder.leftText.append(EmojiParser.getInstance().parse(item.getContent()));
			} else {
				holder.rightRow.setVisibility(View.VISIBLE);
				holder.leftRow.setVisibility(View.GONE);
				this.imageLoader.displayImage(item.getAvatar(), holder.rightAvatar);
				holder.rightAvatar.setOnClickListener(new ChatAvatarClickListener(
						item.getUserId()));
				holder.rightText.setText("");
				holder.rightText.append(item.getNickname() + context.getString(R.string.say));
				holder.rightText.append(EmojiParser.getInstance().parse(item.getContent()));
			}
		}

		return view;
	}

	private class ChatViewHolder {
		View leftRow;
		ImageView leftAvatar;
		TextView leftText;
		TextView leftSend;
		View rightRow;
		Button rightState;
		TextView rightText;
		ImageView rightAvatar;
	}

	private class ChatAvatarClickListener implements View.OnClickListener {

		private int userId;

		public ChatAvatarClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", this.userId);
			context.startActivity(intent);
		}

	}

}
