/*
 * Shows one poster cell (image, float title block, optional rank icon, corner superscripts and a
 * focus shine) for SubContent or Program data, with any other type shown as empty text.
 * DefaultPosterBuilder creates holders that share one DefaultPosterConfig and binds data into
 * them. It also routes focus changes to applyFocus and passes focus gains and clicks on to a
 * DefaultPosterListener. The config is filled in with chained setters, and both the builder and
 * the holder read its fields directly.
 */
package com.renrofen.plugin.details.views.tencent.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.SuperscriptProcessor;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.log.Logger2;
import com.renrofen.plugin.details.views.tencent.SuggestHelper;
import com.renrofen.plugin.details.views.tencent.SuggestItemBuilder;
import com.renrofen.plugin.details.views.tencent.view.PosterView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;
import java.util.Locale;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

/**
 * 默认用于表现poster的holder。
 */
public class DefaultPosterHolder extends GridViewHolder {

    private LightningView lightningView;
    private ImageView hotIcon;
    /**
     * May be a PosterView, which supplies the poster image, placeholder and corner container, or a
     * plain ImageView; with any other type no image is loaded.
     */
    private View posterView;
    private FloatTitleBuilder titleBuilder;
    private ScaleRelativeLayout focusLayout;
    private DefaultPosterConfig config;

    /**
     * Returns null unless the poster view is a PosterView, and the superscript builder is then
     * given a null container.
     */
    private ViewGroup getCornerContainer2() {
        ViewGroup cornerContainer;
        if (posterView instanceof PosterView) {
            cornerContainer = ((PosterView) posterView).getCornerContainer();
        } else {
            cornerContainer = null;
        }
        return cornerContainer;
    }

    /**
     * Like the four getters after it, this reads the field from SubContent or Program and returns
     * an empty string for any other type, including null.
     */
    private String getGrade2(Object data) {
        String grade;
        if (data instanceof SubContent) {
            grade = ((SubContent) data).getGrade();
        } else if (data instanceof Program) {
            grade = ((Program) data).getGrade();
        } else {
            grade = "";
        }
        return grade;
    }

    private String getImageUrl(Object data) {
        String image;
        // The two bean types use different getters for the image URL: getVImage on SubContent and
        // getImg on Program.
        if (data instanceof SubContent) {
            image = ((SubContent) data).getVImage();
        } else if (data instanceof Program) {
            image = ((Program) data).getImg();
        } else {
            image = "";
        }
        return image;
    }

    private String getRecentMsg2(Object data) {
        String recentMsg;
        if (data instanceof SubContent) {
            recentMsg = ((SubContent) data).getRecentMsg();
        } else if (data instanceof Program) {
            recentMsg = ((Program) data).getRecentMsg();
        } else {
            recentMsg = "";
        }
        return recentMsg;
    }

    private String getSubTitle2(Object data) {
        String subTitle;
        if (data instanceof SubContent) {
            subTitle = ((SubContent) data).getSubTitle();
        } else if (data instanceof Program) {
            subTitle = ((Program) data).getSubTitle();
        } else {
            subTitle = "";
        }
        return subTitle;
    }

    private String getTitle2(Object data) {
        String title;
        if (data instanceof SubContent) {
            title = ((SubContent) data).getTitle();
        } else if (data instanceof Program) {
            title = ((Program) data).getTitle();
        } else {
            title = "";
        }
        return title;
    }

