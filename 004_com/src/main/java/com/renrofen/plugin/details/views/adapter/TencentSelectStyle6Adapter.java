/*
 * Binds a list of match entries to one card layout for a focus-driven list. Each entry is either a
 * MatchBean.TxMatchContent or a RaceContent, and onBindViewHolder first reduces either one to the
 * same local values: logos, names, status text, start time, score and title. It then shows a
 * two-team or single-entry layout and loads images through ImageLoader. setSelectedPosition stores
 * the selected row and a one-shot focus request, then rebinds every row. The focus listener
 * records focusedPosition and reports onIndexChanged, and a click reports onIndexSelected to the
 * EpisodeChangeListener.
 */
package com.renrofen.plugin.details.views.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.TimeUtils2;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.LiveTimeUtil;
import com.renrofen.view.RippleView;

import java.util.Date;
import java.util.List;

import tv.newtv.cboxtv.v2.widget.block.entry.match.RaceCorner;
import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle6Adapter<T> extends RecyclerView.Adapter<TencentSelectStyle6Adapter.Holder> {
    /**
     * Receives onIndexChanged when a row gains focus and onIndexSelected when a row is clicked;
     * while it is null both callbacks are skipped.
     */
    private EpisodeChangeListener listener;
    /**
     * 为 true 时隐藏角标
     */
    private boolean hideCorner;
    /**
     * Passed unchanged to CornerUtils.showCorner when the general corner tag is drawn.
     */
    private Object owner;

    /**
     * Takes only the first corner item SuperScriptManager returns for the entity with argument 0.
     * When the list is null or empty the URL stays null and the view becomes INVISIBLE, so it
     * keeps its layout space. bringToFront makes the loaded badge draw above its siblings.
     */
    private void loadCornerImage(ImageView cornerTag, Object entity) {
        String imgUrl = null;
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(entity, 0);
        if (cornerItems != null && cornerItems.size() > 0) {
            imgUrl = cornerItems.get(0).cornerImg;
        }

        if (imgUrl != null) {
            cornerTag.setVisibility(View.VISIBLE);
            cornerTag.bringToFront();

            ImageLoader.loadImage(new IImageLoader.Builder(cornerTag, cornerTag.getContext(), imgUrl)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER)
            );
        } else {
            cornerTag.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Chooses the animated GIF resource when SystemConfig enables GIFs, and a static drawable
     * otherwise; the view is made visible first in both cases.
     */
    private void loadPlayingIcon(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        if (SystemConfig.getCenter().isGifEnabled()) {
            ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), R.drawable.yinlangrun).asGif());
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(imageView, imageView.getContext(), R.drawable.yinlang_icon));
        }

    }

    /**
     * The dimmed colour marks a finished match. timeString must be epoch milliseconds written as a
     * decimal string, and it is shown as "MM-dd HH:mm". Empty input clears the text. A non-numeric
     * value such as "12:30", or one too large for a long, throws NumberFormatException, which is
     * printed and also clears the text.
     */
    private void bindGameTime(TextView textView, String timeString, boolean isEnd) {
        if (isEnd) {
            textView.setTextColor(textView.getResources().getColor(R.color.color_60_E5E5E5));
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.color_E5E5E5));
        }

        if (!TextUtils.isEmpty(timeString)) {
            try {
                Date startTime = new Date(Long.valueOf(timeString));
                String stringTime = PlayerTimeUtils.formatTime(startTime, "MM-dd HH:mm");
                textView.setText(stringTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                textView.setText("");
            }
        } else {
            textView.setText("");
        }
    }


    /**
     * Shows and loads the playing indicator when visible is true, otherwise uses GONE, so a hidden
     * indicator takes no space.
     */
    private void setPlayingIconVisible(ImageView imageView, Boolean visible) {
        if (visible) {
            loadPlayingIcon(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Fakes bold weight through the text paint instead of changing the typeface; any Throwable is
     * printed and ignored, and a null view is skipped.
     */
    private void makeTextBold(TextView textView) {
        try {
            if (textView != null) {
                textView.getPaint().setFakeBoldText(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * May be null, in which case getItemCount reports 0; setData replaces this reference.
     */
    List<T> items;

    public TencentSelectStyle6Adapter( List<T> items,Object owner) {
        this.items = items;
        this.owner = owner;
        // Because getItemId returns the position, an id stays with the slot rather than with the
        // entry shown in it.
        setHasStableIds(true);
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * -1 means nothing is selected yet; getSelectedPosition reports that state as 0.
     */
    private int selectedPosition = -1;
    /**
     * One-shot flag: it is cleared the first time the selected row binds, so later rebinds do not
     * pull focus back.
     */
    private boolean focusPending;
    /**
     * Starts at 0 and is updated only by the focus listener, from the position captured when that
     * row was bound.
     */
    private int focusedPosition = 0;

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition < 0 ? 0 : selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, @SuppressLint("RecyclerView") final int position) {
        // Entries of any other type keep every field at its empty or false default, so they render
        // as a blank two-team card.
        Object t = items.get(position);

        String leftLogo = "";
        String leftName = "";
        String rightLogo = "";
        String rightName = "";
        String status = "";
        String start_time = "";
        String score = "";
        String title = "";

        boolean singleTeam = false;
        boolean showVsIcon = false;
        int real_exclusive = 0;
        MatchBean.TxMatchContent matchContent = null;
        if (t instanceof MatchBean.TxMatchContent) {
            matchContent = (MatchBean.TxMatchContent) t;

            leftLogo = matchContent.getLeftTeamLogo();
            leftName = matchContent.getLeftTeamName();
            rightLogo = matchContent.getRightTeamLogo();
            rightName = matchContent.getRightTeamName();
            status = matchContent.getMatchStatus();
            start_time = matchContent.getGameStartTime();

            // Status codes "0", "1" and "2" become the not-started, in-progress and ended texts;
            // any other code stays as the raw value taken from getMatchStatus.
            if (TextUtils.equals("0", matchContent.getMatchStatus())) {
                status = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText);
            } else if (TextUtils.equals("1", matchContent.getMatchStatus())) {
                status = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.ingText);
            } else if (TextUtils.equals("2", matchContent.getMatchStatus())) {
                status = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText);
            }

            // For scores "3" and "1" this gives "3 - 1"; if either side is empty, showVsIcon below
            // is true and the score view is hidden in the two-team layout.
            score = matchContent.getLeftTeamScore() + " - "
                    + matchContent.getRightTeamScore();

            title = matchContent.getTitle();

            // Match type "4" selects the single-entry layout.
            singleTeam = TextUtils.equals("4", matchContent.getMatchType());

            // The VS icon replaces the score when either score is empty or when the match has not
            // started.
            showVsIcon = TextUtils.isEmpty(matchContent.getLeftTeamScore())
                    || TextUtils.isEmpty(matchContent.getRightTeamScore())
                    || LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText).equals(status);
        } else if (t instanceof RaceContent) {
            RaceContent raceContent = (RaceContent) t;
            List<RaceContent.Team> teams = raceContent.teams;
            // Exactly two teams give the two-sided layout; any other count, including null, shows
            // the race's own image and title as a single entry.
            if (teams != null && teams.size() == 2) {
                RaceContent.Team team1 = raceContent.teams.get(0);
                RaceContent.Team team2 = raceContent.teams.get(1);
                leftLogo = team1.hImage;
                leftName = team1.title;
                rightLogo = team2.hImage;
                rightName = team2.title;

                singleTeam = false;
            } else {
                leftLogo = raceContent.hImage;
                leftName = raceContent.title;

                singleTeam = true;
            }

            // Not started is the default; the time window below can only move it to ended or in
            // progress.
            status = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText);
            try {
                //生成比赛起始结束时间
                long startTimeMillis = TextUtils.isEmpty(raceContent.playStartTime) ? 0 : Long.parseLong(raceContent.playStartTime);
                long endTimeMillis = TextUtils.isEmpty(raceContent.playEndTime) ? 0 : Long.parseLong(raceContent.playEndTime);
                // An end time of 0 means no end is known. For start 100, end 200: now 150 gives in
                // progress and now 250 gives ended. With end 0, now < end never holds, so the
                // status stays not started. If either parse fails, the catch skips the rest of
                // this block.
                long now = TimeUtils2.currentTimeMillis();
                if (now > endTimeMillis && endTimeMillis != 0) {
                    status = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText);
                } else if (now > startTimeMillis && now < endTimeMillis) {
                    status = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.ingText);
                }

                // Parsed inside the same try, so a bad time value or a non-numeric flag leaves it
                // at 0.
                real_exclusive = TextUtils.isEmpty(raceContent.realExclusive) ? 0 : Integer.parseInt(raceContent.realExclusive);
            } catch (Exception e) {
                e.printStackTrace();
            }

            start_time = raceContent.gameStartTime;

            // "2:1" becomes "2 - 1". "1:2:3" splits into three parts and is kept as is, and so is
            // a score without a colon, which may be null.
            if (raceContent.score != null && !TextUtils.isEmpty(raceContent.score) && raceContent.score.contains(":")) {
                String[] temp = raceContent.score.split(":");
                if (temp.length == 2)
                    score = temp[0] + " - " + temp[1];
                else
                    score = raceContent.score;
            } else {
                score = raceContent.score;
            }

            title = raceContent.title;

            // For a race, only an empty score or a not-started status shows the VS icon.
            showVsIcon = TextUtils.isEmpty(score) ||
                    LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText).equals(status);
        }


        // The selected row always shows the ripple and the focused play drawable. It requests
        // focus only while focusPending is set, and it clears the flag first, so only one rebind
        // moves focus.
        if (selectedPosition == position) {
            holder.ripple.setVisibility(View.VISIBLE);
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            if (focusPending) {
                focusPending = false;
                holder.itemView.requestFocus();
            }
        } else {
            // An unselected row that still holds focus during a rebind keeps its ripple visible,
            // so the focused card does not lose its highlight when notifyDataSetChanged runs.
            if (holder.itemView.hasFocus()) {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.ripple.setVisibility(View.VISIBLE);
            } else {
                holder.ripple.setVisibility(View.GONE);
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
            }
        }

        // The single layout hides both team columns, the score, the VS icon and the two-team
        // title, and shows only the single logo and title; the other branch does the reverse.
        if (singleTeam) {
            holder.vsIcon.setVisibility(View.GONE);
            holder.score.setVisibility(View.GONE);
            holder.leftLogo.setVisibility(View.GONE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightName.setVisibility(View.GONE);
            holder.rightLogo.setVisibility(View.GONE);
            holder.matchDesc.setVisibility(View.GONE);
            holder.matchDescSingle.setVisibility(View.VISIBLE);
            holder.singleLogo.setVisibility(View.VISIBLE);
        } else {
            if (showVsIcon) {
                holder.vsIcon.setVisibility(View.VISIBLE);
                holder.score.setVisibility(View.GONE);
            } else {
                holder.vsIcon.setVisibility(View.GONE);
                holder.score.setVisibility(View.VISIBLE);
            }
            holder.leftLogo.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.VISIBLE);
            holder.rightName.setVisibility(View.VISIBLE);
            holder.rightLogo.setVisibility(View.VISIBLE);
            holder.matchDesc.setVisibility(View.VISIBLE);
            holder.matchDescSingle.setVisibility(View.GONE);
            holder.singleLogo.setVisibility(View.GONE);
        }

