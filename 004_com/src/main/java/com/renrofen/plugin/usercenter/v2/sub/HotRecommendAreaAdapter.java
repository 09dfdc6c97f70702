/*
 * Binds a list of Program entries to poster tiles in a RecyclerView and reports clicks on them to
 * analytics. Binding fills the score, update text, title and poster of each tile, hiding empty
 * fields. Focus changes scale the tile and switch between the inline title and a floating title
 * bar. A click stores the tile's position, navigates to the program, then sends sensor events
 * whose names and play source depend on the panel name given at construction. The stored position
 * is shared with the report builder.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.log.TvLogHelper;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.user.j0.TitleSpanHelper;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.BlockTitleBar;
import tv.newtv.cboxtv.views.custom.LightningView;
import com.renrofen.user.R;

/**
 * Each item is inflated from one universal layout; there is a single view type.
 */
public class HotRecommendAreaAdapter extends RecyclerView.Adapter<HotRecommendAreaAdapter.ItemViewHolder> {

    private List<Program> programs;
    private Context context;
    /**
     * Stays null with the two-argument constructor; then no panel branch in uploadItemClick
     * matches, so no named event is tracked and the report gets an empty play source.
     */
    private String panelName;
    /**
     * Set on click and read by buildReport as a 1-based position, so it must be written before
     * uploadItemClick runs; before any click it is -1, which would report "0".
     */
    int selectedPosition = -1;

    public HotRecommendAreaAdapter(Context context, List<Program> programs) {
        this.context = context;
        this.programs = programs;
    }


