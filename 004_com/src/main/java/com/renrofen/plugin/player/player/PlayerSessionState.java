package com.renrofen.plugin.player.player;

/**
 * Process-wide singleton. Page name and title start as empty strings rather than null, and active
 * stays false until setActive is called.
 */
public class PlayerSessionState {
    private static PlayerSessionState instance;
    private boolean active = false;
    private String pageName = "";
    private String pageTitle = "";

    public static synchronized PlayerSessionState getInstance() {
        if (instance == null) {
            instance = new PlayerSessionState();
        }
        return instance;
    }

    private PlayerSessionState() {
    }


    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
