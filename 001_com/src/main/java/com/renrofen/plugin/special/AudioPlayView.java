/*
 * Custom FrameLayout that plays one audio URL in a loop and lets a remote control drive a seek bar
 * with current and total time labels. initAudioPlayer prepares a MediaPlayer in the background;
 * onPrepared fills the labels and seek bar range, starts playback and begins a 700 ms refresh loop
 * that runs as AudioHandler messages. show and dismiss toggle visibility. Left and right keys on
 * the focused seek bar move its progress while the refresher stops overwriting it, and releasing
 * the key seeks the player to that position. Every key release while visible restarts a 5 second
 * idle timer that hides the view and hands focus to mNextFocusView. release frees the player and
 * drops all pending messages.
 */
package com.renrofen.plugin.special;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 自定义AudioPlayerView
 */

public class AudioPlayView extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener, View.OnKeyListener, MediaPlayer.OnErrorListener {
    private final String TAG = "AudioPlayView";
    /**
     * The refresh message reposts itself every 700 ms; the idle message fires 5000 ms after the
     * last key release and hides the view.
     */
    private static final int REFRESH_CURRENT_DURATION = 1001;
    private static final long REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME = 700;
    private static final int NO_OPERATION = 1002;
    private static final long NO_OPERATION_TIME = 1000 * 5;
    private TextView mTotalDurationTextView;
    private TextView mCurrentDurationTextView;
    private ImageView mButtonImageView;
    private SeekBar mSeekBar;
    /**
     * True from onPrepared until onCompletion, onError or release; start, pause, show and the
     * center key do nothing while it is false.
     */
    private boolean mIsPrepared;
    private AudioHandler mHandler;
    private MediaPlayer mMediaPlayer;
    private View mNextFocusView;
    /**
     * False while a left or right key is held down, so the refresh loop updates the time label but
     * leaves the seek bar where the user is moving it.
     */
    private boolean isSeekEnd = false;
    /**
     * Set by show and cleared by dismiss or by the next key event on the seek bar, which is then
     * consumed so the press that opened the view does not also move the bar.
     */
    private boolean audioPlayerViewShow = false;

