/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): the watermark config answer. */
package com.melsanix.common.player.model;

public class WatermarkRspModel {
    private long beginTime;
    private long endTime;
    private int logoWidth;
    private int logoHeight;
    private double smallLogoScale;
    private int locationLeft;
    private int locationRight;
    private int locationTop;
    private int locationBottom;
    private String logoUrl;
    private String showType;

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public double getSmallLogoScale() {
        return smallLogoScale;
    }

    public int getLocationLeft() {
        return locationLeft;
    }

    public int getLocationRight() {
        return locationRight;
    }

    public int getLocationTop() {
        return locationTop;
    }

    public int getLocationBottom() {
        return locationBottom;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShowType() {
        return showType;
    }
}
