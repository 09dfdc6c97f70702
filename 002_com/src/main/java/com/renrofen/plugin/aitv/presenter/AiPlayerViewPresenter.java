/*
 * Decides what the AI TV player view should play and hands that choice to the player manager.
 * playProgram records the requested program as targetProgram. If no channel list is cached yet, it
 * first fetches the channels and the terminal config; otherwise it reloads the channel's state or
 * reuses it. loadHistoryAndLiveProgram reads the saved history from the database and then fetches
 * the live schedule. getProgramListByChannel builds the channel's shuffled fallback list the first
 * time a channel needs one. selectProgramToPlay picks a program by priority and startPlayer either
 * seeks inside the current stream or opens a new one. The instance fields and the
 * AiProgramInfoManager singleton carry state between these asynchronous steps, every request adds
 * its Disposable to disposables and delivers on the main thread, and a PresenterHandler polls
 * every five seconds for a live program that has just started.
 */
package com.renrofen.plugin.aitv.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.aitv.bean.AiChannels;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.bean.AiPrograms;
import com.renrofen.plugin.aitv.callback.AiPanelCallback;
import com.renrofen.plugin.aitv.callback.TencentPlayerManager;
import com.renrofen.plugin.aitv.db.AiTvDatabaseHelper;
import com.renrofen.plugin.aitv.db.AiTvDatabaseManager;
import com.renrofen.plugin.aitv.info.AiProgramInfoManager;
import com.renrofen.plugin.aitv.info.AiRequests;
import com.renrofen.plugin.aitv.navigation.AiTvSensorsUtils;
import com.renrofen.plugin.aitv.navigation.TimeManager;
import com.renrofen.plugin.aitv.net.AiTvNetManager;
import com.renrofen.plugin.aitv.view.AiPlayerView;
import com.renrofen.plugin.player.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

@NBSInstrumented
public final class AiPlayerViewPresenter {

    private static final String TAG = "AiPlayerViewPresenter";

    public AiPlayerView.PlayerListener playerViewConfig;
    public AiProgram targetProgram;
    public AiPlayerView playerView;
    public PresenterHandler messageHandler;
    /**
     * Every subscription started in this class adds its Disposable here, so clearing this one
     * container cancels all outstanding requests together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Live schedule of the channel most recently loaded by loadHistoryAndLiveProgram; it is set
     * back to null at the start of each load and is read by getCurrentLiveProgram.
     */
    ArrayList<AiProgram> livePrograms;
    /**
     * Saved history entry for the target channel, kept only when the database result matches both
     * the requested channel and the current target; it is also reset at the start of each load.
     */
    public AiProgram historyProgram;
    private AiRequests programRepository;

    /**
     * The handler is built here with no explicit Looper, so the presenter must be created on a
     * thread that has one, normally the main thread. The first poll for a newly started live
     * program runs five seconds after construction.
     */
    public AiPlayerViewPresenter(AiPlayerView view) {
        playerView = view;
        playerViewConfig = playerView.getPlayerViewConfig();
        programRepository = new AiRequests();

        messageHandler = new PresenterHandler(this);
        messageHandler.sendEmptyMessageDelayed(1001, 5 * 1000);
    }

