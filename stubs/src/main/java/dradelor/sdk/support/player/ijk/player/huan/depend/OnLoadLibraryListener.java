/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player.huan.depend;

public interface OnLoadLibraryListener {
    void onLibraryLoadError(String message);

    void onLibraryLoadSuccess();
}
