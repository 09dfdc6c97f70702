/*
 * Forwards layout queries to a remote object fetched from Plugin under the key "resourceRemote"
 * and cast to ILayoutRemote. Each call fetches the remote afresh. Any failure, including a missing
 * plugin or a failed cast, is printed and replaced by a neutral result.
 */
package com.renrofen.plugin.special.invoker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.BasePlugin;
import com.renrofen.plugin.special.Plugin;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.ILayoutRemote;

public final class ResourceInvoker {

    public static void filterLayoutDatas(List<Page> layoutData) {
        try {
            ILayoutRemote remote = (ILayoutRemote) Plugin.getPlugin().getRemote("resourceRemote");
        } catch (BasePlugin.PluginNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static int getSubWidgetSizeById(String layoutCode) {
        try {
            ILayoutRemote remote = (ILayoutRemote) Plugin.getPlugin().getRemote("resourceRemote");
            // A missing plugin, a wrong remote type or a remote error all give 0, and callers
            // cannot tell that apart from a real size of zero.
            return remote.getSubWidgetSizeById(layoutCode);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    public static List<String> getWidgetLayoutList(String layoutCode) {
        List<String> result;
        try {
            ILayoutRemote remote = (ILayoutRemote) Plugin.getPlugin().getRemote("resourceRemote");
            result = remote.getWidgetLayoutList(layoutCode);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // On failure a fresh empty list is returned, so callers can iterate over it without a
            // null check in that case.
            result = new ArrayList<>();
        }
        return result;
    }

    public static int getLayoutResFileByViewType(int type) {
        int result;
        try {
            ILayoutRemote remote = (ILayoutRemote) Plugin.getPlugin().getRemote("resourceRemote");
            result = remote.getLayoutResFileByViewType(type);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // 0 is never a valid Android resource id, so callers can test for it to detect a
            // failed lookup.
            result = 0;
        }
        return result;
    }

    public static void unit() {
        try {
            ILayoutRemote remote = (ILayoutRemote) Plugin.getPlugin().getRemote("resourceRemote");
            remote.unit();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
