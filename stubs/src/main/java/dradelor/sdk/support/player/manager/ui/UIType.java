/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the player UI kinds. */
package dradelor.sdk.support.player.manager.ui;

public enum UIType {
    AD_FLOW_UI, AD_MIXED_UI, AD_PAUSED_UI, AD_VIDEO_UI, ALPHA_UI, IMAGE_UI, LIVE_UI, LOADING_UI, NONE_UI, TRANSPARENT_BG_AD_UI, VIDEO_UI, WEB_UI
}
