/*
 * Binds a list of Program items to poster cells showing score, episode text, title and image. Each
 * bound cell gets a focus listener that scales it up or down, starts or stops the poster's
 * lightning animation and toggles the floating title bar. A click opens the program through
 * JumpScreenUtils, records the clicked position and sends sensor events labeled by pageName. The
 * event fields come from buildSensorInfo, which reads selectedPosition.
 */
package com.renrofen.user.v2.sub;

import android.graphics.drawable.Drawable;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Program;
import com.renrofen.log.TvLogHelper;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.HistoryClickTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.R;
import com.renrofen.user.j0.TitleSpanHelper;

import java.util.List;

import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.BlockTitleBar;
import tv.newtv.cboxtv.views.custom.LightningView;

public class HotRecommendAreaAdapter extends RecyclerView.Adapter<HotRecommendAreaAdapter.ItemHolder> {
    private Context context;
    private List<Program> programs;
    /**
     * Stays -1 until the first click; a click sets it before reporting, so the reported
     * recommendPosition is always the clicked position plus one.
     */
    int selectedPosition = -1;
    /**
     * Null with the two-argument constructor, so every click takes the else branch in
     * reportItemClick, with an empty play source and no named event.
     */
    private String pageName;

    public HotRecommendAreaAdapter(Context context, List<Program> programs) {
        this.context = context;
        this.programs = programs;
    }

    public HotRecommendAreaAdapter(Context context, List<Program> programs, String pageName) {
        this.context = context;
        this.programs = programs;
        this.pageName = pageName;
    }

    /**
     * Grows the view from 1 to 1.1 times on both axes together over 300 ms; scaleDown plays the
     * same animation in reverse.
     */
    private void scaleUp(View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
        animSet.play(scaleX).with(scaleY);
        animSet.setDuration(300);
        animSet.start();

    }

