package com.renrofen.user.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrofen.user.R;

/**
 * Base of the user-center record pages (history, favourites, subscriptions ...): a page layout
 * with a row of header tabs (R.id.header_tab_group) above a content area in which one fragment is
 * shown at a time. It builds on the user-center detail base (intent, system UI mode, permissions,
 * content view) and adds the header tabs, the fragment switching and focus recovery.
 */
public abstract class BaseUCDetailActivity<T> extends com.renrofen.plugin.usercenter.v2.BaseUCDetailActivity<T>
        implements View.OnFocusChangeListener {

    /** The header tab row; each tab carries its name as tag. Null when the layout has none. */
    protected LinearLayout tabGroup;
    private View selectedHeaderTab;

    /** Layout of the page. */
    protected abstract int getLayoutResId();

    /** Finds the page views; runs once the layout is set. Pages that find their own views later leave it empty. */
    protected void initViews() {
    }

    /** Reads the page's intent extras; runs before the page is built. */
    protected void parseIntentData() {
    }

    /** System UI visibility flags (View.SYSTEM_UI_FLAG_*) of the page; by default the window's current ones. */
    protected int getSystemUiFlags() {
        return getWindow() != null ? getWindow().getDecorView().getSystemUiVisibility() : 0;
    }

    /** Subtitle of the page; empty when it has none. */
    protected String getSubTitle() {
        return "";
    }

    /** Keys of the content modules the page shows; null when it shows none. */
    @Nullable
    protected String[] getPageKeys() {
        return null;
    }

    /** Renders the page's content module moduleId into its view; pages without modules leave it empty. */
    protected void onRenderModule(@Nullable String moduleId, @Nullable View renderModel) {
    }

    /** Names of the header tabs shown first. */
    protected String[] getTabNames() {
        return new String[0];
    }

    /** A header tab was selected (focused or clicked). */
    protected void onTabSelected(String tabName, View view) {
    }

    /** How the page lists its items (subclasses decide; 0 when it has no list of its own). */
    protected int getListMode() {
        return 0;
    }

    /** Text shown when the page has nothing to list. */
    protected String getEmptyMessage() {
        return "";
    }

    /** Runs once the page is built and its first content is shown. */
    protected void onDataLoaded() {
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected int getMode() {
        return getSystemUiFlags();
    }

    @Nullable
    @Override
    protected String[] getPermissions() {
        return null;
    }

    @Override
    protected void readIntentParams() {
        parseIntentData();
    }

    @Override
    protected void handleAction(@Nullable String pPosition, @Nullable View view) {
    }

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        tabGroup = findViewById(R.id.header_tab_group);
        setHeaderTabs(getTabNames());
        initViews();
        getWindow().getDecorView().post(this::onDataLoaded);
    }

    /**
     * Replaces the header tabs with the given names; an empty array hides the row. The first tab
     * starts selected.
     */
    protected void setHeaderTabs(String[] names) {
        if (tabGroup == null) {
            return;
        }
        tabGroup.removeAllViews();
        selectedHeaderTab = null;
        if (names == null || names.length == 0) {
            tabGroup.setVisibility(View.GONE);
            return;
        }
        for (String name : names) {
            RadioButton tab = new RadioButton(this);
            tab.setText(name);
            tab.setTag(name);
            tab.setFocusable(true);
            tab.setOnFocusChangeListener(this);
            tab.setOnClickListener(v -> selectHeaderTab(v));
            tabGroup.addView(tab);
        }
        selectedHeaderTab = tabGroup.getChildAt(0);
        ((RadioButton) selectedHeaderTab).setChecked(true);
        tabGroup.setVisibility(View.VISIBLE);
    }

    private boolean isHeaderTab(View view) {
        return tabGroup != null && view != null && view.getParent() == tabGroup && view.getTag() instanceof String;
    }

    private void selectHeaderTab(View tab) {
        if (tab == selectedHeaderTab) {
            return;
        }
        if (selectedHeaderTab instanceof RadioButton) {
            ((RadioButton) selectedHeaderTab).setChecked(false);
        }
        selectedHeaderTab = tab;
        if (tab instanceof RadioButton) {
            ((RadioButton) tab).setChecked(true);
        }
        onTabSelected((String) tab.getTag(), tab);
    }

    /** A header tab that gains focus is selected. */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && isHeaderTab(view)) {
            selectHeaderTab(view);
        }
    }

    /**
     * Shows a fragment of the given class in the container, in place of the one shown there. An
     * already shown fragment of that class stays as it is.
     */
    protected void showFragment(Class<? extends Fragment> fragmentClass, int containerId) {
        if (fragmentClass == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment current = manager.findFragmentById(containerId);
        if (current != null && current.getClass() == fragmentClass) {
            return;
        }
        Fragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("cannot create " + fragmentClass.getName(), e);
        }
        manager.beginTransaction()
                .replace(containerId, fragment, fragmentClass.getName())
                .commitNowAllowingStateLoss();
    }

    /**
     * Puts focus back on the page when it was lost: the selected header tab, when the row is
     * shown. Returns false when it moved no focus.
     */
    protected boolean requestFocusFallback() {
        // Focus parked on the KeepFocusUtil holder (or nowhere) counts as lost.
        View focused = getCurrentFocus();
        if (focused != null && focused.isShown() && !"KEEP_FOCUS".equals(focused.getTag())) {
            return true;
        }
        if (tabGroup != null && tabGroup.isShown() && selectedHeaderTab != null) {
            return selectedHeaderTab.requestFocus();
        }
        return false;
    }
}
