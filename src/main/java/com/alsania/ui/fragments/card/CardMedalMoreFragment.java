/*
 * Shows a user's or anchor's level icon, medal count and medal list through a MedalGridAdapter;
 * all of these first come from the arguments built by newInstance. Tapping a medal's use button
 * posts its show status to the server. On success, the local list is cleared and loadMedals
 * re-fetches the first twenty medals, and onMedalsLoaded picks the user or anchor keys by listType
 * and refreshes the icon, count and adapter. The help icon opens an HTML help page, and the level
 * icon is resized to a 15dp-high box once its bitmap arrives.
 */
package com.alsania.ui.fragments.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.MedalShowResult;
import com.alsania.domain.WardPropsResult;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import app.net.RequestParams;
import app.net.BaseHttpRequest;
import app.net.ResponseCallback;
import app.show.adapter.MedalGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CardMedalMoreFragment extends BaseFragment {
    public BaseActivity activity;
    private Context context;
    private int targetUid;
    /**
     * 0 selects the user-level label and the user_* response keys; 1 selects the star label and
     * the anchor_* keys. Other values keep the current data when a reload succeeds.
     */
    private int listType;
    private ArrayList<MedalListBean> medals = new ArrayList<MedalListBean>();
    private ImageLoader imageLoader;
    private ImageView levelIcon;
    private TextView levelLabel;
    private TextView medalNumText;
    private TextView medalNumLabel;
    /**
     * 1 makes the medal section visible; any other value hides it. The value is also passed to the
     * adapter.
     */
    private int medalType;
    private String levelUrl;
    private int medalNum;
    private ImageView helpIcon;

    private LinearLayout medalLayout;
    private ListView medalListView;
    private MedalClickListener clickListener;
    private MedalGridAdapter medalAdapter;

    /**
     * Packs everything the screen needs into the arguments so onCreate can read it back; the list
     * travels as a Serializable ArrayList.
     */
    public static CardMedalMoreFragment newInstance(int uid, int type, String url, int num, ArrayList<MedalListBean> list, int mType) {
        CardMedalMoreFragment fragment = new CardMedalMoreFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", uid);
        arguments.putInt("type", type);
        arguments.putInt("medal_num", num);
        arguments.putInt("mType", mType);
        arguments.putString("level_url", url);
        arguments.putSerializable("list", list);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; context is the application context, which is used for
        // inflation, requests and toasts.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        targetUid = getArguments().getInt("id");
        listType = getArguments().getInt("type");
        medalType = getArguments().getInt("mType");
        levelUrl = getArguments().getString("level_url");
        medalNum = getArguments().getInt("medal_num");
        // Replaces the empty default list with the one from the arguments, which may be null if
        // none was supplied.
        medals = (ArrayList<MedalListBean>) getArguments().getSerializable("list");
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_card_medal_more, null);
    }

    @Override
    protected void initViews() {
        levelIcon = (ImageView) findView(R.id.iv_medal_more_level);
        levelLabel = (TextView) findView(R.id.tv_medal_more_level);
        medalNumText = (TextView) findView(R.id.tv_medal_num_text);
        medalNumLabel = (TextView) findView(R.id.tv_medal_num);
        helpIcon = (ImageView) findView(R.id.iv_medal_help);
        medalLayout = (LinearLayout) findView(R.id.ll_user_medal);
        medalListView = (ListView) findView(R.id.lv_glory_user);
        // The label depends only on listType, as described at the listType field.
        if (listType == 0)
            levelLabel.setText(getResources().getString(R.string.medal_more_user_level));
        else levelLabel.setText(getResources().getString(R.string.medal_more_star_level));
        if (medalType == 1) {
            medalLayout.setVisibility(View.VISIBLE);
        } else {
            medalLayout.setVisibility(View.GONE);
        }
        medalNumText.setText(medalNum + getResources().getString(R.string.medal_more_numtext));
        // The level icon is sized by MedalImageListener when its bitmap arrives, not by the
        // layout.
        imageLoader.displayImage(levelUrl, levelIcon, new MedalImageListener(levelIcon));
        medalNumLabel.setText(getResources().getString(R.string.medal_more_num));
        clickListener = new MedalClickListener();
        // The adapter receives the shared click listener, so taps on medal rows land in
        // MedalClickListener.
        medalAdapter = new MedalGridAdapter(getHostActivity(), medalType, clickListener);
        medalListView.setAdapter(medalAdapter);
        medalAdapter.setMedals(medals);
        helpIcon.setOnClickListener(clickListener);
    }


    @Override
    public void onFragmentReady() {
    }


    /**
     * Requests the first 20 records (start index 0) for targetUid with type 2. The callback hands
     * the response map to onMedalsLoaded.
     */
    private void loadMedals() {
        RequestParams para = new RequestParams();
        para.put("anchor_uid", targetUid);
        para.put("type", 2);
        para.put("startindex", 0);
        para.put("recordnum", 20);
        String url = BaseHttpRequest.resolveUrl("serv_getprop_shall.php", 0);
        WardPropsResult ret = new WardPropsResult();
        BaseHttpRequest request = new BaseHttpRequest(url, para, ret, context);
        request.postSync(new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                onMedalsLoaded(map);
            }
        });
    }

    /**
     * A null map does nothing; a failed status shows the server message as a toast. On success,
     * the list, level URL and count are read from keys chosen by listType, and the adapter
     * receives the new list.
     */
    private void onMedalsLoaded(HashMap<Object, Object> map) {
        if (map != null) {
            int state = (Integer) map.get(NetKeys.KEY_STATUS);
            String msg = (String) map.get(NetKeys.KEY_MESSAGE);
            if (state == NetKeys.STATUS_SUCCESS) {
                medalAdapter.notifyDataSetChanged();
                if (listType == 1) {
                    medals = (ArrayList<MedalListBean>) map.get("anchor_medal");
                    levelUrl = (String) map.get("anchor_level_url");
                    // The count is unboxed from the map, so the response must contain it on
                    // success.
                    medalNum = (Integer) map.get("anchor_medal_num");
                } else if (listType == 0) {
                    medals = (ArrayList<MedalListBean>) map.get("user_medal");
                    levelUrl = (String) map.get("user_level_url");
                    medalNum = (Integer) map.get("user_medal_num");
                }
                ImageLoader2.loadImage(levelUrl, levelIcon);
                medalNumText.setText(medalNum + getResources().getString(R.string.medal_more_numtext));
                medalAdapter.setMedals(medals);
            } else {

                Utils.showToastWithContext(context, msg);

            }
        }
    }

    /**
     * Success clears the current list. Only when isOn is true is the server message shown and the
     * medals reloaded; the one caller always passes true. On failure, the server message is shown.
     */
    private void onMedalUpdated(HashMap<Object, Object> result, Boolean isOn) {
        if (result != null) {
            int state = (Integer) result.get(NetKeys.KEY_STATUS);
            String msg = (String) result.get(NetKeys.KEY_MESSAGE);
            if (state == NetKeys.STATUS_SUCCESS) {
                if (medals != null) {
                    medals.clear();
                }
                if (isOn) {
                    Utils.showToast(msg);
                    loadMedals();
                }

            } else {
                Utils.showToast(msg);
            }
        }
    }

    /**
     * Sends the medal's id together with its current is_use value, so the server receives the
     * state shown on the tapped medal. The response is handled by onMedalUpdated.
     */
    private void updateMedalShow(MedalListBean medal) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("admin_pid", medal.getMedal_id());
        requestParams.put("status", medal.getIs_use());
        requestParams.put("action", 52);
        requestParams.put("uid", targetUid);
        requestParams.put("roomid", 7000000);
        String url = BaseHttpRequest.resolveUrl("serv_update_medalshow.php", 0);
        MedalShowResult ret = new MedalShowResult();
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, ret, context);
        request.postSync(new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                onMedalUpdated(map, true);

            }
        });
    }

    private class MedalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The help icon opens the medal help page in HtmlDisplayActivity. Both use buttons
            // must carry their MedalListBean as the view tag, because it is cast back here.
            switch (v.getId()) {
                case R.id.iv_medal_help:
                    Intent intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.medal_help));
                    intent.putExtra("url", "https://www.medalhelp.example/sresource/html/activity/help_medalapp.html");
                    startActivity(intent);
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    MedalListBean medal = (MedalListBean) v.getTag();
                    updateMedalShow(medal);
                    break;

            }

        }

    }

    /**
     * A single LayoutParams is created per listener and reused on each successful response. Errors
     * are ignored, so the icon keeps its layout size.
     */
    private class MedalImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;

        public MedalImageListener(ImageView view) {
            this.imageView = view;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
            // Responses without a bitmap are skipped, so the icon is resized only once real image
            // data exists.
            if (response != null) {
                if (response.getBitmap() != null) {
                    // scale the level icon to 15dp high, keeping its aspect ratio
                    layoutParams.height = DensityUtils.dipToPx(activity, 15);
                    // Width is the bitmap's aspect ratio applied to 15dp in integer arithmetic,
                    // e.g. a 60x20 bitmap gives 60*15/20 = 45dp; a 50x20 bitmap gives 37dp, with
                    // the fraction dropped.
                    layoutParams.width = DensityUtils.dipToPx(activity, response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                    layoutParams.leftMargin = DensityUtils.dipToPx(activity, 4);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(response.getBitmap());
                }
            }
        }

    }

}
