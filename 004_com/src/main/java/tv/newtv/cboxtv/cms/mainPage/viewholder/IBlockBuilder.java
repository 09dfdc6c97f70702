/*
 * Contract for a block builder that is generic in its holder type H. The adapter asks it for a
 * view type per page, creates holders for that type, and binds pages into them. Other callers
 * route cell and ad clicks, analytics uploads, the player UUID and page filtering through the same
 * object.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Page;
import com.renrofen.player.PlayerFlags;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;

public interface IBlockBuilder<H> {
    void destroy();

    H onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    H onCreateListViewHolder(@NonNull ViewGroup parent, int viewType);

    void build(Page page, H holder, int position, PageConfig pageConfig, boolean isVideoView);

    void showFirstLineTitle(boolean show);

    /**
     * The returned number is the viewType later passed to onCreateViewHolder or
     * onCreateListViewHolder.
     */
    int getItemViewType(int position, Page mItem);

    void setDataListener(IBlockDataListener listener);

    /**
     * Returns whether the ad click was handled.
     */
    boolean processOpenCellAd(AdBeanV2 ad);

    boolean processOpenCellAd(AdBeanV2 ad, Object dataObject);

    void processOpenCell(String areaCode, Object object);

    void uploadSensorClick(Object mitem, PlayerFlags mFlags);

    void uploadOnPosterClick(Object mitem, String type, String areaCode, Context context);

    void setUUID(String uuid);

    void filterItem(Page p);

    void setCurrentClickPosition(int pos);

    public AdapterBridge getAdapterBridge();
}
