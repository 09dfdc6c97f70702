/*
 * Creates the recycler adapter for a list of CMS pages; build returns a UniversalAdapterV2 made
 * from the given context, pages, lifecycle store holder, page config and bridge.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Page;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;

public final class AdapterFactory {

    private static final boolean useV2 = true;

    public static RecyclerView.Adapter build(Context context, List<Page> pages, LifecycleStoreHolder storeHolder, PageConfig config,
                                      AdapterBridge bridge) {
        return new UniversalAdapterV2(context, pages, storeHolder, config, bridge);
    }

}
