/*
 * A full-screen popup menu for a TV player, driven by the remote, with two panels: a parent list
 * of settings (aspect ratio, definition, seek) and a child list of up to six option lines.
 * dispatchKeyEvent routes the keys. Up and down move focus and, in the parent panel, step
 * fatherPosition. Right or OK slides the child panel in and fills it through setChildView, and
 * left slides back to the parent. OK inside the child panel reaches a line's click listener, which
 * calls changeProportion or changeDefinition depending on fatherPosition. The key handlers,
 * animation callbacks and click listeners all share showType, fatherPosition and animationing.
 * init must run before show or any key, because it inflates every view the other methods touch.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cboxtv.R;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.plugin.player.player.DefinitionData;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

public class TencentRightMenuPopupWindow extends LiveMenuWindow {
    /**
     * These two strings are the only values this class writes into currentProportion;
     * getMediaPlayerXYaxis turns them into 0 or 1 for the proportion listener.
     */
    public static final String PROPORTION_ORIGINAL = "player_menu_proportion_original";
    public static final String PROPORTION_FULL_SCREEN = "player_menu_proportion_full_screen";

    private int showType = 1;//1 show father(default) 2 show child

    private static final String TAG = "TencentLeftMenuPopupWin";

    private Context context;

    private static final int TYPE_FATHER = 1;
    private static final int TYPE_CHILD = 2;

    /**
     * True from the start to the end of a panel slide; while set, left, right and OK do not switch
     * panels, and show() leaves the panels alone.
     */
    private boolean animationing = false;

    private View parent;

    private FrameLayout rootView;

    private FrameLayout father;

    private RelativeLayout child;

    private View aspectRatio;
    private TextView tvAspectRatio;
    private ImageView ivAspectRatio;
    private ImageView arrowAspectRatio;

    private View definition;
    private TextView tvDefinition;
    private ImageView ivDefinition;
    private ImageView arrowDefinition;

    private View seek;
    private TextView tvSeek;
    private ImageView ivSeek;

    private View focusLine1, focusLine2, focusLine3, focusLine4, focusLine5, focusLine6;
    private TextView tvLine1, tvLine2, tvLine3, tvLine4, tvLine5, tvLine6;
    private ImageView ivLine1, ivLine2, ivLine3, ivLine4, ivLine5, ivLine6;
    private ImageView vipLine4, vipLine5;

    /**
     * The three codes are consecutive so that changeFatherPosition's steps of -1 and +1 move from
     * one parent row code to the next.
     */
    private static final int POSITION_ASPECT_RATIO = 11;
    private static final int POSITION_DEFINITION = 12;
    private static final int POSITION_SEEK = 13;

    /**
     * Holds one of the POSITION_ codes while the parent panel is up; setChildView, getFocusView
     * and the line click listeners all read it to decide what the child lines mean.
     */
    private int fatherPosition;

    /**
     * How many definition lines to show starting at the first available one; it stays 4 until
     * checkVideoInfo finds a definition list.
     */
    private int definationNumber = 4;

    @Override
    public void show() {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();
        if (!animationing) {
            execChildAnim();
        }
    }

    @Override
    public void init(Context context, View parent, DefinitionData videoInfo) {
        this.context = context;
        this.parent = parent;
        this.videoInfo = videoInfo;
        // Runs before the views are built so definationNumber already matches the video's
        // definition list.
        checkVideoInfo();
        // A stored value of 1 means full screen; a missing value (default 0) or any other value
        // means original, the same 0/1 meaning getMediaPlayerXYaxis produces.
        if ((Integer) SPrefUtils.getValue("proportion", 0) == 1) {
            currentProportion = PROPORTION_FULL_SCREEN;
        } else {
            currentProportion = PROPORTION_ORIGINAL;
        }
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_tencent_right, null);
        father = (FrameLayout) rootView.findViewById(R.id.fl_father);
        child = (RelativeLayout) rootView.findViewById(R.id.fl_child);

        aspectRatio = rootView.findViewById(R.id.focus_aspect_ratio);
        tvAspectRatio = rootView.findViewById(R.id.tv_spect_ration);
        ivAspectRatio = rootView.findViewById(R.id.iv_spect_ratio);
        arrowAspectRatio = rootView.findViewById(R.id.iv_aspect_ration_arrow);

        definition = rootView.findViewById(R.id.focus_definition);
        tvDefinition = rootView.findViewById(R.id.tv_definition);
        ivDefinition = rootView.findViewById(R.id.iv_definition);
        arrowDefinition = rootView.findViewById(R.id.iv_definition_arrow);

        seek = rootView.findViewById(R.id.focus_seek);
        tvSeek = rootView.findViewById(R.id.tv_seek);
        ivSeek = rootView.findViewById(R.id.iv_seek);

        focusLine1 = rootView.findViewById(R.id.focus_line1);
        focusLine2 = rootView.findViewById(R.id.focus_line2);
        focusLine3 = rootView.findViewById(R.id.focus_line3);
        focusLine4 = rootView.findViewById(R.id.focus_line4);
        focusLine5 = rootView.findViewById(R.id.focus_line5);
        focusLine6 = rootView.findViewById(R.id.focus_line6);

        ivLine1 = rootView.findViewById(R.id.iv_line1);
        ivLine2 = rootView.findViewById(R.id.iv_line2);
        ivLine3 = rootView.findViewById(R.id.iv_line3);
        ivLine4 = rootView.findViewById(R.id.iv_line4);
        ivLine5 = rootView.findViewById(R.id.iv_line5);
        ivLine6 = rootView.findViewById(R.id.iv_line6);

        tvLine1 = rootView.findViewById(R.id.tv_line1);
        tvLine2 = rootView.findViewById(R.id.tv_line2);
        tvLine3 = rootView.findViewById(R.id.tv_line3);
        tvLine4 = rootView.findViewById(R.id.tv_line4);
        tvLine5 = rootView.findViewById(R.id.tv_line5);
        tvLine6 = rootView.findViewById(R.id.tv_line6);

        vipLine4 = rootView.findViewById(R.id.vip_line4);
        vipLine5 = rootView.findViewById(R.id.vip_line5);

        // The seek row and the six lines share the plain focus look; aspect ratio and definition
        // get their own listeners below because they also swap an icon and an arrow.
        setOnFocusListener(seek, tvSeek);
        setOnFocusListener(focusLine1, tvLine1);
        setOnFocusListener(focusLine2, tvLine2);
        setOnFocusListener(focusLine3, tvLine3);
        setOnFocusListener(focusLine4, tvLine4);
        setOnFocusListener(focusLine5, tvLine5);
        setOnFocusListener(focusLine6, tvLine6);

        setContentView(rootView);
        // The click positions 1 to 6 are the line numbers that changeProportion and
        // changeDefinition map to option names.
        setOnClick(focusLine1, 1);
        setOnClick(focusLine2, 2);
        setOnClick(focusLine3, 3);
        setOnClick(focusLine4, 4);
        setOnClick(focusLine5, 5);
        setOnClick(focusLine6, 6);

        aspectRatio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    aspectRatio.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    tvAspectRatio.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                    ivAspectRatio.setImageResource(R.drawable.aspect_ratio_focus);
                    arrowAspectRatio.setImageResource(R.drawable.arrow_right_hasfocus);
                } else {
                    aspectRatio.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    tvAspectRatio.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                    ivAspectRatio.setImageResource(R.drawable.aspect_ratio_nofocus);
                    arrowAspectRatio.setImageResource(R.drawable.arrow_right_nofocus);
                }
            }
        });

        definition.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    definition.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    tvDefinition.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                    ivDefinition.setBackgroundResource(R.drawable.definition_focus);
                    arrowDefinition.setImageResource(R.drawable.arrow_right_hasfocus);
                } else {
                    definition.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    tvDefinition.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                    ivDefinition.setBackgroundResource(R.drawable.definition_nofocus);
                    arrowDefinition.setImageResource(R.drawable.arrow_right_nofocus);
                }
            }
        });
        // The window covers the whole screen, so the panels are laid out inside a screen-sized
        // root.
        setWidth(ScreenUtils2.getScreenWidth());
        setHeight(ScreenUtils2.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass result is ignored; the return value below decides whether the key counts
        // as handled.
        super.dispatchKeyEvent(event);
        if (rootView != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View focus = rootView.findFocus();
                // With no focused view inside the menu the key is reported as unhandled.
                if (focus == null) {
                    return false;
                }
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        View viewUp = FocusFinder.getInstance().findNextFocus(rootView, focus, View.FOCUS_UP);
                        if (viewUp != null) {
                            viewUp.requestFocus();
                            // changeFatherPosition only counts while the parent panel is shown, so
                            // moves inside the child list leave fatherPosition unchanged.
                            changeFatherPosition(-1);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (showType == TYPE_CHILD && !animationing) {
                            execChildAnim();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // execFatherAnim runs before setChildView, but focus is only requested
                        // when the 400 ms slide ends, by which time the lines are already
                        // relabelled and shown.
                        if (showType == TYPE_FATHER && !animationing) {
                            execFatherAnim();
                            setChildView();
                        }
                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // in the child list the key goes on to the focused line as a click
                        if (showType == TYPE_FATHER && !animationing) {
                            execFatherAnim();
                            setChildView();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        View viewNext = FocusFinder.getInstance().findNextFocus(rootView, focus, View.FOCUS_DOWN);
                        if (viewNext != null) {
                            viewNext.requestFocus();
                            changeFatherPosition(1);
                        }
                        return true;
                    default:
                        break;
                }
            }
            // ACTION_UP events, unlisted keys and OK inside the child panel go to the view tree,
            // so the focused line gets its click.
            rootView.dispatchKeyEvent(event);
        }
        // Every key that reaches here is consumed, even when rootView is null.
        return true;
    }

    /**
     * Gives a row the shared focus look: focused rows get the focus background and bright text,
     * and the others get the plain background and dimmer text.
     */
    public void setOnFocusListener(final View view, final TextView tv) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    tv.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    view.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    tv.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                }
            }
        });
    }

    /**
     * Switches to the child panel: it hides the parent, shows the child and slides the child along
     * X from the height_439px offset to 0, then focuses the line chosen by getFocusView.
     */
    private void execFatherAnim() {
        showType = TYPE_CHILD;
        father.setVisibility(View.GONE);
        child.setVisibility(View.VISIBLE);
        startAnimator(child, context.getResources().getDimensionPixelOffset(com.renrofen.cms.R.dimen.height_439px), 0, getFocusView());
    }

    private void execChildAnim() {
        showType = TYPE_FATHER;
        // Returning to the parent panel resets fatherPosition to the aspect ratio row code.
        fatherPosition = POSITION_ASPECT_RATIO;
        child.setVisibility(View.GONE);
        father.setVisibility(View.VISIBLE);
        // No focus view is passed, so nothing is focused when this slide ends.
        startAnimator(father, context.getResources().getDimensionPixelOffset(com.renrofen.cms.R.dimen.height_439px), 0, null);
    }

    private View getFocusView() {
        switch (fatherPosition) {
            case POSITION_ASPECT_RATIO:
                return focusLine1;
            case POSITION_DEFINITION:
                switch (getFirstDefinitionPosition()) {
                    case 0:
                        return focusLine1;
                    case 1:
                        return focusLine2;
                    case 2:
                        return focusLine3;
                    case 3:
                        return focusLine4;
                    case 4:
                        return focusLine5;
                    case 5:
                        return focusLine6;
                    default:
                        return focusLine1;
                }
            default:
                return focusLine1;
        }
    }

    private void setChildView() {
        // All checkmarks are cleared first, so only the option marked further down stays selected.
        resetSelect();
        int[] array = new int[]{1, 1, 0, 0, 0, 0};
        switch (fatherPosition) {
            // For seek nothing is relabelled or re-masked, so the lines keep the labels and
            // visibility from the last time they were filled.
            case POSITION_SEEK:
                break;
            case POSITION_ASPECT_RATIO:
                tvLine1.setText("原始");
                tvLine2.setText("全屏");
                setViewVisible(array);
                setProportionView();
                break;
            case POSITION_DEFINITION:
                tvLine1.setText("标清");
                tvLine2.setText("高清");
                tvLine3.setText("超清");
                tvLine4.setText("蓝光");
                tvLine5.setText("4K");
                tvLine6.setText("智能清晰度");
                int first = getFirstDefinitionPosition();
                for (int i = 0; i < array.length; i++) {
                    if (i == array.length - 1 || (first <= i && i < first + definationNumber)) {
                        array[i] = 1;
                    } else {
                        array[i] = 0;
                    }
                }
                setViewVisible(array);
                setDefinitionByVideoInfo();
                break;
            default:
                break;
        }
    }

    private void setViewVisible(int[] visibles) {
        // Both VIP badges start hidden; setDefinitionByVideoInfo may show them again afterwards.
        vipLine4.setVisibility(View.GONE);
        vipLine5.setVisibility(View.GONE);
        for (int i = 0; i < visibles.length; i++) {
            setViewVisible(visibles[i] == 1 ? View.VISIBLE : View.GONE, i + 1);
        }
    }

    /**
     * line is 1-based and matches the click positions; numbers outside 1 to 6 are ignored.
     */
    private void setViewVisible(int visible, int line) {
        switch (line) {
            case 1:
                tvLine1.setVisibility(visible);
                ivLine1.setVisibility(visible);
                focusLine1.setVisibility(visible);
                break;
            case 2:
                tvLine2.setVisibility(visible);
                ivLine2.setVisibility(visible);
                focusLine2.setVisibility(visible);
                break;
            case 3:
                tvLine3.setVisibility(visible);
                ivLine3.setVisibility(visible);
                focusLine3.setVisibility(visible);
                break;
            case 4:
                tvLine4.setVisibility(visible);
                ivLine4.setVisibility(visible);
                focusLine4.setVisibility(visible);
                break;
            case 5:
                tvLine5.setVisibility(visible);
                ivLine5.setVisibility(visible);
                focusLine5.setVisibility(visible);
                break;
            case 6:
                tvLine6.setVisibility(visible);
                ivLine6.setVisibility(visible);
                focusLine6.setVisibility(visible);
                break;
            default:
                break;
        }
    }

    private void changeFatherPosition(int direction) {
        Log.e(TAG, "changeFatherPosition: " + direction + ",current:" + fatherPosition);
        if (showType == TYPE_FATHER) {
            // Adds -1 or +1 to the row code only in the parent panel.
            fatherPosition += direction;
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void startAnimator(final View view, int start, int end, final View focusView) {
        // Animates the view's translationX from start to end pixels over 400 ms.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(view, "translationX", start, end);
        moveIn.setDuration(400);
        moveIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag here lets the next panel switch start; the focus request waits
                // for the slide so that focus lands on a view that is already in its final place.
                animationing = false;
                if (focusView != null) {
                    focusView.requestFocus();
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set when start() fires the start callback, so key handling sees the slide as
                // running right away.
                animationing = true;

            }
        });
        moveIn.start();
    }

    public void resetSelect() {
        ivLine1.setImageResource(R.drawable.setting_normal);
        ivLine2.setImageResource(R.drawable.setting_normal);
        ivLine3.setImageResource(R.drawable.setting_normal);
        ivLine4.setImageResource(R.drawable.setting_normal);
        ivLine5.setImageResource(R.drawable.setting_normal);
        ivLine6.setImageResource(R.drawable.setting_normal);
    }

    public void setVideoInfo(KttvNetVideoInfo videoInfo) {
        this.videoInfo.setData(videoInfo, false);
        // Recomputes definationNumber so the next opening of the definition list uses the new list
        // size.
        checkVideoInfo();
    }

    public void setDefinitionByVideoInfo() {
        if (videoInfo == null) {
            return;
        }
        Boolean definitionAuto = (Boolean) SPrefUtils.getValue("definition_auto", false);//是否自动清晰度
        String currentDefinition = videoInfo.getCurrentDefinition();//当前清晰度
        if (definitionAuto) {
            ivLine6.setImageResource(R.drawable.setting_select);
        } else if ("sd".equals(currentDefinition)) {
            ivLine1.setImageResource(R.drawable.setting_select);
        } else if ("hd".equals(currentDefinition)) {
            ivLine2.setImageResource(R.drawable.setting_select);
        } else if ("shd".equals(currentDefinition)) {
            ivLine3.setImageResource(R.drawable.setting_select);
        } else if ("fhd".equals(currentDefinition)) {
            ivLine4.setImageResource(R.drawable.setting_select);
        } else if ("uhd".equals(currentDefinition)) {
            ivLine5.setImageResource(R.drawable.setting_select);
        }
        vipLine4.setVisibility(View.GONE);
        vipLine5.setVisibility(View.GONE);
        // With txVip set, the VIP badges stay hidden.
        if (txVip) {
            return;
        }
        if (videoInfo.isInfoType()) {
            videoInfo.anyDefinition((KttvNetVideoInfo.DefnInfo defnInfo) -> {
                if (1 == defnInfo.isVip()) {
                    if (TextUtils.equals("fhd", defnInfo.getDefn())) {
                        vipLine4.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals("uhd", defnInfo.getDefn())) {
                        vipLine5.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            });
        }
    }

    private void changeDefinition(int position) {
        String definitionName = "";
        switch (position) {
            case 1:
                definitionName = "sd";
                break;
            case 2:
                definitionName = "hd";
                break;
            case 3:
                definitionName = "shd";
                break;
            case 4:
                definitionName = "fhd";
                break;
            case 5:
                definitionName = "uhd";
                break;
            case 6://is auto
                definitionName = "auto";
                break;
            default:
                break;
        }
        // The auto flag is stored before the checks below, so any position other than 6 stores
        // false, even if no change is sent.
        SPrefUtils.setValue("definition_auto", "auto".equals(definitionName));

        // Nothing is sent when the choice equals the current definition or when no listener is
        // set; in those cases the popup also stays open.
        if (!TextUtils.isEmpty(definitionName) && !checkCurrentDefinition(definitionName)) {
            if (definitionChangeListener != null) {
                definitionChangeListener.changeDefinition(definitionName);
                gone();
            }
        }
    }

    private boolean checkCurrentDefinition(String definitionName) {
        if (videoInfo == null) {
            // Without video info the current definition counts as different, so the change goes
            // ahead.
            return false;
        }
        return TextUtils.equals(videoInfo.getCurrentDefinition(), definitionName);
    }

    @Override
    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        this.definitionChangeListener = definitionChangeListener;
    }

    @Override
    public void setProportionChangeListener(ProportionChangeListener proportionChangeListener) {
        this.proportionChangeListener = proportionChangeListener;
    }

    public void changeProportion(int position) {
        String proportionName = "";
        switch (position) {
            case 1:
                proportionName = PROPORTION_ORIGINAL;
                break;
            case 2:
                proportionName = PROPORTION_FULL_SCREEN;
                break;
            default:
                break;
        }
        // currentProportion only moves to the new value when a listener exists to receive it;
        // otherwise the old value is kept.
        if (!TextUtils.isEmpty(proportionName) && !TextUtils.equals(currentProportion, proportionName)) {
            if (proportionChangeListener != null) {
                currentProportion = proportionName;
                proportionChangeListener.changeProportion(getMediaPlayerXYaxis(proportionName));
                gone();
            }
        }
    }

    /**
     * Original gives 0, full screen gives 1, and any other string falls back to 0.
     */
    private int getMediaPlayerXYaxis(String currentProportion) {
        if (TextUtils.equals(PROPORTION_ORIGINAL, currentProportion)) {
            return 0;
        }
        if (TextUtils.equals(PROPORTION_FULL_SCREEN, currentProportion)) {
            return 1;
        }
        return 0;
    }

    private void checkVideoInfo() {
        // With no info or no list, the earlier count is kept (4 at start).
        if (videoInfo == null || videoInfo.getDefinitionList() == null) {
            return;
        }
        definationNumber = videoInfo.getDefinitionList().size();
    }

    /**
     * 根据视频信息 判断第一个可选清晰度
     */
    private int getFirstDefinitionPosition() {
        // Maps the first listed definition to a 0-based line index: sd 0, hd 1, shd 2, fhd 3, uhd
        // 4; an empty list, an empty name or an unknown name gives 0.
        if (videoInfo == null || videoInfo.getDefinitionList() == null || videoInfo.getDefinitionList().size() == 0) {
            return 0;
        }
        String firstDefinition = videoInfo.getDefinitionAt(0);
        if (TextUtils.isEmpty(firstDefinition)) {
            return 0;
        }
        switch (firstDefinition) {
            case "fhd":
                return 3;
            case "hd":
                return 1;
            case "sd":
                return 0;
            case "shd":
                return 2;
            case "uhd":
                return 4;
            default:
                return 0;
        }
    }

    public void setProportionView() {
        // Any value other than original, null included, marks the full-screen line.
        if (TextUtils.equals(currentProportion, PROPORTION_ORIGINAL)) {
            ivLine1.setImageResource(R.drawable.setting_select);
        } else {
            ivLine2.setImageResource(R.drawable.setting_select);
        }
    }

    private void setOnClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fatherPosition is read at click time, so the same line sets a proportion or a
                // definition depending on which parent row opened the child panel; seek clicks do
                // nothing.
                switch (fatherPosition) {
                    case POSITION_ASPECT_RATIO:
                        changeProportion(position);
                        break;
                    case POSITION_DEFINITION:
                        changeDefinition(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void resetCurrentProportion() {
        // Only the stored value changes; the listener is not called and no line is redrawn.
        currentProportion = PROPORTION_ORIGINAL;
    }

    @Override
    public void setTxVip(boolean vip) {
        // Read by setDefinitionByVideoInfo; when true, the VIP badges are not shown.
        this.txVip = vip;
    }
}
