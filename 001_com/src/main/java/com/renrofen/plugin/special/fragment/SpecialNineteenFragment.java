/*
 * Shows the programs of the first page of a module result in a vertical list, and opens a program
 * through JumpScreenInvoker when its item is clicked. setUpUI creates the list and adapter.
 * updateUI fills them, called either from setUpUI or from setModuleInfo once uiReady is set. After
 * each fill the first child gets focus. On the first fill with a non-empty focusId, the list also
 * scrolls to the program whose L_id matches.
 */
package com.renrofen.plugin.special.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.special.OnItemAction;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.adapter.NineteenAdapter;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.special.views.AiyaRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页详情页_19
 *
 */
public class SpecialNineteenFragment extends BaseSpecialContentFragment {
    private ModelResult<ArrayList<Page>> mModuleInfoResult;
    private AiyaRecyclerView recyclerView;
    /**
     * Cleared only once a focusId search has run, so that scroll is tried at most once.
     */
    private boolean isFirst=true;

    public SpecialNineteenFragment() {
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
        return R.layout.fragment_special_nineteen;
    }

    @Override
    protected void onItemContentResult(String uuid, Content content, int playIndex) {

    }

    @Override
    protected void setUpUI(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setAlign(0);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(Libs.get().getContext(), LinearLayoutManager.VERTICAL,
                        false));
        // The focus and change callbacks do nothing, so only clicks act.
        NineteenAdapter adapter = new NineteenAdapter();
        adapter.setOnFocus(new OnItemAction<Program>() {
            @Override
            public void onItemFocus(View item) {
            }

            @Override
            public void onItemClick(Program item, int position) {
                if (item != null) {
                    JumpScreenInvoker.activityJump(Libs.get().getContext(), item);
                }
            }

            @Override
            public void onItemChange(int prePosition, int position) {
            }
        });

        recyclerView.setAdapter(adapter);
        // Covers module info that arrived before the view was set up.
        if (mModuleInfoResult != null) {
            updateUI();
        }
    }

    private void updateUI() {
        List<Program> infos = mModuleInfoResult.getData().get(0).getPrograms();
        // For example, a page of three programs turns the vertical scrollbar off.
        if (mModuleInfoResult.getData().get(0).getPrograms().size() < 4){
            recyclerView.setVerticalScrollBarEnabled(false);
        }
        ((NineteenAdapter) recyclerView.getAdapter()).refresh(infos).notifyDataSetChanged();
        // Focuses the first child after the next layout, then removes the listener so it runs once
        // per update.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View childAt =recyclerView.getChildAt(0);
                if (childAt != null) {
                    childAt.requestFocus();
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        if (isFirst && !TextUtils.isEmpty(focusId)){
            isFirst=false;
            // Scrolls to the first matching index. If no program matches, the list stays where it
            // is and isFirst still becomes false.
            for(int i=0;i<infos.size();i++){
                if (infos.get(i).getL_id()!=null && infos.get(i).getL_id().equals(focusId)){
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> infoResult) {
        mModuleInfoResult = infoResult;
        // If the UI is not ready, only the result is stored, and setUpUI fills the list from it
        // later.
        if (uiReady) {
            updateUI();
        }
    }

}
