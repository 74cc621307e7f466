/*
 * Parses the wand list response into a result map with the status code and message. When
 * data.wand_list exists, the map also holds its image string under "image" and its rights as
 * VipRight entries under "rights". A missing response, a missing status object or malformed JSON
 * each put status 0 with the network_cannot_use message.
 */
package com.alsania.domain.wand;

import com.alsania.domain.vip.VipRight;
import com.alsania.net.NetKeys;
import com.alsania.ui.ShowSelfApp;
import com.talritix.ui.R;

import app.net.RequestOptions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WandListTask extends RequestOptions {

	public WandListTask() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseBody(mResponse);
		} else {
			HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
			// With no response the map gets status 0 and the message, but no connect key.
			hashMap.put(NetKeys.KEY_STATUS_CODE, 0);
			hashMap.put(NetKeys.KEY_MESSAGE, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
			return hashMap;
		}
	}
	
	private HashMap<Object, Object> parseBody(String body) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		// A literal "fail" body yields only connect=1.
		if (body.equals("fail")) {
			hashMap.put("connect", 1);
			return hashMap;
		}

		hashMap.put("connect", 0);

		try {
			JSONObject jsonOBJ = new JSONObject(body);
			JSONObject statusObj = jsonOBJ.optJSONObject("status");
			if (statusObj == null) {
				hashMap.put(NetKeys.KEY_STATUS_CODE, 0);
				hashMap.put(NetKeys.KEY_MESSAGE, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				return hashMap;
			}
			int statusCode = statusObj.optInt("statuscode", -1);// 获得错误码
			String statusMsg = statusObj.optString("message");// 获得错误消息

			hashMap.put(NetKeys.KEY_STATUS_CODE, statusCode);
			hashMap.put(NetKeys.KEY_MESSAGE, statusMsg);

			JSONObject data = jsonOBJ.optJSONObject("data");
			if (data != null) {
				JSONObject wandListOBJ = data.optJSONObject("wand_list");
				if (wandListOBJ != null) {
					// optString returns an empty string when wand_image is absent, and rights
					// becomes an empty list when its array is missing, so both keys are present
					// whenever wand_list exists.
					String image = wandListOBJ.optString("wand_image");
					List<VipRight> vipRights = VipRight.parseList(wandListOBJ.optJSONArray("rights"));
					hashMap.put("image", image);
					hashMap.put("rights", vipRights);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Overwrites any status already parsed, while connect stays 0.
			hashMap.put(NetKeys.KEY_STATUS_CODE, 0);
			hashMap.put(NetKeys.KEY_MESSAGE, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
			return hashMap;
		}

		return hashMap;
	}
	
}
