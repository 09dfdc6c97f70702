/*
 * Wraps another IPlayer so that playback control calls (play, start, pause, resume, stop, reset,
 * release and seek) are queued and carried out in order on the main thread. Each of these methods
 * builds a PlayerOperation holding an operation code, plus an argument for play, seek and timed
 * start, and puts it into an unbounded queue. A worker thread started by the constructor runs
 * run(). That loop takes each operation and posts a runnable calling the matching method of the
 * wrapped player to the main looper. Queries, settings, callback registration and init skip the
 * queue and reach the wrapped player at once on the caller's thread.
 */
package dradelor.sdk.support.player.manager.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;
import dradelor.sdk.support.player.manager.volume.PlayerVolumeModel;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放器操作阻塞类，此类实现单线程模型，
 * 单线程依次从队列取出各操作，并执行或投递到主线程执行
 */

public class BlockingOpPlayer implements IPlayer, Runnable {

    private static final String TAG = "BlockingOpPlayer";
    /**
     * The wrapped player: queued operations reach it on the main thread, while pass-through
     * methods call it on whatever thread calls this class.
     */
    private IPlayer player;
    private Context context;
    /**
     * Created with no capacity bound, so put never waits for room; it throws InterruptedException
     * only when the calling thread is interrupted.
     */
    private final BlockingQueue<PlayerOperation> operationQueue;
    private Thread workerThread;
    /**
     * Bound to the main looper, so every queued operation finally runs on the main thread, one
     * after another in posting order.
     */
    private Handler mainHandler;

