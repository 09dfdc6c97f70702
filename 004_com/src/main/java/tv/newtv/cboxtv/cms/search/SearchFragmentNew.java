/*
 * A search fragment that reuses ContentFragment's page loading and display, and prepends a blank
 * Page to every non-null page result before passing it on to the parent.
 */
package tv.newtv.cboxtv.cms.search;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;

public class SearchFragmentNew extends ContentFragment {
    /**
     * Creates the fragment and attaches the bundle through setArguments, so the override below
     * runs on it.
     */
    public static SearchFragmentNew newInstance(Bundle bundle) {
        SearchFragmentNew searchFragment = new SearchFragmentNew();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    // Inserts an empty page at the top of the result
    @Override
    public void onPageResult(@Nullable ModelResult<List<Page>> modelResult, String tag) {
        Page page = new Page();
        if (modelResult != null) {
            if (modelResult.getData() == null) {
                // A result without data gets a new empty list, so the blank page still lands at
                // index 0; a null result reaches super unchanged.
                modelResult.setData(new ArrayList<Page>());
            }
            modelResult.getData().add(0, page);
        }
        super.onPageResult(modelResult, tag);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (TextUtils.isEmpty(contentId)) {
            List<Page> pageList = new ArrayList<>();
            pageList.add(new Page());
        }
    }
}
