/* Stand-in for the GlideApp that Glide's annotation processor generates for publib's GlideConfigModule
 * (generated code, in no registry): with(context) is the application's GlideRequests, whose requests
 * run while the application lives (as Glide's application request manager), get(context) is Glide. */
package com.renrofen.plugin.publib;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

public final class GlideApp {

    private static GlideRequests requests;

    private GlideApp() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static synchronized GlideRequests with(Context context) {
        if (requests == null) {
            Context app = context.getApplicationContext();
            requests = new GlideRequests(Glide.get(app), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }

                @Override
                public void removeListener(LifecycleListener listener) {
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            }, app);
        }
        return requests;
    }
}
