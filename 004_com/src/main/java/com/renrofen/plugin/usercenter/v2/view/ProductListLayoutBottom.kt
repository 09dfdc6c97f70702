/*
 * Inflates a bottom bar of member-center shortcut buttons and wires each one to navigation plus a
 * tracking call. Most buttons put flags and a login message into the host intent and pass its
 * extras to UserCenter.sendEvent with a target activity name. Two buttons open an H5 page in
 * SpecialActivity, and one starts MemberCenterActivity directly. Call initData first, because it
 * inflates the layout and binds the buttons by tag; setProduct then needs that layout in place.
 * setProduct and setProducts supply the current product and the list whose prdKeys are
 * comma-joined at click time.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.Logger2
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import tv.newtv.plugin.mainpage.R

/**
 * The optional attrs can set bottom_layout, which the init block reads into layoutRes before
 * initalized() runs.
 */
class ProductListLayoutBottom constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var growth_level: TextView? = null
    private var point: TextView? = null
    private var ticket: TextView? = null
    private var intent: Intent? = null
    private var product: ProductsEntity? = null
    private var products: List<ProductsEntity>? = null
    /**
     * Starts at -1. Every click handler except the more-member-package one sets it to 1, and
     * callers read or reset it through jump.
     */
    private var loginJump = -1

    var jump: Int
        get() = loginJump
        set(jump) {
            loginJump = jump
        }
    private var redeemCode: TextView? = null
    private var purchase_history: TextView? = null
    private var member_benefits: TextView? = null
    private var renewal_manage: TextView? = null
    private var agreement: TextView? = null
    private var moreMemberPackage: TextView? = null
    private var orderingInformation: TextView? = null
    /**
     * Stores the intent that every handler later reads and mutates, then inflates the layout. Each
     * call inflates and attaches another copy of the layout.
     */
    fun initData(intent: Intent?) {
        this.intent = intent
        initalized()
    }

    // Layout from the bottom_layout attribute; when unset, chosen in initalized() by payStatus
    private var layoutRes = 0
    /**
     * A layout from the bottom_layout attribute wins. The default is picked only when layoutRes is
     * still 0, and the picked value is kept for later calls.
     */
    fun initalized() {
        if (layoutRes == 0) {
            layoutRes = R.layout.product_list_layout_bottom

            // Only payStatus "4" selects the _6 layout. A null intent or a missing extra keeps the
            // default.
            if ("4" == intent?.getStringExtra("payStatus")){
                layoutRes = R.layout.product_list_layout_bottom_6
            }

        }
        // Because attachToRoot is true, the returned view is this FrameLayout, so the tag lookups
        // search the whole inflated bar.
        val rootView = LayoutInflater.from(context).inflate(layoutRes, this, true)
        // findViewWithTag returns null for a tag the layout lacks. Each listener is attached with
        // ?., so that button simply stays unbound.
        point = rootView.findViewWithTag("point")
        ticket = rootView.findViewWithTag("ticket")
        growth_level = rootView.findViewWithTag("growth_level")
        redeemCode = rootView.findViewWithTag("redeemCode")
        purchase_history = rootView.findViewWithTag("purchase_history")
        member_benefits = rootView.findViewWithTag("member_benefits")
        renewal_manage = rootView.findViewWithTag("renewal_manage")
        agreement = rootView.findViewWithTag("agreement")
        moreMemberPackage = rootView.findViewWithTag("more_member_package")
        orderingInformation = rootView.findViewWithTag("ordering_information")
        redeemCode?.setOnClickListener {
            loginJump = 1
            // The flag and the login message are written into the shared host intent. They stay
            // there and are also seen by later clicks on other buttons.
            intent?.putExtra("isJumpInvoke", true)
            val ex = LoginMsg(1, 1,
                    "cashier_voucherCode"
            ).toLoginString()
            intent?.putExtra(
                "param_login_msg",
                ex
            )
            UserCenter.sendEvent("com.renrofen.user.v2.RedeemCodeActivity", intent?.extras)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "兑换码",
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        purchase_history?.setOnClickListener {
            loginJump = 1
            intent?.putExtra("isJumpInvoke", true)
            val ex = LoginMsg(1, 1,
                    "cashier_order"
            ).toLoginString()
            intent?.putExtra(
                "param_login_msg",
                ex
            )
            UserCenter.sendEvent("com.renrofen.user.v2.OrderInfoActivity", intent?.extras)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                resources.getString(R.string.dgxx),
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        // Unlike the redeem, order and assets buttons, this handler sets no param_login_msg, so
        // its extras carry whatever message an earlier click left in the intent.
        point?.setOnClickListener {
            loginJump = 1
            intent?.putExtra("isJumpInvoke", true)
            UserCenter.sendEvent("com.renrofen.user.v2.PointOrderActivity", intent?.extras)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "进行点播购买",
                false,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        ticket?.setOnClickListener {
            loginJump = 1
            intent?.putExtra("isJumpInvoke", true)
            val ex = LoginMsg(1, 1,
                    "cashier_membership"
            ).toLoginString()
            intent?.putExtra(
                "param_login_msg",
                ex
            )
            UserCenter.sendEvent("com.renrofen.user.v2.AssetsActivity", intent?.extras)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "我的资产",
                false,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        growth_level?.setOnClickListener {
            loginJump = 1
            intent?.putExtra("isJumpInvoke", true)
            UserCenter.sendEvent("com.renrofen.user.v2.MyGradeActivity", intent?.extras)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "我的成长等级",
                false,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        member_benefits?.setOnClickListener {
            loginJump = 1
            val data = Intent()

            var prds = ""
            // Joins prdKeys with commas and drops the trailing one. For keys A and B the string
            // goes "A,B," → "A,B". A null or empty list gives "", and a null prdKey is rendered as
            // "null".
            products?.forEach { prds += "${it.prdKey}," }
            if (prds.isNotEmpty()) {
                prds = prds.dropLast(1)
            }

            val appDeployHTML5Address = BootGuide.getBaseUrl("HTML_PATH_VIP_PRIVILEGE_YSP_WEEX")
            val appDeployHTML5 = BootGuide.getBaseUrl("HTML_PATH_VIP_PRIVILEGE_YSP")

            // When Weex is not disabled and the Weex address is configured, only a toast is shown.
            // Otherwise the plain H5 address opens in SpecialActivity.
            if (!SystemUtils.isWeexDisabled() && !TextUtils.isEmpty(appDeployHTML5Address)) {
                ToastUtil.createToastFromRes(context.applicationContext, R.string.not_support_offline_type, 1).show()

            } else {
                data.putExtra("IS_H5", true)
                data.putExtra(
                    "action_uri",
                    "$appDeployHTML5?allPrdKeys=${prds}" +
                            "&prdKeys=${product?.prdKey
                                ?:""}&source=收银台"
                )
                data.setClass(context, SpecialActivity::class.java)
                context.startActivity(data)
            }
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "VIP特权介绍",
                false,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        renewal_manage?.setOnClickListener {
            loginJump = 1
            intent?.putExtra("isJumpInvoke", true)
            var prds = ""
            products?.forEach { prds += "${it.prdKey}," }
            if (prds.isNotEmpty()) {
                prds = prds.dropLast(1)
            }

            // Sends a clone of the extras, so PRODUCT_KEY reaches only the sent bundle and not the
            // host intent. clone() returns Any, hence the cast. If the intent or its extras is
            // null, sendEvent receives null.
            val clone = intent?.extras?.clone()
            (clone as Bundle?)?.putString("PRODUCT_KEY", prds)
            UserCenter.sendEvent("com.renrofen.user.v2.RenewalManageActivity", clone)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "管理自动续费",
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        agreement?.setOnClickListener {
            loginJump = 1
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "会员协议",
                false,
                product?.name ?: "",
                product?.id ?: ""
            )
            val data = Intent()
            var prds = ""
            products?.forEach { prds += "${it.prdKey}," }
            if (prds.isNotEmpty()) {
                prds = prds.dropLast(1)
            }


            var protocolWeex : String
            var protocol : String
            var path : String

            // contains is a substring test on the config string, so prdKey "12" also matches a
            // config holding "123". A match uses the collect protocol with allPrdKeys. Anything
            // else uses the miniprod protocol with productId.
            if (!TextUtils.isEmpty(product?.prdKey) &&
                BootGuide.getBaseUrl("XST_OLD_SHOW_PRODKEY").contains(product?.prdKey?:"")) {
                protocolWeex = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
                protocol = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
                path = "$protocol?allPrdKeys=${prds}&prdKeys=${product?.prdKey}"
            } else {
                protocolWeex = BootGuide.getBaseUrl("HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX")
                protocol = BootGuide.getBaseUrl("HTML_PATH_MINIPROD_PROTOCOL_YSP")
                path = "$protocol?productId=${product?.id?:""}&prdKeys=${product?.prdKey?:""}"
            }
            // The Weex address is used only for this check. The page actually opened is always the
            // plain protocol path.
            if (!SystemUtils.isWeexDisabled() && !TextUtils.isEmpty(protocolWeex)) {
                ToastUtil.createToastFromRes(context.applicationContext, R.string.not_support_offline_type, 1).show()
            } else {
                // The source parameter is appended only when the page is actually opened.
                path +="&source=收银台"
                data.putExtra("IS_H5", true)
                data.putExtra("action_uri", path)
                data.setClass(context, SpecialActivity::class.java)
                context.startActivity(data)
            }
        }
        moreMemberPackage?.setOnClickListener {
            // Reuses the host intent when one exists, so MemberCenterActivity receives every extra
            // earlier clicks added. setClass also changes the host intent itself.
            val memberIntent = if (intent == null){
                Intent()
            } else {
                this.intent
            }


            // The !! is needed because intent is a mutable property and cannot be smart-cast. Both
            // branches yield a non-null Intent here.
            memberIntent!!.setClass(context, Class.forName("com.renrofen.user.v2.MemberCenterActivity"))
            context.startActivity(memberIntent)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                "更多会员套餐",
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        orderingInformation?.setOnClickListener {
            loginJump = 1
            var prds = ""
            products?.forEach { prds += "${it.prdKey}," }
            if (prds.isNotEmpty()) {
                prds = prds.dropLast(1)
            }

            intent?.putExtra("isJumpInvoke", true)
            val orderLogin = LoginMsg(1, 1,
                "halfCashier_order"
            ).toLoginString()
            intent?.putExtra(
                "param_login_msg",
                orderLogin
            )

            // Cloned for the same reason as in renewal management: PRODUCT_KEY stays out of the
            // host intent, while isJumpInvoke and the login message do go into it.
            val clone = intent?.extras?.clone()
            (clone as Bundle?)?.putString("PRODUCT_KEY", prds)
            //产品key
            UserCenter.sendEvent("com.renrofen.user.v2.OrderInfoActivity", clone)
            MemberCenterSensorUtils.trackHeadClick(
                context,
                resources.getString(R.string.dgxx),
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
    }

    /**
     * Shows ticket only for products whose prdKey passes the same substring test used for the
     * agreement page, then reveals bottom_container. That lookup expects initalized() to have
     * inflated the layout.
     */
    private fun setButtonStatus(product: ProductsEntity) {
        Logger2.TvLogHelper.debug(TAG, "setButtonStatus: product.prdKey=" + product.prdKey)
        var isOldProduct = !TextUtils.isEmpty(product.prdKey) &&
            BootGuide.getBaseUrl("XST_OLD_SHOW_PRODKEY").contains(product.prdKey ?: "")

        if (isOldProduct) {
            ticket?.visibility = View.VISIBLE
        } else {
            ticket?.visibility = View.GONE
        }
        var linearLayout = findViewById<LinearLayout>(R.id.bottom_container)
        linearLayout.visibility = View.VISIBLE
    }

    /**
     * The event is first mapped through SystemConfig, and the result is compared with the right
     * D-pad code. Only ACTION_DOWN is consumed, so the matching ACTION_UP still passes on to
     * super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyAction = SystemConfig.getInstance().propagationProcess(event)

        // 如果产品类型右边按键有选中状态，拦截右移按键
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Returning true stops focus from moving right out of purchase_history. Every other
            // key, or right from any other button, takes the normal dispatch.
            if (keyAction == KeyEvent.KEYCODE_DPAD_RIGHT && purchase_history != null && purchase_history!!.hasFocus()) {
                return true
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Handlers read product at click time, so a later setProduct changes the URLs and tracking
     * arguments of the next click. isTx is true only when prdSource is exactly "tx".
     */
    fun setProduct(product: ProductsEntity) {
        this.product = product
        isTx = "tx" == product.prdSource
        setButtonStatus(product)
    }

    /**
     * Only the reference is stored. The prdKey string is rebuilt from it on every click that needs
     * it.
     */
    fun setProducts(products: List<ProductsEntity>) {
        this.products = products
    }

    private var isTx = false

    companion object {
        private const val TAG = "ProductListLayoutBottom"
    }

    /**
     * Property initializers and init blocks run in declaration order. The layoutRes = 0
     * initializer runs before this block, so the attribute value is kept. A missing attribute
     * leaves 0, which lets initalized() choose by payStatus.
     */
    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs,
                R.styleable.ProductListLayoutBottom)
            layoutRes = ta.getResourceId(
                R.styleable.ProductListLayoutBottom_bottom_layout,
                0
            )
            // The TypedArray is recycled right after the single read, as the platform requires.
            ta.recycle()
        }
    }
}
