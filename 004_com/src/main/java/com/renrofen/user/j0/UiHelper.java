/*
 * Small UI helpers. One adds a fragment to a container in a single committed transaction, and one
 * starts another app's launcher activity through an explicit component after checking that it
 * resolves.
 */
package com.renrofen.user.j0;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrofen.log.TvLogHelper;

import java.util.List;

public class UiHelper {

    /**
     * Adds the fragment without a back-stack entry, so pressing back does not remove it.
     */
    public static void addFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment, int containerId ) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerId, fragment);
        // commit() runs the transaction asynchronously and throws if the host has already saved
        // its state.
        transaction.commit();
    }

    public static void openPage(Context context, Bundle bundle) {
    }

    /**
     * Builds an explicit launcher intent that carries the optional extras. It starts the activity
     * and returns true only when the package manager resolves that intent; otherwise it logs the
     * package name and returns false.
     */
    private static boolean launchPackage(Context context, String pkgName, String className, Bundle bundle) {
        ComponentName componentName = new ComponentName(pkgName, className);
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(componentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        boolean installed = false;
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Resolving first keeps startActivity from throwing when the target package or class is
        // not installed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            installed = true;
            context.startActivity(intent);// 启动一个ComponentName
        } else {
            TvLogHelper.info("HomePageFragment", "pkg is no find: " + pkgName);
        }
        return installed;
    }
}
