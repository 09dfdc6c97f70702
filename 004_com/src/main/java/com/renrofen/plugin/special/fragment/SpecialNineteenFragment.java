/*
 * Shows the programs of the first page of a module result in a vertical list, and opens a program
 * when it is clicked. The result and the views can arrive in either order. setModuleInfo binds at
 * once when uiReady is set, and setUpUI binds when a result was stored earlier, so bindPrograms
 * runs once both exist. Binding gives the list to the adapter and sets focus on the first row
 * after layout. On the first binding it also scrolls to the program whose L_id equals
 * defaultFocusId.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.adapter.NineteenAdapter;
import com.renrofen.plugin.special.ItemEventListener;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

public class SpecialNineteenFragment extends BaseSpecialContentFragment {

    private AiyaRecyclerView recyclerView;
    /**
     * Last result passed to setModuleInfo. It stays null until then, which is how setUpUI knows
     * whether there is anything to bind.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    // Only the first binding scrolls to the requested focus item
    private boolean focusPending = true;
    /**
     * Listener still waiting to focus the first row, or null when none is pending. It is kept so
     * that a new binding can remove it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener focusLayoutListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_nineteen;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfoResult) {
        pageResult = moduleInfoResult;
        // uiReady comes from the base class. Before the views exist the result is only stored, and
        // setUpUI binds it later.
        if (uiReady) {
            bindPrograms();

        }
    }

    /**
     * Requires pageResult and recyclerView to be set and the result to hold at least one page.
     * Only the first page is read.
     */
    private void bindPrograms() {
        ArrayList<Page> pages = pageResult.getData();
        List<Program> programs = pages.get(0).getPrograms();

        // With fewer than four programs, for example three, the scroll bar is turned off. Four or
        // more leave it as it is.
        if (pageResult.getData().get(0).getPrograms().size() < 4) {
            recyclerView.setVerticalScrollBarEnabled(false);
        }
        ((NineteenAdapter) recyclerView.getAdapter()).setPrograms(programs).notifyDataSetChanged();

        // Runs after each layout pass until child 0 exists, focuses it once and then removes itself,
        // so later layouts do not pull focus back to the first row. A new binding replaces any
        // listener still waiting, and an empty list adds none.
        if (focusLayoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(focusLayoutListener);
            focusLayoutListener = null;
        }
        if (!programs.isEmpty()) {
        focusLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View first = recyclerView.getChildAt(0);
                if (first == null) {
                    return;
                }
                first.requestFocus();

                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                focusLayoutListener = null;
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(focusLayoutListener);
        }


        // The flag is cleared before the search, so later bindings never search again, even when
        // no program matched.
        if (focusPending && !TextUtils.isEmpty(defaultFocusId)) {
            focusPending = false;
            for (int i = 0; i < programs.size(); i++) {
                Program item = programs.get(i);
                // The first program whose L_id equals defaultFocusId wins, and null ids are
                // skipped. For example, a match at index 5 scrolls smoothly to row 5.
                if (item.getL_id() != null && item.getL_id().equals(defaultFocusId)) {
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void setUpUI(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        recyclerView.setAlign(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(Libs.get().getContext(), LinearLayoutManager.VERTICAL, false));
        NineteenAdapter adapter = new NineteenAdapter();

        adapter.setItemClickListener(new ItemEventListener<Program>() {
            @Override
            public void onItemClick(Program item, int position) {
                // Null items are ignored. Otherwise the click is logged with a 1-based position
                // (position 0 is sent as "1") before jumping to the program.
                if (item != null) {
                    //神策：
                    SensorDetailViewLog.uploadSpecialSubjectClickWithId(getContext(), item, String.valueOf(position + 1));
                    JumpScreenUtils.jump(item);
                }
            }

            @Override
            public void onItemFocus(View view) {

            }

            @Override
            public void onSelectionChanged(int index, int focusIndex) {

            }
        });
        recyclerView.setAdapter(adapter);

        // Covers the case where setModuleInfo ran before the views existed.
        if (pageResult != null) {
            bindPrograms();

        }
    }


    @Override
    protected void onItemContentResult(String id, Content content, int episodeIdx, int
            currentPlayState) {

    }

    @Override
    protected ViewGroup getPlayerContainer() {
        // This layout has no player, so there is no container, and hasPlayer returns false to
        // match.
        return null;
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }
}
