/*
 * Broadcast receiver that turns connectivity broadcasts into connected or disconnected callbacks
 * on the PlayerManager it was built with. For the system connectivity-change action it queries the
 * active network to decide which callback to fire. Two custom actions signal connect and
 * disconnect directly, and any other action is ignored.
 */
package dradelor.sdk.support.player.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerManager;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Custom action names; broadcasting either one triggers the matching PlayerManager callback
     * without checking the real network state.
     */
    public static final String NETWORK_CONNECT_ACTION = "tv.huan.channelzero.conn.NETWORK_CONNECT";
    public static final String NETWORK_DISCONNECT_ACTION = "tv.huan.channelzero.conn.NETWORK_DISCONNECT";

    private static final String tag = NetworkReceiver.class.getSimpleName();

    private PlayerManager playerManager;

    /**
     * The manager is kept for the receiver's lifetime and must be non-null when a broadcast
     * arrives, since onReceive calls it without a check.
     */
    public NetworkReceiver(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(tag, this + "#-------CONNECTIVITY_ACTION-------->>>>>");
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network at all and a network that exists but is not yet connected both
            // count as disconnected.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // 网络连接
                playerManager.onNetworkConnected();
            } else {
                // 网络断开
                playerManager.onNetworkDisconnected();
            }
        } else if (NETWORK_CONNECT_ACTION.equals(action)) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(tag, this + "#-------NETWORK_CONNECT_ACTION-------->>>>>");
            }
            // 网络连接
            playerManager.onNetworkConnected();
        } else if (NETWORK_DISCONNECT_ACTION.equals(action)) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(tag, this + "#-------NETWORK_DISCONNECT_ACTION-------->>>>>");
            }
            // 网络断开
            playerManager.onNetworkDisconnected();
        }
    }

}
