/*
 * Shows one page of programs in a NewTvRecycleView below a top bar with a home button, and steers
 * the remote's keys by hand. setModuleInfo keeps the first page of a successful result and setUpUI
 * builds the adapter; both call refreshAdapter, so the list is filled by whichever runs last. A
 * focus listener records the focused row and slides the top bar and the list. Row 0 shows the
 * director view with the bar in place, while later rows hide it and lift the bar. dispatchKeyEvent
 * first throttles direction keys, then scrolls a focused ScrollView, allows left and right moves
 * only between certain view pairs for each row type, and sends up from row 0 to the top bar.
 */
package com.renrofen.plugin.special.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.FocusFrameLayout;
import com.renrofen.plugin.special.adapter.TwentySixAdapter;
import com.renrofen.utils.KeyEventUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

/**
 * 26号模板
 */
public class TwentySixFragment extends BaseSpecialContentFragment implements AdapterListen<Program> {

    private NewTvRecycleView recycleView;
    private TwentySixAdapter adapter;
    /**
     * First page of the last module result, or null.
     */
    private Page page;

    /**
     * Adapter position of the row that holds focus; the focus-child listener writes it and the key
     * handling reads it.
     */
    private int focusedPosition = 0;
    /**
     * Time in milliseconds of the last direction key-down that shouldThrottleKey let through.
     */
    private long lastKeyTime = 0;
    private View topBar;
    private View directorView;
    private View homeButton;
    private View lastFocusedView = null;