    /**
     * Dereferences titleBuilder without a check, so the layout must contain the float title view
     * even though the constructor tolerates its absence.
     */
    private void applyFocus(boolean hasFocus) {
        titleBuilder.onFocusChange(hasFocus);
        // The recent-message text is found by tag rather than by id, and layouts without it skip
        // the visibility handling.
        TextView newMsgView = itemView.findViewWithTag("TEXT_RECENT_MSG");
        if(newMsgView != null) {
            // The message is hidden only when the title builder shows itself for this focus state
            // and asks to hide other views. Otherwise it is shown again only if it has text, and
            // this branch never hides it.
            if (titleBuilder.show(hasFocus)) {//use title builder
                if(titleBuilder.autoHiddenOther()) {
                    newMsgView.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(newMsgView.getText())) {
                newMsgView.setVisibility(View.VISIBLE);
            }
        }
        titleBuilder.setSelected(hasFocus);
        // The message text is copied into the title builder after the selection state is set;
        // without the message view, the title builder's copy is cleared.
        if(newMsgView != null) {
            if (newMsgView.getText() != null) {
                titleBuilder.setRecentMsg(newMsgView.getText().toString());
            }
        }else{
            titleBuilder.setRecentMsg(null);
        }
        if (!config.titleAbove) {

        }
        // The shine view is optional and animates only while the item is focused.
        if (null != lightningView) {
            if (hasFocus) {
                lightningView.startAnimation();
            } else {
                lightningView.stopAnimation();
            }
        }
    }

    private void bindData(Object data, boolean showSuperScript) {
        if (null != hotIcon && config.showRankIcon) {
            // The rank drawable name comes from the 1-based adapter position, so position 0 looks
            // up "drawable/top1".
            int id = ResourceUtil
                    .getDrawableId(String.format(Locale.getDefault(), "drawable/top%d", getAdapterPosition() + 1));
            if (id > 0) {
                hotIcon.setVisibility(View.VISIBLE);
                hotIcon.setImageResource(id);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout when no rank
                // drawable exists.
                hotIcon.setImageDrawable(null);
                hotIcon.setVisibility(View.INVISIBLE);
            }
        }
        titleBuilder.setTitle(getTitle2(data));
        titleBuilder.setSubTitle(getSubTitle2(data));
        titleBuilder.setRecentMsg(getRecentMsg2(data));

        // The generic placeholder is used unless a PosterView supplies its own.
        int defaultFolder = R.drawable.block_poster_folder;
        ImageView poster = null;
        if (posterView instanceof PosterView) {
            poster = ((PosterView) posterView).getPoster();
            defaultFolder = ((PosterView) posterView).getImageViewHolder();
        } else if (posterView instanceof ImageView) {
            poster = (ImageView) posterView;
        }
        // The image and the superscripts are both skipped when no poster ImageView could be found.
        if (poster != null) {
            ImageLoader.loadImage(new IImageLoader.Builder(poster, poster.getContext(), getImageUrl(data))
                    .setHasCorner(true).setPlaceHolder(defaultFolder).setErrorHolder(defaultFolder));
            if (showSuperScript) {
                // The recent message, grade and subtitle are handed to the superscript builder's
                // title, subtitle and icon slots as they are.
                SuperScriptManager
                        .getInstance()
                        .processSuperScript(SuperscriptProcessor.SuperscriptBuilder
                                .of(itemView.getContext(), "008", data)
                                .setLevel(0)
                                .setTitle(getRecentMsg2(data))
                                .setSubtitle(getGrade2(data))
                                .setIcon(getSubTitle2(data))
                                .setContainer(getCornerContainer2())
                                .setVisible(true));
            }
        }

    }

    /**
     * Private, so holders are made only through DefaultPosterBuilder. The holder registers itself
     * as the item's focus and click listener, and the title block and focus layout are configured
     * only if the layout contains them.
     */
    private DefaultPosterHolder(View itemView, DefaultPosterConfig config) {
        super(itemView);
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);
        this.config = config;
        this.focusLayout = itemView.findViewById(R.id.focus_layout);
        this.titleBuilder = itemView.findViewById(R.id.id_suggest_item_float_title);

        if (this.titleBuilder != null) {
            this.titleBuilder.setTitlePosition("1", config.titleAbove);
            this.titleBuilder.setUseToDetail();
            this.titleBuilder.setMenuStyle(config.menuStyle);
        }

        if (null != focusLayout) {
            this.focusLayout.setMenuStyle(config.menuStyle, "1", null, null);
        }

        this.posterView = itemView.findViewById(R.id.id_suggest_item_poster);
        this.lightningView = itemView.findViewById(R.id.id_suggest_lighting);
        this.hotIcon = itemView.findViewById(R.id.hot_icon);
    }