    /**
     * The worker thread is started here and immediately blocks on the empty queue until the first
     * control call puts an operation.
     */
    public BlockingOpPlayer(IPlayer player) {
        this.player = player;
        operationQueue = new LinkedBlockingQueue<>();
        workerThread = new Thread(this);
        workerThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, "#BlockingOpPlayer-------BlockingOpPlayer---->>>>>");
        }
    }

    /**
     * Like the other getters and setters that only delegate, this bypasses the queue and may run
     * before operations still waiting there. For example, play(url) followed at once by
     * isPlaying() can report the state from before that play.
     */
    @Override
    public void changeToFullScreen(boolean fullScreen) {
        player.changeToFullScreen(fullScreen);
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        return player.getAllAspectRatio();
    }

    @Override
    public List<Definition> getAllDefinition() {
        return player.getAllDefinition();
    }

    @Override
    public long getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        return player.getCurrentAspectRatio();
    }

    @Override
    public Definition getCurrentDefinition() {
        return player.getCurrentDefinition();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public IVideoUrl getPlayUrl() {
        return player.getPlayUrl();
    }

    @Override
    public IPlayerDimension getPlayerDimension() {
        return player.getPlayerDimension();
    }

    @Override
    public int getPlayerHeight() {
        return player.getPlayerHeight();
    }

    @Override
    public PlayerType getPlayerType() {
        return player.getPlayerType();
    }

    @Override
    public View getPlayerView() {
        return player.getPlayerView();
    }

    @Override
    public int getPlayerWidth() {
        return player.getPlayerWidth();
    }

    @Override
    public IPlayerVolume getVolume() {
        return new PlayerVolumeModel.Builder().build();
    }

    @Override
    public void init(PlayerConfiguration configuration) {
        // The context is stored before the wrapped player is initialised. Unlike the control
        // calls, init reaches the wrapped player at once on the caller's thread.
        this.context = configuration.getContext();
        this.player.init(configuration);
    }

    @Override
    public boolean isEnabled() {
        return player.isEnabled();
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isStopped() {
        return player.isStopped();
    }

    @Override
    public void pause() {
        // Every control method follows this pattern. If the caller's thread is interrupted during
        // put, the operation is not queued and only the stack trace is printed.
        try {
            PlayerOperation operation = new PlayerOperation();
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_PAUSE);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play(IVideoUrl videoUrl) {
        try {
            PlayerOperation operation = new PlayerOperation();
            // The URL travels as the untyped extra, and the PLAY case in run() casts it back to
            // IVideoUrl.
            operation.setExtra(videoUrl);
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_PLAY);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        player.registerPlayerCallback(callback);
    }

    @Override
    public void release() {
        try {
            PlayerOperation operation = new PlayerOperation();
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_RELEASE);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        try {
            PlayerOperation operation = new PlayerOperation();
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_RESET);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        try {
            PlayerOperation operation = new PlayerOperation();
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_RESUME);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // The loop ends once a release has been taken. An interrupt is only logged and the
        // loop goes on taking.
        boolean released = false;
        while (!released) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, "#BlockingOpPlayer-------run---->>>>>");
            }
            try {
                // take() blocks while the queue is empty, so the worker waits here instead of
                // spinning.
                PlayerOperation operation = operationQueue.take();
                if (null != operation) {
                    // start and end bracket only the posting of the runnable. The wrapped player's
                    // own work happens later on the main thread and is not part of the logged
                    // time.
                    long start = System.currentTimeMillis();
                    // Held in a final local so the anonymous runnables can still read this
                    // operation's argument after the loop has moved on.
                    final Object extra = operation.getExtra();
                    switch (operation.getOperation()) {
                        case PLAYER_OPERATION_PLAY: {
                            // Every operation is posted to the main looper, so they run there in
                            // the order they were taken.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.play((IVideoUrl) extra);
                                }
                            });
                        }
                        break;
                        case PLAYER_OPERATION_START: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.start();
                                }
                            });
                        }
                        break;
                        case PLAYER_OPERATION_START_WITH_PROGRESS: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The cast needs a Long extra, which start(long) supplies by
                                    // autoboxing its argument.
                                    player.start((Long) extra);
                                }
                            });
                        }
                        break;
                        case PLAYER_OPERATION_PAUSE: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.pause();
                                }
                            });
                        }
                        break;
                        case PLAYER_OPERATION_RESUME: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.resume();
                                }
                            });
                        }
                        break;
                        case PLAYER_OPERATION_STOP: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.stop();
                                }
                            });
                        }
                        break;
                        case PLAYER_OPERATION_RESET: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.reset();
                                }
                            });
                        }
                        break;
                        case PLAYER_OPERATION_RELEASE: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.release();
                                }
                            });
                            // The flag is set right after posting, so the worker thread can finish
                            // while the posted release is still waiting on the main looper.
                            released = true;
                        }
                        break;
                        case PLAYER_OPERATION_SEEK_TO: {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.seekTo((Long) extra);
                                }
                            });

                        }
                        break;
                        // An operation code with no case here is taken from the queue and dropped;
                        // only the debug log records it.
                        default:
                            break;
                    }
                    long end = System.currentTimeMillis();
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, "#BlockingOpPlayer-------operation---->>>>>"
                                + operation.getOperation() + "---->>>" + (end - start));
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void seekTo(long position) {
        try {
            PlayerOperation operation = new PlayerOperation();
            // The long is autoboxed to a Long, which the SEEK_TO case casts back. For example,
            // seekTo(5000) puts SEEK_TO with 5000L, the worker takes it, and the main thread then
            // calls player.seekTo(5000).
            operation.setExtra(position);
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_SEEK_TO);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAspectRatio(AspectRatio model) {
        player.setAspectRatio(model);
    }

    @Override
    public void setDefinition(Definition model) {
        player.setDefinition(model);
    }

    @Override
    public void setEnabled(boolean enabled) {
        player.setEnabled(enabled);
    }

    @Override
    public void setPlayerDimension(IPlayerDimension playerDimension) {
        player.setPlayerDimension(playerDimension);
    }

    @Override
    public void setPlayerSize(int width, int height) {
        player.setPlayerSize(width, height);
    }

    @Override
    public void setStopped(boolean reset) {
        player.setStopped(reset);
    }

    @Override
    public void setVolume(IPlayerVolume volume) {
        player.setVolume(volume);
    }

    @Override
    public void start(long time) {
        try {
            PlayerOperation operation = new PlayerOperation();
            // For example, start(3000) queues START_WITH_PROGRESS with 3000L, and the main thread
            // later calls player.start(3000).
            operation.setExtra(time);
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_START_WITH_PROGRESS);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            PlayerOperation operation = new PlayerOperation();
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_STOP);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        player.unregisterPlayerCallback(callback);
    }

    @Override
    public void start() {
        try {
            PlayerOperation operation = new PlayerOperation();
            // Uses a separate code from the timed start and carries no extra, so run() calls the
            // wrapped player's no-argument start.
            operation.setOperation(PlayerOperations.PLAYER_OPERATION_START);
            operationQueue.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        return null;
    }

    @Override
    public List<Decode> getDecodeList() {
        return null;
    }

    @Override
    public void setDecode(Decode model) {

    }

    @Override
    public void setPlayRate(PlayRate model) {

    }

    @Override
    public PlayRate getCurrentPlayRate() {
        return null;
    }

    @Override
    public Decode getCurrentDecode() {
        return null;
    }
}
