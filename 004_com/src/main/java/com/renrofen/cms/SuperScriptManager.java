package com.renrofen.cms;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.log.TvLogHelper;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NOTE: this class was missing from the source tree; it is rebuilt from its callers in the build
 * (BootGuide.sendBroadCastBootGuildReady, CmsRequests.getSuperscriptInfoById/findSuitCorner).
 * init loads the server's corner list (CmsRequests.getCorner, read as ModelResult<List<CornerItem>>)
 * and the lookups match items by cornerId. The content-matching overloads
 * findSuitCornerItem(Object, int[, boolean]) of the higher layers are not written here.
 */
public class SuperScriptManager {

    private static final String TAG = "SuperScriptManager";

    private static SuperScriptManager instance;

    private final List<CornerItem> cornerItems = new CopyOnWriteArrayList<>();

    private SuperScriptManager() {
    }

    public static synchronized SuperScriptManager getInstance() {
        if (instance == null) {
            instance = new SuperScriptManager();
        }
        return instance;
    }

    /**
     * Requests the corner list; a later result replaces the one held.
     */
    public void init(Context context) {
        CmsRequests.getCorner(new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    ModelResult<List<CornerItem>> model = JsonUtil.fromJsonType(result,
                            new TypeToken<ModelResult<List<CornerItem>>>() {
                            }.getType());
                    if (model != null && model.getData() != null) {
                        cornerItems.clear();
                        cornerItems.addAll(model.getData());
                    }
                } catch (Exception e) {
                    TvLogHelper.error(TAG, "parse corner error", e);
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                TvLogHelper.error(TAG, "getCorner error code=" + code + " desc=" + desc);
            }
        });
    }

    /**
     * Returns the corner item with this id, or null when none is loaded.
     */
    public CornerItem getSuperscriptInfoById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (CornerItem item : cornerItems) {
            if (id.equals(item.cornerId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * info holds one or more superscript ids, comma separated; returns the loaded items among them.
     */
    public List<CornerItem> findSuitCornerItem(String info) {
        List<CornerItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(info)) {
            return list;
        }
        for (String id : info.split(",")) {
            CornerItem item = getSuperscriptInfoById(id.trim());
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
