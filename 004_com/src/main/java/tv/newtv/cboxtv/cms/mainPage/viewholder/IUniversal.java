/*
 * Contract for a container that takes a list of pages, follows visibility, title and margin
 * settings and player UUIDs, and reports its first view id.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.cms.bean.Page;

import java.util.List;

public interface IUniversal{
    public void update(List<Page> pageList);
    void destroy();
    void setUserVisibleHint(boolean isVisbleToUser);
    void showFirstLineTitle(boolean show);
    void setLastItemBottomMargin(int margin);
    void setUUID(String uuid);
    void setPlayerUUID(String uuid);
    public String getFirstViewId();
}
