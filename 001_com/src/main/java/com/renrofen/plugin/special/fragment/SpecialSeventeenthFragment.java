/*
 * Shows a news-style special page: a title block with source, date, time, simulcast code, author
 * and editor names, a lead paragraph, a vertical list of image-or-text items, an optional QR code,
 * and either a video player or background audio. setModuleInfo only stores the model, so it must
 * run before setUpUI, which binds the views, fills them through inflateView and then lets
 * initPlayer choose video first, audio second, or neither, which also decides initial focus.
 * onItemContentResult stores the video content and calls play. dispatchKeyEvent moves focus and
 * scroll between the video and the body with the D-pad, and opens or closes the audio view.
 * onDestroy releases audio, video and the adapter.
 */
package com.renrofen.plugin.special.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.special.AudioPlayView;
import com.renrofen.plugin.special.ForbidAutoMoveScrollView;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.SevenThTextView;
import com.qihoo360.replugin.RePlugin;

import java.util.ArrayList;
import java.util.List;

public class SpecialSeventeenthFragment extends BaseSpecialContentFragment implements PlayerCallback, ScreenListener {

    private static final String TAG = "SpecialSeventeenthFragm";
    /**
     * Model stored by setModuleInfo and read later by setUpUI, initPlayer, initVideoPlayer and
     * allPlayComplete; null means the page hides its whole title block.
     */
    private ModelResult<ArrayList<Page>> mModelResult;
    private TextView mTitle;
    private TextView mEditorName;
    private TextView mReleaseData;
    private TextView mReleaseTime;
    private TextView mAuthorName;
    private TextView mReEditorName;
    private TextView mAuthorSign;
    private TextView mEditorSign;
    private TextView mReEditorSign;
    private TextView mLeadText;
    private ForbidAutoMoveScrollView mScrollView;
    private RecyclerView mListRecyclerView;

    /**
     * Same list object the adapter wraps, so filling it in inflateView is what populates the
     * recycler view.
     */
    private List<Program> mModuleInfoResult;
    private LinearLayoutManager mListLayoutManager;
    private SevenTeenImageAndTextAdapter mAdapter;

