/*
 * Shows the programs from the first page of a module result in a horizontal list, with an overlay
 * of news title, source, date, time, a QR code and the current program's description and counter.
 * Whichever of setModuleInfo and setUpUI runs second calls updateUI to fill the list and the
 * overlay. dispatchKeyEvent moves currentPosition with wraparound on left and right, and opens the
 * current program on center or enter. A 5-second task on the shared Handler hides the overlay, and
 * the up or down key brings a hidden overlay back.
 */
package com.renrofen.plugin.special.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.special.Plugin;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.adapter.EighteenAdapter;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;

import java.util.ArrayList;
import java.util.List;

public class SpecialEighteenFragment extends BaseSpecialContentFragment implements View.OnFocusChangeListener {
    private static final String TAG = "SpecialEighteenFragment";
    /**
     * Created once by updateUI. Its isHidden flag records whether the overlay is hidden, and
     * refreshAdapterCurrentItem reads it.
     */
    private EighteenAdapter mAdapter;
    /**
     * Filled from the first page's programs and passed to the adapter. currentPosition indexes
     * into it.
     */
    private List<Program> mDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mPageTitle;
    private TextView mPageSourse;
    private TextView mPageDate;
    private TextView mPageTime;
    private ModelResult<ArrayList<Page>> mModuleInfoResult;
    private ImageView mCodeImg;
    private RelativeLayout mCodeRel;
    private ImageView upImageView;
    private TextView mCurrentNumber;//当前位置下标
    private TextView mTotleNumber;//所有数量的值
    private TextView mDetail;//简介描述
    private RelativeLayout mDetailRel;
    /**
     * Index into mDatas of the program whose detail is shown. It starts at 0 and only the left and
     * right keys change it, wrapping it around the ends.
     */
    private int currentPosition = 0;
    private ImageView left;
    private ImageView right;
    /**
     * Runs the delayed overlay hide. refreshAdapterCurrentItem and onPause drop all of its pending
     * tasks at once.
     */
    private Handler handler = new Handler();

    public SpecialEighteenFragment() {
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_eighteen;
    }

    @Override
    protected void onItemContentResult(String uuid, Content content, int playIndex) {

    }

