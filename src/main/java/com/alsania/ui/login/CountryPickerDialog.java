/*
 * Full-width dialog listing countries for picking a dialing area, sorted and grouped by the first
 * pinyin letter of each name. The constructor builds everything at once. loadCountries assigns
 * sort keys and sorts, and setupList binds the sorted list to the adapter and the side letter bar.
 * A row tap reports that country's code and name to the listener, then dismisses.
 */
package com.alsania.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.Country;
import com.alsania.utils.Utils;
import com.alsania.view.PinyinHelper;
import com.alsania.view.SideBar;
import com.alsania.view.SortKeyComparator;
import com.talritix.ui.R;

import app.show.adapter.ContactIndexAdapter;

import java.util.Collections;
import java.util.List;

public class CountryPickerDialog extends Dialog{


	private Button backButton;
	private TextView titleView;
	private ListView countryList;
	private ContactIndexAdapter adapter;
	private List<Country> countries;
	private CountrySelectListener listener;
	
	/**
	 * Receives the numeric code and the name of the tapped country.
	 */
	public interface CountrySelectListener{
		public void onCountrySelected(int code,String name);
	}
	
	public CountryPickerDialog(Context context,CountrySelectListener listener) {
		super(context, R.style.armydialog);
		this.listener=listener;
		initViews();
	}

	/**
	 * Each name's pinyin is cut to its first letter and uppercased. A letter A–Z becomes the sort
	 * key and anything else becomes "#"; for example, a name whose pinyin starts with "b" gets
	 * "B". The list is then sorted so equal keys sit together, which the side-bar section lookup
	 * relies on.
	 */
	private void loadCountries() {
		countries = Utils.getCountryList();
		PinyinHelper helper=PinyinHelper.getInstance();
		for (int i = 0; i <countries.size(); i++) {
			String py = helper.toPinyin(countries.get(i).getName()).substring(0, 1).toUpperCase();
			if (py.matches("[A-Z]")) {
				countries.get(i).setSortKey(py.toUpperCase());
			} else {
				countries.get(i).setSortKey("#");
			}
		}
		Collections.sort(countries, new SortKeyComparator());
	}
	
	private void setupList() {
		loadCountries();
		countryList=(ListView) findViewById(R.id.lv_country_content);
		adapter=new ContactIndexAdapter(getContext(), countries);
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener((parent, view, position, id) -> {
            Country country=(Country) adapter.getItem(position);
			// With no listener a tap only closes the dialog.
			if(listener!=null){
				listener.onCountrySelected(country.getCode(), country.getName());
			}
			dismiss();
        });
		SideBar scroller=(SideBar) findViewById(R.id.fast_scroller);
		scroller.setOnTouchingLetterChangedListener(s -> {
            // Finds the first row of the touched letter's section. -1 means no country has that
            // key, so the list doesn't move.
            int index = adapter
                    .getPositionForSection(s.charAt(0));
            if (index != -1)
                countryList.setSelection(index);
        });
	}
	
	/**
	 * setContentView must come before the findViewById calls, and setupList runs last because it
	 * looks up views in the same layout.
	 */
	private void initViews(){
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_country_area);
		backButton=(Button) findViewById(R.id.btn_nav_left);
		titleView=(TextView) findViewById(R.id.tv_nav_title);
		titleView.setText("选择分区号");
		backButton.setOnClickListener(v -> dismiss());
		setupList();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = Utils.getScreenWidth();
	}

}