    private AudioPlayView mAudioPlayView;
    /**
     * Set true only in initVideoPlayer and reported through hasPlayer(); it never goes back to
     * false.
     */
    private boolean hasPlayer = false;
    /**
     * Last non-null content from onItemContentResult, replayed by play() on each program change.
     */
    private Content mProgramContent;
    private FrameLayout mVideoContainer;
    /**
     * Direction flag for resizeVideoPlayerView: true means the last call shrank the width, so the
     * next one grows it back.
     */
    private boolean mIsVideoPlayerSizeIncream = false;
    private ImageView mQrCodeImageView;
    private FrameLayout mQrCodeContent;
    private TextView mNewsSource;
    private TextView mSimulCast;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_seventeenth;
    }

    @Override
    protected void setUpUI(View view) {

        Log.i(TAG, "setUpUI: ");
        if (view != null) {

            try {
                mScrollView = view.findViewById(R.id.id_news_scrollview);
                mListRecyclerView = view.findViewById(R.id.id_news_list);
                mTitle = (TextView) view.findViewById(R.id.id_news_title);
                mSimulCast = view.findViewById(R.id.id_news_simulcast);
                mNewsSource = view.findViewById(R.id.id_news_source);
                mReleaseData = (TextView) view.findViewById(R.id.id_news_release_date);
                mReleaseTime = (TextView) view.findViewById(R.id.id_news_release_time);
                mLeadText = (TextView) view.findViewById(R.id.id_news_lead_text);
                mAuthorName = (TextView) view.findViewById(R.id.id_news_author_name);
                mEditorName = (TextView) view.findViewById(R.id.id_news_editor_name);
                mReEditorName = (TextView) view.findViewById(R.id.id_news_responsible_editor_name);

                mAuthorSign = (TextView) view.findViewById(R.id.id_news_author_sign);
                mEditorSign = (TextView) view.findViewById(R.id.id_news_editor_sign);
                mReEditorSign = (TextView) view.findViewById(R.id.id_news_responsible_editor_sign);

                //二维码
                mQrCodeImageView = view.findViewById(R.id.id_news_qr_code);
                mQrCodeContent = view.findViewById(R.id.id_news_qr_code_content);
                //背景音
                mAudioPlayView = view.findViewById(R.id.id_news_audio_content);
                // Runs before the list setup, so a missing audio view throws here and the catch
                // below skips the list, inflateView and initPlayer.
                mAudioPlayView.setNextFocusView(mScrollView);

                mModuleInfoResult = new ArrayList<>();
                // The adapter must exist before inflateView, which adds to mModuleInfoResult;
                // calling it earlier would throw on a null list inside inflateView's catch.
                mAdapter = new SevenTeenImageAndTextAdapter(mModuleInfoResult);
                mListLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                mListRecyclerView.setLayoutManager(mListLayoutManager);
                mListRecyclerView.setAdapter(mAdapter);

                inflateView(mModelResult);

                // Runs after inflateView because it decides focus among views that inflateView may
                // already have hidden.
                initPlayer(view);
                // setTextView sets the simulcast view to GONE when its code is empty or "null";
                // the source view then gets fresh wrap-content params with no left margin, so it
                // is not offset by the absent simulcast label.
                if (mSimulCast != null && mSimulCast.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 0;
                    if (mNewsSource != null) {
                        mNewsSource.setLayoutParams(layoutParams);
                    }
                }


            } catch (Exception e) {
                // Any failure above is only logged; the fragment stays with whatever views were
                // set up before the exception.
                Log.e(TAG, "dev:setUpUI:Exception：" + e.toString());
                e.printStackTrace();
            }

        }
        // Threshold for the last list item's bottom edge: 1.2 times the resolved height_1080px
        // dimension, so a resolved 1080 px gives 1296 px.
        final int stand = (int) (1.2 * getResources().getDimension(R.dimen.height_1080px));
        // Drawing order is left unchanged (child i draws at i); the callback is only used as a
        // hook on each draw pass. When asked about the last child, it disables the scroll view's
        // scrollbar if that child ends above the threshold. Nothing in this class turns the
        // scrollbar back on.
        mListRecyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                if (childCount == i + 1) {
                    Log.e("HHHHHH", "height " + mListRecyclerView.getChildAt(i).getBottom() + "childcount " + childCount + " i " + i);
                    if (mListRecyclerView.getChildAt(i).getBottom() < stand) {
                        mScrollView.setVerticalScrollBarEnabled(false);
                    }
                }
                return i;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAudioPlayView != null) {
            mAudioPlayView.start();
        } else {
            Log.d(TAG, "dev:onResume:mAudioPlayView == null");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAudioPlayView != null) {
            mAudioPlayView.pause();
        } else {
            Log.d(TAG, "dev:onStop:mAudioPlayView == null");
        }
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> infoResult) {
        try {
            Log.i(TAG, "setModuleInfo: ");
            mModelResult = infoResult;
        } catch (Exception e) {
            Log.e(TAG, "dev:setModuleInfo:Exception::" + e.toString());
            e.printStackTrace();
        }


    }

    @SuppressLint("SetTextI18n")
    public void inflateView(ModelResult<ArrayList<Page>> infoResult) {
        try {
            if (infoResult != null) {
                setTextView(mTitle, infoResult.getNewsTitle());
                setTextView(mNewsSource, infoResult.getNewsSource());
                setTextView(mReleaseData, infoResult.getNewsPublishDate());
                setTextView(mReleaseTime, infoResult.getNewsPublishTime());
                setTextView(mSimulCast, infoResult.getSimulcastCode());

                setTextView(mAuthorName, infoResult.getNewsAuthor());
                setTextView(mReEditorName, infoResult.getNewsResponsibleEditor());
                setTextView(mEditorName, infoResult.getNewsEditor());

                setTextView(mLeadText, infoResult.getDescription());
                // Only the first page's programs are listed. An empty data list adds nothing, and
                // the QR-code step still runs. The adapter wraps this same list,
                // so adding to it fills the recycler view without a copy.
                if (infoResult.getData() != null && !infoResult.getData().isEmpty()
                        && infoResult.getData().get(0).getPrograms() != null) {
                    mModuleInfoResult.addAll(infoResult.getData().get(0).getPrograms());
                }
                //二维码的操作
                String qrCodeImg = infoResult.getQrCodeImg();
                // The literal string "null" is treated like an empty value, as in setTextView;
                // either case removes the whole QR box rather than leaving an empty image.
                if (!TextUtils.isEmpty(qrCodeImg) && !TextUtils.equals(qrCodeImg, "null")) {
                    // The same drawable is passed for both image slots, and the image view inside
                    // the box is loaded from the plugin's context.
                    ImageLoader.loadDrawable(mQrCodeImageView, RePlugin.getPluginContext(), qrCodeImg,
                            R.drawable.focus_155_155, R.drawable.focus_155_155, false, null);
                } else {
                    goneView(mQrCodeContent);
                }
            } else {
                Log.d(TAG, "dev:infoResult==null");
                goneView(mTitle);
                goneView(mNewsSource);
                goneView(mReleaseData);
                goneView(mReleaseTime);
                goneView(mSimulCast);
                goneView(mAuthorName);
                goneView(mReEditorName);
                goneView(mEditorName);
                goneView(mAuthorSign);
                goneView(mReEditorSign);
                goneView(mEditorSign);
                goneView(mLeadText);
                mScrollView.setVerticalScrollBarEnabled(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:inflateView:Exception:" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Null views are ignored. For an empty or "null" value, the author, editor and
     * responsible-editor names become INVISIBLE so they keep their space, and their matching sign
     * label is hidden with them; every other view becomes GONE. For example, an editor value of
     * "null" hides both mEditorName and mEditorSign. A real value is set as text and forces the
     * view visible.
     */
    public void setTextView(TextView name, String value) {
        try {
            if (name != null) {
                if (TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) {
                    switch (name.getId()) {
                        case R.id.id_news_editor_name:
                            name.setVisibility(View.INVISIBLE);
                            hideView(mEditorSign);
                            break;
                        case R.id.id_news_responsible_editor_name:
                            name.setVisibility(View.INVISIBLE);
                            hideView(mReEditorSign);
                            break;
                        case R.id.id_news_author_name:
                            name.setVisibility(View.INVISIBLE);
                            hideView(mAuthorSign);
                            break;
                        default:
                            name.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    name.setText(value);
                    name.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:setTextView:Exception:" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Null-safe visibility helpers: showView makes the view visible, hideView keeps its layout
     * space, goneView removes it from layout.
     */
    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "dev:onDestroy");
        if (mAudioPlayView != null) {
            mAudioPlayView.release();
            mAudioPlayView = null;
        }

        if (videoPlayerView != null) {
            videoPlayerView.unregisterScreenListener(this);
            videoPlayerView.release();
            videoPlayerView.destroy();
            videoPlayerView = null;
            PlayerManager.get().clearDefaultConfig(mVideoContainer);
        }
        if (mListRecyclerView != null) {
            // Detaching the adapter lets the recycler drop its holders before the reference is
            // cleared.
            mListRecyclerView.setAdapter(null);
            mListRecyclerView = null;
        }
    }

    @Override
    protected void onItemContentResult(String uuid, Content content, int indexTab) {
        Log.i(TAG, "onItemContentResult: ");
        if (content != null) {
            mProgramContent = content;
            play();

        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }
    }

    private void initPlayer(View view) {
        try {
            Log.i(TAG, "initPlayer: ");
            mVideoContainer = (FrameLayout) view.findViewById(R.id.id_news_video_container);
            // Video wins over audio: a model with both a video id and an audio URL never
            // initializes the background audio.
            if (mModelResult != null && !TextUtils.isEmpty(mModelResult.getVideoId())) {
                // 优先显示视频
                initVideoPlayer();
            } else if (mModelResult != null && !TextUtils.isEmpty(mModelResult.getAudioUrl())) {
                // 只有音频时，让列表获取焦点
                mListRecyclerView.requestFocus();

                if (mAudioPlayView != null) {
                    mAudioPlayView.initAudioPlayer(mModelResult.getAudioUrl());
                } else {
                    Log.e(TAG, "dev:initPlayer:mAudioPlayView == null");
                }
            } else {
                // 当音频视频都没有的时候，让mScrollView获取焦点
                mScrollView.requestFocus();
            }
        } catch (Exception e) {
            Log.e(TAG, "dev:initPlayer:Exception:" + e.toString());
            e.printStackTrace();
        }

    }

    private void initVideoPlayer() {
        // Marks that a player exists and adjusts the lead-text margin before the container is
        // shown and the player created.
        hasPlayer = true;
        changeLeadTextViewLayout();

        mVideoContainer.setVisibility(View.VISIBLE);
        videoPlayerView = VideoPlayer.createVideoPlayer(mVideoContainer, getContext());
        // This fragment receives both screen events and player callbacks (click, completion,
        // program change).
        videoPlayerView.registerScreenListener(this);
        videoPlayerView.outerControl();
        videoPlayerView.setPlayerCallback(this);
        // The player is added to the container only if it has no parent yet, which avoids adding a
        // view that is already attached to a parent.
        if (videoPlayerView.getParent() == null) {
            mVideoContainer.addView(videoPlayerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        videoPlayerView.requestFocus();
        // The video gets focus first; getContent is then asked for the model's video id, with true
        // on this first request.
        getContent(mModelResult.getVideoId(), true);

    }

    private void changeLeadTextViewLayout() {
        // Mutates the existing params in place without calling setLayoutParams, so the new top
        // margin relies on a layout pass still to come.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeadText.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_15px);
    }

    @Override
    public void exitFullScreen(boolean isFormatChange) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                //视频获得焦点时按下键会滚动到视频下方
                if (videoPlayerView == null || !videoPlayerView.isFocused() || mVideoContainer == null) {

                } else {
                    // DOWN while the video has focus scrolls so the video's bottom edge reaches
                    // the top of the scroll view, hands focus to the body and consumes the key.
                    mScrollView.scrollTo(0, mVideoContainer.getBottom());
                    mScrollView.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (videoPlayerView == null) {
                } else {
                    if (mScrollView != null && mVideoContainer != null) {
                        // UP near the top snaps back: at or above the video's bottom the page
                        // scrolls to 0 and the video regains focus; within half a screen below it
                        // the page snaps to the video's bottom. With a bottom of 600 and a 1080
                        // screen, scrollY 400 goes to 0, 900 goes to 600, and 1200 is left to
                        // normal handling.
                        if (mScrollView.getScrollY() <= mVideoContainer.getBottom()) {
                            mScrollView.scrollTo(0, 0);
                            videoPlayerView.requestFocus();
                            // Nudges the player width by one pixel to force a fresh layout after
                            // focus returns to it.
                            resizeVideoPlayerView();
                            return true;

                        } else if (mScrollView.getScrollY() > mVideoContainer.getBottom()
                                && mScrollView.getScrollY() < (mVideoContainer.getBottom() + ScreenUtils.getScreenH() / 2)) {
                            mScrollView.scrollTo(0, mVideoContainer.getBottom());
                            return true;
                        }
                    }
                }


            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT or RIGHT opens the audio view when it is neither visible nor focused, and
                // consumes the key so focus does not move.
                if (mAudioPlayView != null && mAudioPlayView.getVisibility() != View.VISIBLE
                        && !mAudioPlayView.isFocused()) {
                    mAudioPlayView.show();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mAudioPlayView != null && mAudioPlayView.getVisibility() != View.VISIBLE
                        && !mAudioPlayView.isFocused()) {
                    mAudioPlayView.show();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                // BACK pressed while the visible audio view has focus is consumed on the down
                // event; its release is handled below.
                if (mAudioPlayView != null && mAudioPlayView.getVisibility() == View.VISIBLE) {
                    if (mAudioPlayView.isFocused()) {
                        return true;
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                Log.e(TAG, "dev:root:up:back");
                // On BACK or ESCAPE release the audio view is always dismissed and focus returns
                // to the scroll view.
                mAudioPlayView.dismiss();
                if (mScrollView != null) {
                    mScrollView.requestFocus();
                }
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Alternately shrinks and grows the width by one pixel from the current measured width, so two
     * calls cancel out: 1280 becomes 1279, then 1280 again. Each call changes the params, so
     * requestLayout triggers a real re-layout.
     */
    private void resizeVideoPlayerView() {
        Log.i(TAG, "resizeVideoPlayerView: ");
        if (videoPlayerView != null) {
            if (mIsVideoPlayerSizeIncream) {
                videoPlayerView.getLayoutParams().width = videoPlayerView.getWidth() + 1;
                mIsVideoPlayerSizeIncream = false;
            } else {
                videoPlayerView.getLayoutParams().width = videoPlayerView.getWidth() - 1;
                mIsVideoPlayerSizeIncream = true;
            }
            videoPlayerView.requestLayout();
        }
    }

    public boolean isAudioPlayViewShow() {
        // True only when an audio view exists and is VISIBLE.
        return mAudioPlayView != null && mAudioPlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onEpisodeChange(int newPosition, int oldPosition) {
    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        Log.i(TAG, "onPlayerClick: ");
        //调用播放器的全屏方法
        player.enterFullScreen(getActivity());
    }

    @Override
    public void allPlayComplete(boolean isFullScreen, String reason, IVideoPlayer player) {
        Log.i(TAG, "AllPlayComplete: ");
        if (mModelResult != null)
            getContent(mModelResult.getVideoId(), false);
    }

    @Override
    public void programChange() {
        Log.i(TAG, "ProgramChange: ");
        play();
    }

    @Override
    public boolean hasPlayer() {
        return hasPlayer;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return mVideoContainer;
    }

    private void play() {
        // Both the content and the player are required. The content is serialized to JSON as the
        // series info, then playback starts with 0, 0.
        if (mProgramContent == null || videoPlayerView == null) {
            return;
        }
        videoPlayerView.setSeriesInfo(GsonUtil.toJson(mProgramContent));
        videoPlayerView.playSingleOrSeries(0, 0);
    }

    /**
     * Caches the item's text view, image view and their wrapping frame so binding does no lookups.
     */
    private static class SevenTeenImageAndTextViewHolder extends RecyclerView.ViewHolder {

        private SevenThTextView text;
        private ImageView image;
        private FrameLayout frameLayout;

        SevenTeenImageAndTextViewHolder(View itemView) {
            super(itemView);
            text = (SevenThTextView) itemView.findViewById(R.id.id_news_item_text);
            image = (ImageView) itemView.findViewById(R.id.id_news_item_image);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.id_item_content);
        }
    }

    private static class SevenTeenImageAndTextAdapter extends RecyclerView.Adapter<SevenTeenImageAndTextViewHolder> {
        /**
         * Holds the fragment's list by reference; items added there appear without copying.
         */
        private List<Program> mInfoList;

        SevenTeenImageAndTextAdapter(List<Program> infoResult) {
            this.mInfoList = infoResult;
        }

        @NonNull
        @Override
        public SevenTeenImageAndTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_special_seventeenth_item, parent, false);

            return new SevenTeenImageAndTextViewHolder(view);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(SevenTeenImageAndTextViewHolder holder, int position) {
            try {
                if (mInfoList != null && mInfoList.size() > 0) {
                    String imageUrl = mInfoList.get(position).getImg();
                    String descriptionText = mInfoList.get(position).getDescription();
                    if (!TextUtils.isEmpty(imageUrl) && !TextUtils.equals(imageUrl, "null")) {
                        goneView(holder.text);
                        showView(holder.image);
                        showView(holder.frameLayout);
                        ImageLoader.loadDrawable(holder.image, RePlugin.getPluginContext(), imageUrl,
                                R.drawable.focus_1120_630, R.drawable.focus_1120_630, false, null);
                    } else if (!TextUtils.isEmpty(descriptionText) && !TextUtils.equals(descriptionText, "null")) {
                        goneView(holder.image);
                        showView(holder.text);
                        showView(holder.frameLayout);
                        holder.text.setTextView(mInfoList.get(position));
                    } else {
                        holder.text.setText("");
                        goneView(holder.text);
                        goneView(holder.image);
                        goneView(holder.frameLayout);
                    }
                } else {
                    Log.d(TAG, "dev:mModuleInfoResult==null");
                }
            } catch (Exception e) {
                Log.e(TAG, "dev:onBindViewHolder:Exception:" + e.toString());
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so nothing is bound.
            return mInfoList != null ? mInfoList.size() : 0;
        }

    }
}
