/*
 * A horizontal navigation grid whose items, layout, clicks and downward focus target all come from
 * a MenuBuilder given through setMenuBuilder. The first builder creates a MenuAdapter, fires one
 * click for the builder's focus index and selects that index. The bar handles D-pad keys itself:
 * down moves focus to the builder's next view, left and right stop at the ends, and up or back
 * send a nav-top broadcast once first is false. The chosen index is kept in selectedIndex. When
 * the window lacks focus, a selection's runnable waits in pendingRunnable and is replayed from an
 * idle handler after window focus returns. Focus entering or leaving the bar is reported once per
 * transition to a MenuBarObservable, whose observers are child views added and removed as they
 * attach and detach.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.renrofen.broadcast.BroadcastSender;
import com.renrofen.cms.bean.Nav;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.Libs;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.ShakeUtil;

import java.util.List;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.BaseNavActivity;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;

public class MenuBar<Data, Holder extends GridViewHolder> extends LeanHorizontalGridView implements ViewTreeObserver.OnGlobalFocusChangeListener,
        GridActionHandle<Holder, Data>, LifecycleObserver {

    private static final String TAG = "MenuBar-Instance";

    /**
     * Set only when the context is a LifecycleOwner. The observer added to it is removed again in
     * onDetachedFromWindow.
     */
    private Lifecycle lifecycle;
    //进入应用后的第一次聚焦标志
    private boolean first = true;
    // 记录选中项
    private int selectedIndex = -1;
    // 延后执行命令
    private Runnable pendingRunnable = null;
    // 防止重复通知焦点状态
    private boolean focusNotified = false;
    /**
     * Created in initView. It is attached and detached with the window, and its focus state
     * changes only through onGlobalFocusChanged.
     */
    private MenuBarObservable menuObservable;
    /**
     * Null until setMenuBuilder runs. onItemClick and onItemFocusChange use it without a null
     * check, so they rely on a builder being set first.
     */
    private MenuBuilder<Data, Holder> menuBuilder;
    /**
     * Optional. It receives the left-scroll state from canScrollToLeft and canNotScrollToLeft.
     */
    private CanScrollListener canScrollListener;

    public MenuBar(Context context) {
        this(context, null);
    }

    /**
     * Runs from the three-argument constructor, when menuBuilder is still null, so the horizontal
     * spacing set here is 0.
     */
    private void initView(Context context, AttributeSet attrs) {
        setClipChildren(false);
        setClipToPadding(false);
        setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Registers for lifecycle events only when hosted by a LifecycleOwner, such as an AndroidX
        // activity.
        if (context instanceof LifecycleOwner) {
            this.lifecycle = ((LifecycleOwner) context).getLifecycle();
            this.lifecycle.addObserver(this);
        }


        this.menuObservable = new MenuBarObservable();
        setHorizontalSpacing(menuBuilder != null ? menuBuilder.getItemGap() : 0);
    }

    /**
     * The adapter and the initial click are created only when no adapter exists yet. An existing
     * adapter keeps the builder it was built with, and only the data refresh and the selection run
     * again. For example, with focus index 2 the first call selects position 2 in the adapter and
     * passes the data at position 2 to builder.onItemClick.
     */
    private void applyMenuBuilder() {
        if (menuBuilder == null) {
            return;
        }
        int index = menuBuilder.getFocusIndex();

        if (getGridAdapter() == null) {
            MenuAdapter<Data, Holder> adapter = new MenuAdapter<>(menuBuilder);
            adapter.setGridActionHandle(this);
            adapter.setSelectedPosition(index);
            setGridAdapter(adapter);

            // 主动 一次点击事件 跳转到对应页面
            Data d = adapter.getDataByPosition(index);
            this.menuBuilder.onItemClick(d, index);
        }

        notifyDataSetChanged();
        // Goes through the override below, so selectedIndex also becomes the builder's focus
        // index.
        setSelectedPosition(index);
        if (this.first) {
            // 首次启动后，初始化焦点
            requestFocus();
        }
    }

    /**
     * Runs as an idle handler once window focus returns. It reapplies selectedIndex, runs and
     * clears any runnable parked by selectPosition, and hands focus back through onMenuInvoked if
     * the bar holds focus. Returning false removes the handler after one run.
     */
    private boolean restoreSelection() {
        setSelectedPosition(selectedIndex);
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
        if (hasFocus()) {
            onMenuInvoked();
        }
        return false;
    }

    /**
     * Idle-handler body for selectPosition. It selects again and then runs the runnable, and
     * returning false makes it run only once.
     */
    private boolean selectThenRun(int pos, Runnable runnable) {
        this.setSelectedPosition(pos);
        if (runnable != null) {
            runnable.run();
        }
        return false;
    }

    @Override
    public void canNotScrollToLeft() {
        super.canNotScrollToLeft();
        TvLogHelper.debug(TAG, "canNotScrollToLeft()");
        if (canScrollListener != null) {
            canScrollListener.onScrollableChanged(false);
        }
    }

    @Override
    public void canScrollToLeft() {
        super.canScrollToLeft();
        TvLogHelper.debug(TAG, "canScrollToLeft()");
        if (canScrollListener != null) {
            canScrollListener.onScrollableChanged(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(MenuBar.this, MenuBar.this, event,
                false, false,
                true,
                true); // 边缘无焦点抖动效果
        // 处理获取焦点逻辑
        // 向下按键，判断是否跳转页面
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A down key is always consumed, whether or not a target was found. A MainPageView
            // target gets its default focus, and any other view gets plain requestFocus.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (menuBuilder != null) {
                    View focusView = menuBuilder.getNextFocusView();
                    if (focusView == null) {
                        TvLogHelper.error("MenuBar", "找不到下方移动的焦点 focusView=null");
                        return true;
                    } else {
                        if (focusView instanceof MainPageView) {
                            ((MainPageView) focusView).requestDefaultFocus();
                        } else {
                            focusView.requestFocus();
                        }
                    }
                }
                TvLogHelper.error("MenuBar", "找不到下方移动的焦点 mMenuBuilder = null");
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // At index 0 the left key is consumed, so focus cannot leave the bar on that side.
                if (getGridAdapter() != null &&
                        getSelectedIndex() == 0) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // At the last index the right key is consumed. For example, with 5 items and
                // selectedIndex 4, right returns true.
                if (getGridAdapter() != null &&
                        getSelectedIndex() == getGridAdapter().getItemCount() - 1) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_BACK) {
                // While first is true, up and back are passed to super. After that they are
                // consumed and send nav-top with value 1.
                if (!first) {
                    BroadcastSender.sendNavTop(1, getContext());
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
    }

    /**
     * Holds the last index set by setSelectedPosition, selectPosition or onItemClick. It is -1
     * until the first selection.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Fires the builder's click for the item at pos without changing the selection. Any exception,
     * such as one from a missing adapter or builder, is caught and printed.
     */
    public void clickPosition(int pos) {
        try {
            GridAdapter adapter = getGridAdapter();
            @Nullable Data d = (Data) adapter.getDataByPosition(pos);
            menuBuilder.onItemClick(d, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records and applies the selection at once. With window focus, it selects again and runs the
     * runnable on the next idle, so the scroll happens after layout. Without window focus, the
     * runnable replaces pendingRunnable (a null runnable clears it) and runs later from
     * restoreSelection.
     */
    public void selectPosition(final int pos, @Nullable final Runnable runnable) {
        selectedIndex = pos;
        // Calls super directly, skipping the override, which is why selectedIndex is assigned by
        // hand on the line above.
        super.setSelectedPosition(pos);
        if (hasWindowFocus()) {
            // 延迟一次，实现滚动效果
            Looper.myQueue().addIdleHandler(() -> selectThenRun(pos, runnable));
        } else {
            // 没有焦点时，设置挂起项
            pendingRunnable = runnable;
        }
    }

    /**
     * Each step here is undone in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        menuObservable.attach();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    /**
     * A child joins the observable if it implements java.util.Observer itself. Otherwise its
     * descendant tagged "observer" joins, if that descendant is an Observer. At most one observer
     * is added per child.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (child instanceof Observer) {
            menuObservable.addObserver((Observer) child);
        } else {
            View observer = child.findViewWithTag("observer");
            if (observer instanceof Observer) {
                menuObservable.addObserver((Observer) observer);
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (child instanceof Observer) {
            menuObservable.deleteObserver((Observer) child);
        } else {
            View observer = child.findViewWithTag("observer");
            if (observer instanceof Observer) {
                menuObservable.deleteObserver((Observer) observer);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearOnScrollListeners();
        super.onDetachedFromWindow();
        menuObservable.detach();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        setAdapter(null);
    }

    /**
     * 焦点进出导航栏时通知观察者
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Called for every focus change in the window. focusNotified makes the method
        // edge-triggered: moving between two items of the bar returns early, and only entering or
        // leaving the bar reaches the observable. On entering, it broadcasts a position reset and
        // a nav-top value of 1 while first is true, and 2 after that.
        if (hasFocus()) {
            // 收到导航焦点
            boolean focused = focusNotified;
            if (focused) {
                return;
            } else {
                focusNotified = true;
            }
            menuObservable.setFocusState(true);
            BroadcastSender.resetPosition(getContext());
            BroadcastSender.sendNavTop((first ? 1 : 2), getContext());
        } else {
            // 失去导航焦点
            boolean focused = focusNotified;
            if (!focused) {
                return;
            } else {
                focusNotified = false;
            }
            menuObservable.setFocusState(false);
        }
    }

    @Override
    public void onItemClick(@NotNull Holder viewHolder, @Nullable Data itemData) {
        // The holder's position is taken as the clicked index and stored before the click is
        // forwarded to the builder.
        int position = viewHolder.position;
        this.selectedIndex = position;
        this.menuBuilder.onItemClick(itemData, position);
    }

    @Override
    public void onItemFocusChange(@NotNull Holder viewHolder, boolean hasFocus, @Nullable Data itemData) {
        this.menuBuilder.onFocusChange(viewHolder, hasFocus);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After every layout pass, smooth-scrolls so the recorded selection is brought into view.
        int selectIndex = getSelectedIndex();
        smoothScrollToPosition(selectIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Selection can only be reapplied after the window is laid out, so it is deferred to the
        // next idle. This happens only if something was selected before (selectedIndex above -1).
        if (hasWindowFocus && selectedIndex > -1) {
            // 延迟到窗口布局之后才有效
            Looper.myQueue().addIdleHandler(this::restoreSelection);
        }
    }

    /**
     * Asks a hosting BaseNavActivity to focus the menu bar. For any other context, it only logs.
     */
    public void onMenuInvoked() {
        TvLogHelper.error(TAG, "handleInvokeToMenuBar getContext=" + getContext());
        if (getContext() instanceof BaseNavActivity) {
            ((BaseNavActivity) (getContext())).focusMenuBar();
        }
    }

    public void setCanScrollCheckListener(CanScrollListener listener) {
        this.canScrollListener = listener;
    }

    /**
     * Clearing first stops the initial requestFocus in applyMenuBuilder, lets up and back send
     * nav-top, and makes focus broadcasts send 2 instead of 1.
     */
    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * The builder must be non-null, because getMenuLevel is called on it directly. The observable
     * gets its level before the items are built.
     */
    public void setMenuBuilder(MenuBuilder<Data, Holder> menuBuilder) {
        this.menuBuilder = menuBuilder;
        menuObservable.setLevel(menuBuilder.getMenuLevel());
        applyMenuBuilder();
    }

    @Override
    public void setSelectedPosition(int position) {
        // Every selection made through this override keeps selectedIndex matched to the grid.
        super.setSelectedPosition(position);
        this.selectedIndex = position;
    }

    public MenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView runs after super so the grid setters act on a constructed view.
        // setAddStatesFromChildren lets the bar's drawable state include its children's states.
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setAddStatesFromChildren(true);
    }

    /**
     * 导航栏适配器
     *
     * @param <Data>   数据
     * @param <Holder> 保持器类
     */
    public static class MenuAdapter<Data, Holder extends GridViewHolder> extends GridAdapter<Holder, Data> {
        /**
         * Supplies all item data and item behavior. getItemCount tolerates a null builder, but the
         * other methods do not.
         */
        private MenuBuilder<Data, Holder> menuBuilder;

        MenuAdapter(MenuBuilder<Data, Holder> builder) {
            super(true);
            this.menuBuilder = builder;
        }

        /**
         * A Nav with a focus icon gets type 2 (icon). Any other data, including a Nav with neither
         * icon nor title, gets type 1.
         */
        public int viewTypeOf(int position) {
            Data v = getDataByPosition(position);
            if (v instanceof Nav) {
                if (!TextUtils.isEmpty(((Nav) v).getFocusIcon())) {
                    // 图标显示
                    return 2;
                } else if (!TextUtils.isEmpty(((Nav) v).getTitle())) {
                    // 文字显示
                    return 1;
                }
            }
            return 1;
        }

        @Nullable
        @Override
        public List<Data> getData() {
            return menuBuilder.getData();
        }

        @Override
        public int getFocusId() {
            return menuBuilder.getFocusId();
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the builder or its data is null, so an adapter built before its data
            // arrives shows no items.
            return menuBuilder != null && menuBuilder.getData() != null ? menuBuilder.getData().size() : 0;
        }

        @Override
        public boolean isContentsTheSame(Data oldItem, Data newItem) {
            return menuBuilder.areContentsTheSame(oldItem, newItem);
        }

        @Override
        public boolean isItemsTheSame(Data oldItem, Data newItem) {
            return menuBuilder.areItemsTheSame(oldItem, newItem);
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            // Positions outside the current count are ignored.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            boolean isSel = isSelectedHolder(holder);
            Data v = getDataByPosition(position);

            TvLogHelper.debug("MenuBar", "pos=" + position + " sel=" + isSel);

            // The selected state is set on the item view before the builder binds, so the builder
            // sees it already set.
            holder.itemView.setSelected(isSel);

            this.menuBuilder.bindData(v, holder, position, isSel);
        }

        @NotNull
        @Override
        public Holder onCreateViewHolder(@Nullable ViewGroup parent) {
            // The layout always comes from getItemLayout(0), whatever viewTypeOf returns. A null
            // parent falls back to the context from Libs.
            int layoutId = menuBuilder.getItemLayout(0);
            Context context = parent != null ? parent.getContext() : Libs.get().getContext();
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return this.menuBuilder.createViewHolder(itemView);
        }

        @Override
        public void onUnBindViewHolder(@Nullable Holder holder) {
            super.onUnBindViewHolder(holder);
            // Runs after the base unbind, so the builder can release its own per-holder state.
            this.menuBuilder.unBind(holder);
        }

        @Override
        public boolean useFocusInsteadOfClick() {
            return true;
        }
    }

    /**
     * Receives true when the bar can scroll further left, and false at the left edge.
     */
    public interface CanScrollListener {
        void onScrollableChanged(boolean scrollable);
    }
}
