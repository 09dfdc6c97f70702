/*
 * Shows one search tab fixed to the "PG" video type in a six-column staggered grid, with keyword
 * handling, requests and scroll paging coming from SearchBaseFragment. Each non-empty response is
 * appended to a list that the adapter wraps. The first page of results is also exposed through the
 * public programs field, and the whole root view is hidden when that first page is empty.
 */
package com.renrofen.cboxtv.plugin.search.fragment;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.cboxtv.plugin.search.R;
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter;
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView;
import com.renrofen.cms.bean.SubContent;
import com.qihoo360.replugin.c;

import java.util.ArrayList;

public class SingleProgramFragment extends SearchBaseFragment {
    private StaggeredGridLayoutManager layoutManager;
    private TextView totalView;
    private SearchRecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private TextView emptyView;
    /**
     * Kept separately from the base class's view so that showResults can hide or show the whole
     * tab.
     */
    private View rootView2;
    private ArrayList<SubContent> contents;
    /**
     * Holds the first page's list while it has items; it is null after an empty first page or
     * after clearResults.
     */
    public ArrayList<SubContent> programs;
    public boolean hasResults = false;
    public int pageNumber = 1;
    private String rowCount = "48";
    private String keywordType = "name";
    private String videoType = "PG";

    @Override
    public final View createView(@Nullable ViewGroup group) {

        // Inflated with no parent, so the group passed in is not used.
        rootView2 = LayoutInflater.from(c.a).inflate
                (R.layout.srch_search_result_common, null, false);
        recyclerView = (SearchRecyclerView) rootView2.findViewById(R.id.id_search_result_person_recyclerView);
        totalView = (TextView) rootView2.findViewById(R.id.id_fragment_person_result_total);
        emptyView = (TextView) rootView2.findViewById(R.id.id_search_result_person_empty);
        layoutManager = new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        setupScrollListener(recyclerView, layoutManager);
        resultRecycler = recyclerView;
        return rootView2;
    }

    @Override
    protected final void showResults(@Nullable ArrayList<SubContent>
                                           contents, @Nullable Integer total, String keyword) {
        // getPage reads "1" only for the first response, because the scroll listener raises the
        // counter before it requests later pages. Later pages therefore never hide the tab or
        // replace programs.
        if (("1").equals(getPage())) {
            if (contents == null || contents.size() <= 0) {
                rootView2.setVisibility(View.GONE);
                programs = null;
            } else {
                this.programs = contents;
                rootView2.setVisibility(View.VISIBLE);

            }
        }

        // Unlike the common tab there is no duplicate check, so every non-empty response is
        // appended, including a cached one replayed by setKeyword.
        if (contents != null && contents.size() > 0) {
            totalView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            hasResults = true;
            totalView.setText(total + "个结果");
            if (this.contents == null) {
                this.contents = new ArrayList<>();
            }
            this.contents.addAll(contents);
            adapter = (SearchResultAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                adapter = new SearchResultAdapter(getContext(), this.contents, recyclerView, null);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                // The range starts at the old size: 48 held plus 48 new gives 96, so the insert
                // starts at 48 with a count of 48.
                adapter.notifyItemRangeInserted(this.contents.size() - contents.size(), contents.size());
            }
        } else if (this.contents == null || this.contents.size() == 0) {
            // An empty response shows the empty view only when nothing is held yet.
            hasResults = false;
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (totalView != null) {
                totalView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected final void clearResults() {
        if (contents != null && contents.size() > 0) {
            contents.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageNumber = 1;
        // Also drops programs so that a new keyword does not expose the previous keyword's first
        // page.
        programs = null;
    }

    @Override
    public final String getVideoType() {
        return videoType;
    }

    @Override
    public final String getKeywordType() {
        return keywordType;
    }

    /**
     * The counter resets to 1 in clearResults and rises in incrementPage; setKeyword parses this
     * decimal string.
     */
    @Override
    public final String getPage() {
        return Integer.toString(pageNumber);
    }

    @Override
    public final String getRows() {
        return rowCount;
    }

    @Override
    protected final void incrementPage() {
        pageNumber++;
    }

    @Override
    public final View getResultView() {
        if (adapter != null)
            return adapter.getFocusedView();
        return null;
    }

}
