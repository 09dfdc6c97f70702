/*
 * Shows one poster item whose data is a SubContent or a Program. SuggestViewBinder creates holders
 * that share one ViewOptions. bindData fills the titles, recent message, poster image, optional
 * rank badge and optional superscript. setFocusState switches between the plain title and the
 * float title and starts or stops the lightning effect. The holder registers itself as its item
 * view's focus and click listener.
 */
package com.renrofen.plugin.usercenter.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.IImageLoader;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.usercenter.R;

import java.util.Locale;

public final class SuggestViewHolder extends NewTvViewHolder {
    private ViewOptions options;
    private View posterView;
    private TextView titleText;
    private FloatTitleText floatTitle;
    private ImageView hotIcon;

    private LightningView lightningView;

    /**
     * A view missing from the chosen layout comes back null; titleText and floatTitle are later
     * used without a null check, so each layout needs those ids.
     */
    private SuggestViewHolder(View view, ViewOptions options) {
        super(view);
        view.setOnFocusChangeListener(this);
        view.setOnClickListener(this);
        this.options = options;
        titleText = view.findViewById(R.id.id_suggest_item_title);
        floatTitle = view.findViewById(R.id.id_suggest_item_float_title);
        posterView = view.findViewById(R.id.id_suggest_item_poster);
        lightningView = view.findViewById(R.id.id_suggest_lighting);
        hotIcon = view.findViewById(R.id.hot_icon);
    }

    /**
     * Gives the title of a SubContent or Program, and an empty string for null or any other type;
     * the two resolvers below follow the same rule.
     */
    private static String resolveTitle(Object data) {
        if (data == null) {
            return "";
        }

        if (data instanceof SubContent) {
            return ((SubContent) data).getTitle();
        } else if (data instanceof Program) {
            return ((Program) data).getTitle();
        }
        return "";
    }

    private static String resolveRecentMsg(Object data) {
        if (data == null) {
            return "";
        }

        if (data instanceof SubContent) {
            return ((SubContent) data).getRecentMsg();
        } else if (data instanceof Program) {
            return ((Program) data).getRecentMsg();
        }
        return "";
    }

    private static String resolveSubTitle(Object data) {
        if (data == null) {
            return "";
        }

        if (data instanceof SubContent) {
            return ((SubContent) data).getSubTitle();
        } else if (data instanceof Program) {
            return ((Program) data).getSubTitle();
        }

        return "";
    }

    public static final class ViewOptions {
        /**
         * bindData finds the poster by id_suggest_item_poster, so a replacement layout without
         * that id loads no image and no superscript.
         */
        public int layoutRes = R.layout.default_poster_layout;

        public boolean showSuperscript = false;
        boolean showRankBadge = false;
        /**
         * When true, setFocusState removes the plain title (GONE) while the item has focus and
         * shows it again without focus.
         */
        boolean hideTitleWhenUnfocused = true;
    }

    /**
     * Implements ItemBinder raw, so holders and data arrive as Object and are cast; a holder not
     * made by createViewHolder throws ClassCastException.
     */
    public static final class SuggestViewBinder<D> implements ItemBinder {
        private ViewOptions options;

        @Override
        public final Object createViewHolder(View itemView) {
            return new SuggestViewHolder(itemView, options);
        }

        /**
         * Overrides the recent message bindData gave the float title: the text of a view tagged
         * TEXT_RECENT_MSG replaces it, or it becomes null without such a view. On focus the float
         * title shows and is selected while that tagged view hides, and without focus the reverse
         * holds.
         */
        @Override
        public final void setFocusState(Object vh, int pos, boolean hasFocus) {
            SuggestViewHolder holder = (SuggestViewHolder) vh;
            if (holder != null) {
                holder.floatTitle.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                holder.floatTitle.setSelected(hasFocus);
                TextView recentMsg = holder.itemView.findViewWithTag("TEXT_RECENT_MSG");
                if (recentMsg != null) {
                    recentMsg.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
                    if (recentMsg.getText() != null) {
                        holder.floatTitle.setRecentMsg(recentMsg.getText().toString());
                    }
                } else {
                    holder.floatTitle.setRecentMsg(null);
                }
                if (holder.options.hideTitleWhenUnfocused) {
                    holder.titleText.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                }
                if (holder.lightningView != null) {
                    if (hasFocus) {
                        holder.lightningView.start();
                    } else {
                        holder.lightningView.stop();
                    }
                }
            }
        }

