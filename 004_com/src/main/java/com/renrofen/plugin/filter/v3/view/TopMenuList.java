/*
 * Loads the top-level category list from the CMS as soon as it is built and shows it in a vertical
 * list next to a hint arrow. When the response arrives, the row matching mFocusId is chosen
 * (otherwise row 0) and entries of type "12" may be dropped. The listener hears this first choice
 * at once, and the adapter is installed 600 ms later. Later item clicks reach the listener only
 * when the category id changes. FilterCallback either shows the list and hides the arrow, or the
 * reverse.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.DefaultFocusListener;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.filter.IMenu;
import com.renrofen.plugin.filter.MenuItemClickListener;
import com.renrofen.cms.bean.Category;
import com.renrofen.cms.bean.CategoryNode;
import com.renrofen.plugin.filter.v3.IFocus;
import com.renrofen.plugin.filter.v3.FilterCallback;
import com.renrofen.plugin.filter.v3.adapter.LeftAdapter;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Left category menu. It loads its own list from the CMS and shows or hides it through FilterCallback (SlidMenu's menu child).
 */
public class TopMenuList extends FrameLayout implements IMenu<CategoryNode>, FilterCallback, IFocus, DefaultFocusListener {

    private ImageView mHintArrow;

    private NewTvRecycleView mRecycleView;

    /**
     * Rows now in the adapter; null until the delayed update runs, so canRequestFocus returns
     * false before then.
     */
    private List<CategoryNode> mData;

    private int mSelectPosition = 0;

    private MenuItemClickListener<CategoryNode> mListener;

    /**
     * Id of the category last reported to the listener; clicks on an item with this same id are
     * not reported again.
     */
    private String mCategoryId;

    private String mFocusId;

    /**
     * Flag from DefaultFocusListener.onFocused, read through getMIsUpdate.
     */
    private boolean mIsUpdate;

    private static final String TAG = "TopMenuList";

    public TopMenuList(Context context) {
        this(context, null);
    }

