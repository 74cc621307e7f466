/*
 * Lists user search results one per row, with avatar, gender icon, name, age badge, luck number,
 * constellation and intro. The constructor reads the logged-in user once. getView compares each
 * result's uid with that user to decide whether to show a private-message button, which opens
 * ChatActivity with the result's details in a Bundle. Tapping the avatar opens CardActivity for
 * that uid. Avatars load through AvatarImageListener, which puts a rounded copy of the bitmap into
 * the image view.
 */
package app.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ExposureItem;
import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.GenderConstants;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

/**
 * 搜索用户列表Adapter
 */
public class SearchUserAdapter extends BaseAdapter {

    private List<ExposureItem> items;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Read once at construction, so later login changes are not seen by this adapter.
     */
    private UserInfo currentUser;

    public SearchUserAdapter(BaseActivity activity, List<ExposureItem> items) {
        this.items = items;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentUser = AppPreferences.getLoginInfo(this.activity);
    }

    @Override
    public int getCount() {
        // items must be non-null here; a null list throws NullPointerException.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters, returns the ExposureItem itself.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchUserViewHolder holder;
        if (convertView == null) {
            // Lookups run only for new row views and are cached with setTag.
            convertView = inflater.inflate(R.layout.search_user_cell, null);
            holder = new SearchUserViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_search_user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_search_user_name);
            holder.age = (TextView) convertView.findViewById(R.id.tv_search_user_age);
            holder.luckNumber = (TextView) convertView.findViewById(R.id.tv_luck_number);
            holder.constellation = (TextView) convertView.findViewById(R.id.tv_search_user_constellation);
            holder.description = (TextView) convertView.findViewById(R.id.tv_search_user_description);
            holder.gender = (ImageView) convertView.findViewById(R.id.iv_search_user_gender);
            holder.privateMessageButton = (Button)convertView.findViewById(R.id.btn_private_message);
            convertView.setTag(holder);
        } else {
            holder = (SearchUserViewHolder) convertView.getTag();
        }
        if (items != null && items.size() > 0) {
            if (position < items.size()) {

                // Final so that the anonymous click listeners below can capture it.
                final ExposureItem item = items.get(position);

                // The listener, not the loader, puts the loaded bitmap into the view.
                imageLoader.displayImage(item.getAvatar(), holder.avatar, new AvatarImageListener(holder.avatar));

                // Gender value 2 picks the female icon and every other value the male one. The age
                // badge below tests GenderConstants.MALE instead, so any non-male value gets the
                // female badge.
                if (item.getGender() == 2) {
                    holder.gender.setBackgroundResource(R.drawable.icon_female_gender_bg);
                } else {
                    holder.gender.setBackgroundResource(R.drawable.icon_male_gender_bg);
                }

                holder.name.setText(item.getNickname());

                // When getAge returns -1, the age text and background are not touched on this
                // bind.
                int age = Utils.getAge(item.getBirthday());
                if (age != -1) {
                    if (item.getGender() == GenderConstants.MALE) {
                        holder.age.setText(age + activity.getString(R.string.activity_age));
                        holder.age.setBackgroundResource(R.drawable.male_age_bg);
                    } else {
                        holder.age.setText(age + activity.getString(R.string.activity_age));
                        holder.age.setBackgroundResource(R.drawable.female_age_bg);
                    }
                }

                // A null luck number uses INVISIBLE, so the row keeps its space. An empty string
                // still counts as present and is shown.
                if (item.getLuckNumber() != null) {
                    holder.luckNumber.setVisibility(View.VISIBLE);
                    holder.luckNumber.setText(item.getLuckNumber());
                } else {
                    holder.luckNumber.setVisibility(View.INVISIBLE);
                }

                holder.constellation.setText(Utils.getConstellation(item.getBirthday()) + activity.getString(R.string.constellation_util));
                holder.description.setText(item.getIntro());

                // The button is hidden on the logged-in user's own entry. Otherwise a fresh
                // listener bound to the current item replaces the old one on each bind.
                if (item.getUid() != currentUser.getUid()) {
                    holder.privateMessageButton.setVisibility(View.VISIBLE);
                    holder.privateMessageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(activity, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            // The chat screen receives the target's uid, avatar, relation,
                            // nickname and gender under these bundle keys.
                            bundle.putInt("fuid", item.getUid());
                            bundle.putString("favatar", item.getAvatar());
                            bundle.putInt("relation", item.getRelation());
                            bundle.putString("fnickname", item.getNickname());
                            bundle.putInt("f_gender", item.getGender());
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.privateMessageButton.setVisibility(View.INVISIBLE);
                }

                // Rebuilt on each bind so a recycled row opens the card of the item it now shows.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CardActivity.class);
                        intent.putExtra("id", item.getUid());
                        activity.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    public class AvatarImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Errors are ignored, and the image view keeps whatever it showed before.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Each response's bitmap goes through Utils.getRoundedBitmap before display.
            imageView.setImageBitmap(Utils.getRoundedBitmap(response.getBitmap(), 0.0F));
        }
    }

    /**
     * Caches one row's views so rebinding skips findViewById.
     */
    private class SearchUserViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView age;
        private TextView luckNumber;
        private TextView constellation;
        private TextView description;
        private ImageView gender;
        private Button privateMessageButton;
    }

}
