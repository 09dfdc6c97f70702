/*
 * Shows a watch-history grid by supplying the history base class with its data source, adapter and
 * layout. Data comes from queryJMJHistory with the caller's tag. The adapter is built with "0",
 * the grid has 5 columns, and sync is keyed by "history".
 */
package com.renrofen.user.v2.sub;

import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.user.HistoryAdapter;
import com.renrofen.user.v2.sub.base.AbstractHistoryFragment;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.usercenter.UserCenterService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class HistoryFragment extends AbstractHistoryFragment {

    @Override
    public void requestHistoryData(String tag, @NotNull Function1<? super List<? extends UserCenterPageBean.Bean>, Unit> resultCallback) {
        // The tag is passed through unchanged, and the service's callback receives the result list
        // directly.
        UserCenterService.INSTANCE.queryJMJHistory(tag, resultCallback);
    }

    @NotNull
    @Override
    public HistoryAdapter createAdapter(CollectRecycleView recycleView) {
        return new HistoryAdapter(this, recycleView, "0");
    }

    @Override
    protected String getSyncType() {
        return "history";
    }

    @Override
    public int getSpanCount() {
        return 5;
    }
}
