/*
 * Puts an authorization step and a free-watch limit in front of series playback. playSeries asks
 * the IAuthProvider registered for the series' provider type for auth content. It hands the series
 * to the parent only when that content is authorized or grants free-watch time; otherwise it stops
 * and reports the free-watch end, and failures become a player error. While unauthorized content
 * plays, a timer checks the position every 500 ms on the main thread, and player status changes
 * start and stop that timer. init must run first, since it loads the providers and creates the
 * handler.
 */
package dradelor.sdk.support.player.manager.engine;

import android.os.Handler;
import android.os.Looper;

import dradelor.sdk.support.player.manager.auth.IAuthContent;
import dradelor.sdk.support.player.manager.auth.IAuthProvider;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.provider.ProviderParams;
import dradelor.sdk.support.player.manager.provider.ProviderType;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AuthPlayerEngine extends VideoSeriesUrlParserPlayerEngine {

    /**
     * Keyed by the type in a series' ProviderParams and loaded from the configuration in init; a
     * missing or null entry lets the series play without auth.
     */
    private Map<ProviderType, IAuthProvider> authProviders;

    /**
     * Last accepted auth result; the timer reads its free-watch limit, and onPlayerStatusChanged
     * skips timing when it reports authorized.
     */
    private IAuthContent authContent;

    /**
     * Start time of the newest auth request, passed to the provider as the tag; a callback
     * carrying a different tag is dropped as stale.
     */
    private long requestTime;

    /**
     * Series from the latest playSeries call made while not stopped, used by the status checks and
     * free-watch-end notices.
     */
    private IVideoSeries series;

    private Timer timer;

    /**
     * Bound to the main looper, so checks posted from the Timer thread run on the main thread.
     */
    private Handler handler;

    public AuthPlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "--AuthPlayerEngine----constructor-------->>>>");
        }
    }

    /**
     * Every auth failure reaches notifyPlayerError with the same IJK-typed error and code -9003.
     */
    private void reportAuthError() {
        PlayerError playerError = new PlayerError(PlayerType.IJK);
        playerError.errorCode = -9003;
        notifyPlayerError(playerError);
    }

    /**
     * Calls stopTimer first so only one polling task exists; the task fires at once and then every
     * 500 ms. Example: with freeWatchTime 30000 and a position of 30200, the check stops playback
     * and notifies callbacks.
     */
    private void startTimer() {
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "#----TIMER---startTimer--->>>>>");
        }
        stopTimer();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getDuration();
                        long currentPosition = getCurrentPosition();
                        // With no auth content yet there is no limit to enforce, so the tick does
                        // nothing.
                        if (authContent == null) {
                            return;
                        }
                        if (currentPosition >= authContent.freeWatchTime()) {
                            if (PLog.isLoggable(3)) {
                                PLog.d("PlayerManager", this + "----AuthPlayerEngine---试看结束，停止播放----->>>>" + currentPosition);
                            }
                            AuthPlayerEngine.this.stop();
                            notifyFreeWatchEnd(series);
                        }
                    }
                });
            }
        }, 0, 500);
    }

    private void stopTimer() {
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "#--TIMER-----stopTimer--->>>>>");
        }
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared and
            // startTimer builds a new one.
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Each callback runs in its own try block, so one throwing callback does not stop later ones;
     * a series without auth data sends nothing.
     */
    protected void notifyPlayAuthorized(IVideoSeries series) {
        if (mEngineCallbacks != null && series != null && series.getAuth() != null) {
            Iterator<IPlayerEngineCallback> iterator = mEngineCallbacks.iterator();
            while (iterator.hasNext() && mEngineCallbacks.size() > 0) {
                try {
                    iterator.next().onPlayAuthorized(series);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same delivery rules as notifyPlayAuthorized; called when the timer reaches the
     * limit and when content grants no free watching.
     */
    protected void notifyFreeWatchEnd(IVideoSeries series) {
        if (mEngineCallbacks != null && series != null && series.getAuth() != null) {
            Iterator<IPlayerEngineCallback> iterator = mEngineCallbacks.iterator();
            while (iterator.hasNext() && mEngineCallbacks.size() > 0) {
                try {
                    iterator.next().onPlayFreeWatchEnd(series);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void init(PlayerConfiguration configuration) {
        super.init(configuration);
        // playSeries looks providers up in this map, so a null map makes every series play without
        // auth.
        authProviders = configuration.getAuthProviderList();
        handler = new Handler(Looper.getMainLooper());
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "--AuthPlayerEngine------init------->>>>");
        }
    }

    @Override
    public void onPlayerStatusChanged(PlayerStatus status) {
        super.onPlayerStatusChanged(status);
        // Only series that support auth and whose content is not yet authorized are timed;
        // authorized playback runs with no free-watch check.
        if (series == null || series.getAuth() == null || !series.getAuth().support()) {
            return;
        }
        if (authContent != null && authContent.isAuthorized()) {
            // 已经授权过了
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "----AuthPlayerEngine-------onPlayerStatusChanged----->>>>" + status);
        }

        // Playing, buffer end and seek completion restart polling; completion, error, buffer
        // start, pause, stop and seek start halt it.
        switch (status.status) {
            case PLAYER_STATE_PLAYING:
            case PLAYER_STATE_BUFFER_END:
            case PLAYER_STATE_SEEK_COMPLETED:
                startTimer();
                break;
            case PLAYER_STATE_PLAYBACK_COMPLETED:
            case PLAYER_STATE_ERROR:
            case PLAYER_STATE_BUFFER_START:
            case PLAYER_STATE_PAUSED:
            case PLAYER_STATE_STOP:
            case PLAYER_STATE_SEEK_START:
                stopTimer();
                break;
            default:
                break;
        }

    }

    @Override
    public void playSeries(final IVideoSeries series) {
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "--AuthPlayerEngine------1----playSeries------->>>>");
        }
        // A stopped engine ignores the call and keeps its previous series.
        if (isStopped()) {
            return;
        }

        this.series = series;

        // Four cases skip auth and play directly: no auth data or no support, null provider
        // params, no map entry for the type, or a null provider in the map.
        if (series == null || series.getAuth() == null || !series.getAuth().support()) {
            // 不需要鉴权
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager", this + "----AuthPlayerEngine--------playSeries-----无需鉴权-->>>>" + series);
            }
            super.playSeries(series);
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "----AuthPlayerEngine-----2---playSeries------->>>>" + series.getAuth());
        }

        ProviderParams authProviderParams = series.getAuth().getProviderParams();
        if (authProviderParams == null) {
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager", "######################AuthPlayerEngine#####################################");
                PLog.d("PlayerManager", "#################IAuthProviderParams is null...#############");
                PLog.d("PlayerManager", "###########################################################");
            }
            super.playSeries(series);
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "----AuthPlayerEngine-----authProviderList------->>>>" + authProviderParams.getProviderType() + "::::" + authProviders);
        }
        if (authProviders == null || !authProviders.containsKey(authProviderParams.getProviderType())) {
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager", "########################AuthPlayerEngine###################################");
                PLog.d("PlayerManager", "#################IAuthProvider is null...#############");
                PLog.d("PlayerManager", "###########################################################");
            }
            super.playSeries(series);
            return;
        }
        // Set just before the request, so a newer playSeries call overwrites it and marks older
        // results stale. Example: request A starts at 1000 and request B at 2000; A's result with
        // tag 1000 no longer matches 2000 and is dropped.
        requestTime = System.currentTimeMillis();
        final IAuthProvider provider = authProviders.get(authProviderParams.getProviderType());
        if (provider == null) {
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager", this + "----AuthPlayerEngine--------playSeries----->>>>" + provider);
            }
            super.playSeries(series);
            return;
        }
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager", this + "----AuthPlayerEngine--------进行鉴权----->>>>");
        }
        provider.provide(authProviderParams, requestTime, new IProvider.Callback<IAuthContent>() {
            @Override
            public void onSuccess(final IAuthContent authContent, Object tag) {
               // A null tag skips the check; a tag that is not a Long makes the cast throw, and
               // break leaves the loop so the result is still handled.
               do{
                    try {
                        if (tag != null && requestTime != (long) tag) {
                            if (PLog.isLoggable(3)) {
                                PLog.d("PlayerManager", provider + "#---AuthPlayerEngine----provide--onSuccess--返回的数据已过期，丢弃数据------->>>>>" + "requestTime:" + requestTime + "----->>>tag:" + tag);
                            }
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        break;
                    }
                }while(false);
                if (PLog.isLoggable(3)) {
                    PLog.d("PlayerManager", this + "----AuthPlayerEngine--------onSuccess----->>>>" + authContent);
                }

                // A null result is reported as an auth error, and a result arriving after stop is
                // dropped without playing.
                if (authContent == null) {
                    if (PLog.isLoggable(3)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine--------authContent == null----->>>>");
                    }
                    reportAuthError();
                    return;
                } else if (AuthPlayerEngine.this.isStopped()) {
                    if (PLog.isLoggable(3)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine--------authContent isStopped return----->>>>");
                    }
                    return;
                }
                long nowTime = System.currentTimeMillis();
                if (PLog.isLoggable(3)) {
                    PLog.e("PlayerManager", "#AuthPlayerEngine" + "----TIME_COST---->>>>>" + (nowTime - requestTime));
                }
                // Content is stored on both the series and the engine before callbacks are told,
                // so the timer and status handling see it.
                series.getAuth().setAuthContent(authContent);
                AuthPlayerEngine.this.authContent = authContent;
                notifyPlayAuthorized(series);
                if (AuthPlayerEngine.this.authContent.isAuthorized()) {
                    if (PLog.isLoggable(3)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine-------已经鉴权，直接放行----->>>>");
                    }
                    AuthPlayerEngine.super.playSeries(series);
                } else {
                    if (PLog.isLoggable(3)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine-------没有鉴权----->>>>" + authContent);
                    }
                    // Unauthorized content with free-watch time still plays, and the timer
                    // enforces the limit; a limit of zero or less stops at once and reports the
                    // free-watch end.
                    if (authContent.freeWatchTime() > 0) {
                        if (PLog.isLoggable(3)) {
                            PLog.d("PlayerManager", this + "----AuthPlayerEngine-------没有鉴权，但是可以试看--继续播放--->>>>");
                        }
                        AuthPlayerEngine.super.playSeries(series);
                    } else {
                        if (PLog.isLoggable(3)) {
                            PLog.d("PlayerManager", this + "----AuthPlayerEngine-------没有鉴权---停止播放-->>>>");
                        }
                        AuthPlayerEngine.this.stop();
                        notifyFreeWatchEnd(series);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, Object tag) {
                // Applies the same staleness check as onSuccess; a current failure is reported as
                // an auth error, and the series is not played.
                do {
                    try {
                        if (tag != null && requestTime != (long) tag) {
                            if (PLog.isLoggable(3)) {
                                PLog.d("PlayerManager", provider + "#--AuthPlayerEngine---provide--onSuccess--返回的数据已过期，丢弃数据------->>>>>" + "requestTime:" + requestTime + "----->>>tag:" + tag);
                            }
                            return;
                        }
                    } catch (Throwable tr2) {
                        tr2.printStackTrace();
                        break;
                    }
                } while (false);
                long nowTime = System.currentTimeMillis();
                if (PLog.isLoggable(3)) {
                    PLog.e("PlayerManager", "#AuthPlayerEngine" + "----TIME_COST---->>>>>" + (nowTime - requestTime));
                }
                reportAuthError();
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Stopping the timer here ends position polling once the engine is released.
        stopTimer();
    }

    @Override
    public void stop() {
        super.stop();
        // Stopping the timer here ends position polling once playback is stopped.
        stopTimer();
    }

}
