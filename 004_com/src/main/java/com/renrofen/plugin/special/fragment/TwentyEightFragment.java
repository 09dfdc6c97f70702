/*
 * Shows a vertical list of items fetched from a URL found in the module data, with a home button
 * above it. setModuleInfo reads the first page and, for block type "10", turns its first program's
 * data URL into a request URL. It hands that URL to a presenter created with this fragment as its
 * view. onResult parses the reply into rows for TwentyEightAdapter and later moves focus to the
 * adapter's default view; setUpUI must have run first, because onResult uses the adapter that
 * setUpUI creates. Item clicks go to JumpHelper, and dispatchKeyEvent keeps left and right moves
 * inside the focused part of the screen and sends up from the first row to the home button.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.Bean.IntelligentThematic;
import com.renrofen.plugin.special.adapter.TwentyEightAdapter;
import com.renrofen.plugin.special.helper.JumpHelper;
import com.renrofen.plugin.special.player.view.CusRecycleView;
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * 智能选片-模块28
 *
 */
public class TwentyEightFragment extends BaseSpecialContentFragment implements DefaultConstract.View, AdapterListen<IntelligentThematic.DataBean> {
    /**
     * Created lazily on the first request, with this fragment as its view, and reused after that.
     */
    private DefaultConstract.Presenter presenter;
    private TwentyEightAdapter adapter;
    private CusRecycleView recycleView;
    private View homeButton;
    /**
     * Items from the last successful reply, kept alongside the rows given to the adapter.
     */
    private List<IntelligentThematic.DataBean> data;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twenty_eight;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An empty URL, which buildRequestUrl returns for an empty data URL, is logged and no request
     * is made.
     */
    private void requestData(String url) {
        if (TextUtils.isEmpty(url)) {
            TvLogHelper.error("28Fragment", "request url is Empty");
            return;
        }
        if (presenter == null) {
            presenter = new DefaultConstract.DefaultPresenter(this);
        }

        presenter.request(url, new HashMap<>());
    }

