/*
 * Lazily creates and caches one implementation object per SDK module, loaded by reflection from a
 * fixed class name and handed out through its interface type. Every getter first asks InitHandler
 * for the init result and returns null unless it is 0, so SDK init must succeed before any module
 * is requested. Each cached field is volatile and guarded by its own lock with double-checked
 * locking, so a successful load happens once per field, while a failed load leaves the field null
 * and the next call tries again. The factory itself is a double-checked singleton reached through
 * getmInstance.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.util.Log;

import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdk_interface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;

public class ModuleEntityFactory {
    private static final String TAG = "ModuleEntityFactory";

    /**
     * Implementation classes are named only as strings and resolved at runtime, so if one is
     * absent the matching getter logs the error and returns null instead of failing when this
     * class loads.
     */
    private static final String MTAREPORTMNG_CLASS  = "com.tencent.ktsdk.report.MtaReportMng";
    private static final String ROTATEINS_CLASS  = "com.tencent.ktsdk.rotate.player.RotateInstance";
    private static final String VIPCHARGEINS_CLASS  = "com.tencent.ktsdk.vipcharge.VipchargeInstance";
    private static final String SDKMGRINS_CLASS  = "com.tencent.ktsdk.mediaplayer.KTTV_SDKMgrInstance";
    private static final String QUERYINFOMNG_CLASS = "com.tencent.ktsdk.query.QueryInfoMng";
    private static final String PRELOADINS_CLASS  = "com.tencent.ktsdk.preload.PreloadInstance";

    /**
     * Volatile is needed for double-checked locking, so other threads never see a partly
     * constructed factory.
     */
    private static volatile ModuleEntityFactory mInstance = null;

    /**
     * Cached module objects; each stays null until its first successful reflective load.
     */
    private volatile ReportInterface mReportInterface = null;
    private volatile RotateInterface mRotateInterface = null;
    private volatile VipChargeInterface mVipchargeInterface = null;
    private volatile KTTV_SDKMgr mPlayerMgrInterface = null;
    private volatile QueryInfoInterface mQueryInfoInterface = null;
    private volatile PreloadInterface mPreloadInterface = null;

    /**
     * Zero-length arrays used only as monitors; one lock per module lets different modules load at
     * the same time without blocking each other.
     */
    private final byte[] mReportInterfaceLock = new byte[0];
    private final byte[] mRotateInterfaceLock = new byte[0];
    private final byte[] mVipchargeInterfaceLock = new byte[0];
    private final byte[] mPlayerMgrInterfaceLock = new byte[0];
    private final byte[] mQueryInfoInterfaceLock = new byte[0];
    private final byte[] mPreloadInterfaceLock = new byte[0];

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two factories.
     */
    public static ModuleEntityFactory getmInstance() {
        if (mInstance == null) {
            synchronized (ModuleEntityFactory.class) {
                if (mInstance == null) {
                    mInstance = new ModuleEntityFactory();
                }
            }
        }
        return mInstance;
    }

    public ReportInterface getReportObj() {
        // Gate before touching the cache: for example, an init result of 2 logs and returns null,
        // and nothing is created until init reports 0.
        int initSDKRst = InitHandler.getInstance().getInitResult();
        if (initSDKRst != 0) {
            Log.e(TAG, "### getReportObj sdk not init ready initRst:" + initSDKRst);
            return null;
        }
        if (mReportInterface == null) {
            synchronized (mReportInterfaceLock) {
                // Second check inside the lock: a thread that waited here while another finished
                // loading sees the field set and reuses it.
                if (mReportInterface == null) {
                    try {
                        // newInstance needs an accessible no-arg constructor; a class that does
                        // not implement ReportInterface fails the cast and is handled by the catch
                        // below.
                        mReportInterface = (ReportInterface)(Class.forName(MTAREPORTMNG_CLASS).newInstance());
                    } catch (Throwable ex) {
                        // Catching Throwable also covers class-not-found, cast and constructor
                        // errors; the field stays null, so a later call retries the load.
                        Log.e(TAG, "### getReportObj ex: " + ex.toString());
                    }
                }
            }
        }
        // Null here means either init was not ready or the load failed; callers must check.
        return mReportInterface;
    }

    /**
     * Same init gate and lazy load as getReportObj, using its own field and lock for the rotate
     * class.
     */
    public RotateInterface getRotateObj() {
        int initSDKRst = InitHandler.getInstance().getInitResult();
        if (initSDKRst != 0) {
            Log.e(TAG, "### getRotateObj sdk not init ready initRst:" + initSDKRst);
            return null;
        }
        if (mRotateInterface == null) {
            synchronized (mRotateInterfaceLock) {
                if (mRotateInterface == null) {
                    try {
                        mRotateInterface = (RotateInterface)(Class.forName(ROTATEINS_CLASS).newInstance());
                    } catch (Throwable ex) {
                        Log.e(TAG, "### getRotateObj ex: " + ex.toString());
                    }
                }
            }
        }
        return mRotateInterface;
    }

    /**
     * Same pattern for the vip charge class, with a separate lock so it never waits on other
     * modules.
     */
    public VipChargeInterface getVipchargeObj() {
        int initSDKRst = InitHandler.getInstance().getInitResult();
        if (initSDKRst != 0) {
            Log.e(TAG, "### getVipchargeObj sdk not init ready initRst:" + initSDKRst);
            return null;
        }
        if (mVipchargeInterface == null) {
            synchronized (mVipchargeInterfaceLock) {
                if (mVipchargeInterface == null) {
                    try {
                        mVipchargeInterface = (VipChargeInterface)(Class.forName(VIPCHARGEINS_CLASS).newInstance());
                    } catch (Throwable ex) {
                        Log.e(TAG, "### getVipchargeObj ex: " + ex.toString());
                    }
                }
            }
        }
        return mVipchargeInterface;
    }

    /**
     * Same pattern for the player manager, which is cast to KTTV_SDKMgr rather than an interface
     * ending in Interface.
     */
    public KTTV_SDKMgr getPlayerObj() {
        int initSDKRst = InitHandler.getInstance().getInitResult();
        if (initSDKRst != 0) {
            Log.e(TAG, "### getPlayerObj sdk not init ready initRst:" + initSDKRst);
            return null;
        }
        if (mPlayerMgrInterface == null) {
            synchronized (mPlayerMgrInterfaceLock) {
                if (mPlayerMgrInterface == null) {
                    try {
                        mPlayerMgrInterface = (KTTV_SDKMgr)(Class.forName(SDKMGRINS_CLASS).newInstance());
                    } catch (Throwable ex) {
                        Log.e(TAG, "### getPlayerObj ex: " + ex.toString());
                    }
                }
            }
        }
        return mPlayerMgrInterface;
    }

    /**
     * Same pattern for the query manager class.
     */
    public QueryInfoInterface getQueryInterface() {
        int initSDKRst = InitHandler.getInstance().getInitResult();
        if (initSDKRst != 0) {
            Log.e(TAG, "### getQueryInterface sdk not init ready initRst:" + initSDKRst);
            return null;
        }
        if (mQueryInfoInterface == null) {
            synchronized (mQueryInfoInterfaceLock) {
                if (mQueryInfoInterface == null) {
                    try {
                        mQueryInfoInterface = (QueryInfoInterface)(Class.forName(QUERYINFOMNG_CLASS).newInstance());
                    } catch (Throwable ex) {
                        Log.e(TAG, "### getQueryInterface ex: " + ex.toString());
                    }
                }
            }
        }
        return mQueryInfoInterface;
    }

    /**
     * Same pattern for the preload class.
     */
    public PreloadInterface getPreloadObj() {
        int initSDKRst = InitHandler.getInstance().getInitResult();
        if (initSDKRst != 0) {
            Log.e(TAG, "### getPreloadObj sdk not init ready initRst:" + initSDKRst);
            return null;
        }
        if (mPreloadInterface == null) {
            synchronized (mPreloadInterfaceLock) {
                if (mPreloadInterface == null) {
                    try {
                        mPreloadInterface = (PreloadInterface)(Class.forName(PRELOADINS_CLASS).newInstance());
                    } catch (Throwable ex) {
                        Log.e(TAG, "### getPreloadObj ex: " + ex.toString());
                    }
                }
            }
        }
        // Null if init was not ready or PreloadInstance could not be created.
        return mPreloadInterface;
    }
}
