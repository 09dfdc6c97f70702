/*
 * Renders each prize record as a card in a Leanback row and opens a detail popup when the card is
 * clicked. onCreateViewHolder inflates the card, and onBindViewHolder passes PrizeData to
 * PrizeViewHolder.bind. bind turns cash status and expiry into a PrizeUiState, then applies its
 * text, background, expired mark and click handler. A click opens a Dialog whose status text and
 * QR code come from computePopupStatus and buildQrUrl, and then sends a sensor click event.
 * Dismissing the popup notifies the optional PrizeView through onPrizeEmpty, and
 * onUnbindViewHolder calls recycle to drop listeners and the pending icon load.
 */
package com.renrofen.user.v2.presenter

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.cardview.widget.CardView
import androidx.leanback.widget.Presenter

import com.bumptech.glide.Glide
import com.renrofen.bean.PrizeData
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Libs
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.SpecialClickSensorEvent
import com.renrofen.plugin.usercenter.view.AwardQRLayout
import com.renrofen.user.R
import com.renrofen.view.TypeFaceTextView
import com.renrofen.view.onItemGetFocus

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Presents prize rows and reports prize events to an optional [PrizeView] callback.
 */
class AwardPresenter(
    private val callback: PrizeView? = null
) : Presenter() {

    inner class PrizeViewHolder(view: View) : ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.iv_prize_icon)
        private val invalidIconView: ImageView = view.findViewById(R.id.iv_prize_icon_invalidate)
        private val nameView: TextView = view.findViewById(R.id.tv_prize_name)
        private val expireView: TextView = view.findViewById(R.id.tv_expiration_date)
        private val winningTimeView: TextView = view.findViewById(R.id.tv_winning_time)
        private val buttonView: TextView = view.findViewById(R.id.btn_button)
        /**
         * The cast throws if the inflated root is not a CardView, so layout_award_item must keep a
         * CardView as its root.
         */
        private val cardView: CardView = view as CardView
        private val containerView: RelativeLayout = view.findViewById(R.id.rl_container)

        init {
            // This is registered once per holder rather than in bind, so it stays in place across
            // rebinds. It forwards focus to the shared onItemGetFocus handler and copies focus
            // into the name view's selected state.
            cardView.setOnFocusChangeListener { v, hasFocus ->
                onItemGetFocus(v, hasFocus)
                nameView.isSelected = hasFocus

            }
        }

        /**
         * Type 1 shows the QR code only while cashStatus is 0. Type 2 always shows it, with the
         * redeem code or an empty code when that is null. Types 3 and 4 never show it. A null or
         * any other type gives empty text and no QR code.
         */
        private fun computePopupStatus(
            prizeTypeId: Int?,
            cashStatus: Int,
            redeemCode: String?
        ): Pair<String, Boolean> {
            TvLogHelper.debug(
                TAG,
                "computePopupStatusAndQr: prizeTypeId = $prizeTypeId, cashStatus = $cashStatus, redeemCode = $redeemCode"
            )
            return when {
                prizeTypeId == 1 -> {
                    if (cashStatus != 0) {
                        "您已完成领取" to false
                    } else {
                        "请尽快根据下方提示领取" to true
                    }
                }

                prizeTypeId == 2 -> {
                    "兑换码: ${redeemCode ?: ""}" to true
                }

                prizeTypeId == 3 || prizeTypeId == 4 -> {
                    "已为您发放到当前账号" to false
                }

                else -> "" to false
            }
        }

        // Derives the UI state for one prize row.
        private fun deriveUiState(data: PrizeData): PrizeUiState {
            // Expiry is checked against the clock at bind time, so a row is re-evaluated only when
            // it is bound again. A null expireTimestamp never counts as expired.
            val now = System.currentTimeMillis()
            val expireMillis = data.prize?.expireTimestamp
            val isExpired = expireMillis != null && expireMillis < now
            val title = data.prize?.name ?: ""

            // Branch order matters. An expired, unclaimed prize uses the prize's own expiry
            // string. An unexpired prize with a timestamp uses the formatted date. An unclaimed
            // prize with no timestamp gets the plain reminder. Statuses 1 and 2 point to details,
            // and any other status leaves the text empty.
            val expireText = when {
                isExpired && data.cashStatus == 0 -> {
                    "${data.prize?.expireTimeMuStr}已到期"
                }

                !isExpired && expireMillis != null && data.cashStatus == 0 -> {
                    "${formatExpireText(expireMillis)}请尽快领取"
                }

                data.cashStatus == 0 -> "请尽快领取"
                data.cashStatus == 1
                        || data.cashStatus == 2 -> "点击可查看详情"

                else -> ""
            }
            // Only statuses 1 and 2 map to DETAILS. Status 0 and any unknown status fall back to
            // the claim label and CLAIM.
            val (baseButtonText, action) = when (data.cashStatus) {
                0 -> "立即领取" to PrizeAction.CLAIM
                1, 2 -> "查看详情" to PrizeAction.DETAILS
                else -> "立即领取" to PrizeAction.CLAIM
            }

            // Example: an unclaimed prize (cashStatus 0) past its expiry gets no button text, an
            // invisible button, the invalid mark and the EXPIRED background. An expired prize with
            // cashStatus 1 keeps its details button on the DETAILS background. Both get action
            // NONE.
            return if (isExpired) {
                PrizeUiState(
                    title = title,
                    expireText = expireText,
                    buttonVisible = data.cashStatus != 0,
                    buttonText = if (data.cashStatus == 0) "" else baseButtonText,
                    expiredMarkVisible = data.cashStatus == 0,
                    backgroundType = if (data.cashStatus == 0) ItemBackgroundType.EXPIRED else ItemBackgroundType.DETAILS,
                    action = PrizeAction.NONE
                )
            } else {
                PrizeUiState(
                    title = title,
                    expireText = expireText,
                    buttonVisible = true,
                    buttonText = baseButtonText,
                    expiredMarkVisible = false,
                    backgroundType = if (action == PrizeAction.CLAIM) ItemBackgroundType.CLAIMABLE else ItemBackgroundType.DETAILS,
                    action = action
                )
            }
        }

        // Formats the expiry date; a future date gets the "到期 " suffix (with trailing space).
        private fun formatExpireText(expireMillis: Long): String {
            // The timestamp goes through formatDate as a string, so 0 or a negative value yields
            // an empty date part.
            val datePart = formatDate(expireMillis.toString())
            // The clock is read again here. A timestamp that passes between deriveUiState and this
            // check loses the suffix, although deriveUiState passes only timestamps that were not
            // yet expired.
            return if (expireMillis > System.currentTimeMillis()) {
                "${datePart}到期 "
            } else {
                datePart
            }
        }

        private fun bindQrCode(data: PrizeData, qrLayout: AwardQRLayout) {
            val qrCodeUrl = buildQrUrl(data)
            TvLogHelper.debug(TAG, "qrCodeUrl: $qrCodeUrl")
            // buildQrUrl returns "" when there is no cash code or the type is neither 1 nor 2, and
            // that hides the QR layout instead of loading an empty code.
            if (qrCodeUrl.isNullOrEmpty()) {
                qrLayout.visibility = View.GONE
            } else {
                qrLayout.loadQrCode(qrCodeUrl, "")
            }
        }

        private fun onClaim(data: PrizeData) {
            // Nothing happens when the presenter was built without a PrizeView.
            callback?.onPrizeReceived(data)
        }

        private fun onDetailsClick(data: PrizeData) {
            callback?.onPrizeFailed(data)
        }

        private fun applyBackground(type: ItemBackgroundType) {
            // The when is exhaustive, so a new ItemBackgroundType value needs a drawable mapping
            // here before this compiles.
            containerView.setBackgroundResource(
                when (type) {
                    ItemBackgroundType.CLAIMABLE -> R.drawable.bg_award_item_claimable
                    ItemBackgroundType.DETAILS -> R.drawable.bg_award_item_details
                    ItemBackgroundType.EXPIRED -> R.drawable.bg_award_item_expired
                }
            )
        }

        private fun showPopup(data: PrizeData) {
            val context = view.context

            // A new untitled Dialog with a transparent window is built on every click. Each id
            // below must exist in layout_award_pop, or the null result throws when it is assigned
            // to these non-null declarations.
            val dialog = Dialog(context)
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.layout_award_pop)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val ivPrizeIcon: ImageView = dialog.findViewById(R.id.iv_prize_icon)
            val tvPrizeTitle: TypeFaceTextView = dialog.findViewById(R.id.tv_prize_title)
            val tvPrizeStatus: TextView = dialog.findViewById(R.id.tv_prize_status)
            val tvPrizeDescription: TextView = dialog.findViewById(R.id.tv_prize_description)
            val layoutQRCode: AwardQRLayout = dialog.findViewById(R.id.iv_qr_code)
            val btnAction: TextView = dialog.findViewById(R.id.btn_button)

            // With a null prize the popup still shows, with the layout's default title, texts and
            // QR view untouched.
            data.prize?.let { prize ->
                tvPrizeTitle.text = prize.name
                tvPrizeDescription.text = prize.detail
                Glide.with(context).load(prize.logo).into(ivPrizeIcon)

                // Compute status text and determine if QR code should be shown
                val (statusText, shouldShowQR) =
                    computePopupStatus(prize.prizeTypeVO.typeId, data.cashStatus, data.redeemCode)

                tvPrizeStatus.text = statusText

                // Handle QR code using popup's layoutQRCode
                if (shouldShowQR) {
                    bindQrCode(data, layoutQRCode)
                } else {
                    layoutQRCode.visibility = View.GONE
                }
            }

            // Set button listener
            btnAction.setOnClickListener {
                // The button only closes the dialog. The follow-up runs in the dismiss listener,
                // which also fires when the dialog is dismissed by other means.
                dialog.dismiss()
            }

            dialog.setOnDismissListener {
                // Each time this dialog is dismissed, the callback gets onPrizeEmpty.
                callback?.onPrizeEmpty()
            }

            dialog.show()
        }

        private fun trackClick(data: PrizeData) {
            val bundle = JSONObject().apply {
                put("original_substanceid", "")
                put("original_substancename", "我的奖品")
                put("recommendTitle", "")
                put("substanceSource", "")
                put("ClickType", "")
                // buttonName reflects the card button at click time and is empty when the button
                // is not visible. Clicks act only while the button is visible, so this normally
                // carries the label.
                put(
                    "buttonName",
                    if (buttonView.visibility == View.VISIBLE) buttonView.text.toString() else ""
                )
            }

            val context = view.context
            if (context != null) {
                try {
                    // The tracker is created by reflection. The same instance is filled in through
                    // its AbstractSensorPageClick fields and then fired as an EventTracker. Any
                    // Exception, including one from instantiation, is logged and not rethrown, and
                    // the popup is already shown by then.
                    val target: EventTracker = SpecialClickSensorEvent::class.java.newInstance()
                    val event: AbstractSensorPageClick = target as SpecialClickSensorEvent
                    event.substanceId = data.prize?.id
                    event.substanceName = data.prize?.name
                    event.contentType = ""
                    event.actionType = ""
                    event.recommendTitle = data.prize?.name
                    event.topicPosition = ""
                    event.firstLevelProgramType = ""
                    event.secondLevelProgramType = ""
                    TvLogHelper.debug(SpecialClickSensorEvent::class.java.simpleName, "track: $target")
                    target.trackEvent(context, bundle)
                } catch (e: Exception) {
                    TvLogHelper.error("TClass.java", "track: ", e)
                }
            }
        }

        // Builds the QR code URL for the prize; returns "" when no QR code applies.
        fun buildQrUrl(curPrize: PrizeData): String? {
            Libs.get().isDebug()
            val baseUrl = BootGuide.getBaseUrl("MY_PRIZE_QRCODE_DOMAIN")
            val cashCode = curPrize.cashCode
            // Without a cash code no URL is built for any type, including the cashPrefix case
            // below.
            if (cashCode == null) {
                return ""
            }

            var curQRCode: String? = ""
            val prizeTypeId = curPrize.prize?.prizeTypeVO?.typeId
            when (prizeTypeId) {
                // Example: recordId 42 and cashCode "a b" give baseUrl +
                // "/activity/submitUserInfo?recordId=42&cashCode=a+b". recordId is appended
                // without encoding.
                1 -> {
                    curQRCode =
                        baseUrl + "/activity/submitUserInfo?recordId=" + curPrize.recordId + "&cashCode=" + encodeUrl(
                            cashCode
                        )
                }

                2 -> {
                    // A non-empty cashPrefix returns early with the prefix followed by the raw,
                    // unencoded redeem code, and no baseUrl link is built.
                    val cashPrefix = curPrize.cashPrefix?.takeIf { it.isNotEmpty() }
                    if (cashPrefix != null) {
                        return cashPrefix + (curPrize.redeemCode ?: "")
                    }

                    // A type 2 prize with no redeem code gets no QR code.
                    val redeemCode = curPrize.redeemCode ?: return ""

                    // A code that contains '&' is split into redeemCode and pw, so "AB&CD" yields
                    // redeemCode=AB&pw=CD. Text after a second '&' is dropped: "A&B&C" sends only
                    // A and B.
                    val combinedRedeemCode = redeemCode.split('&')
                    var redeemCodeParam = redeemCode
                    var referencePlanParam: String? = null

                    if (combinedRedeemCode.size > 1) {
                        redeemCodeParam = encodeUrl(combinedRedeemCode[0])
                        referencePlanParam = encodeUrl(combinedRedeemCode[1])
                        curQRCode =
                            baseUrl + "/activity/showPrizeInfo?recordId=" + curPrize.recordId + "&redeemCode=" + redeemCodeParam + "&pw=" + referencePlanParam + "&cashCode=" + encodeUrl(
                                cashCode
                            )
                    } else {
                        redeemCodeParam = encodeUrl(redeemCode)
                        curQRCode =
                            baseUrl + "/activity/showPrizeInfo?recordId=" + curPrize.recordId + "&redeemCode=" + redeemCodeParam + "&cashCode=" + encodeUrl(
                                cashCode
                            )
                    }
                }
            }
            // Prize types other than 1 and 2 fall through with the initial "".
            return curQRCode
        }

        private fun encodeUrl(target: String): String =
            URLEncoder.encode(target, "UTF-8")

        /**
         * This runs from onUnbindViewHolder. Detaching the listeners releases the PrizeData held
         * by the click lambda. Clearing Glide cancels any pending icon load, so a reused card
         * cannot show the previous prize's logo. Exceptions here are ignored.
         */
        fun recycle() {
            try {
                buttonView.setOnClickListener(null)
                cardView.setOnClickListener(null)
                Glide.with(view).clear(iconView)
            } catch (ignored: Exception) {
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(prizeData: PrizeData) {
            val uiState = deriveUiState(prizeData)

            nameView.text = uiState.title
            expireView.text = uiState.expireText
            winningTimeView.text = "中奖时间: ${prizeData.activeDateStr}"
            // A null logo leaves the icon view as it is. recycle clears the icon on unbind.
            prizeData.prize?.logo?.let { Glide.with(view).load(it).into(iconView) }

            applyBackground(uiState.backgroundType)
            invalidIconView.visibility =
                if (uiState.expiredMarkVisible) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE keeps the button's space, so the card layout does not
            // shift.
            buttonView.visibility = if (!uiState.buttonVisible) View.INVISIBLE else View.VISIBLE
            buttonView.text = uiState.buttonText
            // The button has no click handler of its own, and clicks go through the card. Old
            // listeners are cleared first because holders are reused for other items.
            buttonView.setOnClickListener(null)
            // Clicking the card opens the prize popup and tracks the click.
            cardView.setOnClickListener(null)
            cardView.setOnClickListener {
                // uiState is captured at bind time. An expired, unclaimed card has its button
                // hidden, so it ignores clicks. showPopup runs before trackClick.
                if (uiState.buttonVisible) {
                    showPopup(prizeData)
                    trackClick(prizeData)
                }
            }
        }
    }

    /**
     * UI state for one prize row, applied by [PrizeViewHolder.bind].
     */
    @Keep
    private data class PrizeUiState(
        val title: String,
        val expireText: String,
        val buttonVisible: Boolean,
        val buttonText: String,
        val expiredMarkVisible: Boolean,
        val backgroundType: ItemBackgroundType,
        val action: PrizeAction
    )

    private enum class PrizeAction {
        CLAIM, DETAILS, NONE
    }

    /** Formats a timestamp (ms string) as "yyyy-MM-dd"; returns "" if the input is null, not a positive number, or formatting fails. */
    fun formatDate(afterTime: String?): String {
        if (afterTime == null) return ""
        val updateTimeDate = afterTime.toLongOrNull()?.takeIf { it > 0 } ?: return ""
        return try {
            // The date is formatted in the device's default time zone, so the same timestamp can
            // show a different day on devices in different zones.
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(updateTimeDate))
        } catch (e: Exception) {
            ""
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Other item types and other holder types are skipped silently, and the card keeps its
        // previous content.
        if (item is PrizeData && viewHolder is PrizeViewHolder) {
            viewHolder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the row attaches the view itself. The root must be the
        // CardView that PrizeViewHolder casts to.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_award_item, parent, false)
        return PrizeViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is PrizeViewHolder) {
            viewHolder.recycle()
        }
    }

    companion object {
        private const val TAG = "AwardPresenter"
    }
}
