/*
 * Forwards the host app's calls to the SDK's common API, reached only by reflection through the
 * class named in ShellInnerAPI.COMMON_API_CLASS, so this class holds no compile-time reference to
 * it. Every public method except log first asks InitHandler for the init result and goes no
 * further unless it is 0. Past that gate, each call loads the class by name and fetches an
 * instance through its static getInstance. It then looks up the target method by name and exact
 * parameter types and invokes it. Any Throwable outside log is logged and swallowed, so callers
 * get a default ("", false, null or nothing) instead of an exception.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.content.Context;
import android.util.Log;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Shell层外部接口调用封装
 */
public class ShellExternalAPI {
    /**
     * Tag for this class's own error logs; log() writes under the caller's tag instead.
     */
    private static final String TAG = "ShellExternalAPI";


    /**
     * Returns true only when the init result is 0 and the SDK's initPlayerSdk itself returns true;
     * every other path yields false.
     */
    public static boolean initPlayerSdk(){
        boolean success = false;
        // Only 0 counts as ready; any other value is logged and the method returns false without
        // loading or touching the SDK class.
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### initPlayerSdk sdk not init ready initRst:" + initRst);
            return false;
        }
        try {
            // A ClassNotFoundException, when the named class cannot be loaded, lands in the catch
            // below like every other reflection failure.
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            // getDeclaredMethod searches only methods declared on that class itself, not inherited
            // ones, so getInstance and each target must be declared there.
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            // getInstance is static, so invoke ignores the receiver passed here; the object it
            // returns becomes the receiver of the target call.
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("initPlayerSdk");
            // The (boolean) cast unboxes the Object from invoke; if the target returned null,
            // unboxing throws NullPointerException, which the catch turns into false.
            success = (boolean) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### initPlayerSdk ex: " + ex.toString());
        }
        return success;
    }

    /**
     * Returns "" when not ready or on failure, but null passes through if the target itself
     * returns null, since casting null to String succeeds.
     */
    public static String getGuid(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getGuid sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getGuid");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getGuid ex: " + ex.toString());
        }
        return result;
    }

    /**
     * The lookup is for uploadUniSdkLog with a TvTencentSdk.OnLogUploadListener parameter, not for
     * a method named triggerUploadLog. This method never calls the listener itself, so on the
     * not-ready path the caller gets no callback from here.
     */
    public static void triggerUploadLog(TvTencentSdk.OnLogUploadListener listener){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### triggerUploadLog sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("uploadUniSdkLog", TvTencentSdk.OnLogUploadListener.class);
            methodInitLoad.invoke(itemInstance, listener);
        } catch (Throwable ex) {
            Log.e(TAG, "### triggerUploadLog ex: " + ex.toString());
        }
    }

    /**
     * 获取guid_token
     */
    public static String getGuidToken(){
        String result = "";
        // Same gate as the other getters: a nonzero init result gives "" and an error log, never
        // an exception.
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getGuidToken sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getGuidToken");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getGuidToken ex: " + ex.toString());
        }
        return result;
    }

    /**
     * pageId is handed on unchanged, null included; invoke accepts null for a String parameter, so
     * any null handling belongs to the target.
     */
    public static String getQua(String pageId){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getQua sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getQua",String.class);
            result = (String) methodInitLoad.invoke(itemInstance,pageId);
        } catch (Throwable ex) {
            Log.e(TAG, "### getQua ex: " + ex.toString());
        }
        return result;
    }


    /**
     * Mirrors getQua but looks up getEncodeQua(String); the two share no state at this layer.
     */
    public static String getEncodeQua(String pageId){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getEncodeQua sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getEncodeQua",String.class);
            result = (String) methodInitLoad.invoke(itemInstance,pageId);
        } catch (Throwable ex) {
            Log.e(TAG, "### getEncodeQua ex: " + ex.toString());
        }
        return result;
    }

    /**
     * Nothing is cached: each call repeats Class.forName, the getInstance lookup and the target
     * lookup.
     */
    public static String getPluginUpgradeQua(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getPluginUpgradeQua sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getPluginUpgradeQua");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getPluginUpgradeQua ex: " + ex.toString());
        }
        return result;
    }

    /**
     * Takes no arguments, so the lookup passes no parameter types and matches only a no-argument
     * getPlatformId.
     */
    public static String getPlatformId(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getPlatformId sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getPlatformId");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getPlatformId ex: " + ex.toString());
        }
        return result;
    }

    /**
     * An empty string here can mean a not-ready SDK, a failed call or an empty value from the SDK;
     * this layer does not tell them apart.
     */
    public static String getOpenId(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getOpenId sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getOpenId");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getOpenId ex: " + ex.toString());
        }
        return result;
    }

    public static String getAccessToken(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getAccessToken sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getAccessToken");
            // A non-String return value makes this cast throw ClassCastException, which the catch
            // absorbs, so the method still returns "".
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getAccessToken ex: " + ex.toString());
        }
        return result;
    }

    /**
     * Same gated reflective pattern; the target name is matched exactly and case-sensitively, e.g.
     * getKtLogin and not getKTLogin.
     */
    public static String getKtLogin(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getKtLogin sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getKtLogin");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getKtLogin ex: " + ex.toString());
        }
        return result;
    }

    /**
     * Returns whatever String the SDK's getVuserId gives, or "" when the gate or the call fails.
     */
    public static String getVuserId(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getVuserId sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getVuserId");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getVuserId ex: " + ex.toString());
        }
        return result;
    }

    /**
     * Like the other getters, this swallows failures; callers cannot learn from the result why a
     * value is missing.
     */
    public static String getVuSession(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getVuSession sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getVuSession");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getVuSession ex: " + ex.toString());
        }
        return result;
    }

    /**
     * The key comes back through listener, not a return value. When the SDK is not ready this
     * returns silently, and this code never notifies the listener.
     */
    public static void getSKeyAsync(Context context, QueryInfoInterface.OnTVSKeyListener listener){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getSKeyAsync sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            // Both parameter types must match the target's declaration exactly; a target declared
            // with a subtype or supertype of Context would not be found.
            Method methodInitLoad = clazz.getDeclaredMethod("getSKeyAsync",Context.class,QueryInfoInterface.OnTVSKeyListener.class);
            methodInitLoad.invoke(itemInstance,context,listener);
        } catch (Throwable ex) {
            Log.e(TAG, "### getSKeyAsync ex: " + ex.toString());
        }
    }


    /**
     * The lookup names primitive long.class, so the target must declare long, not Long. invoke
     * boxes dwCid and unwraps it on the way in, e.g. 42L travels as Long 42 and arrives as long
     * 42.
     */
    public static void getVirtualTVSKey(Context context, long dwCid, String feeId, String projectId, QueryInfoInterface.OnTVSKeyListener listener){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getVirtualTVSKey sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getVirtualTVSKey",Context.class,long.class,String.class,String.class,QueryInfoInterface.OnTVSKeyListener.class);
            methodInitLoad.invoke(itemInstance,context,dwCid,feeId,projectId,listener);
        } catch (Throwable ex) {
            Log.e(TAG, "### getVirtualTVSKey ex: " + ex.toString());
        }
    }



    /**
     * Unlike the String getters, the fallback here is null, both when not ready and when the call
     * throws, so callers must null-check.
     */
    public static Map<String,String> getSDKInfo(){
        Map<String, String> result = null;
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getSDKInfo sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getSDKInfo");
            // Generics are erased, so this cast only checks that the object is a Map. A map
            // holding non-String entries passes here and fails later, where an entry is read as
            // String.
            result = (Map<String, String>) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getSDKInfo ex: " + ex.toString());
        }
        return result;
    }

    /**
     * Returns nothing, so when not ready the key/value pair is dropped and only the error log
     * records it; it is not queued for later.
     */
    public static void setValue2Sdk(String key, String value){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### setValue2Sdk sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("setValue2Sdk", String.class,String.class);
            methodInitLoad.invoke(itemInstance, key, value);
        } catch (Throwable ex) {
            Log.e(TAG, "### setValue2Sdk ex: " + ex.toString());
        }
    }

    /**
     * "" is returned both for failure and for an empty value from the SDK, so an empty result
     * cannot show which happened.
     */
    public static String getValueFromSdk(String key){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getValueFromSdk sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getValueFromSdk", String.class);
            result = (String) methodInitLoad.invoke(itemInstance, key);
        } catch (Throwable ex) {
            Log.e(TAG, "### getValueFromSdk ex: " + ex.toString());
        }
        return result;
    }


    /**
     * Forwards value to the SDK's setSubModel(String); on any failure the value is silently lost
     * apart from the log line.
     */
    public static void setSubModel(String value){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### setSubModel sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("setSubModel",String.class);
            methodInitLoad.invoke(itemInstance,value);
        } catch (Throwable ex) {
            Log.e(TAG, "### setSubModel ex: " + ex.toString());
        }
    }


    /**
     * The upper-case name is matched literally, because getDeclaredMethod is case-sensitive, so
     * the target must be declared as InitTxVideoArea.
     */
    public static void InitTxVideoArea(){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### InitTxVideoArea sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("InitTxVideoArea");
            methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### InitTxVideoArea ex: " + ex.toString());
        }
    }

    /**
     * Same no-argument String getter pattern, with "" as the fallback.
     */
    public static String getReportCommonField(){
        String result = "";
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### getReportCommonField sdk not init ready initRst:" + initRst);
            return result;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("getReportCommonField");
            result = (String) methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### getReportCommonField ex: " + ex.toString());
        }
        return result;
    }

    /**
     * The public name differs from the target: the lookup is for startCheckSpeed(Context), so
     * renaming either side must keep this string in step.
     */
    public static void startH5CheckSpeed(Context context){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### startH5CheckSpeed sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("startCheckSpeed",Context.class);
            methodInitLoad.invoke(itemInstance,context);
        } catch (Throwable ex) {
            Log.e(TAG, "### startH5CheckSpeed ex: " + ex.toString());
        }
    }


    /**
     * Unlike the other methods, this never drops a message: when not ready or when reflection
     * fails, msg is written at info level under the caller's tag.
     */
    public static void log(String tag, String msg){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.i(tag, msg);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            // externalLog is invoked as a static method, so no getInstance call is made and null
            // serves as the receiver. If it were an instance method, invoke would throw and the
            // fallback below would log.
            Method methodLog = clazz.getDeclaredMethod("externalLog", String.class,String.class);
            methodLog.invoke(null, tag,msg);
        } catch (Throwable ex) {
            // The exception itself is not logged; a reflection failure shows only as the message
            // landing in the plain Android log.
            Log.i(tag, msg);
        }
    }


    /**
     * Gated on its own like the rest; a front notification made before init is ready is dropped
     * here, not queued or replayed later.
     */
    public static void notifyAppToFront(){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### notifyAppToFront sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("notifyAppToFront");
            methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### notifyAppToFront ex: " + ex.toString());
        }
    }


    /**
     * Counterpart of notifyAppToFront with the same gate. Because either call can be dropped
     * independently, the SDK may see a front without a matching back.
     */
    public static void notifyAppToBack(){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### notifyAppToBack sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("notifyAppToBack");
            methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### notifyAppToBack ex: " + ex.toString());
        }
    }


    /**
     * No result and no callback, so a caller cannot tell from here whether the SDK actually
     * cleared anything.
     */
    public static void clearChargeVideoInfo(){
        int initRst = InitHandler.getInstance().getInitResult();
        if (initRst != 0) {
            Log.e(TAG, "### clearChargeVideoInfo sdk not init ready initRst:" + initRst);
            return;
        }
        try {
            Class<?> clazz = Class.forName(ShellInnerAPI.COMMON_API_CLASS);
            Method methodInstance = clazz.getDeclaredMethod("getInstance");
            Object itemInstance = methodInstance.invoke(clazz);
            Method methodInitLoad = clazz.getDeclaredMethod("clearChargeVideoInfo");
            methodInitLoad.invoke(itemInstance);
        } catch (Throwable ex) {
            Log.e(TAG, "### clearChargeVideoInfo ex: " + ex.toString());
        }
    }
}
