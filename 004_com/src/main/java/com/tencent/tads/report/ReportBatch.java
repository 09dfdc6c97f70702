/*
 * Collects DP3 fill items and cost items in memory and turns them into one JSON report body. Items
 * build up through addDp3Item and addCost. takeSendTask moves them into fresh lists, so later adds
 * start a new batch, and the task it returns calls buildJson on this object. buildJson merges all
 * DP3 items into one before serialising and empties whichever lists it was given. No locking is
 * done here.
 */
package com.tencent.tads.report;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.DeviceIdUtil;
import com.tencent.tads.service.TadServiceConfig;
import com.tencent.tads.utility.TadParams;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportBatch {

    private static final String TAG = "AdMonitor";

    /**
     * Pending cost items. A new item that an existing entry accepts through merge is not stored
     * separately.
     */
    private ArrayList<CostItem> costItems;

    private ArrayList<Dp3Item> dp3Items;

    public ReportBatch() {
        this.costItems = new ArrayList<>();
        this.dp3Items = new ArrayList<>();
    }

    public void clear() {
        this.dp3Items.clear();
        this.costItems.clear();
    }

    /**
     * True only when both pending lists are empty, as decided by AdDeviceUtil.isEmpty.
     */
    public boolean isEmpty() {
        return AdDeviceUtil.isEmpty(this.dp3Items) && AdDeviceUtil.isEmpty(this.costItems);
    }

    /**
     * Items with no cost URL are ignored. Each stored item is offered the new one through merge;
     * the first that accepts it absorbs it and the new item is not stored, otherwise the new item
     * is appended.
     */
    public void addCost(CostItem item) {
        if (item == null || TextUtils.isEmpty(item.getCostUrl())) {
            return;
        }

        for (CostItem costItem : this.costItems) {
            if (costItem != null && costItem.merge(item)) {
                AdLog.d(TAG, "merge:" + item);
                return;
            }
        }

        AdLog.d(TAG, "add:" + item);
        this.costItems.add(item);
    }

    /**
     * Copies the item references of another batch into new lists, so the two batches share item
     * objects but not lists; a null other gives an empty batch.
     */
    public ReportBatch (ReportBatch other) {
        this();

        if (other != null) {
            if (other.costItems != null) {
                this.costItems.addAll(other.costItems);
            }
            if (other.dp3Items != null) {
                this.dp3Items.addAll(other.dp3Items);
            }
        }
    }

    public void addDp3Item(Dp3Item item) {
        if (item == null) {
            return;
        }
        AdLog.v(TAG, "add dp3 item:adType[" + item.adType + "]ec["+ item.ec +"]");
        dp3Items.add(item);
    }

    /**
     * Passes this batch's own lists to buildJson, which clears them in its finally block, so
     * calling this also empties the batch.
     */
    public String buildMessage() {
        return buildJson(dp3Items, costItems);
    }

    //取出待上报的数据并生成发送任务
    public Runnable takeSendTask(Message message) {
        // Returns null when the message is null, has no target, or both lists are empty. Otherwise
        // both lists are copied and then cleared here, so the task builds from its own lists while
        // this batch keeps collecting.
        Runnable task = null;
        if (message != null && message.getTarget() != null) {

            ArrayList<Dp3Item> dp3ItemList = new ArrayList<>();
            if (!AdDeviceUtil.isEmpty(this.dp3Items)) {
                dp3ItemList.addAll(this.dp3Items);
                this.dp3Items.clear();
            }

            ArrayList<CostItem> costItemList = new ArrayList<>();
            if (!AdDeviceUtil.isEmpty(this.costItems)) {
                costItemList.addAll(this.costItems);
                this.costItems.clear();
            }

            if (AdDeviceUtil.isEmpty(dp3ItemList) && AdDeviceUtil.isEmpty(costItemList)) {
                return null;
            }

            task = new ReportSendTask(this, dp3ItemList, costItemList, message);
        }
        return task;
    }

    /**
     * Package-private so ReportSendTask can call it. Returns an empty string when both lists are
     * empty or when any step throws. The header fields are written first, then the adfill and
     * adcost arrays, each only for a non-empty list.
     */
    String buildJson(final ArrayList<Dp3Item> dp3ItemList, final ArrayList<CostItem> costItemList) {
        String dp3Msg = "";

        if (AdDeviceUtil.isEmpty(dp3ItemList) && AdDeviceUtil.isEmpty(costItemList)) {
            return dp3Msg;
        }

        try {
            String configVersion = AdCoreConfig.getInstance().getConfigVersion();
            String encryptData = TadUtil.getEncryptDataStr();
            JSONObject json = new JSONObject();
            json.put("configversion", configVersion);
            json.put("data", encryptData);
            json.put("pf", DeviceIdUtil.getPlatform());
            json.put("appversion", TadParams.appVersion);
            json.put("chid", AdCoreSetting.getChid());
            // Collapses the DP3 list to a single item before it is serialised, so adfill holds at
            // most one entry.
            mergeItems(dp3ItemList);

            if (!AdDeviceUtil.isEmpty(dp3ItemList)) {
                JSONArray adfillJsonArray = new JSONArray();
                for (Dp3Item item : dp3ItemList) {
                    JSONObject adfillJson = item.toJson();
                    if (adfillJson != null) {
                        adfillJsonArray.put(adfillJson);
                    }
                }
                json.put("adfill", adfillJsonArray);
            }

            if (!AdDeviceUtil.isEmpty(costItemList)) {
                JSONArray adCostJsonArray = new JSONArray();
                for (CostItem item : costItemList) {
                    JSONObject adCostJson = item.toJson();
                    if (adCostJson != null) {
                        adCostJsonArray.put(adCostJson);
                    }
                }
                json.put("adcost", adCostJsonArray);
            }

            dp3Msg = json.toString();
        } catch (Throwable e) {
            AdLog.e("generateDp3Message:" + e.getLocalizedMessage());
        } finally {
            if (!AdDeviceUtil.isEmpty(dp3ItemList)) {
                dp3ItemList.clear();
            }
            if (!AdDeviceUtil.isEmpty(costItemList)) {
                costItemList.clear();
            }
        }

        return dp3Msg;
    }

    /**
     * Splash ads always pass; any other type passes only if the configured map lists it under this
     * oid, e.g. oid "1" mapped to ["preroll"] passes for preroll.
     */
    private boolean isWhitelisted(String oid, String adType) {
        if ("splash".equals(adType)) {
            return true;
        }

        HashMap<String, ArrayList<String>> oidAdTypeMap = TadServiceConfig.getInstance().getOidAdTypeMap();
        if (oidAdTypeMap.containsKey(oid)) {
            ArrayList<String> adTypes = oidAdTypeMap.get(oid);
            if (adTypes != null && adTypes.contains(adType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the items by their natural order, then folds every later item into the first through
     * merge and removes it. The event code and sub code become comma-joined lists, with "1"
     * written whenever a value repeats the previous one: sorted codes A, A, B, B yield "A,1,B,1".
     */
    private void mergeItems(final ArrayList<Dp3Item> dp3ItemList) {
        if (AdDeviceUtil.isEmpty(dp3ItemList)) {
            return;
        }

        Collections.sort(dp3ItemList);

        Iterator<Dp3Item> it = dp3ItemList.iterator();
        Dp3Item baseItem = it.next();
        String lastItemEventCode = baseItem.eventCode;
        String lastItemEventSubCode = baseItem.eventSubCode;
        StringBuilder eventCode = new StringBuilder(lastItemEventCode);
        StringBuilder eventSubCode = new StringBuilder(lastItemEventSubCode);

        while (it.hasNext()) {
            Dp3Item item = it.next();
            baseItem.merge(item);
            eventCode.append(",");
            eventSubCode.append(",");
            if (TadUtil.isSame(item.eventCode, lastItemEventCode)) {
                eventCode.append("1");
            } else {
                lastItemEventCode = item.eventCode;
                eventCode.append(lastItemEventCode);
            }

            if (TadUtil.isSame(item.eventSubCode, lastItemEventSubCode)) {
                eventSubCode.append("1");
            } else {
                lastItemEventSubCode = item.eventSubCode;
                eventSubCode.append(lastItemEventSubCode);
            }
            it.remove();
        }

        baseItem.eventCode = eventCode.toString();
        baseItem.eventSubCode = eventSubCode.toString();
    }
}
