/*
 * Captures one interface-call measurement and serializes it to JSON. The constructor copies the
 * call's name, request and response sizes, result type, elapsed milliseconds, return code and
 * sampling value from the monitor record. It also reads the operator name and network type from
 * the context. toJson writes these under short keys and then adds the common fields through
 * putCommon.
 */
package com.tencent.odk.client.service.event;

import android.content.Context;

import com.tencent.odk.StatAppMonitor;
import com.tencent.odk.client.repository.AppRepository;
import com.tencent.odk.client.utils.LogUtil;

import org.json.JSONObject;

public class AppMonitorEvent extends BaseEvent {

	private String interfaceName;
	private long requestSize;
	private long responseSize;
	private long resultType;
	private long consumeMillis;
	private long returnCode;
	private long sampling;
	private String operatorName;
	private String networkType;
	
    public AppMonitorEvent(Context ctx, StatAppMonitor appMonitor) {
        super(ctx);

        this.interfaceName = appMonitor.getInterfaceName();
        this.requestSize = appMonitor.getReqSize();
        this.responseSize = appMonitor.getRespSize();
        this.resultType = appMonitor.getResultType();
        this.consumeMillis = appMonitor.getMillisecondsConsume();
        this.returnCode = appMonitor.getReturnCode();
        this.sampling = appMonitor.getSampling();
        // Operator and network type are read once here, so the event reports the state when it was
        // created, not when it is sent.
        this.operatorName = AppRepository.getOperatorName(ctx);
        this.networkType = AppRepository.getNetworkType(ctx);
	}

	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		// putOpt skips null values, so a null name, operator or network type leaves its key out,
		// while the long fields are always written; any failure is logged and the partly filled
		// object is returned.
		try {
			obj.putOpt("na", interfaceName);
			obj.putOpt("rq", requestSize);
			obj.putOpt("rp", responseSize);
			obj.putOpt("rt", resultType);
			obj.putOpt("tm", consumeMillis);
			obj.putOpt("rc", returnCode);
			obj.putOpt("sp", sampling);
			obj.putOpt("op", operatorName);
			obj.putOpt("cn", networkType);
			putCommon(obj, eventType);
		}catch (Throwable e) {
			LogUtil.error(e.getMessage(),e);
		}

		return obj.toString();
	}
	
	

}