    private void scaleDown(View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
        animSet.play(scaleX).with(scaleY);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * 点击上报
     */
    private void reportItemClick(Program program) {
        try {
            String playSource="观看记录";
            TvLogHelper.debug("abc", "abc:----itemClickUpload: " + "mContentType" + pageName + ";object=" + program.toString());
            String contentType = program.getContentType();
            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
            if (target == null) {
                return;
            }
            target.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
            target.putValue("substanceid", TextUtils.isEmpty(program.getContentId()) ? "" : program.getContentId());
            target.putValue("substancename", TextUtils.isEmpty(program.getTitle()) ? "" : program.getTitle());
            target.putValue("secondLevelPanelID", "");
            target.putValue("secondLevelPanelName", pageName);
            target.putValue("contentType", contentType);

            if (TextUtils.equals(pageName, "收藏")) {
                target.setPubValue(new SensorDataSdk.PubData("playSource", "我的收藏"));
                playSource="我的收藏";
                target.trackEvent("myCollection");
            } else if (TextUtils.equals(pageName, "订阅")) {
                target.setPubValue(new SensorDataSdk.PubData("playSource", "我的订阅"));
                playSource="我的订阅";
                target.trackEvent("mySubscription");
            } else if (TextUtils.equals(pageName, "关注")) {
                target.setPubValue(new SensorDataSdk.PubData("playSource", "我的关注"));
                playSource="我的关注";
                target.trackEvent("myFollowing");
            } else if (TextUtils.equals(pageName, "历史记录")) {
                playSource="观看记录";
                target.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
                target.trackEvent("ViewRecord");
            } else {
                playSource="";
            }
            // Effectively final copy of playSource, needed so the lambda below can capture it.
            String finalPlaySource = playSource;
            SensorTrackerHelper.track(context, () -> buildSensorInfo(program, finalPlaySource));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Missing ids, titles and video types become empty strings; the play source fills both
     * currentPageType and originalSubstanceName. Example: a click on position 2 reports
     * recommendPosition "3".
     */
    private EventTracker buildSensorInfo(Program model, String playSource) {
        AbstractSensorPageClick click = new HistoryClickTracker();
        click.setSubstanceId(TextUtils.isEmpty(model.getContentId()) ? "" : model.getContentId());
        click.setSubstanceName(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
        click.setContentType(model.getContentType());
        click.setActionType(model.getL_actionType());
        click.setCurrentPageType(playSource);
        click.setOriginalSubstanceName(playSource);
        click.setFirstLevelProgramType(TextUtils.isEmpty(model.getVideoType()) ? "" : model.getVideoType());
        click.setSecondLevelProgramType(TextUtils.isEmpty(model.getVideoClass()) ? "" : model.getVideoClass());
        click.setTopicId("");
        click.setTopicName("");
        click.setTopicPosition("");
        click.setMasterplateId("");
        click.setRecommendPosition(String.valueOf(selectedPosition + 1));
        return click;
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final Program program = programs.get(position);
        String scoreStr = program.getGrade();
        // The score is shown unless it is empty, the literal "null", "0.0" or "0"; "10.0" is
        // shortened to "10" and a value such as "8.5" is shown as-is.
        if (!TextUtils.isEmpty(scoreStr)
                && !TextUtils.equals(scoreStr, "null")
                && !TextUtils.equals(scoreStr, "0.0")
                &&  !TextUtils.equals(scoreStr, "0")) {
            if (TextUtils.equals(scoreStr, "10.0")) {
                scoreStr = "10";
            }
            holder.scoreView.setText(scoreStr);
            holder.scoreView.setVisibility(View.VISIBLE);
        } else {
            if (holder.scoreView != null) {
                // INVISIBLE, not GONE, so the cell keeps the score's space and the layout does not
                // shift between items.
                holder.scoreView.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(program.getRecentMsg()) && !TextUtils.equals(program.getRecentMsg(), "null")) {
            holder.episodeView.setText(TitleSpanHelper.toCharSequence(program.getRecentMsg()));
            holder.episodeView.setVisibility(View.VISIBLE);
        } else {
            if (holder.episodeView != null) {
                // The text is cleared so the title bar below and the focus-loss check both read an
                // empty string for this item.
                holder.episodeView.setText("");
                holder.episodeView.setVisibility(View.INVISIBLE);
            }
        }
        holder.titleView.setText(program.getTitle());
        // The episode text is read back from the view, so it is the spanned recent message or ""
        // after the branch above.
        holder.titleBar.setInfo(program.getTitle(), "", holder.episodeView.getText().toString());

        String imgUrl = program.getImg();
        // A program without an image shows the folder placeholder directly; one with an image also
        // uses it while loading and on error.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.posterImage, holder.posterImage.getContext(), imgUrl).setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder).setHasCorner(true));
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.posterImage, holder.posterImage.getContext(), R.drawable.block_poster_folder).setHasCorner(true));
        }
        // On focus gain: the cell is selected, the poster animates, the title text hides, the cell
        // scales up, and the episode text hides if the title bar reports it is shown. On focus
        // loss: the episode text comes back only if the bar does not report shown, the bar is not
        // visible and the text is non-empty.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (holder.titleBar != null) {
                    holder.titleBar.onFocusChange(hasFocus, holder.titleView);
                }
                if (hasFocus) {

                    holder.focusLayout.setSelected(true);

                    ((LightningView) holder.posterImage).startAnimation();

                    if (holder.titleBar.show(true)) {

                        holder.episodeView.setVisibility(View.GONE);
                    }
                    holder.titleView.setVisibility(View.GONE);
                    scaleUp(v);
                } else {

                    holder.focusLayout.setSelected(false);

                    ((LightningView) holder.posterImage).stopAnimation();

                    holder.focusLayout.setSelected(false);
                    if (!holder.titleBar.show(false)) {
                        if (holder.titleBar.getVisibility() != View.VISIBLE) {
                            if (!TextUtils.isEmpty(holder.episodeView.getText().toString())) {
                                holder.episodeView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    holder.titleView.setVisibility(View.VISIBLE);
                    scaleDown(v);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one at bind time, captured by this listener.
                selectedPosition = position;
                JumpScreenUtils.jump(program);
                //点击上报
                reportItemClick(program);
            }
        });
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_usercenter_universal, viewGroup, false));
    }

    /**
     * Cached views for one cell: most are found by id, while the focus layout and floating title
     * bar are found by tag; the title bar gets menu style 0 when it exists.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        TextView scoreView;
        ImageView superscriptImage;
        ImageView posterImage;
        TextView titleView;
        ImageView focusImage;
        TextView episodeView;
        ScaleRelativeLayout focusLayout;
        BlockTitleBar titleBar;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            scoreView = itemView.findViewById(R.id.id_score);
            titleView = itemView.findViewById(R.id.id_title);
            focusImage = itemView.findViewById(R.id.id_focus);
            episodeView = itemView.findViewById(R.id.id_episode_data);
            posterImage = itemView.findViewById(R.id.id_poster);
            superscriptImage = itemView.findViewById(R.id.id_superscript);
            focusLayout = itemView.findViewWithTag("cell_focus");
            titleBar = itemView.findViewWithTag("tag_float_title_view");
            if (titleBar != null) {
                titleBar.setMenuStyle(0);
            }
        }
    }
}
