/*
 * Connects a host screen to one content factory. The constructor parses the intent, picks a
 * factory by content type and starts loading at once. Lifecycle calls are then forwarded to that
 * factory, and its progress is relayed to the caller's listener. If the intent is invalid, the
 * container is null or the type is unknown, no factory exists and every lifecycle call does
 * nothing. onDestroy drops the factory, container and listener, so the proxy cannot be used again
 * after it.
 */
package com.renrofen.plugin.player;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.plugin.player.content.LiveContentFactory;
import com.renrofen.plugin.player.content.LookbackContentFactory;
import com.renrofen.plugin.player.content.SeriesContentFactory;
import com.renrofen.plugin.player.content.TencentPsContentFactory;

public final class PlayerProxy implements ProgressCallback, Lifecycle2 {

    private ViewGroup container;
    private ContentFactory factory;
    /**
     * 播放内容进度回调
     */
    private ProgressCallback listener;

    PlayerProxy(Context context, @NonNull ViewGroup container, Intent intent, ProgressCallback listener) {
        this.container = container;
        this.listener = listener;
        PlayerInfo info = new PlayerInfo(intent);
        boolean valid = info.isValid() && this.container != null;
        if (valid) {
            ContentFactory factory = null;
            if (info.isValid() && !TextUtils.isEmpty(info.contentType)) {
                // Type codes map to factories: PS, PG and CP go to the series factory, LV to live,
                // and LB and TX-LB to lookback. The remaining TX-prefixed codes get their own
                // factory, and any other code leaves the factory null.
                switch (info.contentType) {
                    case "PS":
                    case "PG":
                    case "CP":
                        factory = new SeriesContentFactory(context, intent, info, this.container);
                        break;
                    case "LV":
                        factory = new LiveContentFactory(context, intent, info, this.container);
                        break;
                    case "LB":
                    case "TX-LB":
                        factory = new LookbackContentFactory(context, intent, info, this.container);
                        break;
                    case "TX-PG":
                    case "TX-PS":
                    case "TX-CP":
                    case "TX-TIDBIT":
                        factory = new TencentPsContentFactory(context, intent, info, this.container);
                        break;
                    default:
                        break;
                }
            }
            this.factory = factory;
            if (this.factory != null) {
                this.factory.setContainer(this.container);
                // The proxy registers itself rather than the caller's listener, so progress passes
                // through onProgress and stops once onDestroy clears the listener.
                this.factory.setListener(this);
                // Loading starts here, before any lifecycle callback reaches the factory.
                this.factory.loadContent();
            }
        }
    }

    @Override
    public final void onProgress(int position, int duration) {
        if (listener != null) {
            listener.onProgress(position, duration);
        }
    }

    @Override
    public final void onCreate() {
        if (factory != null) {
            factory.onCreate();
        }
    }

    @Override
    public final void onResume() {
        if (factory != null) {
            factory.onResume();
        }
    }

    @Override
    public final void onStart() {
        if (factory != null) {
            factory.onStart();
        }
    }

    @Override
    public final void onPause() {
        if (factory != null) {
            factory.onPause();
        }
    }

    @Override
    public final void onStop() {
        if (factory != null) {
            factory.onStop();
        }
    }

    @Override
    public final void onDestroy() {
        if (factory != null) {
            factory.onDestroy();
        }
        factory = null;
        container = null;
        listener = null;
    }
}
