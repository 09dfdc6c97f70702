/*
 * Follows player operations through a chain of fifteen state objects. When one exact sequence
 * completes, it posts a toast showing the platform, channel, package name and GUID. Each State's
 * resolveNext maps the incoming Operation to the next state: the expected operation moves one step
 * forward, and anything else returns idleState, so one wrong step restarts the whole sequence. The
 * full path is a seek landing within the last 300 s of the video, then six operations coded 0 or
 * 1, then a seek to 180 s or earlier, then six more 0-or-1 operations, ending in ReleasedState,
 * which fires the trigger.
 */
package com.tencent.ktsdk.mediaplayer.easteregg.state;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

/**
 * Walks a fixed sequence of player operations; completing it shows the SDK info toast.
 */
public class PlayEasterEggController extends EasterEggState {
    /**
     * Start and restart point of the chain: every other state's mismatch path returns here, and it
     * names itself as its own fallback.
     */
    private final class IdleState extends State {
        @Override
        State getFallbackState() {
            return idleState;
        }

        // The sequence starts with a seek that lands shortly before the end of the video.
        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            // Operation code 2 is the one this file treats as a seek, here and in LongPlayState;
            // every other step accepts only codes 0 and 1.
            final boolean isSeek = (2 == operation);
            // The position must lie strictly inside the video and less than LONG_PLAY_THRESHOLD
            // (300,000 ms) from its end. With duration 3,600,000, position 3,400,000 leaves
            // 200,000 and qualifies, while 3,000,000 leaves 600,000 and does not. A position of 0
            // or equal to the duration also fails.
            final boolean isLongPlay = control.position > 0 &&
                    control.position < control.duration && control.duration - control.position < LONG_PLAY_THRESHOLD;
            return isSeek && isLongPlay ? resumedState : idleState;
        }

        @Override
        void onLeave() {
            super.onLeave();
            PlayEasterEggController.this.setTimestamp(0);
        }

