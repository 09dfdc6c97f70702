/*
 * Builds an ordered map from video definition keys to display labels by parsing one fixed text in
 * the form "key-label|key-label". parseDefinitionMap splits on '|' for entries and on '-' for key
 * and label. A LinkedHashMap keeps the text's order, from highest to lowest definition.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DefinitionMap {

	/**
	 * 清晰度的Map
	 */
	public static Map<String, String> getDefinitionMap(Context context) {
		Map<String, String> definitionMap;
		try {
			definitionMap = parseDefinitionMap(context, "uhd-4K|fhd-蓝光 (1080P)|shd-超清 (720P)|hd-高清 (360P)|hd540P-高清 (540P)|sd-标清 (270P)|mp4-流畅");
		} catch (Exception e){
			definitionMap = parseDefinitionMap(context, "uhd-4K|fhd-蓝光 (1080P)|shd-超清 (720P)|hd-高清 (360P)|hd540P-高清 (540P)|sd-标清 (270P)|mp4-流畅");
			TVCommonLog.e("exception", "Exception: " + e);
		}

		return definitionMap;
	}

	private static Map<String, String> parseDefinitionMap(Context context, String str){
		Map<String, String> definitionMap = new LinkedHashMap<String, String>();

		TVCommonLog.i("DefinitionCfgMng", "getDefinitionMap getDefinitionMap = " + str);

		// Empty entries, for example from a trailing '|', are skipped. Example: "shd-超清 (720P)"
		// becomes key "shd" with label "超清 (720P)".
		String[] tempStr = str.split("\\|");
		for (int i = 0; i < tempStr.length; i++) {
			String temp = tempStr[i];
			if (!TextUtils.isEmpty(temp)) {
				// Splits on every '-', so a label that contains a '-' would be cut at that point.
				// Only the first two parts are stored, and a later duplicate key overwrites the
				// earlier label.
				String[] each = temp.split("-");
				definitionMap.put(each[0], each[1]);
			}
		}

		return definitionMap;
	}
}
