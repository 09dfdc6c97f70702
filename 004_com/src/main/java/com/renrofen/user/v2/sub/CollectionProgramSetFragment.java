package com.renrofen.user.v2.sub;

import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.usercenter.UserCenterService;

import java.util.List;

/**
 * 我的收藏: the grid of the user's collected programs. It shares the grid, delete dialog, empty
 * state and focus handling of FollowRecordFragment and differs only in the records it loads and
 * deletes (the collection table).
 */
public class CollectionProgramSetFragment extends FollowRecordFragment {

    @Override
    protected void requestData(final ResultCallback<List<UserCenterPageBean.Bean>> listCallback) {
        UserCenterService.INSTANCE.getCollection(list -> listCallback.onResult((List<UserCenterPageBean.Bean>) list));
    }

    @Override
    public void refreshContent() {
        UserCenterService.INSTANCE.getCollection(list -> loadBeans((List<UserCenterPageBean.Bean>) list));
    }

    @Override
    protected void removeItem(UserCenterPageBean.Bean bean) {
        UserCenterService.INSTANCE.deleteCollection(bean, new DeleteCallback());
    }

    @Override
    protected void removeAllItemsAbstract(UserCenterPageBean.Bean bean) {
        UserCenterService.INSTANCE.clearCollection(new DeleteCallback());
    }

    @Override
    public String getPageName() {
        return "我的收藏";
    }

    @Override
    protected String getPageTitle() {
        return "我的收藏";
    }

    @Override
    protected String getSensorPageName() {
        return "myCollectPage";
    }

    @Override
    protected String getSyncType() {
        return "collection";
    }
}
