/*
 * Drives the player's bottom menu from remote-control keys and turns menu choices into player
 * actions. setData stores the PlaylistSource and may refresh VIP status. dispatchKeyEvent either
 * forwards keys to an open TencentBottomMenuPopup or opens it through setVisible, which builds the
 * popup once, wires its listeners, and refreshes its content on every call. A definition choice
 * runs through switchDefinition, which opens the LoginInterceptor page, opens the member center or
 * half-screen cashier, hands off to DefinitionLoginGate, or switches the source directly. isVip is
 * filled asynchronously by requestVipDetail, so a choice made before the response arrives uses the
 * previous value, which is false at first.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renrofen.AppContext;
import com.renrofen.AppHolder;
import com.renrofen.ItemFocusListener;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.cms.bean.TxProgramCollectionSubContent;
import com.renrofen.cms.bean.TxVipDetail;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.utils.DensityHelper;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VideoDefinitionUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.newtv.cboxtv.focus.EventReporter;

public class DefinitionPopupPresenter implements TencentMenu, Observer {
    private static final String TAG = "BottomPopupWindow";
    /**
     * Nullable. When present, the constructor registers this presenter as its observer, and
     * switchDefinition asks it which definitions need VIP.
     */
    @Nullable
    public DefinitionData definitionData;
    /**
     * Created lazily on the first setVisible call and reused afterwards; null until then, which
     * the key and focus checks allow for.
     */
    TencentBottomMenuPopup popupWindow;
    PlaylistSource dataSource;
    private NewTVLauncherPlayerView playerView;
    /**
     * Keeps the last currently-playing toast so the next call can cancel it before showing
     * another.
     */
    private ToastUtil.ToastDelegate toast;
    /**
     * Cancels any earlier toast even when it returns false. It returns true only when index is the
     * current play index, so the playlist callback in setVisible stops instead of replaying the
     * item. The toast sits centered and is moved up by 80 dp through the negative y offset.
     */
    private boolean showCurrentlyPlayingToast(int index) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (dataSource == null || dataSource.getPlayIndex() != index) {
            return false;
        }
        toast = ToastUtil.createToastWith(AppHolder.getContext(), "正在为您播放该视频",
                Toast.LENGTH_SHORT, delegate -> {
                    delegate.doOnToast(toast -> {
                        if (toast != null) {
                            toast.setGravity(Gravity.CENTER, 0, (int) DensityHelper.dpToPx(AppHolder.getContext(), -80));
                        }
                        return null;
                    });
                    return null;
                });
        toast.show();
        return true;
    }
    /**
     * Returns -1 when there is no player view or default config. dispatchKeyEvent then lets the
     * key through, since -1 is not 1, 7 or 8.
     */
    private int getPlayType() {
        if (playerView == null || playerView.getDefaultConfig() == null) return -1;
        return playerView.getDefaultConfig().playType;
    }
    /**
     * Built on first use in tryLocalSwitch and reused for later switches.
     */
    private DefinitionLoginGate switchHandler;
    /**
     * False until a VIP detail response says otherwise; every error path in requestVipDetail sets
     * it back to false.
     */
    private boolean isVip;


    /**
     * Chooses where the type comes from by the content's class. RaceContent carries it directly, a
     * program collection supplies the sub content at the play index, and other content uses
     * typeName of the playlist item at that index. An out-of-range index, a failed cast or a null
     * in the chain is caught and leaves the type empty, which setVisible treats as no filter
     * match.
     */
    private String getVideoType() {
        String videoType = "";
        if (dataSource == null) return videoType;
        try {
            Object object = dataSource.getContent();
            if (object instanceof RaceContent) {
                videoType = ((RaceContent) object).videoType;
            } else if (object instanceof TxProgramCollectionContent) {
                videoType = ((TxProgramCollectionSubContent) ((TxProgramCollectionContent) object).getData().get(dataSource.getPlayIndex())).getVideoType();
            } else {
                videoType = dataSource.getData().get(dataSource.getPlayIndex()).typeName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoType;
    }

    public DefinitionPopupPresenter(NewTVLauncherPlayerView playerView, @Nullable DefinitionData definitionData) {
        this.playerView = playerView;
        this.definitionData = definitionData;
        if (definitionData != null) {
            definitionData.addObserver(this);
        }
    }

    private void requestVipDetail() {
        String token = StorageManager.getEditor().getToken();
        // An empty token sends an empty header rather than a bare Bearer prefix.
        String bearerToken = TextUtils.isEmpty(token) ? "" : "Bearer " + token;
        CmsRequests.getTxVipDetails(bearerToken, new CmsResultCallback() {
            @Override
            public void onCmsError(long accessId, String data, String reason) {
                setVip(false);
            }

            @Override
            public void onCmsResult(String data, long accessId) {
                TvLogHelper.error(TAG, data + "");
                List<TxVipDetail> vipDetails;
                // A body containing errorCode counts as a failure without parsing. Otherwise the
                // first element of the parsed list decides, and an empty or unparsed list means
                // not VIP.
                if (!data.contains("errorCode")) {
                    vipDetails = JsonUtil.fromJsonType(data, new TypeToken<List<TxVipDetail>>() {
                    }.getType());
                } else vipDetails = null;
                if (vipDetails != null && vipDetails.size() > 0) {
                    TxVipDetail detail = vipDetails.get(0);
                    setVip(detail.getVip());
                } else {
                    setVip(false);
                }
            }
        });
    }

    @Override
    public void setData(PlaylistSource source) {
        TvLogHelper.error(TAG, "setData: " + source);
        dataSource = source;
        if (isSpeedRatioContent()) {
            requestVipDetail();
        }
    }

    /**
     * 处理遥控器按键，按需唤起底部菜单
     *
     * @param event 按键事件
     * @return 是否拦截事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checks run in this order. While an ad, promotion, incentive ad, fast mode or race
        // alternate view owns input, nothing is intercepted. Next, an open popup gets every key.
        // Then, with a promotion or incentive tip showing, DPAD_UP is left to the player.
        if (playerView != null && (playerView.isADPlaying()
                || playerView.promotionIsIntercept()
                || playerView.incentiveAdIsShow() || playerView.isFast())
                || playerView.isRaceAlternate()) {
            return false;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return popupWindow.dispatchKeyEvent(event);
        }
        if (playerView != null && (playerView.promotionIsShow() || playerView.incentiveAdTipControlIsShow())
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            return false;
        }

        // Only play types 1, 7 and 8 open the menu from keys.
        if (getPlayType() != 1 && getPlayType() != 7 && getPlayType() != 8) {
            return false;
        }
        // Keys go through the configured mapper first, so a remapped remote button counts as the
        // key it maps to.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        // Play type 8 opens the menu only with MENU and does not consume up or down. Both the down
        // and up actions of a handled key are consumed, but the popup opens only on ACTION_UP, so
        // the press never reaches the player.
        if (getPlayType() == 8) {
            if (keyCode == KeyEvent.KEYCODE_MENU && !SystemConfig.getCenter().isMenuKeyDisabled()) {
                if (event.getAction() == KeyEvent.ACTION_UP && (popupWindow == null || !popupWindow.isShowing())) { // 按menu
                    setVisible(false);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_UP && (popupWindow == null || !popupWindow.isShowing())) { // 按上下键
                setVisible(false);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && !SystemConfig.getCenter().isMenuKeyDisabled()) {
            if (event.getAction() == KeyEvent.ACTION_UP && (popupWindow == null || !popupWindow.isShowing())) { // 按menu
                setVisible(isSpeedRatioContent());
            }
            return true;
        }
        return false;
    }

    /**
     * Reads contentType of the item at the play index. Returns false when there is no source or
     * the lookup throws, such as an index past the list end or a null contentType.
     */
    private boolean isSpeedRatioContent() {
        if (dataSource == null) return false;
        try {
            return dataSource.getData().get(dataSource.getPlayIndex()).contentType.toLowerCase().contains("");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes a view code to the player; setVisible uses 10 and the playlist callback uses 0.
     */
    private void setShowingView(int view) {
        if (playerView != null) playerView.setShowingView(view);
    }

    private void setVip(boolean vip) {
        isVip = vip;
    }

    /**
     * Branches are tried in order and only one runs. Example: if the video isn't paid, its NewTV
     * definition has code 2 and newDefinition has code 3, then 2 <= 3 takes the first branch; a
     * newDefinition of code 1 falls through to the VIP check.
     */
    public void switchDefinition(String newDefinition) {

        VideoDataStruct videoData = null;
        if (playerView != null) {
            videoData = playerView.getmCurrentVideoDataStruct();
        }
        if(videoData != null
                && !videoData.isPaidState()
                && !TextUtils.isEmpty(videoData.getDefinitionNewTV())
                && VideoDefinitionUtils.getDefinitionCode(videoData.getDefinitionNewTV()) <= VideoDefinitionUtils.getDefinitionCode(newDefinition)){
            // Reports the choice, opens the LoginInterceptor page for this video, and keeps the
            // requested definition under tempDefinition instead of switching now.
            EventReporter.reportEvent(AppContext.getContext(),"",newDefinition);
            LoginInterceptor.Companion.openPage(AppContext.getContext(),playerView,playerView.getInH5(), videoData,false, null,false,null,0);
            StorageManager.getConfig().put("tempDefinition", newDefinition);
        }else if (!isVip && definitionData.isVip(newDefinition)) {
            Bundle bundle = new Bundle();
            bundle.putString("JUMP_MEMBER_CENTER_AD_TYPE_KEY", "JUMP_MEMBER_CENTER_AD_TYPE_TX");
            // Reading the ids can throw when videoData or its race sub content is null. The
            // exception is swallowed, so the bundle still carries the keys already put.
            try {
                bundle.putString("contentUUID", videoData.getTencentCid());
                bundle.putString("title", videoData.getTitle());
                bundle.putString("contentId", videoData.getRaceSubContent().seriesSubId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (LoginUtil.shouldShowHalfScreenCashier(playerView, false, playerView != null ? playerView.getInH5() : null)) {
                LoginUtil.showHalfScreenCashier(playerView, bundle);
            } else {
                LoginInterceptor.Companion
                        .openTarget("com.renrofen.user.v2.MemberCenterActivity",bundle);
            }

            // Stores the request under tempDefinition, as in the first branch, rather than
            // switching.
            StorageManager.getConfig().put("tempDefinition", newDefinition);
        }else if (!tryLocalSwitch(newDefinition, false)) {
            if (playerView != null) {
                playerView.setDataSource(newDefinition);
                ToastUtil.createToast(AppHolder.getContext(), "清晰度切换完成", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Returns the gate's intercept result; true means the gate has taken over the switch.
     */
    private boolean tryLocalSwitch(String definition, boolean force) {
        if (switchHandler == null) {
            switchHandler = new DefinitionLoginGate(playerView, "from_definition");
        }
        return switchHandler.intercept(definition, force);
    }

    @Override
    public PlaylistSource getData() {
        return dataSource;
    }

    @Override
    public void gone() {
        if (popupWindow != null) {
            popupWindow.gone();
            if (playerView != null) {
                playerView.setYgHintView();
            }
        }
    }

    @Override
    public void setVisible(boolean playOn) {
        if (dataSource == null) {
            return;
        }
        if (isSpeedRatioContent()) {
            requestVipDetail();
        }
        List<TencentSubContent> listData = dataSource.getData();
        int currentIndex = dataSource.getPlayIndex();
        if (listData == null) {
            return;
        } else if (currentIndex >= listData.size()) {
            currentIndex = listData.size() - 1;
        }
        int position = currentIndex;

        // Listeners are wired only once. They read dataSource and playerView when they fire, so a
        // later setData still takes effect.
        if (popupWindow == null) {
            popupWindow = new TencentBottomMenuPopup();
            popupWindow.showPanel(playerView, definitionData, listData, position, dataSource.getContent());
            popupWindow.setDefinitionListener(new DefinitionChangeListener() {
                @Override
                public void changeDefinition(String definition) {
                    switchDefinition(definition);
                }
            });
            popupWindow.setScreenRatioListener(new IntCallback() {
                @Override
                public void onValue(int i) {
                    if (playerView != null) {
                        playerView.setXYaxis(i);
                    }
                }
            });
            // Focusing an item plays it. The current item only shows the toast and keeps the menu
            // open; any other item is handed to the source, and then the menu closes.
            popupWindow.setPlayListCallback(new ItemFocusListener() {
                @Override
                public void onItemFocused(View itemView, int index) {
                    if (showCurrentlyPlayingToast(index)) {
                        return;
                    }
                    if (dataSource != null) dataSource.onItemClick3(itemView, index);
                    popupWindow.gone();
                    setShowingView(0);
                }
            });
            popupWindow.setSkipListener(new PlayStateListener() {
                @Override
                public void onPlayStateChanged(boolean autoNext) {
                    if (dataSource != null) dataSource.setAutoNext(autoNext);
                }
            });
            popupWindow.setSpeedRatioSelectListener(new SpeedRatioListener() {
                @Override
                public void onRatioSelected(SpeedRatio ratio) {
                    if (playerView != null) playerView.setSpeedRatio(ratio.speedRatio);
                }
            });
        }
        // The speed option needs matching content and the config switch. It is hidden again when
        // the current video type appears as a substring of the SWITCH_NSPEED_PLAY_ENTER_FILTER
        // boot-guide value, so a type ab matches a value xaby.
        boolean showLian = false;
        if (isSpeedRatioContent()) {
            showLian = SystemConfig.getCenter().isSpeedPlayEnabled();
            String url = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");
            String videoType = getVideoType();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(videoType) && url.contains(getVideoType())) {
                showLian = false;
            }
        }
        // The steps below run on every call, so a reused popup shows the current video data, list
        // and selection.
        if (playerView != null) {
            popupWindow.setVideoData(playerView.getmCurrentVideoDataStruct());
        }
        popupWindow.setPlayListItems(listData);
        popupWindow.setSpeedRatioVisible(showLian);
        popupWindow.setDefinitionVisible(isSpeedRatioContent());
        popupWindow.selectPlayItem(position, !playOn);
        popupWindow.setPlayListLoop(false);
        popupWindow.showAndFocus(playOn);
        playerView.clearComponents();
        setShowingView(10);
    }

    @Override
    public void update(Observable o, Object arg) {
    }
}
