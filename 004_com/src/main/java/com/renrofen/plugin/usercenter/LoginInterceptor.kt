package com.renrofen.plugin.usercenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.cms.util.PlayerTimeUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.AppContext

class LoginInterceptor{
    companion object {

        private const val LOG_TAG = "LoginInterceptor"

        /**
         * Checks login first and binding second, so a logged-out user always sees the login page
         * before any bind step, and the carrier is invoked directly only when both checks pass. An
         * empty target starts nothing and is only logged.
         */
        @Throws(ClassNotFoundException::class)
        fun launchWithLogin(target: String, bundle: Bundle?, intent: Intent) {
            if (target.isNotEmpty()) {
                // The carrier keeps the target name and the extras together, so the login or bind
                // screen can reach the original destination after it finishes.
                val carrier = LoginCarrier(target, bundle)
                if (UCUtils.isLogined()) {
                    if (!StorageManager.getEditor().isAccountBound()) {
                        startBindAccountActivity(carrier)
                    } else {
                        carrier.invoke()
                    }
                } else {
                    // The caller supplies the login Intent; startLoginActivity only adds the
                    // carrier and flags to it.
                    startLoginActivity(carrier, intent)
                }
            } else {
                //没有需要跳转的activity
                TvLogHelper.error(LOG_TAG, "没有activity跳转")
            }
        }

        /**
         * Every activity here is started from the application context, which Android allows only
         * with FLAG_ACTIVITY_NEW_TASK; NO_ANIMATION hides the transition. Class.forName throws
         * ClassNotFoundException when a named class is not in the app. DYL, MemberCenter and
         * PointOrder open with no login check; UserInfo, OrderInfo and MyOrder check login first;
         * any other name goes through launchWithLogin.
         */
        fun openTarget(target: String, bundle: Bundle?) {
            if ("com.renrofen.user.v2.DYLActivity" == target) {
                val phoneIntent = Intent(AppContext.application, Class.forName("com.renrofen.user.v2.DYLActivity"));
                if (bundle != null) {
                    phoneIntent.putExtras(bundle)
                }
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                AppContext.application.startActivity(phoneIntent)
            } else if ("com.renrofen.user.v2.MemberCenterActivity" == target) {
                // Any MemberCenterActivity already on the stack is finished before a new one
                // starts, so at most one instance comes from this path.
                ActivityStacks.get().finishActivityWithClassName("com.renrofen.user.v2.MemberCenterActivity")
                var phoneIntent = Intent(AppContext.application, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                if (bundle != null) {
                    phoneIntent.putExtras(bundle)
                }
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                AppContext.application.startActivity(phoneIntent)
            } else if ("com.renrofen.user.v2.PointOrderActivity" == target) {
                var phoneIntent = Intent(AppContext.application, Class.forName("com.renrofen.user.v2.PointOrderActivity"));
                if (bundle != null) {
                    phoneIntent.putExtras(bundle)
                }
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                AppContext.application.startActivity(phoneIntent)
            } else if ("com.renrofen.user.v2.UserInfoActivity" == target) {
                if (UCUtils.isLogined()) {
                    // The incoming name is under user.v2, but the class started, and the name
                    // passed to launchWithLogin below, are under plugin.usercenter.v2.
                    var phoneIntent = Intent(AppContext.application, Class.forName("com.renrofen.plugin.usercenter.v2.UserInfoActivity"));
                    if (bundle != null) {
                        phoneIntent.putExtras(bundle)
                    }
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    AppContext.application.startActivity(phoneIntent)
                } else {
                    launchWithLogin(
                        "com.renrofen.plugin.usercenter.v2.UserInfoActivity",
                        bundle,
                        Intent(
                            AppContext.application,
                            Class.forName("com.renrofen.user.v2.LoginActivity")
                        )
                    )
                }
            } else if ("com.renrofen.user.v2.OrderInfoActivity" == target) {
                if (UCUtils.isLogined()) {
                    var phoneIntent = Intent(AppContext.application, Class.forName("com.renrofen.user.v2.OrderInfoActivity"));
                    if (bundle != null) {
                        phoneIntent.putExtras(bundle)
                    }
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    AppContext.application.startActivity(phoneIntent)
                } else {
                    // Unlike the UserInfo and MyOrder branches, this passes the incoming target
                    // name through unchanged.
                    launchWithLogin(
                        target,
                        bundle,
                        Intent(
                            AppContext.application,
                            Class.forName("com.renrofen.user.v2.LoginActivity")
                        )
                    )
                }
            } else if ("com.renrofen.user.v2.MyOrderActivity" == target) {
                if (UCUtils.isLogined()) {
                    var phoneIntent = Intent(AppContext.application, Class.forName("com.renrofen.plugin.usercenter.v2.MyOrderActivity"));
                    if (bundle != null) {
                        phoneIntent.putExtras(bundle)
                    }
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    AppContext.application.startActivity(phoneIntent)
                } else {
                    launchWithLogin(
                        "com.renrofen.plugin.usercenter.v2.MyOrderActivity",
                        bundle,
                        Intent(
                            AppContext.application,
                            Class.forName("com.renrofen.user.v2.LoginActivity")
                        )
                    )
                }
            } else if ("NOTARGET" == target) {
                // Used for the MineHeadPlaceholder case in openPageWithBundle: no page opens and
                // only a debug line is logged.
                TvLogHelper.debug(LOG_TAG, "NO_TARGET")
            } else {
                // Catch-all for target names not listed above, for example TicketSumActivity, so
                // these always pass the login and bind checks in launchWithLogin.
                launchWithLogin(
                    target,
                    bundle,
                    Intent(AppContext.application, Class.forName("com.renrofen.user.v2.LoginActivity"))
                )
            }
        }

        /**
         * The carrier goes in as the "invoker" extra, so LoginCarrier must be a type
         * Intent.putExtra accepts. The login screen reads it back under that key.
         */
        fun startLoginActivity(invoker: LoginCarrier, intent: Intent) {
            TvLogHelper.error(LOG_TAG, "invoker login: $invoker")
            intent.putExtra("invoker", invoker)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            AppContext.application.startActivity(intent)
        }

        /**
         * Same "invoker" contract as startLoginActivity, but the Intent is built here for
         * BindAccountActivity. It is reached only for a logged-in user whose account is not bound.
         */
        @Throws(ClassNotFoundException::class)
        fun startBindAccountActivity(invoker: LoginCarrier) {
            val intent =
                Intent(AppContext.application, Class.forName("com.renrofen.user.v2.BindAccountActivity"))
            intent.putExtra("invoker", invoker)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            AppContext.application.startActivity(intent)
        }

        /**
         * Parses expireDate with the pattern yyyy-MM-dd HH:mm:ss and returns true only when the
         * parsed millis are positive and earlier than now. For example, runtime 1000 and now 2000
         * give true. A parse result of zero or below, such as from a null or malformed date,
         * counts as not expired.
         */
        fun isExpired(expireDate: String?): Boolean {
            val now = TimeUtils2.currentTimeMillis()
            val runtime = PlayerTimeUtils.parseTime(expireDate, "yyyy-MM-dd HH:mm:ss")
            if (runtime > 0) {//如果解析时间大于0，比较时间
                if (now > runtime) {//如果当前时间大于定价包到期时间，说明已过期
                    return true
                }
            }
            return false
        }

        /**
         * Thin wrapper that passes every argument to openPageWithBundle with no extra bundle. The
         * other open helpers below call this method or openPageWithBundle directly.
         */
        fun <T> openPage(
            context: Context,
            trackView: View? = null,
            showCashier: Boolean? = null,
            obj: T,
            trySee: Boolean,
            fromWhere: String?,
            isLive: Boolean,
            relateProductKey: String? = null,
            position: Int = 0
        ) {
            openPageWithBundle(
                context,
                trackView,
                showCashier,
                obj,
                trySee,
                fromWhere,
                isLive,
                relateProductKey,
                position,
                null
            )
        }

        /**
         * 根据内容类型组装跳转参数并打开对应的页面
         *
         * @param context      调用方上下文
         * @param bundle       需要额外带入的参数
         */
        fun <T> openPageWithBundle(
            context: Context,
            trackView: View? = null,
            showCashier: Boolean? = null,
            obj: T,
            trySee: Boolean,
            fromWhere: String?,
            isLive: Boolean,
            relateProductKey: String? = null,
            position: Int = 0,
            bundle: Bundle? = null
        ) :Unit{


            // Only when the page was opened from a SpecialActivity, and its sensor page type is
            // not "播放器", are the subject's ID and name copied into the public fields rePageID and
            // rePageName.
            if (context is SpecialActivity) {
                val sensorTarget = SensorDataSdk.getSensorTarget(context)
                if (sensorTarget != null)  {
                    var pageType = sensorTarget.findValue("pageType", "") as String
                    if (!TextUtils.equals(pageType.toString(), "播放器")) {
                        sensorTarget.setPubValue(
                            SensorDataSdk.PubData("rePageID", sensorTarget.getValue("specialSubjectID")),
                            SensorDataSdk.PubData("rePageName", sensorTarget.getValue("specialSubjectName"))
                        )
                    }
                }
            }

            // vipflag and vipSource start at -1. A bean branch that sets neither leaves them
            // there, and the when below then falls to its else, which is MemberCenterActivity.
            val paramBundle = Bundle()
            var vipflag = -1
            var vipSource = -1
            var target = ""

            // The caller's extras are copied first, so any key written later in this method, such
            // as contentId or PRODUCT_KEY, replaces the caller's value.
            bundle?.let { paramBundle.putAll(bundle) }

            //判断传入的参数根据参数维度传入对应的参数
            if (obj == null) {
                target = "com.renrofen.user.v2.MemberCenterActivity"
            }

            if (obj is TencentContent) {
                paramBundle.putString("contentId", obj.seriessubId)//内容ID
                paramBundle.putString("contentUUID", obj.coverId)//内容UUID
                paramBundle.putString("vid", obj.vid)

                paramBundle.putString("subName", obj.subName)
                paramBundle.putString("contentType", obj.contentType)//栏目
                paramBundle.putString("vipProductId", obj.vipProductId)
                paramBundle.putString("verticalImage", obj.newPicVt)//竖图
                paramBundle.putString("contentLevel", obj.typeName)//视频类型
                paramBundle.putString("title", obj.title)//标题
                paramBundle.putString("giftInfo", obj.giftInfo)

                paramBundle.putString("packEndTime", obj.packEndTime)
                // cInjectId "1" marks the Tencent item as TX_CP; any other value, null included,
                // gives PURE_TX.
                paramBundle.putString(
                    "source",
                    if ("1" == obj.cInjectId) "TX_CP" else "PURE_TX"
                )//来源

                //CP内容优先按会员等级判断，否则按付费状态判断
                if ("1" == obj.cInjectId) {
                    // For CP content a non-empty vipFlag other than "0" wins and sets vipSource 0.
                    // Otherwise a payStatus other than "8" is used with vipSource 1. For example,
                    // vipFlag "0" and payStatus "4" give vipflag 4 and vipSource 1, which leads to
                    // TicketSumActivity. If both checks fail, vipflag stays -1.
                    if (!TextUtils.isEmpty(obj.vipFlag) && "0" != obj.vipFlag) {
                        vipflag = obj.vipFlag.toInt()
                        paramBundle.putString("vipFlag", obj.vipFlag)
                        vipSource = 0
                    } else {
                        if (!TextUtils.isEmpty(obj.payStatus) && "8" != obj.payStatus) {
                            paramBundle.putString("payStatus", obj.payStatus)
                            vipflag = obj.payStatus.toInt()
                            vipSource = 1
                        }
                    }
                } else {
                    // Non-CP Tencent content always uses payStatus and vipSource 1. A null
                    // payStatus gives -1, though the key is still written with a null value.
                    vipflag = obj.payStatus?.toInt() ?: -1
                    paramBundle.putString("payStatus", obj.payStatus)
                    vipSource = 1
                    val lable = obj.subPayStatus
                    //如果存在片单就弹片单限制
                    if (("12" == lable && fromWhere != "JUMP_MEMBER_CENTER_AD_TYPE_NEWTV") && fromWhere != "JUMP_MEMBER_CENTER_AD_TYPE_TX") {
                        paramBundle.putString("payStatus", obj.subPayStatus)
                        paramBundle.putString("subProgramId", obj.subProgramId)
                        vipflag = obj.subPayStatus?.toInt() ?: -1
                        if (isExpired(obj.packEndTime)) {
                            ToastUtil.showToastText(Libs.get().context, "当前不允许购买")
                            return
                        }
                    }
                }

            } else if (obj is MaiduiduiContent) {
                paramBundle.putString("contentId", obj.seriessubId)//内容ID
                paramBundle.putString("contentUUID", obj.uuid)//内容UUID
                paramBundle.putString("contentType", obj.contentType)//栏目
                paramBundle.putString("vipProductId", "")
                // This bean always carries the fixed product key and an empty vipProductId, and it
                // sets no vipSource, so that value stays -1. A non-null relateProductKey still
                // replaces PRODUCT_KEY further down.
                paramBundle.putString("PRODUCT_KEY", "TVB_HEAP_VIP")
                paramBundle.putString("verticalImage", obj.newPicVt)//图片url
                paramBundle.putString("contentLevel", obj.typeName)//视频类型
                paramBundle.putString("title", obj.title)//标题
                paramBundle.putString("source", "MAIDUIDUI")//来源
                vipflag = obj.payStatus?.toInt() ?: -1
                paramBundle.putString("payStatus", obj.payStatus)//付费状态
            } else if (obj is Content) {
                paramBundle.putString("contentId", obj.getContentID())//内容ID
                paramBundle.putString("contentType", obj.getContentType())//栏目
                paramBundle.putString("title", obj.getTitle())//标题
                paramBundle.putString("MAMID", obj.mamid)
                paramBundle.putString("source", "NEWTV")
                paramBundle.putString("verticalImage", obj.vImage)
                paramBundle.putString("contentLevel", obj.videoType)//视频类型

                // getOrNull means a position outside the data list, or a null list, falls back to
                // the item's own UUID and flags instead of throwing. Only items of type "CG" use
                // the sub item at that position.
                val subContent = obj.data?.getOrNull(position)
                if ("CG" == obj.contentType && subContent != null) {
                    paramBundle.putString("contentUUID", subContent.seriesSubUUID)//子节目的UUID
                    paramBundle.putString("vipProductId", subContent.vipProductId)
                    paramBundle.putString("vipFlag", subContent.vipFlag)
                    vipflag = subContent.vipFlag?.toInt() ?: -1
                } else {
                    paramBundle.putString("contentUUID", obj.contentUUID)//内容UUID
                    paramBundle.putString("vipProductId", obj.vipProductId)
                    paramBundle.putString("vipFlag", obj.vipFlag)
                    vipflag = obj.vipFlag?.toInt() ?: -1
                }
                vipSource = 0
            } else if (obj is RaceContent) {
                paramBundle.putString("contentId", obj.contentId)//内容ID
                paramBundle.putString("contentUUID", obj.contentUUID)//内容UUID
                paramBundle.putString("contentType", obj.contentType)//栏目
                paramBundle.putString("vipProductId", obj.vipProductId)
                paramBundle.putString("title", obj.title)//标题
                paramBundle.putString("source", "NEWTV")
                paramBundle.putString("vipFlag", obj.vipFlag)
                paramBundle.putString("verticalImage", obj.vImage)
                paramBundle.putString("contentLevel", obj.videoType)//视频类型
                vipflag = obj.vipFlag?.toInt() ?: -1
                vipSource = 0
            } else if (obj is MatchBean.TxMatchContent) {
                paramBundle.putString("contentId", obj.contentId)//内容ID
                paramBundle.putString("contentUUID", obj.contentId)
                paramBundle.putString("contentType", obj.contentType)//栏目
                paramBundle.putString("vipProductId", obj.vipProductId)
                paramBundle.putString("title", obj.title)//标题
                paramBundle.putString("source", "NEWTV")
                paramBundle.putString("vipFlag", obj.vipFlag)
                paramBundle.putString("verticalImage", obj.vImage)
                vipflag = obj.vipFlag?.toInt() ?: -1
                vipSource = 0
            } else if (obj is LiveInfo) {

                // For live items, contentId takes contentUUID and contentUUID takes
                // getCheckUUID(), so the two keys hold different values.
                paramBundle.putString("contentId", obj.contentUUID)//内容ID
                paramBundle.putString("contentUUID", obj.getCheckUUID())//内容UUID
                paramBundle.putString("contentType", obj.getContentType())//栏目
                paramBundle.putString("vipProductId", obj.defPrdId)
                paramBundle.putString("title", obj.title)//标题
                paramBundle.putString("viewId", obj.viewId)
                paramBundle.putString("source", "NEWTV")
                // Calling toString on a null defVipFlag writes the text "null" into the bundle,
                // while the next line turns the same null into vipflag -1.
                paramBundle.putString("vipFlag", obj.defVipFlag.toString())

                vipflag = obj.defVipFlag ?: -1
                vipSource = 0
            } else if (obj is VideoDataStruct) {
                // The nested sources are checked in a fixed order: Tencent, then plain content,
                // then race sub content, then short data. Only the first non-null one sets the IDs
                // and title. The type, product, source and flag keys after the chain are always
                // taken from the outer object.
                vipSource = 0
                if (obj.tencentContent != null) {
                    paramBundle.putString("contentId", obj.tencentContent.seriessubId)//内容ID
                    paramBundle.putString("contentUUID", obj.tencentContent.coverId)//内容UUID
                    paramBundle.putString("title", obj.tencentContent.title)//标题
                } else if (obj.content != null) {
                    paramBundle.putString("contentId", obj.content.contentID)//内容ID
                    paramBundle.putString("title", obj.content.title)//标题
                    paramBundle.putString("contentUUID", obj.content.contentUUID)
                } else if (obj.raceSubContent != null) {
                    paramBundle.putString("contentId", obj.raceSubContent.seriesSubId)//内容ID
                    paramBundle.putString("contentUUID", obj.raceSubContent.seriesContentUUID)
                    paramBundle.putString("title", "")
                    TvLogHelper.info(
                        LOG_TAG,
                        "contentId = " + paramBundle.getString("contentId") + " contentUUID = " + paramBundle.getString(
                            "contentUUID"
                        ) + " title = " + paramBundle.getString("title")
                    )
                } else if (obj.shortData != null) {
                    // Short data may be either a ShortData or a Program; in both cases the same ID
                    // fills contentId and contentUUID, and any other type leaves both keys unset.
                    val data = obj.shortData
                    if (data is ShortData) {
                        paramBundle.putString("contentId", data.programSetId)
                        paramBundle.putString("contentUUID", data.programSetId)
                    } else if (data is Program) {
                        paramBundle.putString("contentId", data.contentId)
                        paramBundle.putString("contentUUID", data.contentId)
                    }
                }

                paramBundle.putString("contentType", obj.contentType)//栏目
                paramBundle.putString("vipProductId", obj.defPrdId)
                paramBundle.putString("source", "NEWTV")
                paramBundle.putString("vipFlag", obj.defVipFlag.toString())
                vipflag = obj.defVipFlag
            }
            // These keys are written for every bean type, including a null obj. category is "LIVE"
            // or "VOD" depending on isLive.
            paramBundle.putInt("vipSource", vipSource)
            paramBundle.putBoolean("trySeeEnd", trySee)
            paramBundle.putString("category", if (isLive) "LIVE" else "VOD")

            if (relateProductKey != null) {
                paramBundle.putString("PRODUCT_KEY", relateProductKey)
            }
            if (fromWhere != null) {
                paramBundle.putString("JUMP_MEMBER_CENTER_AD_TYPE_KEY", fromWhere)
            }

            // Maps the flag to a page: 7 goes to PointOrder, 12 to DYL, 4 to one of the cases
            // below, and any other value, -1 included, to MemberCenter. This runs after the
            // null-obj assignment above and replaces it.
            when (vipflag) {
                7 -> target = "com.renrofen.user.v2.PointOrderActivity"
                4 -> {
                    //优先看外链类型，再按来源区分
                    if (vipSource == 0) {
                        // With vipSource 0, the TX member-center ad type sends flag 4 to
                        // MemberCenter, and any other fromWhere sends it to PointOrder.
                        target = if ("JUMP_MEMBER_CENTER_AD_TYPE_TX" == fromWhere) {
                            "com.renrofen.user.v2.MemberCenterActivity"
                        } else {
                            "com.renrofen.user.v2.PointOrderActivity"
                        }
                    } else if (vipSource == 1) {
                        // With vipSource 1 (Tencent payStatus-based items), flag 4 goes to
                        // TicketSumActivity. openTarget has no branch for that name, so it passes
                        // through launchWithLogin.
                        target = "com.renrofen.user.v2.TicketSumActivity"
                    }
                }
                12 -> target = "com.renrofen.user.v2.DYLActivity"
                else -> target = "com.renrofen.user.v2.MemberCenterActivity"
            }


            // Checked after the flag mapping, so a placeholder always ends at NOTARGET whatever
            // its flags are, and so it never reaches the half-screen cashier.
            if (obj is MineHeadPlaceholder) {
                target = "NOTARGET"
            }
            //满足半屏收银台条件时直接启动半屏收银台
            if ("com.renrofen.user.v2.MemberCenterActivity" == target
                && LoginUtil.checkShowHalfScreenCashier(trackView, isLive, showCashier)
            ) {
                // The half-screen cashier replaces MemberCenterActivity only when LoginUtil
                // approves the given view, live state and showCashier hint. It gets the same
                // bundle that openTarget would have received.
                LoginUtil.showHalfScreenCashier(trackView, paramBundle)
            } else {
                openTarget(target, paramBundle)
            }

        }

        /**
         * 普通打开方式，其余参数使用默认值
         */
        fun <T> openContent(context: Context, content: T, trySeeEnd: Boolean) {
            // Same as openContentWithAdType with no fromWhere, so neither an ad-type key nor the
            // check that skips the sub pay status limit applies.
            openContentWithAdType(context, content, trySeeEnd, null)
        }

        /**
         * 等于openContent,添加了广告类型信息
         */
        fun <T> openContentWithAdType(context: Context, obj: T, trySee: Boolean, fromWhere: String?) {
            // Opens with no track view, which the half-screen cashier check receives, no cashier
            // hint, VOD category, no product key and position 0.
            openPage(context, null, null, obj, trySee, fromWhere, false)
        }

        /**
         * Like openContentWithAdType, but position selects the sub item of a "CG" content item.
         */
        fun <T> openContentAt(context: Context, obj: T, trySee: Boolean, fromWhere: String?, position: Int) {
            openPage(
                context,
                null,
                null,
                obj,
                trySee,
                fromWhere,
                false,
                null,
                position
            )
        }

        /**
         * Same as openContentAt, but the caller's bundle is copied into the extras first.
         */
        fun <T> openContentAtWithBundle(
            context: Context,
            obj: T,
            trySee: Boolean,
            fromWhere: String?,
            position: Int,
            bundle: Bundle?
        ) {
            openPageWithBundle(
                context,
                null,
                null,
                obj,
                trySee,
                fromWhere,
                false, null, position, bundle
            )
        }

        /**
         * 直播/点播跳转方式，需要调用方指定内容是点播还是直播
         */
        fun <T> openContentWithBundle(
            context: Context,
            obj: T,
            trySee: Boolean,
            fromWhere: String?,
            isLive: Boolean,
            bundle: Bundle? = null
        ) {
            // The caller sets isLive, which decides the "LIVE" or "VOD" category. Position is
            // fixed at 0.
            openPageWithBundle(
                context,
                null,
                null,
                obj,
                trySee,
                fromWhere,
                isLive,
                null,
                0,
                bundle
            )
        }

        /**
         * A non-null productKey is written as PRODUCT_KEY after the bean fields, so it replaces
         * the fixed key set for the MaiduiduiContent type.
         */
        fun <T> openContentWithProduct(
            context: Context,
            content: T,
            trySeeEnd: Boolean,
            fromWhere: String?,
            isLive: Boolean,
            productKey: String? = null, position: Int = 0
        ) {
            openPage(
                context,
                null,
                null,
                content,
                trySeeEnd,
                fromWhere,
                isLive,
                productKey,
                position
            )
        }


    }
}
