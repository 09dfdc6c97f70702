/*
 * Loads images through Glide for IImageLoader callers, as a Drawable (loadImage) or a Bitmap
 * (loadBitmap), into an ImageView or, with no view, reporting through the builder's LoadCallback.
 * Both loads skip work when the calling Activity or Fragment host is gone, then switch to the
 * application context and map placeholder and error ids to "_low" variants on low-memory devices.
 * A null or negative-integer source shows only the placeholder; any other source gets an RGB_565,
 * CenterInside request with a listener. loadImage keeps the current source as a view tag that
 * clear() resets; the remaining methods forward to Glide on the application context.
 */
package com.renrofen.cboxtv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.imageloader.IImageLoader;

import tv.newtv.cboxtv.MainPageApplication;

@NBSInstrumented
public class GlideImageLoader implements IImageLoader {
    private static final String TAG = "GlideImageLoader";
    private static final int DEFAULT_CORNER_RADIO = 4;

    private MultiTransformation<Bitmap> multiTransformation;

    /**
     * The argument is ignored, so every Glide request and resource lookup here uses the
     * application context and is not tied to any Activity lifecycle.
     */
    private Context getContext(Object context) {
        return MainPageApplication.getContext();
    }

    /**
     * On low-memory devices swaps a drawable id for a sibling named with a "_low" suffix when one
     * exists; otherwise, or on any lookup error, returns the id unchanged.
     */
    private int getDrawableId(Context context, int id) {
        if (SystemUtils.isLowMemDevice() && id > 0) {
            try {
                String resName = context.getResources().getResourceName(id);
                String packageName;
                String resType;

                // For a resource name like "pkg:drawable/poster" this yields "pkg" and "poster",
                // so "poster_low" is looked up as a drawable in "pkg" whatever the original type
                // was.
                packageName = resName.split(":")[0];
                resType = resName.split("/")[1];
                resType = resType + "_low";
                Log.d(TAG, " resName=" + resType);
                int temp =  context.getResources().getIdentifier(
                        resType,
                        "drawable",
                        packageName
                );
                // getIdentifier returns 0 when no such resource exists, so only a real match
                // replaces the id.
                if (temp > 0) {
                    return temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    @Override
    public void loadImage(IImageLoader.Builder<Drawable> loader) {
        try {
            if (loader.imageView != null) {
                loader.imageView.setScaleType(loader.getScaleType());
                // The check uses reference equality, not equals(). Only the same source object
                // already tagged on the view skips the reload, including while that load is still
                // running. A null source, a failed load or clear() resets the tag, so such a view
                // loads again.
                if (loader.imageView.getTag(tv.newtv.plugin.mainpage.R.id.glide_load_id) == loader.getSource()) {
                    return;
                }
            }
            SystemUtils.isLowMemDevice();
            Object source = loader.getSource();
                Log.e(TAG, "loadDrawable = " + source);

            Context context = loader.getContext();
            // The host check uses the caller's context before it is replaced; a destroyed Activity
            // or a Fragment without an Activity ends the call silently, with no callback.
            if (context instanceof Activity) {
                if (assertActivityDestroyed((Activity) context)) {
                    return;
                }
            } else if ((Object) context instanceof Fragment) {
                FragmentActivity activity = ((Fragment) (Object) context).getActivity();
                if (activity == null) {
                    return;
                }
                if (assertActivityDestroyed(activity)) {
                    return;
                }
            }
            // From here the application context stands in for the caller's, so the request
            // survives the caller's screen.
            context = getContext(context);
            if (context == null) {
                return;
            }

            RequestManager requests = Glide.with(context);
            int placeHolder = getDrawableId(context, loader.getPlaceHolder());
            int errorHolder = getDrawableId(context, loader.getErrorHolder());
            loader.isHasCorner();
            loader.getCornerRadio();

            final LoadCallback callback = loader.callback;
            final ImageView imageView = loader.imageView;
            // Priority 0 maps to LOW; any other value, negative ones included, maps to HIGH.
            Priority priority = loader.getPriority() == 0 ? Priority.LOW : Priority.HIGH;

            // The tag is cleared so a later real source is never skipped by the check above. With
            // no placeholder, nothing is shown and the callback is not called.
            if (source == null) {//加载默认图片
                if (imageView != null) {
                    imageView.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, null);
                }
                if (placeHolder > 0) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(context), placeHolder);
                    if (imageView != null) {
                        requests.load(drawable).priority(priority).skipMemoryCache(false).into(imageView);
                    } else if (callback != null) {
                        callback.onSuccess(drawable);
                    }
                }
                return;
            }
            if (imageView != null) {
                // Tagging before the request starts lets a repeat call with the same source return
                // early while this load is still running.
                imageView.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, source);
            }
            RequestBuilder<Drawable> builder;
            // An Integer source is a resource id: it is resolved to a Drawable here,
            // synchronously, and that Drawable becomes the Glide model. A negative id draws only
            // the placeholder and never calls back.
            if (source instanceof Integer) {
                int resId = (int) source;
                if (resId < 0) {
                    //加载默认图片
                    if (placeHolder > 0 && imageView != null) {
                        requests.load(placeHolder).priority(priority).skipMemoryCache(false).into(imageView);
                    }
                    return;
                }
                Drawable drawable = ContextCompat.getDrawable(getContext(context), resId);
                builder = requests.asDrawable().load(drawable).priority(priority).skipMemoryCache(false);
            } else {
                builder = requests.asDrawable().load(source).priority(priority).skipMemoryCache(false);
            }
            // context is reassigned above, so this final copy is what the listener closure can
            // capture.
            final Context appContext = context;
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving decoded image
            // memory at the cost of alpha.
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            if (placeHolder > 0) {
                options = options.placeholder(ContextCompat.getDrawable(getContext(context), placeHolder));
            }
            if (errorHolder > 0) {
                options = options.error(ContextCompat.getDrawable(getContext(context), errorHolder));
            }
            // Cross-fading blends the placeholder into the loaded image; it is applied only when
            // the builder asks for it.
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
            if (loader.isUseCrossFade()) {
                builder = builder.transition(DrawableTransitionOptions.with(factory));
            }
            // CenterInside scales the image down to fit the target while keeping its aspect ratio
            // and never scales it up; transforms() replaces any earlier transformation.
            options = options.transforms(new CenterInside()).format(DecodeFormat.PREFER_RGB_565);
            // Both listener methods return false, so Glide still sets the error or result drawable
            // on the target; the callback is told in addition.
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Clearing the tag on failure means the same source is retried on the next
                    // call instead of being skipped.
                    if (imageView != null) {
                        imageView.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, null);
                    }
                    if (e != null) {
                        Log.d(TAG, "onLoadFailed: imageUrl:" + source + " e=" + e.getMessage());
                    } else {
                        Log.d(TAG, "onLoadFailed: imageUrl:" + source + " e=unknown reason");
                    }
                    if (callback != null) {
                        Drawable drawable = null;
                        // The callback's failure drawable is fetched fresh from the captured
                        // application context; without an error holder it is null.
                        if (errorHolder > 0) {
                            drawable = ContextCompat.getDrawable(getContext(appContext), errorHolder);
                        }
                        callback.onFailed(drawable);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // For a bitmap decoded as RGB_565, a 1920×1080 image logs size=1920*2*1080 =
                    // 4,147,200 bytes.
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        if (bitmap != null) {
                            Log.e(TAG, "size=" + bitmap.getByteCount() + " w=" + bitmap.getWidth() + " h=" + bitmap.getHeight());
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(resource);
                    }
                    return false;
                }
            });
            if (imageView != null) {
                builder.apply(options).into(imageView);
            } else {
                // With no view, this target does nothing itself; the caller sees the result only
                // through the listener above. The no-argument SimpleTarget requests the image at
                // its original size.
                builder.apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while building the request land here, not asynchronous load
            // failures. The view gets the error resource directly, bypassing Glide and the "_low"
            // swap, and the callback gets null.
            e.printStackTrace();
            if (loader.imageView != null) {
                loader.imageView.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, null);
            }
            if (loader.imageView != null && loader.getErrorHolder() > 0) {
                loader.imageView.setImageResource(loader.getErrorHolder());
            }
            if (loader.callback != null) {
                loader.callback.onFailed(null);
            }
        }
    }

    /**
     * Differs from loadImage: the view is always stretched with FIT_XY, no source tag is kept so
     * repeat calls always reload, there is no cross-fade, and failures always report a null
     * drawable.
     */
    @Override
    public void loadBitmap(IImageLoader.Builder<Bitmap> loader) {
        try {
            if (loader.imageView != null) {
                loader.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            boolean lowMemDevice = SystemUtils.isLowMemDevice();
            Object source = loader.getSource();
                Log.e(TAG, "loadBitmap = " + source);

            Context context = loader.getContext();
            if (context instanceof Activity) {
                if (assertActivityDestroyed((Activity) context)) {
                    return;
                }
            } else if ((Object) context instanceof Fragment) {
                FragmentActivity activity = ((Fragment) (Object) context).getActivity();
                if (activity == null) {
                    return;
                }
                if (assertActivityDestroyed(activity)) {
                    return;
                }
            }

            context = getContext(context);
            if (context == null) {
                return;
            }
            RequestManager requests = Glide.with(context);
            Priority priority = loader.getPriority() == 0 ? Priority.LOW : Priority.HIGH;

            int placeHolder = getDrawableId(context, loader.getPlaceHolder());
            int errorHolder =  getDrawableId(context, loader.getErrorHolder());
            boolean isCorner = loader.isHasCorner();
            loader.getCornerRadio();
            final LoadCallback callback = loader.callback;
            final ImageView imageView = loader.imageView;
            RequestBuilder<Bitmap> builder;
            // With a view, the placeholder is loaded as a Drawable request. Without one, it is
            // decoded synchronously into a Bitmap on the calling thread and handed straight to the
            // callback.
            if (source == null) {//加载默认图片
                if (placeHolder > 0) {
                    if (imageView != null) {
                        requests.load(ContextCompat.getDrawable(getContext(context), placeHolder)).priority(priority).skipMemoryCache(false).into(imageView);
                    } else if (callback != null) {
                        callback.onSuccess(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), placeHolder));
                    }
                }
                return;
            }
            // As in loadImage, a non-negative id is first resolved to a Drawable, which this
            // bitmap request then loads; a negative id only draws the placeholder.
            if (source instanceof Integer) {
                int resId = (int) source;
                if (resId < 0) {
                    //加载默认图片
                    if (placeHolder > 0 && imageView != null) {
                        requests.load(placeHolder).priority(priority).skipMemoryCache(false).into(imageView);
                    }
                    return;
                }
                Drawable drawable = ContextCompat.getDrawable(getContext(context), resId);
                builder = requests.asBitmap().load(drawable).priority(priority).skipMemoryCache(false);
            } else {
                builder = requests.asBitmap().load(source).priority(priority).skipMemoryCache(false);
            }

            RequestOptions options = new RequestOptions();
            if (placeHolder > 0) {
                options = options.placeholder(ContextCompat.getDrawable(getContext(context), placeHolder));
            }
            if (errorHolder > 0) {
                options = options.error(ContextCompat.getDrawable(getContext(context), errorHolder));
            }
            Log.d(TAG, "isCorner=" + isCorner + " lowDevice=" + lowMemDevice);
            options = options.transforms(new CenterInside()).format(DecodeFormat.PREFER_RGB_565);
            builder = builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Unlike loadImage, the failure callback never receives the error drawable,
                    // even when an error holder is set.
                    if (callback != null) {
                        callback.onFailed(null);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onSuccess(resource);
                    }
                    return false;
                }
            });
            if (imageView != null) {
                builder.apply(options).into(imageView);
            } else {
                // Without a view, the result reaches the caller only through the listener; this
                // target ignores it.
                builder.apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    }
                });
            }
        } catch (Exception e) {
            // Errors before the request is queued show the error resource directly and report a
            // null failure to the callback.
            e.printStackTrace();
            if (loader.imageView != null && loader.getErrorHolder() > 0) {
                loader.imageView.setImageResource(loader.getErrorHolder());
            }

            if (loader.callback != null) {
                loader.callback.onFailed(null);
            }
        }
    }

    /**
     * The argument is ignored; because every load here uses the application context, this pauses
     * all requests this class started.
     */
    @Override
    public void pauseRequests(Context context) {
        Log.e("AppGlideUtil", "host AppGlideUtil pauseRequests");
        Glide.with(MainPageApplication.getContext()).pauseRequests();
    }

    @Override
    public void resumeRequests(@NonNull Context context) {
        Log.e("AppGlideUtil", "host AppGlideUtil resumeRequests");
        Glide.with(MainPageApplication.getContext()).resumeRequests();
    }

    /**
     * Resetting the tag makes the next loadImage with the same source reload instead of returning
     * early; Glide's clear cancels any pending load and releases the view's resource.
     */
    @Override
    public void clear(@NonNull Context context, ImageView view) {
        if (view == null) {
            return;
        }
            Log.e("AppGlideUtil", "host AppGlideUtil clear = " + view);
        view.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, null);
        Glide.with(MainPageApplication.getContext()).clear(view);
    }

    /**
     * Glide's clearMemory must run on the main thread; it empties the memory cache and bitmap pool
     * built by GlideAppModule.
     */
    @Override
    public void clearMemory(@NonNull Context context) {
        Glide.get(MainPageApplication.getContext()).clearMemory();
    }

    /**
     * level is the ComponentCallbacks2 trim level; Glide shrinks its memory cache and pools
     * according to it.
     */
    @Override
    public void trimMemory(@NonNull Context context, int level) {
        Glide.get(MainPageApplication.getContext()).trimMemory(level);
    }

    /**
     * Activity.isDestroyed exists only from API 17, so on older systems this returns false and the
     * load goes ahead. A finishing but not yet destroyed Activity is not caught.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean assertActivityDestroyed(@NonNull Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed();
    }
}
