/*
 * Checks and installs updates for a fixed set of SDK modules one at a time, running each network
 * step on a dedicated handler thread. A lazily created singleton builds the module registry from
 * stored version values. update() trims that registry by plugin model type and queues the modules
 * to check, and each module's completion arrives at updateListener, which picks the next step.
 * Dependencies placed in the group are updated before the single queue resumes; once the group is
 * drained, their versions are validated as a set and either copied together from the cache to the
 * install directory or dropped. All queues are static collections, and reset() clears them, stops
 * the thread and notifies the caller.
 */
package com.tencent.ktsdk.main.plugupdate;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginUpdate {
    private static final String TAG = "PluginUpdate";

    /**
     * Values keyed by module name, read as that module's current version string; initLocalValues
     * replaces the whole map rather than filling it.
     */
    public static Map<String, Object> mLocalValues = new HashMap();

    /**
     * Registry of known modules keyed by plugin name; because it is static and init runs once,
     * entries removed by update() stay removed for the life of the process.
     */
    public static Map<String, PluginInfo> mPlugins = new HashMap();

    /**
     * Queue of single modules still to update; the head is only peeked when started and leaves the
     * queue when onUpdateFinished removes it by name.
     */
    private static List<String> mToUpdatePlugins = new ArrayList();
    /**
     * Finished upgrade items keyed by module name, read by checkGroupValid to find each
     * dependency's resulting version code; an item is null when the module was unknown.
     */
    private static Map<String, PluginUpgradeItem> mAlreadyUpdatedPlugins = new HashMap();
    /**
     * Dependencies still waiting to be updated as a group, filled through addToGroupUpdate and
     * drained by one entry for each finished group module.
     */
    public static List<PluginDepend> mUpdateDependGroup = new ArrayList();
    /**
     * Group dependencies that have finished, moved here from mUpdateDependGroup and checked and
     * copied as a set once the pending group is empty.
     */
    public static List<PluginDepend> mAlreadyUpdateDepend = new ArrayList();
    private List<String> checkPluginList; //需要检查升级的模块
    private Context mContext = null;
    /**
     * Set once by getInstance; false when the helper or registry failed to initialise.
     */
    private static boolean isInit = false;
    public Handler mUpdateHandler;
    public HandlerThread mUpdateHandlerThread;
    private static PluginUpdate instance = null;
    private PluginUpdateHelper sdkUpdateHelper = null;
    private DynamicLibsUpgradeCallBack upgradeCallback;


    private PluginUpdate() {

    }

    /**
     * Only the first call initialises, using the shell context; a failed init still stores the
     * instance, so it is never retried and isInit stays false.
     */
    public synchronized static PluginUpdate getInstance() {
        if (instance == null) {
            instance = new PluginUpdate();
            isInit = instance.SDKUpdateInit(UniSDKShell.getContext());
        }
        return instance;
    }

    private boolean SDKUpdateInit(Context context) {
        mContext = context;
        sdkUpdateHelper = new PluginUpdateHelper(mContext);

        // Short-circuits, so init() runs only when the helper initialised, and a helper failure
        // leaves mPlugins empty.
        return sdkUpdateHelper.helperInit() && init();
    }

    /**
     * Each module's install and base directories are the helper's roots plus the module name, and
     * its current version is read from mLocalValues under that same name, giving null if nothing
     * was stored.
     */
    private boolean init() {
        //init versions map
        initLocalValues();


        //player
        String unisdk_installDir = sdkUpdateHelper.getPluginInstallDir() + File.separator + "unisdk_player";
        String unisdk_baseDir = sdkUpdateHelper.getPluginBaseDir() + File.separator + "unisdk_player";
        String unisdk_currentVersion = (String) mLocalValues.get("unisdk_player");

        PluginInfo unisdk_player = new PluginInfo("unisdk_player", "unisdk_player.jar", null, unisdk_baseDir, unisdk_installDir, 1, unisdk_currentVersion);

        //shell
        String unisdk_shell_installDir = sdkUpdateHelper.getPluginInstallDir() + File.separator + "unisdk";
        String unisdk_shell_baseDir = sdkUpdateHelper.getPluginBaseDir() + File.separator + "unisdk";
        String unisdk_shell_currentVersion = (String) mLocalValues.get("unisdk");

        PluginInfo unisdk_shell = new PluginInfo("unisdk", "unisdk.jar", null, unisdk_shell_baseDir, unisdk_shell_installDir, 1, unisdk_shell_currentVersion);

        //core
        String unisdk_shell_core_installDir = sdkUpdateHelper.getPluginInstallDir() + File.separator + "unisdk_core";
        String unisdk_shell_core_baseDir = sdkUpdateHelper.getPluginBaseDir() + File.separator + "unisdk_core";
        String unisdk_shell_core_currentVersion = (String) mLocalValues.get("unisdk_core");

        // core, p2p and ckey are registered with type 3 and no jar name; they are not put in
        // checkPluginList, so update() never queues them itself.
        PluginInfo unisdk_shell_core = new PluginInfo("unisdk_core", null, null, unisdk_shell_core_baseDir, unisdk_shell_core_installDir, 3, unisdk_shell_core_currentVersion);

        //P2P
        String unisdk_shell_p2p_installDir = sdkUpdateHelper.getPluginInstallDir() + File.separator + "unisdk_p2p";
        String unisdk_shell_p2p_baseDir = sdkUpdateHelper.getPluginBaseDir() + File.separator + "unisdk_p2p";
        String unisdk_shell_p2p_currentVersion = (String) mLocalValues.get("unisdk_p2p");

        PluginInfo unisdk_shell_p2p = new PluginInfo("unisdk_p2p", null, null, unisdk_shell_p2p_baseDir, unisdk_shell_p2p_installDir, 3, unisdk_shell_p2p_currentVersion);

        //ckey
        String unisdk_shell_ckey_installDir = sdkUpdateHelper.getPluginInstallDir() + File.separator + "unisdk_ckey";
        String unisdk_shell_ckey_baseDir = sdkUpdateHelper.getPluginBaseDir() + File.separator + "unisdk_ckey";
        String unisdk_shell_ckey_currentVersion = (String) mLocalValues.get("unisdk_ckey");

        PluginInfo unisdk_shell_ckey = new PluginInfo("unisdk_ckey", null, null, unisdk_shell_ckey_baseDir, unisdk_shell_ckey_installDir, 3, unisdk_shell_ckey_currentVersion);

        mPlugins.put(unisdk_shell.getPluginName(), unisdk_shell);
        mPlugins.put(unisdk_player.getPluginName(), unisdk_player);
        mPlugins.put(unisdk_shell_core.getPluginName(), unisdk_shell_core);
        mPlugins.put(unisdk_shell_p2p.getPluginName(), unisdk_shell_p2p);
        mPlugins.put(unisdk_shell_ckey.getPluginName(), unisdk_shell_ckey);


        // By default only unisdk and unisdk_player are queued for checking.
        checkPluginList = new ArrayList<>();
        checkPluginList.add(unisdk_shell.getPluginName());
        checkPluginList.add(unisdk_player.getPluginName());

        return true;
    }

    /**
     * 初始化旧版本号
     */
    private static void initLocalValues() {
        mLocalValues = PluginUtils.getSharepreferenceMap(UniSDKShell.getContext());
    }

    public void update(DynamicLibsUpgradeCallBack callBack) {
        upgradeCallback = callBack;
        // The callback is not invoked on this early return.
        if (mPlugins == null || mPlugins.size() < 1 || checkPluginList == null || checkPluginList.size() < 1) {
            Log.e(TAG, "need upgrade plugin list is empty.");
            return;
        }

        String unisdk_shell_module = "unisdk";
        String unisdk_player_module = "unisdk_player";
        // Type 0 removes both jar modules, which empties the check list, so startSingleUpdate
        // below fails at once and reset still fires the callback; type 1 removes only the player;
        // any other value keeps both.
        if (0 == DynamicLoadDex.mPluginModelType) {
            Log.i(TAG, "no support plugin model, check so library only.");
            if (mPlugins != null && mPlugins.containsKey(unisdk_shell_module)) {
                mPlugins.remove(unisdk_shell_module);
            }

            if (mPlugins != null && mPlugins.containsKey(unisdk_player_module)) {
                mPlugins.remove(unisdk_player_module);
            }

            if (checkPluginList != null && checkPluginList.contains(unisdk_shell_module)) {
                checkPluginList.remove(unisdk_shell_module);
            }

            if (checkPluginList != null && checkPluginList.contains(unisdk_player_module)) {
                checkPluginList.remove(unisdk_player_module);
            }

        } else if (1 == DynamicLoadDex.mPluginModelType) {
            if (mPlugins != null && mPlugins.containsKey(unisdk_player_module)) {
                mPlugins.remove(unisdk_player_module);
            }

            if (checkPluginList != null && checkPluginList.contains(unisdk_player_module)) {
                checkPluginList.remove(unisdk_player_module);
            }
        }

        // Each run gets its own thread, because reset quits it and clears both fields.
        mUpdateHandlerThread = new HandlerThread("PluginUpdateHandlerThread");
        mUpdateHandlerThread.start();
        mUpdateHandler = new Handler(mUpdateHandlerThread.getLooper());
        setOnSDKUpdateListener(updateListener);

        Set<String> keys = mPlugins.keySet();
        if (mToUpdatePlugins != null) {
            mToUpdatePlugins.clear();
        } else {
            mToUpdatePlugins = new ArrayList<String>();
        }
        // The queue is a copy, so removals during the run leave checkPluginList intact for later
        // runs.
        mToUpdatePlugins.addAll(checkPluginList);
        for (String key : keys) {
            Log.d(TAG, "key: " + key);
        }
        // With nothing queued, reset runs immediately so the caller is still notified.
        if (!startSingleUpdate()) {
            reset();
        }


    }

    /**
     * 顺序更新模块，从待更新队列中取出第一个模块进行更新
     *
     * @return 有待更新的模块返回true。否则返回false
     */
    private boolean startSingleUpdate() {
        // A false result tells every caller the run is over and reset() should follow.
        if (mToUpdatePlugins == null || mToUpdatePlugins.size() <= 0) {
            return false;
        }

        // Peeks without removing; onUpdateFinished removes the module by name when it completes.
        String moduleName = mToUpdatePlugins.get(0);
        Log.i(TAG, "startSingleUpdate modulename: " + moduleName);
        startUpdate(moduleName);
        return true;
    }

    /**
     * 检测依赖组模块更新后是否满足依赖条件
     */
    private boolean checkGroupValid() {

        // The group passes only if every finished dependency that has a recorded item and
        // non-negative min and max bounds ends with a version code within those bounds; an empty
        // done list or an empty item map passes.
        boolean checkSuccess = true;

        PluginDepend pluginDepend = null;
        if (mAlreadyUpdateDepend != null && mAlreadyUpdateDepend.size() > 0 && mAlreadyUpdatedPlugins != null && !mAlreadyUpdatedPlugins.isEmpty()) {
            for (int i = 0; i < mAlreadyUpdateDepend.size(); i++) {
                pluginDepend = mAlreadyUpdateDepend.get(i);
                if (pluginDepend != null) {
                    int miniNum = pluginDepend.getMiniVersion();
                    int MaxNum = pluginDepend.getMaxVersion();
                    PluginUpgradeItem item = mAlreadyUpdatedPlugins.get(pluginDepend.getPluginName());
                    int newCode = -1;
                    if (item != null) {
                        // The resulting code is the new one only when the update succeeded and a
                        // download URL was given, otherwise the local one. For example, with min
                        // 10 and max 20, a successful item with a URL and new code 25 fails, while
                        // the same item with a failed update and local code 15 passes.
                        newCode = item.mUpdateResult ? (TextUtils.isEmpty(item.mNewVersionUrl) ? item.mLocalVersionCode : item.mNewVersionCode) : item.mLocalVersionCode;

                        if (miniNum >= 0 && MaxNum >= 0) {
                            Log.i(TAG, "newVerCode: " + item.mNewVersionCode + ", updateResult: " + item.mUpdateResult + ", localVerCode: " + item.mLocalVersionCode);
                            Log.i(TAG, "checkGroupValid, minVer: " + miniNum + ", maxVer: " + MaxNum + ", versionCode: " + newCode);
                            if (newCode < miniNum || newCode > MaxNum) {
                                checkSuccess = false;
                            }
                        } else {
                            Log.i(TAG, "pluginNm: " + pluginDepend.getPluginName() + " isn't check");
                        }
                    }

                } else {
                    Log.e(TAG, "checkGroupValid can't get depend");
                }
            }
        }
        Log.i(TAG, "checkGroupValid success = " + checkSuccess);
        if (!checkSuccess) {
            // After the loop pluginDepend holds the last entry visited, so the report carries that
            // entry's name and version, which need not be the one out of range.
            if (pluginDepend != null) {
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.setPluginName(pluginDepend.getPluginName());
                pluginInfo.setPluginVersion(pluginDepend.getVersion());
                PluginUtils.report(9, pluginInfo, "checkGroupValid fail ");
            }
        }
        return checkSuccess;
    }

    private void startGroupUpdate() {
        if (mUpdateDependGroup == null || mUpdateDependGroup.size() <= 0) {
            return;
        }
        // As with the single queue, the head is only peeked; onUpdateFinished removes it through
        // isGroupContain.
        PluginDepend pluginDepend = mUpdateDependGroup.get(0);
        String moduleName = pluginDepend.getPluginName();
        startUpdate(moduleName);
        Log.i(TAG, "startGroupUpdate moduleName = " + moduleName);
    }

    /**
     * 把缓存目录内所有下载到的模块拷贝到安装目录下
     */
    private void startCopyGroupToDest() {
        // The copy runs on the update thread. With an empty done list nothing is posted, and the
        // single queue is not resumed from here.
        if (mAlreadyUpdateDepend != null && mAlreadyUpdateDepend.size() > 0) {
            mUpdateHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < mAlreadyUpdateDepend.size(); i++) {
                            PluginInfo pluginUpdate = mPlugins.get(mAlreadyUpdateDepend.get(i).getPluginName());
                            // For each finished dependency, the old install directory is deleted
                            // and the module's cache directory is copied into the install root. A
                            // name missing from mPlugins throws here and lands in the catch.
                            File file = new File(sdkUpdateHelper.getPluginInstallDir() + File.separator + pluginUpdate.getPluginName());
                            PluginUtils.recursionDeleteFile(file);
                            sdkUpdateHelper.copyFile(sdkUpdateHelper.getPluginCacheDir() + File.separator + pluginUpdate.getPluginName(), sdkUpdateHelper.getPluginInstallDir());
                            PluginUtils.saveIntForModule(mContext, pluginUpdate.getPluginName(), "plugin_last_right_type", 0);
                            PluginUtils.saveIntForModule(mContext, pluginUpdate.getPluginName(), "plugin_need_update", 1);
                        }
                        Log.i(TAG, "startCopyGroupToDest success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "startCopyGroupToDest fail , exception msg = " + e.getMessage());
                        // On any failure, every dependency in the group has both flags set to 0,
                        // including those already copied before the exception.
                        try {
                            for (int i = 0; i < mAlreadyUpdateDepend.size(); i++) {
                                PluginUtils.saveIntForModule(mContext, mAlreadyUpdateDepend.get(i).getPluginName(), "plugin_need_update", 0);

                                PluginUtils.saveIntForModule(mContext, mAlreadyUpdateDepend.get(i).getPluginName(), "plugin_last_right_type", 0);
                                Log.i(TAG, "startCopyGroupToDest fail ," + "saveIntForModule PLUGIN_LAST_RIGHT_TYPE_BASE ");
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }


                    } finally {
                        // Whether or not the copy succeeded, the single queue resumes, ending in
                        // reset once it is empty.
                        if (!startSingleUpdate()) {
                            reset();
                        }
                    }
                }
            });
        }
    }

    /**
     * 将待更新的依赖加入该依赖组
     */
    public void addToGroupUpdate(List<PluginDepend> pluginDepends) {
        // Appends as given, so duplicates are kept; a null list throws from addAll.
        if (mUpdateDependGroup != null) {
            mUpdateDependGroup.addAll(pluginDepends);
        }
    }

    /**
     * 将已更新的依赖加入已更新列表
     */
    public void addToGroupAlreadyUpdated(PluginDepend pluginDepend) {
        if (mAlreadyUpdateDepend != null) {
            mAlreadyUpdateDepend.add(pluginDepend);
        }
    }

    /**
     * 判断该模块是否在待更新的组内,如果在,返回在该依赖组内下标索引，否则返回-1
     */
    private int isGroupContain(String moduleName) {
        // Returns the first matching index; moduleName must be non-null.
        if (mUpdateDependGroup != null && mUpdateDependGroup.size() > 0) {
            for (int i = 0; i < mUpdateDependGroup.size(); i++) {
                if (mUpdateDependGroup.get(i) != null && moduleName.equals(mUpdateDependGroup.get(i).getPluginName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int lastProgessValue = -1;

    private UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onUpdateProgress(float pct, String pluginNm) {
            // pct is a fraction, so 0.503 becomes 50; values outside 0 to 100, or equal to the
            // last value, are ignored.
            int percent = (int) (pct * 100);
            if (percent < 0 || percent > 100 || percent == lastProgessValue) {
                return;
            }
            // Only 50 and 100 are ever logged, because the inner test is stricter than the outer
            // one.
            if (percent % 5 == 0 || percent >= 99) {
                if (percent == 50 || percent == 100) {
                    Log.i(TAG, "onUpdateProgress pluginNm: " + pluginNm + ", percent: " + percent);
                }
            }
            lastProgessValue = percent;
        }

        @Override
        public void onUpdateFinished(int errorCode, String modulename, PluginUpgradeItem item) {
            Log.i(TAG, "onUpdateFinished modulename: " + modulename + " errorcode: " + errorCode);

            // Removal by name is a no-op for group modules that were never in the single queue.
            mToUpdatePlugins.remove(modulename);
            mAlreadyUpdatedPlugins.put(modulename, item);

            // at this point the module has finished update
            sdkUpdateHelper.reset();

            if (mUpdateDependGroup != null) {
                Log.i(TAG, "mUpdateDependGroup size: " + mUpdateDependGroup.size());
            }
            // While the pending group has entries it takes precedence, and the single queue waits
            // until the group is resolved.
            if (mUpdateDependGroup != null && mUpdateDependGroup.size() > 0) {
                int index = isGroupContain(modulename);
                if (index > -1) {
                    PluginDepend pluginDepend = mUpdateDependGroup.get(index);
                    mAlreadyUpdateDepend.add(pluginDepend);
                    mUpdateDependGroup.remove(index);
                }
                // The group is complete; a valid group is copied, and an invalid one has its
                // modules dropped before the single queue continues.
                if (mUpdateDependGroup.size() == 0) {
                    if (checkGroupValid()) {
                        startCopyGroupToDest();
                        // Returns here because the copy task resumes the single queue itself when
                        // it ends.
                        return;
                    } else {
                        // drop the group update plugins, then continue with the single update plugins
                        dropUpdatePlugins();
                        if (!startSingleUpdate()) {
                            reset();
                        }
                        return;
                    }
                }
                // The group still has entries, so its head starts next; it need not be related to
                // the module that just finished.
                startGroupUpdate();
            } else {
                if (!startSingleUpdate()) {
                    reset();
                }
            }
        }
    };

    /**
     * 启动更新
     */
    public synchronized void startUpdate(final String moduleName) {
        // Cleared per module so the first progress values of a new module are not discarded as
        // repeats.
        lastProgessValue = -1;
        // Returns without posting a finish, so the update chain does not advance.
        if (!isInit) {
            Log.e(TAG, "isInit = false ");
            return;
        }
        final PluginInfo pi = mPlugins.get(moduleName);
        if (pi == null) {
            Log.e(TAG, "mPlugins.get(moduleName) == null ");
            // An unknown module gets a posted failure finish with a null item, so the listener
            // removes it and moves on instead of stalling.
            mUpdateHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateListener.onUpdateFinished(-1, moduleName, null);
                }
            });
            return;
        }
        sdkUpdateHelper.setCurrentPluginUpdate(mPlugins.get(moduleName));

        // The download runs only if fetching update info returns true, and the helper's onFinished
        // runs even when either step throws.
        mUpdateHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sdkUpdateHelper.getUpdateInfo()) { // success
                        sdkUpdateHelper.download();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "startUpdate catch exception msg = " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    sdkUpdateHelper.onFinished();
                }
            }
        });
    }


    public PluginInfo getPluginInfo(String moduleName) {
        // Returns null whenever initialisation failed, even though mPlugins may be populated.
        if (!isInit) {
            return null;
        }

        return mPlugins.get(moduleName);
    }

    /**
     * Unlike isGroupContain, this scans the whole list and returns the last matching entry, or
     * null when none matches.
     */
    public PluginDepend getPluginDepend(String moduleName) {
        PluginDepend pluginDepend = null;
        if (mUpdateDependGroup != null && mUpdateDependGroup.size() > 0) {
            for (int i = 0; i < mUpdateDependGroup.size(); i++) {
                if (mUpdateDependGroup.get(i) != null && moduleName.equals(mUpdateDependGroup.get(i).getPluginName())) {
                    pluginDepend = mUpdateDependGroup.get(i);
                }
            }

        }

        return pluginDepend;
    }

    public Map<String, Object> getLocalValues() {
        return mLocalValues;
    }

    /**
     * 设置更新监听，监听进度
     *
     * @param listener 回调
     */
    public void setOnSDKUpdateListener(UpdateListener listener) {
        // Forwards to the helper, so it needs a successful SDKUpdateInit; update() registers
        // updateListener here for every run.
        sdkUpdateHelper.setOnSDKUpdateListener(listener);
    }

    /**
     * 丢弃待更新组内的所有模块
     **/
    private void dropUpdatePlugins() {
        Log.i(TAG, "dropDependUpdatePlugins");
        // Removes the finished group modules from the single queue so they are not updated again
        // individually, then empties the done list; their items stay in mAlreadyUpdatedPlugins
        // until reset.
        if (mToUpdatePlugins != null && mAlreadyUpdateDepend != null) {
            for (int i = 0; i < mAlreadyUpdateDepend.size(); i++) {
                mToUpdatePlugins.remove(mAlreadyUpdateDepend.get(i).getPluginName());
            }
            mAlreadyUpdateDepend.clear();
        }
    }

    private void reset() {
        Log.i(TAG, "reset");
        // The thread stops first, then all four shared collections are cleared, and the callback
        // comes last so the caller sees an idle state.
        recycleUpdateThread();
        mAlreadyUpdateDepend.clear();
        mAlreadyUpdatedPlugins.clear();
        mToUpdatePlugins.clear();
        mUpdateDependGroup.clear();
        if (upgradeCallback != null) {
            upgradeCallback.libsUpgradeFinished();
        }

    }

    private void recycleUpdateThread() {
        Log.i(TAG, "recycleUpdateThread");
        if (mUpdateHandler != null) {
            mUpdateHandler = null;
        }
        if (mUpdateHandlerThread != null) {
            // HandlerThread.quit ends the looper without running queued messages, so anything
            // still posted to the old handler is dropped.
            mUpdateHandlerThread.quit();
            mUpdateHandlerThread = null;
        }
    }

    /**
     * Called from reset, which ends every update run, including one that had nothing to check.
     */
    public interface DynamicLibsUpgradeCallBack {
        void libsUpgradeFinished();
    }

    /**
     * onUpdateFinished must arrive once for each started module for the chain to advance; the
     * progress value is a fraction from 0 to 1.
     */
    public interface UpdateListener {
        void onUpdateFinished(int errorCode, String moduleName, PluginUpgradeItem item);

        void onUpdateProgress(float percent, String pluginName);
    }

}
