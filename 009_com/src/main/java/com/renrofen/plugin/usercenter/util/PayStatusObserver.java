/*
 * Receives the pay-status response that UserInfoObserver requests after identifying a user, and
 * copies its boolean "response" into SensorData.isPay when errorCode is 0. The other callbacks
 * only log or do nothing, so a failed or nonzero response leaves isPay as it was.
 */
package com.renrofen.plugin.usercenter.util;

import android.util.Log;

import com.google.a.a.a.a.a.a_2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.host.libary.SensorData;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

@NBSInstrumented
class PayStatusObserver extends UserOfflineObserver<ResponseBody> {
    final SensorUserUtil sensorUtil;

    PayStatusObserver(SensorUserUtil sensorUtil) {
        this.sensorUtil = sensorUtil;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.e("SensorUserUtil", "onSubscribe: dev---getIsPayInfo---");
    }

    @Override
    public void onNext(ResponseBody value) {
        try {
            JSONObject responseObj = NBSJSONObjectInstrumentation.init(value.string());
            int code = responseObj.optInt("errorCode");
            Log.e("SensorUserUtil", "onNext: dev:-----code=" + code);
            // optInt gives 0 when errorCode is missing, so a body without that key is treated as
            // success.
            if (code == 0) {
                boolean isPay = false;
                // optBoolean yields false when "response" is absent or not a boolean, so such a
                // body sets isPay to false.
                isPay = responseObj.optBoolean("response");
                Log.e("SensorUserUtil", "onNext: dev:-----;isPay=" + isPay);
                SensorData.isPay = isPay;
            }
        } catch (Exception e) {
            a_2.a(e);
        }

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dealwithUserOffline(String message) {
        Log.e("SensorUserUtil", "dealwithUserOffline: dev---getIsPayInfo---message=" + message);
    }
}
