/*
 * Plays one audio stream with MediaPlayer inside a TV overlay made of a play/pause icon, elapsed
 * and total time labels, and a seek bar driven by remote-control keys. initAudioPlayer starts
 * asynchronous preparation. onPrepared sets the seek bar range to the duration in milliseconds,
 * starts looping playback and begins a loop in which the handler calls refreshCurrentDuration
 * every 700 ms. While left or right is held, isSeekEnd is false so the loop stops moving the bar,
 * and on key release the player seeks to the bar's position. A key release on the visible seek bar
 * restarts a 5 second timer that hides the overlay and hands focus to the view set through
 * setNextFocusView, if any.
 */
package com.renrofen.plugin.special;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.log.TvLogHelper;

import java.lang.ref.WeakReference;

import tv.newtv.plugin.mainpage.R;

/**
 * 音频播放器
 */
public class AudioPlayView extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
        View.OnFocusChangeListener, View.OnKeyListener, MediaPlayer.OnErrorListener
{
    //定义播放器
    private  MediaPlayer mMediaPlayer;
    //定义总时长控件
    private TextView mTotalDurationTextView;
    //定义当前时长控件
    private  TextView mCurrentDurationTextView;
    //定义进度条
    private  SeekBar mSeekBar;
    //定义播放/暂停 按钮
    private  ImageView mButtonImageView;
    //定义刷新当前播放时长的间隔 单位毫秒
    private static final long REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME = 700;
    //定义当前播放时长状态
    private static final int REFRESH_CURRENT_DURATION = 1001;
    private final String TAG= "AudioPlayView";
    /**
     * True while the refresh loop may move the seek bar to the playback position. It is set false
     * on a left or right key-down so the bar's own key handling can move the thumb, and set true
     * again on key-up, show, dismiss or onPrepared.
     */
    private boolean isSeekEnd = false;


    /**
     * Created once in initView and set to null by release; every use checks for null, so timers do
     * nothing after release.
     */
    private  WeakViewHandler mHandler;
    //没有操作5秒 隐藏音频播放器控件
    private static final long NO_OPERATION_TIME = 5000;
    /**
     * Message code for the inactivity timeout; WeakViewHandler handles it by calling
     * hideAudioPlayerView.
     */
    private static final int NO_OPERATION = 1002;
    /**
     * Set true by show. The next key-down on the focused seek bar then only clears it and is
     * consumed, so it causes no seek and no toggle.
     */
    private boolean audioPlayerViewShow = false;

    //播放器控件隐藏后获取焦点的视图
    private View mNextFocusView;

    /**
     * True only from onPrepared until completion, error or release. start, pause, show and the
     * centre-key toggle do nothing while it is false.
     */
    private boolean mIsPrepared;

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
     * Reached from the NO_OPERATION timeout and acts only while visible. After dismiss makes the
     * view GONE, focus goes to mNextFocusView when one is set, so focus is not left on a hidden
     * view.
     */
    private void hideAudioPlayerView() {
        try {
            TvLogHelper.debug(TAG, "wqs:hideAudioPlayerView");
            if (getVisibility() == VISIBLE) {
                dismiss();
                if (mNextFocusView != null) {
                    mNextFocusView.requestFocus();
                }
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:hideAudioPlayerView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }


    //绑定播放器对象播放器视图
    private void initView(Context context) {
        // Inflates the layout into this FrameLayout and routes seek-bar changes, plus focus and
        // keys from both the seek bar and this view, to the callbacks below. The handler is
        // created here on the constructing thread's looper.
        try {
            TvLogHelper.debug(TAG, "wqs:initView");
            //绑定播放器布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_special_seventeenth_audio_player, this);
            mTotalDurationTextView = (TextView) view.findViewById(R.id.id_news_audio_duration_total);
            mCurrentDurationTextView = (TextView) view.findViewById(R.id.id_news_audio_duration_current);
            mButtonImageView = (ImageView) view.findViewById(R.id.id_news_audio_button);
            mSeekBar = (SeekBar) view.findViewById(R.id.id_news_audio_seek_bar);
            mSeekBar.setOnSeekBarChangeListener(this);
            mSeekBar.setOnFocusChangeListener(this);
            mSeekBar.setOnKeyListener(this);
            setOnFocusChangeListener(this);
            setOnKeyListener(this);
            mHandler = new WeakViewHandler(this);
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:initView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *刷新播放器时间进度条
     **/
    private void refreshCurrentDuration() {
        // One tick of the refresh loop. It always updates the elapsed-time label, moves the seek
        // bar only while isSeekEnd is true, then reschedules itself 700 ms later, even when the
        // player is null. The loop ends only when its messages are removed or the handler is null.
        // Progress is in milliseconds, which matches the max set in onPrepared.
        try {
            if (mMediaPlayer != null) {
                if (mCurrentDurationTextView != null) {
                    mCurrentDurationTextView.setText(timeFormat(mMediaPlayer.getCurrentPosition()));
                }
                TvLogHelper.debug(TAG, "wqs:refreshCurrentDuration:isSeekEnd:" + isSeekEnd);
                if (isSeekEnd) {
                    TvLogHelper.debug(TAG, "wqs:mMediaPlayer.getCurrentPosition():" + mMediaPlayer.getCurrentPosition());
                    if (mSeekBar != null) {
                        int progress = mMediaPlayer.getCurrentPosition();
                        mSeekBar.setProgress(progress);
                    }
                }
            } else {
                TvLogHelper.debug(TAG, "wqs:refreshCurrentDuration:mMediaPlayer == null");
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
            } else {
                TvLogHelper.debug(TAG, "wqs:refreshCurrentDuration:mHandler == null");
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:refreshCurrentDuration:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *外部调用关闭播放器控件显示
     */
    public void dismiss() {
        // Hides the overlay without touching playback. isSeekEnd is set so the bar follows
        // playback again, and the pending inactivity timeout is dropped because the view is
        // already hidden.
        TvLogHelper.debug(TAG, "wqs:dismiss");
        isSeekEnd=true;
        audioPlayerViewShow = false;
        setVisibility(GONE);
        if (mHandler != null) {
            //移除“没有操作状态”，防止mHandler出现叠加
            mHandler.removeMessages(NO_OPERATION);
        } else {
            TvLogHelper.debug(TAG, "wqs:dismiss:mHandler==null");
        }
    }

    /*
     *初始化音频播放 控件
     */
    public void initAudioPlayer(String audioUrl) {
        // Empty text and the literal string "null" are skipped, which leaves any current player in
        // place. Otherwise a new player loads the URL and prepares asynchronously, so nothing
        // plays until onPrepared. An exception from setDataSource is logged and leaves the new,
        // unprepared player in mMediaPlayer.
        try {
            if (!TextUtils.isEmpty(audioUrl)&& !TextUtils.equals(audioUrl,"null")) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(audioUrl);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:initAudioPlayer:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *播放完毕监听
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears mIsPrepared, then restarts the player if it still exists; if onError has already
        // nulled it, nothing restarts.
        try {
            TvLogHelper.debug(TAG, "wqs:onCompletion");
            mIsPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *错误监听
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases and drops the player, so later calls see null and do nothing with it.
        try {
            TvLogHelper.error(TAG, "wqs:onError:what:" + what + ":extra:" + extra);
            mIsPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:onError:Exception:" + e.toString());
            e.printStackTrace();
        }
        // Returning false reports to MediaPlayer that the error was not handled here.
        return false;
    }

    /*
     *播放器控件焦点监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus landing on the view with id id_news_audio_content is forwarded to the seek bar,
        // because onKey acts only on keys from the seek bar; the seek-bar branch only logs.
        try {
            int id = v.getId();
            if (id == R.id.id_news_audio_content) {
                if (hasFocus) {
                    TvLogHelper.debug(TAG, "wqs:audioPlayView:onFocusChange:hasFocus:true");
                    if (mSeekBar != null) {
                        mSeekBar.requestFocus();
                    }
                }
            } else if (id == R.id.id_news_audio_seek_bar) {
                if (hasFocus) {
                    TvLogHelper.debug(TAG, "wqs:seekBar:onFocusChange:hasFocus:true");
                }
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:onFocusChange:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *KEY事件监听
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on keys from the seek bar while it has focus. Returning true consumes a key;
        // returning false lets the seek bar apply its default handling, which moves the thumb by
        // its key increment for left and right.
        try {
            if (v.getId() == R.id.id_news_audio_seek_bar) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mSeekBar.isFocused()) {
                            // The first key-down after show only clears this flag and is consumed.
                            if (audioPlayerViewShow) {
                                audioPlayerViewShow = false;
                                return true;
                            }
                            if (mHandler != null) {
                                //移除“没有操作状态”，防止mHandler出现叠加
                                mHandler.removeMessages(NO_OPERATION);
                            }
                            // Left and right only stop the loop from moving the bar and change the
                            // icon. Returning false lets the seek bar move the thumb itself, and
                            // the actual seek happens on key-up.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                isSeekEnd = false;
                                mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_seek_right);

                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                isSeekEnd = false;
                                mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_seek_left);
                            }
                        else    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER) {
                                // Centre or Enter toggles playback once the player is prepared.
                                // After pausing the play icon is shown, and after starting the
                                // pause icon.
                                if (mMediaPlayer != null && mIsPrepared) {
                                    if (mMediaPlayer.isPlaying()) {
                                        mMediaPlayer.pause();
                                        mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_play);
                                    } else {
                                        mMediaPlayer.start();
                                        mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                                    }
                                }

                            }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                // Up, down, back and escape are consumed on key-down, so focus
                                // stays on the seek bar and the key goes no further.
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                return true;
                            }

                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Every key release while the overlay is visible restarts the 5 second
                        // inactivity timer; removing the old message first keeps only one timeout
                        // pending.
                        if (getVisibility() == VISIBLE) {
                            if (mHandler != null) {
                                //移除“没有操作状态”，防止mHandler出现叠加
                                mHandler.removeMessages(NO_OPERATION);
                                //发送“没有操作状态”，并过了５秒后执行
                                mHandler.sendEmptyMessageDelayed(NO_OPERATION, NO_OPERATION_TIME);
                            } else {
                                TvLogHelper.debug(TAG, "wqs:seekBar:ACTION_UP:NO_OPERATION:mHandler==null");
                            }
                        }
                        if (mSeekBar.isFocused()) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // isSeekEnd is restored before the flag check, so the bar follows
                                // playback again even when this release is swallowed.
                                isSeekEnd = true;
                                if (audioPlayerViewShow) {
                                    audioPlayerViewShow = false;
                                    return true;
                                }
                                // Seeks to the thumb position in milliseconds, so a thumb at 90000
                                // plays from 00:01:30. seekTo also starts playback, which is why
                                // the pause icon follows. A refresh is queued 700 ms later.
                                seekTo(mSeekBar.getProgress());
                                mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                                if (mHandler != null) {
                                    //“刷新当前播放时长和对应的进度条进度显示”，并过了700毫秒后执行
                                    mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
                                } else {
                                    TvLogHelper.debug(TAG, "wqs:seekBar:ACTION_UP:KEYCODE_DPAD_RIGHT:mHandler==null");
                                }

                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // Same as the right-key release: restore isSeekEnd, seek to the
                                // thumb, show the pause icon and queue a refresh.
                                isSeekEnd = true;
                                if (audioPlayerViewShow) {
                                    audioPlayerViewShow = false;
                                    return true;
                                }
                                seekTo(mSeekBar.getProgress());
                                mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                                if (mHandler != null) {
                                    //“刷新当前播放时长和对应的进度条进度显示”，并过了700毫秒后执行
                                    mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
                                } else {
                                    TvLogHelper.debug(TAG, "wqs:seekBar:ACTION_UP:KEYCODE_DPAD_LEFT:mHandler==null");
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                return true;
                            }
                        }
                    }
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:onKey:Exception:" + e.toString());
            e.printStackTrace();
        }

        return false;
    }

    /*
     *初始化完成监听
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Acts only if mMediaPlayer still exists, since release or onError may have dropped it
        // while it was preparing.
        try {
            TvLogHelper.debug(TAG, "wqs:onPrepared");
            if (mMediaPlayer != null) {
                // With looping on, MediaPlayer repeats the track itself.
                mMediaPlayer.setLooping(true);
                mIsPrepared = true;
                // The seek bar range equals the duration in milliseconds, so progress and
                // getCurrentPosition share one unit. A 185000 ms track gives max 185000 and a
                // total label of 00:03:05.
                mSeekBar.setMax(mMediaPlayer.getDuration());
                mTotalDurationTextView.setText(timeFormat(mMediaPlayer.getDuration()));
                mCurrentDurationTextView.setText(timeFormat(mMediaPlayer.getCurrentPosition()));
                mMediaPlayer.start();
                isSeekEnd = true;
                if (mHandler != null) {
                    // This immediate message starts the 700 ms refresh loop.
                    mHandler.sendEmptyMessage(REFRESH_CURRENT_DURATION);
                } else {
                    TvLogHelper.debug(TAG, "wqs:onPrepared:mHandler == null");
                }

            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:onPrepared:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *播放器进度条进度改变监听
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Touch dragging only logs. Seeking is driven by keys in onKey, and onProgressChanged ignores
     * changes.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        TvLogHelper.debug(TAG, "wqs:onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        TvLogHelper.debug(TAG, "wqs:onStopTrackingTouch");
    }

    /*
     *外部调用暂停音频播放
     **/
    public void pause() {
        // Does nothing unless the player is prepared and playing. Pausing also hides the overlay
        // and stops the refresh loop, which start later resumes.
        try {
            if (mMediaPlayer != null && mIsPrepared) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    dismiss();
                    if (mHandler != null) {
                        //移除“刷新当前播放时长和对应的进度条进度显示”，防止mHandler出现叠加
                        mHandler.removeMessages(REFRESH_CURRENT_DURATION);
                    } else {
                        TvLogHelper.debug(TAG, "wqs:pause:mHandler == null");
                    }
                }
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:pause:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *外部调用释放音频播放资源
     */
    public void release() {
        // Full teardown: afterwards mMediaPlayer and mHandler are null, so the other methods skip
        // their player and timer work.
        try {
            TvLogHelper.debug(TAG, "wqs:release");
            if (mMediaPlayer != null) {
                // stop can throw IllegalStateException in some player states; catching it here
                // still lets release run.
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    TvLogHelper.error(TAG, "wqs:release:stop:Exception:" + e.toString());
                }
                mMediaPlayer.release();
                mIsPrepared = false;
                mMediaPlayer = null;
            }
            if (mHandler != null) {
                // A null token removes every pending refresh and timeout message.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:release:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *播放器播放、暂停切换的时候，设置从哪个位置播
     */
    public void seekTo(int position) {
        // Position is in milliseconds. Playback starts after the seek, so seeking from a paused
        // state resumes the audio.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(position);
                mMediaPlayer.start();
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:seekTo:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *外部调用设置播放器控件隐藏后获取焦点的视图
     */
    public void setNextFocusView(View view) {
        // Read by hideAudioPlayerView; if it stays null, focus is not moved on hide.
        this.mNextFocusView = view;
    }

    /*
     *显示播放器视图
     */
    public void show() {
        // Shows the overlay only once the player is prepared; otherwise audioPlayerViewShow is
        // cleared and visibility is left as it was. It does not arm the inactivity timer, which
        // starts on the first key release.
        TvLogHelper.debug(TAG, "wqs:show");
        if (mMediaPlayer != null) {
            if (mIsPrepared) {
                isSeekEnd = true;
                audioPlayerViewShow = true;
                setVisibility(VISIBLE);
                // If this view carries id id_news_audio_content, onFocusChange passes focus on to
                // the seek bar.
                requestFocus();
            } else {
                audioPlayerViewShow = false;
                TvLogHelper.debug(TAG, "wqs:show:mIsPrepared:false");
            }
        } else {
            audioPlayerViewShow = false;
            TvLogHelper.debug(TAG, "wqs:show:mMediaPlayer == null");
        }
    }

    /*
     *开始播放音频
     */
    public void start() {
        // Only resumes a prepared player that is not playing, then shows the overlay and sends an
        // immediate refresh to restart the loop that pause stopped.
        try {
            if (mMediaPlayer != null && mIsPrepared) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    show();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(REFRESH_CURRENT_DURATION);
                    } else {
                        TvLogHelper.debug(TAG, "wqs:start:mHandler == null");
                    }
                }
            }
        }catch (Exception e){
            TvLogHelper.error(TAG, "wqs:start:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /*
     *时间格式
     */
    public String timeFormat(int duration) {
        // Converts milliseconds to hh:mm:ss with integer division, dropping the fractional second.
        // For 3725000, second is 3725, h is 1, m is 62 % 60 = 2 and s is 5, giving "01:02:05".
        // Hours are not capped, and any value below 1000 gives "00:00:00".
        int second = duration / 1000;
        final long h = second / 3600;
        final long m = second / 60 % 60;
        final long s = second % 60;
        return String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s);
    }

    //弱引用消息机制
    private static class WeakViewHandler extends Handler {
        /**
         * A weak reference, so delayed messages queued for up to 5 seconds do not keep the view
         * alive.
         */
        private WeakReference<AudioPlayView> viewRef;

        public WeakViewHandler(AudioPlayView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // If the view has been collected, the message is dropped.
            AudioPlayView audioPlayView = viewRef.get();
            if (audioPlayView == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_CURRENT_DURATION: {
                    audioPlayView.refreshCurrentDuration();
                    break;
                }
                case NO_OPERATION: {
                    audioPlayView.hideAudioPlayerView();
                    break;
                }
            }
        }
    }
}
