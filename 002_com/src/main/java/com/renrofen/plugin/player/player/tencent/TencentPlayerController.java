/*
 * Drives playback of one content item on a player view, tracking whether an episode, tidbit or
 * single program is playing (playType 1, 2 or 3) and building VideoDataStruct requests for the
 * view. Remote-control keys are routed to a bottom episode/definition panel or a right-side
 * settings menu; each is built on first use and reused after that. A playback check runs
 * SeriesIdCallback, then ContentCallback, then checkVip; the VodChecker answers in onVodchkResult,
 * which replays the current episode unless the view's setTrySeeData returns true. The menu key
 * also queries the user's VIP details through VipCheckCallback, whose answer lands in trySeeing.
 * Both definition pickers read trySeeing before allowing a VIP-only definition.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.ExchangeDataUtil;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.PluginNotFoundException;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.cms.CmsRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.player.PlayerObserver;
import com.renrofen.plugin.player.player.check.vod.VodCheckListener;
import com.renrofen.plugin.player.player.check.vod.VodChecker;
import com.renrofen.plugin.player.player.check.vod.VodCheckerImpl;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.PlayerViewManager;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;

public final class TencentPlayerController implements VodCheckListener {
  /** 播放类型：1 剧集，2 花絮，3 单节目 */
  public int playType = 0;

  /**
   * Series content: subData holds the episodes (playType 1) and tidbits holds the extras (playType
   * 2). checkVip, playCurrent and onVodchkResult always index subData by episodeIndex.
   */
  public TencentContent tencentContent;
  /**
   * Single program used when playType is 3; its data field is the sub content that gets reported
   * and pay-flagged.
   */
  public TencentProgram tencentProgram;

  /** 剧集index */
  public int episodeIndex;
  /**
   * Index into tencentContent.tidbits, meaningful when playType is 2; playTidbit wraps it with a
   * modulo.
   */
  public int tidbitIndex;

  /**
   * Resume offset that playCurrent passes to the view; playEpisode resets it to 0, so only a
   * replay of the same episode keeps it.
   */
  public int historyPosition;

  public NewTVLauncherPlayerView playerView;
  /**
   * Definition info for the current video, read by isDefinitionVip, getDefinitionCode and both
   * popups' definition lists.
   */
  public KttvNetVideoInfo netVideoInfo;
  /** 底部操作界面 */
  public TencentSettingsPopup bottomPopup;
  /** 右侧操作界面 */
  public TencentLeftMenuPopupWin2 rightPopup;
  /** 左侧操作界面 */
  TencentLeftMenuPopupWin leftPopup;

  /**
   * Optional listener that is told the new index whenever an episode or tidbit is chosen.
   */
  public PlayerCallback playerCallback;

  /**
   * When false, playEpisode ends playback at one past the last episode; when true, that index
   * wraps to the first episode.
   */
  public boolean playAll;

  /**
   * Passed as the first argument of the screen query in SeriesIdCallback.
   */
  public long cmsId;
  
  /**
   * The list the bottom panel shows, set by showBottomPanel to subData or tidbits. For other play
   * types it keeps whatever it held before. hideAllPanels also reads it for the exit report.
   */
  List<TencentSubContent> subContentList = null;
  /**
   * Created on the first checkVip call, with this controller as its listener.
   */
  private VodChecker vodChecker;
  /**
   * Set only through setTrySeeing with the user's VIP result; when true, VIP-only definitions can
   * be selected instead of opening the VIP page.
   */
  boolean trySeeing;

  @Override
  public final void onError(Context context, String message, String tech_code) {

  }

  /**
   * Check errors go to the player view when one is attached and are otherwise dropped.
   */
  @Override
  public final void onChkError(String code, String message) {
    if (playerView != null){
      playerView.onChkError(code,message);
    }
  }

  public final void tip(Context context, String message) {
  }

  public TencentPlayerController(NewTVLauncherPlayerView playerView) {
    this.playerView = playerView;
  }

  /**
   * Reports progress (finish type 4) on the episode being left before episodeIndex changes, so the
   * report still describes that episode. Then it plays the new index from position 0. With 10
   * episodes and playAll false, index 10 calls allComplete; with playAll true, index 10 wraps to
   * 0.
   */
  public final void playEpisode(int index) {
    reportPlayProgress(4);
    episodeIndex = index;
    if (!playAll && episodeIndex == tencentContent.subData.size() && playerView != null) {
      playerView.allComplete(false, "播放结束");
    } else {
      // The modulo maps one past the end back to the start, for example 10 % 10 = 0, so the bound
      // check below passes for any non-negative index.
      episodeIndex = episodeIndex % this.tencentContent.subData.size();
      if (episodeIndex < this.tencentContent.subData.size()) {
        historyPosition = 0;
        if (playerCallback != null) {
          playerCallback.onEpisodeChange(episodeIndex, 0);
        }
        playerView.playTencentVideo(tencentContent, episodeIndex, 0, playAll, playerCallback);
      }
    }
  }

  /**
   * Stores the index first, then wraps it over the tidbit count, so with 5 tidbits index 5 plays
   * tidbit 0. It shows the tidbit title as the loading hint, plays the struct from
   * buildVideoStruct and notifies playerCallback. Nothing plays when the content, its tidbits or
   * the view is missing.
   */
  public final void playTidbit(int index) {
    tidbitIndex = index;
    if (tencentContent != null && tencentContent.tidbits != null) {
      tidbitIndex = tidbitIndex % tencentContent.tidbits.size();
      if (tidbitIndex < tencentContent.tidbits.size() && playerView != null) {
        showLoadingHint(tencentContent.tidbits.get(tidbitIndex).title, 0);
        playerView.play(buildVideoStruct(tencentContent, tidbitIndex));
        if (playerCallback != null) {
          playerCallback.onEpisodeChange(tidbitIndex, 0);
        }
      }
    }
  }

  /**
   * Resets the right popup's ratio choice to original and calls hideAllPanels(false), so no exit
   * report is written. It then puts the program name on the loading screen and seek bar, along
   * with the key hint image and text.
   */
  public final void showLoadingHint(String name, int reportPosition) {
    if (rightPopup != null) {
      rightPopup.selectedProportion = "player_menu_proportion_original";
    }
    hideAllPanels(false);
    if (playerView != null) {
      playerView.setLoadingProgramName(name, reportPosition);
      playerView.setSeekBarProgramName(name);
      playerView.setImageHint(R.drawable.tencent_seekbar_menu2);
      playerView.setLoadingHint("按【上下】键选集,按【菜单】键选择清晰度和设置");
    }
  }

  /** 根据subContentIndex添加播放地址 */
  public static VideoDataStruct buildVideoStruct(TencentContent tencentContent, int subContentIndex) {
    // The index points into tidbits, not subData, so this builder is only right for playType 2.
    TencentSubContent tencentSubContent = tencentContent.tidbits.get(subContentIndex);
    return buildVideoStructFromSub(tencentContent, tencentSubContent);
  }

  /** 根据subContent添加播放地址 */
  private static VideoDataStruct buildVideoStructFromSub(TencentContent tencentContent, TencentSubContent tencentSubContent){
    // Before the struct is built, the ad remote is set up from the content and sub content. If the
    // ad plugin is not found or a remote call fails, the exception is printed and the struct is
    // still built and returned.
    if (tencentContent != null && tencentSubContent != null){
      try {
          AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
          adRemote.setEnabled(tencentContent.seriessubId,true);
          adRemote.setAppId(tencentSubContent.programId);
          adRemote.clearSlot(tencentSubContent.duration);
          adRemote.setUrl(tencentContent.typeName);
          adRemote.setName(tencentContent.subType);
        } catch (PluginNotFoundException ex) {
          ThrowableExtension.printStackTrace(ex);
        } catch (RemoteException ex) {
          ThrowableExtension.printStackTrace(ex);
        }
    }
    VideoDataStruct dataStruct = new VideoDataStruct();
    dataStruct.setTencentContent(tencentContent);
    dataStruct.setTencentSubContent(tencentSubContent);
    // Play type 0 and data source 1 are fixed here. The trial flag is on for any tryTime other
    // than "0", including null, because TextUtils.equals("0", null) is false.
    dataStruct.setPlayType(0);
    dataStruct.setDataSource(1);
    dataStruct.setTencentVid(tencentSubContent.vid);
    dataStruct.setTencentCid(tencentContent.coverId);
    dataStruct.setTrySee(!TextUtils.equals("0",tencentContent.tryTime));
    // Head and tail times are parsed as ints. A non-numeric headTime throws, and the swallowed
    // exception also skips tailTime, so both keep their defaults.
    try {
      if (!TextUtils.isEmpty(tencentSubContent.headTime)) {
        dataStruct.setHeadTime(Integer.parseInt(tencentSubContent.headTime));
      }
      if (!TextUtils.isEmpty(tencentSubContent.tailTime)) {
        dataStruct.setTailTime(Integer.parseInt(tencentSubContent.tailTime));
      }
    } catch (Exception ignore) {
    }
    return dataStruct;
  }

  /**
   * Sends a finish report to PlayerObserver for a series episode (playType 1, which also logs
   * event 15 with the seriessubId) or a single program (playType 3). Tidbits are never reported.
   * Nothing is sent while duration is 0 or less.
   */
  public final void reportPlayProgress(int finishType) {
    if (tencentContent != null && playerView != null && playType == 1) {
      if (playerView.getDuration() <= 0) {
        return;
      }
      int p = 0;
      // A position at or past the end is reported as 0; with duration 1000 and position 1000, p
      // stays 0.
      if (playerView.getCurrentPosition() < playerView.getDuration()) {
        p = playerView.getCurrentPosition();
      }
      PlayerObserver.getInstance().onFinish(ExchangeDataUtil.exchangeTencentToContent(tencentContent, episodeIndex), episodeIndex, p ,playerView.getDuration(),finishType);
      LogReporter.log(15, "0," + tencentContent.seriessubId);
    }
    else if (tencentProgram != null && playerView != null && playType == 3) {
      if (playerView.getDuration() <= 0) {
        return;
      }
      int p = 0;
      if (playerView.getCurrentPosition() < playerView.getDuration()) {
        p = playerView.getCurrentPosition();
      }
      if (tencentProgram.data!=null) {
        PlayerObserver.getInstance().onFinish(ExchangeDataUtil.exchangeTencentSubContentToContent(tencentProgram.data,"TX-PG"), 0, p, playerView.getDuration(), finishType);
      }
    }
  }

  /**
   * Chooses the list and highlighted index by playType, builds the popup only on the first call,
   * then shows it and refreshes its episodes, VIP flag and order. focusOnCurrent is true from the
   * menu key and false from up/down.
   */
  private void showBottomPanel(boolean focusOnCurrent) {
    int currentIndex;

    if (playType == 1) {
      subContentList = tencentContent.subData;
      currentIndex = episodeIndex;
    } else if (playType == 2) {
      subContentList = tencentContent.tidbits;
      currentIndex = tidbitIndex;
    } else {
      // For play types other than 1 and 2, the panel opens on index 0 with whatever subContentList
      // already holds, and only when that is non-null.
      currentIndex = 0;
    }

    if (subContentList != null){
      if (bottomPopup == null) {
        bottomPopup = new TencentSettingsPopup();

        {
          TencentSettingsPopup popup = bottomPopup;
          Context context = com.qihoo360.replugin.c.a;
          List<TencentSubContent> episodes = subContentList;
          popup.context = context;
          popup.playerView = playerView;
          popup.rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tencent_bottom, null);
          popup.playListRoot = (LinearLayout) popup.rootView.findViewById(R.id.play_list_root);
          popup.selectLayout = (RelativeLayout) popup.rootView.findViewById(R.id.rl_select);
          popup.playListTab = (TextView) popup.rootView.findViewById(R.id.tv_play_list);
          popup.definitionTab = (TextView) popup.rootView.findViewById(R.id.tv_definition);
          popup.moreTab = (TextView) popup.rootView.findViewById(R.id.tv_more);
          popup.progressBar = (VideoProgressBar) popup.rootView.findViewById(R.id.progress);
          popup.episodeRecyclerView = (NewTvRecycleView) popup.rootView.findViewById(R.id.recycler_view);
          popup.navRecyclerView = (NewTvRecycleView) popup.rootView.findViewById(R.id.recycler_view_nav);
          popup.definitionRecyclerView = (RecyclerView) popup.rootView.findViewById(R.id.recycler_view_definition);
          popup.moreRoot = (RelativeLayout) popup.rootView.findViewById(R.id.more_root);
          popup.originalRatioView = (SetView) popup.rootView.findViewById(R.id.original_ratio);
          popup.fullScreenView = (SetView) popup.rootView.findViewById(R.id.full_screen);
          popup.skipView = (SetView) popup.rootView.findViewById(R.id.skip);
          popup.noSkipView = (SetView) popup.rootView.findViewById(R.id.no_skipping);
          popup.contentViews.add(popup.rootView.findViewById(R.id.play_list_root));
          popup.contentViews.add(popup.definitionRecyclerView);
          popup.contentViews.add(popup.moreRoot);
          popup.setContentView(popup.rootView);
          popup.playListTab.setOnFocusChangeListener(popup.new TabFocusChangeListener(0, popup.rootView.findViewById(R.id.focus_play_list)));
          popup.definitionTab.setOnFocusChangeListener(popup.new TabFocusChangeListener(1, popup.rootView.findViewById(R.id.focus_definition)));
          popup.moreTab.setOnFocusChangeListener(popup.new TabFocusChangeListener(2, popup.rootView.findViewById(R.id.focus_more)));
          popup.itemDecoration = new SpaceItemDecoration(0, 0, popup.context.getResources().getDimensionPixelOffset(R.dimen.width_108px));
          popup.wideItemDecoration = new SpaceItemDecoration(0, popup.context.getResources().getDimensionPixelOffset(R.dimen.width_24px),
                  popup.context.getResources().getDimensionPixelOffset(R.dimen.width_120px));
          popup.definitionAdapter = new DefinitionAdapter(netVideoInfo, popup);
          popup.definitionRecyclerView.setLayoutManager(new LinearLayoutManager(playerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
          popup.definitionRecyclerView.setAdapter(popup.definitionAdapter);
          popup.episodeRecyclerView.setNestedScrollingEnabled(false);
          popup.episodeRecyclerView.setDirection(0);
          popup.episodeRecyclerView.setAlign(2);
          popup.episodeRecyclerView.setLayoutManager(new LinearLayoutManager(playerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
          popup.createEpisodeAdapter(episodes);
          popup.episodeRecyclerView.setAdapter(popup.episodeAdapter);
          popup.episodeAdapter.setCurrent(currentIndex);
          popup.episodeCallback = new EpisodeCallback(popup, context);
          popup.navAdapter = new EpisodeRangeAdapter();
          // Episodes are split into ranges of pageSize, and the range holding the current episode
          // is selected; with pageSize 10, index 23 selects range 2.
          popup.navAdapter.setData(episodes.size(), popup.pageSize);
          popup.navAdapter.setSelected(currentIndex / popup.pageSize);
          popup.navAdapter.rangeSelectListener = new RangeSelectCallback(popup);
          popup.navRecyclerView.setLayoutManager(new LinearLayoutManager(playerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
          popup.navRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.width_108px)));
          popup.navRecyclerView.setAdapter(popup.navAdapter);
          popup.navRecyclerView.setAlign(2);
          // Restores the saved settings: proportion 1 marks full screen and anything else marks
          // original ratio; skip 0 marks no-skipping and anything else marks skip.
          if ((Integer) SPrefUtils.getValue("proportion", 0) == 1) {
            popup.fullScreenView.setSelect(true);
          } else {
            popup.originalRatioView.setSelect(true);
          }
          popup.originalRatioView.setOnClickListener(new OriginalRatioClickListener(popup));
          popup.fullScreenView.setOnClickListener(new FullScreenClickListener(popup));
          if ((Integer) SPrefUtils.getValue("skip", 0) == 0) {
            popup.noSkipView.setSelect(true);
          } else {
            popup.skipView.setSelect(true);
          }
          popup.skipView.setOnClickListener(new SkipClickListener(popup));
          popup.noSkipView.setOnClickListener(new NoSkipClickListener(popup));
          // Each tab's content gets a FocusGroup that includes the tab itself (first argument 1),
          // and tabGroup (first argument 0) holds the three tabs. The play list group covers both
          // the episode list and the range list.
          popup.playListGroup = new FocusGroup(1, popup.rootView, popup.playListTab, popup.episodeRecyclerView, popup.navRecyclerView);
          popup.playListGroup.bind(popup.episodeRecyclerView, new EpisodeListCallback(popup));
          popup.playListGroup.bind(popup.navRecyclerView, new NavListCallback(popup));
          popup.playListGroup.bind(popup.playListTab, new PlayListTabCallback(popup));
          popup.definitionGroup = new FocusGroup(1, popup.rootView, popup.definitionTab, popup.definitionRecyclerView);
          popup.definitionGroup.bind(popup.definitionRecyclerView, new DefinitionListCallback(popup));
          popup.moreGroup = new FocusGroup(1, popup.rootView, popup.moreTab, popup.moreRoot);
          popup.moreGroup.bind(popup.moreRoot, new MoreCallback(popup));
          popup.tabGroup = new FocusGroup(0, popup.rootView, popup.playListTab, popup.definitionTab, popup.moreTab);
          popup.setWidth(ScreenUtils.getScreenW());
          popup.setHeight(ScreenUtils.getScreenH());
          popup.setBackgroundDrawable(new BitmapDrawable());

          DefinitionSelectListener definitionListener = new DefinitionSelectListener() {
            @Override
            public void onDefinitionSelected(String definition) {
              // When trySeeing is false and the picked definition is VIP-only, the view is sent to
              // the VIP page instead of switching. Otherwise the source is switched and a toast
              // confirms it.
              if (!trySeeing && isDefinitionVip(definition)){
                if (playerView != null){
                  playerView.goToVip();
                }
              }else {
                playerView.setDataSource(definition);
                Toast.makeText(com.qihoo360.replugin.c.a, "清晰度切换完成", Toast.LENGTH_SHORT).show();
              }
            }
          };
          if (popup.definitionAdapter != null) {
            popup.definitionAdapter.definitionListener = definitionListener;
          }
          popup.proportionListener = new PositionListener() {
            @Override
            public void onPositionChanged(int position) {
              // Applies the ratio to the view and saves it under "proportion", the key read when
              // the panel is built.
              playerView.setXYaxis(position);
              SPrefUtils.setValue("proportion",position);
            }
          };
          popup.episodeSelectListener = itemFocusListener;
          if (popup.episodeAdapter != null) {
            popup.episodeAdapter.setOnSelectListener(itemFocusListener);
          }
        }
      }

      bottomPopup.show(focusOnCurrent);
      // The episode list is reset on every show, because subContentList can switch between subData
      // and tidbits as playType changes.
      bottomPopup.setEpisodes(this.subContentList);
      bottomPopup.episodeAdapter.setCurrent(currentIndex);
      // On up/down, the current item is scrolled into view if it is hidden. Focus is then moved to
      // it by a runnable posted 50 ms later.
      if (!focusOnCurrent) {
        if (!RecyclerViewUtils.isPositionVisible(bottomPopup.episodeRecyclerView, currentIndex)) {
          bottomPopup.episodeRecyclerView.scrollToPosition(currentIndex);
        }
        MainLooper.get().postDelayed(new FocusPositionRunnable(bottomPopup, currentIndex), 50L);
      }

      // For injected content (cInjectId "1"), a non-zero vipFlag wins, otherwise payStatus is used
      // unless it is "8"; other content uses only that payStatus rule. For example, cInjectId "1",
      // vipFlag "0" and payStatus "2" give 2, and payStatus "8" gives 0.
      int vipFlag = 0;
      boolean isVipDrama = "1".equals(tencentContent.cInjectId);
      if (isVipDrama) {
        if (!TextUtils.isEmpty(tencentContent.vipFlag) && !"0".equals(tencentContent.vipFlag)){
          vipFlag = Integer.parseInt(tencentContent.vipFlag);
        }else if(!TextUtils.isEmpty(tencentContent.payStatus) && !"8".equals(tencentContent.payStatus)) {
          vipFlag = Integer.parseInt(tencentContent.payStatus);
        }
      }else {
        if (!TextUtils.isEmpty(tencentContent.payStatus) && !"8".equals(tencentContent.payStatus)) {
          vipFlag = Integer.parseInt(tencentContent.payStatus);
        }
      }
      if (bottomPopup.episodeAdapter != null) {
        bottomPopup.episodeAdapter.setVipFlag(vipFlag);
      }
      if (bottomPopup.episodeAdapter != null) {
        // Tidbit lists (playType 2) are shown in reverse order.
        bottomPopup.episodeAdapter.setReverse(playType == 2);
      }
      // Hint state 10 is set while a panel is open; clearPlayerHint puts it back to 0.
      PlayerViewManager.getInstance().setHintState(10);
    }
  }

  public static void clearPlayerHint() {
    PlayerViewManager.getInstance().setHintState(0);
  }

  /**
   * Picking the item that is already playing only shows a toast. Any other pick plays that episode
   * or tidbit, cancels the panel's hide timer and clears the hint state.
   */
  private ValueChangeListener itemFocusListener = new ValueChangeListener() {
    @Override
    public void onValueChanged(int position) {
      if (showPlayingToast(position)){
        return;
      }
      if (playType == 1) {
        playEpisode(position);
      } else if (playType == 2) {
        playTidbit(position);
      }
      bottomPopup.cancelHideTimer();
      clearPlayerHint();
    }
  };

  /**
   * While an ad plays, no key is handled. An open bottom or right popup gets every key and the
   * event is consumed. Otherwise only ACTION_UP of up, down and menu is handled, and every other
   * key or action returns false.
   */
  public final boolean dispatchKeyEvent(KeyEvent event) {
    Log.d("TencentVod","dispatchKeyEvent " + event);
    // 如果正在播放广告，不处理
    if (playerView != null && playerView.isADPlaying()) {
      return false;
    }

    if (this.bottomPopup != null && this.bottomPopup.isShowing()) {
      bottomPopup.handleKeyEvent(event);
      return true;
    }

    if (rightPopup != null && rightPopup.isShowing()) {
      rightPopup.handleKeyEvent(event);
      return true;
    }

    int keyCode = event.getKeyCode();
    if (event.getAction() == KeyEvent.ACTION_UP) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:// 上
        case KeyEvent.KEYCODE_DPAD_DOWN:// 下
          // Up and down are consumed even when no panel opens, for example for a single program or
          // while another panel is showing.
          if (!PlayerViewManager.getInstance().isPanelShowing()) {
            if ((playType == 1 || playType == 2) && (bottomPopup == null || !bottomPopup.isShowing())) {
              showBottomPanel(false);
            }
          }
          return true;

        case KeyEvent.KEYCODE_MENU://菜单键
          // With a panel already showing, the menu key opens the right settings menu; otherwise it
          // opens the bottom panel focused on the current item.
          if (PlayerViewManager.getInstance().isPanelShowing()) {
            // The saved token is sent with a "Bearer " prefix, or as an empty string when none is
            // stored.
            String accessToken = SharePreferenceUtils.getToken(com.qihoo360.replugin.c.a);
            if (TextUtils.isEmpty(accessToken)){
              accessToken = "";
            }else {
              accessToken = "Bearer " + accessToken;
            }
            CmsRemote2 cmsRemote = PlayerPluginApp.getAppInfo().getCmsRemote();
            if (cmsRemote != null) {
              try {
                // The VIP query answers asynchronously through setTrySeeing, so the menu below is
                // shown before userIsVip is updated. A remote failure resets the flag to false at
                // once.
                cmsRemote.queryTopicDetail(PlayerPluginApp.getAppInfo().getAppInfo2(), accessToken, new VipCheckCallback(this));
              } catch (RemoteException ex) {
                ThrowableExtension.printStackTrace(ex);
                setTrySeeing(false);
              }
            }
            // The right menu is inflated and wired only once; later menu presses reuse it.
            if (rightPopup == null){
              rightPopup = new TencentLeftMenuPopupWin2();
              TencentLeftMenuPopupWin2 popup = rightPopup;
              Context context = com.qihoo360.replugin.c.a;
              popup.context = context;
              popup.playerView = playerView;
              popup.netVideoInfo = netVideoInfo;
              popup.initData();
              popup.rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_tencent_right, null);
              popup.fatherLayout = (FrameLayout) popup.rootView.findViewById(R.id.fl_father);
              popup.childLayout = (RelativeLayout) popup.rootView.findViewById(R.id.fl_child);
              popup.aspectRatioFocus = popup.rootView.findViewById(R.id.focus_aspect_ratio);
              popup.aspectRatioText = (TextView) popup.rootView.findViewById(R.id.tv_spect_ration);
              popup.aspectRatioIcon = (ImageView) popup.rootView.findViewById(R.id.iv_spect_ratio);
              popup.aspectRatioArrow = (ImageView) popup.rootView.findViewById(R.id.iv_aspect_ration_arrow);
              popup.definitionFocus = popup.rootView.findViewById(R.id.focus_definition);
              popup.definitionText = (TextView) popup.rootView.findViewById(R.id.tv_definition);
              popup.definitionIcon = (ImageView) popup.rootView.findViewById(R.id.iv_definition);
              popup.definitionArrow = (ImageView) popup.rootView.findViewById(R.id.iv_definition_arrow);
              popup.seekFocus = popup.rootView.findViewById(R.id.focus_seek);
              popup.seekText = (TextView) popup.rootView.findViewById(R.id.tv_seek);
              popup.seekIcon = (ImageView) popup.rootView.findViewById(R.id.iv_seek);
              popup.lineFocus1 = popup.rootView.findViewById(R.id.focus_line1);
              popup.lineFocus2 = popup.rootView.findViewById(R.id.focus_line2);
              popup.lineFocus3 = popup.rootView.findViewById(R.id.focus_line3);
              popup.lineFocus4 = popup.rootView.findViewById(R.id.focus_line4);
              popup.lineFocus5 = popup.rootView.findViewById(R.id.focus_line5);
              popup.lineIcon1 = (ImageView) popup.rootView.findViewById(R.id.iv_line1);
              popup.lineIcon2 = (ImageView) popup.rootView.findViewById(R.id.iv_line2);
              popup.lineIcon3 = (ImageView) popup.rootView.findViewById(R.id.iv_line3);
              popup.lineIcon4 = (ImageView) popup.rootView.findViewById(R.id.iv_line4);
              popup.lineIcon5 = (ImageView) popup.rootView.findViewById(R.id.iv_line5);
              popup.lineText1 = (TextView) popup.rootView.findViewById(R.id.tv_line1);
              popup.lineText2 = (TextView) popup.rootView.findViewById(R.id.tv_line2);
              popup.lineText3 = (TextView) popup.rootView.findViewById(R.id.tv_line3);
              popup.lineText4 = (TextView) popup.rootView.findViewById(R.id.tv_line4);
              popup.lineText5 = (TextView) popup.rootView.findViewById(R.id.tv_line5);
              popup.lineVip4 = (ImageView) popup.rootView.findViewById(R.id.vip_line4);
              popup.lineVip5 = (ImageView) popup.rootView.findViewById(R.id.vip_line5);
              // bindFocus ties each focus view to its label, and bindLine numbers the five line
              // options 1 to 5.
              popup.bindFocus(popup.seekFocus, popup.seekText);
              popup.bindFocus(popup.lineFocus1, popup.lineText1);
              popup.bindFocus(popup.lineFocus2, popup.lineText2);
              popup.bindFocus(popup.lineFocus3, popup.lineText3);
              popup.bindFocus(popup.lineFocus4, popup.lineText4);
              popup.bindFocus(popup.lineFocus5, popup.lineText5);
              popup.setContentView(popup.rootView);
              popup.bindLine(popup.lineFocus1, 1);
              popup.bindLine(popup.lineFocus2, 2);
              popup.bindLine(popup.lineFocus3, 3);
              popup.bindLine(popup.lineFocus4, 4);
              popup.bindLine(popup.lineFocus5, 5);
              popup.aspectRatioFocus.setOnFocusChangeListener(new AspectRatioFocusListener(popup));
              popup.definitionFocus.setOnFocusChangeListener(new DefinitionFocusListener(popup));
              popup.setWidth(ScreenUtils.getScreenW());
              popup.setHeight(ScreenUtils.getScreenH());
              popup.setBackgroundDrawable(new BitmapDrawable());
              rightPopup.definitionListener = new DefinitionSelectListener() {
                @Override
                public void onDefinitionSelected(String definition) {
                  if (!trySeeing && isDefinitionVip(definition)){
                    if (playerView != null){
                      playerView.goToVip();
                    }
                  }else {
                    playerView.setDataSource(definition);
                    Toast.makeText(com.qihoo360.replugin.c.a, "清晰度切换完成", Toast.LENGTH_SHORT).show();
                  }
                }
              };
              rightPopup.proportionListener = new PositionListener() {
                @Override
                public void onPositionChanged(int position) {
                  playerView.setXYaxis(position);
                  SPrefUtils.setValue("proportion",position);
                }
              };
            }
            // Shown full screen at the origin and refreshed on every open. Default focus is
            // requested only when the popup did not restore a previous focus.
            rightPopup.showAtLocation(rightPopup.playerView, 0, 0, 0);
            rightPopup.refresh();
            if (!rightPopup.focusRestored) {
              rightPopup.requestDefaultFocus();
            }
            PlayerViewManager.getInstance().setHintState(10);

          } else if (playType == 1 || playType == 2) {
            if (bottomPopup == null || !bottomPopup.isShowing()) {
              showBottomPanel(true);
            }
          }
          return true;
      }
    }

    return false;
  }

  /**
   * Looks up the definition by its mDefn name and reports isVip() == 1. An unknown name or missing
   * netVideoInfo counts as not VIP, so the switch is allowed.
   */
  private boolean isDefinitionVip(String def){
    if (netVideoInfo != null) {
      List<KttvNetVideoInfo.DefnInfo> definitionList = netVideoInfo.getDefinitionList();
      for (KttvNetVideoInfo.DefnInfo info : definitionList) {
        if (TextUtils.equals(def, info.getmDefn())) {
          return 1 == info.isVip();
        }
      }
    }
    return false;
  }

  /**
   * Stores the VIP result in trySeeing and copies it to the right popup if that popup already
   * exists.
   */
  void setTrySeeing(boolean isVip){
    trySeeing = isVip;
    if (rightPopup != null){
      rightPopup.userIsVip = isVip;
    }
  }

  /**
   * Only cancels the hide timers of the popups that are showing. With reportExit set and the left
   * popup showing, it first logs event 4 with the series id, program id, pay flag, definition
   * code, duration with "000" appended ("45" becomes "45000"), position and session id. Any
   * exception while building that report is printed, and the timer is still cancelled.
   */
  public final void hideAllPanels(boolean reportExit) {
    Log.d("TencentVod", "gone() ");

    if (leftPopup != null && leftPopup.isShowing()) {
      Log.d("TencentVod","leftPopupWindow gone() ");

      try {
        if (reportExit) {
          TencentSubContent subContent = null;
          if (subContentList != null){
            subContent = subContentList.get(episodeIndex);
          }
          LogReporter.log(4,
                          "15" +
                              "," + tencentContent.seriessubId + "," +
                              (subContentList.get(episodeIndex).programId == null ? "" : subContent.programId) + "," +
                              getPayFlag() + "," +
                              getDefinitionCode() + "," +
                              (subContent.duration != null ? subContent.duration + "000" : "") + "," +
                              playerView.getCurrentPosition() + "," +
                              SessionIds.sessionId);
          }

      } catch (Exception ex) {
        ThrowableExtension.printStackTrace(ex);
      }

      leftPopup.cancelHideTimer();
    }

    if (rightPopup != null && rightPopup.isShowing()) {
      Log.d("TencentVod","rightWindow gone() ");

      rightPopup.cancelHideTimer();
    }

    if (bottomPopup != null && bottomPopup.isShowing()) {
      bottomPopup.cancelHideTimer();
    }
  }

  /**
   * Returns the sub content for the current playType, or null when the data is missing or the
   * index is past the end of its list.
   */
  public final TencentSubContent getCurrentSubContent() {
    TencentSubContent subContent = null;
    if (playType == 1){
      if (tencentContent != null && tencentContent.subData != null && tencentContent.subData.size()>episodeIndex){
        subContent = tencentContent.subData.get(episodeIndex);
      }
    }else if (playType == 2){
      if (tencentContent != null && tencentContent.tidbits != null && tencentContent.tidbits.size()>tidbitIndex) {
        subContent = tencentContent.tidbits.get(tidbitIndex);
      }
    }else if (playType == 3){
      if (tencentProgram!=null){
        subContent = tencentProgram.data;
      }
    }
    return subContent;
  }

  /**
   * Always replays subData[episodeIndex] from historyPosition. The struct comes from
   * buildVideoStructFromSub, so the ad setup runs again as well.
   */
  public final void playCurrent() {
    if (playerView != null){
      VideoDataStruct dataStruct = buildVideoStructFromSub(tencentContent, tencentContent.subData.get(episodeIndex));
      dataStruct.setHistoryPosition(historyPosition);
      playerView.play(dataStruct);
    }
  }

  /**
   * For TX-CG or TX-TV content with a valid episodeIndex, the episode's cInjectId decides;
   * otherwise the content's own cInjectId does. Only "1" counts, so a TX-TV episode with "1" is
   * injected even if the content says "0".
   */
  public final boolean isInjected(){
      String cInjectId = tencentContent != null ? tencentContent.cInjectId : null;
      if ("1".equals(isCgOrTv() && tencentContent!= null
          && tencentContent.subData!=null
          && episodeIndex>=0 && episodeIndex<tencentContent.subData.size()
          ? tencentContent.subData.get(episodeIndex).cInjectId : cInjectId)){
        return true;
      }
    return false;
  }

  /**
   * Returns true only for contentType "TX-CG" or "TX-TV", and false when no content is loaded.
   */
  public final boolean isCgOrTv() {
    boolean isCg = false;
    if (tencentContent != null) {
      isCg = (TextUtils.equals("TX-CG", tencentContent.contentType) || TextUtils.equals("TX-TV", tencentContent.contentType));
    }
    return isCg;
  }

  /**
   * Checks the current episode's vid against the given screen id. The result arrives later in
   * onVodchkResult, or in onChkError on failure.
   */
  public final void checkVip(String sceenId){
    if (vodChecker == null) {
      vodChecker = new VodCheckerImpl(com.qihoo360.replugin.c.a, this);
    }
    Log.e("TencentVod","vid:"  +  tencentContent.subData.get(episodeIndex).vid + "check: " + sceenId);
    vodChecker.check(tencentContent.subData.get(episodeIndex).vid, sceenId,false);
  }

  /**
   * Ignores results for a vid that is no longer the current episode, for example after the user
   * switched. When setTrySeeData on the view returns true the replay is skipped, and with no view
   * playCurrent does nothing.
   */
  @Override
  public final void onVodchkResult(VideoDataStruct struct, String vid) {
    if (tencentContent != null && tencentContent.subData != null && tencentContent.subData.size()>episodeIndex
        && TextUtils.equals(vid,tencentContent.subData.get(episodeIndex).vid)
        && (playerView != null ? !playerView.setTrySeeData(struct) : true)
        ){
      playCurrent();
    }
  }

  /**
   * Returns "1" when vipFlag or drm is non-empty and not "0", otherwise "0"; vipFlag "0" with drm
   * "1" gives "1". Only playTypes 1 and 3 are read, so tidbits always give "0".
   */
  public final String getPayFlag(){
    String vipFlag = "";
    String drm = "";
    if (playType == 1) {
      TencentSubContent content = getCurrentSubContent();
      if (content != null) {
        vipFlag = content.vipFlag;
        drm = content.drm;
      }
    }else if (playType == 3 && tencentProgram != null && tencentProgram.data != null){
      vipFlag = tencentProgram.data.vipFlag;
      drm = tencentProgram.data.drm;
    }

    return (!TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag))
        || (!TextUtils.isEmpty(drm) && !"0".equals(drm))
        ? "1" : "0";
  }

  /**
   * Cancels any earlier toast so repeated picks don't stack. Returns true, after showing the
   * toast, only when the position matches the playing episode (type 1) or tidbit (type 2).
   */
  private boolean showPlayingToast(int position){
    boolean isCurrent = false;
    if (toast != null){
      toast.cancel();
      toast = null;
    }
    if (playType == 1 && episodeIndex == position){
      isCurrent = true;
    }else if (playType == 2 && tidbitIndex == position){
      isCurrent = true;
    }
    if (isCurrent){
      toast = Toast.makeText(com.qihoo360.replugin.c.a,"正在为您播放该视频",Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, (int)DisplayUtils.adjustSize(com.qihoo360.replugin.c.b,-80));
      toast.show();
    }
    return isCurrent;
  }

  /**
   * The last toast shown, kept so the next call can cancel it.
   */
  private Toast toast;

  /**
   * Maps the current definition name to a report code: sd 1, hd 0, shd 3, fhd 4, uhd 5. An unknown
   * name or missing info falls back to "1", the same code as sd.
   */
  public final String getDefinitionCode() {
    String definition = "1";
    if (netVideoInfo != null && netVideoInfo.getCurDefinition() != null) {
      if (TextUtils.equals(netVideoInfo.getCurDefinition().getmDefn(), "sd")) {
        definition = "1";
      } else if (TextUtils.equals(netVideoInfo.getCurDefinition().getmDefn(), "hd")) {
        definition = "0";
      } else if (TextUtils.equals(netVideoInfo.getCurDefinition().getmDefn(), "shd")) {
        definition = "3";
      }else if (TextUtils.equals(netVideoInfo.getCurDefinition().getmDefn(), "fhd")) {
        definition = "4";
      }else if (TextUtils.equals(netVideoInfo.getCurDefinition().getmDefn(), "uhd")) {
        definition = "5";
      }
    }
    return definition;
  }

}
