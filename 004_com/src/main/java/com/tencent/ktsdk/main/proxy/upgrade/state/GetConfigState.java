package com.tencent.ktsdk.main.proxy.upgrade.state;

import android.text.TextUtils;

import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.upgrade.ProxyUpgradeUtils;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Asks the tv host for the upgrade info of the SDK's proxy apk (result.ret, data.app_version_code,
 * download_link, md5). A newer version than the host's goes on to the download; anything else
 * completes the check.
 */
public class GetConfigState extends ProxyUpgradeState {

    GetConfigState() {
        stateName = "ProxyStateGetConfig";
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        ProxyDataItem item = parse(fetch(ProxyUpgradeUtils.makeUpgradeRequestUrl()));
        if (null == item) {
            stateMachine.switchState(this, ProxyUpgradeStateMachine.completeState);
            return;
        }
        stateMachine.getProxyData().proxyDataItem = item;
        stateMachine.switchState(this, ProxyUpgradeStateMachine.downloadState);
    }

    private String fetch(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = ProxyUpgradeUtils.openConnection(url);
            int rspCode = conn.getResponseCode();
            if (rspCode != 200) {
                ShellLog.e(stateName, "http rsp fail responseCode:" + rspCode);
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            ShellLog.e(stateName, "fetch Exception: " + e.getMessage());
            return null;
        } finally {
            ShellUtils.closeCloseable(in);
            ProxyUpgradeUtils.closeConnection(conn);
        }
    }

    private ProxyDataItem parse(String rsp) {
        if (TextUtils.isEmpty(rsp)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(rsp);
            JSONObject result = obj.optJSONObject("result");
            JSONObject data = obj.optJSONObject("data");
            if (null == result || 0 != result.optInt("ret", -1) || null == data) {
                ShellLog.i(stateName, "no upgrade info: " + rsp);
                return null;
            }
            int versionCode = data.optInt("app_version_code");
            String url = data.optString("download_link").trim();
            if (TextUtils.isEmpty(url) || versionCode <= UniSdkEnvironment.getHostVersionCode()) {
                ShellLog.i(stateName, "no newer proxy, version: " + versionCode);
                return null;
            }
            ProxyDataItem item = new ProxyDataItem();
            item.setVersion(versionCode);
            item.setDownloadUrl(url);
            item.setMd5(data.optString("md5"));
            return item;
        } catch (Exception e) {
            ShellLog.e(stateName, "parse Exception: " + e.getMessage());
            return null;
        }
    }
}
