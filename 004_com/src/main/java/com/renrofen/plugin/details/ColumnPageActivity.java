/*
 * Shows a column detail page made of a header player and a tabbed episode panel whose tabs come
 * from a CMS page configuration. initDetailData builds the header player, and its result callback
 * stores the content, prepends any review entries to the copied episode list and calls
 * loadPanelGroups. Every path through loadPanelGroups ends in bindPanelListeners, which fills the
 * playlist and multi-view tabs and attaches the selection listeners. The playMode field records
 * whether playback came from the playlist, highlights, live or a grouped tab, and player callbacks
 * use it to decide which tab's selection to update. GroupClickListener and DelayedSelectTask call
 * back into selectGroupItem, and the play interceptor then routes that grouped playback through
 * playTencentSelection.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.bean.BaseUrlResult;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.PlayerCallbackDefaults;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player.PlayerSwitchHelper;
import com.renrofen.player.SwitchCallback;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.match.MatchLivePresenter;
import com.renrofen.plugin.details.match.RaceListenerUtil;
import com.renrofen.plugin.details.match.TencentRaceLoader;
import com.renrofen.plugin.details.player.PlayerStateListener2;
import com.renrofen.plugin.details.presenter.GroupIndexer;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.ButtonType;
import com.renrofen.plugin.details.view.button.FocusToggleViewV7;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopProvider;
import com.renrofen.plugin.details.view.locktop.ProgramOrColumnDetailLockTopView;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.HeadPlayerView;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.LiveStateListener;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.details.views.episode.EpisodeSelectDefaults;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.user.entity.HalfLoginConfig;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class ColumnPageActivity extends AbstractDetailPageActivity
		implements LockTopProvider, SwitchCallback {

	/**
	 * Values for playMode. Player callbacks such as onEpisodeChange, interceptPlay and endLive
	 * branch on them to decide which tab selection to move and whether to take over playback.
	 */
	private static final int STATE_EPISODE = 1;
	private static final int STATE_HIGHLIGHT = 2;
	private static final int STATE_LIVE = 3;
	private static final int STATE_TENCENT = 4;
	/**
	 * Trace handle for the tracing instrumentation hooks that wrap the lifecycle methods below.
	 */
	public NBSTraceUnit traceUnit;
	private static final String TAG4 = "ColumnPageActivity";
	private static final String CLASS_NAME = ColumnPageActivity.class.getName();
	SmoothScrollView scrollView;
	private SelectEpisodeView episodeListView;
	/**
	 * The column returned by the header player. Its copy data is the playlist list: live
	 * placeholders and review entries are inserted at its front, and skipCount grows by the number
	 * of entries inserted, so the player index minus skipCount is the position in a grouped list.
	 */
	private Content content;
	/**
	 * Built from content the first time a highlight request returns data. Its highlight list feeds
	 * playTencentHighlight and buildHighlightStat.
	 */
	private TencentContent tencentContent;
	/**
	 * Shared 2000 ms debounce stamp for player clicks and for the play or full-screen button.
	 */
	private long lastClickTime = 0;
	/**
	 * Stays -1 until an episode plays or a live start sets it to 0. bindPanelListeners restores
	 * the playlist selection only when it is not -1.
	 */
	private int currentEpisodeIndex = -1;
	/**
	 * Maps configured group keys to tab indices and default titles. Its groups are replaced when
	 * the CMS panel page loads, and defaults are filled in bindPanelListeners.
	 */
	private GroupIndexer panelManager = new GroupIndexer();
	/**
	 * Set when a playlist item is chosen under direct full-screen, so handleDpadDown swallows the
	 * next DPAD_DOWN. Window focus changes, player release and full-screen changes clear it.
	 */
	private boolean fullScreenPending;
	private String specialLookbackId;
	private HeadPlayerView headPlayerView;
	private EpisodeAdView adView;
	private int playMode = STATE_EPISODE;
	/**
	 * Set by loginSuccess, which already restarts the player, so the next onSwitchBegin skips one
	 * extra resume.
	 */
	private Boolean resumeFromLogin = false;//判断是否是半屏登录的标志
	private String pendingPageId;
	private String pendingPageName;
	/**
	 * 为2时表示已加载多视角面板
	 */
	private int multiViewState = 0;
	/**
	 * Created in initDetailData with this activity as its SwitchCallback, which drives
	 * onSwitchBegin and onSwitchEnd.
	 */
	private PlayerSwitchHelper playerSwitchHelper = null;
	/**
	 * Captured when the window loses focus. prepareMediaPlayer gives focus back to the player only
	 * if that view was the video view.
	 */
	private View lastFocusedView;
	/**
	 * Row and resume position inside selectedGroup's video list, used while playMode is
	 * STATE_TENCENT. selectGroupItem and allPlayComplete reset the seek to 0.
	 */
	private int tencentSelectedIndex = -1;
	private Group selectedGroup;
	private TencentSubContent currentTencentSub;
	private int tencentSeekPosition = 0;

	/**
	 * Filled per group by loadGroupPrograms and looked up by selectedGroup in
	 * playTencentSelection. It stays null until the first group result arrives.
	 */
	private Map<Group, TencentContent> tencentGroupContents;
	private String pendingPageType;

	/**
	 * Registered once on the first onResume and removed in onDestroy.
	 */
	private LoginObserver loginObserver;

	/**
	 * Puts a live entry at the front of the copied list, titled after the column and using the
	 * horizontal image, or the vertical one when the horizontal image is empty. It returns early
	 * if the first entry is already live, so repeated startLive calls never stack placeholders,
	 * and removeLivingEntry undoes it. When the copy data is null, nothing is inserted and the
	 * counts stay as they are.
	 */
	private void appendLivePlaceholder() {
		if (content == null) {
			return;
		}
		if (content.getCopyData() != null && content.getCopyData().size() > 0) {
			if (content.getCopyData().get(0).getLiving()) {
				return;
			}
		}

		SubContent sub = new SubContent();
		sub.setTitle(content.getTitle());
		String imageUrl = TextUtils.isEmpty(content.getHImage()) ? content.getVImage() : content.getHImage();
		sub.setPic496x280(imageUrl);
		sub.setHImage(imageUrl);
		sub.setLiving(true);
		if (content.getCopyData() != null) {
			content.getCopyData().add(0, sub);
			content.setSkipCount(content.getSkipCount() + 1);
			content.setLivingNum(1);
		}
	}

	/**
	 * Clears the row highlight in the grouped tab chosen last, used when playback moves to the
	 * playlist or live tabs.
	 */
	private void clearSelectedGroup() {
		if (episodeListView != null && selectedGroup != null) {
			episodeListView.updateItemSelection(selectedGroup.getIndex(), -1, false);
		}
	}

	/**
	 * Unselects the playlist and multi-view tabs before grouped playback takes over.
	 */
	private void resetPanelSelection() {
		if (episodeListView != null) {
			episodeListView.updateItemSelection(panelManager.getGroupIndex("1"), -1, false);
			episodeListView.updateItemSelection(panelManager.getGroupIndex("8"), -1, false);
		}
	}

	/**
	 * Fills the multi-view tab (key "8") with live URLs taken from the content. It returns before
	 * setting multiViewState when that tab has no index or there are no URLs, in which case
	 * bindPanelListeners adds the playlist with its flag true.
	 */
	private void updateLivePanel(Content content) {
		Group liveGroup = panelManager.getGroup("8");
		if (liveGroup == null || liveGroup.getIndex() == null) {
			return;
		}
		MatchLivePresenter livePresenter = new MatchLivePresenter();
		List<LiveUrls> liveUrls = livePresenter.getLiveUrlsFromContent(content);
		if (liveUrls == null) {
			return;
		}
		episodeListView.addItemWithFlag(liveGroup.getIndex(),
				liveUrls, 7, this.content, true);

		if (headPlayerView != null && headPlayerView.getLiveInfo() != null) {
			// Badges the tab as living during live time and as over once the live has completed.
			// Before the start it leaves the badge unset.
			if (headPlayerView.getLiveInfo().isLiveTime()) {
//				直播中
				episodeListView.setTabLiveState(panelManager.getGroupIndex("8"), LiveState.LIVING);
			} else if (headPlayerView.getLiveInfo().isLiveComplete()) {
				episodeListView.setTabLiveState(panelManager.getGroupIndex("8"), LiveState.OVER);
			}
		}

		// Tells bindPanelListeners the multi-view panel is loaded, so the playlist is added with
		// its flag false.
		multiViewState = 2;
		episodeListView.setTabTitle(liveGroup.getIndex(),
				panelManager.nameOrDefault(liveGroup, "多视角"));
//		播放指定视角
		if (playMode == STATE_LIVE && currentEpisodeIndex == 0) {
			if (headPlayerView != null && headPlayerView.getLiveInfo() != null
					&& headPlayerView.getLiveInfo().isLiveTime()) {
				episodeListView.updateItemSelection(panelManager.getGroupIndex("8"), 0, false);
			}
		}
	}

	/**
	 * Searches the whole window by tag rather than by id. The generic return is an unchecked cast,
	 * so the caller's variable type must match the tagged view.
	 */
	private <T extends View> T findViewByTagName(String tag) {
		View view = getWindow().getDecorView();
		return view.findViewWithTag(tag);
	}

	@Override
	public boolean hasPlayer() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean handleKeyEvent(KeyEvent event) {
		// 滚动中且播放器持有焦点时拦截方向键和确认键
		if (scrollView != null && scrollView.isComputeScroll() && headPlayerView != null && headPlayerView.hasFocus()) {
			int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean interceptKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
			// In full screen the MENU key goes to the player first, and its result decides whether
			// the key is consumed.
			if (headPlayerView != null && headPlayerView.isFullScreen() && keyCode == KeyEvent.KEYCODE_MENU) {
				return headPlayerView.interruptKeyEvent(event);
			}
		}
		return false;
	}

	@Override
	protected boolean handleDpadDown(KeyEvent event) {
		int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
		// Only the first DPAD_DOWN after a direct full-screen playlist selection is swallowed,
		// because the flag is cleared here.
		if (fullScreenPending && KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			fullScreenPending = false;
			return true;
		}
		return false;
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public boolean needAutoShowLogin() {
		return true;
	}

	@Override
	public void onSwitchBegin() {
		// The flag is consumed on every call, so only one resume is skipped after a login.
		if (headPlayerView != null && !resumeFromLogin) {
			headPlayerView.onActivityResume();
		}
		resumeFromLogin = false;
	}

	@Override
	public void onSwitchEnd() {
		if (headPlayerView != null) {
			headPlayerView.onActivityStop();
		}
	}

	public void selectGroupItem(int position, Group group) {
		// The full-screen post is scheduled before the position check, so under direct full-screen
		// even a negative position triggers it.
		if (SystemConfig.getCenter().isDirectFullScreen()) {
			enterFullScreenDelayed(500);
		}
		if (position < 0) return;
		// Choosing the same row of the same group while already in grouped mode is ignored. For
		// example, picking row 3 of group A twice only plays once, but row 3 after row 2 replays
		// from a zero seek.
		boolean sameGroup = selectedGroup == group && playMode == STATE_TENCENT && tencentSelectedIndex == position;
		if (sameGroup) return;

		resetPanelSelection();
		selectedGroup = group;
		playMode = STATE_TENCENT;
		tencentSelectedIndex = position;
		tencentSeekPosition = 0;

		playTencentSelection();
	}

	public void enterFullScreenDelayed(int delay) {
		// The check runs when the post fires, because onDestroy may have nulled headPlayerView in
		// the meantime.
		MainThreadPoster.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (headPlayerView != null) {
					headPlayerView.enterFullScreen(ColumnPageActivity.this);
				}
			}
		}, delay);
	}

	public void reportPayClick(Content content) {
		SensorDetailViewLog.uploadHeadViewClick(this, content, "付费", "按钮");
	}

	public void reportEpisodeClick(SubContent content, int index, String antistop) {
		SensorDetailViewLog.uploadDetailItemButtonClickWithPosition(this, this.content, content,
				String.valueOf(index), antistop, "0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginObserver != null) {
			LoginUtil.removeLoginObserver(loginObserver);
			loginObserver = null;
		}
		// Nulled after the login observer is removed, so posted runnables and callbacks that check
		// for null do nothing after destruction.
		headPlayerView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reads the field once so the null check and the call use the same instance.
		HeadPlayerView player = headPlayerView;
		if (player != null) {
			player.onActivityPause();
		}
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		HeadPlayerView player = headPlayerView;
		if (player != null) {
			player.onActivityResume();
		}
		// The observer is created only on the first resume, so later resumes do not register it
		// again.
		if (loginObserver == null) {
			loginObserver = new LoginObserver(this) {
				@Override
				public void checkSuccess() {
					headPlayerView.releasePlayer();
					headPlayerView.prepareMediaPlayer();
					headPlayerView.onActivityResume();
					headPlayerView.getTopView().addInfoChangeListener(null);

				}

				@Override
				public void loginSuccess() {
					// Set before restarting the player so that onSwitchBegin does not resume it a
					// second time.
					resumeFromLogin = true;
					if (headPlayerView != null) {
						headPlayerView.releasePlayer();
						headPlayerView.prepareMediaPlayer();
						headPlayerView.onActivityResume();
						headPlayerView.getTopView().addInfoChangeListener(null);
					}
				}
			};
			LoginUtil.addLoginObserver(loginObserver);
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
		HeadPlayerView player = headPlayerView;
		if (player != null) {
			player.onActivityStop();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Any focus change drops a pending DPAD_DOWN swallow. On focus loss the focused view is
		// kept for prepareMediaPlayer.
		fullScreenPending = false;
		if (!hasFocus) {
			lastFocusedView = getCurrentFocus();
		}
	}

	@Override
	public void prepareMediaPlayer() {
		super.prepareMediaPlayer();
		if (headPlayerView != null) {
			headPlayerView.prepareMediaPlayer();
			headPlayerView.checkPlayerRelease();
			if (lastFocusedView instanceof VideoPlayerView) {
				headPlayerView.requestPlayerViewFocus();
			}
		}
	}

	@Override
	protected void initDetailData(@androidx.annotation.Nullable Bundle savedInstanceState,
	                              String contentData) {
		setContentView(R.layout.activity_column_page);
		if (getIntent() != null) {
			// Passed to the player builder as the special lookback id. It stays null when the
			// intent lacks the extra.
			specialLookbackId = getIntent().getStringExtra("cctv_special_lookback");
		}

		episodeListView = findViewById(R.id.play_list);
		scrollView = findViewById(R.id.root_view);
		adView = findViewById(R.id.column_detail_ad_fl);

		// Returns before headPlayerView is built, so none of the player listeners below are
		// attached on this path.
		if (TextUtils.isEmpty(contentData)) {
			ToastUtil.createToast(this, "栏目信息异常", 0).show();
			finish();
			return;
		}

		playerSwitchHelper = new PlayerSwitchHelper(this, this);

		headPlayerView = findViewById(R.id.header_video);
		headPlayerView.firstAlternate = false;
		headPlayerView
				.build(HeadPlayerView.HeadPlayerBuilder.create(R.layout.video_layout)
						.setButtonPositions(new HeadPlayerView.ButtonPosition(0, 2),
								new HeadPlayerView.ButtonPosition(R.id.vip_pay_tip, 4))
						.applyDefaults()
						.setSpecialLookback(specialLookbackId)
						.setVideoContainer(R.id.video_container)
						.setButtonGroup(R.id.head_button_group)
						.setFocusGroup(R.id.head_button_group)
						.setContentData(contentData, getChildUuid())
						.setFocusId(focusId)
						.setPlayFocusId(playFocusId)
						.setPlayedDuration(shortVideoPlayedDuration)
						.setPageName("columPage")
						.setResultCallback(new HeadPlayerView.HeadPlayerCallback() {
							@Override
							public void onResult(Content t, String errorMessage) {
								if (t != null) {
									setRecommendParams(t.getRecommendParams());
									TvLogHelper.d(TAG4, "onResult: " + t.toString());
									showEpisodeInfo(t.getBackgroundImg(), t.getTags(), t.getVideoType(), t.getVideoClass());
									content = t;
									deferStartup(t);
									// Called before the list is handed to episodeListView and
									// before reviews are prepended to getCopyData().
									content.copyData();

									episodeListView.setContent(content);
									updateDetailSuggest(content);
									ADConfig.getInstance().setVideoType(content.getVideoType());
									ADConfig.getInstance().setVideoClass(content.getVideoClass());
									ADConfig.getInstance().setTag(content.getTags());
									if (content != null) {
										// Tags the page for sensor analytics with the column id,
										// title and program types. setPubValue stores the page
										// fields as shared properties in addition to putValue.
										ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(ColumnPageActivity.this);
										if (iSensorTarget != null) {
											iSensorTarget.putValue("TVshowID", content.getContentID());
											iSensorTarget.putValue("TVshowName", content.getTitle());
											iSensorTarget.putValue("original_firstLevelProgramType", content.getVideoType());
											iSensorTarget.putValue("original_secondLevelProgramType", content.getVideoClass());
											iSensorTarget.putValue("rePageID", content.getContentID());
											iSensorTarget.putValue("rePageName", content.getTitle());
											iSensorTarget.putValue("pageType", "详情页");
											iSensorTarget.putValue("codePageID", content.getContentID());
											iSensorTarget.putValue("codePageName", content.getTitle());
											iSensorTarget.putValue("substanceid",content.getContentID());
											iSensorTarget.putValue("substancename",content.getTitle());
											iSensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", content.getContentID()));
											iSensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", content.getTitle()));
											iSensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "详情页"));
											iSensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", content.getContentID()));
											iSensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", content.getTitle()));
										}

									}
									// Reviews go to the list front and raise skipCount by their
									// number. For example, 2 reviews on a skipCount of 0 give 2,
									// and player index 5 then maps to grouped position 3 in
									// onEpisodeChange.
									if (t.getReview() != null && t.getReview().size() > 0) {
										List<SubContent> insertContents = ContentConverter.reviewsToSubContents(t);
										if (content.getCopyData() == null) {
											content.setCopyData(insertContents);
										} else {
											content.getCopyData().addAll(0, insertContents);
										}
										content.setSkipCount(content.getSkipCount() + insertContents.size());
									}
									// Runs after the copied list reaches its final order, because
									// bindPanelListeners adds that list to the playlist tab.
									loadPanelGroups(t);
									if (adView != null) {
										adView.requestAD();
									}
								} else {
									// When the page was opened from outside the app, a failed load
									// first opens MainActivity with empty action and params, then
									// this page finishes.
									if (fromOuter) {
										ToastUtil.showToastText(getApplicationContext(),
												"节目走丢了，即将进入应用首页");
										Intent i = new Intent(getApplicationContext(),
												MainActivity.class);
										i.putExtra("action", "");
										i.putExtra("params", "");
										startActivity(i);
									}
									if (!TextUtils.isEmpty(errorMessage)) {
										ToastUtil.showToastText(getApplicationContext(), errorMessage);
									}
									finish();
								}
							}
						})
						.setPlayerCallback(new PlayerCallback() {
							@Override
							public void allPlayComplete(boolean b, String s, ProgramPlayer p) {
								// In grouped mode the playlist rewinds to the first row of the
								// selected group with a zero seek before replaying.
								if (playMode == STATE_TENCENT) {
									tencentSeekPosition = 0;
									tencentSelectedIndex = 0;
									if (selectedGroup != null) {
										episodeListView.updateItemSelection(selectedGroup.getIndex(), 0, false);
									}
								}
								headPlayerView.replay();
							}

							@Override
							public void onEpisodeChange(int index, int skipNum) {
								// The index counts the whole copied list including inserted front
								// entries, and position strips skipCount with a floor of 0; for
								// example, skipCount 1 and index 4 give position 3. Episode and
								// highlight modes select the raw index, while grouped mode uses
								// position.
								if (index >= 0) {
									int position = Math.max(0, index - (headPlayerView != null && headPlayerView.mInfo != null ? headPlayerView.mInfo.getSkipCount() : 0));
									if (playMode == STATE_EPISODE) {
										currentEpisodeIndex = index;
										episodeListView.updateItemSelection(panelManager.getGroupIndex("1"), index, false);
										// Each playlist change refreshes the highlight tab for the
										// new entry.
										loadHighlights(index);
										headPlayerView.setCurrentPlayIndex("", index);
									} else if (playMode == STATE_HIGHLIGHT) {
										episodeListView.updateItemSelection(panelManager.getGroupIndex("2"), index, false);
									} else if (playMode == STATE_TENCENT) {
										tencentSelectedIndex = position;
										tencentSeekPosition = 0;
										if (selectedGroup != null) {
											episodeListView.updateItemSelection(selectedGroup.getIndex(), position, false);
										}
									}
								}
							}

							@Override
							public boolean onEpisodeChangeToEnd() {
								return PlayerCallbackDefaults.$default$onEpisodeChangeToEnd(this);
							}

							@Override
							public void onLifeError(String s, String st) {
								PlayerCallbackDefaults.$default$onLifeError(this, s, st);
							}

							@Override
							public void programChange() {

							}

							@Override
							public void onFastChange(String s, int i) {
								PlayerCallbackDefaults.$default$onFastChange(this, s, i);
							}

							@Override
							public void onPlayerClick(ProgramPlayer p) {
								// Clicks are accepted at most once per 2000 ms and only enter full
								// screen under the direct full-screen setting.
								if (System.currentTimeMillis() - lastClickTime >= 2000) {
									lastClickTime = System.currentTimeMillis();
									if (SystemConfig.getCenter().isDirectFullScreen()) {
										headPlayerView.enterFullScreen(ColumnPageActivity.this, false);
									}
								}
							}

							@Override
							public void onLordMaticChange(int i) {
								PlayerCallbackDefaults.$default$onLordMaticChange(this, i);
							}

							@Override
							public void onFlowAdItemChange(int i) {
								PlayerCallbackDefaults.$default$onFlowAdItemChange(this, i);
							}

							@Override
							public void onEpisodeChange(int episodePosition, int episodeIndex, boolean isLastOrNext) {
								PlayerCallbackDefaults.$default$onEpisodeChange(this, episodePosition, episodeIndex, isLastOrNext);
							}

							@Override
							public boolean isOutControlComplete() {
								return PlayerCallbackDefaults.$default$isOutControlComplete(this);
							}

							@Override
							public boolean isOutControlReleasePlayer() {
								return PlayerCallbackDefaults.$default$isOutControlReleasePlayer(this);
							}

							@Override
							public void trySeeEnd(boolean flag, boolean flag1) {
								PlayerCallbackDefaults.$default$trySeeEnd(this, flag, flag1);
							}
						})
						.setPlayerStateListener(new PlayerStateListener2() {
							@Override
							public void onPlayerRelease() {
								fullScreenPending = false;
							}

							@Override
							public void onFullScreenChanged(boolean fullScreen) {
								fullScreenPending = false;
							}
						})
						.setButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSActionInstrumentation.onClickEventEnter(v, this);
								if (v instanceof FocusToggleViewV7) {
									FocusToggleViewV7 buttonView = (FocusToggleViewV7) v;
									ButtonType type = buttonView.getButtonType();
									if (type == ButtonType.PLAY || type == ButtonType.FULL_SCREEN) {
										try {
											if (content != null) {
												String buttonIndex = "";
												if (headPlayerView != null) {
													buttonIndex = headPlayerView.getButtonIndex(ButtonSetType.FULL_SCREEN);
												}
												// The click is reported as full screen only when
												// direct full-screen is on and the device is neither
												// memory limited nor unsupported. Reporting happens
												// before the debounce, so rapid clicks are still
												// logged.
												if (SystemConfig.getCenter().isDirectFullScreen() && !SystemUtils.isMemoryLimitedMode() && !SystemUtils.isNotSupported()) {
													reportButtonClick("全屏", buttonIndex, "detail_buttonArea_full");
													SensorDetailViewLog.uploadHeadViewClick(ColumnPageActivity.this, content, "全屏", "按钮");
												} else {
													reportButtonClick("播放", buttonIndex, "detail_buttonArea_full");
													SensorDetailViewLog.uploadHeadViewClick(ColumnPageActivity.this, content, "播放", "按钮");
												}
											}
											if (System.currentTimeMillis() - lastClickTime >= 2000) {
												lastClickTime = System.currentTimeMillis();

												// Without direct full-screen, the cached play
												// command is cleared and the player resumed in
												// place, as in resumePlayerOnClick.
												if (!SystemConfig.getCenter().isDirectFullScreen()) {

													if (headPlayerView != null) {

														headPlayerView.clearPlayCommandCache();

														headPlayerView.onActivityResume();
													}
												} else {

													if (headPlayerView != null) {

														headPlayerView.enterFullScreen(ColumnPageActivity.this, false);

													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else if (type == ButtonType.VIP || type == ButtonType.PAY) {
										try {

											// Pay handling needs a VIP flag on the content. It
											// tags the source, reports the click and then lets
											// checkDefaultJump pick the login or pay flow.
											if (content != null && content.getVipFlag() != null) {

												content.setSource(ExterPayBean.Source.NEWTV);
												//上报
												reportPayClick(content);
												String buttonIndex = "";
												if (headPlayerView != null) {
													buttonIndex = headPlayerView.getButtonIndex(ButtonSetType.PAY);
												}
												reportButtonClick(type == ButtonType.VIP ? "开通VIP" : "付费", buttonIndex, "detail_buttonArea_pay");
												uploadSensorUserLog(content.getContentID(), content.getTitle(), type == ButtonType.VIP ? "详情页-开通VIP" : "详情页-付费");
												LoginUtil.checkDefaultJump(ColumnPageActivity.this, headPlayerView, content);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								NBSActionInstrumentation.onClickEventExit();
							}
						})
						.setLiveListener(new HeadPlayerView.LiveListener() {
							@Override
							public void onLivePrepared() {

							}

							@Override
							public void startLive(int multiTypeIndex) {
								TvLogHelper.d("TAGColumnPageActivity", "startLive: ");
								// The placeholder is added first, so entry 0 is live when
								// highlights load and the playlist row 0 is selected.
								appendLivePlaceholder();
								currentEpisodeIndex = 0;
								loadHighlights(currentEpisodeIndex);
								playMode = STATE_LIVE;
								if (episodeListView != null) {
									episodeListView.updateItemSelection(panelManager.getGroupIndex("8"), multiTypeIndex, false);
									episodeListView.updateItemSelection(panelManager.getGroupIndex("1"), 0, false);
								}
							}

							@Override
							public void endLive() {
								// The placeholder is removed, and the mode falls back to episode
								// only if live playback was active. The playlist selection returns
								// to currentEpisodeIndex.
								removeLivingEntry();
								if (episodeListView != null) {
									episodeListView.updateItemSelection(panelManager.getGroupIndex("8"), -1, false);
									if (playMode == STATE_LIVE) {
										playMode = STATE_EPISODE;
									}
									episodeListView.updateItemSelection(panelManager.getGroupIndex("1"), currentEpisodeIndex, false);
								}
							}
						})
						.setPlayInterceptor(new HeadPlayerView.PlayInterceptor() {
							@Override
							public boolean interceptPlay() {
								TvLogHelper.error(TAG4, "playType:" + playMode);
								// In grouped mode the default play is replaced by the selected
								// group's video at the stored row and seek, and returning true
								// marks the play as handled.
								if (playMode == STATE_TENCENT) {
									playTencentSelection();
									return true;
								}
								return false;
							}

							@Override
							public boolean interceptProgress(int index, int position) {
								if (playMode == STATE_TENCENT) {
									// A zero position keeps the earlier seek, so a zero report
									// does not lose the resume point. For example, a saved 30000
									// followed by a report of 0 stays 30000.
									tencentSeekPosition = position == 0 ? tencentSeekPosition : position;
									tencentSelectedIndex = index;
									return true;
								}
								return false;
							}
						})
						.setLiveStateListener(new LiveStateListener() {
							@Override
							public void onLiveStateChanged(@NonNull LiveState state) {
								if (episodeListView != null) {
									episodeListView.setTabLiveState(panelManager.getGroupIndex("8"), state);
								}
							}

							@Override
							public void onIndexSelected(int index) {
								if (episodeListView != null) {
									episodeListView.updateItemSelection(panelManager.getGroupIndex("8"), index, false);
								}
							}

							@Override
							public void onClose() {
								// Closing live playback returns to episode mode without changing
								// any tab selection.
								playMode = STATE_EPISODE;
							}
						}));
		// 滚动到顶部时焦点移到全屏按钮
		scrollView.setScrollTopListener(new SmoothScrollView.ScrollTopListener() {
			@Override
			public void onScrollTop() {
				headPlayerView.requestFullScreenButtonFocus();
			}
		});
		setupLockTop(scrollView, episodeListView, headPlayerView, this);
		// Click-to-play is attached only when direct full-screen is off, which matches the
		// in-place branch of the button listener.
		if (headPlayerView != null && !SystemConfig.getCenter().isDirectFullScreen()) {
			headPlayerView.setFullScreenOnClickPlayListener(this::resumePlayerOnClick);
		}
	}

	private void resumePlayerOnClick(View v) {
		headPlayerView.clearPlayCommandCache();
		headPlayerView.onActivityResume();
	}

	@Override
	@androidx.annotation.Nullable
	protected View createLogoView() {
		if (headPlayerView != null) {
			return headPlayerView.getLogoView();
		}
		return null;
	}

	/**
	 * Needs the highlight group (key "2") and an index inside the copied list. The tab is hidden
	 * first and stays hidden unless the fine-cut request returns data, so an entry without codes
	 * or with a failed request shows no highlights from an earlier entry.
	 */
	private void loadHighlights(int index) {

		if (panelManager.getGroup("2") == null) {
			return;
		}
		if (content == null || content.getCopyData() == null
				|| index < 0 || index >= content.getCopyData().size()) {
			return;
		}
		episodeListView.hideTab(panelManager.getGroupIndex("2"));
		TvLogHelper.error(TAG4, "getFineCuts: " + index);
		SubContent sub = content.getCopyData().get(index);
		if (TextUtils.isEmpty(sub.getTcCode()) || TextUtils.isEmpty(sub.getTpCode())) {
			return;
		}
		CmsRequests.getFineCuts(sub.getTcCode(),
				sub.getTpCode(), new CmsResultCallback() {
					@Override
					public void onCmsResult(@Nullable String raw, long errorCode) {
						TencentPsLong psLong = JsonUtil.fromJson(raw, TencentPsLong.class);
						if (psLong == null || psLong.getData() == null || psLong.getData().size() <= 0) {
							return;
						}
						if (tencentContent == null) {
							// The first non-empty highlight result builds tencentContent from the
							// column, and later results only replace its highlight list.
							tencentContent = ContentConverter.contentToTencent(content);
						}
						tencentContent.highlight = psLong.getData();
						Group group = panelManager.getGroup("2");
						if (group == null || group.getIndex() == null) {
							return;
						}
						// The panel style is parsed with 3 as the fallback, and the default title
						// is "精彩看点".
						episodeListView.addItem(group.getIndex(), psLong.getData(),
								panelManager.parseIndex(group.getPanelStyle(), 3),
								content);
						episodeListView.setTabTitle(group.getIndex(),
								panelManager.nameOrDefault(group, "精彩看点"));
					}

					@Override
					public void onCmsError(long errorCode, @Nullable String s, @Nullable String raw) {

					}
				});
	}

	/**
	 * Asks for the tab configuration with four keys, going from the column id (videoId) to the
	 * content and video type, then the content type with video type "全部", then all pages. An empty
	 * result skips the request, and every other path also ends in bindPanelListeners.
	 */
	private void loadPanelGroups(final Content content) {
		String page = BootGuide.getBaseUrls(
				"detailTab-" + content.getContentType() + "-contentId-" + videoId,
				"detailTab-" + content.getContentType() + "-videoType-" + content.getVideoType(),
				"detailTab-" + content.getContentType() + "-videoType-全部",
				"detailTab-ALL");
		TvLogHelper.error(TAG4, "getPanelGroups: " + page);
		if (TextUtils.isEmpty(page)) {
			bindPanelListeners(content);
			return;
		}
		CmsRequests.getPage(page, new CmsResultCallback() {
			@Override
			public void onCmsResult(@Nullable String raw, long errorCode) {
				Type type = new TypeToken<ModelResult<ArrayList<Page>>>() {
				}.getType();
				ModelResult<ArrayList<Page>> result = JsonUtil.fromJsonType(raw, type);
				if (result == null || !result.isOk()) {
					// error data return
					bindPanelListeners(content);
					return;
				}

				ArrayList<Page> pages = result.getData();
				if (pages == null || pages.size() <= 0) {
					// No pages configured for the panel
					bindPanelListeners(content);
					return;
				}

				// Only the first configured page is used, and its groups define the tabs.
				Page originPage = pages.get(0);

				panelManager.setGroups(originPage.getGroups());
				if (headPlayerView != null) {
					LiveInfo liveInfo = headPlayerView.getLiveInfo();
					if (liveInfo != null) {
						// The multi-view title comes from panelManager.specialName once the groups
						// are set.
						liveInfo.setMultipleViewTitle(panelManager.specialName);
					}
				}
				originPage.setLayoutCode("layout_004");
				// Starts the asynchronous grouped-video loading, which fills tencentGroupContents
				// for playTencentSelection.
				loadGroupPrograms(originPage);

				for (int i = 0; i < panelManager.getTypeFourCount(); i++) {
					Group group = panelManager.getTypeFourGroup(i);
					// Each recommendation group gets a clone, so filtering it down to that group's
					// programs leaves originPage intact for the next group.
					Page p = originPage.clone();
					if (p.getPrograms() != null) {
						List<Program> lp = p.getPrograms();
						List<Program> ps = new ArrayList<>();
						for (int j = 0; j < lp.size(); j++) {
							Program program = lp.get(j);
							if (TextUtils.equals(program.getGroupId(), group.getId())) {
								ps.add(program);
							}
						}
						p.setPrograms(ps);
					}

					if (p.getPrograms() == null || p.getPrograms().size() <= 0) {
						continue;
					}
					// Groups with no programs or no tab index are skipped, and the rest are added
					// as recommendation tabs with default title "推荐".
					if (group == null || group.getIndex() == null) {
						continue;
					}
					episodeListView.addItemWithFlag(group.getIndex(), p, 0,
							ColumnPageActivity.this.content, false);
					episodeListView.setTabTitle(group.getIndex(),
							panelManager.nameOrDefault(group, "推荐"));
				}
				bindPanelListeners(content);
			}

			@Override
			public void onCmsError(long errorCode, @Nullable String s, @Nullable String raw) {
				bindPanelListeners(content);
			}
		});
	}

	/**
	 * Reads tencentContent and currentTencentSub, so it must run after playTencentHighlight sets
	 * the current highlight. For content type "TC" the series id is used as the content id;
	 * otherwise the highlight's own id is used.
	 */
	private EventTracker buildHighlightStat(Group group, int index) {
		AbstractSensorPageClick eventTracker = new PageClickTracker();
		eventTracker.setTopicName(panelManager.nameOrDefault(group, "精彩看点"));
		eventTracker.setRecommendPosition(String.valueOf(index));
		eventTracker.setOriginalSubstanceId(tencentContent.seriessubId);
		eventTracker.setOriginalSubstanceName(tencentContent.title);
		eventTracker.setOriginalContentType(tencentContent.contentType);
		eventTracker.setOriginalFirstLevelProgramType(tencentContent.subType);
		eventTracker.setOriginalSecondLevelProgramType(tencentContent.typeName);
		eventTracker.setTcCode(currentTencentSub.tcCode);
		if (TextUtils.equals(tencentContent.contentType, "TC")) {
			eventTracker.setTcContentId(tencentContent.seriessubId);
		} else {
			eventTracker.setTcContentId(currentTencentSub.tcContentId);
		}

		eventTracker.setSubstanceId(currentTencentSub.programId);
		eventTracker.setSubstanceName(currentTencentSub.title);
		eventTracker.setContentType(currentTencentSub.contentType);
		eventTracker.setDetailPageType("1");
		eventTracker.setFirstLevelProgramType(currentTencentSub.typeName);
		eventTracker.setSecondLevelProgramType(currentTencentSub.subType);
		eventTracker.setTopicPosition("0");
		return eventTracker;
	}

	/**
	 * Switches to highlight mode before playing, so onEpisodeChange then moves the selection in
	 * the highlight tab.
	 */
	private void playTencentHighlight(Group group, int index) {
		playMode = STATE_HIGHLIGHT;
		headPlayerView.playTencentHighlight(tencentContent, index);

		if (tencentContent != null && tencentContent.highlight != null) {
			currentTencentSub = tencentContent.highlight.get(index);
		}
		SensorTrackerHelper.track(this, () -> buildHighlightStat(group, index));
	}

	/**
	 * Plays one live angle only during live time. Before the start it shows "未开始" and after the
	 * end "已结束", with no state change in either case.
	 */
	private void playLiveAt(int index) {
		LiveInfo info = headPlayerView.getLiveInfo();
		if (info == null) {
			return;
		}
		if (!info.isLiveTime()) {
			if (info.isLiveUnStart()) {
				ToastUtil.createToast(this, "未开始", 0).show();
			} else {
				ToastUtil.createToast(this, "已结束", 0).show();
			}
			return;
		}
		playMode = STATE_LIVE;
		// Stores the chosen angle in the live info, selects it in the multi-view tab, selects the
		// live row 0 in the playlist and clears any grouped selection.
		info.multiplePerspectivesIndex = index;
		headPlayerView.playLive(index);
		episodeListView.updateItemSelection(panelManager.getGroupIndex("8"), index, false);

		episodeListView.updateItemSelection(panelManager.getGroupIndex("1"), 0, false);

		clearSelectedGroup();
	}

	private EventTracker buildButtonStat(String antistop, String buttonLocation, String btnIndex) {
		AbstractSensorPageClick eventTracker = new ButtonClickTracker();
		eventTracker.setSubstanceName(antistop);
		eventTracker.setSceneCode(antistop);
		eventTracker.setScene(buttonLocation);
		// The label "简介" keeps itself as the click type, and every other label is reported as
		// "按钮".
		eventTracker.setClickType(TextUtils.equals(antistop, "简介") ? antistop : "按钮");
		// Content fields fall back to empty strings when no content has loaded yet.
		eventTracker.setOriginalSubstanceId(content != null ? content.getContentID() : "");
		eventTracker.setOriginalSubstanceName(content != null ? content.getTitle() : "");
		eventTracker.setOriginalContentType(content != null ? content.getContentType() : "");
		// original_firstLevelProgramType
		eventTracker.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
		// original_secondLevelProgramType
		eventTracker.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
		// original_secSubstanceId
		eventTracker.setOriginalSecSubstanceId("");
		// original_secSubstanceName
		eventTracker.setOriginalSecSubstanceName("");
		eventTracker.setTopicPosition("detail_right");
		eventTracker.setRecommendPosition(btnIndex);
		eventTracker.setDetailPageType("1");

		return eventTracker;
	}

	private void reportButtonClick(String antistop, String buttonIndex, String buttonLocation) {
		SensorTrackerHelper.track(this, () -> buildButtonStat(antistop, buttonLocation, buttonIndex));
	}

	private void bindPanelListeners(final Content content) {
		// Default groups are set up first, so the playlist, highlight and multi-view tabs exist
		// even when the CMS configuration was missing or failed.
		panelManager.initDefaultGroups();

		// Runs before the playlist is added, because it sets the multiViewState that decides the
		// playlist's flag.
		updateLivePanel(content);

		Group group = panelManager.getGroup("1");
		if (group != null && group.getIndex() != null) {
			episodeListView.addItemWithFlag(group.getIndex(), content.getCopyData(),
					panelManager.parseIndex(group.getPanelStyle(), 3),
					this.content, multiViewState != 2);
			episodeListView.setTabTitle(group.getIndex(),
					panelManager.nameOrDefault(group, "播放列表"));
			// If an episode or live start happened before the panel was built, its selection and
			// highlights are restored now.
			if (currentEpisodeIndex != -1) {
				episodeListView.updateItemSelection(group.getIndex(), currentEpisodeIndex, false);
				loadHighlights(currentEpisodeIndex);
			}
		}

		episodeListView.setEpisodeChangeListener(panelManager.getGroupIndex("1"), new EpisodeChangeListener() {
			@Override
			public void onIndexSelected(int position) {

				// True when the user switches to the playlist from another mode, and passed to the
				// player's play call.
				boolean isFromDalei = (playMode != ColumnPageActivity.STATE_EPISODE);
				playMode = ColumnPageActivity.STATE_EPISODE;
				if (SystemConfig.getCenter().isDirectFullScreen()) {
					fullScreenPending = true;
				}
				// Picking row 0 during live time resets the angle to 0 and keeps the multi-view
				// selection. Any other pick clears the multi-view selection when that group
				// exists.
				if (position == 0 && headPlayerView.getLiveInfo() != null && headPlayerView.getLiveInfo().isLiveTime()) {
					headPlayerView.getLiveInfo().multiplePerspectivesIndex = 0;
				} else if (panelManager.getGroup("8") != null) {
					episodeListView.updateItemSelection(panelManager.getGroupIndex("8"), -1, false);
				}
				// The third argument is false only for row 0, and row 0 also moves focus to the
				// player.
				headPlayerView.play(position, 0, position != 0, isFromDalei);
				clearSelectedGroup();
				if (position == 0) {
					headPlayerView.requestPlayerFocus();
				}

				// Reports the pick with a 1-based position. CG and TX-TV columns use the short
				// report, and others also send the tc code and tv content ids. Exceptions are
				// printed and swallowed so a failed report does not interrupt playback.
				try {
					Content current = ColumnPageActivity.this.content;
					SubContent subContent = current.getCopyData().get(position);

					if ("CG".equals(current.getContentType()) || "TX-TV".equals(current.getContentType())) {
						SensorDetailViewLog.uploadDetailItemButtonClickWithPosition(ColumnPageActivity.this, current,
								subContent, String.valueOf(position + 1), panelManager.nameOrDefault(group, "播放列表"), "0");

					} else if (panelManager != null && current != null && subContent != null) {
						SensorDetailViewLog.uploadDetailItemButtonClickWithPositions(ColumnPageActivity.this, current,
								subContent, String.valueOf(position + 1), panelManager.nameOrDefault(group, "播放列表"), current.getTcCode(), current.getTvContentIDs(), "0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onIndexChanged(int position) {
				EpisodeSelectDefaults.dispatchSelection(this, position);
			}

		});
		// The highlight, multi-view and each configured grouped tab get their own listener
		// classes, and groups without a tab index are skipped.
		episodeListView.setEpisodeChangeListener(panelManager.getGroupIndex("2"),
				new GroupColumnListener(this, group));
		episodeListView.setEpisodeChangeListener(panelManager.getGroupIndex("8"),
				new ColumnPageListener(this));
		for (int i = 0; i < panelManager.getTypeSixCount(); i++) {
			Group g = panelManager.getTypeSixGroup(i);
			if (g == null || g.getIndex() == null) {
				continue;
			}
			episodeListView.setEpisodeChangeListener(g.getIndex(),
					new GroupClickListener(this, g));
		}
	}

	private void playTencentSelection() {
		// Does nothing until grouped contents have loaded or when the selected group has none.
		if (tencentGroupContents == null) {
			return;
		}
		TencentContent content = tencentGroupContents.get(selectedGroup);
		if (content == null) {
			return;
		}

		headPlayerView.playTencentVideo(content, tencentSelectedIndex, tencentSeekPosition);
	}

	@Override
	@NonNull
	public String getLoginScene() {
		return "COLUMN";
	}

	@Override
	protected Boolean allowShowUpdateDialog() {
		// Whether the update dialog may appear is decided by the "columnDetail" page setting.
		return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog("columnDetail");
	}

	@androidx.annotation.Nullable
	@Override
	public String getPageId() {
		if (content != null) {
			return content.getContentID();
		}
		return super.getPageId();
	}

	@androidx.annotation.Nullable
	@Override
	public String getPageName() {
		if (content != null) {
			return content.getTitle();
		}
		return super.getPageName();
	}

	@androidx.annotation.Nullable
	@Override
	public HalfLoginConfig getHalfLoginConfig() {
		if (content != null)
			return content.getDetailPageHalfScreenLoginPageConfig();
		else return null;
	}

	@Nullable
	@Override
	public BaseUrlResult getBaseUrlResult() {
		if (content != null) {
			// The half-screen login configuration is looked up by video type first, with the "ALL"
			// key as the second key.
			return BootGuide.getBaseUrlForResult
					("HALFSCREEN_LOGIN_COLUMN_videoType_" + content.getVideoType(),
							"HALFSCREEN_LOGIN_COLUMN_ALL");
		} else {
			return null;
		}
	}

	/**
	 * Reverses appendLivePlaceholder, and only when the first entry is a live one, so calling it
	 * with no placeholder changes nothing.
	 */
	private void removeLivingEntry() {
		if (content != null && content.getCopyData() != null && content.getCopyData().size() > 0) {
			SubContent sub = content.getCopyData().get(0);
			if (sub.getLiving()) {
				content.getCopyData().remove(sub);
				content.setSkipCount(content.getSkipCount() - 1);
				content.setLivingNum(0);
			}
		}
	}

	private void loadGroupPrograms(Page page) {
		TencentRaceLoader loader = new TencentRaceLoader(this);
		// Each group result is stored and its group marked as having data before the tab is filled
		// with that content's sub list, using default title "集锦".
		loader.loadGroupedPrograms(page, panelManager, new TencentRaceLoader.RaceListener() {

			@Override
			public void onRaceGroupContent(TencentContent content, Group group) {
				if (tencentGroupContents == null) {
					tencentGroupContents = new HashMap<>();
				}
				tencentGroupContents.put(group, content);
				group.setHasData(true);

				if (group == null || group.getIndex() == null) {
					return;
				}

				episodeListView.addItemWithFlag(group.getIndex(), content.subData,
						panelManager.parseIndex(group.getPanelStyle(), 3),
						null, false);
				episodeListView.setTabTitle(group.getIndex(),
						panelManager.nameOrDefault(group, "集锦"));
			}

			@Override
			public void onRaceContent(TencentContent content) {
				// The overall race result is handed to RaceListenerUtil.
				RaceListenerUtil.notifyRaceFinished(this, content);
			}
		});
	}

	/**
	 * Clears the suggestion view, copies the column fields into the activity intent before passing
	 * it over, and uses the first non-empty of four floor page ids from most to least specific. If
	 * all four are empty, no page id is set.
	 */
	private void updateDetailSuggest(Content content) {
		DetailSuggest suggest = findViewByTagName("detail:detail_suggest");
		if (suggest == null) {
			return;
		}
		suggest.clearPresenter();

		String path1 = BootGuide.getBaseUrl("detailFloor-" + content.getContentType()
				+ "-contentId-" + content.getContentID());
		String path2 = BootGuide.getBaseUrl("detailFloor-" + content.getContentType()
				+ "-videoType-" + content.getVideoType());
		String path3 = BootGuide.getBaseUrl("detailFloor-" + content.getContentType()
				+ "-videoType-全部");
		String path4 = BootGuide.getBaseUrl("detailFloor-ALL");
		getIntent().putExtra("contentId", content.getContentID());
		getIntent().putExtra("title", content.getTitle());
		getIntent().putExtra("videoType", content.getVideoType());
		getIntent().putExtra("videoClass", content.getVideoClass());
		getIntent().putExtra("contentType", content.getContentType());
		getIntent().putExtra("actors", content.getActors());
		getIntent().putExtra("directors", content.getDirector());
		getIntent().putExtra("tcCode", content.getTcCode());
		suggest.setIntent(getIntent());
		suggest.setContent(content);
		if (!TextUtils.isEmpty(path1)) {
			suggest.setPageId(path1);
		} else if (!TextUtils.isEmpty(path2)) {
			suggest.setPageId(path2);
		} else if (!TextUtils.isEmpty(path3)) {
			suggest.setPageId(path3);
		} else if (!TextUtils.isEmpty(path4)) {
			suggest.setPageId(path4);
		}
	}

	@NotNull
	@Override
	public DetailBaseLockTopView getLockTopView() {
		// Builds a new lock-top view on each call.
		return new ProgramOrColumnDetailLockTopView(this);
	}

	@Override
	public VideoPlayerView getVideoPlayerView2() {
		if (headPlayerView != null) {
			return headPlayerView.getVideoPlayerView();
		}
		return null;
	}

	/**
	 * Public entry points, so listener classes in this package can start highlight or live
	 * playback.
	 */
	public void playHighlightFromGroup(Group group, int index) {
		playTencentHighlight(group, index);
	}

	public void playLiveFromGroup(int group) {
		playLiveAt(group);
	}
}
