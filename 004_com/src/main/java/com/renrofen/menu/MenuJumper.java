/*
 * Sends navigation and focus broadcasts through LocalBroadcastManager and keeps two pieces of
 * static state. One is a token identifying the latest toLevel request; the other is the last list
 * position, used to drop repeated position broadcasts. toLevel and focusToMenuBar reset the
 * position to 0, which reopens blcckPosterFocusToPagePosition.
 */
package com.renrofen.menu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class MenuJumper {
    /**
     * Token from the latest toLevel call; receivers compare it against the id extra.
     */
    private static long mLastToLevelId;

    private static int mListPosition;

    public static synchronized boolean isCurrentId(long id) {
        return id == mLastToLevelId;
    }

    public synchronized static void toLevel(int level, Context context) {
        // nanoTime increases between calls, so each request gets a fresh token that isCurrentId
        // can match.
        mLastToLevelId = System.nanoTime();
        Intent intent = new Intent(MainAction.ACTION_NAV_TOP);
        intent.putExtra(MainAction.ACTION_PARAM_LEVEL, level);
        intent.putExtra(MainAction.ACTION_PARAM_ID, mLastToLevelId);
        // Resetting to 0 means the next nonzero focusToPagePosition is always broadcast.
        mListPosition = 0;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void toDefaultPage(Context context) {
        Intent intent = new Intent(MainAction.ACTION_NAV_DEFAULT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyId(int level, String id, Context context) {
        Intent intent = new Intent(MainAction.ACTION_NAV_ID);
        intent.putExtra(MainAction.ACTION_PARAM_LEVEL, level);
        intent.putExtra(MainAction.ACTION_NAV_ID, id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static synchronized void focusToMenuBar(Context context) {
        Intent intent = new Intent();
        mListPosition = 0;
        intent.setAction(MainAction.ACTION_LIST_POSITION_CHANGE);
        // Always sends position 0.
        intent.putExtra("position", mListPosition);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 不改变焦点，仅仅通知左侧导航，菜单栏发生变化了。
     */
    public static void blcckPosterFocusToPagePosition(int mListPosition, Context context) {
        // Sends only while the stored position is 0, and never updates it; the parameter hides the
        // field, so the field is qualified.
        if (MenuJumper.mListPosition != 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(MainAction.ACTION_LIST_POSITION_CHANGE);
        intent.putExtra("position", mListPosition);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void focusToPagePosition(int mListPosition, Context context) {
        // Drops a repeat: calling with 3 twice sends only the first broadcast.
        if (mListPosition == MenuJumper.mListPosition) {
            return;
        }
        Intent intent = new Intent();
        MenuJumper.mListPosition = mListPosition;
        intent.setAction(MainAction.ACTION_LIST_POSITION_CHANGE);
        intent.putExtra("position", mListPosition);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifySecondMenuHidden(boolean hidden, Context context) {
        Intent intent = new Intent();
        intent.setAction(MainAction.ACTION_FRAGMENT_NAV_CHANGE);
        // Receivers read the new state from the "hidden" extra.
        intent.putExtra("hidden", hidden);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
