package com.renrofen.plugin.aitv.info;

import android.util.Log;

import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.aitv2.player.utils.AiTvTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AiProgramInfoManager {
    private static volatile AiProgramInfoManager instance;

    private AiProgramInfoManager() {
    }

    public static AiProgramInfoManager getInstance() {
        if (instance == null) {
            synchronized (AiProgramInfoManager.class) {
                if (instance == null) {
                    instance = new AiProgramInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * randomPrograms holds each channel's source list. playingPrograms is the per-channel queue
     * that getRandomProgram consumes from the head.
     */
    public Map<Integer, ArrayList<AiProgram>> randomPrograms = new HashMap<>();
    public Map<Integer, ArrayList<AiProgram>> playingPrograms = new HashMap<>();

    /**
     * Looks only at the playing queue. A channel whose queue is used up reports false even if
     * random programs exist.
     */
    public final boolean hasPrograms(int channelId) {
        return (playingPrograms.get(channelId) != null
                && playingPrograms.get(channelId).size() > 0);
    }

    public final AiProgram getRandomProgram(int channelId) {
        boolean refilled = false;
        while (true) {
            // When the queue is empty it is refilled with a copy, so randomPrograms itself is
            // never consumed. Returns null when the channel has no random programs at all, or
            // when none is recent enough after one refill in this call.
            if (playingPrograms.get(channelId) == null || playingPrograms.get(channelId).size() <= 0) {
                if (!refilled && randomPrograms.get(channelId) != null && randomPrograms.get(channelId).size() > 0) {
                    ArrayList<AiProgram> aiPrograms = new ArrayList<>(randomPrograms.get(channelId));
                    playingPrograms.put(channelId, aiPrograms);
                    refilled = true;
                } else {
                    Log.i("AiProgramInfoManager", "getRandomProgram: this channel has no random program " + channelId);
                    return null;
                }
            }
            AiProgram program = playingPrograms.get(channelId).remove(0);
            long time = AiTvTimeUtils.getInstance().currentTimeMillis();
            // Midnight in UTC+8 of the current UTC+8 day. For example, time 1,000,000,000,000
            // gives 999,964,800,000, and the cutoff below is 999,446,400,000.
            long thisZeroTime = time - (time + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000);
            // skip programs that started before the last six days
            if (program != null && program.getStartTime() > thisZeroTime - 6 * 24 * 60 * 60 * 1000) {
                Log.i("AiProgramInfoManager", "getRandomProgram: aiProgram = " + program.toString());
                return program;
            }
        }
    }

    public AiProgram currentProgram = new AiProgram();

    /**
     * Never returns null. A program without a positive channel id is given the current channelId.
     */
    public final AiProgram getCurrentProgram() {
        if (currentProgram == null) {
            currentProgram = new AiProgram();
        }
        if (currentProgram.getChannelId() <= 0) {
            currentProgram.setChannelId(channelId);
        }
        return currentProgram;
    }

    /** The programme the AI player started; its channel becomes the current channel. */
    public final void setCurrentProgram(AiProgram program) {
        currentProgram = program;
        channelId = program == null ? 0 : program.getChannelId();
    }

    /** Forgets the current programme and channel, when the AI player view is released. */
    public final void clear() {
        currentProgram = new AiProgram();
        channelId = 0;
    }

    public int channelId;

    public final int getChannelId() {
        return channelId;
    }

    private boolean firstLoad = true;

    /**
     * One-way flag: clearFirstLoad sets it to false and nothing here sets it back.
     */
    public final boolean isFirstLoad() {
        return firstLoad;
    }

    public final void clearFirstLoad() {
        firstLoad = false;
    }

    public ArrayList<AiChannel> channels;

    /**
     * Returns an empty AiChannel, not null, when the list is unset or has no matching id.
     */
    public final AiChannel getChannel(int channelId) {
        if (channels != null) {
            for (AiChannel channel : channels) {
                if (channelId == channel.getId()) {
                    return channel;
                }
            }
        }
        return new AiChannel();
    }

    public boolean enabled = true;

    public final boolean isEnabled() {
        return enabled;
    }
}
