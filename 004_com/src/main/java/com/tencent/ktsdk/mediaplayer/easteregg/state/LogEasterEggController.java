/*
 * Recognises a playback gesture and, when it finishes in time, uploads the user's logs and shows a
 * toast with identifying details. A seek start arms the chain, nine further seek start or seek end
 * events walk it from Armed to Step10, and a progress update at a position from 0 to 60000 then
 * enters the trigger state. Any other operation along the way returns it to Idle, and the timeout
 * check in handleOperation resets it once 40 seconds pass after arming.
 */
package com.tencent.ktsdk.mediaplayer.easteregg.state;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.text.SimpleDateFormat;

/**
 * 触发用户日志上传的彩蛋状态机
 */
public class LogEasterEggController extends EasterEggState {

    private static final String TAG = "LogEasterEggController";

    /**
     * Each state is created once and reused, so the check against getFallbackState in
     * handleOperation compares by reference.
     */
    private final IdleState idleState;
    private final ArmedState armedState;
    private final Step2State step2State;
    private final Step3State step3State;
    private final Step4State step4State;
    private final Step5State step5State;
    private final Step6State step6State;
    private final Step7State step7State;
    private final Step8State step8State;
    private final Step9State step9State;
    private final Step10State step10State;
    private final TriggerState triggerState;



    /**
     * The constructor must end by entering Idle: sendOperation calls currentState directly and
     * would throw a NullPointerException while it is still null.
     */
    public LogEasterEggController() {
        this.idleState = new IdleState();
        this.armedState = new ArmedState();
        this.step2State = new Step2State();
        this.step3State = new Step3State();
        this.step4State = new Step4State();
        this.step5State = new Step5State();
        this.step6State = new Step6State();
        this.step7State = new Step7State();
        this.step8State = new Step8State();
        this.step9State = new Step9State();
        this.step10State = new Step10State();
        this.triggerState = new TriggerState();
        // 指定一个初始状态
        switchState(idleState);
    }


    /**
     * Runs on the common thread. An exception from the upload request or from building the message
     * is logged, and in that case no toast is shown.
     */
    private void triggerLogUpload() {
        try {
            TvTencentSdk.getInstance().triggerUploadLog(new TvTencentSdk.OnLogUploadListener() {
                @Override
                public void onLogUpload(boolean b) {
                    CommonLog.info(TAG, "successfully trigger log upload by easter egg operations");
                }
            });
            // The toast text joins the plugin QUA, the login openid, the current local time and
            // the device GUID.
            String msg = "QUA=" + CommonSdkData.getPluginQua(UniSDKShell.getContext())
                    + "openid=" + AccountManager.getInstance().getLoginAccount().openId
                    + "|时间=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
                    + "|GUID=" + GuidManager.getInstance().getGuid();
            Toast.makeText(UniSDKShell.getContext(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            CommonLog.error(TAG, "triggerEasterEgg ex: " + ex.toString());
        }
    }

    /**
     * Posting hands the upload to the common thread handler, so TriggerState.onEnter does not wait
     * for it and the reset dispatch follows at once.
     */
    @Override
    protected void onTriggered () {
        // 在公共线程中执行日志上传
        ThreadPoolMng.getInstance().getCommThreadHandler().post(this::triggerLogUpload);
    }

    @Override
    void onEnter() {
       // Called by the timeout check in handleOperation, and the late operation is then dropped
       // rather than evaluated from Idle. Example: armed at 0 ms, a seek at 41000 ms exceeds
       // 40000, so the machine goes idle and that seek does not re-arm it.
       switchState(idleState);
    }

    @Override
    long getTimeoutMs() {
        // Counted from the moment ArmedState is entered. It is only checked while the timestamp is
        // positive.
        return 40 * 1000;
    }

    // ============================ 具体的状态集 ============================
    private class IdleState extends State {

        /**
         * Returning idleState equals the fallback, so handleOperation makes no switch and the
         * enter and leave logs are not repeated for each ignored event.
         */
        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始(1)时，进入 ArmedState 状态
            if (1 == operation.operation) {
                return armedState;
            }
            return idleState;
        }

        @Override
        State getFallbackState() {
            return idleState;
        }

        @Override
        void onEnter() {
            // A zero timestamp turns the timeout check off, so an idle machine never times out.
            super.onEnter();
            // 重置时间戳
            owner.setTimestamp(0L);
        }

        @Override
        void onLeave() {
            // switchState calls onLeave before the next state's onEnter, so clearing here does not
            // undo the timestamp that ArmedState sets right after.
            super.onLeave();
            // 重置时间戳
            owner.setTimestamp(0L);
        }
    }

    private class ArmedState extends State {

        /**
         * From Armed through Step9, each state moves forward on either seek code, so seek starts
         * and seek ends both count. A progress update or any other code resets to Idle.
         */
        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转移到 Step2State 状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step2State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            // The fallback is the state itself, and these states never return themselves, so every
            // resolved operation causes a switch.
            return armedState;
        }

        @Override
        void onEnter() {
            // This starts the 40 second window for the nine remaining seek events and the final
            // progress update.
            super.onEnter();
            // 设置开始时间戳
            owner.setTimestamp(System.currentTimeMillis());
        }
    }
    private class Step2State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                // The arming seek plus the nine seeks from Armed to Step10 makes ten seek events
                // in total before the final check.
                return step3State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step2State;
        }
    }
    private class Step3State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step4State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step3State;
        }
    }
    private class Step4State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step5State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step4State;
        }
    }

    private class Step5State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step6State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step5State;
        }
    }

    private class Step6State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step7State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step6State;
        }
    }

    private class Step7State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step8State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step7State;
        }
    }

    private class Step8State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step9State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step8State;
        }
    }

    private class Step9State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 收到拖动开始或拖动结束则转到下一个状态
            if (1 == operation.operation || 0 == operation.operation) {
                return step10State;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step9State;
        }
    }
    private class Step10State extends State {

        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // True only for a progress update (operation 2), the code sent from onPlayTimeUpdate.
            // A seek event here resets to Idle.
            boolean seeking = 2 == operation.operation;
            long position = operation.position;
            // The bounds are inclusive: a position of 30000 triggers, while 60001 resets to Idle.
            boolean positionInRange = position >= 0 && position <= 60 * 1000;
            // 进度更新且位置在 0-60 秒之间
            if (seeking && positionInRange) {
                return triggerState;
            }
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return step10State;
        }
    }

    private class TriggerState extends State {
        /**
         * This is reached only through the reset dispatch sent from onEnter.
         */
        @NonNull
        @Override
        State resolveNext(@NonNull Operation operation) {
            // 重置
            return idleState;
        }

        @Override
        State getFallbackState() {
            return triggerState;
        }

        @Override
        void onEnter() {
            super.onEnter();
            // 执行彩蛋操作，并通知所有状态机重置
            owner.onTriggered();
            // switchState has already made this the current state before calling onEnter, so this
            // -1 reaches TriggerState.resolveNext and switches back to Idle inside the outer call.
            // The lock is reentrant, so it does not block. Every other controller in the
            // dispatcher also receives -1.
            EasterEggDispatcher.getInstance().dispatch(-1);
        }
    }
}
