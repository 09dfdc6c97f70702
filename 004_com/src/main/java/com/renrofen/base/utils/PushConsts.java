package com.renrofen.base.utils;

/**
 * Shared string keys and action names. Every field is a public static final compile-time constant,
 * so its value is inlined into code compiled against it. Changing a value only takes effect where
 * that code is recompiled.
 */
public class PushConsts {
    public static final String ACTION_SERVICE_STOP = "com.renrofen.push.action.stopservice";
    public static final String ACTION_SERVICE_INITIALIZE = "com.renrofen.push.action.initialize";
    public static final String ACTION_SERVICE_REGISTER_SERVICE = "com.renrofen.push.action.registerIntentService";
    public static final String ACTION_GET_CLIENTID = "com.renrofen.push.action.clientId";
    public static final String ACTION_BIND_ALIAS = "com.renrofen.push.action.bindAlias";
    public static final String ACTION_UNBIND_ALIAS = "com.renrofen.push.action.unBindAlias";
    public static final String ACTION_SET_TAG = "com.renrofen.push.action.setTag";
    public static final String ACTION_OFF_PUSH = "com.renrofen.push.action.turnOffPush";
    public static final String ACTION_ON_PUSH = "com.renrofen.push.action.turnOnPush";
    public static final String ACTION_GET_PUSH_STATUS = "com.renrofen.push.action.msgSwitchStatus";
    /**
     * Keys for intent extras, separate from the action names above.
     */
    public static final String ACTION_INTENT_KEY = "action";
    public static final String CLIENTDI_INTENT_KEY = "clientId";
    public static final String APPID_INTENT_KEY = "appid";
    public static final String APPKEY_INTENT_KEY = "appKey";
    public static final String APPSECRET_INTENT_KEY = "appSecret";
    public static final String DEVICEID_INTENT_KEY = "deviceId";
    public static final String TAG_INTENT_KEY = "tag";
    public static final String SN_INTENT_KEY = "sn";
    public static final String ALIAS_INTENT_KEY = "alias";
    public static final String SERVER_URL_INTENT_KEY = "serverUrl";
    public static final String OP_APP_INTENT_KEY = "op_app";
    public static final String INTENT_SERVICE_CLASS = "intent_service_class";
    public static final String KEY_EVENT_ACTION = "com.renrofen.keyevent.broadcast";//按键广播
    public static final String MSG_RECEIVER_ERROR = "com.renrofen.msg_receiver_error";//消息回调异常
    public static final String AUTH_SUCCESS_CALLBACK = "com.renrofen.push.action.AuthSuccessCallBack";
    public static final String AUTH_SUCCESS_CALLBACK_KEY = "AuthSuccessCallBack";
    /**
     * These three use the "com.mpush." prefix instead of "com.renrofen.".
     */
    public static final String ACTION_HEALTH_CHECK = "com.mpush.HEALTH_CHECK";
    public static final String ACTION_NOTIFY_DISCONNECTED = "com.mpush.NOTIFY_DISCONNECTED";
    public static final String ACTION_NOTIFY_CANCEL = "com.mpush.NOTIFY_CANCEL";

    /**
     * One auth-success action per handler (log, task, msg, push). The interactive one is
     * authSuccess below.
     */
    public static final String RESET_AUTH = "com.renrofen.auth.action.ResetAuth";
    public static final String LOG_AUTH_SUCCESS = "com.renrofen.action.loghandel.auth_success";
    public static final String TASK_AUTH_SUCCESS = "com.renrofen.action.taskhandel.auth_success";
    public static final String MSG_AUTH_SUCCESS = "com.renrofen.action.msghandle.auth_success";
    public static final String PUSH_AUTH_SUCCESS = "com.renrofen.action.pushhandle.auth_success";

    /**
     * Each value here is its NEWTV_ counterpart with an "inside." prefix added.
     * MESSAGE_CHECK_VOD_PROGRESS_MSG and MESSAGE_PAGE_CONTINUE have no unprefixed twin. DEBUG_LOG
     * and ERROR_LOG have no prefixed one.
     */
    public static final String MESSAGE_PUSH_STATUS = "inside.com.renrofen.data.push";
    public static final String MESSAGE_PAGE_EPG = "inside.com.renrofen.data.epglog";
    public static final String MESSAGE_PAGE_ST = "inside.com.renrofen.data.stlog";
    public static final String MESSAGE_PAGE_LIVE = "inside.com.renrofen.data.livelog";
    /**
     * The TVOD names carry "reviewlog" in their value.
     */
    public static final String MESSAGE_PAGE_TVOD = "inside.com.renrofen.data.reviewlog";
    public static final String MESSAGE_PAGE_VOD = "inside.com.renrofen.data.vodlog";
    public static final String MESSAGE_VOD_PROGRESS_FINISH = "inside.com.renrofen.data.vod.progress.finish";
    public static final String MESSAGE_CHECK_VOD_PROGRESS_MSG = "inside.com.renrofen.data.vod.check.progress.msg";
    public static final String MESSAGE_PAGE_CONTINUE = "inside.com.renrofen.data.continuelog";

