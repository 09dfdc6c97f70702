package com.tencent.ktsdk.mediaplayer.easteregg.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;

// 触发彩蛋的状态机
// 操作码：1 拖动开始，0 拖动结束，2 播放进度更新，-1 其他播放事件
// 状态机描述（以 LogEasterEggController 为例）：
// 1. 初始状态：Idle
// 2. 当从 Idle 状态接收到 拖动开始(1) 时，进入 Armed 状态
// 3. 当从 Armed 及 Step2 至 Step9 状态接收到 拖动开始(1) 或 拖动结束(0) 时，依次进入下一个状态
// 4. 当从 Step10 状态接收到 进度更新(2) 且播放位置在 0s-60s 之间时
//    则进入 Triggered 状态，执行触发操作，然后所有状态机返回 Idle 状态
// 5. 如果从任意状态接收到其他无法转移的操作，则返回 Idle 状态

// 使用时序图
// 1. EasterEggListener -> EasterEggDispatcher -> [PlayEasterEggController, LogEasterEggController]
// 2. EasterEggListener 的回调中调用 EasterEggDispatcher 的 dispatch 方法
// 3. EasterEggDispatcher 将操作分发给每个状态机对象进行转移
// 4. LogEasterEggController 触发日志上传操作

// 技术要点
// 1. 自设置开始时间戳起超过 getTimeoutMs() 的时限后，状态机会被重置

public abstract class EasterEggState {

    /**
     * State objects are reused. switchState reassigns owner on every switch before onEnter runs,
     * so onEnter may use it.
     */
    protected abstract static class State {
        EasterEggState owner;

        void setOwner(EasterEggState owner) {
            this.owner = owner;
        }

        void onEnter() {
            CommonLog.info(TAG, "###### enterState state: " + getStateName());
        }

        void onLeave() {
            CommonLog.info(TAG, "###### leaveState state: " + getStateName());
        }

        /**
         * 处理状态切换，并根据需要触发对应的彩蛋操作
         * @param operation 操作类型
         * @param duration 持续时长
         * @param position 播放位置
         */
        void handleOperation(int operation, long duration, long position) {
            CommonLog.debug(TAG, "setPlayOperation operation: " + operation + ", duration: " + duration + ", position: " + position);

            // A nonzero timestamp marks a sequence in progress. Idle keeps it at 0, so idle never
            // times out. On timeout the controller resets and drops this operation without
            // evaluating it.
            long timeoutMs = owner.getTimeoutMs();
            // 自设置开始时间戳起超过时限，重置状态机
            if (owner.getTimestamp() > 0 && System.currentTimeMillis() - owner.getTimestamp() > timeoutMs) {
                owner.onEnter();
                return;
            }

            State next = resolveNext(new Operation(operation, duration, position));
            // Returning the fallback means staying put. There is no switch, so onEnter does not
            // run again and the start timestamp is kept.
            if (next != getFallbackState()) {
                owner.switchState(next);
            }
        }

        String getStateName() {
            return this.getClass().getSimpleName();
        }

        abstract State getFallbackState();

        /**
         * 根据输入的操作类型确定下一个状态
         * @param operation 操作信息
         * @return 下一个状态
         */
        abstract State resolveNext(@NonNull Operation operation);
    }

    protected static class Operation {
        protected final int operation;
        protected final long duration;
        protected final long position;

        Operation(int operation, long duration, long position) {
            this.operation = operation;
            this.duration = duration;
            this.position = position;
        }
    }

    private static final String TAG = "EasterEggControllerBase";
    protected State currentState;
    protected long timestamp;

    protected void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    protected long getTimestamp() {
        return this.timestamp;
    }

    // ---------- 状态控制 ----------

    // 重置到初始状态
    abstract void onEnter();

    // 获取时间限制，超过这个时间会重置状态机
    abstract long getTimeoutMs();

    /**
     * 此时已经切换到彩蛋状态，在此方法中执行彩蛋操作
     */
    protected abstract void onTriggered();

    /**
     * Reentrant on the same thread. TriggerState.onEnter dispatches -1, which switches this same
     * owner to idle while this call is still running.
     */
    synchronized void switchState(@NonNull State newState) {
        if (currentState != null) {
            currentState.onLeave();
        }
        currentState = newState;
        currentState.setOwner(this);
        currentState.onEnter();
    }

    /**
     * 发送 Seek 事件操作
     *
     * @param operation 1: Seek Start, 0: Seek End, 其他: 非 Seek 事件(Playing, Idle等)
     */
    public void sendOperation(int operation) {
        // Passes 0 for duration and position. currentState must already be set, so subclass
        // constructors have to call switchState, as LogEasterEggController does.
        currentState.handleOperation(operation, 0, 0);
    }

    public void sendOperation(int operation, long duration, long position) {
        currentState.handleOperation(operation, duration, position);
    }


}
