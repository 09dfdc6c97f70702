/* The carousel's network image view of com.tencent.ktsdk.rotate.widget (missing from the repo), written from its
 * caller ChannelListAdapter: shows the image of a url, from the loader's memory cache when it holds it, else
 * fetched (Glide). */
package com.tencent.ktsdk.rotate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;

public class TVImageView extends ImageView {

    public TVImageView(Context context) {
        super(context);
    }

    public TVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        Bitmap cached = imageLoader != null && imageLoader.getCache() != null
                ? imageLoader.getCache().getBitmap(url) : null;
        if (cached != null) {
            setImageBitmap(cached);
        } else {
            Glide.with(getContext().getApplicationContext()).load(url).into(this);
        }
    }
}
