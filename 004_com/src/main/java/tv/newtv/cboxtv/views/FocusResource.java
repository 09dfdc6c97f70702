/*
 * Maps a numeric style (1, 2, 3, or anything else as the default) to drawable and colour resource
 * ids for focus frames, title backgrounds, float icons and text colours. It also builds drawables
 * recoloured from a hex colour string. The recolouring helpers share one path: check the hex with
 * StringHelper.isHashPrefixed, load the resource through the Context from Libs, mutate it, step
 * into StateListDrawable children or LayerDrawable layers, and set a fill, stroke or colour on the
 * GradientDrawable or ColorDrawable parts they find. Most of them return null when the hex fails
 * the check, the resource is missing or the outer drawable type is unexpected. They catch
 * exceptions from colour parsing, and the colour state lists give focused, selected and activated
 * one colour and every other state a second one.
 */
package tv.newtv.cboxtv.views;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.DensityUtils;
import com.renrofen.utils.StringHelper;

import tv.newtv.plugin.mainpage.R;

public final class FocusResource{
    /**
     * Style codes tested by every switch below; any other value takes the default branch.
     */
    private static final int STYLE_VIP = 1;
    private static final int STYLE_CHILD = 2;
    private static final int STYLE_HOLIDAY = 3;

    /**
     * Forwards with useHighLight false.
     */
    public static int getFocusResource(int style,
                                       boolean colorful) {
        return getFocusResource(style, colorful, false);
    }

    /**
     * Forwards with useHighLight false, so the non-highlight circle resources are chosen.
     */
    public static int getCornerFocusResource(int style,
                                       boolean colorful) {
        return getCornerFocusResource(style, colorful, false);
    }

    /**
     * Picks one of four circle resources per style. useHighLight chooses the high-light family
     * over the background/focus family, and colorful chooses the selector variant. Example: style
     * 2, colorful true, useHighLight false gives selector_circle_tencent_background_child.
     */
    public static int getCornerFocusResource(int style,
                                       boolean colorful, boolean useHighLight) {
        switch (style) {
            case STYLE_VIP:
                return useHighLight ? (colorful ? tv.newtv.plugin.mainpage.R.drawable.poster_circle_vip_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_circle_vip_high_light) :
                        (colorful ? tv.newtv.plugin.mainpage.R.drawable.selector_circle_tencent_background_vip : tv.newtv.plugin.mainpage.R.drawable.focus_tencent_005_vip);
            case STYLE_CHILD:
                return useHighLight ? (colorful ? tv.newtv.plugin.mainpage.R.drawable.poster_circle_child_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_circle_child_high_light) :
                        (colorful ? tv.newtv.plugin.mainpage.R.drawable.selector_circle_tencent_background_child : tv.newtv.plugin.mainpage.R.drawable.child_cell_circle_focus);
            case STYLE_HOLIDAY:
                return useHighLight ? (colorful ? tv.newtv.plugin.mainpage.R.drawable.poster_circle_holiday_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_circle_holiday_high_light) :
                        (colorful ? tv.newtv.plugin.mainpage.R.drawable.selector_circle_tencent_background_holiday : tv.newtv.plugin.mainpage.R.drawable.holiday_cell_circle_focus);
            default:
                return useHighLight ? (colorful ? tv.newtv.plugin.mainpage.R.drawable.poster_circle_default_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_circle_default_high_light) :
                        (colorful ? tv.newtv.plugin.mainpage.R.drawable.selector_circle_tencent_background_27px : tv.newtv.plugin.mainpage.R.drawable.focus_tencent_005);
        }
    }

    /**
     * The choice is made by style and selector alone. Example: style 1 with selector false gives
     * poster_vip_high_light.
     */
    public static int getFocusResource(int style,
                                       boolean selector,
                                       boolean useHighLight) {
        switch (style) {
            case STYLE_VIP:
                return selector ? tv.newtv.plugin.mainpage.R.drawable.poster_vip_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_vip_high_light;
            case STYLE_CHILD:
                return selector ? tv.newtv.plugin.mainpage.R.drawable.poster_child_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_child_high_light;
            case STYLE_HOLIDAY:
                return selector ? tv.newtv.plugin.mainpage.R.drawable.poster_holiday_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_holiday_high_light;
            default:
                return selector ? tv.newtv.plugin.mainpage.R.drawable.poster_default_high_light_selector :
                        tv.newtv.plugin.mainpage.R.drawable.poster_default_high_light;
        }
    }

