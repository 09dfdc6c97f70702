/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.tencent.qqlivetv.tvnetwork.lifecycle.manager.ActivityLifeCycleManager;
import com.tencent.qqlivetv.tvnetwork.lifecycle.manager.FragmentLifeCycleManager;

public class AndroidLifeCycle {
    public static ActivityLifeCycleManager with(Activity activity) {
        return new ActivityLifeCycleManager(activity);
    }

    public static FragmentLifeCycleManager with(Fragment fragment) {
        return new FragmentLifeCycleManager(fragment);
    }
}
