/*
 * Fills a list with one row per GiftNotice, showing the sender's avatar, nickname, send time, gift
 * icon, price and value changes. getView reuses rows through a ViewHolder kept in the row tag. It
 * also stores the row's GiftNotice on the avatar and on the action button under R.id.ann_content,
 * so the one shared click listener can read it back. A click on either view logs a tracking event
 * with the sender id and roomId. The avatar then opens a profile screen, and the button opens a
 * chat screen with a preset thank-you message.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Date;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class GiftNotificationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<GiftNotice> notices;
	private Activity activity;
	private ImageLoader imageLoader;
	private int ownerId;
	/**
	 * Read once from stored login info in the constructor and compared with ownerId on every bind,
	 * so a later login change is not seen by this adapter instance.
	 */
	private int currentUserId;
	private int roomId;//从礼物记录中点击用户埋点使用

	public GiftNotificationAdapter(ArrayList<GiftNotice> notices,
			Activity activity,int ownerId,int roomId) {
		this.roomId = roomId;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		// The list is kept by reference, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.notices = notices;
        imageLoader = ImageLoader.getInstance(activity);
        this.ownerId = ownerId;

        currentUserId = AppPreferences.getLoginInfo(activity).getUserId();
	}

    /**
     * Builds one click event in the TreasureBox category for the gift page, carrying the clicked
     * sender's uid and this adapter's roomId, and hands it to the shared tracker.
     */
    private void trackUserClick(int uid) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("TreasureBox");
        builder.setPage("GiftPage");
        builder.setTarget("User");
        builder.setAction(EventAction.Click);
        builder.addParam("uid", uid);
        builder.addParam("roomId", roomId);
        tracker.track(builder.build());
    }
	@Override
	public GiftNotice getItem(int position) {
		return notices.get(position);
	}
	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null ) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply layout params from the
			// cell's root.
			convertView = inflater.inflate(R.layout.gift_notification_cell, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_gift_notification_send_avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_gift_send_name);
            holder.giftIconView = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_gift_name_price);
            holder.beautyView = (TextView) convertView.findViewById(R.id.tv_gift_beauty_change);
            holder.wealthView = (TextView) convertView.findViewById(R.id.tv_gift_wealth_change);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_gift_send_dateline);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftNotice item = getItem(position);

        // The avatar listener rounds the loaded bitmap before setting it; the tag and click
        // listener are reset on every bind so a recycled row points at its current notice.
        imageLoader.displayImage(item.avatar, holder.avatarView, new BitmapListener(holder.avatarView));
        holder.avatarView.setTag(R.id.ann_content, item);
        holder.avatarView.setOnClickListener(clickListener);
        
        holder.nicknameView.setText(item.nickname);
        // dateline goes to Date(long), which reads it as milliseconds since the epoch.
        holder.dateView.setText(Utils.formatDate(new Date(item.dateline)));

        imageLoader.displayImage(item.pic_url, holder.giftIconView);

        holder.actionButton.setTag(R.id.ann_content, item);
        holder.actionButton.setOnClickListener(clickListener);
        

        // The thanks button appears only when the value read from getUserId() equals ownerId.
        // Visibility is set on every bind so a recycled row never keeps the old state.
        holder.actionButton.setVisibility(currentUserId == ownerId ? 
        		View.VISIBLE : View.GONE);


        // The price line is the gift name, then a localized label, then the price, joined with no
        // separator.
        holder.priceView.setText(item.name + activity.getString(R.string.gift_price) + item.price);

        // add_value and num follow fixed labels, and both lines are rewritten on every bind.
        holder.beautyView.setText("明星值 +" + item.add_value);
        holder.wealthView.setText("数量+" + item.num);


		return convertView;
	}

    private class ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private ImageView giftIconView;
        private TextView priceView;
        private TextView beautyView;
        private TextView wealthView;
        private TextView dateView;
        private Button actionButton;
    }

    public class BitmapListener implements ImageLoader.ImageListener {

        private ImageView image;

        public BitmapListener(ImageView image) {
            this.image = image;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Rounds the bitmap with a radius argument of 0 before display; load errors are
            // ignored, leaving whatever the view already shows.
            image.setImageBitmap(Utils.roundBitmap(response.getBitmap(), 0.0F));
        }

    };

    /**
     * One instance serves every row. It tells the avatar from the button by view id and reads the
     * notice from the tag set in getView; a click on any other view id opens nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            GiftNotice gift = (GiftNotice) view.getTag(R.id.ann_content);
            Intent intent;
            switch (view.getId()) {
                case R.id.iv_gift_notification_send_avatar:
                	trackUserClick(gift.fuid);
                    intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", gift.fuid);
                    break;
                case R.id.btn_action:
                    trackUserClick(gift.fuid);
                    intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("fuid",  gift.fuid);
                    intent.putExtra("favatar", gift.avatar);
                    intent.putExtra("fnickname", gift.nickname);
                    intent.putExtra("f_gender", gift.gender);
                    // autosend carries a localized thanks message for the chat screen.
                    intent.putExtra("autosend", activity.getString(R.string.gift_for_thanks));
                    break;
                default:
                    intent = null;
                    break;
            }

            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    };

}
