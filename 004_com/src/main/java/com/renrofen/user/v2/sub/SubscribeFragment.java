package com.renrofen.user.v2.sub;

import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅: the grid of the programs the user subscribed to (the concern table). It shares the
 * grid, delete dialog, empty state and focus handling of FollowRecordFragment; "remove all"
 * deletes every subscription the grid shows.
 */
public class SubscribeFragment extends FollowRecordFragment {

    /** The subscriptions the grid shows now; "remove all" deletes these. */
    private final List<UserCenterPageBean.Bean> shownBeans = new ArrayList<>();

    @Override
    protected void requestData(final ResultCallback<List<UserCenterPageBean.Bean>> listCallback) {
        UserCenterService.INSTANCE.getConcern(list -> {
            List<UserCenterPageBean.Bean> result = (List<UserCenterPageBean.Bean>) list;
            keepShown(result);
            listCallback.onResult(result);
        });
    }

    @Override
    public void refreshContent() {
        UserCenterService.INSTANCE.getConcern(list -> loadBeans((List<UserCenterPageBean.Bean>) list));
    }

    @Override
    protected void loadBeans(List<UserCenterPageBean.Bean> list) {
        keepShown(list);
        super.loadBeans(list);
    }

    private void keepShown(List<UserCenterPageBean.Bean> list) {
        shownBeans.clear();
        if (list != null) {
            shownBeans.addAll(list);
        }
    }

    @Override
    protected void removeItem(UserCenterPageBean.Bean bean) {
        UserCenterService.INSTANCE.deleteConcern(bean, new DeleteCallback());
    }

    @Override
    protected void removeAllItemsAbstract(UserCenterPageBean.Bean bean) {
        if (shownBeans.isEmpty()) {
            return;
        }
        UserCenterService.INSTANCE.deleteConcernList(new ArrayList<>(shownBeans), new DeleteCallback());
    }

    @Override
    public String getPageName() {
        return "我的订阅";
    }

    @Override
    protected String getPageTitle() {
        return "我的订阅";
    }

    @Override
    protected String getSensorPageName() {
        return "mySubscribePage";
    }

    @Override
    protected String getSyncType() {
        return "concern";
    }
}
