package com.garrora.ai21.sensor

import android.content.Context
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import org.json.JSONObject

/**
 * The AI21 player's events: button clicks (name, position, page) and player clicks (click type,
 * item name, item), each with the programme that plays, sent to the page's sensor target.
 */
object SensorTracker {

    /**
     * A button of the player clicked: its name, where it stands and the page.
     */
    fun trackEvent(
        context: Context?,
        playerDataViewModel: PlayerDataViewModel,
        buttonName: String,
        position: String,
        pageName: String
    ) {
        val jsonObject = programmeJson(playerDataViewModel)
        jsonObject.put("buttonName", buttonName)
        jsonObject.put("position", position)
        jsonObject.put("pageName", pageName)
        SensorHelper.target(context)?.trackEvent("buttonClick", jsonObject)
    }

    /**
     * A click in the player: its type (an [AI21PlayerClickType] value), the name of the item
     * clicked and the item, or "" and null.
     */
    fun trackEvent(
        context: Context?,
        playerDataViewModel: PlayerDataViewModel,
        clickType: String,
        name: String,
        item: Any?
    ) {
        val jsonObject = programmeJson(playerDataViewModel)
        jsonObject.put("ClickType", clickType)
        jsonObject.put("substancename", name)
        jsonObject.put("item", item?.toString() ?: "")
        SensorHelper.target(context)?.trackEvent("playerClick", jsonObject)
    }

    /**
     * A programme of the player's lists shown.
     */
    fun trackItemShow(context: Context?, programme: PlayerProgramme, playerDataViewModel: PlayerDataViewModel) {
        val jsonObject = programmeJson(playerDataViewModel)
        jsonObject.put("substanceid", programme.contentId)
        jsonObject.put("substancename", programme.title)
        SensorHelper.target(context)?.trackEvent("contentView", jsonObject)
    }

    /**
     * The refresh entry of the My-CCTV programme list clicked.
     */
    fun trackRefresh(context: Context?) {
        val jsonObject = JSONObject()
        jsonObject.put("buttonName", "refresh")
        jsonObject.put("pageName", "AI2.1\u64ad\u653e\u5668")
        SensorHelper.target(context)?.trackEvent("buttonClick", jsonObject)
    }

    /**
     * A QR-code view of the player shown.
     */
    fun record(context: Context?) {
        val jsonObject = JSONObject()
        jsonObject.put("pageName", "AI2.1\u64ad\u653e\u5668")
        SensorHelper.target(context)?.trackEvent("codeView", jsonObject)
    }

    private fun programmeJson(playerDataViewModel: PlayerDataViewModel): JSONObject {
        val programme = playerDataViewModel.playingProgramme.value
        return JSONObject().apply {
            put("channelId", programme?.channelId ?: playerDataViewModel.currentChannelId)
            put("contentId", programme?.contentId ?: "")
            put("contentTitle", programme?.title ?: "")
        }
    }
}
