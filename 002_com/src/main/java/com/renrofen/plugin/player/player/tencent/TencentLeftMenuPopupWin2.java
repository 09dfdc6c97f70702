/*
 * Runs a two-level side menu in a popup where D-pad keys choose either the picture proportion or
 * the video definition. handleKeyEvent drives it: up and down move focus and, on the first level,
 * step fatherPosition between the proportion and definition entries; right or enter slides in the
 * second level, and refreshOptionStates fills its five option rows for the active entry. A click
 * on an option row goes through bindOptionClick, which hands the choice to the proportion or
 * definition listener and then closes the popup. videoInfo, definitionCount and userIsVip should
 * be set before the second level opens, because they decide which rows, check marks and VIP badges
 * appear.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度选项：sd-标清,hd-高清,shd-超清,fhd-蓝光,uhd-4K
 */
public final class TencentLeftMenuPopupWin2 extends AutoHidePopup {
    /** 当前清晰度下的视频信息 */
    public KttvNetVideoInfo videoInfo;

    /** 一级菜单当前位置：11 为画面比例，12 为清晰度 */
    private int fatherPosition = 11;


    /**
     * Root for key handling: focus search and forwarded key events both run inside it, and while
     * it is null handleKeyEvent only calls the parent and consumes the event.
     */
    FrameLayout myroot;
    /** 1：一级菜单，2：二级菜单 */
    private int panelState = 1;

    View line;
    View proportionRow;
    View definitionRow;
    View rowDefinitionInfo;
    TextView lblProportion;
    TextView lblDefinition;
    TextView lblDefinitionInfo;
    ImageView imgProportion;
    ImageView imgDefinition;
    ImageView imgDefinitionInfo;
    ImageView proportionArrow;
    ImageView definitionArrow;

    /**
     * True while a panel slide runs; the key handler refuses to switch panels during that time, so
     * a second slide cannot start midway.
     */
    boolean animating = false;
    Context context;

    /**
     * Number of consecutive definition rows to show, counted from the first entry of the
     * definition list; it stays 3 until updateDefinitionCount reads the real list size.
     */
    private int definitionCount = 3;

    /**
     * Key of the proportion in use, either the original key or the full-screen key;
     * selectProportion compares against it to skip a repeated choice.
     */
    String selectedProportion = "player_menu_proportion_original";

    /**
     * Receivers of the user's choice; when one is null the matching choice is ignored and the
     * popup stays open.
     */
    PositionListener proportionListener;
    DefinitionSelectListener definitionListener;

