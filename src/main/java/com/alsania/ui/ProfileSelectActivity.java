/*
 * Lets the user pick one profile value from a list and returns it to the caller as an activity
 * result. The "title" extra picks the mode: a single label list, a four-step body measurement
 * chain, or a province, city and district chain. Each click in a chain posts a Message to
 * messageHandler, which advances title, stores the pick in the name and id fields, and swaps in a
 * new adapter. The final pick fills a Bundle with "context" (and "pid", "cid", "zid" for regions)
 * and calls setResult(RESULT_OK) before finish().
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.City;
import com.alsania.domain.District;
import com.alsania.domain.Province;
import com.alsania.provider.AreaProvider;
import com.alsania.utils.GenderConstants;
import com.alsania.utils.ResourceUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.show.adapter.ProfileSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 个人资料 编辑页面
 */
public class ProfileSelectActivity extends BaseActivity {

	private Button backButton;// 返回
	private TextView titleView;// 标题

	private ListView listView;
	private ProfileSelectAdapter adapter;
	/**
	 * Labels for the label-list modes; reassigned rather than edited when the measurement chain
	 * moves to its next list.
	 */
	private List<String> itemLabels = new ArrayList<String>();
	private List<Province> provinces = new ArrayList();
	private List<City> cities = new ArrayList();
	private List<District> districts = new ArrayList();
	private String title = "";
	/**
	 * Besides region names, provName, cityName and areaName hold the first three picks of the
	 * measurement chain, and all three go into the final cup result.
	 */
	private String provName = "";
	private String cityName = "";
	private String areaName = "";
	/**
	 * Ids of the chosen region; they stay 0 until a pick sets them, so a city with no districts
	 * returns zid 0.
	 */
	private int proId = 0;
	private int cityId = 0;
	private int areaId = 0;

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_select_tab);

		StatusBarUtils.setImmersive(this,null);
		StatusBarUtils.initStatusBar(this,findViewById(R.id.immersive_status_bar),R.color.WhiteColor,true);

		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		
		// Precondition: the launching intent must carry extras with a "title" string, since both
		// are dereferenced without a check.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		titleView.setText(title);
		// Only the seven titles tested here and below fill a list at start; any other title leaves
		// every list empty.
		if (title.equals(getString(R.string.marry_status))) {
			itemLabels = GenderConstants.getMarryStatusList();
		}
		if (title.equals(getString(R.string.stature))) {
			itemLabels = GenderConstants.getStatureList();
		}
		if (title.equals(getString(R.string.weight))) {
			itemLabels = GenderConstants.getWeightList();
		}
		if (title.equals(getString(R.string.blood))) {
			itemLabels = GenderConstants.getBloodList();
		}
		if (title.equals(getString(R.string.monthly_pay))) {
			itemLabels = GenderConstants.getMonthlyPayList();
		}
		if(title.equals(getString(R.string.xiongwei))) {
			itemLabels = GenderConstants.getBustList();
		}
		
		if(title.equals(getString(R.string.shengzhixiashi))) {
			provinces = AreaProvider.getProvinces();
		}
		
		listView = (ListView) findViewById(R.id.lv_profile_selsect);
		// The adapter gets all four lists; the list type set next pairs with the list that was
		// filled: 1 with itemLabels, 2 with provinces, and later 3 with cities and 4 with
		// districts.
		adapter = new ProfileSelectAdapter(ProfileSelectActivity.this,
				itemLabels, provinces, cities, districts);
		listView.setAdapter(adapter);
		// These five single-step lists use arrow mode 1, the same value used on the last step of
		// each chain, while earlier chain steps use 0.
		if (title.equals(getString(R.string.marry_status))
				|| title.equals(getString(R.string.stature))
				|| title.equals(getString(R.string.weight))
				|| title.equals(getString(R.string.blood))
				|| title.equals(getString(R.string.monthly_pay))) {
			adapter.setListType(1);
			adapter.setArrowMode(1);
		}
		if(title.equals(getString(R.string.xiongwei))) {
			adapter.setListType(1);
			adapter.setArrowMode(0);
		}
		
		if(title.equals(getString(R.string.shengzhixiashi))){
			adapter.setListType(2);
			adapter.setArrowMode(0);
		}
		adapter.notifyDataSetChanged();// 刷新
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The checks run in sequence, but title changes only when messageHandler runs
				// after this click returns, so later checks in the same click still compare
				// against the old title.
				if(title.equals(getString(R.string.marry_status))
						|| title.equals(getString(R.string.stature))
						|| title.equals(getString(R.string.weight))
						|| title.equals(getString(R.string.blood))
						|| title.equals(getString(R.string.monthly_pay))
						) {
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this,ProfileActivity.class);
					Bundle bundle = new Bundle();
					// position indexes itemLabels directly, the list shown in list type 1.
					bundle.putString("context", itemLabels.get(position));
					intent.putExtras(bundle);
					ProfileSelectActivity.this.setResult(RESULT_OK, intent);
					ProfileSelectActivity.this.finish();
				}
				if(title.equals(getString(R.string.xiongwei))) {
					// Step 1 of the measurement chain: the chosen label travels in message.obj,
					// and what 1 tells the handler to show the waist list next.
					Message message = new Message();
					message.what = 1;
					message.obj = itemLabels.get(position);
					messageHandler.sendMessage(message);
				}
				if(title.equals(getString(R.string.yaowei))) {
					Message message = new Message();
					message.what = 2;
					message.obj = itemLabels.get(position);
					messageHandler.sendMessage(message);
				}
				
				if(title.equals(getString(R.string.tunwei))) {
					Message message = new Message();
					message.what = 3;
					message.obj = itemLabels.get(position);
					messageHandler.sendMessage(message);
				}
				
				// Last step: the three stored picks and the cup label are joined by slashes with "
				// cup" appended, e.g. picks 85, 65, 90 and B give "85/65/90/B cup".
				if(title.equals(getString(R.string.zhaobei))) {
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this,ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("context", provName + "/" + cityName + "/"+areaName + "/" + itemLabels.get(position) + " cup");
					intent.putExtras(bundle);
					ProfileSelectActivity.this.setResult(RESULT_OK, intent);
					ProfileSelectActivity.this.finish();
				}
				
				// Passes the whole Province so the handler can read both its id and its name.
				if(title.equals(getString(R.string.shengzhixiashi))) {
					Message message = new Message();
					message.what = 4;
					message.obj = provinces.get(position);
					messageHandler.sendMessage(message);
				}
			
				if(title.equals(getString(R.string.shengjishi))) {
					// cityId is set here as well as in case 5 because the no-district branch
					// returns it directly.
					cityId = cities.get(position).getId();
					List<District> districts = AreaProvider.getDistricts(cities.get(position).getId());
					// A city with districts leads to a district step; otherwise the pick ends here
					// with "province,city" and areaId, which is still 0 unless set earlier.
					if(districts.size() > 0) {
						Message message = new Message();
						message.what = 5;
						message.obj = cities.get(position);
						messageHandler.sendMessage(message);
					} else {
						Intent intent = new Intent();
						intent.setClass(ProfileSelectActivity.this,ProfileActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("context", provName + "," + cities.get(position).getName());
						bundle.putInt("pid",proId);
						bundle.putInt("cid", cityId);
						bundle.putInt("zid", areaId);
						intent.putExtras(bundle);
						ProfileSelectActivity.this.setResult(RESULT_OK, intent);
						ProfileSelectActivity.this.finish();
					}
				}
				
				if(title.equals(getString(R.string.xianqu))) {
					areaId = districts.get(position).getId();
					Intent intent = new Intent();
					intent.setClass(ProfileSelectActivity.this,ProfileActivity.class);
					Bundle bundle = new Bundle();
					// Names are separated by spaces here, unlike the comma used when a city has no
					// districts.
					bundle.putString("context", provName + " " + cityName + " " + districts.get(position).getName());
					bundle.putInt("pid",proId);
					bundle.putInt("cid", cityId);
					bundle.putInt("zid", areaId);
					Utils.printLog("pid = "+proId + "cid = " + cityId + "zid = " + areaId);
					intent.putExtras(bundle);
					ProfileSelectActivity.this.setResult(RESULT_OK, intent);
					ProfileSelectActivity.this.finish();
				}
				
			}
		});
	}
	
	/**
	 * Built as a field with no looper argument, so it binds to the looper of the thread that
	 * constructs the activity, and each message sent from a click is handled after that click
	 * returns. Cases 1 to 3 walk the measurement chain; 4 and 5 walk the region chain.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				title = getString(R.string.yaowei);
				provName = (String) msg.obj;
				titleView.setText(getString(R.string.xiongwei)+"(" + provName + ")"+getString(R.string.yaowei));
				itemLabels = GenderConstants.getWaistList();
				// A fresh adapter is built from the current fields because itemLabels now points
				// to a new list object.
				adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, itemLabels, provinces, cities, districts);
				adapter.setListType(1);
				adapter.setArrowMode(0);
				break;
				
			case 2:
				title = getString(R.string.tunwei);
				cityName = (String) msg.obj;
				titleView.setText(getString(R.string.xiongwei)+"(" + provName + ")"+getString(R.string.yaowei) + "(" + cityName + ")" + getString(R.string.tunwei));
				itemLabels = GenderConstants.getHipList();
				adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, itemLabels, provinces, cities, districts);
				adapter.setListType(1);
				adapter.setArrowMode(0);
				break;
				
			case 3:
				title = getString(R.string.zhaobei);
				areaName = (String) msg.obj;
				// The title now carries three picks and four labels, so its text size is set to
				// 12.
				titleView.setTextSize(12);
				titleView.setText(getString(R.string.xiongwei)+"(" + provName + ")"+getString(R.string.yaowei) + "(" + cityName + ")" + getString(R.string.tunwei)+ "(" + areaName + ")" + getString(R.string.zhaobei));
				itemLabels = GenderConstants.getCupList();
				adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, itemLabels, provinces, cities, districts);
				adapter.setListType(1);
				adapter.setArrowMode(1);
				break;
			case 4:
				title = getString(R.string.shengjishi);
				titleView.setText(title);
				Province province = (Province) msg.obj;
				proId = province.getId();
				provName = province.getName();
				// cities is replaced with the selected province's cities, which the next click on
				// the shengjishi title indexes by position.
				cities = AreaProvider.getCities(province.getId());
				adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, itemLabels, provinces, cities, districts);
				adapter.setListType(3);
				adapter.setArrowMode(0);
				break;
				
			case 5:
				title = getString(R.string.xianqu);
				titleView.setText(title);
				City city = (City) msg.obj;
				cityId = city.getId();
				cityName = city.getName();
				// districts is replaced here; the xianqu branch reads it by position.
				districts = AreaProvider.getDistricts(city.getId());
				adapter = new ProfileSelectAdapter(ProfileSelectActivity.this,itemLabels,provinces,cities,districts);
				adapter.setListType(4);
				adapter.setArrowMode(1);
				break;
			default:
				// Unknown codes return before the adapter is reattached.
				return;
			}
			// Every handled case ends here, putting the new adapter on the list so the next step's
			// rows show.
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs after super.onDestroy, passing each of the four lists to
		// ResourceUtils.clearList.
		ResourceUtils.clearList(cities);
		ResourceUtils.clearList(itemLabels);
		ResourceUtils.clearList(provinces);
		ResourceUtils.clearList(districts);
	}
}
