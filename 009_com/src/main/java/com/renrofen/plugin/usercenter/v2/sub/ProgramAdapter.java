/*
 * Shows a list of Program items as focusable poster cells and routes clicks to navigation and
 * click logging. Each bind fills the score, episode line, title, float title and poster of a
 * recycled holder, then attaches focus and click listeners for that position. On focus, the cell
 * scales up, the poster's lightning effect starts and the title is hidden; losing focus reverses
 * all three. A click copies the program's l_* routing fields into a Bundle for ActionLauncher,
 * then sends a click event to the LoggerManager channel chosen by the contentType string given at
 * construction.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.usercenter.R;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.BlockTitleBar;
import tv.newtv.cboxtv.views.custom.LightningView;

import java.util.List;

import org.json.JSONObject;

public final class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
    private Context context;
    /**
     * The adapter keeps this list itself and reads it at count and bind time; a null list gives
     * zero items.
     */
    private List<Program> programs;
    public ProgramAdapter(Context context, List<Program> programs) {
        this.context = context;
        this.programs = programs;
    }
    /**
     * Set only by the three-argument constructor; with the two-argument one it stays null, so no
     * logging branch in the click handler matches.
     */
    String contentType;

    public ProgramAdapter(Context context, List<Program> programs, String contentType) {
        this.context = context;
        this.programs = programs;
        this.contentType = contentType;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so RecyclerView sees an empty adapter instead of failing.
        return programs != null ? programs.size() : 0;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching it to the parent, as RecyclerView requires; the
        // holder then looks up its child views once.
        return new ProgramViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usercenter_universal, parent, false));
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, final int position) {
        final ProgramViewHolder viewHolder = holder;
        final Program program = programs.get(position);
        String grade = program.getGrade();
        // Hides placeholder grades: empty, the literal text "null", "0.0" and "0". For example
        // "8.5" is shown unchanged, while "10.0" is shortened to "10" below.
        if (!TextUtils.isEmpty(grade) && !TextUtils.equals(grade, "null") && !TextUtils.equals(grade, "0.0") && !TextUtils.equals(grade, "0")) {     // 评分
            if (TextUtils.equals(grade, "10.0")) {
                grade = "10";
            }
            viewHolder.scoreView.setText(grade);
            viewHolder.scoreView.setVisibility(View.VISIBLE);
        } else if (viewHolder.scoreView != null) {
            // INVISIBLE rather than GONE keeps the score's space in the cell layout.
            viewHolder.scoreView.setVisibility(View.INVISIBLE);
        }
        String msg = program.getRecentMsg();        // 要显示的信息
        if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
            viewHolder.episodeView.setText(program.getRecentMsg());
            viewHolder.episodeView.setVisibility(View.VISIBLE);
        } else if (viewHolder.episodeView != null) {
            // The text is cleared because a recycled holder keeps its old text, and both the float
            // title and the focus-loss check read this text.
            viewHolder.episodeView.setText("");
            viewHolder.episodeView.setVisibility(View.INVISIBLE);
        }
        viewHolder.titleView.setText(program.getTitle());
        //控件焦点状态设置
        // 标题; this reads episodeView's current text, so it must run after the episode step above.
        viewHolder.floatTitle.setInfo(program.getTitle(), "", viewHolder.episodeView.getText().toString());
        // With no image URL, the poster uses the same drawable that serves as placeholder and
        // error image for remote loads.
        String picUrl = program.getImg();
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.loadDrawable(viewHolder.posterView, context, picUrl, R.drawable.focus_240_360, R.drawable.focus_240_360, true, null);
        } else {
            ImageLoader.loadResDrawable(viewHolder.posterView, context, R.drawable.focus_240_360, 0, 0, true, null);
        }
        // The listener is replaced on every bind so it refers to the current holder and program.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.focusContainer.setSelected(true);
                    ((LightningView) viewHolder.posterView).startAnimation();
                    // The episode line is hidden only when show(true) returns true.
                    if (viewHolder.floatTitle.show(true)) {
                        viewHolder.episodeView.setVisibility(View.GONE);
                    }
                    viewHolder.titleView.setVisibility(View.GONE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Scales the item view from 1.0 to 1.1 over 300 ms; the unfocus branch runs
                    // the reverse, 1.1 to 1.0, always starting from those fixed values.
                    ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f);
                    ObjectAnimator animator22 = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f);
                    animatorSet.play(animator11).with(animator22);
                    animatorSet.setDuration(300);
                    animatorSet.start();
                } else {
                    // The cast needs the view with id id_poster to be a LightningView; any other
                    // ImageView type throws ClassCastException here.
                    viewHolder.focusContainer.setSelected(false);
                    ((LightningView) viewHolder.posterView).stopAnimation();
                    viewHolder.focusContainer.setSelected(false);
                    // The episode line comes back only if show(false) returns false, the
                    // float title is not visible, and there is episode text to show.
                    if (!viewHolder.floatTitle.show(false) &&
                            viewHolder.floatTitle.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(viewHolder.episodeView.getText().toString()))
                        viewHolder.episodeView.setVisibility(View.VISIBLE);
                    // The title is always restored on focus loss, whatever the float title
                    // reports.
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1.0f);
                    ObjectAnimator animator22 = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1.0f);
                    animatorSet.play(animator11).with(animator22);
                    animatorSet.setDuration(300);
                    animatorSet.start();
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(program instanceof Program){
                    Program detailModel = program;
                    // Both content_uuid and page_uuid are filled from getL_id; the two boolean
                    // flags are always false from this screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", detailModel.getL_contentType());
                    bundle.putString("content_uuid", detailModel.getL_id());
                    bundle.putString("page_uuid", detailModel.getL_id());
                    bundle.putString("action_type", detailModel.getL_actionType());
                    bundle.putString("action_uri", detailModel.getL_actionUri());
                    bundle.putString("default_uuid", detailModel.getL_uuid());
                    bundle.putString("focusParam", detailModel.getL_focusParam());
                    bundle.putString("content_child_uuid", detailModel.getL_focusId());
                    bundle.putBoolean("action_from", false);
                    bundle.putBoolean("action_ad_entry", false);
                    bundle.putString("apkParam",detailModel.getApkParam());
                    // Navigation is dispatched before logging starts, so a failure while logging
                    // cannot stop it.
                    ActionLauncher.dispatch(bundle);
                    try {
                        // Here contentType is still the adapter's field; the local declared just
                        // below shadows it, which is why the category checks use
                        // ProgramAdapter.this.contentType.
                        Log.d("dev", "dev:----itemClickUpload: mContentType" + contentType + ";object=" + program.toString());
                        JSONObject object = new JSONObject();
                        Program temp = detailModel;
                        String contentType = temp.getContentType();
                        // Missing values become empty strings, so every key is always present in
                        // the event.
                        object.put("substanceid", TextUtils.isEmpty(temp.getContentId()) ? "" : temp.getContentId());
                        object.put("substancename", TextUtils.isEmpty(temp.getTitle()) ? "" : temp.getTitle());
                        object.put("firstLevelProgramType", "");
                        object.put("secondLevelProgramType", "");
                        object.put("contentType", TextUtils.isEmpty(contentType) ? "" : contentType);
                        // The adapter's category string chooses the logger call: the four known
                        // values each map to one method, and any other value, null included, sends
                        // nothing.
                        if (TextUtils.equals(ProgramAdapter.this.contentType, "收藏")) {
                            LoggerManager.get().myCollection(object);
                        } else if (TextUtils.equals(ProgramAdapter.this.contentType, "订阅")) {
                            LoggerManager.get().mySubscription(object);
                        } else if (TextUtils.equals(ProgramAdapter.this.contentType, "关注")) {
                            LoggerManager.get().myFollowing(object);
                        } else if (TextUtils.equals(ProgramAdapter.this.contentType, "历史记录")) {
                            LoggerManager.get().myHistoryClick(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * item ViewHolder
     *
     */
    final class ProgramViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are found once per holder and reused across binds of different programs.
         */
        TextView scoreView; // 评分
        TextView titleView; // 名称
        ImageView focusView;    // 焦点框
        TextView episodeView;   // 集数信息
        ImageView posterView;   // 海报图
        ImageView superscriptView;  // 角标
        ScaleRelativeLayout focusContainer;
        BlockTitleBar floatTitle;
        public ProgramViewHolder(View itemView) {
            super(itemView);
            scoreView = (TextView) itemView.findViewById(R.id.id_score);
            titleView = (TextView) itemView.findViewById(R.id.id_title);
            focusView = (ImageView) itemView.findViewById(R.id.id_focus);
            episodeView = (TextView) itemView.findViewById(R.id.id_episode_data);
            posterView = (ImageView) itemView.findViewById(R.id.id_poster);
            superscriptView = (ImageView) itemView.findViewById(R.id.id_superscript);
            // These two are located by tag rather than id; bind and focus handling call them
            // without null checks, so the inflated layout must carry both tags.
            floatTitle = itemView.findViewWithTag("tag_float_title_view");
            focusContainer = itemView.findViewWithTag("cell_focus");
        }
    }
}
