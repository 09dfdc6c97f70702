/*
 * Turns Intents into pipe-delimited log lines and sends them over HTTP. onReceive picks a builder
 * by action. Message and page-view lines go through sendLog, which posts a String[]{path, log} to
 * a lazily created Handler whose callback joins the base URL chosen by msg.what, the path and the
 * URL-encoded line, then hands the result to sendReport for a GET on HandleBean.pools. Error and
 * debug lines skip the Handler: their URL is built from errorLogURL and an Intent extra is POSTed,
 * error data on HandleBean.pools and debug data through the static queue and pools. The base URLs
 * start empty until their setters run.
 */
package com.renrofen.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.data.http.ReportService;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.push.utils.HttpUtil;

import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance keeps its own base URLs and Handler, while pools and queue are static and shared
 * by every instance.
 */
public class HooReport {

    private static final String TAG = "HooReport";
    private static String REFER_CHANNEL_ID = "null";
    private static String CURRENT_CHANNEL_ID = "null";

    private ReportService reportService;
    private ReportService reportMsgService;
    /**
     * Base URLs per report kind: viewLogURL is used for msg.what 2, msgLogURL for 1, and
     * errorLogURL for error and debug logs. Each starts as "", so a request built before its
     * setter runs has a URL made only of the path part.
     */
    private String viewLogURL = "";
    private String msgLogURL = "";
    private String errorLogURL = "";

    /**
     * Single-thread executor used only by sendDebugLog, so debug POSTs run one at a time in the
     * order their tasks were submitted.
     */
    public static ExecutorService pools = Executors.newFixedThreadPool(1);
    /**
     * Extra keys read by joinLog, in output order. Splitting on the regex "\\|" gives 14 keys.
     */
    static String[] logKey = "LOG_VERSION|LOG_TIME|END_DEVICE_ID|END_APP_KEY|END_CHANNEL_ID|PAGE_SCENE|RESOURCE_TYPE|OPERATOR_RESOURCE_ID|OPERATOR_SUB_RESOURCE_ID|CITY_CODE|STATUS|IF_PUSH|SDK_VERSION|APP_VERSION".split("\\|");

    /**
     * Builds page-view lines by appending each logKey value followed by "|", passing "" as the
     * default, so a line always has 14 separators including a trailing one. For example, if only
     * LOG_VERSION is "2" and the other keys come back as "", the line is "2" followed by 14 pipes.
     */
    private String joinLog(Intent intent) {
        StringBuilder Str = new StringBuilder();
        for (String key : logKey) {
            Log.d(TAG, key);
            Str.append(IntentExtraUtil.getString(intent, key, "")).append("|");
        }
        return Str.toString();
    }

