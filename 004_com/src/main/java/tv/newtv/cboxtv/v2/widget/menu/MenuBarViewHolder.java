/*
 * Holds the views of one navigation item and draws a Nav into them. bind picks a group background
 * shape, tints it, and loads an optional corner icon. The title appears either as text through
 * showTitleText or as an image through loadTitleIcon, which hides the text only after the image
 * loads. updateTip attaches a TipView for nav id "4" (open search) and "9999" (edit navigation)
 * and releases it for other ids. unBind and releaseTip reset this state so the holder can be
 * reused, and currentNav records what is bound for isBoundTo.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.JumpScreen;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.Nav;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.StringHelper;
import com.renrofen.view.TipView;
import com.renrofen.view.TipViewDelegate;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

public class MenuBarViewHolder extends GridViewHolder {

    /**
     * Either the item view itself or its gray_menu_container child. It is the anchor that TipView
     * is built against.
     */
    public GrayMenuContainer menuContainer;

    /**
     * The background view and cornerIcon may be absent from a layout and are null-checked wherever
     * they are used.
     */
    View navBackground;
    ImageView cornerIcon;
    MenuTextView titleText;
    /**
     * Used without a null check in the constructor and in unBind, so item layouts need a
     * title_icon_nav view.
     */
    MenuImageView titleIcon;
    TipView tipView;
    /**
     * Set by bind, cleared by unBind and compared in isBoundTo.
     */
    private Nav currentNav;

    public MenuBarViewHolder(@NonNull View itemView) {
        super(itemView);
        if (itemView instanceof GrayMenuContainer) {
            menuContainer = (GrayMenuContainer) itemView;
        } else {
            menuContainer = itemView.findViewById(R.id.gray_menu_container);
        }
        navBackground = itemView.findViewById(R.id.nav_background);
        // 标题栏 UI 组件
        titleText = itemView.findViewById(R.id.title_text);
        titleIcon = itemView.findViewById(R.id.title_icon_nav);

        cornerIcon = itemView.findViewById(R.id.nav_corner);
        if (Build.VERSION.SDK_INT >= 18) {
            titleIcon.setAdjustViewBounds(true);
            if (cornerIcon != null) {
                cornerIcon.setAdjustViewBounds(true);
            }
        }
    }

    /**
     * Used by the "9999" tip. It opens custom navigation through the OPEN_CUSTOM_NAV external jump
     * with an empty parameter.
     */
    private void jumpToCustomNav(Context context) {
        JumpScreen.parseExternalJump(context, "OPEN_CUSTOM_NAV", "");
    }

    /**
     * Records the search source on the sensor target when one exists, then starts SearchActivity.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context too.
     */
    private void openSearch(Context context) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("searchWay", "主导航"));
        }
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void applyGroupBackground(@Nullable View navBackground, @Nullable Nav nav) {
        if (navBackground != null) {
            // mutate() keeps the tint from reaching other views that share the same drawable
            // resource.
            Drawable backgroundDrawable = navBackground.getBackground() != null ? navBackground.getBackground().mutate() : null;
            if (backgroundDrawable instanceof GradientDrawable && nav != null) {
                String color = nav.getNavGroupBgColor();
                // A color that passes isHashPrefixed is parsed. A parse failure, for example
                // "#GG0000", falls back to color_10_E5E5E5. Any other value makes the shape
                // transparent. Backgrounds that are not a GradientDrawable are left untouched.
                if (StringHelper.isHashPrefixed(color)) {
                    try {
                        ((GradientDrawable) backgroundDrawable).setColor(Color.parseColor(color));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((GradientDrawable) backgroundDrawable).setColor(ContextCompat.getColor(navBackground.getContext(), R.color.color_10_E5E5E5));
                    }
                } else {
                    ((GradientDrawable) backgroundDrawable).setColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * When getDefaultCorner passes the null-string check, the icon is shown and loaded. Otherwise
     * the icon is cleared and hidden. Nothing changes when either nav or cornerIcon is null.
     */
    private void loadCornerIcon(int pos, @Nullable Nav nav) {
        if (nav != null && cornerIcon != null) {
            String icon = nav.getDefaultCorner();
            if (!StringHelper.isNullOrNullString(icon)) {
                cornerIcon.setVisibility(View.VISIBLE);
                cornerIcon.setScaleType(ImageView.ScaleType.FIT_START);

                ImageLoader.loadImage(new IImageLoader.Builder(cornerIcon, cornerIcon.getContext(), icon)
                        .setCallback(new LoadCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                cornerIcon.setScaleType(ImageView.ScaleType.FIT_START);
                            }

                            @Override
                            public void onFailed(@Nullable Drawable errDrawable) {
                            }
                        }));
            } else {
                cornerIcon.setImageDrawable(null);
                cornerIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares with Nav.equals. Returns false whenever nothing is bound, even for a null argument.
     */
    public boolean isBoundTo(Nav nav) {
        if (currentNav != null) {
            return currentNav.equals(nav);
        }

        return false;
    }

    /**
     * Detaches the tip from itemView's attach-state callbacks before releasing it, then forgets it
     * so the next updateTip builds a new one.
     */
    public void releaseTip() {
        if (tipView != null) {
            itemView.removeOnAttachStateChangeListener(tipView);
            tipView.release();
            tipView = null;
        }
    }

    /**
     * INVISIBLE keeps the icon's space while it loads. On success, the text is cleared and hidden
     * and the icon is shown, but only when titleText exists. On failure nothing changes, so the
     * icon stays invisible and the text stays as it was.
     */
    public void loadTitleIcon(String icon) {
        if (titleIcon != null) {
            titleIcon.setVisibility(View.INVISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder(titleIcon, titleIcon.getContext(), icon)
                    .setPriority(1)
                    .setCallback(new LoadCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (titleText != null) {
                                titleText.setText("");
                                titleText.setVisibility(View.GONE);
                                titleIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailed(@Nullable Drawable errDrawable) {
                        }
                    }));
        }
    }

    /**
     * A tip is created only when tipView is null, so repeated calls with the same id keep a single
     * TipView. Any other id releases the current tip.
     */
    public void updateTip(String navID) {
        if ("4".equals(navID)) {
            if (tipView == null) {
                tipView = new TipView(LayoutInflater.from(itemView.getContext()).inflate(R.layout.search_tip_layout, null), this.menuContainer, new TipViewDelegate() {
                    @NotNull
                    @Override
                    public String getTipMessage() {
                        return itemView.getContext().getResources().getString(R.string.press_ok_to_search);
                    }

                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view,this);
                        MenuBarViewHolder.this.openSearch(itemView.getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.height_15px));
            }
        } else if ("9999".equals(navID)) {
            if (tipView == null) {
                tipView = new TipView(LayoutInflater.from(itemView.getContext()).inflate(R.layout.search_tip_layout, null), this.menuContainer, new TipViewDelegate() {
                    @NotNull
                    @Override
                    public String getTipMessage() {
                        return itemView.getContext().getResources().getString(R.string.press_ok_to_edit_nav);
                    }

                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view,this);
                        MenuBarViewHolder.this.jumpToCustomNav(itemView.getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.height_15px));
            }
        } else if (tipView != null) {
            tipView.release();
            tipView = null;
        }
    }

    /**
     * The icon is reset to WRAP_CONTENT width, cleared and hidden before the text is shown, so a
     * holder reused after an icon title shows only text.
     */
    public void showTitleText(String title) {
        if (titleIcon != null) {
            ViewGroup.LayoutParams params = titleIcon.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleIcon.setImageDrawable(null);
            titleIcon.setVisibility(View.GONE);
        }
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * The group flags are checked in the order head, end, inner, and the first match wins. A Nav
     * flagged as both head and end gets the head background. A Nav in no group hides the
     * background and sets it to null, so applyGroupBackground then finds no drawable and does
     * nothing.
     */
    public void bind(int pos, @Nullable Nav nav) {
        currentNav = nav;
        if (navBackground != null && nav != null) {
            navBackground.setVisibility(View.VISIBLE);
            if (nav.isGroupHead()) {
                navBackground.setVisibility(View.VISIBLE);
                navBackground.setBackgroundResource(R.drawable.nav_group_head_background);
            } else if (nav.isGroupEnd()) {
                navBackground.setVisibility(View.VISIBLE);
                navBackground.setBackgroundResource(R.drawable.nav_group_end_background);
            } else if (nav.isGroupInner()) {
                navBackground.setVisibility(View.VISIBLE);
                navBackground.setBackgroundResource(R.drawable.nav_group_normal_background);
            } else {
                navBackground.setVisibility(View.GONE);
                navBackground.setBackground(null);
            }
            applyGroupBackground(navBackground, nav);
        }

        loadCornerIcon(pos, nav);
    }

    /**
     * Requires titleText and titleIcon to be non-null. It restores text visibility, clears the
     * icon's image load, and hides the corner and background views, leaving the holder ready for
     * the next bind.
     */
    public void unBind() {
        currentNav = null;
        titleText.setVisibility(View.VISIBLE);
        ImageLoader.clear(titleIcon.getContext(), titleIcon);

        if (cornerIcon != null) {
            cornerIcon.setImageDrawable(null);
            cornerIcon.setVisibility(View.GONE);
        }
        if (navBackground != null) {
            navBackground.setBackground(null);
            navBackground.setVisibility(View.GONE);
        }

        titleIcon.setVisibility(View.GONE);
    }
}
