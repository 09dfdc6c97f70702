/*
 * Contract for a custom poster view that receives a block builder, a CMS page with its poster
 * item, an optional menu style that may be null, and untyped data.
 */
package tv.newtv.cboxtv;

import android.support.annotation.Nullable;

import com.renrofen.cms.bean.Page;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;

public interface ICustomPoster {
    void setBlockBuilder(IBlockBuilder builder);
    void setPage(Page page, UniversalViewHolderV2.PosterItem posterItem);
    void setMenuStyle(@Nullable PageConfig style);
    void setData(Object data);
}