    /**
     * Returns a colour resource id, not an ARGB value; resolve it through a Context before use.
     */
    public static int getBelowTitleTextColor(int style) {
        switch (style) {
            case STYLE_VIP:
                return tv.newtv.plugin.mainpage.R.color.new_version_float_title_vip_textcolor;
            case STYLE_CHILD:
                return tv.newtv.plugin.mainpage.R.color.new_version_float_title_child_textcolor;
            case STYLE_HOLIDAY:
                return tv.newtv.plugin.mainpage.R.color.new_version_float_title_holiday_textcolor;
            default:
                return tv.newtv.plugin.mainpage.R.color.new_version_float_title_textcolor;
        }
    }

    /**
     * Logs which branch was taken, then returns a colour resource id.
     */
    public static int getRippleColor(int style) {
        switch (style) {
            case STYLE_VIP:
                TvLogHelper.debug("FocusResource", "getRippleColor:color_vip");
                return tv.newtv.plugin.mainpage.R.color.color_vip;
            case STYLE_CHILD:
                TvLogHelper.debug("FocusResource", "getRippleColor:color_child");
                return tv.newtv.plugin.mainpage.R.color.color_child;
            case STYLE_HOLIDAY:
                TvLogHelper.debug("FocusResource", "getRippleColor:color_holiday");
                return tv.newtv.plugin.mainpage.R.color.color_holiday;
            default:
                TvLogHelper.debug("FocusResource", "getRippleColor:default");
                return tv.newtv.plugin.mainpage.R.color.ripple_default;
        }
    }

    /**
     * CHILD and HOLIDAY share one colour resource.
     */
    public static int getBelowSubTitleTextColor(int style) {
        switch (style) {
            case STYLE_VIP:
                return tv.newtv.plugin.mainpage.R.color.color_80_362300;
            case STYLE_CHILD:
                return tv.newtv.plugin.mainpage.R.color.color_80_E5E5E5;
            case STYLE_HOLIDAY:
                return tv.newtv.plugin.mainpage.R.color.color_80_E5E5E5;
            default:
                return tv.newtv.plugin.mainpage.R.color.color_70_1A1A1A;
        }

    }

