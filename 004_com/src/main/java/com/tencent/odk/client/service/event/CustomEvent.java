/*
 * Models a user-defined event made of an id, optional labels and optional key-value attributes,
 * and serializes it to JSON. The constructor turns labels into a JSON array and attributes into a
 * JSON object, and merges in any common key-values registered for the event id. It joins id,
 * labels and attributes into a key string that is used to look up a stored duration. toJson builds
 * the JSON once and caches it; toJsonString and later toJson calls reuse that cache.
 */
package com.tencent.odk.client.service.event;

import android.content.Context;

import com.tencent.odk.StatService;
import com.tencent.odk.client.report.ErrorReporter;
import com.tencent.odk.client.repository.DurationRepository;
import com.tencent.odk.client.utils.JsonUtil;
import com.tencent.odk.client.utils.LogUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent {
	private String eventId;
	private JSONArray args;
	private JSONObject keyValues;

	private String eventKey;
	private long duration;

	/**
	 * Set by the first toJson call; volatile so other threads see the built object.
	 */
	private volatile JSONObject cachedJson;
	
	/**
	 * 
	 * @param eventId
	 *            eventId
	 * @param labels
	 *            labels
	 * @param attributes
	 *            key-value pairs
	 */
    public CustomEvent(Context ctx, String eventId, String[] labels,
            Properties attributes) {
		super(ctx);
		StringBuilder keyBuffer = new StringBuilder();
		keyBuffer.append(eventId);
        this.eventType = EventType.CUSTOM.value();
		this.eventId = eventId;
		if (labels != null && labels.length > 0) {
			this.args = new JSONArray(Arrays.asList(labels));
			// Key shape is eventId, then a comma and the label array, e.g. click,["a"]; with
			// attributes it becomes click,["a"],{"k":"v"}.
			keyBuffer.append(",").append(args.toString());
		}
		if (attributes != null && attributes.size() > 0) {
            try {
                JSONObject kvJson = JsonUtil.toJsonObject(attributes);
			// 兼容mta的实现，如果初始化SDK的时候传递了KV值，则把KV值愿意添加到每个事件上
                Properties defaultProps = StatService
                        .getCommonKeyValueForKVEvent(this.eventId);
                // Common key-values are merged only when the caller passed attributes; a common
                // key with the same name replaces the caller's value, since put overwrites.
                if (defaultProps != null && defaultProps.size() > 0) {
                    try {
                        for (Map.Entry<Object, Object> entry : defaultProps
                                .entrySet()) {
                            kvJson
                                    .put(entry.getKey().toString(), JsonUtil.toJsonValue(entry
                                            .getValue()));
                        }
                    }catch (Exception e) {
                        // A failure part way through the merge keeps the entries already added,
                        // and the event is still built.
                        LogUtil.error("CustomEvent", e);
                        ErrorReporter.getInstance((Context) null).report(e, 8001,
                                " CustomEvent error : " + e.toString());
                    }

                }
                this.keyValues = kvJson;
                keyBuffer.append(",").append(keyValues.toString());
            }catch (Exception e) {
                // Don't crash
                LogUtil.error("CustomEvent", e);
                // If converting the attributes fails, keyValues stays null and the key has no
                // attribute part.
                ErrorReporter.getInstance((Context) null).report(e, 8001,
                        " CustomEvent error : " + e.toString());
            }
		}
		this.eventKey = keyBuffer.toString();
		// The duration is whatever DurationRepository holds under the key built above.
		this.duration = DurationRepository.getDuration(ctx, this.eventKey);
	}
	
	public JSONObject toJson() {
		if (cachedJson != null) {
			return cachedJson;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("ei", this.eventId);
			obj.putOpt("du", this.duration);
			// Labels and attributes are written only when non-empty, so their keys are absent
			// otherwise.
			if (args != null && args.length() > 0) {
				obj.putOpt("ar", args);
			}
			if (keyValues != null && keyValues.length() > 0) {
				obj.putOpt("kv", keyValues);
			}
			putCommon(obj, eventType);
        }catch (Throwable e) {
			LogUtil.error(e.getMessage(),e);
		}
		
		this.cachedJson = obj;
		return obj;
	}
	
	public String toJsonString() {
		return cachedJson != null ? cachedJson.toString() : toJson().toString();
	}
	
	/**
     * 
     * @param eventId
     *            eventId
     * @param labels
     *            labels
     * @param attributes
     *            key-value pairs
     * @return key
     */
	public static String buildKey(String eventId, String[] labels,
            Properties attributes) {
		// Joins eventId, the labels as a JSON array and the attributes as a JSON object with
		// commas, skipping null or empty parts, without creating an event.
		StringBuilder keyBuffer = new StringBuilder();
		keyBuffer.append(eventId);
		if (labels != null && labels.length > 0) {
			JSONArray args = new JSONArray(Arrays.asList(labels));
			keyBuffer.append(",").append(args.toString());
		}
		if (attributes != null && attributes.size() > 0) {
			JSONObject keyValues = new JSONObject(attributes);
			keyBuffer.append(",").append(keyValues.toString());
		}
		
		return keyBuffer.toString();
	}
	
	/**
	 * 
	 * @param duration
	 *            of current event
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
