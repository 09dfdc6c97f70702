package com.renrofen.plugin.player.player;

import android.text.TextUtils;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;

/**
 * Process-wide singleton holding the per-item jumpAd flag and the ids set by the player; every
 * caller of getInstance reads and writes the same values.
 */
public class VipJumpAdState {
    public static final String TAG = "o";
    private static VipJumpAdState instance;
    private boolean jumpAd = false;
    private String columnId, seriesId, productId, columnCode, extraId;
    @Deprecated
    private boolean legacyFlag = false;

    public static synchronized VipJumpAdState getInstance() {
        if (instance == null) {
            instance = new VipJumpAdState();
        }

        return instance;
    }


    /**
     * 设置是否跳过广告
     */
    public void setJumpAd(boolean jumpAd) {
        TvLogHelper.error(TAG, "set JumpAd = " + jumpAd);
        this.jumpAd = jumpAd;
    }

    public void setLegacyFlag(boolean legacyFlag) {
        this.legacyFlag = legacyFlag;
    }


    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getSeriesId() {
        return seriesId;
    }


    /**
     * Clears only seriesId and productId; columnId, columnCode and extraId keep their values.
     */
    public void clearProductIds() {
        seriesId = null;
        productId = null;
    }

    /**
     * columnCode is cleared together with columnId.
     */
    public void clearColumnId() {
        TvLogHelper.info(TAG, "cleanColumnId");
        columnId = null;
        columnCode = null;
    }

    /**
     * Same as resolveJumpAdStatus with isLiveProgram false, so live paid state is never consulted.
     */
    public int getJumpAdStatus(VideoDataStruct infoObj) {
        return resolveJumpAdStatus(infoObj, false);
    }

    /**
     * Returns 0 when ads are not skipped, 1 when the jumpAd flag or the live paid state allows
     * skipping, and 2 when a stored membership check passes. infoObj must not be null.
     */
    public int resolveJumpAdStatus(VideoDataStruct infoObj, boolean isLiveProgram) {
        int jumpADStatus = 0; // 不跳广告
        // vipFlag "1" on the content returns here, before any product-id lookup, so membership
        // never yields 2 for such items.
        if (infoObj.getContent() != null && "1".equals(infoObj.getContent().getVipFlag())) {
            if (isLiveProgram) {
                if (infoObj.getLiveInfo() != null) {
                    jumpADStatus = infoObj.getLiveInfo().isPaidState() ? 1 : 0;
                }
                TvLogHelper.info(TAG, "is vip and single point live " + (jumpADStatus != 0));
            } else {
                jumpADStatus = (jumpAd) ? 1 : 0;
                TvLogHelper.info(TAG, "is vip and single point vod " + (jumpADStatus != 0));
            }
            return jumpADStatus;
        }

        // Checks run in a fixed order and the first match decides: lite product id, the user's
        // stored product id, the CMGM list, vipFlag "4", then general membership.
        String productId = findLiteProductId(infoObj);
        String log = "productId:" + productId + "  jumpAD=" + jumpAd;
        TvLogHelper.debug(TAG, log);
        TvLogHelper.info(TAG, "productId:" + productId);
        if (!TextUtils.isEmpty(productId)) {//新的产品包
            TvLogHelper.info(TAG, "SharePreferenceUtils.getNewTvLittleVip(" + productId + "):" + StorageManager.getEditor().isBooleanByKey(productId)); //这里返回isVip
            if (StorageManager.getEditor().isBooleanByKey(productId)) {
                jumpADStatus = 2;
                TvLogHelper.debug(TAG, "getJumpAD: 1");
            } else {
                jumpADStatus = 0;
                TvLogHelper.debug(TAG, "getJumpAD: 1.5");
            }
        } else if (productIdEqualMyProductNO(infoObj)) {
            if (StorageManager.getEditor().isProductVip()) {
                jumpADStatus = 2;
            } else {
                jumpADStatus = 0;
            }
        } else if (getYspProductIdStatus(infoObj)) {
            TvLogHelper.debug(TAG, "getJumpAD: getYspProductIdStatus is true");
            if (StorageManager.getEditor().isYspVip()) {
                jumpADStatus = 2;
                TvLogHelper.info(TAG, "isYspVip:" + true);
                TvLogHelper.debug(TAG, "getJumpAD: 2");
            } else {
                jumpADStatus = 0;
            }
        } else if ((infoObj.getContent() != null && "4".equals(infoObj.getContent().getVipFlag())) || "4".equals(infoObj.getVipFlag())) {
            if (isLiveProgram) {
                if (infoObj.getLiveInfo() != null) {
                    jumpADStatus = infoObj.getLiveInfo().isPaidState() ? 1 : 0;
                }
                TvLogHelper.info(TAG, "is single point live " + (jumpADStatus != 0));
            } else {
                jumpADStatus = (jumpAd) ? 1 : 0;
                TvLogHelper.info(TAG, "is single point vod " + (jumpADStatus != 0));
            }
            return jumpADStatus;
        } else {
            if (UserStatus.getInstance().isVip() || StorageManager.getEditor().isYspVip()) {
                TvLogHelper.info(TAG, "isVip:" + true);
                jumpADStatus = 2;
                TvLogHelper.debug(TAG, "getJumpAD: 2");
            } else {
                TvLogHelper.info(TAG, "jumpAD:" + jumpAd);
                // For live programs without membership, the jumpAd flag is ignored and ads always
                // play.
                if (isLiveProgram) {
                    jumpADStatus = 0; //直播
                } else {
                    jumpADStatus = jumpAd ? 1 : 0; //点播
                }
            }
        }
        return jumpADStatus;
    }