        @Override
        void onEnter() {
            super.onEnter();
            // Zeroing on both enter and leave keeps a timestamp from an earlier attempt from
            // surviving once the controller is back at the start.
            PlayEasterEggController.this.setTimestamp(0);
        }
    }

    private final class ResumedState extends State {
        @Override
        State getFallbackState() {
            return resumedState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            // Codes 0 and 1 are interchangeable at every middle step; from here, six of them in a
            // row are needed to reach LongPlayState.
            return operation == 1 || operation == 0 ? preparingState : idleState;
        }

        @Override
        void onEnter() {
            super.onEnter();
            // Stamps the wall-clock time at which this attempt got past the opening seek.
            PlayEasterEggController.this.setTimestamp(System.currentTimeMillis());
        }
    }

    private final class PreparingState extends State {
        @Override
        State getFallbackState() {
            return preparingState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? seekingState : idleState;
        }
    }

    private final class SeekingState extends State {
        @Override
        State getFallbackState() {
            return seekingState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? loadingState : idleState;
        }
    }

    private final class LoadingState extends State {
        @Override
        State getFallbackState() {
            return loadingState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? pausedState : idleState;
        }
    }

    private final class PausedState extends State {
        @Override
        State getFallbackState() {
            return pausedState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? stoppingState : idleState;
        }
    }

    private final class StoppingState extends State {
        @Override
        State getFallbackState() {
            return stoppingState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            // Sixth 0-or-1 operation after ResumedState; the next step requires a seek instead.
            return operation == 1 || operation == 0 ? longPlayState : idleState;
        }
    }

    private final class LongPlayState extends State {
        @Override
        State getFallbackState() {
            return longPlayState;
        }

        // Requires a seek back into the first minutes of the video.
        @Override
        State resolveNext(@NonNull final Operation control) {
            final boolean isSeek = control.operation == 2;
            // VALID_RANGE is 180,000 ms, inclusive at both ends. A seek to 120,000 or exactly
            // 180,000 advances, while 200,000 or a negative position sends the chain back to idle.
            final boolean valid = control.position >= 0L && control.position <= VALID_RANGE;
            return isSeek && valid ? backgroundState : idleState;
        }
    }

    private final class BackgroundState extends State {
        @Override
        State getFallbackState() {
            return backgroundState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            // Second half: six more 0-or-1 operations lead through Error, Retry, Exit, Stalled and
            // Armed into ReleasedState.
            return operation == 1 || operation == 0 ? errorState : idleState;
        }
    }

    private final class ErrorState extends State {
        @Override
        State getFallbackState() {
            return errorState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? retryState : idleState;
        }
    }

    private final class RetryState extends State {
        @Override
        State getFallbackState() {
            return retryState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? exitState : idleState;
        }
    }

    private final class ExitState extends State {
        @Override
        State getFallbackState() {
            return exitState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? stalledState : idleState;
        }
    }

    private final class StalledState extends State {
        @Override
        State getFallbackState() {
            return stalledState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            return operation == 1 || operation == 0 ? armedState : idleState;
        }
    }

    private class ArmedState extends State {
        @Override
        State getFallbackState() {
            return armedState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            final int operation = control.operation;
            // Last required operation; entering ReleasedState runs its onEnter, which fires the
            // trigger.
            return operation == 1 || operation == 0 ? releasedState : idleState;
        }
    }

    private class ReleasedState extends State {
        @Override
        State getFallbackState() {
            return releasedState;
        }

        @Override
        State resolveNext(@NonNull final Operation control) {
            // Every operation after the trigger returns to idle, so the whole sequence must be
            // repeated to fire again.
            return idleState;
        }

        @Override
        void onEnter() {
            super.onEnter();
            // onTriggered only posts the work to a thread handler, so the dispatch below does not
            // wait for the toast.
            PlayEasterEggController.this.onTriggered();
            EasterEggDispatcher.getInstance().dispatch(-1);
        }
    }

    private static final String TAG = "PlayEasterEggController";
    /**
     * 180 s in milliseconds; inclusive upper bound for the seek position checked in LongPlayState.
     */
    private static final long VALID_RANGE = 180 * 1000L;
    /**
     * 300 s in milliseconds; the opening seek must leave less than this much of the video
     * remaining.
     */
    private static final long LONG_PLAY_THRESHOLD = 300 * 1000L;
    /**
     * One instance per state, created with the controller and reused on every pass. They are
     * inner-class instances so their callbacks can reach this controller's timestamp and trigger.
     */
    private final IdleState idleState = new IdleState();
    private final ResumedState resumedState = new ResumedState();
    private final PreparingState preparingState = new PreparingState();
    private final SeekingState seekingState = new SeekingState();
    private final LoadingState loadingState = new LoadingState();
    private final PausedState pausedState = new PausedState();
    private final StoppingState stoppingState = new StoppingState();
    private final LongPlayState longPlayState = new LongPlayState();
    private final BackgroundState backgroundState = new BackgroundState();
    private final ErrorState errorState = new ErrorState();
    private final RetryState retryState = new RetryState();
    private final ExitState exitState = new ExitState();
    private final StalledState stalledState = new StalledState();
    private final ArmedState armedState = new ArmedState();
    private final ReleasedState releasedState = new ReleasedState();

    public PlayEasterEggController() {
        // Field initializers run before this constructor body, so idleState is already assigned
        // when the first switch happens.
        switchState(idleState);
    }

    private static void triggerEasterEgg() {
        try {
            String platform = UniSDKShell.getPt();
            String channel = UniSDKShell.getChannel();
            String packageName = CommonSdkData.getPackageName2();
            String guid = GuidManager.getInstance().getGuid();
            // Joined in the fixed order PT, CHANNEL, PACKAGE, GUID with '|' separators, for
            // example PT=a|CHANNEL=b|PACKAGE=c|GUID=d.
            String value = "PT=" + platform + "|CHANNEL=" + channel + "|PACKAGE=" + packageName + "|GUID=" + guid;
            Toast.makeText(UniSDKShell.getContext(), value, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any exception from the getters or the toast is logged and swallowed, so a failed
            // trigger shows nothing and does not propagate to the handler thread.
            CommonLog.error(TAG, "triggerEasterEgg ex: " + e.toString());
        }
    }

    @Override
    protected void onTriggered() {
        // Posting hands the work to the common handler thread, so the state callback that calls
        // this returns at once.
        ThreadPoolMng.getInstance().getCommThreadHandler().post(PlayEasterEggController::triggerEasterEgg);
    }

    @Override
    void onEnter() {
        // Re-entering the controller restarts its sequence from idle, discarding any partial
        // progress.
        switchState(idleState);
    }

    @Override
    long getTimeoutMs() {
        // A fixed 40 s in milliseconds, the same whichever state is current.
        return 40 * 1000L;
    }
}
