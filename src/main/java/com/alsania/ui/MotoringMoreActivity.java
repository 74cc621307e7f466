/*
 * Lists the vehicles passed in with the intent through PropCardAdapter, choosing the owner's mode
 * by comparing the id extra with the logged-in user. Closing the screen always reports RESULT_OK.
 */
package com.alsania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

import app.show.adapter.PropCardAdapter;

import java.util.ArrayList;

/**
 * 座驾列表更多: the vehicles the card page passed in ("list"), for user "id". The owner's list
 * shows the use and cancel buttons.
 */
public class MotoringMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motoring_more);
        init();
    }

    @Override
    public void init() {
        Bundle extras = getIntent().getExtras();
        // No extras, or no list, leave vehicles null; the list is cast unchecked from the
        // serializable extra.
        ArrayList<PropShallBean> vehicles = extras == null ? null : (ArrayList<PropShallBean>) extras.getSerializable("list");
        int userId = extras == null ? 0 : extras.getInt("id");
        UserInfo currentUser = AppPreferences.getCurrentLoginInfo();
        // own is false when nobody is logged in; the id defaults to 0.
        boolean own = currentUser != null && currentUser.getUserId() == userId;
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.motoring_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Mode 1 is for the owner, 0 for anyone else.
        PropCardAdapter adapter = new PropCardAdapter(this, own ? 1 : 0, null);
        ((ListView) findViewById(R.id.lv_motoring)).setAdapter(adapter);
        adapter.setProps(vehicles == null ? new ArrayList<PropShallBean>() : vehicles);
        // The empty note shows for a missing list as well as an empty one.
        findViewById(R.id.tv_motoring_empty).setVisibility(vehicles == null || vehicles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // Set on every close that goes through finish, the title bar's back button included.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void refresh(Object... ob) {
    }
}
