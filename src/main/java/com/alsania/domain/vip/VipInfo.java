/*
 * Holds one VIP entry of a user and keeps only its vip level and remain count; parseList builds
 * these entries from a JSON array.
 */
package com.alsania.domain.vip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipInfo {
	
	private int vip;
	private int remain;
	
	public static ArrayList<VipInfo> parseList(JSONArray array) {
		ArrayList<VipInfo> list = new ArrayList<VipInfo>();
		if(array != null && array.length() > 0){
			try {
				for(int i = 0; i < array.length();i++){
					JSONObject vipObj = array.optJSONObject(i);
					VipInfo vipInfo = new VipInfo();
					// Each entry must carry expire, id, remain, uid and vip. A missing key or a
					// null element ends parsing, and the entries built so far are returned.
					vipInfo.setExpire(vipObj.getLong("expire"));
					vipInfo.setId(vipObj.getInt("id"));
					vipInfo.setRemain(vipObj.getInt("remain"));
					vipInfo.setUid(vipObj.getInt("uid"));
					vipInfo.setVip(vipObj.getInt("vip"));
					list.add(vipInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public int getRemain() {
		return remain;
	}

	public int getVip() {
		return vip;
	}

	public void setId(int id) {
	}

	public void setUid(int uid) {
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public void setExpire(long expire) {
	}

	

}
