/*
 * Shows a second history grid by supplying the history base class with its data source, adapter
 * and layout. Data comes from queryPGHistory, which ignores the tag. The adapter is built with "1"
 * and the grid has 4 columns. getSyncType is not overridden, so the base class value applies.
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

public class HistoryPGFragment extends AbstractHistoryFragment {

    @Override
    public void requestHistoryData(String tag, @NotNull Function1<? super List<? extends UserCenterPageBean.Bean>, Unit> resultCallback) {
        UserCenterService.INSTANCE.queryPGHistory(resultCallback);
    }

    @NotNull
    @Override
    public HistoryAdapter createAdapter(CollectRecycleView recycleView) {
        return new HistoryAdapter(this, recycleView, "1");
    }

    @Override
    public int getSpanCount() {
        return 4;
    }
}
