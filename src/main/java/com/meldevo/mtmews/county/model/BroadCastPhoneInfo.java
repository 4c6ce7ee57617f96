/*
 * Holds one broadcast contact record as four plain strings: address, department, phone number and
 * broadcast name, each read and set through its own accessor.
 */
package com.meldevo.mtmews.county.model;

public class BroadCastPhoneInfo {
    private String DetailedAddress; //详细地址
    private String DepartmentName; //部门名称
    private String BroadCastPhone; //报警广播手机号
    /**
     * Like the other fields, this stays null until its setter runs, since no constructor sets
     * defaults.
     */
    private String BroadcastName;

    public String getDetailedAddress() {
        return DetailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        DetailedAddress = detailedAddress;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getBroadCastPhone() {
        return BroadCastPhone;
    }

    public void setBroadCastPhone(String broadCastPhone) {
        BroadCastPhone = broadCastPhone;
    }

    public String getBroadcastName() {
        return BroadcastName;
    }

    public void setBroadcastName(String broadcastName) {
        BroadcastName = broadcastName;
    }

}
