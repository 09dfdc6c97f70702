/*
 * Watches a stream of player operations for one exact sequence and, when it completes, shows a
 * long toast with the PT, channel, package name and GUID. A singleton holds the current state
 * object. Each dispatchOperation call hands the operation code, duration and position to that
 * state, whose resolveNextState picks the next EggStateId. switchState then runs onLeave, builds
 * the new state via createState, attaches the controller and runs onEnter. The sequence is an
 * operation 2 less than 300000 short of the duration, six operations coded 0 or 1, an operation 2
 * at a position from 0 to 180000, then six more 0-or-1 operations; any other code returns to idle,
 * and an operation arriving over 40000 ms after the first step also resets.
 */
package com.tencent.ktsdk.mediaplayer;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.tencent.ktsdk.common.common.AppInfo;
import com.tencent.ktsdk.common.device.guid.GuidManager;
import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

/**
 * States call back into this controller's switchState, setStateEnterTime and triggerEasterEgg, so
 * the fields below are shared by whichever state is current; only the InstanceHolder instance
 * exists.
 */
public class EasterEggController {
    /**
     * The live state object; it is replaced by a fresh instance on each transition, so state
     * classes keep no data of their own beyond the controller reference.
     */
    private EasterEggState currentState;
    /**
     * Milliseconds from System.currentTimeMillis when STATE_SEEK_COMPLETED_1 was entered, or 0
     * while no timed run is active; it is set to 0 only when IdleState is left, so it keeps the
     * old start time after a run falls back to idle.
     */
    private long stateEnterTime;

    /**
     * Private so the only instance comes from InstanceHolder; on this first switchState
     * currentState is still null, so no onLeave runs and the idle state is simply entered.
     */
    private EasterEggController() {
        this.switchState(EasterEggController.EggStateId.STATE_IDLE);
    }

    /**
     * Returns the holder's single instance; the JVM initialises the holder class on the first
     * call, which makes creation lazy and happen once even with concurrent callers.
     */
    public static EasterEggController getInstance() {
        return EasterEggController.InstanceHolder.instance;
    }

    /**
     * Shorthand passing 0 for duration and position; with those zeros an operation 2 can never
     * leave idle, because IdleState needs a position above 0, but it does satisfy PlayState7's
     * inclusive range of 0 to 180000.
     */
    void dispatchOperation(int operation) {
        this.currentState.handleOperation(operation, 0L, 0L);
    }

    /**
     * Forwards the operation code, duration and position to whichever state is current, which
     * decides any transition.
     */
    public void dispatchOperation(int operation, long duration, long position) {
        this.currentState.handleOperation(operation, duration, position);
    }

    /**
     * Order matters: the old state's onLeave runs before the new one exists, so IdleState.onLeave
     * clears the start time before SeekCompletedState1.onEnter stamps a fresh one. This method is
     * reentered from PlayState14.onEnter; the monitor is reentrant, so the nested call completes
     * and the outer call then has nothing left to do.
     */
    synchronized void switchState(@NonNull EggStateId state) {
        if(this.currentState != null) {
            this.currentState.onLeave();
        }

        // attachController must come before onEnter because the onEnter overrides use the
        // controller field.
        this.currentState = this.createState(state);
        this.currentState.attachController(this);
        this.currentState.onEnter();
    }

    private void setStateEnterTime(long time) {
        this.stateEnterTime = time;
    }

    private long getStateEnterTime() {
        return this.stateEnterTime;
    }

    /**
     * Maps each EggStateId to a fresh instance; every enum constant has a case, so a non-null id
     * never yields null.
     */
    private EasterEggState createState(@NonNull EggStateId stateId) {
        EasterEggController.EasterEggState state = null;
        switch(stateId) {
            case STATE_IDLE:
                state = new EasterEggController.IdleState();
                break;
            case STATE_SEEK_COMPLETED_1:
                state = new EasterEggController.SeekCompletedState1();
                break;
            case STATE_PAUSE_2:
                state = new EasterEggController.PauseState2();
                break;
            case STATE_PLAY_3:
                state = new EasterEggController.PlayState3();
                break;
            case STATE_PAUSE_4:
                state = new EasterEggController.PauseState4();
                break;
            case STATE_PLAY_5:
                state = new EasterEggController.PlayState5();
                break;
            case STATE_PAUSE_6:
                state = new EasterEggController.PauseState6();
                break;
            case STATE_PLAY_7:
                state = new EasterEggController.PlayState7();
                break;
            case STATE_SEEK_COMPLETED_8:
                state = new EasterEggController.SeekCompletedState8();
                break;
            case STATE_PAUSE_9:
                state = new EasterEggController.PauseState9();
                break;
            case STATE_PLAY_10:
                state = new EasterEggController.PlayState10();
                break;
            case STATE_PAUSE_11:
                state = new EasterEggController.PauseState11();
                break;
            case STATE_PLAY_12:
                state = new EasterEggController.PlayState12();
                break;
            case STATE_PAUSE_13:
                state = new EasterEggController.PauseState13();
                break;
            case STATE_PLAY_14:
                state = new EasterEggController.PlayState14();
        }

        return state;
    }

