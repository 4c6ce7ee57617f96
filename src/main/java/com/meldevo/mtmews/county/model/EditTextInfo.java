/*
 * Bundles an EditText with a selected flag, the PopupWindow tied to it and a column name. One
 * object can then track an input field and its popup together.
 */
package com.meldevo.mtmews.county.model;

import android.widget.EditText;
import android.widget.PopupWindow;

public class EditTextInfo {

    private EditText et;
    private boolean isSelected;
    private PopupWindow popWindow;
    private String column;

    /**
     * Leaves every reference null and isSelected false until the setters run.
     */
    public EditTextInfo() {
        super();
    }

    public EditTextInfo(EditText et, boolean isSelected, PopupWindow popWindow,
                        String column) {
        super();
        this.et = et;
        this.isSelected = isSelected;
        this.popWindow = popWindow;
        this.column = column;
    }

    public EditText getEt() {
        return et;
    }

    public void setEt(EditText et) {
        this.et = et;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public PopupWindow getPopWindow() {
        return popWindow;
    }

    public void setPopWindow(PopupWindow popWindow) {
        this.popWindow = popWindow;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * Prints all four fields, using the view's and the popup's own toString output.
     */
    @Override
    public String toString() {
        return "EditTextInfo [et=" + et + ", isSelected=" + isSelected
                + ", popWindow=" + popWindow + ", column=" + column + "]";
    }


}
