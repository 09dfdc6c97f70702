/*
 * Fragment that shows a title taken from its argument bundle, created for each pager page through
 * newInstance.
 */
package com.renrofen.host.v2.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renrofen.cboxtv.R;

public class ContentFragment extends BaseFragment {

    private TextView textView;
    private String title;

    public static ContentFragment newInstance(Bundle bundle) {
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // A missing or null title key falls back to the default. Updating a live text view
            // lets arguments set after view creation still show.
            title = args.getString("title", "UNKONWN");
            if (textView != null) {
                textView.setText(title);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content;
    }

    @Override
    protected void onViewCreated(View view) {
        // Shows the title captured earlier by setArguments.
        textView = (TextView) view.findViewById(R.id.text_view);
        textView.setText(title);
    }
}
