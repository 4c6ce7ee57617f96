/*
 * Delivers each HTTP response to App's listeners, keyed by the request type given at construction.
 * Types in the listed group get the raw body. All others have their "data" field extracted and
 * their retCode checked against SUCCESS and NO_MORE. Network failures and unknown codes show a
 * toast and call notifyDataError. Subclasses hook in through onSucceed, since onSuccess and
 * onStart are final.
 */
package com.meldevo.mtmews.county.util;

import android.util.Log;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.model.MsgInfo;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求调用方法
 * 
 */
public class HttpCallBack extends AjaxCallBack<String> {

	/**
	 * The constructor always replaces this -1 default.
	 */
	protected int type = -1;

	/**
	 * 通知类型
	 */
	public HttpCallBack(int notifytype) {
		type = notifytype;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// The toast is shown before listeners get notifyDataError.
		Toast.makeText(App.get(), "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", Toast.LENGTH_SHORT).show();
		App.get().notifyDataError(type);
		Log.e("onNetError", "Exception:" + t.toString() + "\n ErrorCode:" + errorNo + "\n ErrorMsg:" + strMsg);
	}

	@Override
	public final void onSuccess(String json) {
		super.onSuccess(json);
		Log.i("HttpCallBack----", json);
		// 以下接口直接通知原始数据，其余接口统一取出data字段后再通知
		if (type == Constants.WEATHER_TODAY || type == Constants.WEATHER_TODAY_REPLAY || type == Constants.LOGIN
				|| type == Constants.TASK_ADD || type == Constants.START_PSTROL || type == Constants.OVER_PSTROL
				|| type == Constants.GIS_FEATURES || type == Constants.GIS_GEOMETRY || type == Constants.LINE_SURFACE
				|| type == Constants.RAIN_INFOS || type == Constants.LOCAL_VERSION || type == Constants.LOGIN_IM
				|| type == Constants.DELETE_SERVLET || type == Constants.IS_HAVE_TASK) {// 兼容返回的并不是标准的{"retCode": "1000","retDesc": "xxxx","data": ""}
			App.get().notifyDataUpdate(type, json);
		} else {
			String json_result = "";
			try {
				// If the body is not JSON or has no "data" field, json_result stays "", and a
				// success still delivers that "".
				json_result = new JSONObject(json).getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MsgInfo msgEntity = JsonUtil.JsonStrToObject(json, MsgInfo.class);
			// A null parse result is replaced with an empty MsgInfo before its retCode is read.
			if (msgEntity == null){
				msgEntity = new MsgInfo();
			}
			if (msgEntity.getRetCode().equals(Constants.SUCCESS)) {
				// onSucceed runs before the listeners are notified.
				this.onSucceed(json_result);
				App.get().notifyDataUpdate(type, json_result);
			} else if (msgEntity.getRetCode().equals(Constants.NO_MORE)) {
				// Listeners receive the NO_MORE code itself as the payload instead of data.
				App.get().notifyDataUpdate(type, Constants.NO_MORE);
			} else {
				App.get().notifyDataError(type);
				// The server's retDesc text is shown to the user.
				Toast.makeText(App.get(), msgEntity.getRetDesc(), Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void onSucceed(String json) {

	}

	@Override
	public final void onStart() {
		super.onStart();
	}

}
