/*
 * Abstract base fragment for a TV card list whose items can be deleted through a dialog opened by
 * the menu or F12 key, with two options: remove the selected item or remove all. Subclasses load
 * data and perform removals through the abstract hooks. Loaded lists come back through
 * ResultCallback and are posted as MSG_UPDATE_DATA to messageHandler, which rebinds the adapter,
 * switches between empty and content views and restores item focus. Delete outcomes arrive through
 * DeleteCallback, which resets the dialog and adapter delete state; on success it also reloads the
 * data. The list view, adapter and data read by the other methods are captured in handleDeleteKey.
 */
package com.renrofen.user.v2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.MainThreadPoster;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.usercenter.v2.view.CommonDialog;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.user.R;
import com.renrofen.user.v2.sub.UserCenterUniversalAdapter;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.utils.DeviceInfo;
import com.renrofen.utils.ToastUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 收藏/等等卡片通用，具备删除功能，存在依赖关系
 */
public abstract class BaseDeleteFragment extends BaseDetailSubFragment implements View.OnFocusChangeListener, View.OnKeyListener {

    private static final String TAG = "BaseDeleteFragment";

    /**
     * Adapter's selected index, copied when the dialog opens and on each data update;
     * requestItemFocus clamps it to the item count.
     */
    private int selectPosition;
    /**
     * True while a delete is in progress; set in showDeleteDialog and cleared by
     * dismissDeleteDialog and resetDeleteState.
     */
    public boolean deleting;
    /**
     * Created lazily on the first showDeleteDialog and reused after that.
     */
    public CommonDialog deleteDialog;
    private ViewGroup rootContent;
    /**
     * The list handed to the callback is posted as MSG_UPDATE_DATA and bound on the handler's
     * thread.
     */
    protected abstract void requestData(ResultCallback<List<UserCenterPageBean.Bean>> loadDataCallback);

    /**
     * Receives the bean at the adapter's selected position, not the whole list.
     */
    protected abstract void removeAllItemsAbstract(UserCenterPageBean.Bean bean);

    protected abstract void removeItem(UserCenterPageBean.Bean bean);

    private CollectRecycleView recyclerView;
    private UserCenterUniversalAdapter adapter;
    private List<UserCenterPageBean.Bean> dataList;
    /**
     * The focused view inside the list when the dialog opened; dismissDeleteDialog gives focus
     * back to it, then clears it.
     */
    private View lastFocusedView;
    public View emptyView;
    public ViewStub emptyViewStub;

    protected abstract void showContentView();

    protected abstract void showEmptyView();

    /**
     * Views from the id_empty_view_vs layout, cached on its first inflation in showEmptyTip.
     */
    public TextView emptyTextView;
    public ImageView emptyIcon;
    public ImageView emptyImage;
    public View emptyLayout;
    public View emptyDivider;
    /**
     * The same views from the id_empty_view_vs2 layout, cached by showEmptyTipWithStub.
     */
    public TextView emptyTextViewStub;
    public ImageView emptyIconStub;
    public ImageView emptyImageStub;
    public View emptyLayoutStub;

