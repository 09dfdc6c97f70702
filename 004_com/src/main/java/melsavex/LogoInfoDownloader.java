/*
 * Downloads a logo configuration from a fixed URL through the shared HTTP processor and parses the
 * body into a SceneConfig, reporting the result through LogoInfoCallback.
 */
package melsavex;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import app.logo.LogoInfoParser;
import app.util.HttpProcessorHolder;
import app.util.Logger2;
import logo.scene.SceneConfig;

/**
 * 将Logo信息下载与解析放在一起，提供一个fetch接口
 */

public class LogoInfoDownloader {
    private final String tag = "[DynamicsLogoMgr]TVKMelsaVexInfoDownload";
    private final String url;

    public LogoInfoDownloader(String url){
        this.url = url;
    }

    public void fetch(final LogoInfoCallback callback) throws IllegalArgumentException {
        // Both checks run before any request, so a missing callback or empty URL fails
        // synchronously instead of through onLoadFailed.
        if (callback == null || TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException();
        }

        ITVKHttpProcessor processor = HttpProcessorHolder.getProcessor();

        processor.getAsync(url, null, 15000, new ITVKHttpProcessor.ITVKHttpCallback() {
            @Override
            public void onFailure(int errorCode, int responseCode, String response) {
                callback.onLoadFailed(new Exception("response:" + errorCode + ", errCode:" + response + ", errMsg:" + response));
            }

            @Override
            public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
                SceneConfig sceneBean = null;
                try {
                    // The body is decoded with the platform default charset; parse exceptions go
                    // to onLoadFailed, while a null parse result produces no callback at all.
                    String json = new String(response.mData);
                    sceneBean = LogoInfoParser.parse(json);
                } catch (Exception ex) {
                    Logger2.e(tag, ex);
                    callback.onLoadFailed(ex);
                    return;
                }

                if (sceneBean != null) {
                    callback.onInfoLoaded(sceneBean);
                }
            }
        });
    }

    interface LogoInfoCallback {
        void onInfoLoaded(SceneConfig sceneBean);

        void onLoadFailed(Exception err);
    }
}
