package tv.newtv.cboxtv.cms.mainPage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.broadcast.BroadcastSender;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.model.MainPageViewModel;
import tv.newtv.cboxtv.cms.mainPage.model.ViewCallback;
import tv.newtv.cboxtv.cms.mainPage.model.ViewModelCallback;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;
import tv.newtv.cboxtv.focus.FocusStyleHelper;
import tv.newtv.plugin.mainpage.R;

/**
 * One page of the home screen: the blocks of the page named by the "content_id" argument, loaded
 * through MainPageViewModel and shown in a vertical list built by AdapterFactory. Pages appended
 * later (strategy second pass, feed and double-column floors) are added to the same list.
 */
public class ContentFragment extends BaseFragment implements ViewCallback<ModelResult<List<Page>>> {

    private static final String TAG = "ContentFragment";

    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MENU_STYLE = "menu_style";

    protected String contentId = "";
    protected String pageTitle = "";
    protected int menuStyle = 0;

    private View rootView;
    private RecyclerView recyclerView;
    private ImageView leftMorePosterView;
    private View loadingView;
    // false: no loading view while the first pages load (setUseLoading)
    private boolean useLoading = true;
    // true: the first row's block shows its title (setShowFirstTitle)
    private boolean showFirstTitle = false;
    private TextView emptyView;
    private RecyclerView.Adapter<?> adapter;
    private final List<Page> pageList = new ArrayList<>();
    private MainPageViewModel viewModel;

    public static ContentFragment newInstance(Bundle bundle) {
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            contentId = args.getString(KEY_CONTENT_ID, "");
            pageTitle = args.getString(KEY_TITLE, "");
            try {
                menuStyle = Integer.parseInt(args.getString(KEY_MENU_STYLE, "0"));
            } catch (NumberFormatException e) {
                menuStyle = 0;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_content, container, false);
        recyclerView = rootView.findViewById(R.id.content_recycler_view);
        leftMorePosterView = rootView.findViewById(R.id.content_left_more_poster);
        loadingView = rootView.findViewById(R.id.content_loading);
        emptyView = rootView.findViewById(R.id.content_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),
                LinearLayoutManager.VERTICAL, false));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity).get(MainPageViewModel.class);
        }
        loadPage();
    }

    /**
     * Asks the view model for this page. A cached copy, if any, arrives first, then the server's.
     */
    protected void loadPage() {
        if (viewModel == null || TextUtils.isEmpty(contentId)) {
            if (!pageList.isEmpty()) {
                populate(null);
            }
            return;
        }
        viewModel.getPageContent(contentId, this, true, false);
    }

    @Override
    public void onDestroyView() {
        if (adapter instanceof IUniversal) {
            ((IUniversal) adapter).destroy();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (adapter instanceof IUniversal) {
            ((IUniversal) adapter).setUserVisibleHint(isVisibleToUser);
        }
    }

    /** Whether the loading view shows while the first pages load; set before the fragment's view is made. */
    public void setUseLoading(boolean useLoading) {
        this.useLoading = useLoading;
    }

    /** The first row's block shows its title; set before the fragment's view is made. */
    public void setShowFirstTitle() {
        this.showFirstTitle = true;
    }

    @Override
    public void startLoading() {
        if (useLoading && loadingView != null && pageList.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadingComplete(boolean isError) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(isError && pageList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageResult(@Nullable ModelResult<List<Page>> result, @Nullable String source) {
        if (result == null || result.getData() == null) {
            TvLogHelper.info(TAG, "onPageResult: page is null " + contentId);
            return;
        }
        // Appended pages go after those shown; any other result replaces the page.
        if (!MainPageViewModel.SOURCE_APPEND_DATA.equals(source)) {
            pageList.clear();
        }
        pageList.addAll(result.getData());
        populate(result);
    }

    @Override
    public void onSmartThemePageResult(@Nullable ModelResult<List<Page>> result) {
        appendPages(result);
    }

    @Override
    public void onDoubleColumnResult(@Nullable ModelResult<List<Page>> result) {
        appendPages(result);
    }

    @Override
    public void onFeedColumnResult(ModelResult<List<Page>> newResult,
                                   @Nullable ViewModelCallback<ModelResult<List<Page>>> callback,
                                   @Nullable Page page) {
        appendPages(newResult);
    }

    @Override
    public void onError(@Nullable String code, @Nullable String desc) {
        TvLogHelper.error(TAG, "onError: " + contentId + " code=" + code + " desc=" + desc);
        if (emptyView != null && pageList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void appendPages(@Nullable ModelResult<List<Page>> result) {
        if (result == null || result.getData() == null || result.getData().isEmpty()) {
            return;
        }
        for (Page page : result.getData()) {
            page.setLogId(result.getLogId());
            page.setExpId(result.getExpId());
            page.setStrategyId(result.getStrategyId());
        }
        pageList.addAll(result.getData());
        populate(null);
    }

    /**
     * Builds the list adapter on the first result and feeds later results into it.
     */
    private void populate(@Nullable ModelResult<List<Page>> result) {
        if (recyclerView == null) {
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(pageList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (adapter == null) {
            adapter = AdapterFactory.build(getContext(), pageList,
                    new LifecycleStoreHolder(this, getViewModelStore()),
                    new PageConfig(menuStyle, "1", FocusStyleHelper.toFocusStyle(result), null, false),
                    null);
            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).setUserVisibleHint(getUserVisibleHint());
                ((IUniversal) adapter).showFirstLineTitle(showFirstTitle);
                ((IUniversal) adapter).setUUID(contentId);
            }
            recyclerView.setAdapter(adapter);
        } else {
            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).update(pageList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the page back to its first block, shows the top bar again, and gives the focus back
     * to the navigation bar.
     */
    public void backToMenuBar() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            BroadcastSender.resetPosition(activity);
            View menuBar = activity.findViewById(R.id.list_view);
            if (menuBar != null && !menuBar.hasFocus()) {
                menuBar.requestFocus();
            }
        }
    }

    public boolean isLeftMorePosterVisible() {
        return leftMorePosterView != null && leftMorePosterView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the program's poster at the left of the page, or hides it.
     */
    public void setLeftMorePosterView(@Nullable Program program, @Nullable Boolean visible) {
        if (leftMorePosterView == null) {
            return;
        }
        if (program != null && Boolean.TRUE.equals(visible) && !TextUtils.isEmpty(program.getImg())) {
            leftMorePosterView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder<>(leftMorePosterView,
                    leftMorePosterView.getContext(), program.getImg()));
        } else {
            leftMorePosterView.setVisibility(View.GONE);
            leftMorePosterView.setImageDrawable(null);
        }
    }

    @Override
    public String getContentUUID() {
        return contentId;
    }

    @Override
    public String getContentTag() {
        return pageTitle;
    }

    /**
     * The first block's own focus target when it is a MainPageView, else the first block itself.
     */
    @Nullable
    @Override
    public View getFirstFocusView() {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return null;
        }
        View first = recyclerView.getChildAt(0);
        View custom = first.findViewWithTag("custom");
        if (custom instanceof MainPageView) {
            return custom;
        }
        return first;
    }

    @Nullable
    @Override
    public ViewGroup getItemContainer() {
        return recyclerView;
    }
}
