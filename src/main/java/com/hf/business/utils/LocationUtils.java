/*
 * Pulls a readable address out of a geocoding JSON response. Any parse failure, a status other
 * than "OK" or missing results gives an empty string.
 */
package com.hf.business.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Location信息
 * 
 */
public class LocationUtils {
    
    private static String parseLocation(String resultStr){
        String resultAddress = "";
        try {
            JSONObject jsonObjContent =new JSONObject(resultStr) ;

            if(jsonObjContent.has("status") && jsonObjContent.getString("status").equals("OK")){
                if(jsonObjContent.has("results")){
                    JSONArray results = jsonObjContent.getJSONArray("results");
                    // Reads the second result (index 1). With fewer than two results this throws,
                    // is caught, and the empty string is returned.
                    JSONObject result = results.getJSONObject(1);
                    resultAddress = result.getString("formatted_address");
                    // replace removes every occurrence of the country name, not only the leading
                    // one.
                    if(resultAddress.startsWith("中国")){
                    	resultAddress = resultAddress.replace("中国", "");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultAddress;
    }

}
