/*
 * Binds PartnerNotification entries to rows with two avatars, an inviter line and an
 * enable/disable button pair. All click handling lives in the listener passed in by the screen;
 * the adapter only tags each clickable view with the row's notification.
 */
package app.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.PartnerNotification;
import com.talritix.ui.R;

import java.util.List;

/**
 * Dance-partner invitations. Every clickable view of a row carries the row's PartnerNotification
 * under the R.id.btn_action tag and reports to the screen's listener. State 1 (enabled) offers
 * disable, any other state offers enable.
 */
public class PartnerNotificationAdapter extends BaseAdapter {
	private Context context;
	private List<PartnerNotification> partners;
	private View.OnClickListener listener;

	public PartnerNotificationAdapter(Context context, List<PartnerNotification> partners, View.OnClickListener listener) {
		this.context = context;
		this.partners = partners;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return partners == null ? 0 : partners.size();
	}

	@Override
	public Object getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.partner_notification_cell, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.smallAvatar = (ImageView) convertView.findViewById(R.id.iv_small_avatar);
			holder.inviter = (TextView) convertView.findViewById(R.id.tv_content);
			holder.enableButton = (Button) convertView.findViewById(R.id.btn_enable);
			holder.disableButton = (Button) convertView.findViewById(R.id.btn_disable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PartnerNotification partner = partners.get(position);
		// The inviter's uid is passed as the format argument of partner_invited_by.
		holder.inviter.setText(context.getString(R.string.partner_invited_by, partner.getInviterUid()));
		// Tags and the listener are reset on every bind, so each of the four views in a recycled
		// row points at the notification it now shows.
		View[] clickable = {holder.avatar, holder.smallAvatar, holder.enableButton, holder.disableButton};
		for (View view : clickable) {
			view.setTag(R.id.btn_action, partner);
			view.setOnClickListener(listener);
		}
		// Exactly one button is visible. State 1 shows disable; any other state, for example 0 or
		// 2, shows enable.
		boolean enabled = partner.getState() == 1;
		holder.disableButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
		holder.enableButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		ImageView smallAvatar;
		TextView inviter;
		Button enableButton;
		Button disableButton;
	}
}