    /**
     * The program is stored in targetProgram before any request starts, so later asynchronous
     * callbacks always compare their results with the most recent request rather than with this
     * argument.
     */
    public final void playProgram(AiProgram program) {
        Log.i(TAG, "playProgram: ");
        targetProgram = program;
        // A null channel list means no channel data has been loaded yet. The channel request and
        // the config request then run concurrently, with no ordering between them.
        if (AiProgramInfoManager.getInstance().channels == null) {
            Log.i(TAG, "playProgram: channel list is null");
            // get channel list
            Log.i(TAG, "getAllChannel: ");
            AiTvNetManager.INSTANCE.getAiTvDataApi().getAllChannel(Libs.get().getAppKey(), Libs.get().getChannelId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AiChannels>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(AiChannels aiChannels) {
                            // get channellist suc & refresh channel view & get history
                            if (aiChannels == null || aiChannels.getData() == null || aiChannels.getData().size() <= 0) {
                                Log.i(TAG, "getAllChannel onNext: get channel list failed");
                                return;
                            }

                            AiProgramInfoManager.getInstance().channels = aiChannels.getData();// 所有频道
                            if (playerView != null) {
                                Log.i("AiPlayerView", "getChannelListResult: ");
                                if (playerView.channelList != null) {
                                    playerView.channelList.setChannelList(aiChannels.getData());// 设置给频道列表
                                }
                            }
                            // This reads targetProgram at the time the response arrives, so if
                            // playProgram was called again while the request was in flight, the
                            // newest target's channel is loaded.
                            loadHistoryAndLiveProgram(targetProgram.getChannelId());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "getAllChannel onError: ");
                            // A failed channel request shows block code 2001 on the panel; nothing
                            // is retried here.
                            playerViewConfig.callback.showPlayerBlock(2001, 2001,
                                    "暂无频道列表");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // get canShowProgramList
            Log.i(TAG, "getCanShowProgramList: ");
            // The result of this request only sets the shared enabled flag through
            // parseCanShowProgramList; errors are only logged, so the flag keeps its earlier
            // value.
            AiTvNetManager.INSTANCE.getAiTvDataApi().getTerminalConfig(Libs.get().getAppKey(), Libs.get().getChannelId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.i(TAG, "getCanShowProgramList onSubscribe: onSubscribe");
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            Log.i(TAG, "getCanShowProgramList onSubscribe: onNext");
                            AiProgramInfoManager.getInstance().enabled = parseCanShowProgramList(responseBody);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, "getCanShowProgramList onSubscribe: onError");
                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "getCanShowProgramList onSubscribe: onComplete");
                        }
                    });
        } else {
            // The cached channel list exists here, so the only question is whether the request
            // switches to another channel than the one last recorded.
            if (AiProgramInfoManager.getInstance().channelId
                    != program.getChannelId()) {
                Log.i(TAG, "playProgram: current mChannelId != point mChannelId");
                // release
                TencentPlayerManager.getInstance().release();
                if (playerView != null) {
                    playerView.programInfoView.setCurrentProgram(new AiProgram());
                    playerView.programInfoView.clear();
                }
                loadHistoryAndLiveProgram(program.getChannelId());
            } else {
                Log.i(TAG, "playProgram: current mChannelId == point mChannelId");
                // Same channel: the history and live data already loaded for it are reused and no
                // new request is made.
                selectProgramToPlay();
            }
        }
        // The channel id is recorded at once in every branch, before any asynchronous result
        // arrives, so playPreviousChannel, playNextChannel and the next playProgram already see
        // the new channel.
        AiProgramInfoManager.getInstance().channelId = program.getChannelId();
    }

    /**
     * Loads the saved history entry and the live schedule for one channel in a single chain, then
     * either builds the fallback program list or selects a program straight away.
     */
    final void loadHistoryAndLiveProgram(final int channelId) {
        Log.i(TAG, "getHistoryAndLiveProgram: mChannelId = " + channelId);
        // Clearing both fields first stops data from the previous channel being used if this load
        // fails or is superseded.
        livePrograms = null;
        historyProgram = null;
        AiTvDatabaseManager databaseManager = AiTvDatabaseManager.getInstance();
        String channel = String.valueOf(channelId);
        Log.i("AiTvDatabaseManager", "search: mChannelId = " + channel);
        // The database helper is created on first use from the host context before the search
        // runs.
        if (databaseManager.databaseHelper == null) {
            databaseManager.databaseHelper = new AiTvDatabaseHelper(Host.getContext());
        }
        // The database search emits the stored program for the channel, and flatMap turns each
        // emission into the live schedule request, so the history check happens before the live
        // list is fetched. Both steps run on the io scheduler.
        Observable.create(new AiTvDatabaseManager.SearchOnSubscribe(databaseManager, channel))
                .flatMap(new Function<AiProgram, ObservableSource<AiPrograms>>() {
                    @Override
                    public ObservableSource<AiPrograms> apply(AiProgram aiProgram) {
                        Log.i(TAG, "getHistoryAndLiveProgram apply: " + aiProgram);
                        // History is only kept when it belongs to the requested channel and that
                        // channel is still the target. The live list is fetched either way.
                        if (aiProgram.getChannelId() == channelId && channelId == targetProgram.getChannelId()) {
                            historyProgram = aiProgram;
                        }
                        return AiRequests.fetchLivePrograms("" + channelId);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AiPrograms>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getHistoryAndLiveProgram onSubscribe: ");
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AiPrograms aiPrograms) {
                        Log.i(TAG, "getHistoryAndLiveProgram onNext: ");

                        // Results for a channel that is no longer the target are dropped, so a
                        // slow response cannot override a newer channel switch.
                        if (channelId != targetProgram.getChannelId()) {
                            Log.i(TAG, "getLiveProgram onNext: is not point channel live result");
                            return;
                        }

                        if (aiPrograms != null) {
                            // A null response leaves livePrograms at null, which makes
                            // getCurrentLiveProgram return null and sends selection to the history
                            // and random fallbacks.
                            livePrograms = aiPrograms.getData();
                        }
                        // The fallback list is fetched only for channels that have no programs
                        // cached in the manager yet; otherwise selection runs at once.
                        if (!AiProgramInfoManager.getInstance().hasPrograms(channelId)) {
                            Log.i(TAG, "getHistoryAndLiveProgram onNext: not hasRandomPrograms");
                            getProgramListByChannel(channelId);
                        } else {
                            Log.i(TAG, "getHistoryAndLiveProgram onNext: hasRandomPrograms");
                            selectProgramToPlay();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getHistoryAndLiveProgram onError: ");
                        // A failed history or live request takes the same route as a success with
                        // no live data: fetch the fallback list if needed, otherwise select.
                        if (!AiProgramInfoManager.getInstance().hasPrograms(channelId)) {
                            getProgramListByChannel(channelId);
                        } else {
                            selectProgramToPlay();
                        }

                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getHistoryAndLiveProgram onComplete: ");
                    }
                });

    }

    /**
     * Fetches every program of a channel, keeps those that started during the six days before
     * today, and stores them shuffled inside each day, with the most recent day first, as the
     * channel's fallback list and as a separate pool copy.
     */
    private void getProgramListByChannel(final int channelId) {
        Log.i(TAG, "getProgramListByChannel: mChannelId = " + channelId);
        String channel = String.valueOf(channelId);
        AiTvNetManager.INSTANCE.getAiTvDataApi()
                .getProgramListByChannel(Libs.get().getAppKey(), Libs.get().getChannelId(), channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AiPrograms>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getProgramListByChannel onSubscribe: ");
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AiPrograms aiPrograms) {
                        Log.i(TAG, "getProgramListByChannel onNext: ");
                        // With no programs at all, an empty AiProgram is handed to startPlayer and
                        // nothing is cached for the channel.
                        if (aiPrograms == null || aiPrograms.getData() == null || aiPrograms.getData().size() <= 0) {
                            Log.i(TAG, "getProgramListByChannel onNext: no random programs");
                            startPlayer(new AiProgram());
                            return;
                        }
                        AiProgramInfoManager manager = AiProgramInfoManager.getInstance();
                        ArrayList<AiProgram> data = aiPrograms.getData();
                        if (data != null && data.size() > 0) {
                            // This map is shared through the manager singleton, so the list stored
                            // here is what later hasPrograms and getRandomProgram calls work from.
                            Map<Integer, ArrayList<AiProgram>> randomPrograms = manager.randomPrograms;
                            // dayStart is midnight in UTC+8 of the current UTC+8 day. For example,
                            // with now = 93600000 (02:00 UTC on day 1), (now + 28800000) % 86400000
                            // = 36000000, so dayStart = 57600000, which is 16:00 UTC on day 0, or
                            // 00:00 in UTC+8.
                            long now = TimeManager.getInstance().getCurrentTime();
                            // day boundary shifted by eight hours (UTC+8)
                            long dayStart = now - (now + 28800000L) % 86400000L;
                            ArrayList<AiProgram> allPrograms = new ArrayList<>();
                            ArrayList<AiProgram> dayBefore1 = new ArrayList<>();
                            ArrayList<AiProgram> dayBefore2 = new ArrayList<>();
                            ArrayList<AiProgram> dayBefore3 = new ArrayList<>();
                            ArrayList<AiProgram> dayBefore4 = new ArrayList<>();
                            ArrayList<AiProgram> dayBefore5 = new ArrayList<>();
                            ArrayList<AiProgram> dayBefore6 = new ArrayList<>();
                            // group the programs of the six previous days by day
                            for (AiProgram aiProgram : data) {
                                // Both bounds are strict, so a program that starts exactly on a
                                // day boundary falls into no bucket; programs from today or from
                                // more than six days back are dropped. For example, a start of
                                // dayStart - 90000000 lies between dayStart - 172800000 and
                                // dayStart - 86400000 and lands in dayBefore2.
                                if (aiProgram.getStartTime() > dayStart - 86400000L && aiProgram.getStartTime() < dayStart) {
                                    dayBefore1.add(aiProgram);
                                    continue;
                                }
                                if (aiProgram.getStartTime() > dayStart - 172800000L && aiProgram.getStartTime() < dayStart - 86400000L) {
                                    dayBefore2.add(aiProgram);
                                    continue;
                                }
                                if (aiProgram.getStartTime() > dayStart - 259200000L && aiProgram.getStartTime() < dayStart - 172800000L) {
                                    dayBefore3.add(aiProgram);
                                    continue;
                                }
                                if (aiProgram.getStartTime() > dayStart - 345600000L && aiProgram.getStartTime() < dayStart - 259200000L) {
                                    dayBefore4.add(aiProgram);
                                    continue;
                                }
                                if (aiProgram.getStartTime() > dayStart - 432000000L && aiProgram.getStartTime() < dayStart - 345600000L) {
                                    dayBefore5.add(aiProgram);
                                    continue;
                                }
                                if (aiProgram.getStartTime() > dayStart - 518400000L && aiProgram.getStartTime() < dayStart - 432000000L) {
                                    dayBefore6.add(aiProgram);
                                }
                            }
                            // shuffle within each day, most recent day first
                            Collections.shuffle(dayBefore1);
                            Collections.shuffle(dayBefore2);
                            Collections.shuffle(dayBefore3);
                            Collections.shuffle(dayBefore4);
                            Collections.shuffle(dayBefore5);
                            Collections.shuffle(dayBefore6);
                            allPrograms.addAll(dayBefore1);
                            allPrograms.addAll(dayBefore2);
                            allPrograms.addAll(dayBefore3);
                            allPrograms.addAll(dayBefore4);
                            allPrograms.addAll(dayBefore5);
                            allPrograms.addAll(dayBefore6);
                            // The fallback list is stored even when the channel is no longer the
                            // target, so a later switch back to it will not fetch it again.
                            randomPrograms.put(channelId, allPrograms);
                            // The pool is a new list holding the same elements, so adding or
                            // removing pool entries leaves the stored list in randomPrograms
                            // unchanged.
                            ArrayList<AiProgram> pool = new ArrayList<>(manager.randomPrograms.get(channelId));
                            manager.randomProgramPool.put(channelId, pool);
                        }
                        // The stale-result check comes after the cache update, so only the
                        // playback step is skipped for an outdated channel.
                        if (channelId != targetProgram.getChannelId()) {
                            Log.i(TAG, "getProgramListByChannel onNext: is not point channel random programs result");
                            return;
                        }
                        selectProgramToPlay();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getProgramListByChannel onError: ");
                        // A failed program list request shows block code 2004 with the no-program
                        // message and plays nothing.
                        playerViewConfig.callback.showPlayerBlock(2004, 2004, com.qihoo360.replugin.c.a.getResources().getString(R.string.this_channel_has_no_program));
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getProgramListByChannel onComplete: ");
                    }
                });
    }


    /**
     * Chooses what to play from targetProgram together with the loaded history, live and fallback
     * data, in three cases. A nonzero program id picks that program; a nonzero category id picks a
     * program of that category; otherwise the whole channel is the target.
     */
    final void selectProgramToPlay() {
        Log.i(TAG, "selectProgramToPlay: ");
        if (targetProgram == null) {
            Log.i(TAG, "selectProgramToPlay: mAiProgram == null");
            return;
        }

        // point program
        if (targetProgram.getId() != 0) {

            Log.i(TAG, "selectProgramToPlay: point program");

            // When the saved history matches the requested id, the history object is played
            // instead of the target, so its stored history value reaches startPlayer's seek
            // decision.
            if (historyProgram != null && historyProgram.getId() == targetProgram.getId()) {
                Log.i(TAG, "selectProgramToPlay: point program has history " + historyProgram.toString());
                startPlayer(historyProgram);
            } else {
                Log.i(TAG, "selectProgramToPlay: point program no history ");
                startPlayer(targetProgram);
            }

        } else if (targetProgram.getCategoryId() != 0) {
            // point category
            Log.i(TAG, "selectProgramToPlay: point catogory");
            AiProgram liveProgram = getCurrentLiveProgram();
            // The live program is preferred only if it belongs to the requested category; a live
            // program of another category is skipped here.
            if (liveProgram != null && liveProgram.getCategoryId() == targetProgram.getCategoryId()) {
                Log.i(TAG, "selectProgramToPlay: point catogory has liveProgram " + liveProgram.toString());
                startPlayer(liveProgram);
            } else if (historyProgram != null && historyProgram.getId() != 0 && historyProgram.getCategoryId() == targetProgram.getCategoryId()) {
                Log.i(TAG, "selectProgramToPlay: point catogory has mHistoryProgram " + historyProgram.toString());
                // play programinfo
                startPlayer(historyProgram);
            } else {
                Log.i(TAG, "selectProgramToPlay: point catogory no live no mHistoryProgram ");
                int categoryId = targetProgram.getCategoryId();
                Log.i(TAG, "getProgramList: ");
                // With neither live nor history data for the category, the category's program list
                // is requested and its first entry is played.
                AiRequests.fetchPrograms(String.valueOf(categoryId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AiPrograms>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(AiPrograms aiPrograms) {
                                Log.i(TAG, "getProgramList onNext: ");
                                if (aiPrograms == null || aiPrograms.getData() == null || aiPrograms.getData().size() <= 0) {
                                    Log.i(TAG, "getProgramList onNext: this category has no aiprogram");
                                    // With an empty category the target is still recorded as the
                                    // current program, a 2005 block is shown and the old player is
                                    // released, so nothing keeps playing behind the message.
                                    AiProgramInfoManager.getInstance().currentProgram = targetProgram;
                                    playerViewConfig.callback.showPlayerBlock(2005, 2005, com.qihoo360.replugin.c.a.getResources().getString(R.string.this_catogory_has_no_program));
                                    // stop previous player
                                    TencentPlayerManager.getInstance().release();
                                    return;
                                }
                                startPlayer(aiPrograms.getData().get(0));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed category request is only logged; the player and the
                                // panel are left as they were.
                                Log.i(TAG, "getProgramList onError: ");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }

        } else {
            // point channel
            Log.i(TAG, "selectProgramToPlay: point channel");
            // For a whole channel the order is the live program, then a nonzero history entry,
            // then a random program from the fallback list, and finally an empty AiProgram.
            AiProgram liveProgram = getCurrentLiveProgram();
            // has live program
            if (liveProgram != null) {
                Log.i(TAG, "selectProgramToPlay: point channel has liveProgram " + liveProgram.toString());
                startPlayer(liveProgram);
                return;
            }

            if (historyProgram != null && historyProgram.getId() != 0) {
                Log.i(TAG, "selectProgramToPlay: point channel has mHistoryProgram " + historyProgram.toString());
                startPlayer(historyProgram);
                return;
            }

            AiProgram randomProgram = AiProgramInfoManager.getInstance().getRandomProgram(targetProgram.getChannelId());
            // has random program
            if (randomProgram != null) {
                Log.i(TAG, "selectProgramToPlay: no live no mHistoryProgram has random " + randomProgram.toString());
                startPlayer(randomProgram);
                return;
            }

            Log.i(TAG, "selectProgramToPlay: no live no mHistoryProgram no random ");
            startPlayer(new AiProgram());
        }

    }

    /**
     * Returns the first entry in livePrograms whose open interval from start to end contains the
     * current time, or null when none does. For example, with start 1000 and end 2000, a time of
     * 1500 matches but 1000 and 2000 do not. If historyProgram has the same id, category, channel,
     * start and end, the history object is returned instead, so its saved history value travels
     * with it.
     */
    public final AiProgram getCurrentLiveProgram() {
        Log.i(TAG, "getCurrentLiveProgram: ");
        if (livePrograms == null || livePrograms.size() <= 0) {
            return null;
        }

        for (int i = 0; i < livePrograms.size(); i++) {
            AiProgram aiProgram = livePrograms.get(i);
            if (aiProgram.getStartTime() < TimeManager.getInstance().getCurrentTime() && aiProgram.getEndTime() > TimeManager.getInstance().getCurrentTime()) {
                if (historyProgram != null) {
                    if (historyProgram.getId() == aiProgram.getId() &&
                            historyProgram.getCategoryId() == aiProgram.getCategoryId() &&
                            historyProgram.getChannelId() == aiProgram.getChannelId() &&
                            historyProgram.getStartTime() == aiProgram.getStartTime() &&
                            historyProgram.getEndTime() == aiProgram.getEndTime()) {
                        return historyProgram;
                    }
                }
                return aiProgram;
            }
        }
        return null;
    }

    /**
     * Moves to the channel before the current one in the cached channel list, wrapping from the
     * first entry to the last. For example, with three channels and the current one at index 0,
     * index 2 is chosen. Returns null and plays nothing when no channel is recorded, the list is
     * empty, or the current channel is not in the list.
     */
    public final AiProgram playPreviousChannel() {
        Log.i(TAG, "playPreviousChannel: ");
        AiProgramInfoManager manager = AiProgramInfoManager.getInstance();
        AiProgram previousChannel = null;
        if (manager.channelId <= 0) {
            Log.i("AiProgramInfoManager", "getPreviousChannel: mPlayingChannel = " + manager.channelId);
        } else if (manager.channels != null && manager.channels.size() > 0) {
            for (int i = 0; i < manager.channels.size(); i++) {
                if (manager.channels.get(i).getId() == manager.channelId) {
                    // The returned program carries only a channel id, so playProgram treats it as
                    // a request for the channel as a whole.
                    previousChannel = new AiProgram();
                    // wrap around to the last channel
                    previousChannel.setChannelId(manager.channels.get(i - 1 < 0 ? manager.channels.size() - 1 : i - 1).getId());
                    break;
                }
            }
        } else {
            Log.i("AiProgramInfoManager", "getPreviousChannel: mChannelList is null");
        }
        if (previousChannel != null) {
            playProgram(previousChannel);
        }
        return previousChannel;
    }

    /**
     * Moves to the next channel with (i + 1) % size, wrapping from the last entry to the first.
     * For example, with three channels, index 2 leads to index 0. With a single channel this
     * returns that same channel, so playProgram takes its same-channel path and only reselects.
     */
    public final AiProgram playNextChannel() {
        Log.i(TAG, "playNextChannel: ");
        AiProgramInfoManager manager = AiProgramInfoManager.getInstance();
        AiProgram nextChannel = null;
        if (manager.channelId <= 0) {
            Log.i("AiProgramInfoManager", "getNextChannel: mPlayingChannel = " + manager.channelId);
        } else if (manager.channels != null && manager.channels.size() > 0) {
            for (int i = 0; i < manager.channels.size(); i++) {
                if (manager.channels.get(i).getId() == manager.channelId) {
                    nextChannel = new AiProgram();
                    // wrap around to the first channel
                    nextChannel.setChannelId(manager.channels.get((i + 1) % manager.channels.size()).getId());
                    break;
                }
            }
        } else {
            Log.i("AiProgramInfoManager", "getNextChannel: mChannelList is null");
        }
        if (nextChannel != null) {
            playProgram(nextChannel);
        }
        return nextChannel;
    }

    /**
     * Starts or switches playback for one program through the player manager singleton and then
     * tells the view's listener about the program. Without a container or a callback no playback
     * happens, but a non-null program is still reported to the listener at the end.
     */
    public final void startPlayer(AiProgram program) {
        Log.i(TAG, "startPlayer: ");

        TencentPlayerManager manager = TencentPlayerManager.getInstance();
        FrameLayout container = playerViewConfig.container;
        AiPanelCallback callBack = playerViewConfig.callback;
        if (container == null) {
            Log.i("AiTvPlayer", "playProgram: frameLayout==null");
        } else if (callBack == null) {
            Log.i("AiTvPlayer", "playProgram: callBack == null");
        } else {
            // A null program shows block code 2003 and releases any stream that is playing.
            if (program == null) {
                Log.i("AiTvPlayer", "playProgram: aiProgram==null");
                callBack.showPlayerBlock(2003, 2003, com.qihoo360.replugin.c.a.getResources().getString(R.string.this_channel_has_no_program));
                manager.release();
                Log.i("AiTvPlayer", "playProgram: no program to play");
            } else if (manager.program == program) {
                Log.i("AiTvPlayer", "playProgram: playing current AiProgram");
            } else {// play current channel next program
                Log.i("AiTvPlayer", "playProgram: aiProgram = " + program.toString());

                // A program on the channel already playing reuses the open player and only seeks,
                // instead of releasing and reopening it.
                if (manager.program != null && manager.program.getChannelId() == program.getChannelId()) {

                    callBack.showCurrentProgram(program);
                    // A program that has already ended and has a positive history value seeks to
                    // that saved history position; any other program seeks to its start time.
                    if (program.getEndTime() <= TimeManager.getInstance().getCurrentTime() && program.getHistory() > 0) {
                        manager.seekTo(program.getHistory());
                    } else {
                        manager.seekTo(program.getStartTime());
                    }
                    // sub channel, change category
                    AiTvSensorsUtils.INSTANCE.stopPlayChange(
                            manager.program.getChannelId(),
                            AiProgramInfoManager.getInstance().getChannel(manager.program.getChannelId()).getTitle(),
                            manager.program.getCategoryId(),
                            manager.program.getCategoryTitle(),
                            manager.program.getTitle(),
                            manager.program.getId());
                    manager.program = program;
                    AiTvSensorsUtils.INSTANCE.startPlayChange(
                            manager.program.getChannelId(),
                            AiProgramInfoManager.getInstance().getChannel(manager.program.getChannelId()).getTitle(),
                            manager.program.getCategoryId(),
                            manager.program.getCategoryTitle(),
                            manager.program.getTitle(),
                            manager.program.getId());

                } else {
                    // release previous player
                    manager.release();
                    callBack.showCurrentProgram(program);
                    // no program can play
                    if (program.getChannelId() == 0) {
                        callBack.showPlayerBlock(2003, 2003, com.qihoo360.replugin.c.a.getResources().getString(R.string.this_channel_has_no_program));
                        Log.i("AiTvPlayer", "playProgram: no program to play");
                    } else {
                        // The manager gets a new handler, the container's context, the container,
                        // the callback and the program before openPlayer is called last.
                        manager.handler = manager.new PlayerHandler();
                        manager.context = container.getContext();
                        manager.container = container;
                        manager.callback = callBack;
                        manager.program = program;

                        // A fresh playback reports both a playback start and a play change event,
                        // while the seek path above reports only the change.
                        AiTvSensorsUtils.INSTANCE.startPlayback(
                                manager.program.getChannelId(),
                                AiProgramInfoManager.getInstance().getChannel(manager.program.getChannelId()).getTitle(),
                                manager.program.getCategoryId(),
                                manager.program.getCategoryTitle(),
                                manager.program.getTitle(),
                                manager.program.getId());
                        AiTvSensorsUtils.INSTANCE.startPlayChange(
                                manager.program.getChannelId(),
                                AiProgramInfoManager.getInstance().getChannel(manager.program.getChannelId()).getTitle(),
                                manager.program.getCategoryId(),
                                manager.program.getCategoryTitle(),
                                manager.program.getTitle(),
                                manager.program.getId());

                        manager.openPlayer();
                    }
                }
            }
        }
        // The listener is told about any non-null program, even when it was already playing or
        // when playback could not start for lack of a container or callback.
        if (playerView != null && program != null) {
            Log.i("AiPlayerView", "onProgramChanged: ");
            if (playerView.programChangedListener != null) {
                playerView.programChangedListener.onProgramChanged(program);
            }
        }
    }

    /**
     * Decides the program-list visibility flag from the terminal config response. It returns false
     * only when the body is null, or when errorCode is "0", data and the aitv-show-programlist
     * object are both present, and its value is "1". Every other case returns true, including
     * parse errors and a missing errorCode, which optString reads as an empty string. For example,
     * a value of "1" gives false and a value of "0" gives true.
     */
    static boolean parseCanShowProgramList(ResponseBody responseBody) {
        Log.i(TAG, "parseCanShowProgramList: ");
        boolean enabled = false;
        try {
            if (responseBody != null) {
                // string() reads the whole response body, so the body is consumed here and cannot
                // be read again.
                JSONObject response = new JSONObject(responseBody.string());
                if (!"0".equals(response.optString("errorCode"))) {
                    enabled = true;
                    Log.i(TAG, "parseCanShowProgramList: errorCode != 0");
                    return enabled;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    enabled = true;
                    return enabled;
                }
                JSONObject enable = data.optJSONObject("aitv-show-programlist");
                if (enable == null) {
                    enabled = true;
                    return enabled;
                }
                String value = enable.optString("value");
                if (!"1".equals(value)) {
                    enabled = true;
                }
            } else {
                enabled = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            enabled = true;
        }
        return enabled;
    }

    /**
     * Repeats the live-program check every five seconds. It holds the presenter only through a
     * WeakReference, so queued messages do not keep the presenter alive.
     */
    public final static class PresenterHandler extends Handler {
        private WeakReference<AiPlayerViewPresenter> presenterRef;

        public PresenterHandler(AiPlayerViewPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the presenter has been collected, the message is ignored and not rescheduled,
            // which ends the polling.
            if (presenterRef.get() != null) {
                if (msg.what == 1001) {
                    AiPlayerViewPresenter presenter = presenterRef.get();
                    Log.i(TAG, "queryLiveProgram: ");
                    AiProgram live = presenter.getCurrentLiveProgram();
                    //直播节目首播提醒
                    if (live != null && live != presenter.targetProgram) {
                        long currentTime = TimeManager.getInstance().getCurrentTime();
                        // getCurrentLiveProgram already requires the start time to be before now,
                        // so this keeps programs that began less than five seconds ago. Since the
                        // poll repeats every five seconds, a new live program falls in this window
                        // on about one poll.
                        if (currentTime - live.getStartTime() < 5 * 1000) {
                            if (presenter.playerView != null) {
                                AiPlayerView view = presenter.playerView;
                                Log.i("AiPlayerView", "liveProgramOnlineRemind: ");
                                view.liveProgramRemindView.show();
                                view.channelList.notifyLiveProgramOnline();
                            }
                        }
                    }
                    if (presenter.messageHandler != null) {
                        // Pending 1001 messages are removed before the next one is queued, so only
                        // one poll is ever waiting on this handler.
                        presenter.messageHandler.removeMessages(1001);
                        presenter.messageHandler.sendEmptyMessageDelayed(1001, 5 * 1000);
                    }
                }
            }
        }
    }
}
