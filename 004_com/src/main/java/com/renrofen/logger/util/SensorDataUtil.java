/*
 * Static helpers that build tracking payloads from the shared LoggerMap and pass them to the
 * matching LoggerManager event method. Each helper wraps its work in a try/catch that prints and
 * swallows exceptions, so a failed build or send never reaches the caller. Content clicks are
 * deferred by 1500 ms on the main looper. Every other helper builds and sends at once on the
 * calling thread.
 */
package com.renrofen.logger.util;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;

import org.json.JSONObject;

public class SensorDataUtil {
    public static void uploadButtonClick(final String contentId, final
    String title, final String buttonName, final String contentType) {
        // Logged at error level, so the button name shows up even where debug logging is filtered.
        Log.e("SensorDataUtil", "sensorButtonClick: buttonName=" + buttonName);
        try {
            JSONObject jsonObject = LoggerMap.get().buildButtonClick(contentId, title);
            jsonObject.put("buttonName", buttonName);
            jsonObject.put("contentType", contentType);
            // recommendPosition is read from LoggerMap's stored values at call time rather than
            // passed in.
            jsonObject.put("recommendPosition", LoggerMap.get().get("recommendPosition"));
            LoggerManager.get().buttonClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadContentClick(final String... args) {
        try {
            // Because of the 1500 ms delay, the payload is built from LoggerMap state as it is
            // when the runnable runs, not when this method is called; this catch covers only the
            // posting, not exceptions thrown later inside run.
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = LoggerMap.get().buildContentClick(args);
                    LoggerManager.get().contentClick(jsonObject);
                }
            }, 1500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadItemClick(final String... args) {
        try {
            JSONObject jsonObject = LoggerMap.get().buildItemClick(args);
            LoggerManager.get().itemClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadItemShow(final String... args) {
        try {
            JSONObject jsonObject = LoggerMap.get().buildItemShow(args);
            LoggerManager.get().itemShow(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail-page variants use their own builders but report through the same itemClick and
     * itemShow events, so they get the same integer conversion of module_sort and weight.
     */
    public static void uploadDetailItemClick(final String... args) {
        try {
            JSONObject jsonObject = LoggerMap.get().buildDetailItemClick(args);
            LoggerManager.get().itemClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadDetailItemShow(final String... args) {
        try {
            JSONObject jsonObject = LoggerMap.get().buildDetailItemShow(args);
            LoggerManager.get().itemShow(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
