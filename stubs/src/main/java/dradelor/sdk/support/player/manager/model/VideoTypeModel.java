/* Stand-in for the missing part of the dradelor player manager SDK (not served by any registry): the video types VideoTypeUtils tells apart, the six advertisement kinds. */
package dradelor.sdk.support.player.manager.model;

public enum VideoTypeModel {
    AD_TRANSPARENT_BG, AD_VIDEO, AD_PARSE_ID, AD_ALPHA_VIDEO, AD_TRANSPARENT_VIDEO, AD_MIXED,
    IMAGE, WEB, LIVE_MIX, LIVE_P2P, LIVE_PARSER_P2P, LIVE_PARSE_URL, LIVE_STARS_CHINA, LIVE_URL_VIDEO, VIDEO_PARSE_URL, VIDEO_REAL_URL, VIDEO_TVBC
}
