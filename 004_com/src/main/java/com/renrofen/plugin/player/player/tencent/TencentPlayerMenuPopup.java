/*
 * Full-screen, two-level settings popup driven by D-pad keys: a parent column of rows and a child
 * column of up to six lines. The labels, visibility and selected icon of the child lines depend on
 * which parent row is recorded in menuLevel. dispatchKeyEvent moves the focus and steps menuLevel,
 * slides the child column in on right or enter and fills it with refreshChildItems, and slides
 * back to the parent column on left. Clicks on child lines go to selectProportion or
 * changeDefinitionByIndex, which notify a listener and close the popup only when the choice
 * differs from the current one. initPopup must run before showPopup; it also registers the popup
 * as an observer of DefinitionData so that update recomputes itemCount, while the animating flag
 * blocks menu switches until a slide ends.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.player.player.DefinitionData;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.Observable;
import java.util.Observer;

public class TencentPlayerMenuPopup extends BasePlayerMenuPopup implements Observer {
    private static final String TAG = "TencentLeftMenuPopupWin";

    /**
     * These hold the same strings as the base ORIGINAL_PROPORTION and FULL_SCREEN_PROPORTION, so a
     * proportionMode set through either pair compares equal.
     */
    public static final String ORIGINAL_PROPORTION2 = "player_menu_proportion_original";
    public static final String FULL_SCREEN_PROPORTION2 = "player_menu_proportion_full_screen";

    private Context mContext;
    private View rootView;

    private FrameLayout contentView;
    private FrameLayout parentMenu;
    private RelativeLayout childMenu;

    /**
     * Holds STATE_FATHER or STATE_CHILD and starts as 1, which is STATE_FATHER.
     */
    private int menuState = 1;
    /**
     * Holds one of the LEVEL_* values for the parent row that has focus; showParentMenu resets it
     * to LEVEL_ORIGINAL and adjustFatherPosition steps it by one.
     */
    private int menuLevel;

    // menu item focus views and backgrounds
    private View focusAspectRatio, focusDefinition, focusSeek;
    private View focusLine1, focusLine2, focusLine3, focusLine4, focusLine5, focusLine6;

    // item text views and icon views
    private TextView aspectRatioText, definitionText, seekText;
    private ImageView aspectRatioIcon, definitionIcon, seekIcon;
    private ImageView aspectRatioArrow, definitionArrow;

    private TextView line1Text, line2Text, line3Text, line4Text, line5Text, line6Text;
    private ImageView line1Icon, line2Icon, line3Icon, line4Icon, line5Icon, line6Icon;

    // item level state constants.
    private static final int STATE_FATHER = 1;
    private static final int STATE_CHILD = 2;

    /**
     * The levels are consecutive, so moving the focus one parent row equals a step of 1.
     * LEVEL_EXTRA has no case in refreshChildItems or bindItemClick.
     */
    private static final int LEVEL_ORIGINAL = 11;
    private static final int LEVEL_DEFINITION = 12;
    private static final int LEVEL_EXTRA = 13;

    private ImageView vipLine4Icon, vipLine5Icon;
    /**
     * Is true from the start to the end of a slide; the key handler skips menu switches while it
     * is set.
     */
    private boolean animating = false;
    /**
     * The number of definition lines to show; it stays 3 until refreshItemCount sees a definition
     * list.
     */
    private int itemCount = 3;

    /**
     * A stored "auto" is compared as is. Any other stored value is replaced by the video info's
     * current definition when video info exists. Example: stored "hd" and video info reporting
     * "shd" make isCurrentDefinition("shd") return true. Without definition data the result is
     * false.
     */
    private boolean isCurrentDefinition(String ktKey) {
        if (definitionData == null) {
            return false;
        }
        String curDefn = definitionData.getCurrentDefinition();
        if (!"auto".equals(curDefn)) {
            KttvNetVideoInfo videoInfo = definitionData.getVideoInfo();
            if (videoInfo != null) {
                curDefn = videoInfo.getCurDefinition().getDefn();
            }
        }
        return TextUtils.equals(curDefn, ktKey);
    }

    /**
     * itemCount becomes the list size, minus one when any DefnInfo entry carries the
     * intelligent-definition name. offset is set to -1 rather than decremented, so several such
     * entries still subtract only one: 5 entries with one or two of them give 4. Without data or a
     * list, itemCount is left unchanged.
     */
    private void refreshItemCount() {
        if (definitionData == null || definitionData.getDefinitionList() == null) return;
        // the intelligent definition entry is not counted as a regular item
        int offset = 0;
        for (int i = 0; i < definitionData.getDefinitionList().size(); i++) {
            Object definitionInfo = definitionData.getDefinitionList().get(i);
            if (definitionInfo instanceof KttvNetVideoInfo.DefnInfo
                    && TextUtils.equals(((KttvNetVideoInfo.DefnInfo) definitionInfo).getDefnName(), "智能清晰度")) {
                offset = -1;
            }
        }
        itemCount = definitionData.getDefinitionList().size() + offset;
    }

    /**
     * Resets menuLevel to the first parent row and slides the parent column from the height_439px
     * offset back to 0. It passes no focus target, so focus is not moved.
     */
    private void showParentMenu() {
        menuState = STATE_FATHER;
        menuLevel = LEVEL_ORIGINAL;
        childMenu.setVisibility(View.GONE);
        parentMenu.setVisibility(View.VISIBLE);
        animateTranslation(parentMenu, mContext.getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen.height_439px), 0, null);
    }

    /**
     * Leaves menuLevel unchanged so the child lines match the chosen row. The focus target is
     * picked now but requested only when the slide ends, after refreshChildItems has set the lines
     * visible.
     */
    private void showChildMenu() {
        menuState = STATE_CHILD;
        parentMenu.setVisibility(View.GONE);
        childMenu.setVisibility(View.VISIBLE);
        animateTranslation(childMenu, mContext.getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen.height_439px), 0, getFocusTarget());
    }

    /**
     * Maps the key of the first list entry to a line offset: sd 0, hd 1, shd 2, fhd 3, uhd 4. An
     * empty list, an empty key or an unknown key gives 0. Example: a list that starts with "shd"
     * gives 2, so the definition lines start at the third line.
     */
    private int getDefinitionIndex() {
        if (definitionData != null && definitionData.getDefinitionList() != null
                && definitionData.getDefinitionList().size() != 0) {
            String definition = definitionData.getDefinitionAt(0);
            if (TextUtils.isEmpty(definition)) {
                return 0;
            }
            switch (definition) {
                case "sd":
                    return 0;
                case "hd":
                    return 1;
                case "shd":
                    return 2;
                case "fhd":
                    return 3;
                case "uhd":
                    return 4;
            }
        }
        return 0;
    }

    private View getFocusTarget() {
        switch (menuLevel) {
            case LEVEL_ORIGINAL:
                break;

            case LEVEL_DEFINITION:
                int index = getDefinitionIndex();
                if (index == 0) {
                    return focusLine1;
                } else if (index == 1) {
                    return focusLine2;
                } else if (index == 2) {
                    return focusLine3;
                } else if (index == 3) {
                    return focusLine4;
                } else if (index == 4) {
                    return focusLine5;
                } else if (index == 5) {
                    return focusLine6;
                }
                break;
        }
        return focusLine1;
    }

    /**
     * The result is the value handed to proportionListener: 0 for original, 1 for full screen and
     * 0 for any other string.
     */
    private int proportionToIndex(String nodeName) {
        if (TextUtils.equals(ORIGINAL_PROPORTION2, nodeName)) {
            return 0;
        } else if (TextUtils.equals(FULL_SCREEN_PROPORTION2, nodeName)) {
            return 1;
        }
        return 0;
    }

    private Boolean showVipBadge(KttvNetVideoInfo.DefnInfo defnInfo) {
        if (1 == defnInfo.isVip()) {
            if (TextUtils.equals("fhd", defnInfo.getDefn())) {
                vipLine4Icon.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("uhd", defnInfo.getDefn())) {
                vipLine5Icon.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    private void refreshChildItems() {
        // Clears the selection marks first, so a mark left from the other level cannot remain next
        // to the new one.
        resetIcons();

        final int[] visibilities = new int[]{
                View.VISIBLE,
                View.VISIBLE,
                View.GONE,
                View.GONE,
                View.GONE,
                View.GONE};

        switch (menuLevel) {
            case LEVEL_ORIGINAL:
                line1Text.setText("原始");
                line2Text.setText("全屏");
                applyItemVisibility(visibilities);
                refreshProportionIcon();
                break;

            case LEVEL_DEFINITION:
                line1Text.setText("标清");
                line2Text.setText("高清");
                line3Text.setText("超清");
                line4Text.setText("蓝光");
                line5Text.setText("4K");
                line6Text.setText("智能清晰度");
                visibilities[5] = View.VISIBLE;

                // show only the definitions available from the lowest supported one
                int startIndex = getDefinitionIndex();
                for (int i = 0; i < visibilities.length - 1; i++) {
                    if (startIndex <= i && i < itemCount + startIndex) {
                        visibilities[i] = View.VISIBLE;
                    } else {
                        visibilities[i] = View.GONE;
                    }
                }

                applyItemVisibility(visibilities);
                refreshDefinitionIcon();
                break;
        }
    }

    /**
     * index is 1-based, and menuLevel is read when the click happens rather than when the listener
     * is bound, so one listener serves both levels.
     */
    private void bindItemClick(View item, final int index) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the handling; the exit has to
                // stay after the switch.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                switch (menuLevel) {
                    case LEVEL_ORIGINAL:
                        selectProportion(index);
                        break;

                    case LEVEL_DEFINITION:
                        changeDefinitionByIndex(index);
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * lineIndex runs from 1 to 6; any other value changes nothing. Text, icon and focus view are
     * changed together so a hidden line cannot take focus.
     */
    private void setLineVisibility(int visibility, int lineIndex) {
        switch (lineIndex) {
            case 1:
                line1Text.setVisibility(visibility);
                line1Icon.setVisibility(visibility);
                focusLine1.setVisibility(visibility);
                break;
            case 2:
                line2Text.setVisibility(visibility);
                line2Icon.setVisibility(visibility);
                focusLine2.setVisibility(visibility);
                break;
            case 3:
                line3Text.setVisibility(visibility);
                line3Icon.setVisibility(visibility);
                focusLine3.setVisibility(visibility);
                break;
            case 4:
                line4Text.setVisibility(visibility);
                line4Icon.setVisibility(visibility);
                focusLine4.setVisibility(visibility);
                break;
            case 5:
                line5Text.setVisibility(visibility);
                line5Icon.setVisibility(visibility);
                focusLine5.setVisibility(visibility);
                break;
            case 6:
                line6Text.setVisibility(visibility);
                line6Icon.setVisibility(visibility);
                focusLine6.setVisibility(visibility);
                break;
        }
    }

    /**
     * Array index i controls line i + 1. Both VIP badges are hidden on every call, and
     * refreshDefinitionIcon shows them again where they apply.
     */
    private void applyItemVisibility(int[] visibilities) {
        vipLine4Icon.setVisibility(View.GONE);
        vipLine5Icon.setVisibility(View.GONE);

        for (int i = 0; i < visibilities.length; i++) {
            setLineVisibility(visibilities[i], i + 1);
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void animateTranslation(View targetView, final int from, final int to, final View focusView) {
        float focusDistance = from;
        float unfocusDistance = to;

        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX",
                new float[]{focusDistance, unfocusDistance});

        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animator.start();
    }

    /**
     * index is the 1-based line number: 1 to 5 map to sd, hd, shd, fhd and uhd, and 6 maps to
     * auto; 0 or any other value gives "", which changes nothing.
     */
    private void changeDefinitionByIndex(int index) {
        String definition;
        switch (index) {
            default:
            case 0:
                definition = "";
                break;

            case 1:
                definition = "sd";
                break;

            case 2:
                definition = "hd";
                break;

            case 3:
                definition = "shd";
                break;

            case 4:
                definition = "fhd";
                break;

            case 5:
                definition = "uhd";
                break;

            case 6:
                definition = "auto";
                break;
        }

        // The stored auto flag is written before the checks below, so every click updates it,
        // including clicks that cause no definition change.
        StorageManager.getConfig().putBoolean("auto", "auto".equals(definition));
        if (!TextUtils.isEmpty(definition) && !isCurrentDefinition(definition)
                && definitionListener != null) {
            definitionListener.changeDefinition(definition);
            gone();
        }
    }

    /**
     * Only moves menuLevel while the parent column is shown, so focus moves inside the child
     * column leave the chosen row unchanged; every call is logged at error level.
     */
    private void adjustFatherPosition(int increment) {
        TvLogHelper.error(TAG, "changeFatherPosition: " + increment + ",current:" + menuLevel);
        if (menuState == STATE_FATHER) {
            menuLevel += increment;
        }
    }

    public void selectProportion(int index) {
        String nodeName;
        switch (index) {
            default:
            case 0:
                nodeName = "";
                break;

            case 1:
                nodeName = ORIGINAL_PROPORTION2;
                break;

            case 2:
                nodeName = FULL_SCREEN_PROPORTION2;
                break;
        }

        if ((!TextUtils.isEmpty(nodeName)) && !TextUtils.equals(proportionMode, nodeName)
                && proportionListener != null) {
            proportionMode = nodeName;
            proportionListener.onValue(proportionToIndex(nodeName));
            gone();
        }
    }

    @Override
    public void initPopup(Context context, View rootView, DefinitionData definitionData) {
        mContext = context;
        this.rootView = rootView;
        this.definitionData = definitionData;

        // Registering as an observer lets later changes to the definition data call update, which
        // recounts itemCount.
        if (this.definitionData != null) {
            this.definitionData.addObserver(this);
        }

        // Counted here so that itemCount reflects the data before the first show.
        refreshItemCount();

        // 获取比例
        int spectRatio = StorageManager.getConfig().getInt("proportion", 0);
        // A stored value of 1 means full screen; 0, the default, and any other value mean
        // original.
        if (spectRatio == 1) {
            proportionMode = FULL_SCREEN_PROPORTION2;
        } else {
            proportionMode = ORIGINAL_PROPORTION2;
        }


        contentView = (FrameLayout) LayoutInflater.from(context).inflate(com.renrofen.cboxtv.R.layout.layout_tencent_right, null);

        // inflate查到根布局（默认显示的布局）
        parentMenu = contentView.findViewById(com.renrofen.cboxtv.R.id.fl_father);
        childMenu = contentView.findViewById(com.renrofen.cboxtv.R.id.fl_child);

        // 父节点
        focusAspectRatio = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_aspect_ratio);
        aspectRatioText = contentView.findViewById(com.renrofen.user.R.id.tv_spect_ration);
        aspectRatioIcon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_spect_ratio);
        aspectRatioArrow = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_aspect_ration_arrow);

        focusDefinition = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_definition);
        definitionText = contentView.findViewById(com.renrofen.user.R.id.tv_definition);
        definitionIcon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_definition);
        definitionArrow = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_definition_arrow);

        focusSeek = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_seek);
        seekText = contentView.findViewById(com.renrofen.cboxtv.R.id.tv_seek);
        seekIcon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_seek);

        //子节点
        focusLine1 = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_line1);
        focusLine2 = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_line2);
        focusLine3 = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_line3);
        focusLine4 = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_line4);
        focusLine5 = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_line5);
        focusLine6 = contentView.findViewById(com.renrofen.cboxtv.R.id.focus_line6);

        line1Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_line1);
        line2Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_line2);
        line3Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_line3);
        line4Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_line4);
        line5Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_line5);
        line6Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.iv_line6);

        line1Text = contentView.findViewById(com.renrofen.user.R.id.tv_line1);
        line2Text = contentView.findViewById(com.renrofen.user.R.id.tv_line2);
        line3Text = contentView.findViewById(com.renrofen.user.R.id.tv_line3);
        line4Text = contentView.findViewById(com.renrofen.cboxtv.R.id.tv_line4);
        line5Text = contentView.findViewById(com.renrofen.cboxtv.R.id.tv_line5);
        line6Text = contentView.findViewById(com.renrofen.cboxtv.R.id.tv_line6);

        vipLine4Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.vip_line4);
        vipLine5Icon = contentView.findViewById(com.renrofen.cboxtv.R.id.vip_line5);

        // Seek and the six lines only swap background and text colour. The aspect-ratio and
        // definition rows get their own listeners below because they also swap icons and arrows.
        bindFocusHighlight(focusSeek, seekText);
        bindFocusHighlight(focusLine1, line1Text);
        bindFocusHighlight(focusLine2, line2Text);
        bindFocusHighlight(focusLine3, line3Text);
        bindFocusHighlight(focusLine4, line4Text);
        bindFocusHighlight(focusLine5, line5Text);
        bindFocusHighlight(focusLine6, line6Text);

        setContentView(contentView);

        // These numbers are the 1-based line indexes that selectProportion and
        // changeDefinitionByIndex expect.
        bindItemClick(focusLine1, 1);
        bindItemClick(focusLine2, 2);
        bindItemClick(focusLine3, 3);
        bindItemClick(focusLine4, 4);
        bindItemClick(focusLine5, 5);
        bindItemClick(focusLine6, 6);

        focusAspectRatio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusAspectRatio.setBackgroundResource(com.renrofen.cboxtv.R.drawable.tencent_right_bg_hasfocus);
                    aspectRatioText.setTextColor(v.getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                    aspectRatioIcon.setImageResource(com.renrofen.cboxtv.R.drawable.aspect_ratio_focus);
                    aspectRatioArrow.setImageResource(com.renrofen.cboxtv.R.drawable.arrow_right_hasfocus);
                } else {
                    focusAspectRatio.setBackgroundResource(com.renrofen.cboxtv.R.drawable.tencent_right_bg_nofocus);
                    aspectRatioText.setTextColor(v.getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
                    aspectRatioIcon.setImageResource(com.renrofen.cboxtv.R.drawable.aspect_ratio_nofocus);
                    aspectRatioArrow.setImageResource(com.renrofen.cboxtv.R.drawable.arrow_right_nofocus);
                }
            }
        });

        focusDefinition.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusDefinition.setBackgroundResource(com.renrofen.cboxtv.R.drawable.tencent_right_bg_hasfocus);
                    definitionText.setTextColor(v.getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                    definitionIcon.setBackgroundResource(com.renrofen.cboxtv.R.drawable.definition_focus);
                    definitionArrow.setImageResource(com.renrofen.cboxtv.R.drawable.arrow_right_hasfocus);
                } else {
                    focusDefinition.setBackgroundResource(com.renrofen.cboxtv.R.drawable.tencent_right_bg_nofocus);
                    definitionText.setTextColor(v.getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
                    definitionIcon.setBackgroundResource(com.renrofen.cboxtv.R.drawable.definition_nofocus);
                    definitionArrow.setImageResource(com.renrofen.cboxtv.R.drawable.arrow_right_nofocus);
                }
            }
        });

        // The popup covers the whole screen, so the key handling below receives the remote's D-pad
        // events while it is shown.
        setWidth(com.renrofen.utils.ScreenUtils2.getScreenWidth());
        setHeight(com.renrofen.utils.ScreenUtils2.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base class sees every event first; after that the key code is remapped through the
        // system key mapper before the switch.
        super.dispatchKeyEvent(event);

        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (contentView != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View focus = contentView.findFocus();
                if (focus == null) {
                    // Without a focused view the event is left unhandled, so it reaches neither
                    // the switch nor the content view.
                    return false;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // Up and down are always consumed, but menuLevel moves only when a new
                        // view actually took focus, so pressing past the first or last row leaves
                        // it unchanged.
                        View newFocus = FocusFinder.getInstance().findNextFocus(contentView, focus, View.FOCUS_UP);
                        if (newFocus != null) {
                            newFocus.requestFocus();
                            adjustFatherPosition(-1);
                        }
                        return true;
                    }

                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        View newFocus = FocusFinder.getInstance().findNextFocus(contentView, focus, View.FOCUS_DOWN);
                        if (newFocus != null) {
                            newFocus.requestFocus();
                            adjustFatherPosition(1);
                        }
                        return true;
                    }

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (menuState == STATE_CHILD && !animating) {
                            showParentMenu();
                        }
                        return true;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (menuState == STATE_FATHER && !animating) {
                            showChildMenu();
                            refreshChildItems();
                        }
                        return true;

                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // In the child column, center and enter fall through to the content view,
                        // so the focused line receives the key and can perform its click.
                        if (menuState == STATE_FATHER && !animating) {
                            showChildMenu();
                            refreshChildItems();
                            return true;
                        }
                        break;

                    default:
                        break;
                }
            }
            // Key-up events and unhandled keys are forwarded to the content view, and the method
            // then reports the event as handled.
            contentView.dispatchKeyEvent(event);
        }
        return true;
    }

    public void bindFocusHighlight(final View focusView, final TextView textView) {
        focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusView.setBackgroundResource(com.renrofen.cboxtv.R.drawable.tencent_right_bg_hasfocus);
                    textView.setTextColor(v.getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                } else {
                    focusView.setBackgroundResource(com.renrofen.cboxtv.R.drawable.tencent_right_bg_nofocus);
                    textView.setTextColor(v.getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
                }
            }
        });
    }

    @Override
    public void resetProportion() {
        proportionMode = ORIGINAL_PROPORTION2;
    }

    public void resetIcons() {
        line1Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_normal);
        line2Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_normal);
        line3Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_normal);
        line4Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_normal);
        line5Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_normal);
        line6Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_normal);
    }

    public void refreshDefinitionIcon() {
        if (definitionData == null) return;
        boolean isAuto = StorageManager.getConfig().getBoolean("auto", false);

        String curDefinition = definitionData.getCurrentDefinition();

        KttvNetVideoInfo videoInfo = definitionData.getVideoInfo();
        if (videoInfo != null) {
            curDefinition = videoInfo.getCurDefinition().getDefn();
        }
        if (isAuto || TextUtils.equals("auto", curDefinition)) {
            line6Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        } else if ("sd".equals(curDefinition)) {
            line1Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        } else if ("hd".equals(curDefinition)) {
            line2Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        } else if ("shd".equals(curDefinition)) {
            line3Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        } else if ("fhd".equals(curDefinition)) {
            line4Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        } else if ("uhd".equals(curDefinition)) {
            line5Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        }

        // The VIP badges are rebuilt only when the definition data is of info type; otherwise they
        // stay hidden.
        vipLine4Icon.setVisibility(View.GONE);
        vipLine5Icon.setVisibility(View.GONE);
        if (definitionData.isInfoType()) {
            definitionData.anyDefinition((KttvNetVideoInfo.DefnInfo defnInfo) -> showVipBadge(defnInfo));
        }
    }

    public void refreshProportionIcon() {
        if (TextUtils.equals(proportionMode, ORIGINAL_PROPORTION2)) {
            line1Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        } else {
            line2Icon.setImageResource(com.renrofen.cboxtv.R.drawable.setting_select);
        }
    }

    @Override
    public void setDefinitionListener(DefinitionChangeListener definitionListener) {
        this.definitionListener = definitionListener;
    }

    @Override
    public void setProportionListener(IntCallback proportionListener) {
        this.proportionListener = proportionListener;
    }

    @Override
    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    @Override
    public void showPopup() {
        // Shows the popup at the origin of rootView's window, so initPopup must have set rootView
        // first; the parent column is slid in only when no slide is running.
        showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();
        if (!animating) {
            showParentMenu();
        }
    }

    @Override
    public long goneTime() {
        // Returns 1000 * 5, which is 5000, to the base popup's goneTime hook.
        return 1000 * 5;
    }

    public void applyVideoInfo(KttvNetVideoInfo videoInfo) {
        // definitionData must be non-null, which requires initPopup to have received data; the
        // item count is computed again from the new list.
        definitionData.setData(videoInfo, false);
        refreshItemCount();
    }

    @Override
    public void update(Observable o, Object arg) {
        refreshItemCount();
    }
}
