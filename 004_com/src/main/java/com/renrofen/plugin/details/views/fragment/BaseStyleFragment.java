/*
 * Holds the state shared by the episode-page fragments: the episode list, the page number, the
 * selection listener, the selected index, the pending-focus flag, and the first and last focusable
 * item views. bindData and setSelection only store their arguments, and subclasses read them later
 * when they build item views. For that reason bindData has to run before the view is created if
 * any items are to be bound. Subclasses fill firstFocusView and lastFocusView, and the two focus
 * methods use them when they are not null.
 */
package com.renrofen.plugin.details.views.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.views.PlayerStateListener2;

import java.util.List;

public abstract class BaseStyleFragment extends Fragment {

    protected List<TencentSubContent> subContents;

    // 用户选择播放的剧集
    protected int selectedIndex = -1;
    // 是否需要焦点
    protected boolean needsFocus;
    protected View firstFocusView;
    protected View lastFocusView;
    protected int pageIndex;
    protected View rootView;
    protected PlayerStateListener2 selectionListener;

    /**
     * Read by subclasses when they fill item views; nothing in this class assigns it.
     */
    public int itemStyle;
    /**
     * 更新选择的集数
     *
     * @param index 播放集数index
     */

    public void setSelection(int index, boolean needsFocus) {
        selectedIndex = index;
        this.needsFocus = needsFocus;
    }

    /**
     * 尝试获取焦点
     */
    public void requestFirstFocus() {
        if (firstFocusView != null) {
            firstFocusView.requestFocus();
        }
    }

    public void requestLastFocus() {
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
        }
    }

    /**
     * 绑定数据
     *
     * @param subContents   剧集数据
     * @param pageIndex     当前页码
     * @param stateListener 状态变更通知
     */
    public void  bindData(List<TencentSubContent> subContents, int pageIndex, PlayerStateListener2 stateListener) {
        this.subContents = subContents;
        this.pageIndex = pageIndex;
        this.selectionListener = stateListener;
    }


    public abstract void bindContent(TencentContent content);
    public abstract void requestDefaultFocus();
}
