/*
 * Builds a bind request whose type is fixed to "bind" through BaseReq and whose device qua is the
 * URL-decoded tvInfo.ip. For the "cast" category the device gets one ssid tag that joins the
 * device id and a placeholder with "+". Its toString adds category and retry_count to BaseReq's
 * type and device keys.
 */
package com.tencent.ktsdk.common.push.wss.request;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.ktsdk.common.push.PushUtils;
import com.tencent.ktsdk.common.push.data.TvInfo;
import com.tencent.ktsdk.common.push.data.UserInfo;
import com.tencent.ktsdk.common.push.wss.entity.Tag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BindReq extends BaseReq {

    public String category;

    public int retryCount;

    /**
     * Passes an empty string as state, which Device stores as uuid.
     */
    public BindReq(String category, UserInfo userInfo, TvInfo tvInfo, int retryCount) {
        this(category, userInfo, tvInfo, "", retryCount);
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", category);
            jsonObject.put("retry_count", retryCount);
            jsonObject.put("type", type);

            if (device != null) {
                jsonObject.put("device", new JSONObject(device.toString()));
            } else {
                jsonObject.put("device", new JSONObject());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public BindReq(String category, UserInfo userInfo, TvInfo tvInfo, String state, int retryCount) {
        super("bind", userInfo, tvInfo, state);
        this.category = category;

        // Stays null when tvInfo is null; the cast branch then turns it into an empty string.
        String id = null;
        if (tvInfo != null) {
            try {
                // An unsupported encoding leaves qua null, so its key is dropped. A malformed
                // percent escape throws IllegalArgumentException out of the constructor.
                device.qua = URLDecoder.decode(tvInfo.ip, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (type.equals("bind")) {
                id = PushUtils.getDeviceIdOrEmpty();
            } else {
                id = PushUtils.getDeviceIdOrEmpty();
            }
        }

        this.retryCount = retryCount;


        if (TextUtils.equals("cast", category)) {
            if (TextUtils.isEmpty(id)) {
                id = "";
            }

            String p = PushUtils.getEmptyPlaceholder();
            if (TextUtils.isEmpty(p)) {
                p = "";
            }

            Tag tag = new Tag();
            tag.type = "ssid";
            // Example: id "abc" and placeholder "x" give "abc+x". With tvInfo null the value
            // starts with "+".
            tag.value = id + "+" + p;

            ArrayList<Tag> tags = new ArrayList<>();
            tags.add(tag);
            device.tags = tags;
        }
    }
}
