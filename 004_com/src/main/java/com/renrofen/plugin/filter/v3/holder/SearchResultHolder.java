/*
 * Binds one filter-result poster card. update fills the poster, title, floating title and corner
 * superscript from a SubContent. onFocusChange scales the card, runs the light sweep and swaps the
 * floating title with the recent-update label. onClick reports to the sensor SDK, opens the
 * details screen and notifies an optional listener. The constructor registers the holder as both
 * focus and click listener on the item view, so all three paths share mSubContent and the views
 * found there. update must run before any click, because onClick reads mSubContent without a null
 * check.
 */
package com.renrofen.plugin.filter.v3.holder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.SuperscriptProcessor;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.plugin.filter.v3.view.LightningView;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
    private FloatTitleBuilder floatTitle;

    private View focusLayout;

    public ImageView posterView;
    private TextView titleView;

    private ViewGroup container;
    private OnSearchResultClickListener mListener;
    private LightningView mLight;
    /**
     * Last content bound by update; used to skip rebinding identical content and as the click
     * target.
     */
    private SubContent mSubContent;

    public SearchResultHolder(View itemView) {
        super(itemView);
        focusLayout = itemView.findViewById(R.id.focus_layout);
        titleView = itemView.findViewById(R.id.id_title);
        floatTitle = itemView.findViewById(R.id.float_title_view);
        floatTitle.setTitlePosition("1",false);
        posterView = itemView.findViewById(R.id.id_poster);
        container = itemView.findViewById(R.id.script_container);
        mLight = itemView.findViewById(R.id.id_suggest_lighting);
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);

    }

    public void update(SubContent subContent, boolean loadFailed) {
        String url = subContent.getVImage();
        // The tag_image_src tag records the URL last requested for this view, so a recycled holder
        // given the same URL object keeps its loaded image instead of flashing the placeholder.
        if (posterView.getTag(R.id.tag_image_src) != url) {
            posterView.setImageResource(R.drawable.block_poster_folder);
            // When loadFailed is set or the URL is empty, only the placeholder is shown and the
            // tag is left unset, so a later update with a URL still triggers a load.
            if (!loadFailed && !TextUtils.isEmpty(url) && posterView != null) {
                posterView.setTag(R.id.tag_image_src, url);
                ImageLoader.loadImage(new IImageLoader.Builder(posterView, posterView.getContext(), url).setHasCorner(true).setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
            }
        }
        // The image step above always runs, but equal content skips the text and superscript work
        // below.
        if (mSubContent != null && mSubContent.equals(subContent)) {
            return;
        }
        mSubContent = subContent;
        titleView.setText(subContent.getTitle());
        String recentChase = setRecentFloatTitle(subContent);
        floatTitle.setTitle(subContent.getTitle());
        floatTitle.setSubTitle(subContent.getSubTitle());
        floatTitle.setRecentMsg(recentChase);
        // The superscript gets the cleaned recent message as its title, the grade as subtitle and
        // the subtitle as icon, and is drawn into script_container at level 0.
        SuperScriptManager.getInstance().processSuperScript(SuperscriptProcessor.SuperscriptBuilder.of(MainPageApplication.getContext(),
                "008", subContent).setLevel(0).setTitle(recentChase)
                .setSubtitle(subContent.getGrade()).setIcon(subContent.getSubTitle())
                .setContainer(container).setVisible(true));
    }

    /**
     * Strips the "更新至" prefix only when the message has no "集", so "更新至12期" becomes "12期" while
     * "更新至12集" is kept. An empty message clears the floating title's recent text and is returned
     * unchanged.
     */
    private String setRecentFloatTitle(SubContent content) {
        String recentChase = content.getRecentMsg();
        if (!TextUtils.isEmpty(recentChase)) {
            if (recentChase.contains("更新至") && !recentChase.contains("集")) {
                String needReplace = "更新至";
                recentChase = recentChase.replace(needReplace, "");
            }
        } else {
            floatTitle.setRecentMsg("");
        }
        return recentChase;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.1f : 1f;
        focusLayout.setActivated(hasFocus);
        floatTitle.onFocusChange(hasFocus);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scale);
        // Every focus change animates the whole item to 1.1x on focus and back to 1x on blur over
        // 300 ms.
        ObjectAnimator.ofPropertyValuesHolder(itemView, scaleX, scaleY).setDuration(300).start();
        if (mLight != null) {
            if (hasFocus) {
                // The started flag makes each focus start the sweep only once, even if focus
                // callbacks repeat.
                if (!mLight.started && mLight.sweepAnimator != null) {
                    mLight.started = true;
                    mLight.sweepAnimator.start();
                }
            } else {
                if (mLight.started && mLight.sweepAnimator != null) {
                    mLight.started = false;
                    // Moving the gradient by minus the view width and height puts the highlight
                    // outside the view, so after cancel and invalidate no stale light stays drawn.
                    mLight.shaderMatrix.setTranslate(mLight.viewWidth * -1, mLight.viewHeight * -1);
                    mLight.gradientShader.setLocalMatrix(mLight.shaderMatrix);
                    mLight.sweepAnimator.cancel();
                    mLight.invalidate();
                }
            }
        }
        if (floatTitle != null) {
            View recentView = itemView.findViewWithTag("TEXT_RECENT_MSG");
            // When the floating title shows and autoHiddenOther is true, the TEXT_RECENT_MSG label
            // is hidden so both don't overlap. On blur it comes back only if the floating title is
            // no longer visible.
            if (floatTitle.show(hasFocus)) {
                if (recentView != null && floatTitle.autoHiddenOther()) {
                    recentView.setVisibility(View.GONE);
                }
            } else {
                if (!hasFocus) {
                    if (recentView != null && floatTitle.getVisibility() != View.VISIBLE) {
                        recentView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The plain title is hidden while focused; INVISIBLE rather than GONE keeps its space, so
        // the card layout does not shift.
        if (hasFocus){
            titleView.setVisibility(View.INVISIBLE);
        }else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(itemView.getContext());
        if (sensorTarget != null) {
            // The topic and position public values are cleared to empty strings before the details
            // jump, so that event carries no stale topic data.
            sensorTarget.setPubValue(
                    new SensorDataSdk.PubData("topicID", ""),
                    new SensorDataSdk.PubData("topicName", ""),
                    new SensorDataSdk.PubData("topicPosition", ""),
                    new SensorDataSdk.PubData("recommendPosition", ""),
                    new SensorDataSdk.PubData("masterplateid", "")
            );
        }
        JumpScreenInvoker.detailsJumpActivity(itemView.getContext(), mSubContent.getContentType(), mSubContent.getContentID());
        if (mListener != null) {
             // The listener is notified only after the details screen has been requested.
             mListener.onFilterResultClick(mSubContent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    public interface OnSearchResultClickListener {
        void onFilterResultClick(SubContent content);
    }


    public void setOnSearchResultClickListener(OnSearchResultClickListener listener) {
        this.mListener = listener;
    }
}