//            播放状态
        setPlayingIconVisible(holder.iconPlaying, TextUtils.equals(LiveTimeUtil.getLiveStatusText(LiveTimeUtil.ingText), status));
//            开始时间
        bindGameTime(holder.startTime, start_time, TextUtils.equals(LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText), status));
//            加粗
        makeTextBold(holder.status);
//            比赛状态
        holder.status.setText(status);
        /*     左侧队名*/
        holder.leftName.setText(leftName);
//            右侧队伍
        holder.rightName.setText(rightName);
//            比分
        holder.score.setText(score);
//            节目标题
        holder.matchDesc.setText(title);
        // Selecting the title lets a marquee-ellipsized TextView scroll; an unselected TextView
        // does not run its marquee.
        holder.matchDesc.setSelected(true);
//            节目标题(独队时)
        holder.matchDescSingle.setText(title);
        /*赛事角标*/
        if (matchContent != null) {
            // The exclusive flag comes from the match bean or from the flag parsed for a race, and
            // RaceCorner carries it to loadCornerImage for the superscript.
            loadCornerImage(holder.superScript, new RaceCorner(matchContent.getRealExclusive()));
        } else {
            loadCornerImage(holder.superScript, new RaceCorner(real_exclusive));
        }

        /* 左侧队标*/
        if (TextUtils.isEmpty(leftLogo)) {
            // With no logo URL, the image is cleared and a placeholder background is shown. With a
            // URL, the background is cleared so it does not show behind the loaded logo. In the
            // single layout the left logo goes into singleLogo instead.
            if (singleTeam) {
                holder.singleLogo.setImageResource(0);
                holder.singleLogo.setBackgroundResource(R.drawable.block_poster_folder);
            } else {
                holder.leftLogo.setImageResource(0);
                holder.leftLogo.setBackgroundResource(R.drawable.block_poster_folder);
            }
        } else {
            if (singleTeam) {
                holder.singleLogo.setBackgroundResource(0);
                ImageLoader.loadImage(
                        new IImageLoader.Builder(holder.singleLogo, holder.singleLogo.getContext(), leftLogo)
                                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                                .setHasCorner(true)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder));
            } else {
                holder.leftLogo.setBackgroundResource(0);
                ImageLoader.loadImage(
                        new IImageLoader.Builder(holder.leftLogo, holder.leftLogo.getContext(), leftLogo)
                                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                                .setHasCorner(true)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder));
            }
        }

        /*右侧队标*/
        if (TextUtils.isEmpty(rightLogo)) {
            // The right logo is bound the same way even in the single layout, where its view is
            // GONE.
            holder.rightLogo.setImageResource(0);
            holder.rightLogo.setBackgroundResource(R.drawable.block_poster_folder);
        } else {
            holder.rightLogo.setBackgroundResource(0);
            ImageLoader.loadImage(
                    new IImageLoader.Builder(holder.rightLogo, holder.rightLogo.getContext(), rightLogo)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                            .setHasCorner(true)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
            );
        }


        // setHideCorner does not trigger a rebind, so a change takes effect only on the next bind.
        // When an exclusive flag is set (non-zero), showCorner is not called and cornerTag keeps
        // whatever state it already had.
        if (hideCorner) {
            holder.cornerTag.setVisibility(View.GONE);
        } else {
            if (matchContent != null && (matchContent.getRealExclusive() == null || matchContent.getRealExclusive() == 0)) {
                CornerUtils.INSTANCE.showCorner(owner, holder.cornerTag, t, false);
            } else {
                if (matchContent == null && t != null && real_exclusive == 0) {
                    CornerUtils.INSTANCE.showCorner(owner, holder.cornerTag, t, false);
                }
            }
        }

        // Listeners are replaced on every bind and capture that bind's position. Gaining focus
        // records the position, enlarges the card, starts the ripple and reports the index. Losing
        // focus stops the ripple, keeps it visible only for the selected row (compared by current
        // adapter position), and restores the scale.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedPosition = position;
                    holder.ripple.setVisibility(View.VISIBLE);
                    FocusScaleAnimator.getInstance().enlargeView(holder.itemView);
                    holder.ripple.start(FocusResource.getRippleColor(0));
                    if (listener != null) {
                        listener.onIndexChanged(position);
                    }
                } else {
                    holder.ripple.stop();
                    if (selectedPosition == holder.getAdapterPosition()) {//当前正在播放的要显示CoverPaly
                        holder.ripple.setVisibility(View.VISIBLE);
                    }
                    FocusScaleAnimator.getInstance().resetView(holder.itemView);
                }
            }
        });

        // The click forwards the bound position to onIndexSelected, between the click
        // instrumentation's enter and exit calls.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onIndexSelected(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tencent_select_style6, parent, false));

    }

    /**
     * Stores the selection and the focus request, then rebinds every row so the old and new
     * selected rows redraw; with focusPending true, the newly selected row requests focus when it
     * binds.
     */
    public void setSelectedPosition(int selectedPosition, boolean focusPending) {
        this.selectedPosition = selectedPosition;
        this.focusPending = focusPending;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows already bound keep their corner until they are bound again.
     */
    public void setHideCorner(boolean hideCorner) {
        this.hideCorner = hideCorner;
    }

    /**
     * Replaces the list reference and redraws every row; any exception from notifyDataSetChanged
     * is printed and swallowed.
     */
    public void setData(List<T> items) {
        this.items = items;
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, which is what setHasStableIds(true) relies on.
        return position;
    }

    /**
     * Caches the card's child views once per inflated row so binding does not search the view tree
     * again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        ImageView iconPlaying;
        TextView status;
        TextView startTime;
        ImageView leftLogo;
        ImageView superScript;
        TextView leftName;
        ImageView rightLogo;
        TextView rightName;
        TextView score;
        TextView matchDesc;
        TextView matchDescSingle;
        ImageView singleLogo;
        ImageView playingIcon;
        ImageView cornerTag;
        ImageView vsIcon;
        RippleView ripple;

        public Holder(View itemView) {
            super(itemView);
            iconPlaying = itemView.findViewById(R.id.icon_playing);
            status = itemView.findViewById(R.id.tv_status);
            startTime = itemView.findViewById(R.id.game_start_time);
            leftLogo = itemView.findViewById(R.id.left_team_logo);
            superScript = itemView.findViewById(R.id.real_exclusive);
            leftName = itemView.findViewById(R.id.left_team_name);
            rightLogo = itemView.findViewById(R.id.right_team_logo);
            rightName = itemView.findViewById(R.id.right_team_name);
            singleLogo = itemView.findViewById(R.id.single_logo);
            score = itemView.findViewById(R.id.tv_score);
            matchDesc = itemView.findViewById(R.id.tv_match_desc);
            matchDescSingle = itemView.findViewById(R.id.tv_match_desc_single);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            // The corner view is located by the tag "corner" rather than by id; findViewWithTag
            // returns null when no child has that tag.
            cornerTag = itemView.findViewWithTag("corner");
            ripple = itemView.findViewById(R.id.rv_ripple);
            vsIcon = itemView.findViewById(R.id.iv_vs);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off both focus and click callbacks.
     */
    public void setListener(EpisodeChangeListener listener) {
        this.listener = listener;
    }

}