    /**
     * Passes null when no page is set, which clears the list; does nothing before setUpUI has
     * created the adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setData(page != null ? page.getPrograms() : null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the window's focused view, not only this fragment's, so the fragment must be attached
     * to an activity.
     */
    private boolean isHomeButtonFocused() {

        View view = getActivity()
                .getWindow()
                .getDecorView()
                .findFocus();

        if (view instanceof Button) {
            if (view.getId() == R.id.home_btn) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onItemClick(Program program, int resultCode) {
        // resultCode is reported one higher, as text, so 0 is sent as "1".
        SensorDetailViewLog.uploadSpecialSubjectClickWithId(getContext(),program,String.valueOf(resultCode+1));
        // Action types other than OPEN_VIPCENTER and OPEN_VIDEO are only reported.
        if ("OPEN_VIPCENTER".equals(program.getTxtActionType())) {
            // The member center activity is loaded by class name. Any failure, such as the class
            // not being found, is printed and the click goes no further.
            try {
                Intent intent = new Intent(getActivity(), Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("OPEN_VIDEO".equals(program.getTxtActionType())) {

            JumpScreenUtils.jump(program);
        }
    }

    /**
     * Returns true to swallow the event, and non-direction keys always pass. A held key passes
     * only on every fifth repeat, and then the timing test still applies. A key-down passes only
     * if more than 300 ms have gone by since the last one that passed; every other direction
     * event, including every key-up, is swallowed. For example, after a key-down passes at time
     * 1000, one at 1200 is swallowed and one at 1450 passes.
     */
    private boolean shouldThrottleKey(KeyEvent event) {
        if (!isDirectionKey(event)) {
            return false;
        }

        //防止长按，每5次重复事件转发一次
        if (event.getRepeatCount() > 0) {
            if ((event.getRepeatCount() % 5) != 0) {
                return true;
            }
        }

        //防止按得太快，每隔300毫秒转发一次
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if (now - lastKeyTime > 300) {
                lastKeyTime = now;
                return false;
            }
        }

        return true;
    }

    private boolean isDirectionKey(KeyEvent keyEvent) {
        // The key is mapped through the system key mapper first, so remapped remote keys count as
        // the four D-pad directions.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(keyEvent);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        return false;

    }

    /**
     * Each view animates from its current translationY to the target, so a call made during a
     * running slide starts from where the view is; both animations run together for 300 ms.
     */
    private void animateTranslations(float y1,View v1,float y2,View v2){
        ObjectAnimator translation1 = ObjectAnimator.ofPropertyValuesHolder(v1, PropertyValuesHolder.ofFloat("translationY", v1.getTranslationY(), y1));
        ObjectAnimator translation2 = ObjectAnimator.ofPropertyValuesHolder(v2, PropertyValuesHolder.ofFloat("translationY", v2.getTranslationY(), y2));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(translation1, translation2);
        animatorSet.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //防抖、限速处理
        if (shouldThrottleKey(event)) {
            return true;
        }

        // The mapped code drives the direction checks below, while isDpadKey is asked about the
        // raw event.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (recycleView != null) {
            //重新指定方向键的响应逻辑
            if (KeyEventUtils.isDpadKey(event)) {
                View focusedChild = recycleView.findFocus();
                // A focused ScrollView scrolls by one view height on each key-down while it can.
                // The key-up in that direction is also consumed, so focus does not leave until the
                // content reaches its end.
                if (focusedChild != null && focusedChild instanceof ScrollView) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (focusedChild.canScrollVertically(1)) {
                            TvLogHelper.debug("26Fragment", "can scroll to bottom");
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                ((ScrollView) focusedChild).smoothScrollBy(0, focusedChild.getHeight());
                            }
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (focusedChild.canScrollVertically(-1)) {
                            TvLogHelper.debug("26Fragment", "can scroll to up");
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                                ((ScrollView) focusedChild).smoothScrollBy(0, -focusedChild.getHeight());
                            }
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN && focusedPosition == 0) {
                            topBar.requestFocus();
                            return true;
                        }
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The view type of the focused row decides which left and right moves are
                    // allowed.
                    int type = adapter.getItemViewType(focusedPosition);
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left and right are swallowed while the home button has focus, so focus
                        // stays on it.
                        if (isHomeButtonFocused()) {
                            return true;
                        }
                        View nextView = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), View.FOCUS_LEFT);
                        if (nextView != null) {
                            // Focus moves left only in three cases: from a Button to a
                            // VideoPlayerView in type 1 rows, from a Button to a FocusFrameLayout
                            // in type 2 rows, and from a FocusFrameLayout to a Button in type 3
                            // rows. Any other candidate is ignored but the key is still consumed.
                            // When there is no candidate, the event goes on to the base class.
                            if ((type == 1 && focusedChild instanceof Button && nextView instanceof VideoPlayerView) ||
                                    (type == 2 && focusedChild instanceof Button && nextView instanceof FocusFrameLayout) ||
                                    (type == 3 && focusedChild instanceof FocusFrameLayout && nextView instanceof Button)) {
                                nextView.requestFocus();
                            }
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (isHomeButtonFocused()) {
                            return true;
                        }
                        View nextView = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), View.FOCUS_RIGHT);
                        if (nextView != null) {

                            // The right moves mirror the left ones: VideoPlayerView to Button in
                            // type 1, FocusFrameLayout to Button in type 2, and Button to
                            // FocusFrameLayout in type 3.
                            if ((type == 1 && focusedChild instanceof VideoPlayerView && nextView instanceof Button) ||
                                    (type == 2 && focusedChild instanceof FocusFrameLayout && nextView instanceof Button) ||
                                    (type == 3 && focusedChild instanceof Button && nextView instanceof FocusFrameLayout)) {
                                nextView.requestFocus();
                            }
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (focusedPosition == 0) {
                            //焦点在第一个item，则焦点赋给顶部按钮
                            topBar.requestFocus();
                            return true;

                        }
                    }

                } else {
                    // Any other action of a D-pad key, such as key-up, is consumed here.
                    return true;
                }
            }

        }


        return super.dispatchKeyEvent(event);
    }

    /**
     * This template has no player container and reports no player.
     */
    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    protected void onItemContentResult(String id, Content content, int result, int code) {

    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Clears and detaches the adapter before releasing it; relies on setUpUI having set
        // adapter and recycleView.
        super.onDestroy();
        adapter.setData(null);
        adapter.notifyDataSetChanged();
        recycleView.setNewTvAdapter(null);
        adapter.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.special_twenty_six_layout;
    }


    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> info) {
        // Reset first so that a failed or empty result clears the list instead of keeping the old
        // page; only the first page is kept.
        page = null;
        if (info != null && info.isOk()) {
            ArrayList<Page> data = info.getData();
            if (data != null && data.size() > 0) {
                page = data.get(0);
            }
        }

        refreshAdapter();
    }

    @Override
    protected void setUpUI(View contentView) {
        recycleView = contentView.findViewById(R.id.recycle_view);
        topBar = contentView.findViewById(R.id.top_bar);
        directorView = contentView.findViewWithTag("director");
        homeButton = contentView.findViewById(R.id.home_btn);
        if (homeButton != null) {
            // Three analytics reports are sent before MainActivity starts in a cleared task and
            // finishAllActivity is called on ActivityStacks.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    sendSensorEvent();
                    SensorDetailViewLog.uploadSpecialSubjectClickSimple(getContext(),"按钮","","","","首页");
                    reportHomeClick();
                    //到首页
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    ActivityStacks.get().finishAllActivity();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }
        // Pixel sizes read from dimension resources. bmHeight goes to setDirection, bHeight is the
        // list offset and bar lift for rows after the first, and hHeight is the list offset for
        // row 0.
        int bmHeight = getResources().getDimensionPixelSize(R.dimen.height_50px);
        int bHeight = getResources().getDimensionPixelSize(R.dimen.height_120px);
        int hHeight = getResources().getDimensionPixelSize(R.dimen.height_350px);
        recycleView.setDirection(1,0,bmHeight);
        recycleView.setAlign(1);
        adapter = new TwentySixAdapter(recycleView, this, false);
        // For example, moving from row 0 to row 1 hides the director view and animates the top bar
        // from 0 to -bHeight and the list from hHeight to bHeight; going back to row 0 shows the
        // view and returns the bar to 0 and the list to hHeight.
        recycleView.setOnFocusChildChangeListener(new NewTvRecycleView.OnFocusChildChange() {
            @Override
            public void onFocusChildChange(View child) {
                RecyclerView.ViewHolder vh = recycleView.getChildViewHolder(child);
                if (vh != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recycleView.getLayoutParams();
                    focusedPosition = vh.getAdapterPosition();
                    TvLogHelper.debug("26Fragment", "onFocusChildChange() pos=" + focusedPosition);
                    if (focusedPosition == 0) {
                        //显示盟片人信息
                        directorView.setVisibility(View.VISIBLE);
                        animateTranslations(0,topBar,hHeight,recycleView);
                    } else {
                        directorView.setVisibility(View.GONE);
                        // The slide is skipped when the list's layout top margin already equals
                        // bHeight; the check looks at the margin, not the current translation.
                        if (lp.topMargin == bHeight) {
                            return;
                        }
                        animateTranslations(-bHeight,topBar,bHeight,recycleView);
                    }

                }
            }
        });
        // Attached after the listener is set, then filled from any page that setModuleInfo stored
        // earlier.
        recycleView.setNewTvAdapter(adapter);
        refreshAdapter();

    }

    /**
     * Builds the report from the first program when there is one and sends an empty Content
     * otherwise. Exceptions are printed so navigation still goes ahead.
     */
    private void reportHomeClick() {
        try {
            Content homeContent = new Content();
            if (page != null && page.getPrograms() != null && page.getPrograms().size() > 0 && page.getPrograms().get(0) != null) {
                Program program = page.getPrograms().get(0);
                homeContent.setContentID(program.getContentId());
                homeContent.setTitle(program.getTitle());
                homeContent.setContentType(program.getContentType());
            }
            SensorDetailViewLog.uploadHeadViewClick(getContext(), homeContent, "首页", "按钮");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a topClick event with fixed fields when a sensor target is available; a JSON error
     * drops the event.
     */
    private void sendSensorEvent() {
        ISensorTarget specialSensor = SensorDataSdk.getSensorTarget(getContext());
        if(specialSensor != null){
            try {
                JSONObject subjectClick = new JSONObject();
                subjectClick.put("ClickType", "按钮");
                subjectClick.put("contentType", "");
                subjectClick.put("substanceid", "");
                subjectClick.put("substancename", "首页");
                subjectClick.put("navigatSort", 1);
                specialSensor.trackEvent("topClick",subjectClick);
            } catch (JSONException e) {
                //ignore
            }
        }
    }

    @Override
    public void onFocusChange(View view, int resultCode, boolean hasFocus, boolean userScrolled, Program program, List<Program> sourceData) {

    }

}
