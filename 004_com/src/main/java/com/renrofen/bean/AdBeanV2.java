/*
 * Models an ad-space response read from JSON, where @SerializedName maps JSON keys to field names,
 * and renders an ad's top-right countdown tip. A response holds a status and an Adspaces object
 * whose lists hold AdspacesItem entries, one list per ad slot. setAdRightTipView parses the tip
 * JSON into a Tip through JsonUtil. If html_code is present, it formats the remaining seconds into
 * that HTML. Otherwise it falls back to getRightTipText, which joins the left text, the time and
 * the right text, with the time given its own color span.
 */
package com.renrofen.bean;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.renrofen.gson.annotations.SerializedName;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.JsonUtil;

import java.util.List;
import java.util.Locale;

public class AdBeanV2 {

    public Adspaces adspaces;

    public String status;

    public static class Adspaces {

        public java.util.List<AdspacesItem> open;
        public java.util.List<AdspacesItem> retention;

        @SerializedName("curtain")
        public java.util.List<AdspacesItem> curtain;
        @SerializedName("before_live")
        public java.util.List<AdspacesItem> beforeLive;
        public java.util.List<AdspacesItem> quit;
        public java.util.List<AdspacesItem> pause;
        public java.util.List<AdspacesItem> desk;
        public java.util.List<AdspacesItem> overlay;
        public java.util.List<AdspacesItem> before;
        public java.util.List<AdspacesItem> buffer;

        @SerializedName("carousel_change")
        public java.util.List<AdspacesItem> carouselChange;

        public List<AdspacesItem> fast;

        public java.util.List<AdspacesItem> after;
        public java.util.List<AdspacesItem> flow;
        public java.util.List<AdspacesItem> motivate;
        public java.util.List<AdspacesItem> popup;
        public java.util.List<AdspacesItem> tips;

        /**
         * Filled from either "float" or "float_live"; float is a Java keyword, so the field needs
         * a different name.
         */
        @SerializedName(value = "float", alternate = "float_live")
        public java.util.List<AdspacesItem> corner;

        @SerializedName("progress_bar")
        public java.util.List<AdspacesItem> progressBar; // 进度条广告

        public java.util.List<AdspacesItem> topic;//topic title广告

        public java.util.List<AdspacesItem> buygoods;

    }

    /**
     * A non-static inner class, so building one directly requires an enclosing AdBeanV2 instance.
     */
    public class MotivateRule {
        public String id;
        public int dayLimit;
        public int duration;
    }

    public static class AdspacesItem {

        /**
         * The displayType value that isFullScreenDynamicPauseAd checks for.
         */
        public static final int PAUSE_AD_TYPE_FOR_SCREEN_FULL = 2;  // 全屏暂停广告

        public List<String> click;
        public String type;
        @SerializedName("tip")
        public String tip;
        @SerializedName("play_time")
        public int playTime;

        @SerializedName("event_content_two")
        public String eventContent2;
        @SerializedName("event_tip_two")
        public String eventTip2;
        @SerializedName("event_content")
        public String eventContent;
        @SerializedName("event_tip")
        public String eventTip;
        @SerializedName("skip_tip")
        public String skipTip;

        @SerializedName("ad_type")
        public String adType;

        @SerializedName("skip_time")
        public int skipTime;

        @SerializedName("event_type")
        public String eventType;
        public List<String> exposure;
        public String pos;
        @SerializedName("skip_report")
        public String skipReport;
        public String ext;

        @SerializedName("file_inject")
        public String fileInject;
        /**
         * The JSON key font_content fills title and thumbnail_path fills imageUrl, so renaming
         * these fields keeps the mapping only if the annotations stay.
         */
        @SerializedName("font_content")
        public String title;
        public String intrusive;
        @SerializedName("thumbnail_path")
        public String imageUrl;

        @SerializedName("file_name")
        public String fileName;
        public String mid;
        @SerializedName("file_source")
        public String fileSource;
        @SerializedName("file_size")
        public long fileSize;
        public String id;
        public String time;

        @SerializedName("file_path")
        public String filePath;
        @SerializedName("adspace_pos")
        public String adspacePos;
        @SerializedName("file_md5")
        public String fileMd5;

        public String name;
        @SerializedName("focus_tip")
        public String focusTip;
        public String aid;
        /**
         * Each TmItem pairs a point string with a list of URLs.
         */
        public List<TmItem> tm;

        @SerializedName("tactic_msg")
        public String tacticMsg;



        @SerializedName("display_type")
        public int displayType;
        @SerializedName("background_path")
        public String backgroundPath;
        @SerializedName("firstframe_path")
        public String firstFramePath;

        @SerializedName("online")
        public String onLine;

        @SerializedName("adspace_type")
        public String adspaceType;

        @SerializedName("show_timing")
        public int showTime;

        @SerializedName("mini_tip")
        public String mini_tip;

        public boolean skip = false;

        /**
         * 激励广告规则
         */
        @SerializedName("motivate_rule")
        public List<MotivateRule> motivateRule;

        /**
         * 标识当前广告是否为 全屏暂停广告
         * @return true if screen full ad
         */
        public boolean isFullScreenDynamicPauseAd() {
            // True only for displayType 2; any other value, including the int default 0, gives
            // false.
            return displayType == PAUSE_AD_TYPE_FOR_SCREEN_FULL;
        }

