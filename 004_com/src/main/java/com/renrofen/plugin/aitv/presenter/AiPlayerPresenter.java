package com.renrofen.plugin.aitv.presenter;

import com.renrofen.aitv2.player.utils.AiTvTimeUtils;
import com.renrofen.logging.Logger;
import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiChannels;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.bean.AiPrograms;
import com.renrofen.plugin.aitv.info.AiProgramInfoManager;
import com.renrofen.plugin.aitv.info.AiRequests;
import com.renrofen.plugin.aitv.net.AiTvNetManager;
import com.renrofen.plugin.aitv.player.AiTvPlayer;
import com.renrofen.plugin.aitv.view.AiPlayerView;
import com.renrofen.libs.Libs;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Chooses what the AI player view plays (written from AiPlayerView's calls): a programme given
 * with its id plays as it is; a channel (and category) alone plays that channel's live programme.
 * It keeps the channel list for the programme list and for switching channels.
 */
public class AiPlayerPresenter {
    private static final String TAG = "AiPlayerPresenter";

    private final AiPlayerView mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /** The live programmes of the playing channel, in the order the server gives them. */
    private ArrayList<AiProgram> mPrograms = new ArrayList<>();

    public AiPlayerPresenter(AiPlayerView view) {
        mView = view;
    }

    public void play(AiProgram program) {
        if (program == null) {
            return;
        }
        if (program.getId() > 0) {
            startPlayer(program);
            return;
        }
        final int channelId = program.getChannelId();
        final int categoryId = program.getCategoryId();
        mView.changeChannel();
        loadChannels(() -> mDisposables.add(AiRequests.fetchLivePrograms(String.valueOf(channelId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aiPrograms -> {
                    mPrograms = aiPrograms.getData() != null ? aiPrograms.getData() : new ArrayList<>();
                    startPlayer(pick(channelId, categoryId));
                }, throwable -> {
                    Logger.error(TAG, "play: " + throwable.getMessage());
                    startPlayer(null);
                })));
    }

    /** The live programme of the channel (of the category when one is given), else its first. */
    private AiProgram pick(int channelId, int categoryId) {
        long now = AiTvTimeUtils.getInstance().currentTimeMillis();
        AiProgram first = null;
        for (AiProgram p : mPrograms) {
            if (categoryId > 0 && p.getCategoryId() != categoryId) {
                continue;
            }
            if (p.getChannelId() == 0) {
                p.setChannelId(channelId);
            }
            if (first == null) {
                first = p;
            }
            if (p.getStartTime() <= now && p.getEndTime() > now) {
                return p;
            }
        }
        return first;
    }

    private void startPlayer(AiProgram program) {
        AiPlayerView.PlayerViewConfig config = mView.getPlayerViewConfig();
        AiTvPlayer.getInstance().playProgram(config.container, config.playerCallback, program);
    }

    private void loadChannels(Runnable then) {
        AiProgramInfoManager manager = AiProgramInfoManager.getInstance();
        if (manager.channels != null && !manager.channels.isEmpty()) {
            then.run();
            return;
        }
        mDisposables.add(AiTvNetManager.INSTANCE.getAiTvDataApi()
                .getAllChannel(Libs.get().getAppKey(), Libs.get().getChannelId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AiChannels aiChannels) -> {
                    manager.channels = aiChannels.getData();
                    refresh();
                    then.run();
                }, throwable -> {
                    Logger.error(TAG, "loadChannels: " + throwable.getMessage());
                    then.run();
                }));
    }

    /** Gives the programme list the channels. */
    public void refresh() {
        ArrayList<AiChannel> channels = AiProgramInfoManager.getInstance().channels;
        if (channels != null) {
            mView.getChannelListResult(channels);
        }
    }

    /** Plays the programme after the current one in the channel, or the channel's live one again. */
    public void playNext() {
        AiProgram current = AiProgramInfoManager.getInstance().getCurrentProgram();
        if (current == null) {
            return;
        }
        int index = mPrograms.indexOf(current);
        if (index >= 0 && index + 1 < mPrograms.size()) {
            startPlayer(mPrograms.get(index + 1));
            return;
        }
        AiProgram program = new AiProgram();
        program.setChannelId(current.getChannelId());
        play(program);
    }

    public void prevChannel() {
        switchChannel(-1);
    }

    public void nextChannel() {
        switchChannel(1);
    }

    private void switchChannel(int step) {
        ArrayList<AiChannel> channels = AiProgramInfoManager.getInstance().channels;
        if (channels == null || channels.isEmpty()) {
            return;
        }
        int currentId = AiProgramInfoManager.getInstance().getChannelId();
        int index = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getId() == currentId) {
                index = i;
                break;
            }
        }
        int next = (index + step + channels.size()) % channels.size();
        AiProgram program = new AiProgram();
        program.setChannelId(channels.get(next).getId());
        mView.playProgramWithoutLock(program);
    }

    public void release() {
        mDisposables.clear();
        AiTvPlayer.getInstance().releaseVideo();
    }
}