    /**
     * Builds the 11-field header shared by the error and debug branches of onReceive. Unlike
     * joinLog it has no trailing separator and uses the two-argument getString, so a null result
     * is appended as the text "null".
     */
    private StringBuilder jointErrorLog(Intent intent) {

        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String PAGE_SCENE = IntentExtraUtil.getString(intent, "PAGE_SCENE");
        String OPERATOR_RESOURCE_ID = IntentExtraUtil.getString(intent, "OPERATOR_RESOURCE_ID");
        String OPERATOR_SUB_RESOURCE_ID = IntentExtraUtil.getString(intent, "OPERATOR_SUB_RESOURCE_ID");

        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");


        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION)
                .append("|")
                .append(LOG_TIME)
                .append("|")
                .append(SDK_VERSION)
                .append("|")
                .append(END_DEVICE_ID)
                .append("|")
                .append(END_USER_ID)
                .append("|")
                .append(END_OPERATOR_CODE)
                .append("|")
                .append(PAGE_SCENE)
                .append("|")
                .append(OPERATOR_RESOURCE_ID)
                .append("|")
                .append(OPERATOR_SUB_RESOURCE_ID)
                .append("|")
                .append(END_APP_KEY)
                .append("|")
                .append(END_CHANNEL_ID);
        Log.d(TAG, "MessageOpen = \n" + sb.toString());
        return sb;
    }

    /**
     * Builds a 10-field MAC scan line: the common header fields, then END_MAC and MAC_GROUP, then
     * END_APP_KEY and END_CHANNEL_ID, with no trailing separator.
     */
    private StringBuilder jointMacScanLog(Intent intent) {

        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_MAC = IntentExtraUtil.getString(intent, "END_MAC");
        String MAC_GROUP = IntentExtraUtil.getString(intent, "MAC_GROUP");

        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");


        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION)
                .append("|")
                .append(LOG_TIME)
                .append("|")
                .append(SDK_VERSION)
                .append("|")
                .append(END_DEVICE_ID)
                .append("|")
                .append(END_USER_ID)
                .append("|")
                .append(END_OPERATOR_CODE)
                .append("|")
                .append(END_MAC)
                .append("|")
                .append(MAC_GROUP)
                .append("|")
                .append(END_APP_KEY)
                .append("|")
                .append(END_CHANNEL_ID);
        Log.d(TAG, "MacScanLog = \n" + sb.toString());
        return sb;
    }

    /**
     * Builds the 13-field message-arrive line. MESSAGE_ID is written before BIZ_TYPE even though
     * it is read after it. The show, open and close builders reuse this layout and add their
     * fields after RESOURCE_ID.
     */
    private StringBuilder jointMessageArriveParameters(Intent intent) {

        /*日志版本*/
        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");

        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");

        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");

        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");

        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION)
                .append("|")
                .append(LOG_TIME)
                .append("|")
                .append(SDK_VERSION)
                .append("|")
                .append(SEND_USER_ID)
                .append("|")
                .append(END_DEVICE_ID)
                .append("|")
                .append(END_USER_ID)
                .append("|")
                .append(END_OPERATOR_CODE)
                .append("|")
                .append(END_APP_ID)
                .append("|")
                .append(MESSAGE_ID)
                .append("|")
                .append(BIZ_TYPE)
                .append("|")
                .append(RESOURCE_ID)
                .append("|")
                .append(END_APP_KEY)
                .append("|")
                .append(END_CHANNEL_ID);
        Log.d(TAG, "MessageArrive = \n" + sb.toString());
        return sb;
    }

    /**
     * Builds a 14-field line: the arrive layout with SHOW_STAUTS inserted after RESOURCE_ID. The
     * extra is read under the key SHOW_STAUTS exactly as spelled, so senders must use that key.
     */
    private StringBuilder jointMessageShow(Intent intent) {
        /*日志版本*/
        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");

        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");

        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");
        /*消息展示状态*/
        String SHOW_STAUTS = IntentExtraUtil.getString(intent, "SHOW_STAUTS");
        /*消息展示方式*/
        String SHOW_TYPE = IntentExtraUtil.getString(intent, "SHOW_TYPE");

        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");


        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION)
                .append("|")
                .append(LOG_TIME)
                .append("|")
                .append(SDK_VERSION)
                .append("|")
                .append(SEND_USER_ID)
                .append("|")
                .append(END_DEVICE_ID)
                .append("|")
                .append(END_USER_ID)
                .append("|")
                .append(END_OPERATOR_CODE)
                .append("|")
                .append(END_APP_ID)
                .append("|")
                .append(MESSAGE_ID)
                .append("|")
                .append(BIZ_TYPE)
                .append("|")
                .append(RESOURCE_ID)
                .append("|")
                .append(SHOW_STAUTS)
                .append("|")
                .append(END_APP_KEY)
                .append("|")
                .append(END_CHANNEL_ID);
        Log.d(TAG, "MessageShow = \n" + sb.toString());
        return sb;
    }


    /**
     * Builds a 15-field line: the arrive layout with OPEN_WAY and then SOURCE inserted after
     * RESOURCE_ID.
     */
    private StringBuilder jointMessageOpen(Intent intent) {
        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");
        /*消息打开方式*/
        String OPEN_WAY = IntentExtraUtil.getString(intent, "OPEN_WAY");

        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");
        Log.d(TAG, "OPEN_WAY" + OPEN_WAY);

        String SOURCE = IntentExtraUtil.getString(intent, "SOURCE");

        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION)
                .append("|")
                .append(LOG_TIME)
                .append("|")
                .append(SDK_VERSION)
                .append("|")
                .append(SEND_USER_ID)
                .append("|")
                .append(END_DEVICE_ID)
                .append("|")
                .append(END_USER_ID)
                .append("|")
                .append(END_OPERATOR_CODE)
                .append("|")
                .append(END_APP_ID)
                .append("|")
                .append(MESSAGE_ID)
                .append("|")
                .append(BIZ_TYPE)
                .append("|")
                .append(RESOURCE_ID)
                .append("|")
                .append(OPEN_WAY)
                .append("|")
                .append(SOURCE)
                .append("|")
                .append(END_APP_KEY)
                .append("|")
                .append(END_CHANNEL_ID);
        Log.d(TAG, "MessageOpen = \n" + sb.toString());
        return sb;
    }

    /**
     * Builds a 14-field line. It keeps the arrive layout but puts TYPE in the fourth slot, where
     * the other message lines carry SEND_USER_ID, and adds SOURCE after RESOURCE_ID.
     */
    private StringBuilder jointMessageClose(Intent intent) {
        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");
        /*消息打开方式*/
        String OPEN_WAY = IntentExtraUtil.getString(intent, "OPEN_WAY");

        // TYPE is read straight from the Intent rather than through IntentExtraUtil.
        // String.valueOf turns a missing extra into the text "null".
        String TYPE = String.valueOf(intent.getStringExtra("TYPE"));


        String SOURCE = IntentExtraUtil.getString(intent, "SOURCE");

        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");

        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION)
                .append("|")
                .append(LOG_TIME)
                .append("|")
                .append(SDK_VERSION)
                .append("|")
                .append(TYPE)
                .append("|")
                .append(END_DEVICE_ID)
                .append("|")
                .append(END_USER_ID)
                .append("|")
                .append(END_OPERATOR_CODE)
                .append("|")
                .append(END_APP_ID)
                .append("|")
                .append(MESSAGE_ID)
                .append("|")
                .append(BIZ_TYPE)
                .append("|")
                .append(RESOURCE_ID)
                .append("|")
                .append(SOURCE)
                .append("|")
                .append(END_APP_KEY)
                .append("|")
                .append(END_CHANNEL_ID);
        Log.d(TAG, "MessageClose = \n" + sb.toString());
        return sb;
    }


    /**
     * Created on the first sendLog call and reused afterwards. Its messages are delivered to
     * mCallBack.
     */
    Handler mHandler;

    /**
     * Static, capacity 100 and shared by all instances. Each sendDebugLog call puts one entry and
     * schedules one take, so the queue holds only payloads whose tasks have not run yet. Once 100
     * are waiting, put blocks the calling thread until a task takes one.
     */
    static BlockingQueue<String> queue = new ArrayBlockingQueue<String>(100);

    /**
     * Enqueues "TV:" + query (a null query becomes "TV:null") and submits a task that takes the
     * head entry and POSTs it to url. With calls made from one thread, the single pool thread and
     * the FIFO queue make the n-th task post the n-th payload, so each URL gets its own query.
     */
    private void sendDebugLog(final String url, final String query) {
        try {
            // If the thread is interrupted while put is waiting for space, the outer catch logs it
            // and no task is scheduled for this call.
            queue.put("TV:" + query);
            pools.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // take runs on the pool thread. Because one entry is added before each
                        // task is submitted, it normally returns at once; an interrupt is logged
                        // and nothing is posted.
                        HttpUtil.post(url, queue.take());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * POSTs query to url on HandleBean.pools without queueing. Exceptions thrown while submitting
     * are logged here, but failures inside HttpUtil.post happen later on the pool thread and are
     * not caught by this block.
     */
    private void sendErrorData(String url, final String query) {
        try {
            HandleBean.pools.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.post(url, query);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * what selects the base URL in mCallBack: 1 for message logs, 2 for page views. urlPath and
     * joinLog travel in msg.obj as a two-element array, index 0 holding the path and index 1 the
     * log line.
     */
    private void sendLog(int what, String urlPath, String joinLog) {
        if (mHandler == null) {
            mHandler = SystemUtil.getNewHandlerInOtherThread("sendLog-Threand", mCallBack);
            Log.d(TAG, "sendLog");
        }
        Log.d(TAG, "sendLog");
        // The message is obtained from this Handler, so sendMessage delivers it to mCallBack on
        // the handler's thread rather than the caller's.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = new String[]{urlPath, joinLog};
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the handler thread. For example, what=2, viewLogURL "base" and obj
     * {"report/bind/page_view_vod","a|b"} give "base/report/bind/page_view_vod?log=a%7Cb", since
     * URLEncoder encodes "|" as %7C. Any other what leaves baseUrl "", so the URL starts with "/".
     */
    private Handler.Callback mCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String[] obj = (String[]) msg.obj;
            String baseUrl = "";
            switch (msg.what) {
                case 1:
                    baseUrl = msgLogURL;
                    break;
                case 2:
                    baseUrl = viewLogURL;
                    break;
            }
            try {
                // A "/" is always inserted between base and path, so a base URL that already ends
                // in "/" produces "//". errorLogURL follows the opposite convention.
                String requrl = baseUrl + "" + "/" + obj[0] + "?log="
                        + URLEncoder.encode(obj[1], "UTF-8");
                // sendReport only submits the GET, so this catch sees encoding and submission
                // failures, not HTTP failures.
                sendReport(requrl);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    };


    /**
     * Runs HttpUtil.get on HandleBean.pools so the handler thread is freed at once. The whole log
     * line is already in requrl's query string.
     */
    private void sendReport(final String requrl) {
        Log.d(TAG, "====sendReport==" + requrl);
        try {
            HandleBean.pools.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.get(requrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e);
        }


    }

    /**
     * Dispatches on the action string; unknown actions are ignored. The arrive action uses the
     * "com.renrofen.action" prefix, unlike the other message actions under "com.renrofen.data".
     */
    public void onReceive(Context context, Intent intent) {
        // Each comparison calls equals on a literal, so a null action matches nothing and falls
        // through every branch.
        String action = intent.getAction();
        Log.d(TAG, "action = " + action);
        // The message branches all pass what=1, so their URLs hang off msgLogURL.
        if ("com.renrofen.action.message_arrive".equals(action)) {
            Log.d(TAG, "MESSAGE_ARRIVE = " + action);
            StringBuilder sb = jointMessageArriveParameters(intent);
            sendLog(1, "message_arrive", sb.toString());
        } else if ("com.renrofen.data.message_pop".equals(action)) {
            StringBuilder sb = jointMessageShow(intent);
            sendLog(1, "message_show", sb.toString());
        } else if ("com.renrofen.data.message_open".equals(action)) {
            Log.d(TAG, "MESSAGE_OPEN = " + action);
            StringBuilder sb = jointMessageOpen(intent);
            sendLog(1, "message_open", sb.toString());
        } else if ("com.renrofen.data.message_close".equals(action)) {
            StringBuilder sb = jointMessageClose(intent);
            Log.d(TAG, "MESSAGE_close = " + action);
            sendLog(1, "message_close", sb.toString());

        } else if ("inside.com.renrofen.data.epglog".equals(action)) {
            // The page-view branches share joinLog's 14-key format and differ only in the path
            // under viewLogURL.
            sendLog(2, "report/bind/page_view_epg", joinLog(intent));
        } else if ("inside.com.renrofen.data.livelog".equals(action)) {
            sendLog(2, "report/bind/page_view_channel", joinLog(intent));
        } else if ("inside.com.renrofen.data.vodlog".equals(action)) {
            sendLog(2, "report/bind/page_view_vod", joinLog(intent));
        } else if ("inside.com.renrofen.data.reviewlog".equals(action)) {
            sendLog(2, "report/bind/page_view_tvod", joinLog(intent));
        } else if ("inside.com.renrofen.data.stlog".equals(action)) {
            sendLog(2, "report/bind/page_view_st", joinLog(intent));
        } else if ("com.renrofen.data.errorlog".equals(action)) {
            try {
                StringBuilder clinetLog = jointErrorLog(intent);
                // errorLogURL is joined directly to "error_log/" with no separator, so it must end
                // with "/" itself. The header line goes in the query string, while the
                // ERROR_LOG_DATA extra becomes the POST body.
                String requrl = errorLogURL + "error_log/"
                        + "?log=" + URLEncoder.encode(clinetLog.toString(), "UTF-8");
                String query = intent.getStringExtra("ERROR_LOG_DATA");
                sendErrorData(requrl, query);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
        /**
         * 调试日志
         */
        else if ("com.renrofen.data.debuglog".equals(action)) {
            try {
                StringBuilder clinetLog = jointErrorLog(intent);
                // Uses the same URL scheme as the error branch with "debug_log/". The
                // DEBUG_LOG_DATA body goes through the queued single-thread path instead of
                // HandleBean.pools.
                String requrl = errorLogURL + "debug_log/"
                        + "?log=" + URLEncoder.encode(clinetLog.toString(), "UTF-8");
                String query = intent.getStringExtra("DEBUG_LOG_DATA");
                sendDebugLog(requrl, query);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

    }


    /**
     * viewLogURL and msgLogURL are read only when mCallBack handles a message, so a new value also
     * applies to reports already posted to the Handler but not yet handled.
     */
    public void setViewLogURL(String viewLogURL) {
        this.viewLogURL = viewLogURL;
    }

    public void setMsgLogURL(String msgLogURL) {
        this.msgLogURL = msgLogURL;
    }

    /**
     * errorLogURL is read inside onReceive at the moment an error or debug Intent arrives, so only
     * later Intents see a new value.
     */
    public void setErrorLogURL(String errorLogURL) {
        this.errorLogURL = errorLogURL;
    }
}