    public AudioPlayView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AudioPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this view. The same
     * listener object serves both the seek bar and the container, and the handler is created only
     * here, so after release it stays null.
     */
    private void initView(Context context) {
        try {
            Log.d(TAG, "wqs:initView");
            View audioPlayerView = LayoutInflater.from(context).inflate(R.layout.fragment_special_seventeenth_audio_player, this);
            mTotalDurationTextView = audioPlayerView.findViewById(R.id.id_news_audio_duration_total);
            mCurrentDurationTextView = audioPlayerView.findViewById(R.id.id_news_audio_duration_current);
            mButtonImageView = audioPlayerView.findViewById(R.id.id_news_audio_button);
            mSeekBar = audioPlayerView.findViewById(R.id.id_news_audio_seek_bar);
            //设置ProgressBar进度条的变化监听
            mSeekBar.setOnSeekBarChangeListener(this);
            //设置ProgressBar进度条的焦点变化监听
            mSeekBar.setOnFocusChangeListener(this);
            //设置ProgressBar进度条的按键监听
            mSeekBar.setOnKeyListener(this);
            //设置布局容器的焦点改变监听
            setOnFocusChangeListener(this);
            //设置布局容器的按键监听
            setOnKeyListener(this);
            //初始化Handler
            mHandler = new AudioHandler(this);
        } catch (Exception e) {
            Log.e(TAG, "wqs:initView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 初始化音频播放器，准备播放音频
     *
     * @param url 音频播放地址
     */
    public void initAudioPlayer(String url) {
        try {
            // An empty URL or the literal text "null" creates no player; show later just logs and
            // keeps the view hidden.
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, "null")) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(url);
                // prepareAsync returns at once; playback begins later in onPrepared, not here.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:initAudioPlayer:Exception:" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 每隔700毫秒刷新当前播放时间
     */
    private void refreshCurrentDuration() {
        try {
            if (mMediaPlayer != null) {
                if (mCurrentDurationTextView != null) {
                    mCurrentDurationTextView.setText(timeFormat(mMediaPlayer.getCurrentPosition()));
                }
                Log.d(TAG, "wqs:refreshCurrentDuration:isSeekEnd:" + isSeekEnd);
                if (isSeekEnd) {
                    Log.d(TAG, "wqs:mMediaPlayer.getCurrentPosition():" + mMediaPlayer.getCurrentPosition());
                    if (mSeekBar != null) {
                        // Player position and seek bar progress are both in milliseconds because
                        // onPrepared set the bar's max to the duration.
                        int progress = mMediaPlayer.getCurrentPosition();
                        mSeekBar.setProgress(progress);
                    }
                }
            } else {
                Log.d(TAG, "wqs:refreshCurrentDuration:mMediaPlayer == null");
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
            } else {
                Log.d(TAG, "wqs:refreshCurrentDuration:mHandler == null");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:refreshCurrentDuration:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置AudioPlayerView的下一个焦点View
     *
     * @param nextFocusView
     */
    public void setNextFocusView(View nextFocusView) {
        mNextFocusView = nextFocusView;
    }

    /**
     * Runs when the idle timer fires; only when visible does it dismiss and move focus to
     * mNextFocusView, so focus does not stay on a gone view.
     */
    private void hideAudioPlayerView() {
        try {
            Log.d(TAG, "wqs:hideAudioPlayerView");
            if (AudioPlayView.this.getVisibility() == View.VISIBLE) {
                dismiss();
                if (mNextFocusView != null) {
                    mNextFocusView.requestFocus();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:hideAudioPlayerView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 显示AudioPlayerView
     */
    public void show() {
        Log.d(TAG, "wqs:show");
        if (mMediaPlayer != null) {
            if (mIsPrepared) {
                isSeekEnd = true;
                audioPlayerViewShow = true;
                AudioPlayView.this.setVisibility(View.VISIBLE);
                AudioPlayView.this.requestFocus();
            } else {
                audioPlayerViewShow = false;
                Log.d(TAG, "wqs:show:mIsPrepared:false");
            }
        } else {
            audioPlayerViewShow = false;
            Log.d(TAG, "wqs:show:mMediaPlayer == null");
        }
    }

    /**
     * 隐藏AudioPlayerView
     */
    public void dismiss() {
        Log.d(TAG, "wqs:dismiss");
        isSeekEnd = true;
        audioPlayerViewShow = false;
        AudioPlayView.this.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeMessages(NO_OPERATION);
        } else {
            Log.d(TAG, "wqs:dismiss:mHandler==null");
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            Log.d(TAG, "wqs:onPrepared");
            if (mMediaPlayer != null) {
                // Looping makes the track restart from the beginning when it reaches the end.
                mMediaPlayer.setLooping(true);
                mIsPrepared = true;
                mSeekBar.setMax(mMediaPlayer.getDuration());
                mTotalDurationTextView.setText(timeFormat(mMediaPlayer.getDuration()));
                mCurrentDurationTextView.setText(timeFormat(mMediaPlayer.getCurrentPosition()));
                mMediaPlayer.start();
                isSeekEnd = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(REFRESH_CURRENT_DURATION);
                } else {
                    Log.d(TAG, "wqs:onPrepared:mHandler == null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:onPrepared:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            Log.d(TAG, "wqs:onCompletion");
            mIsPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            Log.e(TAG, "wqs:onError:what:" + what + ":extra:" + extra);
            mIsPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:onError:Exception:" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Position is in milliseconds and playback resumes after the seek even if it was paused.
     */
    public void seekTo(int progress) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(progress);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:seekTo:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only acts on a prepared, playing player: it pauses, hides the view and stops the refresh
     * loop, which start sends again.
     */
    public void pause() {
        try {
            if (mMediaPlayer != null && mIsPrepared) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    dismiss();
                    if (mHandler != null) {
                        mHandler.removeMessages(REFRESH_CURRENT_DURATION);
                    } else {
                        Log.d(TAG, "wqs:pause:mHandler == null");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:pause:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of pause: it resumes only a prepared, stopped player, shows the view and
     * restarts the refresh loop.
     */
    public void start() {
        try {
            if (mMediaPlayer != null && mIsPrepared) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    show();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(REFRESH_CURRENT_DURATION);
                    } else {
                        Log.d(TAG, "wqs:start:mHandler == null");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:start:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            Log.d(TAG, "wqs:release");
            if (mMediaPlayer != null) {
                try {
                    // stop throws IllegalStateException in states such as still preparing; it is
                    // caught here so release still runs.
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "wqs:release:stop:Exception:" + e.toString());
                }
                mMediaPlayer.release();
                mIsPrepared = false;
                mMediaPlayer = null;
            }
            if (mHandler != null) {
                // A null token removes every pending refresh and idle message; with mHandler null
                // afterwards, later refresh or timer calls only log.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:release:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 将毫秒时间转换为时分秒格式
     */
    public String timeFormat(int miles) {
        int roundSeconds = miles / 1000;
        long seconds = roundSeconds % 60;
        long hour = roundSeconds / 3600;
        long minute = (roundSeconds / 60) % 60;
        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", seconds);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "wqs:onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "wqs:onStopTrackingTouch");
    }

    @Override
    public void onFocusChange(View v, boolean convertView) {
        try {
            switch (v.getId()) {
                case R.id.id_news_audio_content:
                    if (convertView) {
                        Log.d(TAG, "wqs:audioPlayView:onFocusChange:hasFocus:true");
                        if (mSeekBar != null) {
                            mSeekBar.requestFocus();
                        }
                    }
                    break;
                case R.id.id_news_audio_seek_bar:
                    if (convertView) {
                        Log.d(TAG, "wqs:seekBar:onFocusChange:hasFocus:true");
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:onFocusChange:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            switch (v.getId()) {
                case R.id.id_news_audio_seek_bar:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mSeekBar.isFocused()) {
                            if (audioPlayerViewShow) {
                                audioPlayerViewShow = false;
                                return true;
                            } else {
                                if (mHandler != null) {
                                    mHandler.removeMessages(NO_OPERATION);
                                }

                                // Left and right return false after this, so the SeekBar's own key
                                // handling moves the progress, while isSeekEnd keeps the refresher
                                // from resetting it.
                                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    isSeekEnd = false;
                                    mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_seek_right);
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    isSeekEnd = false;
                                    mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_seek_left);
                                } else if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                                    if ((mMediaPlayer != null) && mIsPrepared) {
                                        if (mMediaPlayer.isPlaying()) {
                                            mMediaPlayer.pause();
                                            mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_play);
                                        } else {
                                            mMediaPlayer.start();
                                            mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                                        }
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    return true;
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    return true;
                                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                    return true;
                                }
                            }
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Removing before posting keeps a single pending idle timer, pushed back 5
                        // s from every key release.
                        if (this.getVisibility() == View.VISIBLE) {
                            if (mHandler != null) {
                                mHandler.removeMessages(NO_OPERATION);
                                mHandler.sendEmptyMessageDelayed(NO_OPERATION, NO_OPERATION_TIME);
                            } else {
                                Log.d(TAG, "wqs:seekBar:ACTION_UP:NO_OPERATION:mHandler==null");
                            }
                        }
                        if (mSeekBar.isFocused()) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // Releasing left or right ends the seek: the player jumps to the
                                // bar's progress, plays, and the bar follows playback again from
                                // the next refresh.
                                isSeekEnd = true;
                                if (audioPlayerViewShow) {
                                    audioPlayerViewShow = false;
                                    return true;
                                } else {
                                    int progress = mSeekBar.getProgress();
                                    seekTo(progress);
                                    mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
                                    } else {
                                        Log.d(TAG, "wqs:seekBar:ACTION_UP:KEYCODE_DPAD_RIGHT:mHandler==null");
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                isSeekEnd = true;
                                if (audioPlayerViewShow) {
                                    audioPlayerViewShow = false;
                                    return true;
                                } else {
                                    int progress = mSeekBar.getProgress();
                                    seekTo(progress);
                                    mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
                                    } else {
                                        Log.d(TAG, "wqs:seekBar:ACTION_UP:KEYCODE_DPAD_LEFT:mHandler==null");
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                return true;
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:onKey:Exception:" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds the view weakly so pending delayed messages do not keep it alive; the no-argument
     * Handler constructor binds it to the looper of the thread that builds the view.
     */
    private static class AudioHandler extends Handler {
        private WeakReference<AudioPlayView> mReference;

        public AudioHandler(AudioPlayView audioPlayView) {
            mReference = new WeakReference<>(audioPlayView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioPlayView audioPlayView = mReference.get();
            // the view may already have been collected
            if (audioPlayView == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_CURRENT_DURATION:
                    audioPlayView.refreshCurrentDuration();
                    break;
                case NO_OPERATION:
                    audioPlayView.hideAudioPlayerView();
                    break;
            }
        }
    }
}
