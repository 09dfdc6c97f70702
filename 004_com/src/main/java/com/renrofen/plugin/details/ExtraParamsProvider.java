/*
 * Adds extra fields to a sensor report for one list item. The holder's go-to-see button text
 * becomes buttonName when that view is visible and the data's isAction value matches "1". Five
 * fields are then set to empty strings, and the same JSONObject is filled in place and returned.
 */
package com.renrofen.plugin.details;

import android.view.View;

import org.json.JSONObject;

import com.renrofen.JsonUtils;

public final class ExtraParamsProvider implements ProgramCollectionV2Activity.SensorExtrasProvider {
    public final VHolder holder;

    public ExtraParamsProvider(VHolder holder) {
        this.holder = holder;
    }

    @Override
    public final JSONObject appendExtras(JSONObject data) {
        if (holder.goToSeeView.getVisibility() == View.VISIBLE && JsonUtils.optStringEquals(data, "isAction", "", "1")) {
            // 有“去观看”按钮的 A 类点击事件的上报要增加 buttonName 字段
            JsonUtils.putSafely(data, "buttonName", holder.goToSeeView.getText());
        }

        // 以下字段上报为空
        JsonUtils.putSafely(data, "scene", "");
        JsonUtils.putSafely(data, "cpID", "");
        JsonUtils.putSafely(data, "cpName", "");
        JsonUtils.putSafely(data, "recommendPosition", "");
        JsonUtils.putSafely(data, "subRecommendPosition", "");
        return data;
    }
}
