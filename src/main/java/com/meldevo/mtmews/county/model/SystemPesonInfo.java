package com.meldevo.mtmews.county.model;

import java.io.Serializable;

/**
 * 系统人员: one user of the system (-910), offered when choosing the responsible person
 * or the members of a patrol task.
 */
public class SystemPesonInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * userid identifies the person; two people may share a name, so pick by userid.
	 */
	private String userid;
	private String name;
	/** 所属部门 */
	private String deptname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
}