        /**
         * Prints a selection of fields for logging; skipTime, skipTip, tacticMsg and motivateRule
         * are left out.
         */
        @Override
        public String toString() {
            return "AdspacesItem{" +
                    "ext='" + ext + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", adType='" + adType + '\'' +
                    ", fileInject='" + fileInject + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", mid='" + mid + '\'' +
                    ", fileSource='" + fileSource + '\'' +
                    ", fileSize=" + fileSize +
                    ", type='" + type + '\'' +
                    ", click=" + click +
                    ", playTime=" + playTime +
                    ", eventContent='" + eventContent + '\'' +
                    ", eventTip='" + eventTip + '\'' +
                    ", eventType='" + eventType + '\'' +
                    ", exposure=" + exposure +
                    ", pos='" + pos + '\'' +
                    ", fileMd5='" + fileMd5 + '\'' +
                    ", name='" + name + '\'' +
                    ", adspacePos='" + adspacePos + '\'' +
                    ", tm=" + tm +
                    ", id='" + id + '\'' +
                    ", aid='" + aid + '\'' +
                    ", time='" + time + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", tip='" + tip + '\'' +
                    ", displayType='" + displayType + '\'' +
                    ", backgroundPath='" + backgroundPath + '\'' +
                    '}';
        }

    }

    /**
     * One entry of an item's tm list.
     */
    public static class TmItem {
        public List<String> url;
        public String point;
    }

    /**
     * 广告右上角提示语
     */
    public static class Tip {
        public String left;
        public String right;

        /**
         * When non-empty, used as a String.format pattern with the seconds as its single int
         * argument, and the result is rendered as HTML.
         */
        public String html_code;

        @Override
        public String toString() {
            return "Tip{" +
                    "left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    ", html_code='" + html_code + '\'' +
                    '}';
        }
    }

    /**
     * Returns left + time + right from the tip JSON; with empty or unparsable JSON only the time
     * text remains. Time 5 with left "Ad " and right " s" gives "Ad 05 s".
     */
    public static SpannableString getRightTipText(String jsonTip, int time) {
        try {
            // Zero becomes a single space so the time span never covers an empty range; %02d pads
            // 0 to 9 to two digits and leaves longer numbers whole, such as 120.
            String timeStr = time == 0? " " : String.format(Locale.getDefault(), "%02d", time);
            String tipStr = timeStr;
            String startStr = "";
            if (!TextUtils.isEmpty(jsonTip)) {
                Tip tip = JsonUtil.fromJson(jsonTip, Tip.class);
                if (null != tip) {
                    startStr = TextUtils.isEmpty(tip.left) ? "" : tip.left;
                    String right = TextUtils.isEmpty(tip.right) ? "" : tip.right;
                    tipStr = startStr + timeStr + right;
                }
            }

            if (!TextUtils.isEmpty(tipStr)) {
                TvLogHelper.error("AdBeanV2", "右上角提示语getRightTipText=" + tipStr);
                SpannableString spannableString = new SpannableString(tipStr);
                ForegroundColorSpan startSpan = new ForegroundColorSpan(Color.parseColor("#E5E5E5"));
                ForegroundColorSpan secondSpan = new ForegroundColorSpan(Color.parseColor("#FFAB2B"));
                if (!TextUtils.isEmpty(startStr)) {
                    spannableString.setSpan(startSpan, 0, startStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                int index = 0;
                if (!TextUtils.isEmpty(startStr)) {
                    index = startStr.length();
                }
                // The time span starts after any left text: with left "Ad " (length 3) and "05",
                // it covers 3 to 5.
                spannableString.setSpan(secondSpan, index, index + timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(startSpan, index + timeStr.length(), tipStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return spannableString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TvLogHelper.error("AdBeanV2", "exception", e);
        }
        // Fallback returned after a caught exception.
        return new SpannableString("");
    }

    /**
     * Returns without changes for a null view or empty tip JSON. When html_code is set, it shows
     * the formatted HTML and returns. Otherwise, or when parsing or formatting throws, it shows
     * the spanned plain text.
     */
    public static void setAdRightTipView(String jsonTip, int time, TextView tipTextView, boolean resetWhenStart, boolean isClick) {

        TvLogHelper.debug("CountDownComponentImpl", "setAdRightTipView jsonTip = " + jsonTip + ",time = " + time + ",tipTextView = " + tipTextView);
        if (tipTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(jsonTip)) {
            return;
        }

        try {
            Tip tip = JsonUtil.fromJson(jsonTip, Tip.class);
            TvLogHelper.error("CountDownComponentImpl", "setAdRightTipView finished tip = " + tip);
            if (tip != null && !TextUtils.isEmpty(tip.html_code)) {
                // A pattern whose specifier does not accept an int throws here and falls through
                // to the plain-text path.
                String tipStr = String.format(tip.html_code, time);
                tipTextView.setText(Html.fromHtml(tipStr));
                tipTextView.setVisibility(View.VISIBLE);

                // At zero seconds with both flags set, the text shown just before is replaced by
                // the pattern formatted with 1.
                if (time == 0 && resetWhenStart && isClick) {
                    tipStr = String.format(tip.html_code, 1);
                    tipTextView.setText(Html.fromHtml(tipStr));
                    tipTextView.setVisibility(TextUtils.isEmpty(tipStr) ? View.GONE : View.VISIBLE);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TvLogHelper.error("AdBeanV2", "exception", e);
        }

        // Reached when the tip is null, html_code is empty, or an exception was caught above.
        SpannableString tipStr = AdBeanV2.getRightTipText(jsonTip, time);
        tipTextView.setText(tipStr);
        // Hidden only when the empty fallback string comes back.
        tipTextView.setVisibility(TextUtils.isEmpty(tipStr) ? View.GONE : View.VISIBLE);
    }

    /**
     * 给广告设置右上角提示语(resetWhenStart 和 isClick 均为 false)
     */
    public static void setAdRightTipView(String jsonTip, int time, TextView tipTextView) {

        // With both flags false, the zero-second redraw to 1 never happens.
        setAdRightTipView(jsonTip, time, tipTextView, false, false);
    }
}
