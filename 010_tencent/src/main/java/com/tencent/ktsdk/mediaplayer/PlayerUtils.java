/*
 * Player helpers shared by this package. They cover string truncation, a version number computed
 * from the shell version name, copying a user's login details into CommonShellAPI, and reading a
 * projection flag from a video's config map. getVinfoIncVer computes its number once and then
 * serves it from a static cache. setUserInfo rewrites every play login field on each call, using
 * empty strings for anything it does not find.
 */
package com.tencent.ktsdk.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;

public class PlayerUtils {
    /**
     * Zero means not yet computed, and any positive value is returned as-is on later calls. A
     * fallback value of zero or below is not treated as cached, so the computation repeats on the
     * next call.
     */
    private static int cachedIncVer = 0;

    /**
     * Returns the first len characters when the string is longer than len; null or shorter strings
     * are returned unchanged.
     */
    public static String truncate(String toShort, int len) {
        String truncated = toShort;
        if (toShort != null && toShort.length() > len) {
            truncated = toShort.substring(0, len);
        }
        return truncated;
    }

    public static int getVinfoIncVer() {
        if (PlayerUtils.cachedIncVer > 0) {
            TVCommonLog.i("PlayerUtils", "### getGetVinfoIncVer static incver:" + PlayerUtils.cachedIncVer);
            return PlayerUtils.cachedIncVer;
        }
        String versionName = PluginUtils.getShellVersName();

        String incver = "";
        try {
            String[] version = null;
            if (versionName != null) {
                version = versionName.split("\\.");
                if (version != null && version.length >= 4) {
                    // 计算增量版本号
                    int major = Integer.parseInt(version[0]) % 10;
                    int minor = Integer.parseInt(version[1]) % 10;
                    int build = Integer.parseInt(version[2]) % 10;
                    int patch = Integer.parseInt(version[3]) % 100;
                    incver = String.format("%d%d%d%02d", major, minor, build, patch).trim();
                }
            }
            // A null name or one with fewer than four parts leaves incver empty, so the shell
            // version code is used. A non-numeric part throws and reaches the same fallback in the
            // catch.
            if (!TextUtils.isEmpty(incver)) {
                PlayerUtils.cachedIncVer = Integer.parseInt(incver);
            } else {
                PlayerUtils.cachedIncVer = PluginUtils.getShellVersCode();
            }
        } catch (Exception e) {
            TVCommonLog.i("PlayerUtils", "### getGetVinfoIncVer parseInt err:" + e.toString());
            PlayerUtils.cachedIncVer = PluginUtils.getShellVersCode();
        }
        TVCommonLog.i("PlayerUtils", "### getGetVinfoIncVer incver:" + PlayerUtils.cachedIncVer);
        return PlayerUtils.cachedIncVer;
    }

    /**
     * A non-empty open id together with an access token marks the login as qq. Otherwise a login
     * cookie is split on ; and then on =, and known keys fill the login, vuserid, vusession,
     * appid, openid and access_token fields.
     */
    public static void setUserInfo(KTTV_UserInfo info) {
        if(info == null) return ;

        String playKtLogin = "",playMainLogin = "",playVuserid = "",playVusession = "";
        String playQQAppId = "",playWXAppId = "";

        String openId = info.getOpenId();
        String accessToken = info.getAccessToken();
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            // qq
            playQQAppId = info.getOauthConsumeKey();

            playKtLogin = "qq";
            playMainLogin = "qq";
        }

        String loginCookie = info.getLoginCookie();
        if (!TextUtils.isEmpty(loginCookie)) {
            // The cookie is ignored when a qq login was already detected. Keys match
            // case-insensitively and are not trimmed, so a space after ; stops a key from
            // matching. Segments without exactly one = are skipped, and a repeated key keeps its
            // last value. Example: main_login=abc;vuserid=12 sets both login fields to abc and
            // vuserid to 12.
            if (!"qq".equalsIgnoreCase(playKtLogin)) {
                // wx cookie
                String[] split = loginCookie.split(";");
                if (split != null && split.length > 0) {
                    for (String str : split) {
                        String[] pair = str.split("=");
                        if (pair != null && pair.length == 2) {
                            if (!TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
                                if ("main_login".equalsIgnoreCase(pair[0])) {
                                    playKtLogin = pair[1];
                                    playMainLogin = pair[1];
                                } else if ("vuserid".equalsIgnoreCase(pair[0])) {
                                    playVuserid = pair[1];
                                } else if ("vusession".equalsIgnoreCase(pair[0])) {
                                    playVusession = pair[1];
                                } else if ("appid".equalsIgnoreCase(pair[0])) {
                                    playWXAppId = pair[1];
                                } else if ("openid".equalsIgnoreCase(pair[0])) {
                                    openId = pair[1];
                                } else if ("access_token".equalsIgnoreCase(pair[0])) {
                                    accessToken = pair[1];
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every field is written even when empty, which clears any value left by an earlier call.
        CommonShellAPI.getInstance().setPlayKtLogin(playKtLogin);
        CommonShellAPI.getInstance().setPlayMainLogin(playMainLogin);
        CommonShellAPI.getInstance().setPlayOpenId(openId);
        CommonShellAPI.getInstance().setPlayAccessToken(accessToken);
        CommonShellAPI.getInstance().setPlayVuserid(playVuserid);
        CommonShellAPI.getInstance().setPlayVusession(playVusession);
        CommonShellAPI.getInstance().setPlayQQAppId(playQQAppId);
        CommonShellAPI.getInstance().setPlayWXAppId(playWXAppId);
        // credentials are masked in the log
        TVCommonLog.i("PlayerUtils", "### play userinfo " + "playKtLogin:" + playKtLogin
                + ", playOpenId:" + openId + ", playAccessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***")
                + ", playVuserid:" + playVuserid + ", playVusession:" + (TextUtils.isEmpty(playVusession) ? "" : "***")
                + ", playQQAppId:" + playQQAppId + ", playWXAppId:" + playWXAppId);
    }

    /**
     * True only when info and its config map exist and vinfo_key_toushe equals "1". Any other
     * value, or a missing key, gives false.
     */
    public static boolean isProjection(final KTTV_PlayerVideoInfo info) {
        // 1 表示投射
        boolean isProjection = info != null && info.getConfigMap() != null
                && "1".equalsIgnoreCase(info.getConfigMap().get("vinfo_key_toushe"));
        TVCommonLog.i("PlayerUtils", "### isProjection: " + isProjection);
        return isProjection;
    }

}
