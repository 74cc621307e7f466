/*
 * Reads the serialized PropDetail from the intent and fills the picture, name and remaining-count
 * views once in init. With no prop, only a placeholder name is set, and the picture and count keep
 * what the layout gives them.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.PropDetail;
import com.alsania.manager.ImageLoader2;
import com.talritix.ui.R;

/**
 * Shows the store entry of the prop passed as "prop": its picture, name and how many are left.
 */
public class StorePropDetialActivity extends BaseActivity implements View.OnClickListener {
    private PropDetail prop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_prop_detial_activity);
        prop = (PropDetail) getIntent().getSerializableExtra("prop");
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.product_info);
        ImageView propImage = (ImageView) findViewById(R.id.iv_store_prop_image);
        TextView nameView = (TextView) findViewById(R.id.tv_store_prop_name);
        TextView remainView = (TextView) findViewById(R.id.tv_store_prop_remain);
        // Returns before ImageLoader2 and the other setters run, since each of them reads the
        // prop.
        if (prop == null) {
            nameView.setText(R.string.product_info_none);
            return;
        }
        ImageLoader2.loadImage(this, prop.getImageUrl(), propImage);
        nameView.setText(prop.getName());
        // The count sits between two strings: a remain count of 5 shows the remain label, then 5,
        // then the unit string.
        remainView.setText(getString(R.string.product_info_remain) + prop.getRemainCount() + getString(R.string.unit_a));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_nav_left) {
            finish();
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
