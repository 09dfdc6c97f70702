/*
 * Shows a user-center block: a loading spinner at first, then either up to two recent
 * watch-history items plus an "all history" entry, or an empty-state tip with a login button, next
 * to a collection tile. Once attached, it registers a callback with the UserCenterProvider that
 * feeds data into setData and login state into setLoginState. setData picks the layout, and clicks
 * go to the history or login activity, to the cell listener, or to ActionRouter. currentUiMode
 * prevents needless re-inflation, and mLoginState chooses texts and targets. Because setLoginState
 * only stores the state, it must run before setData for the texts to match.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.AppContext;
import com.renrofen.cms.bean.Program;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.usercenter.v2.util.ProgressTextHelper;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.playback.ActionRouter;

import java.util.List;
import java.util.Locale;

import tv.newtv.cboxtv.DebouncedClickListener;
import tv.newtv.cboxtv.v2.provider.impl.UserCenterProvider;
import tv.newtv.cboxtv.provider.registry.ProviderRegistry;
import tv.newtv.plugin.mainpage.R;

/**
 * 展示用户中心观看历史
 */
@NBSInstrumented
public class LoginStateView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "LoginStateView";

    /**
     * Login states. They are compared with the value that the provider passes to onStateChange and
     * then stored in mLoginState.
     */
    private static final int STATE_UN_LOGIN = 0;
    private static final int STATE_LOGIN = 1;

    private FrameLayout mContainer;

    /**
     * Which content the container currently holds, so repeated updates of the same kind can skip
     * rebuilding it.
     */
    private static final int UI_MODE_LOADING = 0;
    private static final int UI_MODE_EMPTY = 1;
    private static final int UI_MODE_HISTORY = 2;

    /**
     * Starts at -1, matching no mode, so the first createLoading call from the constructor always
     * builds the spinner.
     */
    private int currentUiMode = -1;
    /**
     * Non-null only while registered with the provider. onAttachedToWindow checks it to avoid
     * registering twice, and destroy clears it so a later attach can register again.
     */
    private UserCenterProvider.UserCenterCallback mCallback;

    /**
     * The descendant that held focus before the container was rebuilt or the window lost focus.
     * resetFocus tries to return focus to it and then clears it.
     */
    private View focusView;

    public LoginStateView(Context context) {
        this(context, null);
    }

    public LoginStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this view, so the container and the collection tile lookups
        // below search this inflated tree.
        LayoutInflater.from(context).inflate(R.layout.login_state_layout, this, true);

        UserCenterProvider mProvider = (UserCenterProvider) ProviderRegistry
                .getProvider(UserCenterProvider.class);

        mContainer = findViewById(R.id.container);

        View collectItem = findViewWithTag("my_collect");
        if (collectItem != null) {
            collectItem.setOnClickListener(this);
        }

        // In the layout editor there is no provider data, so the view shows its idle state instead
        // of a spinner that would never be replaced.
        if (isInEditMode()) {
            setLoginState(STATE_UN_LOGIN);
        } else {
            createLoading();
        }
    }

    public void destroy() {
        UserCenterProvider mProvider = (UserCenterProvider) ProviderRegistry
                .getProvider(UserCenterProvider.class);

        // Clearing only when both exist keeps destroy harmless if it is called twice or before any
        // attach.
        if (mCallback != null && mProvider != null) {
            mProvider.clearCallback(mCallback);
            mCallback = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        UserCenterProvider mProvider = (UserCenterProvider) ProviderRegistry
                .getProvider(UserCenterProvider.class);

        // The null check prevents a second registration when the view is detached and reattached
        // without destroy.
        if (mProvider != null && mCallback == null) {
            mCallback = new UserCenterProvider.UserCenterCallback() {
                @Override
                public void onDataChange(@Nullable List<UserCenterPageBean.Bean> data) {
                    LoginStateView.this.setData(data);
                }

                @Override
                public void onStateChange(int state) {
                    LoginStateView.this.setLoginState(state);
                }
            };
            mProvider.addCallback(mCallback);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TvLogHelper.debug(TAG, "onFinishInflate");
    }

    private Program mProgram;

    private CellListener mCellListener;

    /**
     * A program whose action type is "OPEN_COLLECTION" turns the tile into a text-only "my
     * collection" entry. Any other type clears the text and shows the program's image stretched to
     * fit. The program is kept for the click in onClick.
     */
    public void setLastBlockData(Program program) {
        mProgram = program;

        ImageView iconView = findViewById(R.id.collect_poster);
        View item = findViewWithTag("my_collect");
        TextView textView = findViewWithTag("collect_title");
        if (iconView != null) {
            if ("OPEN_COLLECTION".equals(program.getL_actionType())) {
                iconView.setImageDrawable(null);
                textView.setText(R.string.my_collect);
            } else {
                textView.setText("");
                ImageLoader.loadImage(
                        new IImageLoader.Builder(iconView, getContext(), program.getImg())
                                .setHasCorner(false)
                                .setScaleType(ImageView.ScaleType.FIT_XY)
                );
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Clicks are routed by view tag. The history "all" entry and the login button both go
        // through jump, which chooses its target from the login state.
        if ("history_item_all".equals(view.getTag())) {
            jump();
        } else if ("my_collect".equals(view.getTag())) {
            if (mProgram != null) {
                if (mCellListener != null) {
                    mCellListener.processOpenCell(mProgram);
                }
            }
        } else if ("login_btn".equals(view.getTag())) {
            jump();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setCellListener(CellListener listener) {
        mCellListener = listener;
    }

    private void jump() {
        // When logged in, jump opens the collection detail screen on its history tab, and
        // otherwise the login screen. Both classes are loaded by name, so a missing class only
        // prints a stack trace. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is
        // not an activity.
        if (mLoginState == STATE_LOGIN) {
            try {
                Intent intent = new Intent(getContext(), Class.forName("com.renrofen.user.v2.CollectionDetailActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("target", "history");
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent(getContext(), Class.forName("com.renrofen.user.v2.LoginActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createLoading() {
        // Returning early avoids replacing a spinner that is already showing.
        if (currentUiMode == UI_MODE_LOADING) return;
        currentUiMode = UI_MODE_LOADING;

        // If focus is inside, this view takes focus itself before the children are removed, so
        // focus does not leave the block.
        if (hasFocus()) {
            setFocusable(true);
            requestFocus();
        }

        mContainer.removeAllViews();

        RelativeLayout viewGroup = new RelativeLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        // The spinner is a square of the width_50px dimension, centered in a relative layout that
        // fills the container.
        int size = getResources().getDimensionPixelSize(R.dimen.width_50px);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(params);
        viewGroup.addView(progressBar, params);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.setLayoutParams(param);
        mContainer.addView(viewGroup, param);
    }

    private void checkHasFocus() {
        TvLogHelper.debug(TAG, "is hasFocus=" + hasFocus());
        TvLogHelper.debug(TAG, "is focusable=" + isFocusable());
    }

    private void syncRecords() {
        UserCenterProvider mProvider = (UserCenterProvider) ProviderRegistry
                .getProvider(UserCenterProvider.class);

        if (mProvider != null) {
            mProvider.syncRecords();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // When the window loses focus, the focused descendant is saved and focus is parked on this
        // view. When the window regains focus, a record sync is requested, which normally ends in
        // another onDataChange.
        if (!hasWindowFocus) {
            if (hasFocus()) {
                focusView = findFocus();
                setFocusable(true);
                requestFocus();
            }
        } else {
            syncRecords();
        }
        TvLogHelper.debug(TAG, "hasWindowFocus=" + hasWindowFocus + " onWindowFocusChanged=" + hasFocus());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Moves the newly focused grandchild to the front of its parent so it draws above its
        // siblings.
        if (child instanceof ViewGroup) {
            ((ViewGroup) child).bringChildToFront(((ViewGroup) child).getFocusedChild());
        }
    }

    /**
     * Returns focus to the saved view if it is still attached and shown, and otherwise to the
     * first child. It then makes this view non-focusable again, undoing the focus parking done
     * before a rebuild.
     */
    private void resetFocus() {
        TvLogHelper.debug(TAG, "resetFocus()");
        if (focusView != null && focusView.getParent() != null) {
            if (focusView.isShown()) {
                focusView.requestFocus();
            } else {
                getChildAt(0).requestFocus();
            }
        } else {
            getChildAt(0).requestFocus();
        }

        focusView = null;
        setFocusable(false);
    }

    /**
     * Fills one history item with the title and progress text. While the item has focus, the title
     * is marked selected. The click handler uses the same bean.
     */
    private void updateInfo(View view, UserCenterPageBean.Bean bean) {
        if (view == null) return;
        view.setVisibility(VISIBLE);
        TextView titleView = view.findViewWithTag("history_item_title");
        TextView tvProgress = view.findViewWithTag("history_item_progress");
        if (titleView != null) {
            titleView.setText(bean.get_title_name());
            tvProgress.setText(ProgressTextHelper.getInstance().getProgressText(bean.progress));
            view.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    titleView.setSelected(hasFocus);
                }
            });

            // The debounced listener keeps rapid repeat presses from sending several play
            // requests.
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onMultipleClick(View v) {
                    // The play source is set to the watch-history label before the click event is
                    // tracked, so the tracked data carries that source.
                    ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(LoginStateView.this.getContext());
                    if (iSensorTarget != null) {
                        iSensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
                    }

                    LoginStateView.this.itemClickUpload(bean);

                    // The bean's content id takes precedence over its content uuid when it is not
                    // empty. The chosen id is sent as both the content and the page uuid, with
                    // from_history set to true.
                    String contentId = bean.get_contentuuid();
                    if (!TextUtils.isEmpty(bean.getContentId())) {
                        contentId = bean.getContentId();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", bean.get_contenttype());
                    bundle.putString("content_uuid", contentId);
                    bundle.putString("page_uuid", contentId);
                    bundle.putString("action_type", bean.get_actiontype());
                    bundle.putString("action_uri", "");
                    bundle.putBoolean("from_history", true);

                    bundle.putBoolean("action_from", false);
                    bundle.putBoolean("action_ad_entry", false);
                    ActionRouter.dispatchBundle(AppContext.getContext(), bundle);
                }
            });
        }
    }

    /**
     * Reports a "ViewRecord" event with empty strings in place of missing fields. Any exception is
     * printed and swallowed, so a tracking failure never stops the navigation that follows.
     */
    private void itemClickUpload(UserCenterPageBean.Bean bean) {
        try {
            String mContentType = bean.get_contenttype();

            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());

            if (sensorTarget != null) {
                sensorTarget.putValue("substanceid", TextUtils.isEmpty(bean.getContentId()) ? "" : bean.getContentId());
                sensorTarget.putValue("substancename", TextUtils.isEmpty(bean.get_title_name()) ? "" : bean.get_title_name());
                sensorTarget.putValue("firstLevelProgramType", TextUtils.isEmpty(bean.getVideoType()) ? "" : bean.getVideoType());
                sensorTarget.putValue("secondLevelProgramType", "");

                sensorTarget.putValue("contentType", TextUtils.isEmpty(mContentType) ? "" : mContentType);
                sensorTarget.trackEvent("ViewRecord");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据数据更新布局
     */
    public void setData(List<UserCenterPageBean.Bean> list) {
        // A null or empty list shows the empty state. The tip reads "go watch something" when
        // logged in and "log in to sync history" otherwise.
        if (list == null || list.size() == 0) {
            if (mLoginState == STATE_LOGIN) {
                tipUser("快去看看剧吧");
            } else {
                tipUser("登录同步观看历史");
            }

            if (hasFocus()) {
                resetFocus();
            }
            return;
        }

        buildHistoryItems(list);
    }


    private void buildHistoryItems(List<UserCenterPageBean.Bean> list) {
        // This view takes focus only when focus is inside and the view is not already focusable,
        // meaning focus has not been parked here already.
        if (hasFocus() && !isFocusable()) {
            focusView = findFocus();
            setFocusable(true);
            requestFocus();
        }

        TvLogHelper.debug(TAG, "buildHistoryItems =" + list);
        // The layout is rebuilt when switching from another mode or when the list has a single
        // item. A two-item layout is reused only when two or more items arrive again.
        if (currentUiMode != UI_MODE_HISTORY || list.size() < 2) {
            inflate(R.layout.login_layout, "login_layout");
            currentUiMode = UI_MODE_HISTORY;
        }

        int size = list.size();
        if (size > 0) {
            int index = 0;
            final List<UserCenterPageBean.Bean> finalList = list;
            // At most two items are shown. For example, five beans give index 2 and fill
            // history_item_0 and history_item_1, while one bean gives index 1 and fills only
            // history_item_0.
            if (size < 2) {
                index = 1;
            } else {
                index = 2;
            }
            View view;
            for (int i = 0; i < index; i++) {
                view = findViewWithTag(String.format(Locale.getDefault(), "history_item_%d", i));
                updateInfo(view, finalList.get(i));
            }

            // The "all" entry uses a different background when only one item is shown, for example
            // patch_login_btn_selector for one item and gk_selector for two. Its title invites
            // viewing the full history when logged in and logging in to sync cloud history
            // otherwise.
            if (index <= 2) {
                View all = findViewWithTag("history_item_all");
                if (all != null) {
                    all.setVisibility(View.VISIBLE);
                    all.setOnClickListener(this);
                    all.setBackgroundResource(index == 1 ?
                            R.drawable.patch_login_btn_selector : R.drawable.gk_selector);
                    TextView titleView = all.findViewWithTag("history_item_title");
                    if (mLoginState == STATE_LOGIN) {
                        titleView.setText("全部观看历史");

                    } else {
                        titleView.setText("登录同步云端历史");
                    }
                }
            }
        }

        // Returns focus from this view to the saved item or to the first child once the rebuild is
        // done.
        if (hasFocus())
            resetFocus();
    }

    private void tipUser(String message) {
        // The empty layout is inflated only on entering empty mode, so later calls just update the
        // message and rebind the login button.
        if (currentUiMode != UI_MODE_EMPTY) {
            inflate(R.layout.empty_layout, "empty_layout");
            currentUiMode = UI_MODE_EMPTY;
        }

        TextView textView = (TextView) findViewById(R.id.tip_message);
        if (textView != null) {
            textView.setText(message);
        }

        View loginBtn = findViewWithTag("login_btn");
        if (loginBtn != null) {
            loginBtn.setOnClickListener(this);
        }
    }

    /**
     * Shared by both layouts: it parks focus on this view before removing the old children, then
     * inflates the new layout into the container. Callers restore focus afterwards through
     * resetFocus.
     */
    private void inflate(int id, String tag) {
        TvLogHelper.debug(TAG, "inflate =" + tag);
        if (hasFocus()) {
            setFocusable(true);
            requestFocus();
        }

        mContainer.removeAllViews();
        LayoutInflater.from(getContext())
                .inflate(id, mContainer, true);
    }

    /**
     * Starts as logged out until the provider reports a state.
     */
    private int mLoginState = STATE_UN_LOGIN;

    /**
     * Only stores the state and logs it. The visible texts and the jump target follow the new
     * state on the next setData or click.
     */
    public void setLoginState(int currentState) {
        mLoginState = currentState;

        TvLogHelper.debug(TAG, "currentState=" + currentState);
    }
}
