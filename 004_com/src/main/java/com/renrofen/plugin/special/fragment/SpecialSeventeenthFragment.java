/*
 * Shows a news article: header texts, a QR code, and a vertical list of image or text items, with
 * either a video player or an audio player. The remote's direction keys move focus and scrolling
 * between these parts. setModuleInfo only stores the result. setUpUI then finds the views, fills
 * them through fillNewsInfo, and picks playback in initPlayer, where a video id takes priority
 * over an audio URL. For video, it calls requestContent with the video id, and onItemContentResult
 * stores any delivered content and plays it. onDestroy releases both players and detaches the list
 * adapter.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.AudioPlayView;
import com.renrofen.plugin.special.ForbidAutoMoveScrollView;
import com.renrofen.plugin.special.SevenThTextView;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

public class SpecialSeventeenthFragment extends BaseSpecialContentFragment implements PlayerCallback, ScreenListener {

    private static final String TAG = "SpecialSeventeenthFragm";
    /**
     * The views are filled from this field only in setUpUI, and setModuleInfo does not refill
     * them. initPlayer and allPlayComplete also read its video id.
     */
    private ModelResult<ArrayList<Page>> moduleResult;
    private ForbidAutoMoveScrollView scrollView;
    private RecyclerView newsList;
    private TextView titleView, simulcastView, sourceView, releaseDateView, releaseTimeView;
    private TextView authorNameView, editorNameView, responsibleEditorNameView, leadTextView;
    private TextView authorSignView, editorSignView, responsibleEditorSignView;
    private ImageView qrCodeImage;
    private FrameLayout qrCodeContainer;
    private FrameLayout videoContainer;
    private LinearLayoutManager layoutManager;
    private ProgramAdapter adapter;
    /**
     * This is the same list object the adapter holds, so appending here in fillNewsInfo fills the
     * adapter's data.
     */
    private List<Program> programs;
    private AudioPlayView audioPlayView;//音频

    /**
     * Last content delivered to onItemContentResult. play and programChange replay it.
     */
    private Content content;
    /**
     * Set once video playback starts, and reported by hasPlayer.
     */
    private boolean videoAttached = false;
    /**
     * Flips on each resizeVideoPlayerView call, so calls alternate between shrinking and growing
     * the player width by one pixel.
     */
    private boolean widthToggle = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_seventeenth;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfoResult) {
        try {
            TvLogHelper.info(TAG, "setModuleInfo: ");
            moduleResult = moduleInfoResult;
        } catch (Exception e) {
            TvLogHelper.error(TAG, "dev:setModuleInfo:Exception::" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    protected void setUpUI(View rootView) {
        TvLogHelper.info(TAG, "setUpUI: ");
        if (rootView != null) {
            try {
                scrollView = rootView.findViewById(R.id.id_news_scrollview);
                newsList = rootView.findViewById(R.id.id_news_list);
                titleView = rootView.findViewById(R.id.id_news_title);
                simulcastView = rootView.findViewById(R.id.id_news_simulcast);
                sourceView = rootView.findViewById(R.id.id_news_source);
                releaseDateView = rootView.findViewById(R.id.id_news_release_date);
                releaseTimeView = rootView.findViewById(R.id.id_news_release_time);
                leadTextView = rootView.findViewById(R.id.id_news_lead_text);
                authorNameView = rootView.findViewById(R.id.id_news_author_name);
                editorNameView = rootView.findViewById(R.id.id_news_editor_name);
                responsibleEditorNameView = rootView.findViewById(R.id.id_news_responsible_editor_name);
                authorSignView = rootView.findViewById(R.id.id_news_author_sign);
                editorSignView = rootView.findViewById(R.id.id_news_editor_sign);
                responsibleEditorSignView = rootView.findViewById(R.id.id_news_responsible_editor_sign);
                qrCodeImage = rootView.findViewById(R.id.id_news_qr_code);
                qrCodeContainer = rootView.findViewById(R.id.id_news_qr_code_content);

                audioPlayView = rootView.findViewById(R.id.id_news_audio_content);
                audioPlayView.setNextFocusView(scrollView);

                // The adapter starts empty. fillNewsInfo appends the first page's programs to this
                // same list right after.
                programs = new ArrayList<Program>();
                adapter = new ProgramAdapter(programs);
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                newsList.setLayoutManager(layoutManager);
                newsList.setAdapter(adapter);
                // fillNewsInfo must run before the simulcast check below, which reads the
                // visibility that fillNewsInfo just set.
                fillNewsInfo(moduleResult);
                initPlayer(rootView);

                /*
                 *  当simulcastView(标题部分的台属名称)为不显示的时候，调整sourceView(标题部分的台属分享来源)位置到最左
                 */
                if (simulcastView != null && simulcastView.getVisibility() == View.GONE) {
                    // New WRAP_CONTENT params replace the existing ones entirely. Besides the left
                    // margin of 0, any positioning rules the layout gave sourceView no longer
                    // apply.
                    RelativeLayout.LayoutParams sourceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    sourceParams.leftMargin = 0;
                    if (sourceView != null) {
                        sourceView.setLayoutParams(sourceParams);
                    }
                }
            } catch (Exception e) {
                TvLogHelper.error(TAG, "dev:setUpUI:Exception：" + e.toString());
                e.printStackTrace();
            }

        }

        // The limit is 1.2 times the height_1080px dimension. If that dimension resolves to 1080
        // pixels, the limit is 1296.
        double lineHeight = getResources().getDimension(R.dimen.height_1080px);
        int lineHeightLimit = (int) (lineHeight * 1.20);
        // The drawing order is never changed, since the callback returns i. It serves as a hook
        // that runs while the list draws its children.
        newsList.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                // Acts only on the last child drawn. If its bottom lies above the limit, the
                // scroll view's scroll bar is turned off, and nothing here turns it back on.
                if (childCount == i + 1) {
                    TvLogHelper.error("HHHHHH", "height " + newsList.getChildAt(i).getBottom() + "childcount " + childCount + " i " + i);
                    View childView = newsList.getChildAt(i);
                    if (childView.getBottom() < lineHeightLimit) {
                        scrollView.setVerticalScrollBarEnabled(false);
                    }
                }

                return i;
            }
        });

    }

    private void initPlayer(View rootView) {
        try {
            TvLogHelper.info(TAG, "initPlayer: ");
            videoContainer = rootView.findViewById(R.id.id_news_video_container);
            // 播放视频Id最优先
            if (moduleResult != null && !TextUtils.isEmpty(moduleResult.getVideoId())) {
                startVideoPlayback();
            } else if (moduleResult != null && !TextUtils.isEmpty(moduleResult.getAudioUrl())) {
                newsList.requestFocus();
                if (audioPlayView != null) {
                    audioPlayView.initAudioPlayer(moduleResult.getAudioUrl());
                } else {
                    TvLogHelper.error(TAG, "dev:initPlayer:mAudioPlayView == null");
                }
            } else {
                // With no media at all, focus starts on the scroll view.
                scrollView.requestFocus();
            }
        } catch (Exception e) {
            TvLogHelper.error(TAG, "dev:initPlayer:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Called only from initPlayer when a video id exists. It creates the player in videoContainer
     * and registers this fragment as its screen listener and callback. It then focuses the player
     * and requests content for the video id; actual playback starts in play.
     */
    private void startVideoPlayback() {
        videoAttached = true;
        applyTopMargin();
        videoContainer.setVisibility(View.VISIBLE);
        videoPlayerView = VideoPlayerFactory.createWithFocus(videoContainer, getContext());
        videoPlayerView.registerScreenListener(this);
        videoPlayerView.outerControl();
        videoPlayerView.setPlayerCallback(this);
        // ViewGroup.addView throws for a view that already has a parent, so the player is added
        // only when the factory returned an unattached view.
        if (videoPlayerView.getParent() == null) {
            videoContainer.addView(videoPlayerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                    .LayoutParams.MATCH_PARENT));
        }
        videoPlayerView.requestFocus();
        requestContent(moduleResult.getVideoId(), null);
    }

    private void applyTopMargin() {
        // Requires leadTextView's layout params to be RelativeLayout params, or the cast fails.
        RelativeLayout.LayoutParams titleLL = (RelativeLayout.LayoutParams) leadTextView.getLayoutParams();
        titleLL.topMargin = (int) getResources().getDimension(R.dimen.height_15px);
    }

    private void resizeVideoPlayerView() {
        TvLogHelper.info(TAG, "resizeVideoPlayerView: ");
        if (videoPlayerView != null) {
            // Works from the current measured width. With a width of 1280, the first call sets
            // 1279, and the next call, seeing 1279, sets 1280 again. Each pair of calls returns to
            // the starting width, and every call requests a new layout.
            if (widthToggle) {
                videoPlayerView.getLayoutParams().width = videoPlayerView.getWidth() + 1;
                widthToggle = false;
            } else {
                videoPlayerView.getLayoutParams().width = videoPlayerView.getWidth() - 1;
                widthToggle = true;
            }
            videoPlayerView.requestLayout();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are compared after the shared key mapper translates them, so remapped remote keys
        // act like the standard codes.
        int kc = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Pressing down on the focused player scrolls until the content below the video
            // container starts at the top, then gives focus to the scroll view.
            if (kc == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (videoPlayerView != null && videoPlayerView.isFocused() && videoContainer != null) {
                    scrollView.scrollTo(0, videoContainer.getBottom());
                    scrollView.requestFocus();
                    return true;
                }
            } else if (kc == KeyEvent.KEYCODE_DPAD_UP) {
                if (this.videoPlayerView == null) {
                    return super.dispatchKeyEvent(event);
                }
                if (scrollView != null && videoContainer != null) {
                    // Example with container bottom 600 and screen height 1080. At scrollY 400
                    // (not past 600) the view returns to the top, and the player gets focus and is
                    // resized. At scrollY 900 (below 600 + 540 = 1140) it snaps back to 600. At
                    // scrollY 1200 it falls through to default handling.
                    if (scrollView.getScrollY() <= videoContainer.getBottom()) {
                        scrollView.scrollTo(0, 0);
                        videoPlayerView.requestFocus();
                        resizeVideoPlayerView();
                        return true;
                    } else if (scrollView.getScrollY() > videoContainer.getBottom() &&
                            scrollView.getScrollY() < videoContainer.getBottom() +
                            ScreenUtils2.getScreenHeight() / 2) {
                        scrollView.scrollTo(0, videoContainer.getBottom());
                        return true;
                    }
                }
            } else if (kc == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left or right first reveals a hidden, unfocused audio panel and consumes the
                // key. Once the panel is visible or focused, these keys pass through.
                if (audioPlayView != null && audioPlayView.getVisibility() != View.VISIBLE &&
                        !audioPlayView.isFocused()) {
                    audioPlayView.show();
                    return true;
                }
            } else if (kc == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (audioPlayView != null && audioPlayView.getVisibility() != View.VISIBLE &&
                        !audioPlayView.isFocused()) {
                    audioPlayView.show();
                    return true;
                }
            } else if (kc == KeyEvent.KEYCODE_BACK || kc == KeyEvent.KEYCODE_ESCAPE) {
                // A back key press is swallowed while the audio panel is visible and focused. The
                // matching key release below closes it.
                if (audioPlayView != null && audioPlayView.getVisibility() == View.VISIBLE &&
                        audioPlayView.isFocused()) {
                    return true;
                }

            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // On every back or escape release, this dismisses any audio panel and returns focus to
            // the scroll view. It still reports the event as not handled here.
            if (kc == KeyEvent.KEYCODE_BACK || kc == KeyEvent.KEYCODE_ESCAPE) {
                TvLogHelper.error(TAG, "dev:root:up:back");
                if (audioPlayView != null) {
                    audioPlayView.dismiss();
                }
                if (scrollView != null) {
                    scrollView.requestFocus();
                }
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Fills the header texts and the list data, and loads or hides the QR code. A null result
     * hides every text and sign view and turns off the scroll bar. Programs are appended, so items
     * already in the list stay. Any exception is logged and skips the rest.
     */
    public void fillNewsInfo(ModelResult<ArrayList<Page>> infoResult) {
        try {

            if (infoResult != null) {
                setTextOrHide(titleView, infoResult.getNewsTitle());
                setTextOrHide(sourceView, infoResult.getNewsSource());
                setTextOrHide(releaseDateView, infoResult.getNewsPublishDate());
                setTextOrHide(releaseTimeView, infoResult.getNewsPublishTime());
                setTextOrHide(simulcastView, infoResult.getSimulcastCode());
                setTextOrHide(authorNameView, infoResult.getNewsAuthor());
                setTextOrHide(responsibleEditorNameView, infoResult.getNewsResponsibleEditor());
                setTextOrHide(editorNameView, infoResult.getNewsEditor());
                setTextOrHide(leadTextView, infoResult.getDescription());

                // An empty page list adds nothing, and the QR code step still runs.
                if (infoResult.getData() != null && !infoResult.getData().isEmpty()
                        && infoResult.getData().get(0).getPrograms() != null) {
                    programs.addAll(infoResult.getData().get(0).getPrograms());
                }
                String qrImgUrl = infoResult.getQrCodeImg();

                // The literal string "null" counts as missing, as it does in setTextOrHide and the
                // adapter.
                if (!TextUtils.isEmpty(qrImgUrl) && !TextUtils.equals(qrImgUrl, "null")) {

                    ImageLoader.loadImage(new IImageLoader.Builder(qrCodeImage, AppContext.getContext(), qrImgUrl).setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable
                                    .block_poster_folder));
                } else {
                    hideView(qrCodeContainer);
                }

            } else {
                TvLogHelper.debug(TAG, "dev:infoResult==null");
                hideView(titleView);
                hideView(sourceView);
                hideView(releaseDateView);
                hideView(releaseTimeView);
                hideView(simulcastView);
                hideView(authorNameView);
                hideView(responsibleEditorNameView);
                hideView(editorNameView);
                hideView(authorSignView);
                hideView(responsibleEditorSignView);
                hideView(editorSignView);
                hideView(leadTextView);
                scrollView.setVerticalScrollBarEnabled(false);
            }


        } catch (Exception e) {
            TvLogHelper.error(TAG, "dev:inflateView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        // The container receives the player only when a video id started playback.
        return videoContainer;
    }

    @Override
    protected void onItemContentResult(String id, Content content, int episodeIdx, int
            currentPlayState) {
        TvLogHelper.info(TAG, "onItemContentResult: ");
        // With content, it is stored and played. With null, the player shows its error state, and
        // nothing happens if there is no player.
        if (content != null) {
            this.content = content;
            play();
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releases the audio player, then unregisters, releases and destroys the video player and
        // passes its container to NoOpPlayerControl. Clearing the adapter lets the list drop its
        // reference to the data.
        super.onDestroy();
        TvLogHelper.debug(TAG, "dev:onDestroy");
        if (audioPlayView != null) {
            audioPlayView.release();
            audioPlayView = null;
        }
        if (videoPlayerView != null) {
            videoPlayerView.unregisterScreenListener(this);
            videoPlayerView.release();
            videoPlayerView.destroy();
            videoPlayerView = null;
            NoOpPlayerControl.getInstance().releaseContainer(videoContainer);
        }

        if (newsList != null) {
            newsList.setAdapter(null);
            newsList = null;
        }


    }

    @Override
    public void exitFullScreen(boolean programFinished) {

    }

    @Override
    public void onEpisodeChange(int index, int position) {

    }

    @Override
    public void onPlayerClick(ProgramPlayer player) {
        TvLogHelper.info(TAG, "onPlayerClick: ");
        // A click on the player asks it to enter full screen using the hosting activity.
        player.enterFullScreen(getActivity());
    }

    @Override
    public void allPlayComplete(boolean isPLayComplete, String msg, ProgramPlayer programPlayer) {
        TvLogHelper.info(TAG, "AllPlayComplete: ");
        // When all playback completes, the same video id is requested again.
        if (moduleResult != null) {
            requestContent(moduleResult.getVideoId(), null);
        }

    }

    private void play() {
        // Does nothing unless both content and a player exist. Both playback arguments are 0 on
        // every call.
        if (content != null && videoPlayerView != null) {
            videoPlayerView.setSeriesInfo(content);
            videoPlayerView.playSingleOrSeries(0, 0);
        }
    }

    // 判断是否有声音显示
    public boolean isAudioShowing() {
        return audioPlayView != null && audioPlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Audio pauses on stop and starts again in onResume. The video player is not touched here.
        if (audioPlayView != null) {
            audioPlayView.pause();
        } else {
            TvLogHelper.debug(TAG, "dev:onStop:mAudioPlayView == null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (audioPlayView != null) {
            audioPlayView.start();
        } else {
            TvLogHelper.debug(TAG, "dev:onResume:mAudioPlayView == null");
        }
    }

    @Override
    public void programChange() {
        TvLogHelper.info(TAG, "ProgramChange: ");
        // A program change replays the last stored content through play.
        play();
    }

    @Override
    public boolean hasPlayer() {
        // True only after startVideoPlayback ran. Audio-only and text-only pages report no player.
        return videoAttached;
    }

    /**
     * Holder for one row: a text view, an image and the frame around them, looked up once per
     * inflated row.
     */
    private static class NewsViewHolder extends RecyclerView.ViewHolder {
        private SevenThTextView itemText;
        private ImageView itemImage;
        private FrameLayout itemContent;

        NewsViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.id_news_item_text);
            itemImage = itemView.findViewById(R.id.id_news_item_image);
            itemContent = itemView.findViewById(R.id.id_item_content);
        }
    }

    /**
     * Keeps the list reference it was given, so programs appended by the fragment become its data.
     */
    private static class ProgramAdapter extends RecyclerView.Adapter<NewsViewHolder> {
        private List<Program> programs;

        ProgramAdapter(List<Program> programs) {

            this.programs = programs;
        }

        @Override
        public int getItemCount() {
            return programs != null ? programs.size() : 0;
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            try {
                // An image shows only the image, a description alone shows only the text, and
                // neither hides the item frame. Each branch sets all three views, so a recycled
                // holder keeps nothing from its previous item.
                if (programs != null && programs.size() > 0) {
                    String img = programs.get(position).getImg();
                    String content = programs.get(position).getDescription();
                    if (!TextUtils.isEmpty(img) && !TextUtils.equals(img, "null")) {
                        hideView(holder.itemText);
                        showView(holder.itemImage);
                        showView(holder.itemContent);
                        ImageLoader.loadImage(new IImageLoader.Builder(holder.itemImage, AppContext
                                .getContext(), img).setPlaceHolder(R
                                .drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
                    } else if (!TextUtils.isEmpty(content) && !TextUtils.equals(content, "null")) {
                        hideView(holder.itemImage);
                        showView(holder.itemText);
                        showView(holder.itemContent);
                        // The text view receives the whole program, not just the description.
                        holder.itemText.setTextView(programs.get(position));
                    } else {
                        holder.itemText.setText("");
                        hideView(holder.itemText);
                        hideView(holder.itemImage);
                        hideView(holder.itemContent);
                    }
                } else {
                    TvLogHelper.debug(TAG, "dev:mModuleInfoResult==null");
                }
            } catch (Exception e) {//捕获异常
                TvLogHelper.error(TAG, "dev:onBindViewHolder:Exception:" + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_special_seventeenth_item, parent, false);
            return new NewsViewHolder(view);
        }
    }

    /**
     * hideView, showView and makeInvisible all ignore a null view.
     */
    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows any non-empty value other than the literal "null". Otherwise, the author, editor and
     * responsible editor names become INVISIBLE along with their sign views and keep their layout
     * space, while every other view becomes GONE. For example, an empty author hides both
     * authorNameView and authorSignView without shifting the views around them.
     */
    public void setTextOrHide(TextView tv, String content) {
        if (tv != null) {
            try {
                if (!TextUtils.isEmpty(content) && !TextUtils.equals(content, "null")) {
                    tv.setText(content);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    switch (tv.getId()) {
                        case R.id.id_news_author_name:
                            tv.setVisibility(View.INVISIBLE);
                            makeInvisible(authorSignView);
                            break;
                        case R.id.id_news_editor_name:
                            tv.setVisibility(View.INVISIBLE);
                            makeInvisible(editorSignView);
                            break;
                        case R.id.id_news_responsible_editor_name:
                            tv.setVisibility(View.INVISIBLE);
                            makeInvisible(responsibleEditorSignView);
                            break;
                        default:
                            tv.setVisibility(View.GONE);
                            break;
                    }
                }

            } catch (Exception e) {
                TvLogHelper.error(TAG, "dev:setTextView:Exception:" + e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space, unlike hideView.
     */
    private static void makeInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
