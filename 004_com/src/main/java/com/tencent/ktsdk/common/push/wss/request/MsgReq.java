/*
 * Carries one outgoing message with type, category, source, destination, body and a send sequence
 * number, serialized as one JSON object.
 */
package com.tencent.ktsdk.common.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.ktsdk.common.push.wss.entity.Dest;
import com.tencent.ktsdk.common.push.wss.entity.Source;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MsgReq {

    public String type;

    public String category;

    public Source source;

    public Dest dest;

    public String msg;

    public long sendSeq;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);

            jsonObject.put("category", category);

            // Source and Dest text are parsed into nested objects, and a null one becomes {}. If
            // that text is not a JSON object, the exception is caught and the keys after it are
            // missing.
            if (source != null) {
                jsonObject.put("source", new JSONObject(source.toString()));
            } else {
                jsonObject.put("source", new JSONObject());
            }

            if (dest != null) {
                jsonObject.put("dest", new JSONObject(dest.toString()));
            } else {
                jsonObject.put("dest", new JSONObject());
            }

            jsonObject.put("msg", msg);

            // Written as "sendSeq", in camelCase unlike Device's keys.
            jsonObject.put("sendSeq", sendSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
