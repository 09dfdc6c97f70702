package tv.newtv.weexlibrary.extend;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loader handed to the Weex engine at init: loads a page's image URLs into their views
 * with Glide.
 */
public class ImageAdapter {

    public void setImage(String url, ImageView view) {
        if (view == null) return;
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        // Protocol-relative URLs ("//host/a.png") are loaded over http.
        String fullUrl = url.startsWith("//") ? "http:" + url : url;
        Glide.with(view.getContext()).load(fullUrl).into(view);
    }
}
