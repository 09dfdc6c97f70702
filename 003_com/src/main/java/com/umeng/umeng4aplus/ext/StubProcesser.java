/*
 * Implements IProcesser as a stub: process ignores its method, token and params and returns the
 * same empty success result every time, parsed from a fixed JSON string. It also offers a helper
 * that flattens the top level of a JSONObject into a Map.
 */
package com.umeng.umeng4aplus.ext;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class StubProcesser implements IProcesser {

    private static final String CALLBACK_RESULT_EMPTY_SUCCESS = "{\"result\":{},\"msg\":\"UA_SUCCESS\",\"code\":0}";

    @Override
    public JSONObject process(String rpcMethod, String token, JSONObject params) {
        return makeEmptySuccessResult();
    }

    /**
     * Parses the constant on each call through NBSJSONObjectInstrumentation.init. If that throws
     * JSONException, the method returns null.
     */
    public JSONObject makeEmptySuccessResult() {
        JSONObject result = null;
        try {
            result = NBSJSONObjectInstrumentation.init(CALLBACK_RESULT_EMPTY_SUCCESS);
        } catch (JSONException e) {
            // can never run here.
        }
        return result;
    }

    /**
     * Copies top-level entries into a HashMap. Nested JSONObjects become their JSON text, and
     * other non-null values are stored as get returns them. Empty keys and entries whose lookup
     * throws are skipped, and a null json throws.
     */
    public Map<String, Object> JSonObj2Map(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            try {
                String key = String.valueOf(keys.next());
                if (!TextUtils.isEmpty(key)) {
                    Object value = json.get(key);
                    if (value != null) {
                        if (value instanceof JSONObject) {
                            map.put(key, ((JSONObject) value).toString());
                        } else {
                            map.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return map;
    }

}