    /**
     * Focus is moved here with FocusFinder instead of by the views, so each up or down press that
     * finds a next view can also step fatherPosition. Returns false only when nothing inside
     * myroot has focus; every other event is consumed, and keys not handled here, including
     * actions other than ACTION_DOWN, are forwarded to myroot.
     */
    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        super.handleKeyEvent(event);
        if (myroot != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View _focused = myroot.findFocus();
                if (_focused == null) return false;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        View next = FocusFinder.getInstance().findNextFocus(myroot, _focused, View.FOCUS_UP);
                        if (next != null) {
                            next.requestFocus();
                            // Only a successful focus move changes the first-level position, so
                            // pressing up on the top row leaves it as it is; on the second level
                            // the call does nothing.
                            changeFatherPosition(-1);
                        }
                    }
                    return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        View next = FocusFinder.getInstance().findNextFocus(myroot, _focused, View.FOCUS_DOWN);
                        if (next != null) {
                            next.requestFocus();
                            changeFatherPosition(1);
                        }
                    }
                    return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // On the first level enter opens the second level; on the second level it
                        // breaks out, so the press goes through myroot to the focused option row.
                        if (panelState == 1 && !animating) {
                            switchToSecondaryPanel();
                            // This runs after the slide has started but before it ends, so the
                            // target row is already visible when the animation's end handler
                            // requests focus on it.
                            refreshOptionStates();
                            return true;
                        }
                        break;
                    // Right opens the second level like enter, but the key is consumed even on the
                    // second level.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (panelState == 1 && !animating) {
                            switchToSecondaryPanel();
                            refreshOptionStates();
                        }
                        return true;
                    // Left returns to the first level; the key is consumed even when nothing
                    // changes.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (panelState == 2 && !animating) {
                            switchToPrimaryPanel();
                        }
                        return true;
                    default:
                        break;
                }
            }
            myroot.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * First-level and second-level containers; after either panel switch exactly one of them is
     * visible.
     */
    FrameLayout panel1;
    RelativeLayout panel2;
    /**
     * When true, the VIP badges on the fhd and uhd rows are never shown.
     */
    boolean userIsVip;

    ImageView imgFirstLine;

    ImageView imgSecLine2;

    View rowFirstLine;
    View rowSecLine2;

    View rowSecLine3;

    View rowSecLine4;
    View rowSecLine5;

    ImageView imgSecLine3;
    ImageView imgSecLine4;
    ImageView imgSecLine5;
    TextView lblFirstLine;
    TextView lblSecLine2;
    TextView lblSecLine3;
    TextView lblSecLine4;
    TextView lblSecLine5;
    /**
     * Badges on the fhd and uhd rows marking definitions flagged as VIP; refreshOptionStates sets
     * their visibility.
     */
    ImageView fhdvipimg;
    ImageView uhdvipimg;

    /**
     * Gives an option row the focused and unfocused look of the first-level rows, changing only
     * its background and label colour.
     */
    public final void bindFocusStyle(final View root, final TextView label) {
        root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    root.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    label.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    root.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    label.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                }
            }
        });
    }

    /**
     * Shows the second panel and slides it in by the height_439px distance, and focus moves to the
     * row chosen below once the slide ends. panelState is set first, so a focus move during the
     * slide no longer changes fatherPosition.
     */
    private void switchToSecondaryPanel() {
        panelState = 2;

        panel1.setVisibility(View.GONE);
        panel2.setVisibility(View.VISIBLE);

        final int px439 = context.getResources().getDimensionPixelOffset(R.dimen.height_439px);
        switch (fatherPosition) {
            case 11: {
                slidePanel(panel2, px439, rowFirstLine);
            }
            break;
            case 12: {
                // For definitions the first visible row gets focus: a list starting with hd gives
                // index 1, so rowSecLine2 is focused instead of rowFirstLine, which will be
                // hidden.
                int defnIndex = getCurrentDefinitionIndex();
                View willFocus = rowFirstLine;
                switch (defnIndex) {
                    case 0:
                        willFocus = rowFirstLine;
                        break;
                    case 1:
                        willFocus = rowSecLine2;
                        break;
                    case 2:
                        willFocus = rowSecLine3;
                        break;
                    case 3:
                        willFocus = rowSecLine4;
                        break;
                    case 4:
                        willFocus = rowSecLine5;
                        break;
                    default:
                        break;
                }
                slidePanel(panel2, px439, willFocus);
            }
            break;
            default:
                slidePanel(panel2, px439, rowFirstLine);
                break;
        }
    }

    /**
     * Returns to the first level and resets fatherPosition to 11, the proportion entry; no row is
     * given focus after the slide.
     */
    final void switchToPrimaryPanel() {
        panelState = 1;
        fatherPosition = 11;

        panel2.setVisibility(View.GONE);
        panel1.setVisibility(View.VISIBLE);
        final int px439 = context.getResources().getDimensionPixelOffset(R.dimen.height_439px);
        slidePanel(panel1, px439, null);
    }

    /**
     * Fills the five second-level rows for the active first-level entry by setting labels and
     * visibility and marking the selected option; for definitions it also sets the VIP badges.
     */
    private void refreshOptionStates() {
        //do this first
        imgFirstLine.setImageResource(R.drawable.setting_normal);
        imgSecLine2.setImageResource(R.drawable.setting_normal);
        imgSecLine3.setImageResource(R.drawable.setting_normal);
        imgSecLine4.setImageResource(R.drawable.setting_normal);
        imgSecLine5.setImageResource(R.drawable.setting_normal);

        // One flag per row, with 1 meaning visible; the starting value shows only the two
        // proportion rows.
        int[] oap = {1, 1, 0, 0, 0};
        switch (fatherPosition) {
            case 11: {
                lblFirstLine.setText("原始");
                lblSecLine2.setText("全屏");
                updateOptionVisibility(oap);

                if (TextUtils.equals(selectedProportion, "player_menu_proportion_original")) {
                    imgFirstLine.setImageResource(R.drawable.setting_select);
                } else {
                    imgSecLine2.setImageResource(R.drawable.setting_select);
                }
            }
            break;
            case 12: {
                lblFirstLine.setText("标清");
                lblSecLine2.setText("高清");
                lblSecLine3.setText("超清");
                lblSecLine4.setText("蓝光");
                lblSecLine5.setText("4K");

                // Visible rows form a run of definitionCount rows starting at the first list
                // entry's position. For example, a list of hd, shd and fhd with definitionCount 3
                // gives start 1, so rows 2 to 4 show while rows 1 and 5 hide; nothing past the
                // fifth row is shown.
                int start = getCurrentDefinitionIndex();

                for (int i = 0; i < 5; ++i) {
                    if (start <= i && i < start + definitionCount) {
                        oap[i] = 1;
                    } else {
                        oap[i] = 0;
                    }
                }

                updateOptionVisibility(oap);

                // Without videoInfo no row is marked, and the VIP badges keep whatever visibility
                // they had before.
                if (null != videoInfo) {
                    KttvNetVideoInfo.DefnInfo curDefn = videoInfo.getCurDefinition();
                    // A current definition code outside the five known codes leaves every row
                    // unmarked.
                    if ("sd".equals(curDefn.getDefn())) {
                        imgFirstLine.setImageResource(R.drawable.setting_select);
                    } else if ("hd".equals(curDefn.getDefn())) {
                        imgSecLine2.setImageResource(R.drawable.setting_select);
                    } else if ("shd".equals(curDefn.getDefn())) {
                        imgSecLine3.setImageResource(R.drawable.setting_select);
                    } else if ("fhd".equals(curDefn.getDefn())) {
                        imgSecLine4.setImageResource(R.drawable.setting_select);
                    } else if ("uhd".equals(curDefn.getDefn())) {
                        imgSecLine5.setImageResource(R.drawable.setting_select);
                    }
                    // Badges are hidden first and shown again only for fhd or uhd entries flagged
                    // VIP, and only when the user is not VIP.
                    fhdvipimg.setVisibility(View.GONE);
                    uhdvipimg.setVisibility(View.GONE);
                    if (!userIsVip) {
                        List<KttvNetVideoInfo.DefnInfo> all = videoInfo.getDefinitionList();
                        for (KttvNetVideoInfo.DefnInfo di : all) {
                            if (1 == di.isVip()) {
                                if (TextUtils.equals("fhd", di.getDefn())) {
                                    fhdvipimg.setVisibility(View.VISIBLE);
                                } else if (TextUtils.equals("uhd", di.getDefn())) {
                                    uhdvipimg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Makes an option row report a click with its 1-based position; what the click means depends
     * on fatherPosition at click time, not at binding time.
     */
    final void bindOptionClick(View root, final int index) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                switch (fatherPosition) {
                    case 11: {
                        selectProportion(index);
                    }
                    break;
                    case 12: {
                        // Positions 1 to 5 map to sd, hd, shd, fhd and uhd; any other position
                        // leaves the code empty, so the click does nothing.
                        String defn = "";
                        switch (index) {
                            case 1:
                                defn = "sd";
                                break;
                            case 2:
                                defn = "hd";
                                break;
                            case 3:
                                defn = "shd";
                                break;
                            case 4:
                                defn = "fhd";
                                break;
                            case 5:
                                defn = "uhd";
                                break;
                            default:
                                break;
                        }
                        if (!TextUtils.isEmpty(defn)) {
                            // Choosing the definition already playing is ignored and the popup
                            // stays open; when videoInfo is null any choice is passed on.
                            if ((null == videoInfo || !TextUtils.equals(videoInfo.getCurDefinition().getDefn(), defn))
                                    && null != definitionListener) {
                                definitionListener.onDefinitionSelected(defn);
                                cancelHideTimer();
                            }
                        }
                    }
                    break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Besides stopping the auto-hide timer this closes the popup and sets the manager's showing
     * view to 0, so every passed-on selection ends the menu.
     */
    @Override
    public final void cancelHideTimer() {
        super.cancelHideTimer();
        dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    /**
     * The step is ignored on the second level, so up and down there move between option rows
     * without changing the active first-level entry.
     */
    private void changeFatherPosition(int step) {
        Log.e("TencentLeftMenuPopupWin", "changeFatherPosition: " + step + ",current:" + fatherPosition);
        if (panelState == 1) {
            fatherPosition += step;
        }
    }

    /**
     * Animates translationX from distance back to 0 over 400 ms, so the panel slides in from that
     * many pixels to the right; nextFocus may be null when no row should take focus.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void slidePanel(View panel, int distance, final View nextFocus) {
        ObjectAnimator tanslate = ObjectAnimator.ofFloat(panel, "translationX", distance, 0);
        tanslate.setDuration(400);

        tanslate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                if(null != nextFocus) {
                    nextFocus.requestFocus();
                }
            }
        });
        tanslate.start();
    }

    /**
     * Maps 1 to the original proportion and 2 to full screen and notifies the listener with 0 or
     * 1. Other values, a repeat of the current choice or a null listener change nothing, and
     * selectedProportion is updated only when the listener is notified.
     */
    public final void selectProportion(int prop) {
        String newProp = "";
        switch (prop) {
            case 1:
                newProp = "player_menu_proportion_original";
                break;
            case 2:
                newProp = "player_menu_proportion_full_screen";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(newProp)) {
            if (!TextUtils.equals(selectedProportion, newProp) && null != proportionListener) {
                selectedProportion = newProp;
                proportionListener.onPositionChanged("player_menu_proportion_original"
                        .equals(newProp) ? 0 : ("player_menu_proportion_full_screen".equals(newProp) ?
                        1 : 0));
                cancelHideTimer();
            }
        }
    }

    /**
     * Needs a non-null videoInfo and definition list, otherwise the previous count stays; call it
     * after setting videoInfo so the next refresh shows the right number of rows.
     */
    public final void updateDefinitionCount() {
        if (null != videoInfo && null != videoInfo.getDefinitionList()) {
            definitionCount = videoInfo.getDefinitionList().size();
        }
    }

    /**
     * Gives the row position, 0 for sd up to 4 for uhd, of the first entry in the definition list
     * rather than of the definition now playing; a missing or empty list, an empty code or an
     * unknown code gives 0.
     */
    private int getCurrentDefinitionIndex() {
        if (null == videoInfo || null == videoInfo.getDefinitionList() || videoInfo.getDefinitionList().size() == 0) {
            return 0;
        }
        KttvNetVideoInfo.DefnInfo first = videoInfo.getDefinitionList().get(0);
        if (TextUtils.isEmpty(first.getDefn())) {
            return 0;
        }
        switch (first.getDefn()) {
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
            default:
                return 0;
        }
    }

    /**
     * arr needs at least five entries; entry i sets the label, icon and row container of row i + 1
     * together, with 1 meaning visible and any other value meaning gone.
     */
    private void updateOptionVisibility(int[] arr) {
        int vis = View.GONE;

        for (int i = 0; i < 5; ++i) {
            vis = (arr[i] == 1 ? View.VISIBLE : View.GONE);
            switch (i + 1) {
                case 1:
                    lblFirstLine.setVisibility(vis);
                    imgFirstLine.setVisibility(vis);
                    rowFirstLine.setVisibility(vis);
                    break;
                case 2:
                    lblSecLine2.setVisibility(vis);
                    imgSecLine2.setVisibility(vis);
                    rowSecLine2.setVisibility(vis);
                    break;
                case 3:
                    lblSecLine3.setVisibility(vis);
                    imgSecLine3.setVisibility(vis);
                    rowSecLine3.setVisibility(vis);
                    break;
                case 4:
                    lblSecLine4.setVisibility(vis);
                    imgSecLine4.setVisibility(vis);
                    rowSecLine4.setVisibility(vis);
                    break;
                case 5:
                    lblSecLine5.setVisibility(vis);
                    imgSecLine5.setVisibility(vis);
                    rowSecLine5.setVisibility(vis);
                    break;
                default:
                    break;
            }
        }
    }
}
