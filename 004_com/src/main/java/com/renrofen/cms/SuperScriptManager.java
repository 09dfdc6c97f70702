package com.renrofen.cms;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.bean.CornerCondition;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.log.TvLogHelper;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.utils.JsonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NOTE: this class was missing from the source tree; it is rebuilt from its callers in the build
 * (BootGuide.sendBroadCastBootGuildReady, CmsRequests.getSuperscriptInfoById/findSuitCorner).
 * init loads the server's corner list (CmsRequests.getCorner, read as ModelResult<List<CornerItem>>)
 * and the lookups match items by cornerId. findSuitCornerItem(Object, int[, boolean]) matches the
 * items whose conditions (fieldName = fieldValue) all hold on the given bean's fields.
 */
public class SuperScriptManager {

    private static final String TAG = "SuperScriptManager";

    private static SuperScriptManager instance;

    private volatile List<CornerItem> cornerItems = new CopyOnWriteArrayList<>();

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
                    ModelResult<List<CornerRule>> model = JsonUtil.fromJsonType(result,
                            new TypeToken<ModelResult<List<CornerRule>>>() {
                            }.getType());
                    if (model != null && model.getData() != null) {
                        cornerItems = new CopyOnWriteArrayList<CornerItem>(model.getData());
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

    /** A corner item of the server's list with the conditions a bean must meet to show it. */
    private static class CornerRule extends CornerItem {
        List<CornerCondition> cornerCondition;
    }

    public List<CornerItem> findSuitCornerItem(Object bean, int menuStyle) {
        return findSuitCornerItem(bean, menuStyle, false);
    }

    /**
     * The loaded corners whose conditions all hold on bean (a field or getter named fieldName whose
     * value equals fieldValue). Menu style 1 or disableVipCorner leaves out the corners that depend
     * on a vip field.
     */
    public List<CornerItem> findSuitCornerItem(Object bean, int menuStyle, boolean disableVipCorner) {
        List<CornerItem> list = new ArrayList<>();
        if (bean == null) {
            return list;
        }
        boolean noVip = disableVipCorner || menuStyle == 1;
        for (CornerItem item : cornerItems) {
            if (!(item instanceof CornerRule)) {
                continue;
            }
            List<CornerCondition> conditions = ((CornerRule) item).cornerCondition;
            if (conditions == null || conditions.isEmpty()) {
                continue;
            }
            boolean suit = true;
            for (CornerCondition condition : conditions) {
                if (noVip && condition.getFieldName().toLowerCase().contains("vip")) {
                    suit = false;
                    break;
                }
                Object value = readField(bean, condition.getFieldName());
                if (value == null || !String.valueOf(value).equals(condition.getFieldValue())) {
                    suit = false;
                    break;
                }
            }
            if (suit) {
                list.add(item);
            }
        }
        return list;
    }

    private static Object readField(Object bean, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(bean);
            } catch (Exception ignored) {
            }
            try {
                Method method = c.getDeclaredMethod(getter);
                method.setAccessible(true);
                return method.invoke(bean);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
