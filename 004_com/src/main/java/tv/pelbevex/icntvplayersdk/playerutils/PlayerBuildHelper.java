/*
 * Holds a process-wide user-agent string and builds HTTP data-source factories from it; init must
 * run before buildHttpDataSourceFactory, or the factory receives a null user agent.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.content.Context;

import com.google.android.exoplayer2ext.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.HttpDataSource;
import com.google.android.exoplayer2ext.util.Util;

public class PlayerBuildHelper {

    private static final String TAG = "PlayerBuildHelper";
    private static PlayerBuildHelper mInstance;
    protected static String userAgent;
    private static Context mContext;

    private PlayerBuildHelper() {
    }

    /**
     * Lazily creates the single instance with double-checked locking.
     */
    public static PlayerBuildHelper getInstance() {
        if (mInstance == null) {
            synchronized (PlayerBuildHelper.class) {
                if (mInstance == null) {
                    mInstance = new PlayerBuildHelper();
                }
            }
        }
        return mInstance;
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Both values are static, so a later call replaces them for every caller.
     */
    public void init(Context context) {
        mContext = context;
        userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
    }

}