        /**
         * Without a listener a selection is ignored; the cast to D is unchecked, so data of
         * another type fails only where the listener uses it.
         */
        @Override
        public final void onItemSelected(int position, Object data) {
            if (selectListener != null) {
                //noinspection unchecked
                selectListener.onSelect((D) data);
            }
        }

        @Override
        public final void bindData(Object vh, Object data) {
            SuggestViewHolder holder = (SuggestViewHolder) vh;
            holder.titleText.setText(resolveTitle(data));
            holder.floatTitle.setTitle(resolveTitle(data));
            holder.floatTitle.setSubTitle(resolveSubTitle(data));
            holder.floatTitle.setRecentMsg(resolveRecentMsg(data));

            // A PosterView supplies its own image view and placeholder, and a plain ImageView uses
            // the default; any other view leaves ivPoster null.
            ImageView ivPoster = null;
            int placeHolder = R.drawable.focus_240_360;
            if (holder.posterView instanceof PosterView) {
                ivPoster = ((PosterView) holder.posterView).getPoster();
                placeHolder = ((PosterView) holder.posterView).getImageViewHolder();
            } else if (holder.posterView instanceof ImageView) {
                ivPoster = (ImageView) holder.posterView;
            }
            // The badge needs both a hotIcon view and showRankBadge. The name uses the one-based
            // position, so adapter position 2 looks up drawable/top3, and a non-positive result
            // hides the badge.
            if (holder.hotIcon != null && holder.options.showRankBadge) {
                if (holder.hotIcon != null) {
                    int id = com.qihoo360.replugin.a_2.c("details", String.format(Locale.getDefault(), "drawable/top%d", (holder.getAdapterPosition() + 1)));
                    if (id > 0) {
                        holder.hotIcon.setVisibility(View.VISIBLE);
                        holder.hotIcon.setImageResource(id);
                    } else {
                        holder.hotIcon.setImageDrawable(null);
                        holder.hotIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // SubContent uses getVImage, Program uses getImg and other data an empty address; one
            // drawable serves as both placeholder and error image.
            if (ivPoster != null) {
                ImageLoader.loadImage(new IImageLoader.Builder(ivPoster.getContext(), ivPoster,
                        data instanceof SubContent
                                ? ((SubContent) data).getVImage()
                                : data instanceof Program
                                ? ((Program) data).getImg()
                                : "").setHasCorner(true)
                        .setPlaceHolder(placeHolder)
                        .setErrorHolder(placeHolder)
                );
                // Reads the binder's options, the same object each holder got in createViewHolder;
                // the corner container is passed only for a PosterView, otherwise null.
                if (options.showSuperscript) {
                    SuperScriptManager.getInstance().processSuperscript(holder.itemView.getContext(),
                            "layout_008",
                            0,
                            data,
                            resolveRecentMsg(data),
                            data instanceof SubContent
                                    ? ((SubContent) data).getGrade()
                                    : data instanceof Program
                                    ? ((Program) data).getGrade() : "",
                            resolveSubTitle(data),
                            holder.posterView instanceof PosterView
                                    ? ((PosterView) holder.posterView).getCornerContainer() : null, true);
                }
            }
        }

        @Override
        public final int getLayoutRes() {
            return options.layoutRes;
        }

        @Override
        public final int getPosterViewId() {
            return R.id.id_suggest_item_poster;
        }

        private ItemSelectListener<D> selectListener;

        /**
         * options must be non-null, since getLayoutRes, bindData and every created holder read its
         * fields without a check.
         */
        public SuggestViewBinder(ViewOptions options, ItemSelectListener<D> selectListener) {
            this.options = options;
            this.selectListener = selectListener;
        }

        public interface ItemSelectListener<D> {
            void onSelect(D item);
        }
    }
}
