/*
 * Loads the saved login state into static fields when the application process starts, so any class
 * can read it without a Context. userName, userPassword, the qq name and picture path, and both
 * login flags come from the "loginInfo" preferences; uid, token and pointlist keep their initial
 * empty or null values here. getPointList rebuilds a list of points from the separate "pointinfo"
 * preferences.
 */
package com.hf.business.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	/**
	 * Static, process-wide state, reset to these defaults whenever a new process starts, until
	 * onCreate overwrites it.
	 */
	public static String userName = "";
	public static String userPassword = "";
	public static String userqqName="";
	public static String userqqPicPath="";
	public static boolean isLogin=false;
	public static boolean isqqLogin=false;
	public static List<Point> pointlist=null;
	public static String uid="";
	public static String token="";
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Mode 0 is MODE_PRIVATE; a missing key yields the empty string or false.
		SharedPreferences preferences = getSharedPreferences("loginInfo", 0);
		userName = preferences.getString("userName", "");
		userPassword = preferences.getString("userPassword","");
		userqqName=preferences.getString("userqqName", "");
		userqqPicPath=preferences.getString("userqqPicPath", "");
		isLogin=preferences.getBoolean("loginStatus", false);
		isqqLogin=preferences.getBoolean("qqloginStatus", false);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	
	/**
	 * Reads "pointinfo_count" and then the keys pointinfo_x0/pointinfo_y0 up to count-1; a count
	 * of 0 gives an empty list, and a missing coordinate reads as 0.
	 */
	public List<Point> getPointList(){
		SharedPreferences preferences = getSharedPreferences("pointinfo", 0);
		List<Point> lp = new ArrayList<Point>();
		int pointcount=preferences.getInt("pointinfo_count", 0);
		for(int i=0;i<pointcount;i++){
			Point pt = new Point();
			pt.x=preferences.getInt("pointinfo_x"+i,0);
			pt.y=preferences.getInt("pointinfo_y"+i,0);
			lp.add(pt);
		}
		return lp;
	}
}