    /**
     * 返回不在旧版产品包列表中的产品ID，否则返回null
     */
    public String findLiteProductId(VideoDataStruct infoObj) {
        if (infoObj.getContent() != null && !"4".equals(infoObj.getContent().getVipFlag())) {
            String basePros = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID");
            String mVipProductId = infoObj.getContent().getVipProductId();
            TvLogHelper.debug(TAG, "getLitteProductId: basePros:" + basePros + ",mVipProductId:" + mVipProductId);
            if (TextUtils.isEmpty(mVipProductId)) {
                return null;
            } else if (!TextUtils.isEmpty(basePros)) {
                //将接口返回的24,1这样的串转换成1。
                if (mVipProductId.contains(",")) {
                    String[] ary = (String[]) mVipProductId.split(",");
                    // A comma-separated id keeps only its second element, e.g. "24,1" becomes "1".
                    mVipProductId = ary[1];
                }
                return basePros.contains(mVipProductId) ? null : mVipProductId;
            }
        }

        return null;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getColumnCode() {
        return columnCode;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public boolean getLegacyFlag() {
        return legacyFlag;
    }

    /**
     * True only when the reduced product id ("24,1" becomes "1") equals one entry of
     * CMGM_BASE_VIP_PRODUCTIDS. An empty list gives false.
     */
    private boolean getYspProductIdStatus(VideoDataStruct infoObj) {
        if (infoObj.getContent() == null || "4".equals(infoObj.getContent().getVipFlag())) {
            return false;
        }
        String mVipProductId = infoObj.getContent().getVipProductId();
        if (TextUtils.isEmpty(mVipProductId)) {
            return false;
        }
        String baseYspPros = BootGuide.getBaseUrl("CMGM_BASE_VIP_PRODUCTIDS");
        String log = "getYspProductIdStatus: mVipProductId:" + mVipProductId + "   baseYspPros=" + baseYspPros;
        TvLogHelper.debug(TAG, log);
        //将接口返回的24,1这样的串转换成1。
        if (mVipProductId.contains(",")) {
            String[] ary = (String[]) mVipProductId.split(",");
            mVipProductId = ary[1];
        }
        boolean isContains = false;

        if (TextUtils.isEmpty(baseYspPros)) {
            return isContains;
        }

        //将包含的YspProductId数据转成数组
        String[] baseYspProIdArray = baseYspPros.split(",");

        // Whole-entry comparison: with the list "3,15", id "1" gives false and "15" gives true.
        for (String YspProId : baseYspProIdArray) {
            if (TextUtils.equals(YspProId, mVipProductId)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * 对比专辑产品ID是否为用户免广告产品ID
     */
    private boolean productIdEqualMyProductNO(VideoDataStruct infoObj) {
        if (infoObj.getContent() == null || "4".equals(infoObj.getContent().getVipFlag())) {
            return false;
        }
        String productIds = infoObj.getContent().getVipProductId();
        if (TextUtils.isEmpty(productIds)) {
            return false;
        }
        String productId1 = productIds;
        //将接口返回的24,1这样的串转换成1。
        if (productIds.contains(",")) {
            String[] ary = (String[]) productIds.split(",");
            productId1 = ary[1];
        }


        // productId1 is never null here, so a missing stored id simply yields false.
        String productId2 = StorageManager.getEditor().getMyProductId();
        //用户购买产品包ID 对比
        return productId1.equals(productId2);
    }
}