    protected abstract void refreshContent();

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_UPDATE_DATA){
                // Parks focus on rootView while the adapter is rebound; the delayed
                // requestItemFocus below returns it to an item and makes rootView unfocusable
                // again.
                if (recyclerView.hasFocus() && rootView != null) {
                    rootView.setFocusable(true);
                    rootView.requestFocus();
                }
                dataList = (List<UserCenterPageBean.Bean>) msg.obj;
                if (adapter != null) {
                    adapter.setData(dataList);
                    selectPosition = adapter.getSelectPosition();
                }
                // A null or empty result shows the empty view instead of the list.
                if (dataList == null || dataList.size() == 0) {
                    showEmptyView();
                    hideLoading();
                } else {
                    showContentView();
                    recyclerView.setAnimation(null);
                    // The 100 ms delay lets the list lay out the new items before an item is
                    // looked up; focus moves only if rootView still holds it.
                    MainThreadPoster.getInstance().postDelayed(() -> {
                        if(rootView != null && rootView.hasFocus()) {
                            requestItemFocus();
                        }
                    }, 100);
                }
            }
        }
    };

    private static final int MSG_UPDATE_DATA = 1001;

    /**
     * Consumes only an ACTION_DOWN whose mapped key is MENU or F12, returning true even when the
     * dialog is already showing; every other event, including ACTION_UP of those keys, returns
     * false.
     */
    public boolean handleDeleteKey(KeyEvent event, CollectRecycleView recycleView, List<UserCenterPageBean.Bean> dataList) {
        this.recyclerView = recycleView;

        adapter = (UserCenterUniversalAdapter) recycleView.getAdapter();
        this.dataList = dataList;
        // Key codes are compared after mapping through the system key mapper, not as raw codes.
        int keyCodeValue = SystemConfig.getKeyMapperInstance().mapKeyEvent(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCodeValue == KeyEvent.KEYCODE_MENU || keyCodeValue == KeyEvent.KEYCODE_F12) {
                if (deleteDialog == null || !deleteDialog.isShowing()) {
                    // Captured before the dialog takes focus, so dismissal can put it back.
                    lastFocusedView = recycleView.findFocus();
                    showDeleteDialog();
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending update messages so none run after destroy; the null field then makes
        // sendDataMessage discard late results.
        if(messageHandler != null){
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TvLogHelper.d("BaseDeleteFragment","onFocusChange: ...........................");
    }

    /**
     * Takes a pooled Message; nothing is sent once onDestroy has cleared the handler.
     */
    private void sendDataMessage(List object){
        Message message = Message.obtain();
        message.what = MSG_UPDATE_DATA;
        message.obj = object;
        if(messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Does nothing when there is no data or no adapter; otherwise expects getSelectPosition to
     * index dataList.
     */
    private void removeAllItems() {
        if (dataList == null || dataList.size() <= 0 || adapter == null) {
            return;
        }

        // Focus is parked on rootView before removal, as the update handler does before a rebind.
        if (rootView != null) {
            rootView.setFocusable(true);
            rootView.requestFocus();
        }
        removeAllItemsAbstract(dataList.get(adapter.getSelectPosition()));
    }

    private void removeOneItem() {
        if (dataList == null || dataList.size() <= 0 || adapter == null) {
            return;
        }
        if (rootView != null) {
            rootView.setFocusable(true);
            rootView.requestFocus();
        }
        UserCenterPageBean.Bean bean = dataList.get(adapter.getSelectPosition());
        TvLogHelper.i(TAG, "deleteOne: " + adapter.getSelectPosition());
        removeItem(bean);
    }

    /**
     * Returns true only when a showing dialog was closed. After requestItemFocus, the saved
     * lastFocusedView, if any, takes focus last, so it wins.
     */
    private boolean dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            requestItemFocus();
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            }
            if(getActivity() != null) {
                rootContent = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            }
            deleteDialog.cancel();
            lastFocusedView = null;
            deleting = false;
            if (adapter != null) {
                adapter.clearDeleteState();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes a UCCallback outcome to onDeleteSuccess or onDeleteFailed.
     */
    public class DeleteCallback implements UCCallback {

        @Override
        public void onSuccess(@Nullable String response) {
            onDeleteSuccess();
        }

        @Override
        public void onFailed(@NotNull ResultBean errorBean) {
            onDeleteFailed(errorBean);
        }
    }

    /**
     * The toast and dismissal go through runOnUiThread, so they run on the main thread whatever
     * thread reports the failure, and they are skipped when detached; the error is logged on the
     * calling thread in either case.
     */
    public void onDeleteFailed(@NotNull ResultBean errorBean) {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText(getContext(), "删除失败");
                    dismissDeleteDialog();
                }
            });
        }
        if (errorBean == null) {
            TvLogHelper.e(TAG, "onFailed: resultBean is null");
        } else {
            TvLogHelper.e(TAG, "onFailed: resultBean errorCode ---> " + errorBean.getError_code() + " errorMsg ---> "
                    + errorBean.getError_description());
        }
    }

    /**
     * Runs on the calling thread: toast, clear delete state, then reload through refreshData,
     * requestData and the update message.
     */
    public void onDeleteSuccess() {
        ToastUtil.createToast(getActivity(), "删除成功", 0).show();
        resetDeleteState();
        refreshData();
    }

    /**
     * The dialog and adapter are touched only while attached and once a dialog exists; deleting is
     * cleared in every case.
     */
    private void resetDeleteState() {
        if(getActivity() != null && deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.cancel();
            }
            adapter.clearDeleteState();
        }
        deleting = false;
    }

    /**
     * Clamps selectPosition to the last item: with 5 items, position 7 gives t = 4 and position 2
     * gives t = 2. With no items or a negative position it reloads instead.
     */
    private void requestItemFocus() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        TvLogHelper.d(TAG, "requestItemFocus: count = $count ,selectPosition = $selectPostion");
        if (count >= 1 && selectPosition >= 0) {
            int t = count > selectPosition ? selectPosition : count - 1;
            // the holder is null when the item is not laid out
            View firstView = recyclerView.findViewHolderForAdapterPosition(t) != null
                    ? recyclerView.findViewHolderForAdapterPosition(t).itemView : null;
            if (firstView != null) {
                firstView.requestFocus();
            } else if (recyclerView.getChildAt(0) != null) {
                recyclerView.getChildAt(0).requestFocus();
            }
        } else {
            refreshData();
            hideLoading();
        }
        // Undoes the rootView focusability set while parking focus, so focus does not fall back to
        // it.
        if (rootView != null) {
            rootView.setFocusable(false);
        }
    }

    /**
     * Returns without setting deleting when there is no data, no selection or no focused child.
     */
    private void showDeleteDialog() {
        if (adapter != null) {
            selectPosition = adapter.getSelectPosition();
        }

        if (dataList == null || dataList.size() == 0 || selectPosition < 0) {
            return;
        }

        View currentView = recyclerView.getFocusedChild();
        if (currentView == null) {
            return;
        }
        final TextView titleTv = currentView.findViewById(R.id.id_title);
        if (titleTv != null) {
            titleTv.setSelected(false);
        }
        deleting = true;
        currentView.destroyDrawingCache();
        currentView.setDrawingCacheEnabled(true);
        currentView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        currentView.buildDrawingCache(true);
        currentView.buildDrawingCache();
        Bitmap cacheBitmap = currentView.getDrawingCache(true);
        DeviceInfo.scaleBitmap(cacheBitmap, 1.1f, 1.1f);
        cacheBitmap.recycle();
        int[] position = new int[2];
        currentView.getLocationOnScreen(position);
        currentView.setDrawingCacheEnabled(false);
        // The dialog is built once, only with an activity: left removes the selected item, right
        // removes all, back dismisses.
        if (deleteDialog == null && getActivity() != null) {
            deleteDialog = new CommonDialog(getActivity(), getString(R.string.remove_this_item), getString(R.string.remove_all_item),
                    getString(R.string.delete_tip), "", Boolean.FALSE,Boolean.TRUE);
            deleteDialog.setTwoOptionListener(new CommonDialog.TwoOptionListener() {
                @Override
                public void onLeftClick() {
                    removeOneItem();
                }

                @Override
                public void onRightClick() {
                    removeAllItems();
                }
            });


            deleteDialog.setBackPressedListener(new CommonDialog.BackPressedListener() {
                @Override
                public void onBackPressedClick() {
                    //对点击返回键的事件进行处理
                    dismissDeleteDialog();
                }
            });
        }
        // Shows the dialog and switches the adapter's items into their delete state.
        if(deleteDialog != null) {
            deleteDialog.show();
            if(adapter != null) {
                adapter.showDeleteState();
            }
        }
        deleting = true;
    }

    /**
     * Loads through the subclass hook and routes the result to the update handler.
     */
    protected void refreshData() {
        TvLogHelper.e(TAG, "refreshData: ......");
        requestData((result) -> sendDataMessage(result));
    }


    /**
     * ViewStub.inflate replaces the stub in its parent, so only the first call inflates and binds;
     * later calls find no stub and rebind the cached views. It then hides the second variant's
     * stub, its layout and the v_empty view cached by showEmptyTipWithStub.
     */
    public void showEmptyTip(String content) {
        if(rootView != null) {
            ViewStub stub = rootView.findViewById(R.id.id_empty_view_vs);
            emptyDivider = rootView.findViewById(R.id.v_empty);
            if (stub == null) {
                if (emptyTextView != null) {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    bindEmptyView(emptyTextView, emptyIcon, emptyImage, content);
                }
            }
            if (stub != null) {
                View emptyViewInflate = stub.inflate();
                // Binds only when views were not cached before, so an inflation after caching
                // leaves the old views bound.
                if (emptyViewInflate != null && emptyTextView == null) {
                    TvLogHelper.d(TAG, "showEmptyTip: is viewStub...");

                    emptyTextView = emptyViewInflate.findViewById(R.id.empty_textview);
                    emptyIcon = emptyViewInflate.findViewById(R.id.iv_empty_icon);
                    emptyImage = emptyViewInflate.findViewById(R.id.iv_empty_image);
                    emptyLayout = emptyViewInflate.findViewById(R.id.empty_layout);
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    bindEmptyView(emptyTextView, emptyIcon, emptyImage, content);
                }
            }
        if(emptyViewStub != null) {
            emptyViewStub.setVisibility(View.GONE);
        }
        if (emptyLayoutStub != null) {
            emptyLayoutStub.setVisibility(View.GONE);
        }


            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Mirrors showEmptyTip with the second stub and the Stub-suffixed fields, but only hides the
     * v_empty view that showEmptyTip cached, not the first variant's layout.
     */
    public void showEmptyTipWithStub(String content) {
        if(rootView != null) {
            emptyViewStub = rootView.findViewById(R.id.id_empty_view_vs2);
            emptyView = rootView.findViewById(R.id.v_empty);
            if (emptyViewStub == null) {
                if (emptyTextViewStub != null) {
                    if (emptyLayoutStub != null) {
                        emptyLayoutStub.setVisibility(View.VISIBLE);
                    }
                    bindEmptyView(emptyTextViewStub, emptyIconStub, emptyImageStub, content);
                }
            }
            if (emptyViewStub != null) {
                View emptyViewInflate = emptyViewStub.inflate();
                if (emptyViewInflate != null && emptyTextViewStub == null) {
                    TvLogHelper.d(TAG, "showEmptyTip: is viewStub...");

                    emptyTextViewStub = emptyViewInflate.findViewById(R.id.empty_textview);
                    emptyIconStub = emptyViewInflate.findViewById(R.id.iv_empty_icon);
                    emptyImageStub = emptyViewInflate.findViewById(R.id.iv_empty_image);
                    emptyLayoutStub = emptyViewInflate.findViewById(R.id.empty_layout);
                    if (emptyLayoutStub != null) {
                        emptyLayoutStub.setVisibility(View.VISIBLE);
                    }

                    bindEmptyView(emptyTextViewStub, emptyIconStub, emptyImageStub, content);
                }
            }

            if (emptyDivider != null) {
                emptyDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logged-in state with recommendations: first empty-tip variant, logged-in layout shown,
     * logged-out layout hidden.
     */
    public void showLoggedInWithRecommend(String content) {
        TvLogHelper.d(TAG, "登录且有推荐收藏数据时候显示");
        showEmptyTip(content);
        if (loggedOutLayout != null) {
            loggedOutLayout.setVisibility(View.GONE);
        }

        if (loggedInLayout != null) {
            loggedInLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged-in state without recommendations: second empty-tip variant, same layout switching.
     */
    public void showLoggedInWithoutRecommend(String content) {
        TvLogHelper.d(TAG, "登录并且无推荐收藏数据的时候显示");
        showEmptyTipWithStub(content);
        if (loggedOutLayout != null) {
            loggedOutLayout.setVisibility(View.GONE);
        }

        if (loggedInLayout != null) {
            loggedInLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged-out state with recommendations: first empty-tip variant, logged-out layout shown,
     * logged-in layout hidden.
     */
    public void showLoggedOutWithRecommend(String content) {
        TvLogHelper.d(TAG, "未登录且有推荐收藏数据时候显示");
        showEmptyTip(content);
        if (loggedOutLayout != null) {
            loggedOutLayout.setVisibility(View.VISIBLE);
        }

        if (loggedInLayout != null) {
            loggedInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out state without recommendations: second empty-tip variant, same layout switching.
     */
    public void showLoggedOutWithoutRecommend(String content) {
        TvLogHelper.d(TAG, "未登录并且无推荐数据的时候显示");
        showEmptyTipWithStub(content);
        if (loggedOutLayout != null) {
            loggedOutLayout.setVisibility(View.VISIBLE);
        }

        if (loggedInLayout != null) {
            loggedInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the host's onCleanup only when the host is a CollectionDetailActivity;
     * otherwise nothing happens.
     */
    public void showCollectionSection() {
        if (getActivity() instanceof CollectionDetailActivity) {
            ((CollectionDetailActivity) getActivity()).onCleanup();
        }
    }

    /**
     * Delegates to onPrepareExit under the same host check.
     */
    public void refreshCollectionPage() {
        if (getActivity() instanceof CollectionDetailActivity) {
            ((CollectionDetailActivity) getActivity()).onPrepareExit();
        }
    }

    public boolean isDeleting() {
        return this.deleting;
    }

    /**
     * Consumes no key; delete keys go through handleDeleteKey instead.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Single-method callback the subclasses use to return loaded data to refreshData.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
