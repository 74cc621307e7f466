/*
 * Lets the user set two filters and hands them back to the caller. The gender is kept in a field
 * as the two radio buttons are tapped, and only a tap on an area row packs it, with the area, into
 * the result and closes the screen. The area rows come from AreaProvider under one leading global
 * row, so list positions run one ahead of the stored provinces. Leaving by the back button
 * finishes without setResult, so the caller gets no new filter.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alsania.domain.Province;
import com.alsania.provider.AreaProvider;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the gender and the area a board list is filtered by. It starts from the "gender",
 * "area_id" and "area_name" it is given; choosing an area returns all three with result code 333
 * (area 0 is the whole country).
 */
public class SiftActivity extends BaseActivity implements View.OnClickListener {
    public static final int RESULT_SIFT = 333;

    /**
     * 1 stands for man and 2 for woman, as onClick sets them; any value other than 1 from the
     * intent, the default 2 included, starts with the woman button checked.
     */
    private int gender;
    private RadioButton manButton;
    private RadioButton womanButton;
    private TextView currentAreaView;
    /**
     * The provinces in list order, without the leading global row; filled once in init.
     */
    private final List<Province> areas = new ArrayList<Province>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sift_activity);
        gender = getIntent().getIntExtra("gender", 2);
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.sift_title);
        manButton = (RadioButton) findViewById(R.id.rb_sift_man);
        womanButton = (RadioButton) findViewById(R.id.rb_sift_woman);
        manButton.setChecked(gender == 1);
        womanButton.setChecked(gender != 1);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        currentAreaView = (TextView) findViewById(R.id.tv_sift_current_area);
        CharSequence areaName = getIntent().getCharSequenceExtra("area_name");
        currentAreaView.setText(areaName == null ? getString(R.string.global) : areaName);

        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.global));
        List<Province> provinces = AreaProvider.getProvinces();
        // A null province list leaves only the global row, so the whole country can still be
        // picked.
        if (provinces != null) {
            areas.addAll(provinces);
        }
        for (Province province : areas) {
            names.add(province.getName());
        }
        ListView areaList = (ListView) findViewById(R.id.lv_sift_area);
        areaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("gender", gender);
                // Row 0 is the global row: area id 0 and the global name.
                if (position == 0) {
                    data.putExtra("area_id", 0);
                    data.putExtra("area_name", getString(R.string.global));
                } else {
                    // Shifted by one for the global row: position 3 reads areas.get(2), the third
                    // province.
                    Province province = areas.get(position - 1);
                    data.putExtra("area_id", province.getId());
                    data.putExtra("area_name", province.getName());
                }
                setResult(RESULT_SIFT, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.rb_sift_man) {
            // The buttons are unchecked by hand here, so tapping one clears the other; the result
            // carries the gender field, not the button state.
            gender = 1;
            womanButton.setChecked(false);
        } else if (id == R.id.rb_sift_woman) {
            gender = 2;
            manButton.setChecked(false);
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
