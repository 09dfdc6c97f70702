/* Stand-in for a missing part of the Tencent TVK player SDK (not served by any registry): builds a GET address from a base address and its query parameters. */
package app.util;

import android.net.Uri;

public class RequestBuilder2 {
    private Uri.Builder builder;

    public RequestBuilder2 setUrl(String url) {
        builder = Uri.parse(url).buildUpon();
        return this;
    }

    public RequestBuilder2 addParam(String key, String value) {
        builder.appendQueryParameter(key, value != null ? value : "");
        return this;
    }

    public String build() {
        return builder.build().toString();
    }
}
