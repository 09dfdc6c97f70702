package com.renrofen.push;

import android.content.SharedPreferences;

import com.mpush.api.connection.SessionStorage;

/**
 * The push client's session, kept in the push SDK's preferences file.
 */
public class SPSessionStorage implements SessionStorage {
    private static final String KEY = "push_session";

    private final SharedPreferences sp;

    public SPSessionStorage(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public void saveSession(String sessionContext) {
        sp.edit().putString(KEY, sessionContext).apply();
    }

    @Override
    public String getSession() {
        return sp.getString(KEY, null);
    }

    @Override
    public void clearSession() {
        sp.edit().remove(KEY).apply();
    }
}
