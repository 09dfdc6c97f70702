/*
 * Sends the value from AccountRepository.getQqNumber as an addition-type event; it is read once at
 * construction, and toJson writes it with the common fields, leaving it out when null.
 */
package com.tencent.odk.client.service.event;

import android.content.Context;

import com.tencent.odk.client.repository.AccountRepository;
import com.tencent.odk.client.utils.LogUtil;

import org.json.JSONObject;

public class QqEvent extends BaseEvent {

	private String qqId;

	public QqEvent(Context ctx) {
		super(ctx);
		eventType = EventType.ADDITION.value();
		qqId = AccountRepository.getQqNumber(ctx);
	}

	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("qq", qqId);
			putCommon(obj, eventType);
		}catch (Throwable e) {
			LogUtil.error(e.getMessage(),e);
		}
		return obj.toString();
	}
}
