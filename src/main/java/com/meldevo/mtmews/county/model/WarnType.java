/*
 * Holds one warning type as a code and its display name; a plain bean whose fields are set and
 * read without any checks.
 */
package com.meldevo.mtmews.county.model;

/**
 * 预警类型：编码和名称
 */
public class WarnType {
	private String item_code;
	private String item_name;

	public String getItem_code() {
		return item_code;
	}

	public void setItem_code(String item_code) {
		this.item_code = item_code;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

}