    @Override
    protected void setUpUI(View view) {
        mPageTitle = view.findViewById(R.id.special_eighteen_title);
        mPageSourse = view.findViewById(R.id.special_eighteen_source);
        mPageDate = view.findViewById(R.id.special_eighteen_date);
        mPageTime = view.findViewById(R.id.special_eighteen_time);
        mCodeImg = view.findViewById(R.id.special_eighteen_codeimg);
        mCodeRel = view.findViewById(R.id.special_eighteen_coderel);

        upImageView = view.findViewById(R.id.special_eighteen_upimg);
        mCurrentNumber = view.findViewById(R.id.special_eighteen_number);
        mTotleNumber = view.findViewById(R.id.special_eighteen_totlenumber);
        mDetail = view.findViewById(R.id.special_eighteen_detail);
        mDetailRel = view.findViewById(R.id.special_eighteen_detailrel);
        mRecyclerView = view.findViewById(R.id.id_content_fragment_root);
        left = view.findViewById(R.id.special_eighteen_left);
        right = view.findViewById(R.id.special_eighteen_right);
        // The list is horizontal, so the left and right keys handled in dispatchKeyEvent move
        // along it.
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(
                        Libs.get().getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false));
        mRecyclerView.setOnFocusChangeListener(this);
        // Module info can arrive before the view exists. In that case setModuleInfo only stores
        // it, and the list is filled here.
        if (mModuleInfoResult != null) {
            updateUI();
        }
    }

    /**
     * Only the first Page is read. Its programs replace the contents of mDatas, so each call
     * shows them once. setDetailData does nothing while mDatas is empty.
     */
    private void updateUI() {
        List<Program> datas = mModuleInfoResult.getData().get(0).getPrograms();
        mDatas.clear();
        mDatas.addAll(datas);
        if (mDatas != null && mDatas.size() > 1) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        }
        // The adapter is built once. Later calls reattach it if the RecyclerView no longer holds
        // it, then refresh it.
        if (mAdapter == null) {
            mAdapter = new EighteenAdapter(mDatas, getContext());
            mAdapter.setHasStableIds(false);
            mRecyclerView.setAdapter(mAdapter);
            // The container itself takes no focus. The layout listener below hands focus to the
            // first child.
            mRecyclerView.setFocusable(false);
        } else {
            if (mRecyclerView.getAdapter() != mAdapter) {
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setFocusable(false);
            }
            mAdapter.notifyDataSetChanged();
        }
        // setDetailData replaces this headline with the current program's title when that title is
        // non-empty.
        mPageTitle.setText(mModuleInfoResult.getNewsTitle());
        //设置新闻来源
        mPageSourse.setText(mModuleInfoResult.getNewsSource());
        mPageDate.setText(mModuleInfoResult.getNewsPublishDate());
        mPageTime.setText(mModuleInfoResult.getNewsPublishTime());
        setDetailData();

        // With no QR image the panel stays gone, and setViewVisibility never shows it either.
        if (TextUtils.isEmpty(mModuleInfoResult.getQrCodeImg())) {
            mCodeRel.setVisibility(View.GONE);
        } else {
            mCodeRel.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawable(mCodeImg, Plugin.getPlugin().getContext(), mModuleInfoResult.getQrCodeImg(), R.drawable.focus_242_242, R.drawable.focus_242_242, false, null);
        }
        // Once the next layout has produced children, the first child gets focus. The listener
        // then removes itself, so it fires once per updateUI call.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View first = mRecyclerView.getChildAt(0);
                if (first != null)
                    first.requestFocus();
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Restarts the 5-second hide timer unless the overlay is already hidden.
        refreshAdapterCurrentItem(true);
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> infoResult) {
        mModuleInfoResult = infoResult;
        // getView() is null before the view is created, and setUpUI picks up the stored result
        // later.
        if (getView() != null) {
            updateUI();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("HHHHHH", "keyevent " + event.getKeyCode());
        // Only every fifth repeat of a held key is handled
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 5 != 0) {
            // Example: holding right gives repeat counts 1, 2, 3 and so on. Counts 1 to 4 are
            // swallowed here, and count 5 goes on to move the item.
            return true;
        }

        // Key-up events are consumed, so each press acts once, on key-down.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        // Every key-down that gets this far keeps a visible overlay up for another 5 seconds.
        refreshAdapterCurrentItem(true);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // After finishing the activity, the code falls through to super.dispatchKeyEvent.
                getActivity().finish();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                enterDetailPage();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // At the last item it wraps to the first with an instant scroll. For example, with
                // 3 programs, position 2 becomes 0. Otherwise it steps forward by one with a
                // smooth scroll.
                if (currentPosition == mDatas.size() - 1) {
                    currentPosition = 0;
                    mRecyclerView.scrollToPosition(0);
                } else {
                    currentPosition++;
                    mRecyclerView.smoothScrollToPosition(currentPosition);
                }
                setDetailData();
                hiddenByTime();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and down show a hidden overlay again and restart its timer.
                refreshAdapterCurrentItem(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Mirrors the right key: position 0 wraps to size - 1, which is 2 for three
                // programs, with an instant scroll.
                if (currentPosition == 0) {
                    currentPosition = mDatas.size() - 1;
                    mRecyclerView.scrollToPosition(currentPosition);
                } else {
                    currentPosition--;
                    mRecyclerView.smoothScrollToPosition(currentPosition);
                }
                setDetailData();
                hiddenByTime();
                return true;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    private void delayedRequest() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getChildAt(currentPosition) != null)
                    mRecyclerView.getChildAt(currentPosition).requestFocus();
            }
        }, 200);
    }

    /**
     * With hidden true, this only restarts the timer while the overlay is visible. With false, it
     * also reveals a hidden overlay first. Either way, all pending hides are cleared and one new
     * 5-second hide is posted.
     */
    private void refreshAdapterCurrentItem(boolean hidden) {
        if (mAdapter == null) {
            return;
        }
        if (hidden && mAdapter.isHidden) {
            return;
        }
        if (!hidden && mAdapter.isHidden) {
            setViewVisibility(false);
        }
        handler.removeCallbacksAndMessages(null);
        hiddenByTime();
    }

    private void hiddenByTime() {
        // Posts without clearing older tasks, so several hides can be pending. Each one simply
        // hides the overlay again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewVisibility(true);
            }
        }, 5000);
    }

    /**
     * Shows the description block with a 1-based counter and shows the title with upImageView. For
     * example, currentPosition 0 of 3 programs shows 1 and 3. Each part is hidden when its text is
     * empty, and an empty list returns at once.
     */
    private void setDetailData() {
        if (mDatas.isEmpty()) {
            return;
        }
        String des = mDatas.get(currentPosition).getDescription();
        String title = mDatas.get(currentPosition).getTitle();
        if (TextUtils.isEmpty(des)) {
            mDetailRel.setVisibility(View.GONE);
        } else {
            mDetailRel.setVisibility(View.VISIBLE);
            mTotleNumber.setText(mDatas.size() + "");
            mCurrentNumber.setText((currentPosition + 1) + "");
            mDetail.setText(mDatas.get(currentPosition).getDescription());
        }
        if (TextUtils.isEmpty(title)) {
            upImageView.setVisibility(View.GONE);
            mPageTitle.setVisibility(View.GONE);
        } else {
            upImageView.setVisibility(View.VISIBLE);
            mPageTitle.setVisibility(View.VISIBLE);
            mPageTitle.setText(mDatas.get(currentPosition).getTitle());
        }

    }

    /**
     * isHidden true hides every overlay view. false shows them, and setDetailData then re-hides an
     * empty description or title. mAdapter being set means updateUI has run, so mModuleInfoResult
     * is non-null below.
     */
    private void setViewVisibility(boolean isHidden) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.isHidden = isHidden;
        int visibility = isHidden ? View.GONE : View.VISIBLE;
        mPageSourse.setVisibility(visibility);
        mPageTime.setVisibility(visibility);
        mPageDate.setVisibility(visibility);
        mPageTitle.setVisibility(visibility);
        mDetailRel.setVisibility(visibility);
        upImageView.setVisibility(visibility);
        // The QR panel is toggled only when an image exists, so otherwise it stays gone.
        if (!TextUtils.isEmpty(mModuleInfoResult.getQrCodeImg()))
            mCodeRel.setVisibility(visibility);
        if (!isHidden)
            setDetailData();
    }

    @Override
    public void onResume() {
        // Each resume starts the hide countdown. onPause drops it, so nothing is hidden while the
        // fragment is paused.
        hiddenByTime();
        super.onResume();
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only logs when the RecyclerView gains focus.
        if (hasFocus){
            Log.d(TAG, "onFocusChange: view = "+v);
        }
    }

    private void enterDetailPage() {
        if (mDatas != null) {
            Program program = mDatas.get(currentPosition);
            // A program opens only when both its content type and content id are non-empty.
            // Otherwise a toast says there is no playback link.
            if (program != null && program.getContentType() != null && program.getContentId() != null && !program.getContentType().isEmpty() && !program.getContentId().isEmpty()) {
                JumpScreenInvoker.activityJump(Libs.get().getContext(), program);
            } else {
                ToastUtil.showToast(Libs.get().getContext(), "暂无播放链接");
            }

        }
    }
}
