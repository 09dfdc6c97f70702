package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.cms.bean.Page;

/**
 * Given to a block builder (IBlockBuilder.setDataListener) by the page adapter, so that a block
 * can be taken out of the page list (UniversalAdapterV2 removes it and notifies the removal).
 */
public interface IBlockDataListener {
    void removeData(Page page);
}
