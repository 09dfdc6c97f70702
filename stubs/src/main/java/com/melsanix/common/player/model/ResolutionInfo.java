/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): a resolution the player view offers. */
package com.melsanix.common.player.model;

public class ResolutionInfo {
    private int resolution;
    private boolean vip;
    private boolean needLogin;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
