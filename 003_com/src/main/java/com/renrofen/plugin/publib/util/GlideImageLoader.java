/*
 * Loads images through Glide (GlideApp) into an ImageView, or hands them to a LoadCallback when
 * there is no view, as either a Drawable (loadImage) or a Bitmap (loadBitmap). The three
 * argument-list overloads pack their arguments into an IImageLoader.Builder and forward to those
 * two methods. Each load first checks that the owning Activity or Fragment is still usable and
 * resolves a Context. It then swaps placeholder and error ids for low-memory variants and builds a
 * request with priority, cache, placeholder and transformation options. loadImage stores the
 * source in the view's tag under R.id.glide_load_id to skip repeat loads, and clear(), a null
 * source or a failure resets it. The other methods forward pause, resume, clear and memory
 * trimming to Glide.
 */
package com.renrofen.plugin.publib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.a.a.a.a.a.a_2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.IImageLoader;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.publib.GlideApp;
import com.renrofen.plugin.publib.GlideRequests;
import com.renrofen.plugin.publib.R;

/**
 * 文件描述:图片加载器
 */
@NBSInstrumented
public class GlideImageLoader implements IImageLoader {

    /**
     * Used when a builder reports a corner radius of 0, and passed directly by the three
     * convenience overloads; RoundedCorners takes it in pixels.
     */
    private static final int DEFAULT_CORNER_RADIO = 4;
    private MultiTransformation<Bitmap> multiTransformation;

    /**
     * A support Fragment yields its own Context, which is null while detached. An Activity yields
     * its application Context, any other Context is returned as is, and any other object, or an
     * exception, gives null. Later calls pass mContext back in, so an Activity obtained from a
     * Fragment becomes its application Context there.
     */
    private Context getContext(Object context) {
        Context ctx = null;
        try {
            if (context == null) {
                return null;
            } else if (context instanceof Fragment) {
                return ((Fragment) context).getContext();
            } else if (context instanceof Activity) {
                return ((Activity) context).getApplicationContext();
            } else if (context instanceof Context) {
                return (Context) context;
            }

        } catch (Exception e) {
            a_2.a(e);
        }

        return ctx;
    }

    /**
     * On low-memory devices this swaps a drawable for a "_low" variant of the same name, e.g.
     * "pkg:drawable/bg_home" becomes "bg_home_low", looked up in the com.renrofen.plugin.usercenter
     * package. If no such resource exists (id 0) or the lookup throws, the original id is kept.
     * Ids of 0 or less are returned unchanged.
     */
    private int getDrawableId(Context context, int drawableId) {
        int currentDrawableId = drawableId;
        if (SystemUtils.isLowMemDevice() && drawableId > 0) {
            try {
                String resName = context.getResources().getResourceName(drawableId);
                String[] names = resName.split(":");
                resName = resName.split("/")[1] + "_low";
                Log.d("GlideImageLoader", " resName=" + resName);
                int id = context.getResources().getIdentifier(resName, "drawable", "com.renrofen.plugin.usercenter");

                if (id > 0) {
                    currentDrawableId = id;
                }
            } catch (Exception e) {
                a_2.a(e);
            }

        }
        return currentDrawableId;
    }

