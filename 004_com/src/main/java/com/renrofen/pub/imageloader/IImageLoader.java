/*
 * Abstracts an image loader behind one interface. Callers fill a Builder with the source, target
 * view, placeholders, size, corner and GIF flags and a callback, then hand it to loadImage for a
 * Drawable or to loadBitmap for a Bitmap. The remaining methods clear a view's request, release
 * memory, and pause or resume requests per Context.
 */
package com.renrofen.pub.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.libs.callback.LoadCallback;

public interface IImageLoader {

    void loadImage(Builder<Drawable> builder);

    void clear(@NonNull Context context, ImageView imageView);

    void loadBitmap(Builder<Bitmap> builder);

    /**
     * 释放内存
     */
    void clearMemory(@Nullable Context context);

    /**
     * 释放内存
     */
    void trimMemory(@NonNull Context context, int level);

    void pauseRequests(Context context);

    void resumeRequests(@NonNull Context context);

    /**
     * Target dimensions, where -1 marks a dimension as unset.
     */
    class Size {
        public int width = -1;
        public int height = -1;

        public Size(int w, int h) {
            this.width = w;
            this.height = h;
        }

        /**
         * True only when both sides are positive, so Size(200, 0) or the default Size(-1, -1)
         * count as unset.
         */
        public boolean isSetting() {
            return width > 0 && height > 0;
        }
    }

    class Builder<T> {
        /**
         * Priority constants; setPriority stores any int without checking it against these.
         */
        public static final int PRIORITY_LOW = 0;
        public static final int PRIORITY_HIGH = 1;
        /**
         * Typed Object so that any source the implementing loader accepts can be passed.
         */
        public Object source;
        @Nullable
        public ImageView imageView;
        /**
         * The placeholder and error resource ids default to 0 when not set.
         */
        public int placeHolder;
        public int errorHolder;
        public int mPriority = PRIORITY_LOW;
        /**
         * Defaults to FIT_XY, which stretches the image to the view's bounds and ignores aspect
         * ratio.
         */
        public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        /**
         * Starts unset, so loaders see isSetting false until resize is called with positive
         * values.
         */
        public Size size = new Size(-1, -1);
        public LoadCallback<T> callback;
        public boolean asGif = false;
        public boolean useCrossFade = false;
        public boolean disableGif = false;
        public int cornerRadio;
        public Context context;
        public boolean hasCorner;
        public boolean isHeadImg;

        /**
         * Leaves imageView, context and source null until the fields are set directly.
         */
        public Builder() {
        }

        public Builder(@Nullable ImageView imageView, Context context, Object source) {
            this.context = context;
            this.imageView = imageView;
            this.source = source;
        }

        public Builder<T> resize(int w, int h) {
            size = new Size(w, h);
            return this;
        }

        public Builder<T> setIsHeadImg(boolean headImg) {
            isHeadImg = headImg;
            return this;
        }

        public boolean getHeadImg() {
            return isHeadImg;
        }

        public Builder<T> setHasCorner(boolean hasCorner) {
            this.hasCorner = hasCorner;
            return this;
        }

        public Builder<T> setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder<T> setCornerRadio(int cornerRadio) {
            this.cornerRadio = cornerRadio;
            return this;
        }

        public int getCornerRadio() {
            return cornerRadio;
        }

        /**
         * This and the other flag setters only switch a flag on; turning one off means writing the
         * public field.
         */
        public Builder<T> useCrossFade() {
            useCrossFade = true;
            return this;
        }

        public boolean isUseCrossFade() {
            return useCrossFade;
        }

        public Builder<T> asGif() {
            this.asGif = true;
            return this;
        }

        public boolean isAsGif() {
            return asGif;
        }

        public Builder<T> disableGif() {
            disableGif = true;
            return this;
        }

        public boolean isDisableGif() {
            return disableGif;
        }

        public Object getSource() {
            return source;
        }

        public int getPlaceHolder() {
            return placeHolder;
        }

        public Builder<T> setPlaceHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public int getErrorHolder() {
            return errorHolder;
        }

        public Builder<T> setErrorHolder(int errorHolder) {
            this.errorHolder = errorHolder;
            return this;
        }

        public int getPriority() {
            return mPriority;
        }

        public Builder<T> setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        public ImageView.ScaleType getScaleType() {
            return scaleType;
        }

        public Size getSize() {
            return size;
        }

        public Builder<T> setCallback(LoadCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Prefers the view's own Context, so the stored one is used only when imageView is null;
         * if both are null, the result is null.
         */
        public Context getContext() {
            if (imageView != null) {
                return imageView.getContext();
            }
            return context;
        }

        public boolean isHasCorner() {
            return hasCorner;
        }

        /**
         * Drops references to the view, callback, source and context so a finished request does
         * not keep them alive; flags, size and holders stay, and getContext returns null
         * afterwards.
         */
        public void release() {
            imageView = null;
            callback = null;
            source = null;
            context = null;
        }
    }
}
