/*
 * Turns server JSON into lists of string maps, one map per array element, for list-style views.
 * Each map copies a fixed set of keys, so a field the server omits becomes an empty string rather
 * than null. Malformed input is not caught here and throws to the caller.
 */
package com.hf.business.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyUtil {
	
	
	public static ArrayList<HashMap<String, String>> getListData(JSONObject data) throws Exception{
		ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String,String>>();
		// getJSONArray throws if "persons" is missing or is not an array, so the whole call fails
		// rather than returning an empty list.
		JSONArray persons = data.getJSONArray("persons");
		for (int i = 0; i < persons.length(); i++) {
			// The cast throws if an element is not a JSON object.
			JSONObject person = (JSONObject) persons.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("companyID", person.optString("companyID"));
			map.put("salePersonID", person.optString("salePersonID"));
			map.put("simpleCompanyName", person.optString("simpleCompanyName"));
			map.put("salePersonPhoneNo", person.optString("salePersonPhoneNo"));
			map.put("companyName", person.optString("companyName"));
			map.put("salePersonName", person.optString("salePersonName"));
			// An absent showBalance defaults to "1", unlike the other keys, which default to "".
			map.put("showBalance", person.optString("showBalance", "1"));
			personList.add(map);
		}
		return personList;
	}
	
	/**
	 * Works like getListData, but takes the array directly and maps organization-unit fields.
	 */
	public static ArrayList<Map<String,String>> getOrgListData(JSONArray data) throws Exception{
		ArrayList<Map<String,String>> orgList = new ArrayList<Map<String,String>>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject person = (JSONObject) data.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("storageOrgUnitID", person.optString("storageOrgUnitID"));
			map.put("storageOrgUnitName", person.optString("storageOrgUnitName"));
			map.put("financeOrgUnitID", person.optString("financeOrgUnitID"));
			map.put("financeOrgUnitName", person.optString("financeOrgUnitName"));
			map.put("isCenterSettle", person.optString("isCenterSettle"));
			orgList.add(map);
		}
		return orgList;
	}

}