    /**
     * handler of default poster view.
     *
     * @param <D> data. with image and title
     */
    public static class DefaultPosterBuilder<D>
            implements SuggestItemBuilder<D, DefaultPosterHolder> {
        int position = -1;
        private DefaultPosterConfig config;
        private DefaultPosterListener<D> listener;

        /**
         * The same config instance is passed to every holder this builder creates.
         */
        public DefaultPosterBuilder(DefaultPosterConfig config, DefaultPosterListener<D> listener) {
            this.config = config;
            this.listener = listener;
        }

        @Override
        public void bindView(final DefaultPosterHolder defaultPosterHolder, final D data) {
            // Whether superscripts are drawn is decided by the shared config, not per item.
            defaultPosterHolder.bindData(data, config.showSuperScript);
        }

        @Override
        public DefaultPosterHolder createViewHolder(View itemView) {
            return new DefaultPosterHolder(itemView, config);
        }

        @Override
        public int getItemLayout() {
            return config.layoutRes;
        }

        @Override
        public int getFocusDrawable() {
            return 0;
        }

        @Override
        public int getFocusId() {
            // The poster view's id is reported as the view that takes focus.
            return R.id.id_suggest_item_poster;
        }

        @Override
        public boolean isSuggestEnabled() {
            return SuggestHelper.isSuggestEnabled(this);
        }

        @Override
        public void onFocusChange(final DefaultPosterHolder defaultPosterHolder, int index,
                                  boolean hasFocus, D data, final List<D> items) {
            // A null holder is ignored before any logging or listener call.
            if (defaultPosterHolder == null) {
                return;
            }
            Logger2.TvLogHelper.debug("DefaultPosterHolder", "onFocusChange:id " + index
                    + " \uff0chasFocus = " + hasFocus);
            defaultPosterHolder.applyFocus(hasFocus);
            // Focus loss still updates the visuals, but the listener hears only about focus gains.
            if (listener != null && hasFocus) {
                listener.onFocusChanged(items, data, index, hasFocus);
            }
        }

        @Override
        public void onItemClick(int index, D data, String actionFrom) {
            // The click is forwarded with the arguments reordered to data, source, index.
            if (listener != null) {
                listener.onItemClicked(data, actionFrom, index);
            }
        }


        public interface DefaultPosterListener<D> {

            /**
             * 焦点变化
             */
            void onFocusChanged(final List<D> items, D data, int index, boolean hasFocus);

            /**
             * 点击事件
             */
            void onItemClicked(D item, String actionFrom, int position);

        }
    }

    /**
     * config
     */
    public static class DefaultPosterConfig {
        /**
         * Defaults: the stock poster layout, title above the poster, menu style 0, and no
         * superscripts or rank icon.
         */
        private int layoutRes = R.layout.default_poster_layout;
        private boolean showSuperScript = false;
        private boolean showRankIcon = false;
        private boolean titleAbove = true;
        private int menuStyle = 0;

        public DefaultPosterConfig setShowRankIcon(boolean showRankIcon) {
            this.showRankIcon = showRankIcon;
            return this;
        }

        public DefaultPosterConfig setMenuStyle(int menuStyle) {
            this.menuStyle = menuStyle;
            return this;
        }

        public DefaultPosterConfig setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public DefaultPosterConfig setShowSuperScript(boolean showSuperScript) {
            this.showSuperScript = showSuperScript;
            return this;
        }

        public DefaultPosterConfig setTitleAbove(boolean titleAbove) {
            this.titleAbove = titleAbove;
            return this;
        }
    }

}
