package com.renrofen.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;

import java.util.HashMap;
import java.util.Map;

import tv.newtv.cboxtv.util.JumpScreenUtils;

/**
 * The app's side of the push SDK's broadcasts (sent to this component by name): a jump of a
 * message, a task or a message's web page ("com.renrofen.data.jump") carries its target as
 * JUMPINFO, "actionType=...&contentType=...&id=...", which goes to the router.
 */
public class PushManagerBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "PushManagerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.renrofen.data.jump".equals(intent.getAction())) {
            return;
        }
        String info = intent.getStringExtra("JUMPINFO");
        TvLogHelper.debug(TAG, "JUMPINFO: " + info);
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Map<String, Object> link = new HashMap<>();
        for (String pair : info.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                link.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
            }
        }
        JumpScreenUtils.jump(link);
    }
}
