/*
 * Records a game player's world name, account and level, copied from the user object at
 * construction, and writes them to JSON under short keys with the common fields; putOpt leaves out
 * any that are null.
 */
package com.tencent.odk.client.service.event;

import android.content.Context;

import com.tencent.odk.StatGameUser;
import com.tencent.odk.client.utils.LogUtil;

import org.json.JSONObject;

public class GameUserEvent extends BaseEvent {

	private String worldName;
	private String account;
	private String level;
	
	public GameUserEvent(Context ctx, StatGameUser gUser) {
		super(ctx);
        this.eventType = EventType.MTA_GAME_USER.value();
		this.worldName = gUser.getWorldName();
		this.account = gUser.getAccount();
		this.level = gUser.getLevel();
	}
	
	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("wod", worldName);
			obj.putOpt("gid", account);
			obj.putOpt("lev", level);
			putCommon(obj, eventType);
		}catch (Throwable e) {
			LogUtil.error(e.getMessage(),e);
		}
		return obj.toString();
	}

}
