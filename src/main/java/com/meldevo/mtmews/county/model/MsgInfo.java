/*
 * Status fields of a server reply, each with a getter and a setter.
 */
package com.meldevo.mtmews.county.model;

/**
 * 服务端返回的外层结构 {"retCode","retDesc","data"}。retCode 默认为空串，从不为 null。
 */
public class MsgInfo {
	private String retCode = "";
	private String retDesc;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		// Mapping null to "" keeps retCode non-null even when a reply carries "retCode": null.
		this.retCode = retCode == null ? "" : retCode;
	}

	public String getRetDesc() {
		return retDesc;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}

}
