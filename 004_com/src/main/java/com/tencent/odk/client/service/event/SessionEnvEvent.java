/*
 * Builds the session environment event. The public constructor first runs the private one, which
 * sets the event type, reads the stored config string and creates the session event list. It then
 * copies the session's id, start and end times, byte counts, durations and two temp-time values
 * from the session record. Mobile and wifi flow counts come from the shared session manager unless
 * tempTime2 is 1. toJson writes everything under short keys, adds the launch type read at
 * serialization time, and appends the common fields.
 */
package com.tencent.odk.client.service.event;

import android.content.Context;

import com.tencent.odk.StatConfig;
import com.tencent.odk.client.repository.ConfigRepository;
import com.tencent.odk.client.service.core.SessionManager;
import com.tencent.odk.client.service.core.model.SessionInfo;
import com.tencent.odk.client.utils.LogUtil;

import org.json.JSONObject;

public class SessionEnvEvent extends BaseEvent {

	private String config = "";
	private SessionEventList events;
	private long sessionId;
	private long startTime;
    private long endTime;
    private long inputBytes;
    private long outputBytes;
    private long durationA;
    private long durationB;
	private long mobileFlowCount = 0l;
	private long wifiFlowCount = 0l;
	private int tempTime1;
	private int tempTime2;

    public SessionEnvEvent(Context ctx, long lastEventId,
            SessionInfo sessionInfo) {
		this(ctx, lastEventId);
        this.sessionId = sessionInfo.getSessionId();
        this.startTime = sessionInfo.getStartTime();
        this.endTime = sessionInfo.getEndTime();
        this.inputBytes = sessionInfo.getInputBytes();
        this.outputBytes = sessionInfo.getOutputBytes();
        this.tempTime1 = sessionInfo.getTempTime1();
        this.tempTime2 = sessionInfo.getTempTime2();
        this.durationA = sessionInfo.getDurationA();
        this.durationB = sessionInfo.getDurationB();
		
        SessionManager sessionManager = SessionManager.getInstance(ctx);
		// When tempTime2 is 1, both flow counts stay at their initial zero.
		if (tempTime2 != 1) {
			this.mobileFlowCount = sessionManager.getMobileFlowCount();
			this.wifiFlowCount = sessionManager.getWifiFlowCount();
		}
	}
	
    private SessionEnvEvent(Context ctx, long lastEventId) {
        super(ctx);
        this.eventType = EventType.SESSION_ENV.value();
        this.config = ConfigRepository.getConfig(ctx);
        this.events = new SessionEventList(ctx);
	}

	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("cfg", this.config);
			// The event list is serialized on each toJson call, not when the event is built.
			obj.putOpt("ev", this.events.toJson());
			obj.putOpt("lty", StatConfig.getLaunchType());
			obj.putOpt("si2", sessionId);
			obj.putOpt("st1", startTime);
			obj.putOpt("st2", endTime);
			obj.putOpt("in1", inputBytes);
			obj.putOpt("in2", outputBytes);
			obj.putOpt("du", durationA);
			obj.putOpt("du2", durationB);
			obj.putOpt("tt1", tempTime1);
			obj.putOpt("tt2", tempTime2);
			obj.putOpt("mfc", mobileFlowCount);
			obj.putOpt("wfc", wifiFlowCount);

			putCommon(obj, eventType);
		}catch (Throwable e) {
			LogUtil.error(e.getMessage(),e);
		}
		return obj.toString();
	}
}
