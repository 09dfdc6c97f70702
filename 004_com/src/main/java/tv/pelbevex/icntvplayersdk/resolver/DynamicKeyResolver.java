/*
 * Acts as the resolver for HotlinkProtectorDataSource: it rewrites HLS playlist addresses through
 * UrlManager before they load, and offers the same rewrite for a plain URL string used by a media
 * player. The UrlManager is built once from the app key, channel ID, dispatch URL and dynamic-key
 * URL in the playback info. Later changes to those values therefore do not reach it, while the
 * play type is read again on each resolveDataSpec call.
 */
package tv.pelbevex.icntvplayersdk.resolver;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2ext.upstream.DataSpec;
import com.google.android.exoplayer2ext.util.Assertions;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;

import java.io.IOException;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;

/**
 * DynamicKey Resolver  更新播放串中的动态key
 */
public class DynamicKeyResolver implements HotlinkProtectorDataSource.Resolver {

    private static final String TAG = "DynamicKeyResolver";

    private Context context;

    private UrlManager urlManager;
    private NewTVPlayerInfo playbackInfo;

    public DynamicKeyResolver(Context context, NewTVPlayerInfo playbackInfo) {
        this.context = context;
        this.playbackInfo = playbackInfo;
        urlManager = new UrlManager(playbackInfo.getAppKey(), playbackInfo.getChanneId(), playbackInfo.getCdnDispatchURl(), playbackInfo.getDynamicKeyUrl());
    }

    @Override
    public DataSpec resolveDataSpec(DataSpec dataSpec) throws IOException {

        Assertions.checkNotNull(dataSpec);

        Log.d(TAG, "Resolve Spec, url= [" + dataSpec.uri.toString() + "]");

        // 只有M3U8的DataSpec需要处理，但是不要影响KEY等其他数据的加载。
        // 2 为 HLS 类型

        if (Util.inferContentType(dataSpec.uri) == 2) {
            Log.e(TAG, "Infer content type is M3U8 url, maybe need to update dynamic key...");
            String url = dataSpec.uri.getScheme() + "://" + dataSpec.uri.getHost() + dataSpec.uri.getPath();

            String result = urlManager.syncGetRealUrl(url, playbackInfo.getPlayType());
            Log.e(TAG, "Resolve result: " + result);

            dataSpec = dataSpec.withUri(Uri.parse(result));
        }

        return dataSpec;
    }

    public String resolveUrlForMediaPlayer(String url) {

        Log.d(TAG, "Resolve Spec, url= [" + url + "]");
        Uri uri = Uri.parse(url);
        if (Util.inferContentType(uri) == 2) {
            Log.e(TAG, "Infer content type is M3U8 url, maybe need to update dynamic key...");
            String absUrl = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
            // Uses the overload without a play type, unlike resolveDataSpec; non-HLS URLs are
            // returned unchanged.
            String result = urlManager.syncGetRealUrl(absUrl);
            Log.e(TAG, "Resolve result: " + result);

            return result;
        }
        Log.e(TAG, "The content type is not M3U8, don't support resolve...");
        return url;
    }
}