    //日志上报
    public static final String NEWTV_MESSAGE_PUSH_STATUS = "com.renrofen.data.push";
    public static final String NEWTV_MESSAGE_PAGE_EPG = "com.renrofen.data.epglog";
    public static final String NEWTV_MESSAGE_PAGE_ST = "com.renrofen.data.stlog";
    public static final String NEWTV_MESSAGE_PAGE_LIVE = "com.renrofen.data.livelog";
    public static final String NEWTV_MESSAGE_PAGE_TVOD = "com.renrofen.data.reviewlog";
    public static final String NEWTV_MESSAGE_PAGE_VOD = "com.renrofen.data.vodlog";
    public static final String NEWTV_MESSAGE_VOD_PROGRESS_FINISH = "com.renrofen.data.vod.progress.finish";
    public static final String DEBUG_LOG = "com.renrofen.data.debuglog";
    public static final String ERROR_LOG = "com.renrofen.data.errorlog";

    /**
     * Short scene codes. LIVE uses "LV" and TVOD uses "LB".
     */
    public static final String PAGE_SCENE_EPG_KEY = "EPG";
    public static final String PAGE_SCENE_ST_KEY = "ST";
    public static final String PAGE_SCENE_LIVE_KEY = "LV";
    public static final String PAGE_SCENE_TVOD_KEY = "LB";
    public static final String PAGE_SCENE_VOD_KEY = "VOD";

    //交互式用户行为定义
    public static final String openAcion = "com.renrofen.action.openinteractive";
    public static final String openTaskAcion = "com.renrofen.action.open.taskinteractive";
    public static final String closeAcion = "com.renrofen.action.closeinteractive";
    public static final String authSuccess = "com.renrofen.action.interactive.auth_success";

    public static final String msgopen = "com.renrofen.action.msgopen";
    public static final String msgclose = "com.renrofen.action.msgclose";
    public static final String msgshow = "com.renrofen.action.msgshow";
    public static final String show_Windows = "com.renrofen.action.showMsgWindow";
    public static final String show_ActWindows = "com.renrofen.action.showActWindow";

    //消息弹窗暂停播放逻辑
    public static final String popPBroadcastReceiver = "com.renrofen.msg.pop.pausepop";
    public static final String popSBroadcastReceiver = "com.renrofen.msg.pop.startpop";
    //消息中心
    public static final String MESSAGE_OPEN = "com.renrofen.data.message_open";
    public static final String MESSAGE_CLOSE = "com.renrofen.data.message_close";
    public static final String MESSAGE_ARRIVE = "com.renrofen.action.message_arrive";
    public static final String MESSAGE_POP = "com.renrofen.data.message_pop";

    public static final String clearCache = "com.renrofen.webview.clearcache";
    public static final String setCache = "com.renrofen.webview.setcache";
    public static final String closeCache = "com.renrofen.webview.closecache";

    /**
     * Each apk file name goes with a package name and a class name in that package. Keep the three
     * in step.
     */
    public static final String PUSH_APK = "push.apk";
    public static final String PUSH_APK_PACKAGE_NAME = "com.renrofen.push";
    public static final String PUSH_APK_CLASS_NAMESTRING = "com.renrofen.push.MPush";

    public static final String DATA_REPORT_APK = "data_report.apk";
    public static final String DATA_REPORT_APK_PACKAGE_NAME = "com.renrofen.data";
    public static final String DATA_REPORT_APK_CLASS_NAMESTRING = "com.renrofen.data.HooReport";

    public static final String MAC_SCAN = "com.renrofen.data.macscan";

    public static final String TRANSPORT = "socket";


    /**
     * Version code and name are kept side by side; update them together.
     */
    public static final int SDK_VERSIONS_CODE = 10;
    public static final String SDK_VERSIONS_NAME = "1.0";
    public static final String LOG_VERSION = "V1.1";

    /**
     * Since this is a compile-time constant, branches guarded by it are removed at compile time
     * when it is false.
     */
    public static final boolean LOG_ENABLED = true;

    public static final String MSG_RECEIVER = "com.renrofen.msg_receiver_process";

    public static final String OS_SERVICE_PACKAGE = "com.renrofen.hoohome";

    /**
     * Kept as one unbroken literal and used exactly as written.
     */
    public static final String PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";


}