    public HotRecommendAreaAdapter(Context context, List<Program> programs, String mPanelName) {
        this.context = context;
        this.programs = programs;
        this.panelName = mPanelName;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usercenter_universal, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int i) {
        // Only called while getItemCount is above zero, so a null list never reaches this get.
        final Program program = programs.get(i);
        String score = program.getGrade();
        // Values that are empty, the literal text "null", "0.0" or "0" count as no score;
        // INVISIBLE keeps the tile's layout space unchanged.
        if (TextUtils.isEmpty(score) || TextUtils.equals(score, "null")
                || TextUtils.equals(score, "0.0") || TextUtils.equals(score, "0")) {
            if (holder.score != null) {
                holder.score.setVisibility(View.INVISIBLE);
            }
        } else {
            // Trims a perfect score so "10.0" shows as "10"; other values such as "8.5" are shown
            // as given.
            if (TextUtils.equals(score, "10.0"))
                score = "10";
            holder.score.setText(score);
            holder.score.setVisibility(View.VISIBLE);
        }

        String s = program.getRecentMsg();
        // Same rule as the score: empty or the literal "null" hides the update text.
        if (TextUtils.isEmpty(s) || TextUtils.equals(s, "null")) {
            if (holder.episodeData != null) {
                holder.episodeData.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.episodeData.setText(TitleSpanHelper.toCharSequence(program.getRecentMsg()));
            holder.episodeData.setVisibility(View.VISIBLE);
        }
        holder.title.setText(program.getTitle());

        // Reads the text now in episodeData, so the episodeData branch above must run first.
        holder.titleBar.setInfo(program.getTitle(), "", holder.episodeData.getText().toString());
        String url = program.getImg();
        // Without a URL the placeholder drawable itself is loaded, so a recycled tile does not
        // keep another program's poster.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.poster,
                    holder.poster.getContext(), url)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setHasCorner(true));
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.poster,
                    holder.poster.getContext(), R.drawable.block_poster_folder)
                    .setHasCorner(true));
        }

        // The listener is set again on every bind, so it always refers to this holder and this
        // program.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (holder.titleBar != null) {
                    holder.titleBar.onFocusChange(hasFocus, holder.title);
                }
                if (hasFocus) {
                    holder.focusLayout.setSelected(true);
                    ((LightningView) holder.poster).startAnimation();
                    // The update text is hidden only when the title bar reports that it is
                    // showing, since the bar then carries that text.
                    if (holder.titleBar.show(true)) {
                        holder.episodeData.setVisibility(View.GONE);
                    }
                    holder.title.setVisibility(View.GONE);
                    // Focused tiles grow to 110% so they stand out.
                    animateFocusIn(view);
                } else {
                    holder.focusLayout.setSelected(false);
                    ((LightningView) holder.poster).stopAnimation();
                    holder.focusLayout.setSelected(false);
                    // The update text returns only if the title bar did not stay shown, is not
                    // visible, and the text is non-empty.
                    if (!holder.titleBar.show(false) && holder.titleBar.getVisibility() != View.VISIBLE) {
                        if (!TextUtils.isEmpty(holder.episodeData.getText().toString())) {
                            holder.episodeData.setVisibility(View.VISIBLE);

                        }
                    }
                    holder.title.setVisibility(View.VISIBLE);
                    animateFocusOut(view);
                }
            }
        });
        // Order matters: the position is stored before uploadItemClick, because the report built
        // there reads selectedPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectedPosition = i;
                JumpScreenUtils.jump(program);
                uploadItemClick(program);

                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return programs == null ? 0 : programs.size();
    }

    /**
     * Views found by tag are null if the layout lacks that tag; the title bar is checked here, and
     * some later uses check it as well.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView score;
        TextView title;
        ImageView focus;
        TextView episodeData;
        ImageView superscript;
        private ImageView poster;
        ScaleRelativeLayout focusLayout;
        BlockTitleBar titleBar;


        public ItemViewHolder(View itemView) {
            super(itemView);
            score = (TextView) itemView.findViewById(R.id.id_score);
            title = (TextView) itemView.findViewById(R.id.id_title);
            focus = (ImageView) itemView.findViewById(R.id.id_focus);
            episodeData = (TextView) itemView.findViewById(R.id.id_episode_data);
            poster = (ImageView) itemView.findViewById(R.id.id_poster);
            superscript = (ImageView) itemView.findViewById(R.id.id_superscript);
            focusLayout = (ScaleRelativeLayout) itemView.findViewWithTag("cell_focus");
            titleBar = (BlockTitleBar) itemView.findViewWithTag("tag_float_title_view");
            if (titleBar != null) {
                // Style 0 is applied once per holder, not on every bind.
                titleBar.setMenuStyle(0);
            }
        }
    }

    /**
     * Scales both axes together from 1.0 to 1.1 over 300 ms; it starts from fixed values rather
     * than the view's current scale.
     */
    private void animateFocusIn(View view) {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator largerX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
        ObjectAnimator largerY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
        animationSet.play(largerX).with(largerY);
        animationSet.setDuration(300);
        animationSet.start();
    }

    /**
     * Mirror of animateFocusIn, returning the tile from 1.1 to 1.0 over 300 ms.
     */
    private void animateFocusOut(View view) {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator largerX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
        ObjectAnimator largerY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
        animationSet.play(largerX).with(largerY);
        animationSet.setDuration(300);
        animationSet.start();
    }


    /**
     * Runs after navigation has started; any exception is caught and printed so reporting never
     * interrupts the click.
     */
    private void uploadItemClick(Program program) {

        try {
            TvLogHelper.debug("usercenter", "usercenter:----itemClickUpload: mContentType" + panelName + ";" + "object=" + program.toString());
            String substanceName;
            // Missing title or content ID is sent as an empty string rather than null.
            if (TextUtils.isEmpty(program.getTitle())) {
                substanceName = "";
            } else {
                substanceName = program.getTitle();
            }

            String substanceId;
            if (TextUtils.isEmpty(program.getContentId())) {
                substanceId = "";
            } else {
                substanceId = program.getContentId();
            }

            String format = "";
            String contentType = program.getContentType();
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            // Without a sensor target the method returns here, so neither the panel event nor the
            // content-click report is sent.
            if (sensorTarget == null) {
                return;
            }

            // A default play source, which each matched panel branch below overwrites.
            sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
            sensorTarget.putValue("substanceid", substanceId);
            sensorTarget.putValue("substancename", substanceName);
            sensorTarget.putValue("secondLevelPanelID", "");
            sensorTarget.putValue("secondLevelPanelName", panelName);//二级面板名称


            sensorTarget.putValue("contentType", contentType);
            // Each of the four recognised panel names sets its own play source, fires its own
            // event and sets the label used in the report; any other name fires no event and
            // leaves the label empty.
            if (TextUtils.equals(panelName, "收藏")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "我的收藏"));
                sensorTarget.trackEvent("myCollection");
                format = "我的收藏";
            } else if (TextUtils.equals(panelName, "订阅")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "我的订阅"));
                sensorTarget.trackEvent("mySubscription");
                format = "我的订阅";
            } else if (TextUtils.equals(panelName, "关注")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "我的关注"));
                sensorTarget.trackEvent("myFollowing");
                format = "我的关注";
            } else if (TextUtils.equals(panelName, "历史记录")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
                sensorTarget.trackEvent("ViewRecord");
                format = "观看记录";
            }
            // Copied into a final local because the lambda cannot capture format, which is
            // reassigned above.
            String finalPlaySource = format;
            SensorTrackerHelper.track(context, () -> buildReport(program, finalPlaySource));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the content-click report; SensorTrackerHelper calls this through the lambda in
     * uploadItemClick.
     */
    private EventTracker buildReport(Program program, String playSource) {
        AbstractSensorPageClick detailsReport = new ContentClickTracker();
        detailsReport.setSubstanceId(TextUtils.isEmpty(program.getContentId()) ? "" : program.getContentId());
        detailsReport.setSubstanceName(TextUtils.isEmpty(program.getTitle()) ? "" : program.getTitle());
        detailsReport.setContentType(program.getContentType());
        detailsReport.setActionType(program.getL_actionType());
        // The play-source label fills both the page type and the original substance name.
        detailsReport.setCurrentPageType(playSource);
        detailsReport.setOriginalSubstanceName(playSource);
        detailsReport.setVideoType(TextUtils.isEmpty(program.getVideoType()) ? "" : program.getVideoType());
        detailsReport.setVideoClass(TextUtils.isEmpty(program.getVideoClass()) ? "" : program.getVideoClass());
        // Converts the 0-based adapter index to 1-based: clicking the third tile (i = 2) reports
        // "3".
        detailsReport.setRecommendPosition(String.valueOf(selectedPosition + 1));

        return detailsReport;
    }

}
