/*
 * Polling result for a login QR code: the code from BaseResult plus a QRCodeStatus holding a scan
 * status, a list of awaited commands (wait_cmds) and their payloads (cmd_data). The accessors walk
 * data and cmdData with null checks, and the string getters return "" rather than null when a
 * payload is absent or empty. Code 0 means success and 41001 means the QR code is invalid.
 * isNeedWaitCmdData reports whether any awaited login or pay command still lacks its payload.
 */
package com.ximalaya.tv.sdk.http.bean.user;

import android.text.TextUtils;

import com.renrofen.gson.annotations.SerializedName;

import java.util.Arrays;

public class QRCodeStatusResult extends BaseResult {

    private QRCodeStatus data;

    /**
     * Returns "" when data, cmdData or pay is missing, or when pay is empty.
     */
    public String getPay() {
        return data != null && data.cmdData != null && !TextUtils.isEmpty(data.cmdData.pay) ? data.cmdData.pay : "";
    }

    public String getUserLogin() {
        return data != null && data.cmdData != null && !TextUtils.isEmpty(data.cmdData.userLogin) ? data.cmdData.userLogin : "";
    }

    /**
     * Treats only code 0 as success for this result, not the 10000 constant from ResultState.
     */
    @Override
    public boolean hasSuccess() {
        return getCode() == 0;
    }

    public boolean hasQRCodeInvalid() {
        return getCode() == 41001;
    }

    /**
     * True only when "pay" is listed in wait_cmds and its payload is present and non-empty. A
     * listed command with no payload gives false.
     */
    public boolean isContainsPayMsg() {
        return data != null && data.waitCmd != null && Arrays.asList(data.waitCmd).contains("pay") && data.cmdData != null && !TextUtils.isEmpty(data.cmdData.pay);
    }

    public boolean isContainsLoginMsg() {
        return data != null && data.waitCmd != null && Arrays.asList(data.waitCmd).contains("user_login") && data.cmdData != null && !TextUtils.isEmpty(data.cmdData.userLogin);
    }

    /**
     * Any nonzero status counts as scanned. A missing data object gives false.
     */
    public boolean isScanQRCode() {
        return data != null && data.status != 0;
    }

    /**
     * For example, waitCmds ["user_login","pay"] with userLogin "x" and an empty pay returns true.
     * When both payloads are filled, or the list is null or empty, it returns false. Command names
     * other than these two are ignored.
     */
    public boolean isNeedWaitCmdData() {
        if (data != null && data.waitCmd != null && data.waitCmd.length != 0) {
            boolean isNeed = false;
            String[] waitCmds = data.waitCmd;
            // An empty CmdData stands in for a missing one, so every awaited command is treated as
            // lacking its payload and the loop needs no null checks.
            CmdData cmdData = data.cmdData != null ? data.cmdData : new CmdData();
            for (String waitCmd : waitCmds) {
                if ("user_login".equals(waitCmd) && TextUtils.isEmpty(cmdData.userLogin)) {
                    isNeed = true;
                }
                if ("pay".equals(waitCmd) && TextUtils.isEmpty(cmdData.pay)) {
                    isNeed = true;
                }
            }
            return isNeed;
        } else {
            return false;
        }
    }

    public static class QRCodeStatus {
        private int status;

        @SerializedName("cmd_data")
        private CmdData cmdData;

        @SerializedName("wait_cmds")
        private String[] waitCmd;

        private String text;
    }

    public static class CmdData {

        @SerializedName("user_login")
        private String userLogin;
        private String pay;

        public String getPay() {
            return pay;
        }

        public String getUserLogin() {
            return userLogin;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public void setUserLogin(String userLogin) {
            this.userLogin = userLogin;
        }
    }
}
