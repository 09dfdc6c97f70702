/*
 * Draws corner badges (superscripts) onto views. Callers fill a SuperscriptBuilder and pass it to
 * processSuperScript, and Params re-exposes the builder's values under the names a corner renderer
 * reads. Ad corners, vip corners and lookups of a corner's info by id are separate entry points.
 */
package com.renrofen;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.pub.bean.CornerItem;

public interface SuperscriptProcessor {

    /**
     * Puts an ad corner into the view group using the given layout resource.
     */
    void processAdCorner(ViewGroup viewGroup, int layoutId);

    void processSuperScript(SuperscriptProcessor.SuperscriptBuilder builder);

    /**
     * Puts a vip corner, built from cornerLayoutId, into the container, using the from and diff
     * strings.
     */
    void processVipSuperScript(Context context, String from, String diff,
                               int cornerLayoutId, ViewGroup container);

    /**
     * Returns the corner item with the given id.
     */
    CornerItem getSuperscriptInfoById(String id);

    /**
     * Short form of processSuperScript for list posters: level is the poster's index in the
     * container, the recent message is the title, the grade the subtitle, the subtitle the icon,
     * and visible tells whether the grade shows.
     */
    default void processSuperscript(Context context, String key, int level, Object data, String recentMsg,
                                    String grade, String subTitle, ViewGroup container, boolean visible) {
        // The builder is left with offset 0 and clickable, vip, corner, ad and selected all false,
        // so no corner image is skipped and vip corners are not left out.
        processSuperScript(SuperscriptBuilder.of(context, key, data).setLevel(level).setTitle(recentMsg)
                .setSubtitle(grade).setIcon(subTitle).setContainer(container).setVisible(visible));
    }

    /**
     * A builder's values under the names CreateCornerUtil reads: the key is the block's layout, the
     * level the index the corner views take in the container, the offset the menu style the corners
     * are matched with, clickable leaves out the vip corners, corner, vip, ad and selected skip the
     * left-top, left-bottom, right-top and right-bottom images; title, subtitle and icon are the
     * update text, the grade and its extra text.
     */
    class Params {
        /**
         * Params holds no copy; every getter reads the builder live, so later builder changes show
         * through.
         */
        private final SuperscriptBuilder builder;

        public Params(SuperscriptBuilder builder) {
            this.builder = builder;
        }

        public Context getContext() { return builder.getContext(); }
        public Object getData() { return builder.getData(); }
        public String getLayout() { return builder.getKey(); }
        /**
         * The names cross over: getOffset returns the builder's level and getFirstInIndex its
         * offset, so a caller setting one on the builder must read the other here.
         */
        public int getOffset() { return builder.getLevel(); }
        public int getFirstInIndex() { return builder.getOffset(); }
        /**
         * True when the builder was marked clickable, which here means vip corners are left out.
         */
        public boolean getCornerFilter() { return builder.isClickable(); }
        public String getRecentMsg() { return builder.getTitle(); }
        public String getGradeMsg() { return builder.getSubtitle(); }
        public String getMsgExtra() { return builder.getIcon(); }
        public ViewGroup getRootLayout() { return builder.getContainer(); }
        public boolean isVisible() { return builder.isVisible(); }
        /**
         * Each skip flag maps to a differently named builder flag: corner to left-top, vip to
         * left-bottom, ad to right-top, selected to right-bottom.
         */
        public boolean isSkipImgLeftTop() { return builder.isCorner(); }
        public boolean isSkipImgLeftBottom() { return builder.isVip(); }
        public boolean isSkipImgRightTop() { return builder.isAd(); }
        public boolean isSkipImgRightBottom() { return builder.isSelected(); }
    }

    /**
     * Fluent holder of one badge request; context, key and data are fixed at creation and the rest
     * are set through chained setters.
     */
    class SuperscriptBuilder {

        /**
         * Unset fields keep Java defaults: strings null, level and offset 0, and all booleans
         * false.
         */
        private Context context;
        private ViewGroup container;
        private String key;
        private String title;
        private String icon;
        private String subtitle;
        private int level;
        private int offset;

        private Object data;

        private boolean visible;
        private boolean clickable;
        private boolean vip = false;
        private boolean corner = false;
        private boolean ad = false;
        private boolean selected = false;

        /**
         * Private, so instances come only from of().
         */
        private SuperscriptBuilder(Context context, String key, Object data) {
            this.context = context;
            this.key = key;
            this.data = data;
        }

        public static SuperscriptBuilder of(Context context, String key, Object data) {
            return new SuperscriptBuilder(context, key, data);
        }

        /**
         * Each setter returns this so calls can be chained, as processSuperscript does.
         */
        public SuperscriptBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SuperscriptBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public boolean isVip() {
            return vip;
        }

        public boolean isCorner() {
            return corner;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isAd() {
            return ad;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public Context getContext() {
            return context;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Object getData() {
            return data;
        }

        public String getKey() {
            return key;
        }

        public int getOffset() {
            return offset;
        }

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isVisible() {
            return visible;
        }

        public SuperscriptBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public SuperscriptBuilder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public SuperscriptBuilder setCorner(boolean corner) {
            this.corner = corner;
            return this;
        }

        public SuperscriptBuilder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public SuperscriptBuilder setAd(boolean ad) {
            this.ad = ad;
            return this;
        }

        public SuperscriptBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public SuperscriptBuilder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public SuperscriptBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public SuperscriptBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public SuperscriptBuilder setLevel(int level) {
            this.level = level;
            return this;
        }
    }
}
