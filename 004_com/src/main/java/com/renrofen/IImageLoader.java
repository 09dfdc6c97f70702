/*
 * Image-loading abstraction. Callers either pass the view, context, source, placeholders and
 * callback directly, or fill a Builder and hand it to loadBitmap or loadImage. The Builder holds
 * exactly one lifecycle owner, chosen by its constructor: a Context, an Activity, a framework
 * Fragment or a support Fragment. It also holds the target view, the source and the display
 * options. The remaining methods pause or resume requests, clear a view, and clear or trim memory
 * for a Context.
 */
package com.renrofen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.renrofen.libs.callback.LoadCallback;

public interface IImageLoader {

    void loadBitmap(@Nullable ImageView view,
                    @NonNull Context context,
                    @NonNull Object source,
                    @Nullable int placeHolder,
                    @Nullable int errorHolder,
                    boolean useCross,
                    @Nullable LoadCallback<Bitmap> callback
    );

    void loadBitmap(Builder<Bitmap> builder);

    void loadDrawable(@Nullable ImageView view,
                      @NonNull Context context,
                      @NonNull Object source,
                      int placeHolder,
                      int errorHolder,
                      boolean useCross,
                      @Nullable LoadCallback<Drawable> callback);

    void loadResDrawable(@Nullable ImageView view,
                         @NonNull Context context,
                         int source,
                         int placeHolder,
                         int errorHolder,
                         boolean useCross,
                         @Nullable LoadCallback<Drawable> callback);

    void loadImage(Builder<Drawable> builder);

    void resumeRequests(@NonNull Context context);

    void pauseRequests(Context context);

    void clear(@NonNull Context context, ImageView imageView);

    void clearMemory(@NonNull Context context);

    void trimMemory(@NonNull Context context, int arg);

    /**
     * Mutable holder for one load request. Setters return this so calls chain, and nothing is
     * checked here; validation is left to the loader that reads it.
     */
    class Builder<T> {

        /**
         * Defaults to PRIORITY_LOW because both are 0.
         */
        private int mPriority = 0;
        public static final int PRIORITY_LOW = 0;
        public static final int PRIORITY_HIGH = 1;

        /**
         * Stays FIT_XY unless setScaleType replaces it.
         */
        private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

        /**
         * Returns the first non-null owner in the order Context, Activity, framework Fragment,
         * support Fragment. Each constructor sets only one of these, so the result is the owner
         * passed in, or null if that argument was null. The return type is Object because a
         * Fragment is not a Context.
         */
        public Object getContext() {
            if (null != context) {
                return context;
            } else if (null != activity) {
                return activity;
            } else if (null != fragment) {
                return fragment;
            } else if (null != v4Fragment) {
                return v4Fragment;
            }
            return null;
        }

        private Context context;

        private Activity activity;

        private Fragment fragment;

        private android.support.v4.app.Fragment v4Fragment;

        public Builder<T> setPlaceHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder<T> setPriority(int priority) {
            this.mPriority = priority;
            return this;
        }

        public Builder<T> setErrorHolder(int errorHolder) {
            this.errorHolder = errorHolder;
            return this;
        }

        /**
         * The radius is stored apart from hasCorner; setting one leaves the other unchanged.
         */
        public Builder<T> setCornerRadio(int cornerRadio) {
            this.cornerRadio = cornerRadio;
            return this;
        }

        public Builder<T> setHasCorner(boolean hasCorner) {
            this.hasCorner = hasCorner;
            return this;
        }

        public Builder<T> setCallback(LoadCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * placeHolder, errorHolder and cornerRadio default to 0, and hasCorner defaults to false,
         * until their setters are called.
         */
        private int placeHolder;

        private int errorHolder;

        private int cornerRadio;

        private boolean hasCorner;

        /**
         * Typed by T, so a Builder<Bitmap> accepts only a LoadCallback<Bitmap>.
         */
        public LoadCallback<T> callback;
        /**
         * Image   source
         */
        private Object mSource;


        @Nullable
        public ImageView imageView;

        /**
         * Each constructor sets only its own owner type and leaves the other three null, which
         * getContext relies on.
         */
        public Builder(Context context, @Nullable ImageView view, Object source) {
            this.context = context;
            imageView = view;
            mSource = source;
        }

        public Builder(Activity activity, @Nullable ImageView view, Object source) {
            this.activity = activity;
            imageView = view;
            mSource = source;
        }

        public Builder(Fragment fragment, @Nullable ImageView view, Object source) {
            this.fragment = fragment;
            imageView = view;
            mSource = source;
        }

        public Builder(android.support.v4.app.Fragment fragment, @Nullable ImageView view, Object source) {
            this.v4Fragment = fragment;
            imageView = view;
            mSource = source;
        }

        public int getPlaceHolder() {
            return placeHolder;
        }

        public int getErrorHolder() {
            return errorHolder;
        }

        public int getCornerRadio() {
            return cornerRadio;
        }

        public boolean isHasCorner() {
            return hasCorner;
        }

        public Builder<T> setScaleType(ImageView.ScaleType type) {
            scaleType = type;
            return this;
        }

        public int getPriority() {
            return mPriority;
        }

        public ImageView.ScaleType getScaleType() {
            return scaleType;
        }

        public Object getSource() {
            return mSource;
        }
    }
}