    /**
     * Appends appKey, channelCode and version joined with '&' only, so dataUrl is expected to
     * carry a query already; for example "list?id=7" becomes
     * "list?id=7&appKey=K&channelCode=C&version=V".
     */
    private String buildRequestUrl(String dataUrl) {
        if (TextUtils.isEmpty(dataUrl)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(dataUrl);
        builder.append("&");
        builder.append("appKey=");
        builder.append(Libs.get().getAppKey());
        builder.append("&");
        builder.append("channelCode=");
        builder.append(Libs.get().getChannelId());
        builder.append("&");
        builder.append("version=");
        builder.append(SystemUtils.getVersionName(AppContext.getContext()));

        return builder.toString();
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> info) {
        // Only the first page is considered. A null or empty page list, a page without programs, a
        // block type other than "10" or an empty program list all leave the screen without a
        // request.
        List<Page> data = info.getData();
        if (data != null && data.size() > 0) {
            Page page = data.get(0);
            if (page != null && page.getPrograms() != null) {
                if (TextUtils.equals("10", page.getBlockType())) {
                    if (page.getPrograms().size() > 0) {
                        Program program = page.getPrograms().get(0);
                        // Only the first program's data URL is used to build the request.
                        String requestUrl = buildRequestUrl(program.getDataUrl());
                        requestData(requestUrl);
                    }
                }
            }
        }

    }

    @Override
    protected void setUpUI(View contentView) {
        //处理fragment默认不能获取焦点问题
        contentView.setFocusable(true);
        // The root holds focus until the list is filled; onResult turns its focusability off again
        // afterwards.
        contentView.requestFocus();
        recycleView = contentView.findViewById(R.id.recycle_view);

        homeButton = contentView.findViewById(R.id.home_btn);

        if (homeButton != null) {
            // Reports the click, then starts MainActivity with flags that clear its task, then
            // calls finishAllActivity on ActivityStacks.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    SensorDetailViewLog.uploadSpecialSubjectClickSimple(getContext(),"按钮","","","","首页");
                    //到首页
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    ActivityStacks.get().finishAllActivity();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The adapter gets the RecyclerView at construction; rows appear only after onResult
        // groups data into it.
        recycleView.setLayoutManager(new NewTvLinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new TwentyEightAdapter(recycleView, this, false);
        recycleView.setAdapter(adapter);
    }

    /**
     * This module uses no player: getPlayerContainer returns null and hasPlayer returns false.
     */
    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    protected void onItemContentResult(String id, Content content, int result, int code) {

    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    /**
     * JumpHelper decides where to go from the item's action type, content type, page id and action
     * URI.
     */
    @Override
    public void onItemClick(IntelligentThematic.DataBean intelligentItem, int position) {
        TvLogHelper.debug("28Fragment", "onItemClick title=" + intelligentItem.getPageTitle());
        JumpHelper.jumpByAction(getContext(),intelligentItem.getActionType(),intelligentItem.getContentType(),intelligentItem.getPageId(),intelligentItem.getActionUri());
    }

    @Override
    public void onFocusChange(View view, int position, boolean hasFocus, boolean userScrolled, IntelligentThematic.DataBean intelligentItem, List<IntelligentThematic.DataBean> sourceData) {

    }

    @Override
    public void onError(@Nullable String error, @Nullable String errorMsg) {

    }

    @Override
    public void onResult(@NonNull String string, @NonNull HashMap<?, ?> hashMap) {
        // An empty reply is ignored, and the screen stays as it was.
        if (TextUtils.isEmpty(string)) {
            return;
        }

        IntelligentThematic intelligentThematics = JsonUtil.fromJson(string, IntelligentThematic.class);
        // A reply is shown only when it parses and its error code is the string "0"; a null parse
        // result or any other code is dropped without notice.
        if (intelligentThematics != null && "0".equals(intelligentThematics.getErrorCode())) {
            data = intelligentThematics.getData();
            // groupIntoRows arranges the items for display before the adapter is told to redraw.
            adapter.groupIntoRows(intelligentThematics.getData());
            adapter.notifyDataSetChanged();
            // Runs 300 ms after the redraw request. If the adapter has a default focus view, that
            // view gets focus. In either case the root stops being focusable, which ends the focus
            // hold set in setUpUI.
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getDefaultFocusView() != null) {
                        adapter.getDefaultFocusView().requestFocus();
                    }
                    getContentView().setFocusable(false);
                }
            }, 300);


        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Custom handling applies only when the root view is a ViewGroup whose focused direct
        // child is itself a ViewGroup; any other event goes to the base class.
        View hostView = getView();
        if (hostView instanceof ViewGroup) {
            View focusedView = ((ViewGroup) hostView).getFocusedChild();
            if (focusedView instanceof ViewGroup) {
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // On key-down in the first adapter row, focus jumps to the home button and
                        // the event is consumed. Other rows, a missing home button or a key-up
                        // fall through to default handling.
                        if (recycleView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
                            View child = recycleView.getFocusedChild();
                            if (child != null) {
                                RecyclerView.ViewHolder viewHolder = recycleView.getChildViewHolder(child);
                                if (viewHolder != null && viewHolder.getAdapterPosition() == 0) {
                                    if (homeButton != null) {
                                        homeButton.requestFocus();
                                        return true;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        // The search is limited to the root's focused direct child, so left never
                        // moves focus out of it. Both key-down and key-up are consumed, and focus
                        // stays where it is when no view is found.
                        View nextView = FocusFinder.getInstance().findNextFocus(((ViewGroup) focusedView), focusedView.findFocus(), View.FOCUS_LEFT);
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (nextView != null) {
                                nextView.requestFocus();
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        // Works the same as left, but searches to the right within the focused
                        // child.
                        View nextView = FocusFinder.getInstance().findNextFocus(((ViewGroup) focusedView), focusedView.findFocus(), View.FOCUS_RIGHT);
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (nextView != null) {
                                nextView.requestFocus();
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