    /**
     * ColorStateList uses the first state set that matches, so the empty set must stay last as the
     * fallback. defColor and normalColor are resource ids resolved through ContextCompat.getColor,
     * not ARGB values. Any exception thrown inside, for example an unknown resource id, makes the
     * method return null.
     */
    public static ColorStateList createColorStateList(String colorHex,
                                                      int defColor,
                                                      int normalColor) {
        try {
            // When ColorContrast.isLightColor reports colorHex as light, both caller ids are
            // replaced by fixed ones.
            if (ColorContrast.isLightColor(colorHex)) {
                defColor = tv.newtv.plugin.mainpage.R.color.color_362300;
                normalColor = tv.newtv.plugin.mainpage.R.color.color_E5E5E5;
            }
            return new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_activated},
                            new int[]{},
                    },
                    new int[]{
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    defColor
                            ),
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    defColor
                            ),
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    defColor
                            ),
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    normalColor
                            )
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same mapping as the three-argument version, without the light-colour override.
     */
    public static ColorStateList createColorStateList(int defColor,
                                                      int normalColor) {
        try {
            return new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_activated},
                            new int[]{},
                    },
                    new int[]{
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    defColor
                            ),
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    defColor
                            ),
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    defColor
                            ),
                            ContextCompat.getColor(
                                    Libs.get().getContext(),
                                    normalColor
                            )
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getTitleColor(int style,
                                    boolean hasBackground) {
        switch (style) {
            case STYLE_CHILD:
            case STYLE_HOLIDAY:
                // Returns a parsed ARGB value, unlike the resource-id getters above.
                return Color.parseColor("#E5E5E5");
            default:
                return Color.parseColor("#161A24");
        }
    }

    public static int getSubTitleColor(int style) {
        switch (style) {
            case STYLE_CHILD:
            case STYLE_HOLIDAY:
                // Eight-digit strings carry alpha in their first two digits, as Color.parseColor
                // reads them.
                return Color.parseColor("#CCE5E5E5");
            default:
                return Color.parseColor("#99161A24");
        }
    }

    /**
     * Forwards with detail false, so the non-detail background is returned.
     */
    public static int getTitleBackSelector(int style) {
        return getTitleBackSelector(style, false);
    }

    /**
     * detail chooses the detail-page variant of each style's title background.
     */
    public static int getTitleBackSelector(int id, boolean detail) {
        switch (id) {
            case STYLE_VIP:
                return detail ? tv.newtv.plugin.mainpage.R.drawable.new_version_vip_detail_float_title_background
                        : tv.newtv.plugin.mainpage.R.drawable.new_version_vip_float_title_background;
            case STYLE_CHILD:
                return detail ? tv.newtv.plugin.mainpage.R.drawable.new_version_child_detail_float_title_background
                        : tv.newtv.plugin.mainpage.R.drawable.new_version_child_float_title_background;
            case STYLE_HOLIDAY:
                return detail ? tv.newtv.plugin.mainpage.R.drawable.new_version_holiday_detail_float_title_background
                        : tv.newtv.plugin.mainpage.R.drawable.new_version_holiday_float_title_background;
            default:
                return detail ? tv.newtv.plugin.mainpage.R.drawable.new_version_detail_float_title_background
                        : tv.newtv.plugin.mainpage.R.drawable.new_version_float_title_background;
        }

    }

    /**
     * Returns a drawable resource id for the float background of the given style.
     */
    public static int getFloatBackResource(int id) {
        switch (id) {
            case STYLE_VIP:
                return tv.newtv.plugin.mainpage.R.drawable.float_bg_thumb_vip;
            case STYLE_CHILD:
                return tv.newtv.plugin.mainpage.R.drawable.child_float_title_bg;
            case STYLE_HOLIDAY:
                return tv.newtv.plugin.mainpage.R.drawable.holiday_float_title_bg;
            default:
                return tv.newtv.plugin.mainpage.R.drawable.float_bg_thumb;
        }
    }

    /**
     * Returns a drawable resource id for the float icon of the given style.
     */
    public static int getFloatIcon(int id) {
        switch (id) {
            case STYLE_VIP:
                return tv.newtv.plugin.mainpage.R.drawable.cell_focus_play_vip;
            case STYLE_CHILD:
                return tv.newtv.plugin.mainpage.R.drawable.child_float_icon;
            case STYLE_HOLIDAY:
                return tv.newtv.plugin.mainpage.R.drawable.holiday_float_icon;
            default:
                return tv.newtv.plugin.mainpage.R.drawable.cell_focus_play_default_v2;
        }
    }

    /**
     * 将选择器Drawable中指定下标的子Drawable涂成给定颜色
     *
     * @param hex 颜色值，无效时返回null
     */
    public static Drawable getUpdateFocusBgColorSelectorDrawable(String hex,
                                                                 int resId,
                                                                 int layerIndex) {
        // The hex is checked before any resource is loaded.
        if (!StringHelper.isHashPrefixed(hex)) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(Libs.get().getContext(), resId);
        if (drawable == null) {
            return null;
        }
        // A negative index is rejected before the drawable is touched.
        if (layerIndex < 0) {
            return null;
        }
        // mutate() gives this drawable its own constant state, so recolouring its children does
        // not change other drawables loaded from the same resource. It returns the same object,
        // which is why drawable itself is returned below.
        Drawable mutate = drawable.mutate();
        try {
            if (mutate instanceof StateListDrawable
                    && mutate.getConstantState() instanceof DrawableContainer.DrawableContainerState) {
                DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) mutate.getConstantState();
                Drawable[] children = state.getChildren();
                // An index past the end, or a child that is not a GradientDrawable, leaves the
                // colours unchanged, yet the drawable is still returned.
                if (layerIndex < children.length) {
                    Drawable child = children[layerIndex];
                    if (child instanceof GradientDrawable) {
                        ((GradientDrawable) child).setColor(Color.parseColor(hex));
                    }
                }


                return drawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the drawable is not a StateListDrawable or when parsing the colour threw.
        return null;
    }

    /**
     * 按样式的默认颜色创建焦点背景Drawable，涂色失败时返回原始资源
     *
     * @param style 获取对应样式的Drawable
     */
    public static Drawable getDefaultStyleFocusBgColorResource(int style) {
        // Example: style 3 gives "#FF6B6F", which is applied to child 1 of selector_view_bg_13. If
        // that returns null, the uncoloured resource is loaded fresh instead.
        String hex = getDefaultStyleFocusBgColor(style);
        int focusResId = R.drawable.selector_view_bg_13;
        Drawable drawable = getUpdateFocusBgColorSelectorDrawable(hex, focusResId, 1);
        if (drawable != null) {
            return drawable;
        }
        return ContextCompat.getDrawable(Libs.get().getContext(), focusResId);
    }

    /**
     * Hex strings fed to the recolouring helpers; any unknown style gets "#FFFFFF".
     */
    public static String getDefaultStyleFocusBgColor(int style) {
        switch (style) {
            case STYLE_VIP:
                return "#DCAB70";
            case STYLE_CHILD:
                return "#6963FA";
            case STYLE_HOLIDAY:
                return "#FF6B6F";
            default:
                return "#FFFFFF";
        }
    }

    /**
     * 创建焦点描边Drawable，这里将普通卡片和圆图区分
     *
     * @param isCircle {@code true}代表了圆图
     *                 {@code false}代表了横版或竖版
     * @param selector 是否需要StateDrawable
     */
    public static Drawable getUpdateFocusEdgeColorDrawable(String hex,
                                                           boolean isCircle,
                                                           boolean selector) {
        // Sends circle cards and plain cards to different resources; both use layer 1 and a 4 dp
        // stroke.
        return isCircle ? getUpdateFocusEdgeColorDrawableForCircle(hex, selector) : getUpdateFocusEdgeColorDrawable(hex, selector);
    }

    /**
     * 创建焦点描边Drawable，只解析竖版或横版焦点
     */
    private static Drawable getUpdateFocusEdgeColorDrawable(String hex,
                                                            boolean selector) {
        // The stroke width is converted from 4 dp to pixels for the current screen density before
        // being applied to layer 1.
        return selector ? getUpdateFocusEdgeColorSelectorDrawable(hex, R.drawable.update_poster_default_high_light_selector, 1, DensityUtils.dpToPx(4.0f))
                : getFocusEdgeColorDrawable(hex, R.drawable.update_poster_default_high_light, 1, DensityUtils.dpToPx(4.0f));
    }

    /**
     * 创建焦点描边Drawable，只解析圆图焦点
     */
    private static Drawable getUpdateFocusEdgeColorDrawableForCircle(String hex,
                                                                     boolean selector) {
        // Same as the plain-card version but with the circle resources.
        return selector ? getUpdateFocusEdgeColorSelectorDrawable(hex, R.drawable.update_poster_circle_default_high_light_selector, 1, DensityUtils.dpToPx(4.0f))
                : getFocusEdgeColorDrawable(hex, R.drawable.update_poster_circle_default_high_light, 1, DensityUtils.dpToPx(4.0f));
    }

    /**
     * 创建标题背景Drawable，并按给定颜色涂色
     *
     * @param hex 颜色值，无效时返回null
     */
    public static Drawable getUpdateTitleContainerSelector(String hex,
                                                          boolean style) {
        // style true chooses the detail title background, false the normal one.
        return getUpdateTitleContainerSelectorColor(hex, style ? R.drawable.update_new_version_detail_float_title_background : R.drawable.update_new_version_float_title_background);
    }

    /**
     * 用默认焦点背景资源创建涂色后的Drawable
     *
     * @param hex 颜色值，无效时返回null
     */
    public static Drawable getUpdateFocusBgColorResource(String hex) {
        // Recolours child 1 of the default focus background.
        return getUpdateFocusBgColorSelectorDrawable(hex, R.drawable.selector_view_bg_13, 1);
    }

    /**
     * 返回带透明度的涟漪颜色
     *
     * @param hex 颜色值，无效时返回-1
     */
    public static int getUpdateRippleColor(String hex) {
        // -1 marks failure. A success never returns -1, because its alpha byte is forced to 76,
        // not 255.
        if (!StringHelper.isHashPrefixed(hex)) {
            return -1;
        }
        try {
            // Replaces the alpha byte with 76 out of 255. Example: "#FF0000" becomes 0x4CFF0000.
            return ColorUtils.setAlphaComponent(Color.parseColor(hex), 76);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Recolours the first three state children when they are ColorDrawables. With fewer than three
     * children nothing is changed, but the drawable is still returned.
     */
    private static Drawable getUpdateTitleContainerSelectorColor(String hex, int resId) {
        if (!StringHelper.isHashPrefixed(hex)) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(Libs.get().getContext(), resId);
        if (drawable == null) {
            return null;
        }
        Drawable mutate = drawable.mutate();
        try {
            if (mutate instanceof StateListDrawable
                    && mutate.getConstantState() instanceof DrawableContainer.DrawableContainerState) {
                DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) mutate.getConstantState();
                Drawable[] children = state.getChildren();
                if (children.length >= 3) {
                    if (children[0] instanceof ColorDrawable) {
                        ((ColorDrawable) children[0]).setColor(Color.parseColor(hex));
                    }
                    if (children[1] instanceof ColorDrawable) {
                        ((ColorDrawable) children[1]).setColor(Color.parseColor(hex));
                    }
                    if (children[2] instanceof ColorDrawable) {
                        ((ColorDrawable) children[2]).setColor(Color.parseColor(hex));
                    }
                }


                return drawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The outer drawable itself must be a LayerDrawable. Unlike the selector helpers, this returns
     * null unless the stroke was actually set.
     */
    private static Drawable getFocusEdgeColorDrawable(String hex,
                                                      int resId,
                                                      int layerIndex,
                                                      int stroke) {
        if (!StringHelper.isHashPrefixed(hex)) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(Libs.get().getContext(), resId);
        if (drawable == null) {
            return null;
        }
        Drawable mutate = drawable.mutate();
        try {
            if (mutate instanceof LayerDrawable) {
                LayerDrawable mutateLayerDrawable = (LayerDrawable) mutate;
                // The layer count is checked first, so an index past the last layer falls through
                // to null instead of throwing.
                if (mutateLayerDrawable.getNumberOfLayers() > layerIndex) {
                    Drawable itemDrawable = mutateLayerDrawable.getDrawable(layerIndex);
                    if (itemDrawable instanceof GradientDrawable) {
                        ((GradientDrawable) itemDrawable).setStroke(stroke, Color.parseColor(hex));
                        return drawable;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the same stroke and colour to the chosen layer of both child 0 and child 1. It
     * returns the drawable whenever it is a StateListDrawable, even if neither child matched.
     */
    public static Drawable getUpdateFocusEdgeColorSelectorDrawable(String hex,
                                                                   int resId,
                                                                   int layerIndex,
                                                                   int stroke) {
        if (!StringHelper.isHashPrefixed(hex)) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(Libs.get().getContext(), resId);
        if (drawable == null) {
            return null;
        }
        Drawable mutate = drawable.mutate();
        try {
            if (mutate instanceof StateListDrawable
                    && mutate.getConstantState() instanceof DrawableContainer.DrawableContainerState) {
                DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) mutate.getConstantState();
                Drawable[] children = state.getChildren();
                if (children.length >= 2) {
                    if (children[0] instanceof LayerDrawable) {
                        LayerDrawable mutateLayerDrawable = (LayerDrawable) children[0];
                        if (mutateLayerDrawable.getNumberOfLayers() > layerIndex) {
                            Drawable itemDrawable = mutateLayerDrawable.getDrawable(layerIndex);
                            if (itemDrawable instanceof GradientDrawable) {
                                ((GradientDrawable) itemDrawable).setStroke(stroke, Color.parseColor(hex));
                            }
                        }
                    }
                    // The second state child gets the same treatment as the first, so both states
                    // show the stroke.
                    if (children[1] instanceof LayerDrawable) {
                        LayerDrawable mutateLayerDrawable = (LayerDrawable) children[1];
                        if (mutateLayerDrawable.getNumberOfLayers() > layerIndex) {
                            Drawable itemDrawable = mutateLayerDrawable.getDrawable(layerIndex);
                            if (itemDrawable instanceof GradientDrawable) {
                                ((GradientDrawable) itemDrawable).setStroke(stroke, Color.parseColor(hex));
                            }
                        }
                    }
                }


                return drawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a fresh two-state selector around the recoloured layer drawable. If the hex passes
     * the check but recolouring fails, it returns an empty StateListDrawable, not null.
     */
    public static Drawable getUpdateFocusEdgeColorNewSelectorDrawable(String hex,
                                                                      int resId,
                                                                      int layerIndex,
                                                                      int stroke) {
        if (!StringHelper.isHashPrefixed(hex)) {
            return null;
        }
        // Created before recolouring so that an empty one can be returned on failure.
        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable focusDrawable = getFocusEdgeColorDrawable(hex, resId, layerIndex, stroke);
        if (focusDrawable == null) {
            return stateListDrawable;
        }

        // One recoloured instance backs both the focused and the activated states. Every other
        // state matches no entry and draws nothing.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                focusDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated},
                focusDrawable);

        return stateListDrawable;
    }
}
