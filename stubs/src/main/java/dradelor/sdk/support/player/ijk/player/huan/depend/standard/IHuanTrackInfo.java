/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player.huan.depend.standard;

public interface IHuanTrackInfo {
    int getTrackType();

    String getLanguage();

    String getInfoInline();
}