    public TopMenuList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMenuList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.filter_left, this, true);
        initUI();
    }

    private void initUI() {
        mRecycleView = findViewById(R.id.filter_left_recyclerView);
        mHintArrow = findViewById(R.id.hint_arrow);
        mRecycleView.setDirection(1, 0, 0);
        mRecycleView.setAlign(2);
        mRecycleView.setDefaultFocusListener(this);
        // The request starts during construction, and mFocusId and mListener are read only when
        // the response is handled, so they must be set before then to affect the first choice.
        requestMenuData();
    }

    private void requestMenuData(){
        CmsRequests.getCategoryTree(new CmsResultCallback() {
            @Override
            public void onCmsResult(String response, long code) {
                Log.d(TAG,"onCmsResult: " + response.toString());
                initRecycleData(response);
            }

            @Override
            public void onCmsError(long status, String err, String errMsg) {

            }
        });
    }

    @Override
    public void setFocusId(String focusId) {
        mFocusId = focusId;
    }

    @Override
    public String getSelectedCategoryId() {
        return mCategoryId;
    }

    @Override
    public boolean canRequestFocus() {
        return mData != null && mData.size() > 0;
    }

    @Override
    public void onFocused(boolean isUpdate) {
        mIsUpdate = isUpdate;
    }

    @Override
    public boolean requestDefaultFocus() {
        return mRecycleView.requestDefaultFocus();
    }
    @Override
    public boolean hasNextFocus(int direction) {
        // Left or up report true while the list can still scroll that way; otherwise the result is
        // true only if another view in the list lies in that direction from the focused one.
        switch (direction) {
            case FOCUS_LEFT:
                boolean left = mRecycleView.canScrollHorizontally(-1);
                if (left) {
                    return true;
                }
                break;
            case FOCUS_UP:
                boolean disTime = mRecycleView.canScrollVertically(-1);
                if (disTime) {
                    return true;
                }
                break;
            default:
                break;
        }
        View focus = FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), direction);
        return focus != null;
    }

    @Override
    public int getSelectedIndex() {
        return mSelectPosition;
    }

    private void initRecycleData(String response) {
        Category data = GsonUtil.fromjson(response, Category.class);
        // Missing or unparsable data gives an empty list, which is still installed after the
        // delay.
        final List<CategoryNode> finalMLeftList = new ArrayList<>();
        if (data != null && data.getData() != null) {
            finalMLeftList.addAll(data.getData());
        }

        mSelectPosition = 0;

        if (finalMLeftList.size() > 0) {
            // The focus match has no break, so the last matching id wins; movePosition keeps the
            // index of the last entry of type "12".
            for (int i = 0; i < finalMLeftList.size(); i++) {
                String id = finalMLeftList.get(i).getId();
                String type = finalMLeftList.get(i).getCateType();
                if (TextUtils.equals(id, mFocusId)) {
                    mSelectPosition = i;
                }
                // 记录赛事列表位置
                if("12".equals(type)){
                    movePosition = i;
                }
            }
            // Entries of type "12" are dropped only when the SHOW_RACE setting is "1". Example:
            // five rows, focus on row 3 and type "12" at row 1: row 1 is removed and the selection
            // becomes 2; had focus been on row 1, it would fall back to 0.
            if("1".equals(BootGuide.getBaseUrl("SHOW_RACE")) && -1 != movePosition){
                finalMLeftList.remove(movePosition);
                // 移除后修正选中位置, 避免越界
                if (mSelectPosition > movePosition) {
                    mSelectPosition--;
                } else if (mSelectPosition == movePosition) {
                    mSelectPosition = 0;
                }
                movePosition = -1;
            }
            if (finalMLeftList.size() > 0) {
                CategoryNode node = finalMLeftList.get(mSelectPosition);
                mCategoryId = node.getId();

                // The first choice is reported synchronously, before the adapter exists; the 600
                // ms delay applies only to the list on screen.
                if (mListener != null) {
                    mListener.onItemClick(node, mSelectPosition);
                }
            }
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                update(finalMLeftList);
            }
        }, 600);
    }

    private void update(List<CategoryNode> list) {
        mData = list;
        // Each update builds a new adapter. Clicks are reported only when the id differs from
        // mCategoryId, so clicking the current category again does nothing.
        LeftAdapter adapter = new LeftAdapter(mRecycleView, new AdapterListen<CategoryNode>() {
            @Override
            public void onItemClick(CategoryNode data, int position) {
                if (data != null && !TextUtils.equals(data.getId(), mCategoryId)) {
                    mCategoryId = data.getId();
                    if (mListener != null) {
                        mListener.onItemClick(data, position);
                    }
                }
            }

            @Override
            public void onFocusChange(View itemView, int position, boolean isSelected, boolean hasFocus, CategoryNode data, List<CategoryNode> dataList) {
            }

        }, false, list);
        adapter.setAutoRequestFocus(false);
        if (mRecycleView != null) {
            mRecycleView.setNewTvAdapter(adapter);
            mRecycleView.setSelectedIndex(mSelectPosition);
        }
    }

    public boolean getMIsUpdate() {
        return mIsUpdate;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes through the shake check. Any DPAD_LEFT event, press or release, is
        // then consumed and never reaches the children or the default handling.
        ShakeUtil.getInstance().checkNeedShake(mRecycleView, (ViewGroup) getParent(), event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setMenuListener(MenuItemClickListener<CategoryNode> listener) {
        mListener = listener;
    }

    @Override
    public void onFilterShown() {
        mRecycleView.setVisibility(VISIBLE);
        mHintArrow.setVisibility(INVISIBLE);
    }

    @Override
    public void onFilterHidden() {
        mRecycleView.setVisibility(INVISIBLE);
        mHintArrow.setVisibility(VISIBLE);
    }

    @Override
    public void setData(CategoryNode data, String title) {

    }

    @Override
    public void setCategoryId(String categoryId) {

    }

    /**
     * Index of the last type "12" entry found, or -1 when there is none; it is reset to -1 only
     * after a removal.
     */
    private int movePosition = -1;

}
