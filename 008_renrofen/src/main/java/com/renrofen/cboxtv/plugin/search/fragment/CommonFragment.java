/*
 * Shows search results for one tab as a six-column vertical staggered grid, and relies on
 * SearchBaseFragment for keyword handling, request dispatch, caching and scroll paging. The base
 * class passes each accepted response to showResults. This class appends that page to one list
 * that its adapter keeps a reference to, so later pages only need an insert notification. The page
 * counter, row count and type strings feed the base class's SearchCondition. A click first runs
 * the base navigation and timing, then sends a searchResultClick tracking event built from the
 * clicked item.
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
import com.renrofen.cboxtv.plugin.search.view.OnRequestFocusListener;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.host.libary.SensorData;
import com.qihoo360.replugin.c;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonFragment extends SearchBaseFragment {
    private StaggeredGridLayoutManager layoutManager;
    private TextView totalView;
    public SearchRecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private TextView emptyView;
    /**
     * Holds every page shown since the last clearResults. The adapter is built over this same
     * list, so the list is cleared in place rather than replaced.
     */
    private ArrayList<SubContent> contents;
    /**
     * Must be set before onBackOrUp runs, because that method calls it without a null check.
     */
    public OnRequestFocusListener searchPanel;
    public boolean hasResults = false;
    /**
     * One-based page counter. clearResults resets it to 1, and the base scroll listener raises it
     * before each follow-up request.
     */
    public int pageNumber = 1;
    private Integer resultCount;
    private String lastKeyword;
    /**
     * Page size sent with each request; it matches the multiple of 48 that the base scroll
     * listener waits for before it loads another page.
     */
    private String rowCount = "48";
    private String keywordType = "name";
    /**
     * Set from outside and sent as the video type. onItemClick reports the TV panel name only when
     * this equals "TV".
     */
    public String videoType = "";
    private Integer lastPosition = -1;
    /* 当前搜索的关键字 */
    public String searchKeyword = "";

    @Override
    public final View createView(@Nullable ViewGroup group) {

        View rootView = LayoutInflater.from(c.a).inflate
                (R.layout.srch_search_result_common, group, false);
        recyclerView = (SearchRecyclerView) rootView.findViewById(R.id.id_search_result_person_recyclerView);
        totalView = (TextView) rootView.findViewById(R.id.id_fragment_person_result_total);
        emptyView = (TextView) rootView.findViewById(R.id.id_search_result_person_empty);
        layoutManager = new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Registers the base paging and focus-scroll listener on this grid; resultRecycler gives
        // the base class the same view.
        setupScrollListener(recyclerView, layoutManager);
        resultRecycler = recyclerView;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the search for the stored keyword on each resume. When the keyword is unchanged,
        // the base class marks it as a repeated search and the next click records a loadingTime of
        // 0. With the default empty keyword, the base class takes its clearing branch instead.
        setKeyword(searchKeyword);
    }


    @Override
    protected final void showResults(@Nullable ArrayList<SubContent>
                                           contents, @Nullable Integer total, String keyword) {
        // Kept for the tracking event in onItemClick, which reports the count and keyword from the
        // latest response.
        resultCount = total;
        lastKeyword = keyword;
        if (contents != null && contents.size() > 0) {
            totalView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            hasResults = true;
            totalView.setText(total + "个结果");
            if (this.contents == null) {
                this.contents = new ArrayList<>();
            }
            // Skips a page whose items are all already in the list, as when the same result list
            // is shown again; otherwise the whole page is appended.
            if (!this.contents.containsAll(contents)) {
                this.contents.addAll(contents);
                adapter = (SearchResultAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    // On the first non-empty page the adapter wraps this.contents itself, so later
                    // addAll calls become visible through it.
                    adapter = new SearchResultAdapter(getContext(), this.contents, recyclerView, null);
                    adapter.setListener(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Example: with 48 items held and 48 more appended, the size is 96, so the
                    // insert range starts at 48 with a count of 48.
                    adapter.notifyItemRangeInserted(this.contents.size() - contents.size(), contents.size());
                }
            }
        } else if (this.contents == null || this.contents.size() == 0) {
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
        // Empties the shared list in place and resets paging. The base setKeyword calls this
        // before it builds the request for a new keyword, so that request asks for page 1.
        if (contents != null && contents.size() > 0) {
            contents.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageNumber = 1;
    }

    @Override
    public final String getVideoType() {
        return videoType;
    }

    @Override
    public final String getKeywordType() {
        return keywordType;
    }

    @Override
    public final String getPage() {
        return String.valueOf(pageNumber);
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

    @Override
    public final void onItemClick(int position, SubContent item) {

        // The base call runs first because it computes loadingTime, which is read below for the
        // tracking event.
        super.onItemClick(position, item);

        /*发送搜索结果的埋点， 其中数据要重新获取*/
        String keyword = lastKeyword;
        Integer resultCount = CommonFragment.this.resultCount;
        Long loadingTime = CommonFragment.super.loadingTime;
        String videoType = CommonFragment.this.videoType;

        try {
            if (item != null) {
                JSONObject params = new JSONObject();

                // Exactly one of the five ID/name pairs gets the item's ID and title, chosen by
                // content type, and the rest get empty strings. For example, type "PS" fills only
                // programSetID and programSetName. A null content type sets none of these pairs
                // here.
                if (item.getContentType() != null) {
                    if (item.getContentType().equals("PG")) {
                        params.put("programID", item.getContentID());
                        params.put("programName", item.getTitle());
                    }else {
                        params.put("programID", "");
                        params.put("programName", "");
                    }
                    if (item.getContentType().equals("PS")) {
                        params.put("programSetID", item.getContentID());
                        params.put("programSetName", item.getTitle());
                    } else {
                        params.put("programSetID", "");
                        params.put("programSetName", "");
                    }
                    if (item.getContentType().equals("CS")) {
                        params.put("programThemeID", item.getContentID());
                        params.put("programThemeName", item.getTitle());
                    } else {
                        params.put("programThemeID", "");
                        params.put("programThemeName", "");
                    }
                    if (item.getContentType().equals("CG")) {
                        params.put("programGroupID", item.getContentID());
                        params.put("programGroupName", item.getTitle());
                    } else {
                        params.put("programGroupID", "");
                        params.put("programGroupName", "");
                    }
                    if (item.getContentType().equals("TV")) {
                        params.put("TVshowID", item.getContentID());
                        params.put("TVshowName", item.getTitle());
                    } else {
                        params.put("TVshowID", "");
                        params.put("TVshowName", "");
                    }
                }
                // Reads the copy of videoType taken above. Any value other than "TV", including
                // the empty default, reports the second panel name.
                if (videoType.equals("TV")) {
                    params.put("secondLevelPanelName", "电视栏目");
                } else {
                    params.put("secondLevelPanelName", "影音");
                }
                params.put("keyWord", keyword);
                params.put("resultCount", resultCount);
                params.put("firstLevelPanelID", "");
                params.put("firstLevelPanelName", "搜索");
                params.put("secondLevelPanelID", "");
                // These six puts re-store the values set above. When the content type was null,
                // optString returns an empty string, so these keys end up present and empty while
                // the programSet and TVshow keys stay absent.
                params.put("programID", params.optString("programID"));
                params.put("programName", params.optString("programName"));
                params.put("programThemeID", params.optString("programThemeID"));
                params.put("programThemeName", params.optString("programThemeName"));
                params.put("programGroupID", params.optString("programGroupID"));
                params.put("programGroupName", params.optString("programGroupName"));
                params.put("firstLevelProgramType", "");
                params.put("secondLevelProgramType", "");

                params.put("contentType", (item.getContentType() == null) ? "" : item.getContentType());
                // This is 0 unless the base onItemClick measured the delay from the last result to
                // this click.
                params.put("loadingTime", loadingTime);
                SensorData.track("searchResultClick", params);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackOrUp() {
        // Hands focus back to the search panel when the grid reports a back or up action.
        searchPanel.onRequestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the presenter created in the base onCreateView and clears the field; the next
        // onCreateView builds a new one.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
