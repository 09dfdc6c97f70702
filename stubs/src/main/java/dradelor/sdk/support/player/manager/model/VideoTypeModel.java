/* Stand-in for the missing part of the dradelor player manager SDK (not served by any registry): the video types VideoTypeUtils tells apart, the six advertisement kinds. */
package dradelor.sdk.support.player.manager.model;

public enum VideoTypeModel {
    AD_TRANSPARENT_BG, AD_VIDEO, AD_PARSE_ID, AD_ALPHA_VIDEO, AD_TRANSPARENT_VIDEO, AD_MIXED
}
