/*
 * Loads images through Glide for a RePlugin plugin. Each method looks up the plugin's Context by
 * name and sends pause, resume, clear or load calls to Glide for that context. Both load methods
 * follow the same steps. Placeholder and error icons given as a name or an int are turned into
 * resource ids, and an int source id of zero or less shows only the placeholder. Otherwise the
 * options are built, and the result goes to the callback or, when there is no callback, into the
 * ImageView.
 */
package com.renrofen.host.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.renrofen.libs.callback.LoadCallback;
import com.qihoo360.replugin.RePlugin;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class AppGlideUtil {
    /**
     * The rounded-corner plus center-inside transformation is built on the first loadBitmap call
     * and reused by later rounded bitmap loads.
     */
    private static MultiTransformation<Bitmap> multiTransformation;

    /**
     * Pauses Glide requests for the plugin's context until resumeRequests is called with the same
     * plugin name.
     */
    public static void pauseRequests(@NonNull String pluginName){
        Context context = RePlugin.fetchContext(pluginName);
        Log.e("AppGlideUtil","host AppGlideUtil pauseRequests");
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequests(@NonNull String pluginName){
        Context context = RePlugin.fetchContext(pluginName);
        Log.e("AppGlideUtil","host AppGlideUtil resumeRequests");
        Glide.with(context).resumeRequests();
    }


    /**
     * A null view is ignored. Otherwise Glide cancels any pending load for the view and releases
     * what it was showing.
     */
    public static void clear(@NonNull String pluginName, ImageView imageView) {
        if (imageView != null) {
            Context context = RePlugin.fetchContext(pluginName);
            Log.e("AppGlideUtil","host AppGlideUtil clear = " + imageView);
            Glide.with(context).clear(imageView);
        }
    }

    /**
     * url is either an Integer resource id or any other source Glide can load, such as a String.
     * Each icon argument may be a String resource name looked up in the plugin, an Integer id, or
     * null. Any other type counts as no icon.
     */
    public static void loadDrawable(@Nullable ImageView imageView, @NonNull String pluginName, @NonNull Object url, @Nullable Object placeHolderIconID, @Nullable Object errorIconIconID, boolean asRound, @Nullable final LoadCallback<Drawable> loadCallback) {

        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Log.e("AppGlideUtil","host AppGlideUtil loadDrawable = " + url);
        Context context = RePlugin.fetchContext(pluginName);

        // 0 means no icon. A null or empty name keeps it at 0, so no placeholder option is added
        // below.
        int placeIconId = 0;
        if (placeHolderIconID instanceof String) {
            String tempIconID = (String) placeHolderIconID;
            if (!TextUtils.isEmpty(tempIconID)) {
                placeIconId = RePlugin.fetchResourceIdByName(pluginName, tempIconID);
            }
        } else if (placeHolderIconID instanceof Integer) {
            placeIconId = (int) placeHolderIconID;
        }

        int errorIconId = 0;
        if (errorIconIconID instanceof String) {
            String tempIconID = (String) errorIconIconID;
            if (!TextUtils.isEmpty(tempIconID)) {
                errorIconId = RePlugin.fetchResourceIdByName(pluginName, tempIconID);
            }
        } else if (errorIconIconID instanceof Integer) {
            errorIconId = (int) errorIconIconID;
        }

        RequestBuilder<Drawable> drawableGlideRequest;
        if (url instanceof Integer) {
            int iconId = (int) url;
            // For example, url 0 with a positive placeholder id and a view loads only the
            // placeholder. Without a view, nothing is requested at all.
            if (iconId <= 0) {
                // 无效资源ID，只显示占位图
                if (placeIconId > 0 && imageView != null) {
                    Glide.with(context).load(placeIconId).into(imageView);
                }
                return;
            } else {
                // The drawable is read from the plugin context first, and the Drawable object is
                // handed to Glide. loadBitmap passes the int id instead.
                Drawable iconDrawable = ContextCompat.getDrawable(context, iconId);
                drawableGlideRequest = Glide.with(context).asDrawable().load(iconDrawable);
            }
        } else {
            drawableGlideRequest = Glide.with(context).asDrawable().load(url);
        }

        RequestOptions requestOptions = new RequestOptions();

        // Placeholder and error drawables are read from the plugin's context, so the ids must
        // resolve there.
        if (placeIconId > 0) {
            requestOptions = requestOptions.placeholder(ContextCompat.getDrawable(context, placeIconId));
        }
        if (errorIconId > 0) {
            requestOptions = requestOptions.error(ContextCompat.getDrawable(context, errorIconId));
        }

        // Rounded mode combines 5-pixel rounded corners with center-inside scaling, and builds a
        // new transformation on each call. Otherwise only CenterInside is applied.
        if(asRound){
            requestOptions = requestOptions.transform(new MultiTransformation<>(new RoundedCorners(5), new CenterInside()));
        } else {
            requestOptions = requestOptions.transforms(new CenterInside());
        }

        // A callback takes priority. The result goes to a SimpleTarget rather than the view, so a
        // view passed with a callback only gets FIT_XY. With neither a callback nor a view,
        // nothing is loaded.
        if (loadCallback != null) {
            drawableGlideRequest.apply(requestOptions).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    loadCallback.onSuccess(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The callback receives the error drawable Glide supplies, which may be null.
                    loadCallback.onFailed(errorDrawable);
                }
            });
        } else if (imageView != null) {
            drawableGlideRequest.apply(requestOptions).into(imageView);
        }
    }


    /**
     * Same steps as loadDrawable, but the image is decoded to a Bitmap.
     */
    public static void loadBitmap(@Nullable ImageView imageView, @NonNull String pluginName, @NonNull Object url, @Nullable Object placeHolderIconID, @Nullable Object errorIconIconID, boolean asRound, @Nullable final LoadCallback<Bitmap> loadCallback) {

        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Log.e("AppGlideUtil","host AppGlideUtil loadBitmap = " + url);
        Context context = RePlugin.fetchContext(pluginName);

        int placeIconId = 0;
        if (placeHolderIconID instanceof String) {
            String tempIconID = (String) placeHolderIconID;
            if (!TextUtils.isEmpty(tempIconID)) {
                placeIconId = RePlugin.fetchResourceIdByName(pluginName, tempIconID);
            }
        } else if (placeHolderIconID instanceof Integer) {
            placeIconId = (int) placeHolderIconID;
        }

        int errorIconId = 0;
        if (errorIconIconID instanceof String) {
            String tempIconID = (String) errorIconIconID;
            if (!TextUtils.isEmpty(tempIconID)) {
                errorIconId = RePlugin.fetchResourceIdByName(pluginName, tempIconID);
            }
        } else if (errorIconIconID instanceof Integer) {
            errorIconId = (int) errorIconIconID;
        }

        // The transformation is built once and then shared by every later rounded load.
        if(multiTransformation == null) {
            multiTransformation = new MultiTransformation<>(new RoundedCorners(5), new CenterInside());
        }

        RequestBuilder<Bitmap> glideRequest;
        if (url instanceof Integer) {
            int iconId = (int) url;
            if (iconId <= 0) {
                // 无效资源ID，只显示占位图
                if (placeIconId > 0 && imageView != null) {
                    Glide.with(context).load(placeIconId).into(imageView);
                }
                return;
            } else {
                // The int id goes straight to Glide, which resolves it against the plugin context.
                glideRequest = Glide.with(context).asBitmap().load(iconId);
            }
        } else {
            glideRequest = Glide.with(context).asBitmap().load(url);
        }

        RequestOptions requestOptions = new RequestOptions();

        if (placeIconId > 0) {
            requestOptions = requestOptions.placeholder(ContextCompat.getDrawable(context, placeIconId));
        }
        if (errorIconId > 0) {
            requestOptions = requestOptions.error(ContextCompat.getDrawable(context, errorIconId));
        }

        if(asRound){
            requestOptions = requestOptions.transform(multiTransformation);
        } else {
            requestOptions = requestOptions.transforms(new CenterInside());
        }

        if (loadCallback != null) {
            glideRequest.apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    loadCallback.onSuccess(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // Unlike loadDrawable, the failure callback always receives null here.
                    loadCallback.onFailed(null);
                }
            });
        } else if (imageView != null) {
            glideRequest.apply(requestOptions).into(imageView);
        }
    }



}
