/* Stand-in for the Tencent AMS dynamic ad engine (not served by any registry): a plain stand-in that never creates an engine or ad view. */
package com.tencent.ams.dsdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class DKEngine {

    public interface OnViewCreateListener {
        void onViewCreateStart();

        void onViewInitializeError(int errorCode);

        void onViewInitialized();

        void onViewLoadComplete();

        boolean onInterceptViewCreate(View view, int errorCode, Runnable viewCreateTask);

        void onViewCreate(View view, int errorCode);
    }

    public static class CreateViewInfo {
        public Context context;
        public ViewGroup container;
        public Map<String, String> params;
        public OnViewCreateListener onViewCreateListener;
        public long createTimeOut;
    }
}
