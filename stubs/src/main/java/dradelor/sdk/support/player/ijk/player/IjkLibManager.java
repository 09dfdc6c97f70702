/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player;

/** The ijkplayer stand-in needs no native library, so loading always succeeds. */
public class IjkLibManager {
    public interface IIjkLibLoadCallback {
        void onLibraryLoadError(Throwable e);

        void onLibraryLoadSuccess();
    }

    private static final IjkLibManager INSTANCE = new IjkLibManager();

    public static IjkLibManager getInstance() {
        return INSTANCE;
    }

    public boolean isLibraryLoaded() {
        return true;
    }

    public void loadLibrary(IIjkLibLoadCallback callback) {
        if (callback != null) {
            callback.onLibraryLoadSuccess();
        }
    }
}
