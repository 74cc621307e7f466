/*
 * Models a user's wealth as parsed from a JSON data object: coin balance, wealth level, coupons,
 * vehicle ids and VIP entries. fromJson fills a fresh instance field by field. It returns that
 * instance even when parsing stops partway, so callers get whatever was read before the first
 * failure plus the constructor defaults. The lists start empty rather than null, and the getters
 * return the stored list objects themselves.
 */
package com.alsania.domain.userinfo;

import com.alsania.domain.Coupon;
import com.alsania.domain.vip.VipInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWealth {
	/**金币*/
	private long money;
	/**财富等级*/
	private int wealthLevel;
	/**优惠券*/
	private ArrayList<Coupon> coupons = new ArrayList<>();
	/**坐骑座驾*/
	private ArrayList<Integer> vehicles = new ArrayList<Integer>();
	/**vip*/
	private ArrayList<VipInfo> vips = new ArrayList<>();

	public UserWealth() {
		money = 0L;
		wealthLevel = 0;
	}
	
		public static UserWealth fromJson(JSONObject jsonObject) {
		UserWealth wealth = new UserWealth();
		try {
			// money is required: getLong throws when it is absent, and the catch then returns a
			// wealth with every field still at its default.
			wealth.setMoney(jsonObject.getLong("money"));
			if(jsonObject.has("wealthLevel")){
			wealth.setWealthLevel(jsonObject.getInt("wealthLevel"));
			}
			
			// Each optional list becomes an empty list when its key is missing. The casts below
			// throw ClassCastException if a key holds something other than an array, and the catch
			// also handles that.
			wealth.setCoupons(jsonObject.has("coupons") ? Coupon.parseList(jsonObject.optJSONArray("coupons")) : new ArrayList<Coupon>());
			
			wealth.setPrettyNos(jsonObject.has("prettynos") ? parseIntList((JSONArray) jsonObject.get("prettynos")) : new ArrayList<Integer>());
			
			wealth.setVehicles(jsonObject.has("vehicles") ? parseIntList((JSONArray) jsonObject.get("vehicles")) : new ArrayList<Integer>());
			
			wealth.setVips(jsonObject.has("vips") ? VipInfo.parseList((JSONArray) jsonObject.get("vips")) : new ArrayList<VipInfo>());
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wealth;
	}

	/**
	 * Converts each element with getInt, so one non-numeric entry throws JSONException and aborts
	 * the whole list.
	 */
	private static ArrayList<Integer> parseIntList(JSONArray array) throws JSONException {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i =0;i< array.length();i++){
			list.add(array.getInt(i));
		}
		return list;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public long getMoney() {
		return money;
	}

	public ArrayList<Integer> getVehicles() {
		return vehicles;
	}

	public ArrayList<VipInfo> getVips() {
		return vips;
	}

	/** The user's VIP levels, which the VIP store shows as the rights the user holds. */
	public ArrayList<VipInfo> getVipRights() {
		return vips;
	}

	public int getWealthLevel() {
		return wealthLevel;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setPrettyNos(ArrayList<Integer> list) {
		// 靓号列表不保存
	}

	public void setVehicles(ArrayList<Integer> vehicles) {
		this.vehicles = vehicles;
	}

	public void setVips(ArrayList<VipInfo> vips) {
		this.vips = vips;
	}

	public void setWealthLevel(int wealthLevel) {
		this.wealthLevel = wealthLevel;
	}

}
