/*
 * Lazily created singleton that runs the proxy upgrade through five shared static states. Each
 * state does its work in onEnter and calls switchState to move on. Transitions therefore nest on
 * the calling thread while the machine's monitor is held, and Java monitors are reentrant. The
 * states share one ProxyDataRecord, reached through getProxyData, to pass the pending item and
 * record between them.
 */
package com.tencent.ktsdk.main.proxy.upgrade.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.proxy.ProxyManager;
import com.tencent.ktsdk.main.proxy.data.ProxyDataRecord;

public class ProxyUpgradeStateMachine {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ProxyUpgradeStateMachine instance;
    // 初始状态
    static final ProxyUpgradeIdleState idleState = new ProxyUpgradeIdleState();
    // 检查Config请求状态
    static final GetConfigState checkState = new GetConfigState();
    // 下载状态
    static final ProxyUpgradeDownloadState downloadState = new ProxyUpgradeDownloadState();
    // 安装状态
    static final InstallState installState = new InstallState();
    // 结束状态
    static final ProxyUpgradeCompleteState completeState = new ProxyUpgradeCompleteState();
    //当前状态
    private ProxyUpgradeState currentState;
    private final ProxyDataRecord proxyData;
    private ProxyManager.ProxyUpgradeCallBack upgradeCallBack;

    public static ProxyUpgradeStateMachine getInstance() {
        if (null == instance) {
            synchronized (ProxyUpgradeStateMachine.class) {
                if (null == instance) {
                    instance = new ProxyUpgradeStateMachine();
                }
            }
        }
        return instance;
    }

    /**
     * Enters idle with a null old state, so no onLeave runs. Idle's onEnter therefore runs during
     * the first getInstance call.
     */
    private ProxyUpgradeStateMachine() {
        currentState = idleState;
        proxyData = new ProxyDataRecord();
        switchState(null, currentState);
    }

    @NonNull
    ProxyDataRecord getProxyData() {
        return proxyData;
    }

    void notifyUpgradeFinished() {
        if (null != upgradeCallBack) {
            upgradeCallBack.upgradeFinished();
        }
    }

    /**
     * Steps run in order: leave the old state, set the new one as current, attach it, then enter
     * it. A nested call from onEnter overwrites currentState, so after a chain such as download to
     * complete to idle, currentState ends as idle.
     */
    synchronized void switchState(ProxyUpgradeState oldState, ProxyUpgradeState newState) {
        if (null != oldState) {
            oldState.onLeave();
        }
        currentState = newState;
        currentState.attach(this);
        currentState.onEnter();
    }

    /**
     * 设置升级更新后回调
     *
     * @param callBack
     *            升级回调
     */
    public synchronized void setUpgradeCallBack(ProxyManager.ProxyUpgradeCallBack callBack) {
        // The callback is stored before discardUpgrade runs, so with the base implementation the
        // new callback receives upgradeFinished right away. Passing null only clears it.
        this.upgradeCallBack = callBack;
        currentState.discardUpgrade();
    }
}
