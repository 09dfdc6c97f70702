/*
 * Caches, per content id, the first TencentCsPsData record returned by the CMS remote service and
 * uses it to open a details screen. prepare prefetches the record for the CS content type, so a
 * later jump can open the screen straight from the cache. A jump on an uncached id fetches first,
 * and the result callback calls jump again once the record is stored. The map is filled only
 * inside that callback, and get hands out one shared instance.
 */
package com.renrofen.plugin.details.util;

import android.app.Application;
import android.os.RemoteException;
import android.util.Log;

import com.renrofen.ITencentCp;
import com.renrofen.libs.invoker.JumpScreenInvoker;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.cms.CmsRemote;
import com.renrofen.plugin.cms.ICmsCallback;
import com.renrofen.plugin.details.Plugin;
import com.renrofen.cms.bean.TencentCsPs;
import com.renrofen.cms.bean.TencentCsPsData;

import java.util.HashMap;

public class CsPsUtil implements ITencentCp {

    private static final String TENCENT_TYPE_CS = "TX_CS";
    private static final String TAG = "TencentCenter";
    private Application mContext;
    private HashMap<String, TencentCsPsData> tencentHashMap;
    /**
     * Volatile so the double-checked locking in get publishes a fully built instance.
     */
    private static volatile ITencentCp instance;

    private CsPsUtil(Application context) {
        mContext = context;
        tencentHashMap = new HashMap<>();
    }

    /**
     * The context is used only by the call that creates the instance; later calls return that
     * instance and ignore their argument.
     */
    public static ITencentCp get(Application context) {
        if (instance == null) {
            synchronized (CsPsUtil.class) {
                if (instance == null) {
                    instance = new CsPsUtil(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void jump(String cid) {
        if (tencentHashMap != null && tencentHashMap.containsKey(cid)) {
            TencentCsPsData data = tencentHashMap.get(cid);
            if (data != null) {
                // If the cid maps to a null entry, nothing opens and no new fetch is started.
                JumpScreenInvoker.detailsJumpActivity(mContext, "TX-PS", data.getSeriessubId());
            }
        } else {
            getCsPsData(cid, true);
        }
    }


    @Override
    public boolean prepare(String contentType, String cid) {
        // Returns false for the CS type, after a possible prefetch, and true for any other type,
        // null included.
        if (TENCENT_TYPE_CS.equals(contentType)) {
            if (tencentHashMap != null && !tencentHashMap.containsKey(cid)) {
                // The map is filled only on success, so a repeat call before the reply arrives
                // starts another fetch.
                getCsPsData(cid, false);
            }
            return false;
        } else {
            return true;
        }
    }

    private void getCsPsData(String cid, boolean isJump) {
        CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
        try {
            cmsRemote.getTencentCsPs(Plugin.getPlugin().getToken(), cid, new ICmsCallback.Stub() {
                @Override
                public void onCmsResult(String jsonStr, long l) throws RemoteException {
                    TencentCsPs tencentCsPs = GsonUtil.fromjson(jsonStr, TencentCsPs.class);
                    if (tencentCsPs != null && tencentCsPs.getData() != null
                            && !tencentCsPs.getData().isEmpty()) {
                        tencentHashMap.put(cid, tencentCsPs.getData().get(0));
                        if (isJump) {
                            jump(cid);
                        }
                    } else if (isJump) {
                        // An empty or unparsable reply is reported to the user only on the jump
                        // path.
                        ToastUtil.showToastText(mContext, "该内容找不到了，换个看吧。。。");
                    }
                }

                @Override
                public void onCmsError(long l, String s, String s1) throws RemoteException {
                    Log.e(TAG, "onCmsError: " + s);
                    // Shown whether or not the request came from a jump.
                    ToastUtil.showToastText(mContext, "该内容找不到了，换个看吧。。。");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            if (isJump) {
                ToastUtil.showToastText(mContext, "该内容找不到了，换个看吧。。。");
            }
        }
    }
}
