/*
 * Builds server base addresses from the SERVER_IP and SERVER_PORT strings saved in the "mtmews"
 * shared preferences. Each getter returns null unless both values are non-empty. Two getters
 * append the "/ydxc" path, and the GIS getter returns the bare host and port.
 */
package com.meldevo.mtmews.county.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 存放全局变量
 * 
 */
public class GlobalVariable {
	/**
	 * IP地址、端口号
	 */
	public static String SERVER_IP = "";
	/**
	 * The getters below read preferences, not these static fields, so assigning these does not
	 * change their results.
	 */
	public static String SERVER_PORT = "";

	/**
	 * 提供给移动巡查使用的地址
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDomainName(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences("mtmews", Context.MODE_PRIVATE);
		String serverIp = mPreferences.getString("SERVER_IP", null);
		String port = mPreferences.getString("SERVER_PORT", null);
		String domainName = null;
		if (!TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(port)) {
			domainName = "http://" + serverIp + ":" + port + "/ydxc";
		}
		return domainName;
	}

	/**
	 * 提供给移动巡查使用的数据地址
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getMovingPatrolUrl(Context mContext) {
		// When getDomainName returns null, string concatenation gives "null/data/" rather than
		// null.
		return getDomainName(mContext) + "/data/";
	}

	/**
	 * 提供给IM（聊天）使用的地址
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDomainNameIM(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences("mtmews", Context.MODE_PRIVATE);
		String serverIp = mPreferences.getString("SERVER_IP", null);
		String port = mPreferences.getString("SERVER_PORT", null);
		String domainName = null;
		if (!TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(port)) {
			// The result is the same as getDomainName.
			domainName = "http://" + serverIp + ":" + port + "/ydxc";
		}
		return domainName;
	}

	public static String getGisDomainName(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences("mtmews", Context.MODE_PRIVATE);
		String serverIp = mPreferences.getString("SERVER_IP", null);
		String port = mPreferences.getString("SERVER_PORT", null);
		String domainName = null;
		if (!TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(port)) {
			domainName = "http://" + serverIp + ":" + port;
		}
		return domainName;
	}
}
