/*
 * Wraps an error report as an event: a message or a printed stack trace, an error type code and,
 * for some types, details of the thread involved. toJson cuts the text to the configured maximum
 * length. It adds the thread data as a JSON string, then the common fields.
 */
package com.tencent.odk.client.service.event;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.odk.StatConfig;
import com.tencent.odk.client.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class ErrorEvent extends BaseEvent {

	private String errorMessage = "";

	private long errorType;

	private ThreadInfo threadInfo;

	/**
	 * 
	 * @param ctx
	 *            context
	 * @param errorType
	 *            错误类型
	 * @param message
	 *            错误消息
	 * @param exception
	 *            错误信息
	 */
	public ErrorEvent(Context ctx, ErrorType errorType, String message,
			Throwable exception, Thread thread) {
		super(ctx);
        this.eventType = EventType.ERROR.value();
        this.errorType = errorType.value();
		if (message != null) {
			this.errorMessage = message;
		}

		// When an exception is given, its full stack trace replaces any message passed in.
		if (exception != null) {
			StringWriter buffer = new StringWriter();
			PrintWriter pw = new PrintWriter(buffer);
			ThrowableExtension.printStackTrace(exception, pw);
			this.errorMessage = buffer.toString();
			pw.close();
		}

        // Thread info is gathered only for user messages, user exceptions, automatic exceptions
        // and native crashes.
        if (this.errorType == ErrorType.USER_MSG.value()
                || this.errorType == ErrorType.USER_EXCEPTION.value()
                || this.errorType == ErrorType.AUTO_EXCEPTION.value()
                || this.errorType == ErrorType.NATIVE_CRASH.value()) {
            this.threadInfo = new ThreadInfo(ctx, thread);
		}
	}

	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			int maxLen = StatConfig.getMaxReportEventLength();
			// E.g. with a maximum of 100 and a 250-character trace, only the first 100 characters
			// are sent.
			if (errorMessage.length() > maxLen) {
				obj.putOpt("er", errorMessage.substring(0, maxLen));
			}else {
				obj.putOpt("er", errorMessage);
			}
			obj.putOpt("ea", errorType);
			if (this.threadInfo != null) {
				obj.putOpt("errkv", this.threadInfo.toJson().toString());
			}
			putCommon(obj, eventType);
		}catch (Throwable e) {
			LogUtil.error(e.getMessage(),e);
		}
		return obj.toString();
	}
}
