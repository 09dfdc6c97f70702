/*
 * Builds styled title text for poster labels by tinting part of a string amber with foreground
 * spans and keeping other parts white. buildUpdateTitle puts an episode number between two string
 * resources, and buildTitleSpan styles a title that is already built. Both read resources through
 * AppContext.getContext5(), so that context must be available before either is called.
 */
package com.renrofen.user.j0;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

public class TitleSpanHelper {


    /**
     * Returns the string unchanged, typed as a CharSequence.
     */
    public static CharSequence toCharSequence(String content) {
        return content;
    }

    /**
     * Puts subNo between the left and right update-title resources and tints the part from index 3
     * onward, except in the cases handled below.
     */
    public static SpannableStringBuilder buildUpdateTitle(String subNo){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
                AppContext.getContext5().getResources().getString(R.string.user_poster_program_update_title_left_being)+subNo
                        +AppContext.getContext5().getResources().getString(R.string.user_tag_poster_program_update_title_right));
        // An empty subNo leaves the prefix-and-suffix text unstyled, and a subNo of exactly "1"
        // replaces the whole text with the bare "1".
        if (TextUtils.isEmpty(subNo)||TextUtils.equals(subNo,"1")) {
            if(TextUtils.equals(subNo,"1")){
                spanBuilder=new SpannableStringBuilder(subNo);
            }
        }else{
            // Tints from index 3 up to but not including the last character; for a 10-character
            // result, indices 3 to 8 turn amber.
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5A623")), 3, spanBuilder.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanBuilder;

    }


    /**
     * Returns a new builder over title with colour spans added; the title itself is not changed.
     */
    public static SpannableStringBuilder buildTitleSpan(String title) {
        SpannableStringBuilder spanBuilder =new SpannableStringBuilder(title);
        // For a title longer than 4 characters that contains the left update-title resource,
        // indices 0 to 3 are white, 3 to the second-to-last character are amber, and the last
        // character is white. Index 3 carries both the white and the amber span.
        if(title.length() > 4 && title.contains(AppContext.getContext5().getResources().getString(R.string.user_poster_program_update_title_left_being))){
            spanBuilder.setSpan(new ForegroundColorSpan(AppContext.getContext5().getResources().getColor(R.color.colorWhite)), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5A623")), 3, title.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(AppContext.getContext5().getResources().getColor(R.color.colorWhite)), title.length()-1, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            // Otherwise every character but the last is amber and the last two are white, so the
            // second-to-last character carries both spans.
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5A623")), 0, title.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(AppContext.getContext5().getResources().getColor(R.color.colorWhite)), title.length()-2, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanBuilder;
    }
}
