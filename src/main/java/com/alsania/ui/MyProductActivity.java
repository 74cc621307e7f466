/*
 * Loads the logged-in user's items with one request and shows them in the vehicle list layout.
 * init wires the bar and the adapter, then loadProps sends the request; its callback passes the
 * result map to onPropsLoaded, which flattens the lists and fills the adapter. A failed or empty
 * result still ends with the adapter set and the empty note shown.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.AnchorBean2;
import com.alsania.domain.UserInfo;
import com.alsania.domain.WardPropsResult;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.adapter.PropCardAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的物品: the logged-in user's guards, VIPs, vehicles, luck numbers and coupons, read with the card page's
 * serv_getprop_shall.php request.
 */
public class MyProductActivity extends BaseActivity {
    private PropCardAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the vehicle list layout; only its title and empty text change below.
        setContentView(R.layout.activity_motoring_more);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.my_product_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_motoring_empty);
        emptyView.setText(R.string.my_product_title_empty);
        // Mode 1, the one MotoringMoreActivity uses for the owner.
        adapter = new PropCardAdapter(this, 1, null);
        ((ListView) findViewById(R.id.lv_motoring)).setAdapter(adapter);
        loadProps();
    }

    private void loadProps() {
        UserInfo user = AppPreferences.getCurrentLoginInfo();
        RequestParams params = new RequestParams();
        // With nobody logged in, the request goes out for id 0.
        params.put("anchor_uid", user == null ? 0 : user.getUserId());
        params.put("type", 2);
        params.put("startindex", 0);
        // Only the first 20 records, from index 0, are asked for; there is no paging.
        params.put("recordnum", 20);
        String url = BaseHttpRequest.resolveUrl("serv_getprop_shall.php", 0);
        new BaseHttpRequest(url, params, new WardPropsResult(), this).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                onPropsLoaded((HashMap<String, Object>) result);
            }
        });
    }

    /**
     * The list is built in this order: the guard items of each anchor in turn, then VIP, vehicle,
     * luck number and coupon items. Example: two anchors holding 1 and 2 guard items, plus 3 VIPs,
     * give 6 rows and hide the empty note.
     */
    private void onPropsLoaded(HashMap<String, Object> map) {
        ArrayList<PropShallBean> props = new ArrayList<PropShallBean>();
        if (map != null) {
            Object code = map.get(NetKeys.KEY_CODE);
            // Success needs the code to be an Integer equal to CODE_OK; on success all five lists
            // are expected in the map.
            if (code instanceof Integer && (Integer) code == NetKeys.CODE_OK) {
                for (AnchorBean2 anchor : (ArrayList<AnchorBean2>) map.get("wardPropsBean")) {
                    props.addAll(anchor.getPropList());
                }
                for (String key : new String[] {"vipPropsBean", "vehiclePropsBean", "luckNumberPropsBean", "couponPropsBean"}) {
                    props.addAll((ArrayList<PropShallBean>) map.get(key));
                }
            } else if (map.get(NetKeys.KEY_MSG) != null) {
                // On failure the server's message, if any, is shown and the list stays empty.
                Utils.showToast((String) map.get(NetKeys.KEY_MSG));
            }
        }
        adapter.setProps(props);
        emptyView.setVisibility(props.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh(Object... ob) {
    }
}
