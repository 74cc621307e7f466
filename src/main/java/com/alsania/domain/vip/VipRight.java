/*
 * Represents one VIP right, with a name, a note and a url. parseList builds these from a JSON
 * array, both for VIP product rights and for the wand list.
 */
package com.alsania.domain.vip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipRight {
	
	private String name;
	private String note;
	private String url;
	
	public static List<VipRight> parseList(JSONArray array) {
		List<VipRight> list = new ArrayList<VipRight>();
		if(array != null && array.length() > 0){
			try {
				for(int i = 0; i < array.length();i++){
					JSONObject vipRightObj = array.optJSONObject(i);
					VipRight vipRight = new VipRight();
					// Every key is optional here, so a right with none of them still joins the
					// list, with null fields. A null element or a non-numeric id or status ends
					// the loop and keeps the rights built so far.
					if(vipRightObj.has("id")){
						vipRight.setId(vipRightObj.getInt("id"));
					}
					if(vipRightObj.has("name")){
						vipRight.setName(vipRightObj.getString("name"));
					}
					if(vipRightObj.has("note")){
						vipRight.setNote(vipRightObj.getString("note"));
					}
					if(vipRightObj.has("status")){
						vipRight.setStatus(vipRightObj.getInt("status"));
					}
					if(vipRightObj.has("url")){
						vipRight.setUrl(vipRightObj.getString("url"));
					}
					list.add(vipRight);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getUrl() {
		return url;
	}

	public void setId(int id) {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setStatus(int status) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	

}
