package com.renrofen.base.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * A store of a web window's page files: the URLs that match its cache paths are answered from it.
 */
public interface WebPageCache {

    void setSavePath(String path);

    void setCachePath(String[] cachePath);

    WebResourceResponse cache(WebResourceRequest request);

    WebResourceResponse cache(String url);

    boolean cacheFilter(String url);

    void clear();

    void close();
}
