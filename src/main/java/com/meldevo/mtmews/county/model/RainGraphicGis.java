/*
 * Pairs one RainGIS station record with an int code that selects how the station is shown, using
 * the four cases listed on showType.
 */
package com.meldevo.mtmews.county.model;

/**
 * 类描述:处理好的 雨量站显示信息
 */
public class  RainGraphicGis {
    private RainGIS rainGISInfo;
    /**
     * A new instance holds 0, which is outside the four listed codes, until setShowType is called.
     */
    private int showType; // 1 无雨broadcast   2 无雨未 broadcast    3 有雨 broadcast    4 有雨且未 broadcast

    public RainGIS getRainGISInfo() {
        return rainGISInfo;
    }

    public void setRainGISInfo(RainGIS rainGISInfo) {
        this.rainGISInfo = rainGISInfo;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

}
