/*
 * Screen that converts diamonds into money. onCreate reads both balances and an exchange table
 * from the launching intent, derives exchangeRate from the table's first entry and shows the
 * balances. The action button validates the typed diamond count, then shows a confirm dialog with
 * the money it would give; confirming sends request 20011. refresh takes the new balances from the
 * answer, redraws them and shows the server message.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import com.alsania.net.NetKeys;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钻石兑换
 */
public class ConvertActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Balances start from the intent extras and are replaced by the server's values after a
	 * successful exchange.
	 */
	private int money;
	private int jewel;
	private TextView myMoneyView;
	private TextView myJewelView;
	private EditText diamondInput;
	private int selectedDiamond;
	/**
	 * Money per 10 diamonds, kept as an integer; stays 1 when the table is empty or fails to parse
	 * as JSON.
	 */
	private int exchangeRate;

	@Override
	public void init() {
		View leftButton = findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText(R.string.convert_money);

		findViewById(R.id.bt_selecter).setOnClickListener(this);
		findViewById(R.id.bt_action).setOnClickListener(this);

		diamondInput = (EditText) findViewById(R.id.tv_show_jewel1);

		myMoneyView = (TextView) findViewById(R.id.tv_product_my_money);
		myJewelView = (TextView) findViewById(R.id.tv_product_my_jewel);

		refreshBalance();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_nav_left:
				onBackPressed();
				break;
			case R.id.bt_action:
				onConvertClick();
				break;
		}
	}

	private void onConvertClick(){
		String inputText = diamondInput.getText().toString();
		try {
			// Empty input counts as 0. Text that is not an integer, including numbers beyond int
			// range, stops here with the not-enough toast.
			selectedDiamond = TextUtils.isEmpty(inputText) ? 0 : Integer.valueOf(inputText);
		} catch (NumberFormatException e) {
			Utils.showToast(ConvertActivity.this, R.string.diamond_not_enough);
			return;
		}
		// The checks run in order: zero, more than the balance, then not a multiple of 10. With a
		// balance of 50, entering 25 passes the first two checks and fails the last.
		if (selectedDiamond == 0) {
			Utils.showToast(ConvertActivity.this, R.string.diamond_empty_note);
		} else if (selectedDiamond > jewel) {
			Utils.showToast(ConvertActivity.this, R.string.diamond_not_enough);
		} else if (selectedDiamond % 10 != 0) {
			Utils.showToast(ConvertActivity.this, R.string.diamond_illegal);
		} else {
			showConfirmDialog(selectedDiamond);
			// The click event is tracked as the dialog opens, before the user confirms or cancels.
			EventTracker tracker = EventTracker.getInstance();
			EventBuilder builder = EventBuilder.create();
			builder.setCategory("Bank");
			builder.setPage("ExchangeHome");
			builder.setElement("Exchange");
			builder.addParam("amount", selectedDiamond);
			builder.setAction(EventAction.Click);
			tracker.track(builder.build());
		}
	}

	private void requestExchange(int diamond) {
		// The progress dialog stays up until refresh dismisses it.
		Utils.showProgressDialog(this);
		HashMap<Object, Object> map = new HashMap<>();
		map.put("diamond", diamond);
		addTask(new RequestTask2(20011, map), this);
	}

	private void showConfirmDialog(final int diamond) {
		String confirmNote1 = String.format(getString(R.string.diamond_exchange_confirm_note1), diamond);
		// Money for the chosen diamonds: with exchangeRate 5, 30 diamonds give 5 * 30 / 10 = 15.
		String confirmNote2 = String.format(getString(R.string.diamond_exchange_confirm_note2), exchangeRate * diamond / 10);
		new AlertDialog.Builder(this).setTitle(R.string.convert_money).setMessage(confirmNote1 + confirmNote2)
				.setNegativeButton(R.string.negative, null).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestExchange(diamond);
					}
				}).show();
	}

	private void refreshBalance() {
		myMoneyView.setText(getString(R.string.my_money) + ":" + money);
		myJewelView.setText(getString(R.string.my_jewel) + ":" + jewel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_layout);
		StatusBarUtils.setStatusBarColor(this, StatusBarUtils.supportsLightStatusBar(this,false)?Color.WHITE:Color.BLACK, 0);
		Intent intent = getIntent();
		exchangeRate = 1;
		try {
			JSONArray jsonArray = new JSONArray(intent.getStringExtra("jsonArray"));
			if (jsonArray.length() > 0){
			JSONObject jsonObject = jsonArray.optJSONObject(0);
			// Multiplying by 10 before dividing keeps one decimal of the rate in integer math.
			// Money "3" for diamond "10" gives 3 * 10 / 10 = 3, while money "1" for diamond "4"
			// gives 10 / 4 = 2, truncated.
			exchangeRate = Integer.valueOf(jsonObject.optString("money")) * 10 / Integer.valueOf(jsonObject.optString("diamond"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		money = intent.getIntExtra("money", 0);
		jewel = intent.getIntExtra("jewel", 0);
		init();
	}

	@Override
	public void refresh(Object... params) {
		// Both calls run before the answer is read, so they happen even when the map is null.
		Utils.dismissProgressDialog(null);
		MessageDispatcher.unregisterActivity(this);
		int requestCode = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			if (requestCode == 20011) {
				int result = (Integer) map.get(NetKeys.KEY_STATUS);
				String msg = (String) map.get(NetKeys.KEY_MESSAGE);
				// On failure the balances stay as they were; the server message is shown either
				// way.
				if (NetKeys.CODE_SUCCESS == result) {
					money = (Integer) map.get("money");
					jewel = (Integer) map.get("diamonds");
					refreshBalance();
				}
				Utils.showToastMessage(ConvertActivity.this, msg);
			}
		}
	}

}
