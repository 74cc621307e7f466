/*
 * Describes a VIP product for sale: id, name, image, price, note, font, vip level, duration and a
 * list of VipRight entries. parseList converts a JSON array of product objects into instances,
 * reading each field with a strict getter, and hands the rights array to VipRight.parseList.
 * Products parsed before any failure are kept, while the failing product and every later one are
 * dropped.
 */
package com.alsania.domain.vip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipProduct {
	/** vip商品Id */
	private int productId;
	/** 商品名称 */
	private String name;
	/** 商品图片 */
	private String image;
	/** 商品价格 */
	private long price;
	/** 商品描述 */
	private String note;
	/** 商品font */
	private String font;
	/** Vip等级 */
	private int vip;
	/** 商品时长 */
	private long duration;
	/** Vip权益 */
	private List<VipRight> rights;

	/**
	 * A null or empty array returns an empty list without entering the loop.
	 */
	public static List<VipProduct> parseList(JSONArray array) {
		List<VipProduct> list = new ArrayList<VipProduct>();
		if (array != null && array.length() > 0) {
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject vipProductObj = array.optJSONObject(i);
					VipProduct vipProduct = new VipProduct();
					// duration, image, name, note, price, product_id, renew_price, vip and font
					// are all required. A single missing key throws and stops the loop, because
					// the catch sits outside it.
					vipProduct.setDuration(vipProductObj.getLong("duration"));
					vipProduct.setImage(vipProductObj.getString("image"));
					vipProduct.setName(vipProductObj.getString("name"));
					vipProduct.setNote(vipProductObj.getString("note"));
					vipProduct.setPrice(vipProductObj.getLong("price"));
					vipProduct.setProductId(vipProductObj.getInt("product_id"));
					vipProduct.setRenewPrice(vipProductObj.getLong("renew_price"));
					vipProduct.setVip(vipProductObj.getInt("vip"));
					vipProduct.setFont(vipProductObj.getString("font"));
					// optJSONArray gives null for an absent rights key, and VipRight.parseList
					// turns that into an empty list, so rights is never null on a parsed product.
					vipProduct.setRights(VipRight.parseList(vipProductObj.optJSONArray("rights")));
					list.add(vipProduct);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public long getDuration() {
		return duration;
	}

	public String getFont() {
		return font;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public long getPrice() {
		return price;
	}

	/** The prop id a purchase names: a VIP product is sold as the admin prop of its product id. */
	public int getAdminPropId() {
		return productId;
	}

	public int getProductId() {
		return productId;
	}

	public List<VipRight> getRights() {
		return rights;
	}

	public int getVip() {
		return vip;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setRenewPrice(long renewPrice) {
	}

	public void setRights(List<VipRight> rights) {
		this.rights = rights;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

}