    /**
     * Drawable load path. Steps run in order: skip a repeat source, stop if the owner is destroyed
     * or detached, resolve the placeholder and error ids, handle a null or negative source, then
     * build and start the request. Any exception during setup lands in the final catch.
     */
    @Override
    public void loadImage(final IImageLoader.Builder<Drawable> builder) {
        try {
            // The scale type is applied before the repeat check, so even a skipped call updates
            // the view's scale type.
            if (builder.imageView != null) {
                //设置imageView的 scaleType
                builder.imageView.setScaleType(builder.getScaleType());
                Object imageTag = builder.imageView.getTag(R.id.glide_load_id);
                // The match is by reference (==), so an equal but separate String still reloads.
                // The tag is only set further down for a non-null source, and clear(), a null
                // source or a failed load resets it, so such a view loads again.
                if (imageTag == builder.getSource()) {
                    //加载来源一样
                    return;
                }
            }
            final Object context = builder.getContext();
            boolean lowDevice = SystemUtils.isLowMemDevice();

            //1，Context 有效性检查
            Object source = builder.getSource();

            Log.e("GlideImageLoader", "loadDrawable = " + source);
            // assertActivityDestroyed only reports destruction on API 17 and above; on older
            // versions a destroyed Activity passes this check.
            if (context instanceof Activity) {

                if (assertActivityDestroyed((Activity) context)) {
                    return;
                }

            } else if (context instanceof Fragment) {
                // getActivity() returns null while the Fragment is not attached, which ends the
                // load with no callback.
                FragmentActivity activity = ((Fragment) context).getActivity();
                if (activity == null || assertActivityDestroyed(activity)) {
                    //Context 无效，直接取消加载
                    return;
                }
            }

            // Returning here also skips the callback, for example when the context object is of an
            // unsupported type.
            Context mContext = getContext(context);

            if (mContext == null) {
                return;
            }


            GlideRequests glideRequests = GlideApp.with(mContext);
            //2. 占位图有效性检查
            final int currentPlaceHolder = builder.getPlaceHolder();
            // Both holder ids go through getDrawableId, so low-memory devices get the "_low"
            // variant; an id of 0 or less means no holder and disables the matching step below.
            final int placeHolderId = getDrawableId(mContext, currentPlaceHolder);

            //3. 占位failedHolder有效性检查
            final int currentFailHolder = builder.getErrorHolder();
            final int failedHolderId = getDrawableId(mContext, currentFailHolder);


            //4 圆角处理
            final boolean isHasCorner = builder.isHasCorner();
            int cornerRadio = builder.getCornerRadio();
            // For example, a builder radius of 0 becomes 4, while 10 stays 10; negative values
            // pass through unchanged.
            if (cornerRadio == 0) {
                cornerRadio = DEFAULT_CORNER_RADIO;
            }

            final LoadCallback<Drawable> callback = builder.callback;
            final ImageView imageView = builder.imageView;

            // Only 0 maps to LOW; any other value, including negatives, maps to HIGH.
            final Priority priority = builder.getPriority() == 0 ? Priority.LOW : Priority.HIGH;

            // On low-memory devices Glide's memory cache is bypassed for this request, so decoded
            // results are not kept in RAM for reuse.
            final boolean skipMemoryCache = SystemUtils.isLowMemDevice();

            //加载的 资源为空的情况
            if (source == null) {
                // Clearing the tag keeps a later call with any source from being taken as a
                // repeat.
                if (imageView != null) {
                    imageView.setTag(R.id.glide_load_id, null);
                }

                // With no placeholder, nothing happens: the view keeps its current image and the
                // callback is not called. With a view, the placeholder goes through Glide so it
                // replaces any request already bound to that view; without one, the callback gets
                // the drawable directly.
                if (placeHolderId > 0) {
                    Drawable placeDrawable = ContextCompat.getDrawable(getContext(mContext), placeHolderId);
                    if (imageView != null) {
                        glideRequests.load(placeDrawable)
                                .priority(priority)
                                .skipMemoryCache(skipMemoryCache)
                                .into(imageView);
                    } else if (callback != null) {
                        callback.onSuccess(placeDrawable);
                    }

                }

            } else {
                if (imageView != null) {
                    // The tag is set before the request starts, so a second call with the same
                    // source object while the first is still loading is skipped too.
                    imageView.setTag(R.id.glide_load_id, source);
                }

                // An Integer source counts as a resource id. A negative id shows only the
                // placeholder and returns with no callback, leaving the tag set. Any other id is
                // resolved to a Drawable here, and the Drawable becomes the Glide model; an id of
                // 0 is not negative, so it reaches getDrawable, and a lookup failure goes to the
                // outer catch.
                RequestBuilder<Drawable> requestBuilder = null;
                //针对source 为 Integer 类型的处理问题
                if (source instanceof Integer) {

                    //source 为Integer类型时要特殊处理。
                    int intRes = (int) source;
                    //-1 的情况下按照
                    if (intRes < 0) {
                        if (placeHolderId > 0 && imageView != null) {
                            glideRequests.load(placeHolderId)
                                    .priority(priority)
                                    .skipMemoryCache(skipMemoryCache)
                                    .into(imageView);
                        }
                        return;
                    } else {
                        Drawable tmp = ContextCompat.getDrawable(getContext(mContext), intRes);
                        requestBuilder = glideRequests.asDrawable().load(tmp)
                                .priority(priority)
                                .skipMemoryCache(skipMemoryCache);
                    }
                } else {
                    // Any other model, such as a URL string, File or Uri, is handed to Glide's
                    // load(Object), which resolves it with its registered loaders.
                    requestBuilder = glideRequests.asDrawable().load(source)
                            .priority(priority)
                            .skipMemoryCache(skipMemoryCache);
                }


                // PREFER_RGB_565 asks for 2 bytes per pixel instead of 4 for ARGB_8888, at the
                // cost of alpha where the decoder honours it.
                RequestOptions options = new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565);

                //设置占位图

                if (placeHolderId > 0) {
                    // The holder drawables are resolved now, not when Glide shows them, so a bad
                    // id throws here and reaches the catch block.
                    options = options.placeholder(ContextCompat.getDrawable(getContext(mContext), placeHolderId));
                }

                if (failedHolderId > 0) {
                    //设置失败错误占位图
                    options = options.error(ContextCompat.getDrawable(getContext(mContext), failedHolderId));


                }


                //6 是否圆角处理
                if (isHasCorner) {
                    // RoundedCorners runs first and CenterInside second, as transforms applies
                    // them in the order given.
                    options = options.transforms(new RoundedCorners(cornerRadio), new CenterInside());

                } else {
                    options = options.transforms(new CenterInside()).format(DecodeFormat.PREFER_RGB_565).dontTransform();


                }
                final int finalFailHolder = failedHolderId;
                // The listener runs before Glide updates the target. Returning false in both
                // callbacks leaves Glide's normal handling in place, so the error or loaded
                // drawable is still set on the target.
                requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Clearing the tag on failure lets the same source be retried.
                        if (imageView != null) {
                            imageView.setTag(R.id.glide_load_id, null);
                        }
                        if (callback != null) {
                            // The callback gets a freshly resolved error drawable, or null when no
                            // error holder was set.
                            Drawable failDrawable = null;
                            if (finalFailHolder > 0) {
                                failDrawable = ContextCompat.getDrawable(getContext(mContext), finalFailHolder);
                            }
                            callback.onFailed(failDrawable);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Only BitmapDrawable results are logged with their byte count and size;
                        // other drawable types go straight to the callback.
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if(bitmap != null ){
                                Log.e("GlideImageLoader", "size=" + bitmap.getByteCount()+" w="+bitmap.getWidth()+" h="+bitmap.getHeight());
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                        return false;
                    }
                });
                // Without a view, the empty SimpleTarget exists only to start the request, and the
                // result reaches the caller through the listener. Its default constructor asks for
                // Target.SIZE_ORIGINAL, so the image is decoded at full size.
                if (imageView == null) {
                    requestBuilder.apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                        }
                    });
                } else {
                    // into(imageView) sizes the request to the view's measured dimensions and
                    // cancels any earlier request on that view.
                    requestBuilder.apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            // The catch clears the tag so a retry is possible. It sets the raw error id directly,
            // without the low-memory swap and without Glide, and reports onFailed(null).
            a_2.a(e);
            if (builder.imageView != null) {
                builder.imageView.setTag(R.id.glide_load_id, null);
            }
            if (builder.imageView != null && builder.getErrorHolder() > 0) {
                builder.imageView.setImageResource(builder.getErrorHolder());
            }
            if (builder.callback != null) {
                builder.callback.onFailed(null);
            }
        }

    }


    /**
     * Bitmap counterpart of loadImage. It always forces FIT_XY and never reads or writes the view
     * tag, so repeat sources reload. On low-memory devices it drops transformations and animation,
     * and its failure callback always receives null.
     */
    @Override
    public void loadBitmap(final Builder<Bitmap> builder) {
        try {

            if (builder.imageView != null) {
                // The scale type is fixed to FIT_XY whatever the builder asks for.
                builder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            final boolean lowDevices = SystemUtils.isLowMemDevice();
            Object source = builder.getSource();

            Log.e("GlideImageLoader", "loadBitmap = " + source);
            final Object context = builder.getContext();
            if (context instanceof Activity) {

                if (assertActivityDestroyed((Activity) context)) {
                    return;
                }

            } else if (context instanceof Fragment) {
                FragmentActivity activity = ((Fragment) context).getActivity();
                if (activity == null || assertActivityDestroyed(activity)) {
                    //Context 无效，直接取消加载
                    return;
                }
            }
            Context mContext = getContext(context);
            if (mContext == null) {
                return;
            }

            GlideRequests glideRequests = GlideApp.with(mContext);

            final boolean skipMemoryCache = SystemUtils.isLowMemDevice();

            final Priority priority = builder.getPriority() == 0 ? Priority.LOW : Priority.HIGH;

            //设置占位图
            final int currentPlaceHolder = builder.getPlaceHolder();
            final int placeHolderId = getDrawableId(mContext, currentPlaceHolder);

            //设置失败错误占位图
            final int currentErrorHolder = builder.getErrorHolder();
            final int errorHolderId = getDrawableId(mContext, currentErrorHolder);

            //是否圆角处理
            final boolean isHasCorner = builder.isHasCorner();
            int cornerRadio = builder.getCornerRadio();
            if (cornerRadio == 0) {
                cornerRadio = DEFAULT_CORNER_RADIO;
            }

            final LoadCallback<Bitmap> callback = builder.callback;
            final ImageView imageView = builder.imageView;

            //加载的 资源为空的情况
            if (source == null) {
                // With no view and a placeholder set, the placeholder is decoded to a Bitmap on
                // the calling thread via decodeResource and handed to the callback.
                if (placeHolderId > 0) {
                    if (imageView != null) {

                        Drawable placeHolderDrawable = ContextCompat.getDrawable(getContext(mContext), placeHolderId);
                        glideRequests.load(placeHolderDrawable)
                                .priority(priority)
                                .skipMemoryCache(skipMemoryCache)
                                .into(imageView);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), placeHolderId));
                        }
                    }

                }

            } else {
                RequestBuilder<Bitmap> requestBuilder = null;
                //针对source 为 Integer 类型的处理问题
                if (source instanceof Integer) {
                    //source 为Integer类型时要特殊处理。
                    int intRes = (int) source;
                    //-1 的情况下按照
                    if (intRes < 0) {
                        // As in loadImage, a negative Integer source shows only the placeholder
                        // and returns without a callback.
                        if (placeHolderId > 0 && imageView != null) {
                            glideRequests.load(placeHolderId)
                                    .priority(priority)
                                    .skipMemoryCache(skipMemoryCache)
                                    .into(imageView);
                        }
                        return;
                    } else {
                        Drawable tmp = ContextCompat.getDrawable(getContext(mContext), intRes);
                        // The resource is first resolved to a Drawable; asBitmap() then makes
                        // Glide deliver it as a Bitmap.
                        requestBuilder = glideRequests.asBitmap().load(tmp)
                                .priority(priority)
                                .skipMemoryCache(skipMemoryCache);
                    }
                } else {
                    requestBuilder = glideRequests.asBitmap()
                            .load(source)
                            .priority(priority)
                            .skipMemoryCache(skipMemoryCache);
                }

                // Unlike loadImage, these options start without a preferred decode format.
                RequestOptions options = new RequestOptions();

                //设置占位图

                if (placeHolderId > 0) {
                    options = options.placeholder(ContextCompat.getDrawable(getContext(mContext), placeHolderId));
                }

                if (errorHolderId > 0) {
                    //设置失败错误占位图
                    options = options.error(ContextCompat.getDrawable(getContext(mContext), errorHolderId));


                }
                Log.d("GlideImageLoader", "isCorner=" + isHasCorner + " lowDevice=" + lowDevices);
                //6 是否圆角处理
                if (lowDevices) {
                    //低内存设备，跳过变换
                    options = options.dontTransform();
                } else {
                    if (isHasCorner) {
                        options = options.transforms(new RoundedCorners(cornerRadio), new CenterInside());

                    } else {
                        options = options.transforms(new CenterInside()).format(DecodeFormat.PREFER_RGB_565).dontTransform();

                    }
                }

                // skipMemoryCache is the same low-memory flag, so dontAnimate applies to exactly
                // the devices that skip transformations.
                if (skipMemoryCache) {
                    options = options.dontAnimate();
                }

                // Both listener methods return false, so Glide still sets the loaded bitmap or
                // error drawable on the target.
                requestBuilder = requestBuilder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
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

                if (imageView == null) {
                    // As in loadImage, this target only drives the request at original size;
                    // results arrive through the listener.
                    requestBuilder.apply(options).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
                } else {
                    requestBuilder.apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            // No tag is reset here because this path never sets one; the raw error id is applied
            // without the low-memory swap.
            a_2.a(e);
            if (builder.imageView != null && builder.getErrorHolder() > 0) {
                builder.imageView.setImageResource(builder.getErrorHolder());
            }
            if (builder.callback != null) {
                builder.callback.onFailed(null);
            }
        }
    }


    /**
     * Requests of this context's request manager stay paused until resumeRequests is called with
     * the same context.
     */
    @Override
    public void pauseRequests(Context context) {
        Log.e("AppGlideUtil", "host AppGlideUtil pauseRequests");
        GlideApp.with(context).pauseRequests();
    }


    @Override
    public void resumeRequests(@NonNull Context context) {
        Log.e("AppGlideUtil", "host AppGlideUtil resumeRequests");
        GlideApp.with(context).resumeRequests();
    }

    /**
     * A null view is ignored. Resetting the tag first keeps the next loadImage with the same
     * source from being skipped; Glide then cancels the view's request and releases its resources.
     */
    @Override
    public void clear(@NonNull Context context, ImageView imageView) {
        if (imageView != null) {
            Log.e("AppGlideUtil", "host AppGlideUtil clear = " + imageView);
            imageView.setTag(R.id.glide_load_id, null);
            GlideApp.with(context).clear(imageView);
        }
    }

    /**
     * Glide requires clearMemory to be called on the main thread.
     */
    @Override
    public void clearMemory(@NonNull Context context) {
        GlideApp.get(context).clearMemory();
    }

    /**
     * level is an Android trim level, such as the ones delivered to onTrimMemory, passed through
     * unchanged.
     */
    @Override
    public void trimMemory(@NonNull Context context, int level) {
        GlideApp.get(context).trimMemory(level);
    }

    /**
     * Unlike loadDrawable, the given context is used as is even when a view is present, and the
     * radius is fixed to DEFAULT_CORNER_RADIO.
     */
    @Override
    public void loadResDrawable(@Nullable ImageView imageView, @NonNull Context context, int res, int placeholder, int errorHolder, boolean isCorner, @Nullable LoadCallback<Drawable> callback) {
        loadImage(new IImageLoader.Builder<Drawable>(context, imageView, res)
                .setPlaceHolder(placeholder)
                .setErrorHolder(errorHolder)
                .setHasCorner(isCorner)
                .setCornerRadio(DEFAULT_CORNER_RADIO)
                .setCallback(callback));
    }

    /**
     * The view's context is preferred over the argument, so the destroyed check sees the view's
     * Activity when its context is one; a wrapped context skips that check and is used as a plain
     * Context.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void loadDrawable(@Nullable ImageView imageView, @NonNull Context context, @NonNull Object res, int placeholder, int errorHolder, boolean isCorner, @Nullable LoadCallback<Drawable> callback) {
        Context tmpContext = context;
        if (imageView != null) {
            tmpContext = imageView.getContext();
        }
        loadImage(new IImageLoader.Builder<Drawable>(tmpContext, imageView, res)
                .setPlaceHolder(placeholder)
                .setErrorHolder(errorHolder)
                .setHasCorner(isCorner)
                .setCornerRadio(DEFAULT_CORNER_RADIO)
                .setCallback(callback));
    }


    /**
     * Same context choice as loadDrawable, forwarded to the Builder-based loadBitmap with the
     * default corner radius.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void loadBitmap(@Nullable ImageView imageView, @NonNull Context context, @NonNull Object res, @Nullable int placeholder, @Nullable int errorHolder, boolean isCorner, @Nullable LoadCallback<Bitmap> callback) {

        Context tmpContext = context;
        if (imageView != null) {
            tmpContext = imageView.getContext();
        }
        loadBitmap(new Builder<Bitmap>(tmpContext, imageView, res)
                .setPlaceHolder(placeholder)
                .setErrorHolder(errorHolder)
                .setHasCorner(isCorner)
                .setCornerRadio(DEFAULT_CORNER_RADIO).setCallback(callback));
    }

    /**
     *  检查activity 的状态
     * @param activity
     * @return 返回true activity 无效，false activity 有效
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean assertActivityDestroyed(@NonNull Activity activity) {
        //android 4.2 以上判断
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

}
