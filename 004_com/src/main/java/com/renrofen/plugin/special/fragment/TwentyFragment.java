/*
 * Shows a fixed layout for this template, with no player and no module data bound to views.
 * setModuleInfo only stores the module result. setUpUI gives the root focus and a click listener
 * whose body only makes the instrumentation enter and exit calls.
 */
package com.renrofen.plugin.special.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;

import java.util.ArrayList;

import tv.newtv.plugin.mainpage.R;

/**
 * 20号模板
 */
public class TwentyFragment extends BaseSpecialContentFragment {
    private ModelResult<ArrayList<Page>> moduleResult;
    private static final String TAG = "TwentyFragment";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twenty;
    }
	
	@Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> info) {
        this.moduleResult = info;
    }

    @Override
    protected void setUpUI(View contentView) {
        contentView.requestFocus();
        // Setting a listener also makes the root clickable, so presses on it are handled here.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * This template has no player container and reports no player.
     */
    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    protected void onItemContentResult(String id, Content content, int result, int code) {

    }
}
