/*
 * Turns player key events into a bottom menu, a TencentBottomMenuPopupWindow that is created on
 * first use and reused afterwards. Episode data comes from the BottomPopupData passed to
 * setData(), and nothing is shown until it is set. The menu's callbacks lead back here:
 * definition, proportion and speed changes go to the player view, while episode picks and skip
 * toggles go to that data object. Opening the menu for a tx item starts a CMS request whose
 * callback sets txVip. changeDefinition() later uses txVip to decide between switching the source
 * and sending the user to the VIP page. As an Observer of DefinitionData, the class saves the
 * Tencent definition each time that object notifies.
 */
package com.renrofen.plugin.player.player.tencent;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.renrofen.AppContext;
import com.renrofen.OnItemClickListener;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxVipDetails;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.TencentPlayerUtils;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BottomPopupWindow implements IBottomPopupWindow, Observer {

    private static final String TAG = "BottomPopupWindow";

    /**
     * May be null. The constructor registers this object as its observer only when a value is
     * given.
     */
    @Nullable
    public DefinitionData mVideoInfo;
    private NewTVLauncherPlayerView playerView;
    /**
     * Stays false until a VIP-details callback reports otherwise, so a non-VIP choice is assumed
     * before any response arrives.
     */
    private boolean txVip;

    public BottomPopupWindow(NewTVLauncherPlayerView playerView, @Nullable DefinitionData mVideoInfo) {
        this.playerView = playerView;
        this.mVideoInfo = mVideoInfo;
        if (this.mVideoInfo!=null){
            this.mVideoInfo.addObserver(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are ignored while an ad plays, which leaves them for other handlers.
        if (playerView != null && playerView.isADPlaying()) {
            return false;
        }
        // Once the menu is open, it handles every key itself.
        if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
            return bottomPopupWindow.dispatchKeyEvent(event);
        }
        // 只有播放类型 1、7、8 响应菜单
        if (getPlayType() == 1 || getPlayType() == 7 || getPlayType() == 8) {
            // For play type 8, only MENU opens the menu, and it does so in non-tx mode. Arrow keys
            // fall through and return false.
            if (getPlayType() == 8) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    // The key is consumed on both DOWN and UP, but the menu opens only on UP, so a
                    // single press opens it once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (bottomPopupWindow == null || !bottomPopupWindow.isShowing()) {
                            showBottomPopupWindow(false);
                        }
                    }
                    return true;
                }
            } else {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MENU:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (bottomPopupWindow == null || !bottomPopupWindow.isShowing()) {
                                showBottomPopupWindow(isTxVideo());
                            }
                        }
                        // MENU opens the menu in tx mode when the current episode is a tx item. Up
                        // and down always open it in non-tx mode.
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (bottomPopupWindow == null || !bottomPopupWindow.isShowing()) {
                                showBottomPopupWindow(false);
                            }
                        }
                        return true;

                }
            }
        }
        // Other play types, and keys not handled above, are not consumed.
        return false;
    }

    private boolean isTxVideo() {
        if (data == null) {
            return false;
        }
        boolean isTx = false;
        try {
            // Any failure here, such as a null list, an out-of-range index or a null contentType,
            // is caught and gives false.
            isTx = data.getData().get(data.getPlayIndex()).contentType.toLowerCase().contains("tx");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTx;
    }

    private String getTxTypeName() {
        if (data == null) {
            return "";
        }
        String typeName = "";
        try {
            // Race content supplies its own videoType. Any other content takes typeName from the
            // current episode, and a failure returns the empty string.
            Object content = data.getContent();
            if (content instanceof RaceContent) {
                typeName = ((RaceContent) content).videoType;
            } else {
                typeName = data.getData().get(data.getPlayIndex()).typeName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeName;
    }

    private int getPlayType() {
        if (playerView != null && playerView.getDefaultConfig() != null) {
            return playerView.getDefaultConfig().playType;
        }
        // A value of -1 matches none of the play types that open the menu, so without a config no
        // key opens it.
        return -1;
    }

    /**
     * The menu is built on first show and kept, so the listeners below are attached only once.
     */
    TencentBottomMenuPopupWindow bottomPopupWindow;
    BottomPopupData data;

    private void showBottomPopupWindow(boolean isTx) {
        if (data == null) {
            return;
        }
        if (isTxVideo()) {
            // Starts the VIP lookup on every opening of a tx item, so txVip follows the latest
            // response.
            getTxVipDetails();
        }
        List<TencentSubContent> thumLists = data.getData();
        int currentPos = data.getPlayIndex();
        if (thumLists == null) {
            return;
        }
        int startIndex = 0;
        // Clamps an out-of-range index to the last item. With 5 items and index 7, startIndex
        // becomes 4. An empty list gives -1.
        if (currentPos >= thumLists.size()) {
            startIndex = thumLists.size() - 1;
        } else {
            startIndex = currentPos;
        }
        if (bottomPopupWindow == null) {
            bottomPopupWindow = new TencentBottomMenuPopupWindow();
            bottomPopupWindow.init(playerView, mVideoInfo, thumLists, startIndex, data.getContent());
            bottomPopupWindow.setDefinitionChangeListener(new DefinitionChangeListener() {
                @Override
                public void changeDefinition(String definition) {
                    BottomPopupWindow.this.changeDefinition(definition);
                }
            });
            bottomPopupWindow.setProportionChangeListener(new ProportionChangeListener() {
                @Override
                public void changeProportion(int xYaxis) {
                    if (playerView != null) {
                        playerView.setXYaxis(xYaxis);
                    }
                    // The chosen proportion is also saved to preferences under "proportion".
                    SPrefUtils.setValue("proportion", xYaxis);

                }
            });
            bottomPopupWindow.setListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Choosing the episode that is already playing only shows a toast and leaves
                    // the menu open.
                    if (checkIsCurrentPlay(position)) {
                        return;
                    }
                    if (data != null) {
                        data.onClickSelect(view, position);
                    }
                    // After a new episode is picked, the menu closes and the view state goes back
                    // to 0.
                    bottomPopupWindow.gone();
                    setShowView(0);
                }
            });
            bottomPopupWindow.setSkipListener(new SkipListener() {
                @Override
                public void skip(boolean isSkip) {
                    if (data != null) {
                        data.skip(isSkip);
                    }
                }
            });
            bottomPopupWindow.setSpeedRatioChangeListener(new SpeedRatioChangeListener() {
                @Override
                public void changeSpeedRatio(SpeedRatio speedRatio) {
                    if (playerView != null) {
                        playerView.setSpeedRatio(speedRatio.speedRatio);
                    }
                }
            });
        }
        boolean hasSpeedRatio = false;
        if (isTxVideo()) {
            // 配置中包含的类型不提供倍速播放
            String recomType = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");
            String txTypeName = getTxTypeName();
            // Speed control is offered unless both strings are non-empty and the configured string
            // contains the type name. For example, config "A,B" with type "B" gives false, while
            // an empty config gives true.
            hasSpeedRatio = !(!TextUtils.isEmpty(recomType) && !TextUtils.isEmpty(txTypeName) && recomType.contains(getTxTypeName()));
        } else {
            hasSpeedRatio = false;
        }
        bottomPopupWindow.setData(thumLists);
        bottomPopupWindow.setHasSpeedRatio(hasSpeedRatio);
        // Definition choices appear only for tx items.
        bottomPopupWindow.setHasDefinition(isTxVideo());
        bottomPopupWindow.setSelectPositon(startIndex, !isTx);
        bottomPopupWindow.setTidbits(false);
        bottomPopupWindow.show(isTx);
        playerView.clearComponents();
        // This marks the menu as the showing view. The item-click path resets it to 0.
        setShowView(10);
    }

    private void getTxVipDetails() {
        String token = SharePreferenceUtils.getToken(AppContext.get());
        // An empty token sends an empty authorization value. Otherwise the value is "Bearer "
        // followed by the token.
        CmsRequests.getTxVipDetails(TextUtils.isEmpty(token) ? "" : "Bearer " + token, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                setTxVip(false);
            }

            @Override
            public void onCmsResult(String s, long l) {
                Log.e(TAG, "onCmsResult: " + s);
                List<TxVipDetails> detailsList = null;
                // A response containing "errorCode" is not parsed and ends up as non-VIP.
                if (!s.contains("errorCode")) {
                    Type type = new TypeToken<List<TxVipDetails>>() {
                    }.getType();
                    detailsList = (List<TxVipDetails>) GsonUtil.fromjson(s, type);
                }
                // Only the first details entry decides VIP status. A null or empty list means
                // non-VIP.
                if (detailsList != null && detailsList.size() > 0) {
                    TxVipDetails details = detailsList.get(0);
                    setTxVip(details.isVip());
                } else {
                    setTxVip(false);
                }
            }
        });
    }

    private void setTxVip(boolean vip) {
        txVip = vip;
    }

    /**
     * Keeps the last "already playing" toast so the next check can cancel it before it shows
     * another.
     */
    private Toast mToast;

    private void changeDefinition(String definition) {
        // A non-VIP user who picks a VIP definition is sent to the VIP page. The requested
        // definition is stored under "tempDefinition" instead of being applied.
        if (!txVip && mVideoInfo.isVipDefinition(definition)) {
            if (playerView != null) {
                playerView.goToVip();
                SPrefUtils.setValue("tempDefinition", definition);
            }
        } else {
            if (playerView != null) {
                // Otherwise the source switches straight to the chosen definition, and a
                // confirmation toast follows.
                playerView.setDataSource(definition);
                Toast.makeText(AppContext.get(), "清晰度切换完成", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setShowView(int showView) {
        if (playerView != null) {
            playerView.setShowingView(showView);
        }
    }

    @Override
    public void setData(BottomPopupData data) {
        Log.e(TAG, "setData: " + data);
        this.data = data;
    }

    @Override
    public BottomPopupData getData() {
        return data;
    }

    @Override
    public void gone() {
        if (bottomPopupWindow != null) {
            bottomPopupWindow.gone();
            // The player's hint view is restored only if a menu was ever created.
            playerView.setYgHintView();
        }
    }

    private boolean checkIsCurrentPlay(int position) {
        // The previous toast is cancelled first, so repeated presses do not queue several toasts.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (data != null && data.getPlayIndex() == position) {
            mToast = Toast.makeText(AppContext.get(), "正在为您播放该视频", Toast.LENGTH_SHORT);
            // The toast is centred and shifted by -80 after display adjustment.
            mToast.setGravity(Gravity.CENTER, 0, (int) DisplayUtils.adjustSize(AppContext.get(), -80));
            mToast.show();
            return true;
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (mVideoInfo.isTencent()){
            TencentPlayerUtils.saveDefinition("definition",mVideoInfo.getTencentVideoInfo());
        }

    }
}
