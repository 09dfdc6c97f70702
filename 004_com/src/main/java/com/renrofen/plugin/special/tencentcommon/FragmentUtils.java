/*
 * Commits a single add or remove fragment transaction on the given FragmentManager, after checking
 * both arguments with the preconditions helper.
 */
package com.renrofen.plugin.special.tencentcommon;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrofen.gson.internal.$Gson$Preconditions;

public class FragmentUtils {

    public static void addFragment(@NonNull FragmentManager manager,
                                   @NonNull Fragment fragment, int container) {
        $Gson$Preconditions.checkNotNull(manager);
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(container, fragment);
        // commitAllowingStateLoss lets the commit run even after the host has saved its state. The
        // cost is that the change can be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void removeFragment(@NonNull FragmentManager manager,
                                      @NonNull Fragment fragment) {
        $Gson$Preconditions.checkNotNull(manager);
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = manager.beginTransaction();
        // Removal uses the same state-loss-tolerant commit as addFragment.
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }
}
