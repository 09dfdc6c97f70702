/*
 * Gives AbstractHistoryFragment its history source and adapter: loadHistory passes the type and
 * the callback to queryJMJHistory, createAdapter builds a HistoryAdapter from this fragment, the
 * list view and "0", and the grid uses five columns.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.user.HistoryAdapter;
import com.renrofen.plugin.usercenter.v2.sub.base.AbstractHistoryFragment;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.usercenter.UserCenterService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class HistoryFragment extends AbstractHistoryFragment {

    @Override
    public void loadHistory(String type, @NotNull Function1<? super List<? extends UserCenterPageBean.Bean>, Unit> function) {
        UserCenterService.INSTANCE.queryJMJHistory(type, function);
    }

    @NotNull
    @Override
    public HistoryAdapter createAdapter(CollectRecycleView recyclerView) {
        return new HistoryAdapter(HistoryFragment.this, recyclerView, "0");
    }

    @Override
    public int getSpanCount() {
        return 5;
    }

}
