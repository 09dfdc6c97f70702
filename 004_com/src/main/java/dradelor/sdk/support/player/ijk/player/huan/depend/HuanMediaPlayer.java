/*
 * Wraps either the platform media player or an ijk native player behind the IHuanMediaPlayer
 * interface, and forwards each call to whichever one was created. Construction only records the
 * player type and an optional load listener. init() then either creates the inner player at once,
 * or first loads the native library and creates it from the load callback. Until that happens the
 * inner player is null, so every forwarding method does nothing or returns a fixed default. The
 * option mode and the custom option list are read only while the ijk player is being created, so
 * they must be set before init(). Listeners must be registered after creation, and callbacks are
 * rerouted so that listeners receive this wrapper instead of the inner player.
 */
package dradelor.sdk.support.player.ijk.player.huan.depend;

import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_CODEC;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_FORMAT;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.SDL_FCC_RV32;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import dradelor.sdk.support.player.ijk.player.IjkLibManager;
import dradelor.sdk.support.player.ijk.player.IjkMediaOption;
import dradelor.sdk.support.player.ijk.player.huan.depend.proxy.ProxyMediaInfo;
import dradelor.sdk.support.player.ijk.player.huan.depend.proxy.ProxyTimeText;
import dradelor.sdk.support.player.ijk.player.huan.depend.proxy.ProxyTrackInfo;
import dradelor.sdk.support.player.ijk.player.huan.depend.standard.HuanMediaInfo;
import dradelor.sdk.support.player.ijk.player.huan.depend.standard.IHuanMediaDataSource;
import dradelor.sdk.support.player.ijk.player.huan.depend.standard.IHuanMediaPlayer;
import dradelor.sdk.support.player.ijk.player.huan.depend.standard.IHuanTrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class HuanMediaPlayer implements IHuanMediaPlayer {

    /**
     * Only the value 1 selects the platform player in createMediaPlayer; 0, 2, 3 and any other
     * value all create an IjkMediaPlayer.
     */
    public static final int PV_PLAYER__Auto = 0;
    public static final int PV_PLAYER__AndroidMediaPlayer = 1;
    public static final int PV_PLAYER__IjkMediaPlayer = 2;
    public static final int PV_PLAYER__IjkExoMediaPlayer = 3;

    /**
     * Any option mode other than IJK_OPTION_TYPE_FAST falls through to the normal option set.
     */
    public static final int IJK_OPTION_TYPE_NORMAL = 0;
    public static final int IJK_OPTION_TYPE_FAST = 1;  // 快速首开模式

    /**
     * Stays null until createMediaPlayer runs, and remains null if loading the native library
     * fails.
     */
    private IMediaPlayer mediaPlayer;
    private final int playerType;
    private int optionType;
    /**
     * Extra caller-supplied options, applied on top of the built-in defaults when the ijk player
     * is created; ignored for the platform player.
     */
    private List<IjkMediaOption> ijkOptions;

    /**
     * May be null, and every use checks for that; it is told when the inner player is ready or
     * when library loading failed.
     */
    private final OnLoadLibraryListener loadListener;

    public HuanMediaPlayer() {
        this(PV_PLAYER__Auto);
    }

    public HuanMediaPlayer(int playerType) {
        this(playerType, null);
    }

    public HuanMediaPlayer(OnLoadLibraryListener listener) {
        this(PV_PLAYER__Auto, listener);
    }

    /**
     * Creates no player here; a new instance always starts in normal option mode until
     * setOptionType changes it.
     */
    public HuanMediaPlayer(int playerType, OnLoadLibraryListener loadListener) {
        this.playerType = playerType;
        this.loadListener = loadListener;
        this.optionType = IJK_OPTION_TYPE_NORMAL;
    }

    /***
     * 加载本地库
     */
    private void loadNativeLibrary() {
        // The player is built only inside the success callback, so a failed load leaves
        // mediaPlayer null and turns every later call on this wrapper into a no-op.
        IjkLibManager.getInstance().loadLibrary(new IjkLibManager.IIjkLibLoadCallback() {
            @Override
            public void onLibraryLoadError(Throwable e) {
                e.printStackTrace();
                if (loadListener != null) {
                    // Only the exception message is passed on, so a caller sees a String and never
                    // the Throwable itself.
                    loadListener.onLibraryLoadError(e.getMessage());
                }
            }

            @Override
            public void onLibraryLoadSuccess() {
                // The player is created before the listener runs, so the listener can immediately
                // set a data source or register callbacks.
                createMediaPlayer();
                if (loadListener != null) {
                    loadListener.onLibraryLoadSuccess();
                }
            }

        });
    }

    /**
     * Reads playerType, optionType and ijkOptions, so changes to those after this runs have no
     * effect on the current player.
     */
    private void createMediaPlayer() {
        if (playerType == PV_PLAYER__AndroidMediaPlayer) {
            mediaPlayer = new AndroidMediaPlayer();
        } else {
            IjkMediaPlayer ijkPlayer = new IjkMediaPlayer();
            // This is a static call, so it is not tied to this player instance.
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
            /* set default options */
            if (optionType == IJK_OPTION_TYPE_FAST) {
                setFastOptions(ijkPlayer);
            } else {
                setNormalOptions(ijkPlayer);
            }
            // 设置参数
            try {
                // Custom options are applied after the built-in defaults, so each one is set last
                // for its category and name.
                if (ijkOptions != null && ijkOptions.size() > 0) {
                    for (IjkMediaOption option : ijkOptions) {
                        try {
                            int type = option.getType();
                            // Type 0 sends the long value and type 1 the string value; any other
                            // type is skipped without an error.
                            switch (type) {
                                case 0:
                                    // The inner try lets the remaining options still be applied
                                    // when one of them throws.
                                    ijkPlayer.setOption(option.getCategory(), option.getName(), option.getLongValue());
                                    break;
                                case 1:
                                    ijkPlayer.setOption(option.getCategory(), option.getName(), option.getStringValue());
                                    break;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The field is assigned only after every option has been applied, so no caller can see
            // a half-configured player through this wrapper.
            mediaPlayer = ijkPlayer;
        }
    }

    @Override
    public int getAudioSessionId() {
        // With no inner player the getters return fixed defaults: -1 for the session id and the
        // aspect-ratio parts, 0 for position, duration and size, and null for data source and
        // media info.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public String getDataSource() {
        return mediaPlayer != null ? mediaPlayer.getDataSource() : null;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public HuanMediaInfo getMediaInfo() {
        if (mediaPlayer != null) {
            MediaInfo mediaInfo = mediaPlayer.getMediaInfo();
            // Each call builds a new ProxyMediaInfo wrapper around whatever the inner player
            // returns.
            return new ProxyMediaInfo(mediaInfo);
        }
        return null;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getRealPlayerType() {
        // Only the platform value maps to the platform player. Every other type reports the ijk value.
        return playerType == PV_PLAYER__AndroidMediaPlayer ? PV_PLAYER__AndroidMediaPlayer : PV_PLAYER__IjkMediaPlayer;
    }

    @Override
    public IHuanTrackInfo[] getTrackInfo() {
        // Returns null both when there is no player and when the inner player reports no tracks,
        // so callers never receive an empty array.
        if (mediaPlayer == null) return null;
        ITrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
        if (trackInfo != null && trackInfo.length > 0) {
            // Wraps each track in the same order; for example, 3 inner tracks give a 3-element
            // array in which index i wraps inner track i.
            IHuanTrackInfo[] trackInfos = new IHuanTrackInfo[trackInfo.length];
            for (int i = 0; i < trackInfo.length; i++) {
                trackInfos[i] = new ProxyTrackInfo(trackInfo[i]);
            }
            return trackInfos;
        }
        return null;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarDen() : -1;
    }

    @Override
    public int getVideoSarNum() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarNum() : -1;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    /***
     * 初始化
     */
    public void init() {
        // The platform player needs no native library, so it takes the synchronous branch even
        // when the library is not loaded.
        if (playerType != PV_PLAYER__AndroidMediaPlayer && !isLibraryLoaded()) {
            // 初始化之前先加载本地库
            loadNativeLibrary();
        } else {
            // On this branch the player is created and the listener is notified before init()
            // returns; on the other branch both may happen later through the load callback.
            createMediaPlayer();
            if (loadListener != null) {
                loadListener.onLibraryLoadSuccess();
            }
        }
    }

    @Override
    public boolean isLooping() {
        // The boolean queries all report false when there is no inner player.
        return mediaPlayer != null && mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlayable() {
        return mediaPlayer != null && mediaPlayer.isPlayable();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        // Like the other controls, pause is silently skipped when no player exists yet, so calling
        // it before init() completes raises no error.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(streamtype);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(context, uri);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(context, uri, headers);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(fd);
        }
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void setDataSource(IHuanMediaDataSource mediaDataSource) {
        if (mediaPlayer != null) {
            // Adapts the caller's data source to the ijk interface; each read, size and close call
            // goes straight through MyMediaDataSource.
            mediaPlayer.setDataSource(new MyMediaDataSource(mediaDataSource));
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(sh);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so edits made to it before the player is
     * created are still picked up.
     */
    public void setIjkOptionList(List<IjkMediaOption> ijkOptionList) {
        this.ijkOptions = ijkOptionList;
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        if (mediaPlayer != null) {
            mediaPlayer.setKeepInBackground(keepInBackground);
        }
    }

    @Override
    public void setLogEnabled(boolean enable) {
        if (mediaPlayer != null) {
            mediaPlayer.setLogEnabled(enable);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Registration is skipped when there is no player yet or when the listener is null, so a
        // listener set before creation is lost, and passing null does not clear an earlier one.
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnBufferingUpdateListener((player, percent) ->
                    dispatchBufferingUpdate(listener, player, percent));
        }
    }

    private void dispatchBufferingUpdate(OnBufferingUpdateListener listener, IMediaPlayer iMediaPlayer,
                                         int percent) {
        // The inner player argument is ignored and this wrapper is passed instead, so listeners
        // only ever see the IHuanMediaPlayer.
        listener.onBufferingUpdate(this, percent);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnCompletionListener((player) -> dispatchCompletion(listener, player));
        }
    }

    private void dispatchCompletion(OnCompletionListener listener, IMediaPlayer iMediaPlayer) {
        listener.onCompletion(this);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnErrorListener((player, what, extra) -> dispatchError(listener, player, what, extra));
        }
    }

    private boolean dispatchError(OnErrorListener listener, IMediaPlayer iMediaPlayer, int what, int extra) {
        // The listener's boolean is returned unchanged to the inner player, which uses it to
        // decide whether the error was handled.
        return listener.onError(this, what, extra);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnInfoListener((player, what, extra) ->
                    dispatchInfo(listener, player, what, extra));
        }
    }

    private boolean dispatchInfo(OnInfoListener listener, IMediaPlayer iMediaPlayer, int what, int extra) {
        // As with errors, the listener's return value is handed back to the inner player
        // unchanged.
        return listener.onInfo(this, what, extra);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnPreparedListener((player) -> dispatchPrepared(listener, player));
        }
    }

    private void dispatchPrepared(OnPreparedListener listener, IMediaPlayer iMediaPlayer) {
        listener.onPrepared(this);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnSeekCompleteListener(player -> dispatchSeekComplete(listener, player));
        }
    }

    private void dispatchSeekComplete(OnSeekCompleteListener listener, IMediaPlayer iMediaPlayer) {
        listener.onSeekComplete(this);
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnTimedTextListener((player, text) ->
                    dispatchTimedText(listener, player, text));
        }
    }

    private void dispatchTimedText(OnTimedTextListener listener, IMediaPlayer iMediaPlayer, IjkTimedText text) {
        // The ijk timed text is wrapped in a ProxyTimeText, so listeners never receive the library
        // type directly.
        listener.onTimedText(this, new ProxyTimeText(text));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnVideoSizeChangedListener((player, width, height, sar_num, sar_den) ->
                    dispatchVideoSizeChanged(listener, player, width, height, sar_num, sar_den));
        }
    }

    private void dispatchVideoSizeChanged(OnVideoSizeChangedListener listener, IMediaPlayer iMediaPlayer,
                                          int width, int height, int sar_num, int sar_den) {
        // Width, height and the sample-aspect-ratio numerator and denominator are forwarded
        // unchanged.
        listener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
    }

    /**
     * Affects only players created afterwards, so call it before init().
     */
    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mediaPlayer != null) {
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        if (mediaPlayer != null) {
            mediaPlayer.setWakeMode(context, mode);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Reports the shared IjkLibManager state, so the result is the same for every instance.
     */
    public static boolean isLibraryLoaded() {
        return IjkLibManager.getInstance().isLibraryLoaded();
    }

    /**
     * 预先加载so库
     */
    public static void preLoadLibrary(final OnLoadLibraryListener loadListener) {
        // When the library is already loaded the listener is notified at once and no further load
        // is attempted.
        if (isLibraryLoaded()) {
            if (loadListener != null) {
                loadListener.onLibraryLoadSuccess();
            }
            return;
        }
        // Loads the library without creating a player; a later init() then finds it loaded and
        // takes the synchronous branch.
        IjkLibManager.getInstance().loadLibrary(new IjkLibManager.IIjkLibLoadCallback() {
            @Override
            public void onLibraryLoadError(Throwable e) {
                // Unlike the instance loader, this path does not print the stack trace; only the
                // message reaches the listener.
                if (loadListener != null) {
                    loadListener.onLibraryLoadError(e.getMessage());
                }
            }

            @Override
            public void onLibraryLoadSuccess() {
                if (loadListener != null) {
                    loadListener.onLibraryLoadSuccess();
                }
            }

        });
    }

    /**
     * Used only by the fast mode; normal mode sets its own smaller list and does not call this
     * method.
     */
    private void setCommonOptions(IjkMediaPlayer ijkMediaPlayer) {
        /* set options */
        // 硬解
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec", 1);   //是否开启硬解码
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate",0);   //是否开启视频旋转
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change",0);//视频流动态分辨率切换

        // Together with mediacodec-all-videos below, this turns on hardware decoding for every
        // video stream, not only some codecs.
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1);
        // protocol 加入 https
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "protocol_whitelist", "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,sdp,rtp,rtmp,rtsp,rtmpt,tcp,tls,udp,ijkurlhook,data");
        // 全部视频流使用mediacodec解码
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        // opensles  是否使用opensl_es输出
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "opensles", 0);
        // 播放不同采样频率音频时的变速不变调功能
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "soundtouch", 1);
        // With start-on-prepared off, preparing does not begin playback, so the caller must call
        // start() after the prepared callback.
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 0);// 不要自动播放.
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "render-wait-start", 1);
        // 格式化选项
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "reconnect", 1);
        // 输出图像格式; SDL_FCC_RV32 = 0x32335652 RV32
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "overlay-format", SDL_FCC_RV32);// 显示的颜色格式
        // These limits cap how much input is examined before playback starts; probesize is 10240
        // bytes, so formats detected from the first 10 KB start sooner.
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "probesize", 10240L);
        // Seeks in fast mode are not made frame-accurate, which pairs with the fastseek flag
        // below.
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 0); // 不启用准确定位
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        // 丢帧
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "framedrop", 1);

        // Here the buffer cap is 1024 * 1024 = 1,048,576 bytes.
        ijkMediaPlayer.setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        // 配置http
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        // 最大缓冲大小
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);
    }

    /**
     * 快速首开模式
     */
    private void setFastOptions(IjkMediaPlayer ijkMediaPlayer) {
        // The common options are applied first, so the two settings below are added on top of
        // them.
        setCommonOptions(ijkMediaPlayer);
        // 包缓冲
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        // An analyze duration of 1 keeps stream analysis as short as possible, so playback can
        // start sooner.
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
    }

    /**
     * 普通模式的配置
     */
    private void setNormalOptions(IjkMediaPlayer ijkMediaPlayer) {
        // 开启硬解
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        // Normal mode leaves out the reconnect, probe-size, fast-seek and buffer-size settings of
        // the common set, so the library defaults apply to those.
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);

        // OPENSLES
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "opensles", 0);

        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "overlay-format", SDL_FCC_RV32);
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "soundtouch", 1);

        // Normal mode turns accurate seeking on, whereas the fast-mode common set turns it off.
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1);
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        // protocol 加入 https
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "protocol_whitelist", "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,sdp,rtp,rtmp,rtsp,rtmpt,tcp,tls,udp,ijkurlhook,data");

        // Subtitle decoding is enabled only in normal mode; fast mode never sets this option.
        ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "subtitle", 1);
    }

    /**
     * Adapts an IHuanMediaDataSource to the ijk IMediaDataSource interface by forwarding each of
     * its three calls, with arguments and results passed through unchanged.
     */
    public static class MyMediaDataSource implements IMediaDataSource {

        private final IHuanMediaDataSource mediaDataSource;

        /**
         * The wrapped source is never checked for null, so a null here fails on the first call
         * that uses it.
         */
        public MyMediaDataSource(@NonNull IHuanMediaDataSource mediaDataSource) {
            this.mediaDataSource = mediaDataSource;
        }

        @Override
        public void close() throws IOException {
            mediaDataSource.close();
        }

        @Override
        public long getSize() throws IOException {
            return mediaDataSource.getSize();
        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
            // The position, buffer, offset and size are passed through, and the byte count
            // returned by the wrapped source comes back unchanged.
            return mediaDataSource.readAt(position, buffer, offset, size);
        }

    }
}
