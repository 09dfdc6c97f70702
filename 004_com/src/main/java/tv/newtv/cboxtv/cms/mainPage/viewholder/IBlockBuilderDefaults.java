/*
 * Static fallback bodies: the ad handler reports not handled and the click-position setter does
 * nothing, whatever builder is passed.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.bean.AdBeanV2;

public final class IBlockBuilderDefaults {


    public static boolean processOpenCellAd(IBlockBuilder iBlockBuilder, AdBeanV2 ad, Object dataObject) {
        return false;
    }

    public static void setCurrentClickPosition(IBlockBuilder iBlockBuilder, int pos) {
        return;
    }

}