    /**
     * Posts the work to the common-thread handler so the caller's transition returns at once. The
     * toast text has the form PT=...|CHANNEL=...|PACKAGE=...|GUID=..., and any exception from the
     * getters or the toast is logged, not thrown.
     */
    private void triggerEasterEgg() {
        ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
            public void run() {
                String guid;
                try {
                    guid = "PT=" + UniSDKShell.getPt() + "|CHANNEL=" + UniSDKShell.getChannel() + "|PACKAGE=" + AppInfo.getPackageName() + "|GUID=" +
                            GuidManager.getInstance().getGuid();
                    Toast.makeText(UniSDKShell.getContext(), guid, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    KtLogger.error("PlayEasterEggController", "triggerEasterEgg ex: " + ex.toString());
                }

            }
        });
    }

    /**
     * handleOperation compares ordinals to detect a change, so each state's getStateId must return
     * a constant distinct from every other state's.
     */
    enum EggStateId {
        STATE_IDLE,
        STATE_SEEK_COMPLETED_1,
        STATE_PAUSE_2,
        STATE_PLAY_3,
        STATE_PAUSE_4,
        STATE_PLAY_5,
        STATE_PAUSE_6,
        STATE_PLAY_7,
        STATE_SEEK_COMPLETED_8,
        STATE_PAUSE_9,
        STATE_PLAY_10,
        STATE_PAUSE_11,
        STATE_PLAY_12,
        STATE_PAUSE_13,
        STATE_PLAY_14;

        private EggStateId() {
        }
    }

    /**
     * Subclasses supply resolveNextState and getStateId and may extend onEnter or onLeave, while
     * handleOperation holds the shared timeout check and transition logic.
     */
    private abstract static class EasterEggState {
        EasterEggController controller;

        EasterEggState() {
        }

        abstract EasterEggController.EggStateId resolveNextState(@NonNull PlayOperation operation);

        abstract EasterEggController.EggStateId getStateId();

        void attachController(EasterEggController controller) {
            this.controller = controller;
        }

        void handleOperation(int operation, long duration, long position) {
            KtLogger.debug("PlayEasterEggController", "setPlayOperation operation: " + operation + ", duration: " + duration + ", position: " + position);
            // The timeout applies only while the start stamp is above 0. Example: the first seek
            // is stamped at t and the next operation arrives at t+41000; 41000 > 40000, so the
            // state resets to idle and that operation is dropped, not evaluated. The same happens
            // in idle if a failed run left its stamp and an operation comes over 40000 ms later;
            // that reset clears the stamp via IdleState.onLeave.
            if(this.controller.getStateEnterTime() > 0L && System.currentTimeMillis() - this.controller.getStateEnterTime() > 40000L) {
                KtLogger.info("PlayEasterEggController", "setPlayOperation timeout");
                this.controller.switchState(EasterEggController.EggStateId.STATE_IDLE);
            } else {
                EasterEggController.PlayOperation op = new EasterEggController.PlayOperation(operation, duration, position);
                EasterEggController.EggStateId nextState = this.resolveNextState(op);
                EasterEggController.EggStateId currentState = this.getStateId();
                // Only IdleState can return its own id, so this check keeps non-matching
                // operations in idle from rebuilding the idle state and re-logging.
                if(nextState.ordinal() != currentState.ordinal()) {
                    this.controller.switchState(nextState);
                }
            }

        }

        void onEnter() {
            KtLogger.info("PlayEasterEggController", "###### enterState state: " + this.getStateId());
        }

        void onLeave() {
            KtLogger.info("PlayEasterEggController", "###### leaveState state: " + this.getStateId());
        }
    }

    /**
     * Bundles one dispatched call, built per operation so resolveNextState sees code, duration and
     * position together.
     */
    private static class PlayOperation {
        private final int operation;
        private final long duration;
        private final long position;

        private PlayOperation(int operation, long duration, long position) {
            this.operation = operation;
            this.duration = duration;
            this.position = position;
        }
    }

    private static class PlayState14 extends EasterEggController.EasterEggState {
        private PlayState14() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PLAY_14;
        }

        /**
         * Entering the last state fires the toast, then feeds operation -1, which resolves to idle
         * (or times out to idle). The controller therefore never rests here, and the next sequence
         * starts from idle.
         */
        void onEnter() {
            super.onEnter();
            this.controller.triggerEasterEgg();
            this.handleOperation(-1, 0L, 0L);
        }
    }

    /**
     * This and the other pause and play middle states advance one step on operation 0 or 1 and
     * drop to idle on any other code, including another 2.
     */
    private static class PauseState13 extends EasterEggController.EasterEggState {
        private PauseState13() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PLAY_14 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PAUSE_13;
        }
    }

    private static class PlayState12 extends EasterEggController.EasterEggState {
        private PlayState12() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PAUSE_13 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PLAY_12;
        }
    }

    private static class PauseState11 extends EasterEggController.EasterEggState {
        private PauseState11() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PLAY_12 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PAUSE_11;
        }
    }

    private static class PlayState10 extends EasterEggController.EasterEggState {
        private PlayState10() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PAUSE_11 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PLAY_10;
        }
    }


    private static class PauseState9 extends EasterEggController.EasterEggState {
        private PauseState9() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PLAY_10 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PAUSE_9;
        }
    }

    /**
     * Reached from PlayState7 by the second seek; from here six more 0-or-1 operations lead to
     * PLAY_14.
     */
    private static class SeekCompletedState8 extends EasterEggController.EasterEggState {
        private SeekCompletedState8() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PAUSE_9 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_SEEK_COMPLETED_8;
        }
    }

    /**
     * The only middle state that needs operation 2 instead of 0 or 1; a 0 or 1 here resets to
     * idle.
     */
    private static class PlayState7 extends EasterEggController.EasterEggState {
        private PlayState7() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            boolean isSeek = 2 == playOperation.operation;
            // Bounds are inclusive and ignore duration: position 180000 passes, 180001 fails, and
            // the 0 sent by the short dispatchOperation passes.
            boolean isValidRange = playOperation.position >= 0L && playOperation.position <= 180000L;
            return isSeek && isValidRange ? EasterEggController.EggStateId.STATE_SEEK_COMPLETED_8 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PLAY_7;
        }
    }

    private static class PauseState6 extends EasterEggController.EasterEggState {
        private PauseState6() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PLAY_7 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PAUSE_6;
        }
    }

    private static class PlayState5 extends EasterEggController.EasterEggState {
        private PlayState5() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PAUSE_6 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PLAY_5;
        }
    }

    private static class PauseState4 extends EasterEggController.EasterEggState {
        private PauseState4() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PLAY_5 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PAUSE_4;
        }
    }


    private static class PlayState3 extends EasterEggController.EasterEggState {
        private PlayState3() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PAUSE_4 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PLAY_3;
        }
    }

    private static class PauseState2 extends EasterEggController.EasterEggState {
        private PauseState2() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PLAY_3 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_PAUSE_2;
        }
    }

    /**
     * First state of the timed run.
     */
    private static class SeekCompletedState1 extends EasterEggController.EasterEggState {
        private SeekCompletedState1() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            return 1 == playOperation.operation || playOperation.operation == 0 ? EasterEggController.EggStateId.STATE_PAUSE_2 : EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_SEEK_COMPLETED_1;
        }

        void onEnter() {
            super.onEnter();
            // Stamps the run start; IdleState.onLeave has already zeroed the field because
            // switchState calls onLeave first.
            this.controller.setStateEnterTime(System.currentTimeMillis());
        }
    }

    private static class IdleState extends EasterEggController.EasterEggState {
        private IdleState() {
        }

        EasterEggController.EggStateId resolveNextState(@NonNull EasterEggController.PlayOperation playOperation) {
            boolean isSeek = 2 == playOperation.operation;
            // Example: duration 3600000 and position 3400000 leave 200000 < 300000, so the seek
            // starts a run; position 3200000 leaves 400000 and stays idle. A position of 0 or
            // equal to the duration also fails.
            boolean isValidRange = playOperation.position > 0L
                    && playOperation.position < playOperation.duration
                    && playOperation.duration - playOperation.position < 300000L;

            if (isSeek && isValidRange) {
                return EasterEggController.EggStateId.STATE_SEEK_COMPLETED_1;
            }
            return EasterEggController.EggStateId.STATE_IDLE;
        }

        EasterEggController.EggStateId getStateId() {
            return EasterEggController.EggStateId.STATE_IDLE;
        }

        /**
         * Zeroing here means an expired stamp stops being checked, and a new run's time comes only
         * from SeekCompletedState1's stamp.
         */
        void onLeave() {
            super.onLeave();
            this.controller.setStateEnterTime(0L);
        }
    }

    /**
     * The controller is built when this class is first accessed, which happens only through
     * getInstance.
     */
    private static class InstanceHolder {
        private static final EasterEggController instance = new EasterEggController();

        private InstanceHolder() {
        }
    }
}
