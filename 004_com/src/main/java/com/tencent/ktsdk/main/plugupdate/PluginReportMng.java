/*
 * Gathers plugin load outcomes that DynamicLoadDex queues, then either saves them or sends them.
 * saveReportList writes the queue as a JSON array under the preference key last_report_msg.
 * reportException runs on a background thread: it first resends any saved array and clears the
 * key, then sends and drops the in-memory queue. Adding, saving and sending all hold the instance
 * lock, so they do not interleave.
 */
package com.tencent.ktsdk.main.plugupdate;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class PluginReportMng {
    private static final String TAG = "PluginReportMng";
    private static PluginReportMng mInstance = null;
    /**
     * Created by the first addToReportList call. reportLoadList sets it back to null after
     * sending.
     */
    public List<PluginReportInfo> mReportInfos = null; // 上报的信息

    private PluginReportMng() {
    }

    public static synchronized PluginReportMng getInstance() {
        if (mInstance == null) {
            mInstance = new PluginReportMng();
        }
        return mInstance;
    }

    public List<PluginReportInfo> getReportList() {
        return mReportInfos;
    }

    /**
     * Appends one entry; a null pluginInfo is allowed and just leaves out the name and version
     * fields.
     */
    public synchronized void addToReportList(int code, PluginInfo pluginInfo, String msg) {
        if (mReportInfos == null) {
            mReportInfos = new ArrayList<PluginReportInfo>();
        }
        PluginReportInfo reportInfo = new PluginReportInfo(code, pluginInfo, msg);
        mReportInfos.add(reportInfo);
    }

    /**
     * Each entry becomes an object with code and msg, plus plugin_name and version when it has a
     * PluginInfo. Any list saved earlier under last_report_msg is overwritten. The queue is
     * cleared whether or not serialization throws.
     */
    public synchronized void saveReportList() {
        if (mReportInfos != null && !mReportInfos.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mReportInfos.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", mReportInfos.get(i).getCode());
                    jsonObject.put("msg", mReportInfos.get(i).getMessage());
                    if (mReportInfos.get(i).getPluginInfo() != null) {
                        PluginInfo info = mReportInfos.get(i).getPluginInfo();
                        jsonObject.put("plugin_name", info.getPluginName());
                        jsonObject.put("version", info.getPluginVersion());
                    }
                    jsonArray.put(jsonObject);
                    // 保存到本地
                    PluginUtils.saveString(UniSDKShell.getContext(), "last_report_msg",
                            NBSJSONArrayInstrumentation.toString(jsonArray));
                }
            } catch (Exception e) {
            }
            mReportInfos.clear();
        }
    }

    /**
     * Sends each queued entry through PluginUtils.report with its own code, PluginInfo and
     * message, then clears and nulls the list. It is only called inside reportException's
     * synchronized block.
     */
    private void reportLoadList() {
        if (mReportInfos != null && !mReportInfos.isEmpty()) {
            PluginInfo pluginInfo = null;
            for (int i = 0; i < mReportInfos.size(); i++) {
                pluginInfo = mReportInfos.get(i).getPluginInfo();
                PluginUtils.report(mReportInfos.get(i).getCode(), pluginInfo, mReportInfos.get(i).getMessage());
                Log.i(TAG, "reportLoadList report code = " + mReportInfos.get(i).getCode() + " pluginname= "
                        + (pluginInfo != null ? pluginInfo.getPluginName() : null)
                        + " version = " + (pluginInfo != null ? pluginInfo.getPluginVersion() : null)
                        + " msg = " + mReportInfos.get(i).getMessage());
            }
            mReportInfos.clear();
            mReportInfos = null;
        }
    }

    /**
     * Locks on the instance inside the background task, so it waits for any add or save in
     * progress.
     */
    public void reportException() {
        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PluginReportMng.this) {
                    try {
                        String msg = PluginUtils.getString(UniSDKShell.getContext(), "last_report_msg", null);
                        if (!TextUtils.isEmpty(msg)) {
                            // 获取缓存里面的数据，并且发送到服务器，服务器收到后，直接清空掉缓存的值
                            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(msg);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    int code = jsonObject.optInt("code");
                                    String message = jsonObject.optString("msg");
                                    String name = jsonObject.optString("plugin_name");
                                    int version = jsonObject.optInt("version");
                                    // Rebuilds a minimal PluginInfo carrying only name and
                                    // version. Missing JSON fields default to 0 or an empty string
                                    // through the opt getters.
                                    PluginInfo pluginInfo = new PluginInfo();
                                    pluginInfo.setPluginName(name);
                                    pluginInfo.setPluginVersion(version);
                                    PluginUtils.report(code, pluginInfo, message);
                                }
                            }
                            Log.i(TAG, "report local error = " + msg);
                            // 上报完成后，需要把缓存里面的值清空掉
                            PluginUtils.saveString(UniSDKShell.getContext(), "last_report_msg", null);
                        }
                        // 上报插件的安装情况
                        reportLoadList();
                    } catch (Exception e) {
                        Log.e(TAG, "report local parse error!");
                    }
                }
            }
        });
    }
}
