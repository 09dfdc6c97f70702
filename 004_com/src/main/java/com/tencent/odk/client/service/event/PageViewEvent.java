/*
 * Describes a page visit as an event with page id, time spent, referrer, status, action name and
 * optional extra key-values. The full constructor reads these from a page record. It passes id and
 * duration to the short constructor, which alone sets the event type. toJson writes all of them
 * under short keys with the common fields.
 */
package com.tencent.odk.client.service.event;

import android.content.Context;

import com.tencent.odk.client.service.core.model.PageInfo;
import com.tencent.odk.client.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class PageViewEvent extends BaseEvent {

	private String pageId;
    private long duration;
    private String referrer;
    private int pageStatus;
    private String actionName;
    
    private JSONObject extras;

    public PageViewEvent(Context ctx,
            PageInfo pageInfo, long duration,
            Map extra) {
        this(ctx, pageInfo.getPageId(), duration);
        this.pageStatus = pageInfo.getPageStatus();
        this.actionName = pageInfo.getActionName();
        this.referrer = pageInfo.getReferrer();
        // Extras stay null when the map is null or empty, so putOpt omits the kv entry.
        if (extra != null && extra.size() != 0) {
            this.extras = new JSONObject(extra);
		}
	}

    public PageViewEvent(Context ctx, String pageId, long duration) {
        super(ctx);
        this.eventType = EventType.PAGE_VIEW.value();
        this.pageId = pageId;
        this.duration = duration;
    }


	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("pi", this.pageId);
			obj.putOpt("du", this.duration);
			obj.putOpt("rf", this.referrer);
			obj.putOpt("kv", this.extras);
			obj.putOpt("pst", this.pageStatus);
			obj.putOpt("atn", this.actionName);
			putCommon(obj, eventType);
		}catch (Throwable e) {
			LogUtil.error(e.getMessage(),e);
		}
		return obj.toString();

	}
}
