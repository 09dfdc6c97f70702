package com.ximalaya.tv.sdk.helper.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * The SDK's image loading: with(context).load(url), its placeholder and error images, into a view;
 * the request is Glide's.
 */
public class ImageLoader2 {

    private final Context context;
    private String url;
    private int placeholder;
    private int error;

    private ImageLoader2(Context context) {
        this.context = context;
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public ImageLoader2 load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader2 placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public ImageLoader2 error(int resId) {
        this.error = resId;
        return this;
    }

    public void into(ImageView view) {
        if (view == null) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        request.into(view);
    }
}
