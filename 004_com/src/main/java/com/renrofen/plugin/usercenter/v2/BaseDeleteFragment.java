/*
 * Lets user-center list fragments remove entries through a confirmation dialog that opens on a key
 * press, leaving the loading and deleting to subclasses. handleMenuKey binds the caller's recycler
 * view, adapter and list, then opens the dialog. Its left option deletes the selected entry and
 * its right option calls deleteAllItem, and both results come back through DeleteCallback. After a
 * successful delete the dialog state is reset and refreshData reloads through loadData. The result
 * is posted to a Handler, which updates the adapter, shows the content or the empty view, and puts
 * focus back on an item.
 */
package com.renrofen.plugin.usercenter.v2;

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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.logging.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.user.v2.BaseDetailSubFragment;
import com.renrofen.user.v2.sub.UserCenterUniversalAdapter;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.plugin.usercenter.v2.view.CommonDialog;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.libs.util.BitmapUtil;
import com.renrofen.utils.ToastUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.renrofen.user.R;

public abstract class BaseDeleteFragment extends BaseDetailSubFragment implements View.OnFocusChangeListener, View.OnKeyListener {

    private static final String TAG = "BaseDeleteFragment";
    private static final int MSG_DATA_LOADED = 1001;
    public TextView emptyTextView;
    public ImageView emptyIconView;
    public ImageView emptyImageView;
    public CommonDialog confirmDialog;
    private ViewGroup contentRoot;
    private CollectRecycleView recyclerView;
    private UserCenterUniversalAdapter adapter;
    /**
     * Set by handleMenuKey and replaced by every load. It is indexed with the adapter's select
     * position.
     */
    private List<UserCenterPageBean.Bean> dataList;
    /**
     * Last selection read from the adapter. requestItemFocus clamps it to the item count without
     * changing it.
     */
    private int selectPosition;
    /**
     * Captured just before the dialog opens, focused again when the dialog is dismissed, then
     * cleared.
     */
    private View lastFocusedView;
    public boolean deleting;
    public View emptyLayout;
    public View emptyView;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    // While the list holds focus and its items are being replaced, focus is parked
                    // on contentView. requestItemFocus later moves it back to an item and makes
                    // contentView unfocusable again.
                    if (recyclerView.hasFocus()) {
                        if (contentView != null) {
                            contentView.setFocusable(true);
                            contentView.requestFocus();
                        }
                    }
                    // The object comes from sendDataMessage and may be null, which the next branch
                    // treats the same as an empty list.
                    dataList = (List<UserCenterPageBean.Bean>) msg.obj;
                    if (adapter != null) {
                        adapter.setData(dataList);
                        selectPosition = adapter.getSelectPosition();
                    }
                    if (dataList == null || dataList.size() == 0) {
                        showEmptyView();
                        hideLoading();
                    } else {
                        showContent();
                        recyclerView.setAnimation(null);
                        // The 100 ms delay gives the recycler time to bind the new items before
                        // requestItemFocus looks up their view holders. Focus is only moved if it
                        // is still parked on contentView.
                        MainThreadPoster.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (contentView != null && contentView.hasFocus()) {
                                    requestItemFocus();
                                }
                            }
                        }, 100);
                    }
                    break;
            }
        }
    };

    protected abstract void showContent();

    protected abstract void hideContent();

    protected abstract void showEmptyView();

    /**
     * The list delivered to the callback is forwarded by refreshData to the handler, so the
     * callback may be invoked on any thread.
     */
    protected abstract void loadData(DataCallback<List<UserCenterPageBean.Bean>> dataCallback);

    protected abstract void deleteItem(UserCenterPageBean.Bean bean);

    protected abstract void deleteAllItem(UserCenterPageBean.Bean bean);

    /**
     * Adapts UCCallback to onDeleteFailed and onDeleteSuccess, so subclasses can pass an instance
     * to their delete requests.
     */
    public class DeleteCallback implements UCCallback {
        @Override
        public void onFailed(@NotNull ResultBean resultBean) {
            onDeleteFailed(resultBean);
        }

        @Override
        public void onSuccess(@Nullable String data) {
            onDeleteSuccess();
        }

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Does nothing without a non-empty list and an adapter. Otherwise it parks focus on
     * contentView and hands the selected bean to deleteAllItem.
     */
    private void deleteAll() {
        if (dataList != null && dataList.size() > 0 && adapter != null) {
            if (contentView != null) {
                contentView.setFocusable(true);
                contentView.requestFocus();
            }
            deleteAllItem(dataList.get(adapter.getSelectPosition()));
        }
    }

    private void deleteOne() {
        if (dataList != null && dataList.size() > 0 && adapter != null) {

            if (contentView != null) {
                contentView.setFocusable(true);
                contentView.requestFocus();
            }
            // The bean is taken at the adapter's current selection, which may differ from the
            // selectPosition field.
            UserCenterPageBean.Bean bean = dataList.get(adapter.getSelectPosition());
            Logger.info(TAG, "deleteOne: " + adapter.getSelectPosition());
            deleteItem(bean);
        }
    }

    /**
     * Returns true only when the dialog was showing. Focus goes first to the remembered item and
     * then to lastFocusedView, so the latter ends up focused when it is set. Afterwards the
     * deleting flag and the adapter's delete marks are cleared.
     */
    private boolean dismissDeleteDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            requestItemFocus();
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            }
            if (getActivity() != null) {
                contentRoot = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            }
            confirmDialog.cancel();
            lastFocusedView = null;
            deleting = false;
            if (adapter != null) {
                adapter.clearDeleteState();
            }
            return true;
        }
        return false;
    }

    public interface DataCallback<T> {
        void onResult(T bean);
    }

    /**
     * A result that arrives after onDestroy has nulled the handler is dropped.
     */
    private void sendDataMessage(List list) {
        Message msg = Message.obtain();
        msg.what = MSG_DATA_LOADED;
        msg.obj = list;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * The adapter's delete marks are cleared only when an activity and a dialog exist. The
     * deleting flag is cleared in every case.
     */
    private void resetDeleteState() {
        if (getActivity() != null) {
            if (confirmDialog != null) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.cancel();
                }
                adapter.clearDeleteState();
            }
        }
        deleting = false;
    }

    /**
     * Example: with 3 items, a selectPosition of 5 focuses position 2 and a selectPosition of 1
     * focuses position 1. With no items or a negative selection it reloads the data instead.
     */
    private void requestItemFocus() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        Logger.debug(TAG, "requestItemFocus: count = $count ,selectPosition = $selectPostion");
        if (count >= 1 && selectPosition >= 0) {
            // clamp to the last item without changing the remembered position
            int position = count <= selectPosition ? count - 1 : selectPosition;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            View itemView = holder != null ? holder.itemView : null;
            if (itemView != null) {
                itemView.requestFocus();
            } else {
                // When the target item has no bound view holder yet, the first visible child takes
                // focus.
                if (recyclerView.getChildAt(0) != null) {
                    recyclerView.getChildAt(0).requestFocus();
                }
            }
        } else {
            refreshData();
            hideLoading();
        }
        if (contentView != null) {
            contentView.setFocusable(false);
        }
    }

    private void showDeleteDialog() {
        if (adapter != null) {
            selectPosition = adapter.getSelectPosition();
        }
        // The dialog opens only for a non-empty list, a non-negative selection and a focused child
        // of the list.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        if (selectPosition < 0) {
            return;
        }
        View view = recyclerView.getFocusedChild();
        if (view == null) {
            return;
        }

        TextView title = view.findViewById(R.id.id_title);
        if (title != null) {
            title.setSelected(false);
        }
        deleting = true;
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.buildDrawingCache(true);
        view.buildDrawingCache();
        Bitmap cachedBitmap = view.getDrawingCache(true);
        BitmapUtil.zoomImg(cachedBitmap, 1.1f, 1.1f);
        cachedBitmap.recycle();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        view.setDrawingCacheEnabled(false);
        // Created once and then reused, so its option and back-press listeners are bound a single
        // time.
        if (confirmDialog == null && getActivity() != null) {
            confirmDialog = new CommonDialog(getActivity(), getString(R.string.remove_this_item),
                    getString(R.string.remove_all_item), getString(R.string.delete_tip), "", false, true);
            confirmDialog.setTwoOptionListener(new CommonDialog.TwoOptionListener() {
                @Override
                public void onLeftClick() {
                    deleteOne();
                }

                @Override
                public void onRightClick() {
                    deleteAll();
                }
            });
            confirmDialog.setBackPressedListener(new CommonDialog.BackPressedListener() {
                @Override
                public void onBackPressedClick() {
                    dismissDeleteDialog();
                }
            });
        }
        if (confirmDialog != null) {
            confirmDialog.show();
            if (adapter != null) {
                // Once the dialog is visible, the adapter is switched into its delete display.
                adapter.showDeleteState();
            }
        }
        deleting = true;
    }


    /**
     * The toast and the dismissal go through runOnUiThread, so this may be called from a network
     * thread. The null check on resultBean only affects logging.
     */
    public void onDeleteFailed(@NotNull ResultBean resultBean) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getContext(), "删除失败");
                    dismissDeleteDialog();
                }
            });
        }

        if (resultBean == null) {
            Logger.error(TAG, "onFailed: resultBean is null");
            return;
        }
        Logger.error(TAG, "onFailed: resultBean errorCode ---> " + resultBean.getError_code()
                + " errorMsg ---> " + resultBean.getError_description());
    }

    public void onDeleteSuccess() {
        // Unlike the failure path, this runs on the caller's thread. It then clears the dialog
        // state and reloads the list.
        ToastUtil.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
        resetDeleteState();
        refreshData();
    }

    /**
     * Rebinds the recycler view, its adapter and the list on every call, so the other methods work
     * on whatever the last key event passed in. The adapter must be a UserCenterUniversalAdapter
     * or the cast throws.
     */
    public boolean handleMenuKey(KeyEvent event, CollectRecycleView recyclerView, List<UserCenterPageBean.Bean> dataList) {
        this.recyclerView = recyclerView;
        this.adapter = (UserCenterUniversalAdapter) recyclerView.getAdapter();
        this.dataList = dataList;
        int key = SystemConfig.getInstance().getKeyCode(event);
        // The key is first mapped through SystemConfig. Only ACTION_DOWN of these two codes is
        // consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (key == 82 || key == 142)) {
            // While the dialog is open the key is swallowed and the dialog is not opened a second
            // time.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return true;
            }
            lastFocusedView = recyclerView.findFocus();
            showDeleteDialog();
            return true;
        }
        return false;
    }

    /**
     * Has an effect only when the host activity is a CollectionDetailActivity.
     */
    public void notifyCollectionDetail() {
        if (getActivity() instanceof CollectionDetailActivity) {
            ((CollectionDetailActivity) getActivity()).onDataLoaded();
        }
    }

    public boolean isDeleting() {
        return deleting;
    }

    /**
     * Each reload goes through the subclass's loadData and then the handler's MSG_DATA_LOADED
     * path.
     */
    protected void refreshData() {
        Logger.error(TAG, "refreshData: ......");
        loadData(new DataCallback<List<UserCenterPageBean.Bean>>() {
            @Override
            public void onResult(List<UserCenterPageBean.Bean> bean) {
                sendDataMessage(bean);
            }
        });
    }

    /**
     * On the first call the ViewStub is inflated and its views are cached in the public fields.
     * Inflating removes the stub from the hierarchy, so later calls find no stub and reuse the
     * cached views.
     */
    public void showEmptyTip(String msg) {
        if (contentView != null) {
            ViewStub idEmptyViewVs = contentView.findViewById(R.id.id_empty_view_vs);
            emptyView = contentView.findViewById(R.id.v_empty);
            if (idEmptyViewVs == null) {
                if (emptyTextView != null) {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    showEmptyView(emptyTextView, emptyIconView, emptyImageView, msg);
                }
            }
            if (idEmptyViewVs != null) {
                View inflate = idEmptyViewVs.inflate();
                // The views are only looked up when none are cached yet.
                if (inflate != null && emptyTextView == null) {
                    Logger.debug(TAG, "showEmptyTip: is viewStub...");
                    emptyTextView = (TextView) inflate.findViewById(R.id.empty_textview);
                    emptyIconView = (ImageView) inflate.findViewById(R.id.iv_empty_icon);
                    emptyImageView = (ImageView) inflate.findViewById(R.id.iv_empty_image);
                    emptyLayout = inflate.findViewById(R.id.empty_layout);
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    showEmptyView(emptyTextView, emptyIconView, emptyImageView, msg);

                }
            }
        }

    }

    public void refreshCollection() {
        if (getActivity() instanceof CollectionDetailActivity) {
            ((CollectionDetailActivity) getActivity()).onStateReset();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending data messages are removed, and nulling the handler makes later loadData results
        // be dropped.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug(TAG, "onFocusChange: ...........................");
    }

}
