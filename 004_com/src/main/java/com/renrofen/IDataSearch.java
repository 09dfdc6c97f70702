/*
 * Search data source contract: it is initialised with a Context and fed content JSON, and then
 * yields an optional hot tag and an optional video-type map per charge type.
 */
package com.renrofen;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

public interface IDataSearch {
    void init(Context context);

    void setDataInfo(JSONObject contentBean);

    @Nullable
    String getHotTag();

    @Nullable
    Map getVideoType(String chargeType);
}
