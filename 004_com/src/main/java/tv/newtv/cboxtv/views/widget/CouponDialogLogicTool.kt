/*
 * Coordinates a coupon dialog that must wait for two events: coupon data arriving from the
 * presenter and the outside signal delivered through bullyingScreenAdFinish. Whichever of the two
 * happens second shows the dialog, tracked by the dataReady and outShowReady flags; showEnable
 * also gates the show in bullyingScreenAdFinish and showCouponDialog. getData starts the request
 * at most once per instance and only for a logged-in user.
 */
package tv.newtv.cboxtv.views.widget

import android.content.Context
import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.v2.presenter.CouponCallback
import com.renrofen.plugin.usercenter.v2.presenter.CouponDialogPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ProgressCallback
import com.renrofen.plugin.usercenter.v2.view.CouponDialog
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.BossNotifier

class CouponDialogLogicTool(context: Context) : CouponCallback {
    private var mContext: Context = context
    var mCouponDialog: CouponDialog? = null
    var outShowReady = false
    var dataReady = false
    var showEnable = true
    /**
     * Set before the request starts and never cleared here, so later getData calls do nothing.
     */
    var dataRequest = false

    private var couponDialogPersenterK: ProgressCallback? = CouponDialogPersenterK(this)


    fun bullyingScreenAdFinish(){
        outShowReady = true
        if(dataReady && showEnable ){
            mCouponDialog?.show()
        }
    }


    /**
     * Clears dataReady and drops the dialog while outShowReady keeps its value; a later success
     * builds a new CouponDialog.
     */
    fun destoryCouponDataAndDialog(){
        dataReady = false
        mCouponDialog?.cancel()
        mCouponDialog = null
    }

    override fun getCouponDataFail(msg: String?) {
        dataReady = false
    }

    override fun getCouponDataSuccess(couponCardEntity: CouponCardEntity) {
        if (mCouponDialog == null) {
            mCouponDialog = CouponDialog(mContext)
        }
        val response = couponCardEntity.response
        if (response.isNullOrEmpty()) {
            dataReady = false
        } else {
            // Only the first response entry is used. When setAndCheckCoupon rejects its dlgCode,
            // the rejection is reported and dataReady keeps its previous value, so this path shows
            // nothing.
            if(mCouponDialog?.setAndCheckCoupon(response[0].dlgCode) == false){
                BossNotifier.notifyCouponShow(false)
                return
            }
            val price = response[0].showAmt
            mCouponDialog?.setPrice(price)
            val bannerPic = response[0].dlgImg
            mCouponDialog?.setImageUrl(bannerPic)
            mCouponDialog?.getContentTextView()?.text = response[0].dlgDes
            mCouponDialog?.setSkipFlag(response[0].skipFlag)
            mCouponDialog?.getUnit()?.text = response[0].amtUnit
            // Product ids are joined with the default comma-and-space separator, and only when the
            // list is non-empty.
            response[0].dlgPrdIds?.takeIf { it.isNotEmpty() }?.let {
                mCouponDialog?.mDlgPrdIds = response[0].dlgPrdIds?.joinToString()
            }
            dataReady = true
            // Data arriving after the outside signal shows the dialog at once; otherwise
            // bullyingScreenAdFinish shows it later.
            if(outShowReady){
                mCouponDialog?.show()
            }
        }
    }


    fun getData(){
        if(!dataRequest && UCUtils.isLogined()){
            dataRequest = true
            couponDialogPersenterK?.let {
                val appVersion = SystemUtils.getVersionName(mContext)
                it.onProgress(1200L,appVersion,SystemUtils.getVersionCode(mContext).toString())
            }
        }
    }


    fun showCouponDialog(){
        if(dataReady && outShowReady && showEnable){
            mCouponDialog?.show()
        }
    }

}
