/*
 * Defines the rows of a play-settings screen as data classes extending
 * PlaySettingActivity.SettingItem, each tied to one key in StorageManager.getConfig(), and
 * getTypeValue returns that same key. A row is selected when the stored value under its key equals
 * its own value, so rows sharing a key act as one exclusive choice. Some rows persist through
 * saveToLocal, writing their fixed value. The toggle rows (recommend, notify, vip, ad, screen)
 * leave saveToLocal empty and store the state passed to savePrivateSetValue. getItemLayout and
 * getContainerId tell the caller which layout to inflate and which container holds the row.
 */
package com.renrofen.plugin.usercenter.v2

import android.view.View
import androidx.annotation.Keep
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import java.lang.ref.WeakReference
import tv.newtv.plugin.mainpage.R

/**
 * Holds no state of its own; it only groups the nested setting item classes.
 */
class PlaySettingDataClass {

    /**
     * One play-type option. Every VideoPlaySet shares the play_type key, so saving one replaces
     * whichever option was stored before.
     */
    @Keep
    data class VideoPlaySet(
        override val name: String,
        val value: String,
        override var show: Int?,
        override var focus: Int?
    ) : PlaySettingActivity.SettingItem(name, null) {

        /**
         * The storage key this item reads and writes, also used to tell item kinds apart.
         */
        override fun getTypeValue(): String {
            return "play_type"
        }

        override fun getItemLayout(): Int {
            return R.layout.player_setting_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_play_set
        }

        /**
         * Compares the stored string with this item's value. If nothing is stored, the
         * empty-string default is compared instead.
         */
        override fun isSelected(): Boolean {
            return StorageManager.getConfig().getString("play_type", "") == value
        }

        /**
         * Overwrites play_type with this item's value, so after saving, this item reports selected
         * and every other play-type item does not.
         */
        override fun saveToLocal() {
            TvLogHelper.debug("PlaySettingDataClass", "value = $value")
            StorageManager.getConfig().put("play_type", value)
        }

        /**
         * Left empty because this is not a private setting, so the state argument is ignored.
         */
        override fun savePrivateSetValue(state: Int) {
        }

        override fun isNeededLogin(): Boolean {
            return false
        }

        override fun isPrivateSetting(): Boolean {
            return false
        }

        /**
         * Both focus checks read the same field. A null focus, or any value other than 1, gives
         * false.
         */
        override fun isDefaultFocus(): Boolean {
            return focus == 1
        }

        override fun isFocus(): Boolean {
            return focus == 1
        }

        /**
         * A null show, or any value other than 1, hides the row.
         */
        override fun isShow(): Boolean {
            return show == 1
        }
    }

    /**
     * A scale option stored as an Int under the proportion key.
     */
    @Keep
    data class VideoScale(
        override val name: String,
        val value: Int,
        override var show: Int?,
        override var focus: Int?
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getTypeValue(): String {
            return "proportion"
        }

        override fun getItemLayout(): Int {
            return R.layout.player_setting_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_scale
        }

        override fun isSelected(): Boolean {
            // getInt falls back to 0. So with nothing saved, a VideoScale whose value is 0 reads
            // as selected, and one with value 2 does not until 2 is stored.
            return StorageManager.getConfig().getInt("proportion", 0) == value
        }

        override fun saveToLocal() {
            // Replaces the stored proportion, which moves the selection to this item.
            StorageManager.getConfig().put("proportion", value)
        }

        override fun savePrivateSetValue(state: Int) {
        }

        override fun isNeededLogin(): Boolean {
            return false
        }

        override fun isPrivateSetting(): Boolean {
            return false
        }

        override fun isDefaultFocus(): Boolean {
            return focus == 1
        }

        override fun isFocus(): Boolean {
            return focus == 1
        }

        override fun isShow(): Boolean {
            return show == 1
        }
    }

    /**
     * A skip option stored as an Int under the skip key. It behaves like VideoScale in every other
     * respect.
     */
    @Keep
    data class VideoJump(
        override val name: String,
        val value: Int,
        override var show: Int?,
        override var focus: Int?
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getTypeValue(): String {
            return "skip"
        }

        override fun getItemLayout(): Int {
            return R.layout.player_setting_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_jump
        }

        override fun isSelected(): Boolean {
            // With no stored skip the default 0 is compared, so a value-0 item starts out
            // selected.
            return StorageManager.getConfig().getInt("skip", 0) == value
        }

        override fun saveToLocal() {
            StorageManager.getConfig().put("skip", value)
        }

        override fun savePrivateSetValue(state: Int) {
        }

        override fun isNeededLogin(): Boolean {
            return false
        }

        override fun isPrivateSetting(): Boolean {
            return false
        }

        override fun isDefaultFocus(): Boolean {
            return focus == 1
        }

        override fun isFocus(): Boolean {
            return focus == 1
        }

        override fun isShow(): Boolean {
            return show == 1
        }
    }

    /**
     * An encoding option stored as a string under video_format.
     */
    @Keep
    data class VideoCoding(
        override val name: String,
        val value: String,
        override var show: Int?,
        override var focus: Int?
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getTypeValue(): String {
            return "video_format"
        }

        override fun getItemLayout(): Int {
            // Uses the plain-text row layout, unlike the other ordinary options, which use
            // player_setting_item_layout.
            return R.layout.player_setting_normal_text_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_coding
        }

        override fun isSelected(): Boolean {
            // The fallback is "h265", so before anything is saved, the item whose value is "h265"
            // is the selected one.
            return StorageManager.getConfig().getString("video_format", "h265") == value
        }

        override fun saveToLocal() {
            TvLogHelper.debug("PlaySettingDataClass", "VideoCoding value = $value ")
            StorageManager.getConfig().put("video_format", value)
        }

        override fun savePrivateSetValue(state: Int) {
        }

        override fun isNeededLogin(): Boolean {
            return false
        }

        override fun isPrivateSetting(): Boolean {
            return false
        }

        override fun isDefaultFocus(): Boolean {
            return focus == 1
        }

        override fun isFocus(): Boolean {
            return focus == 1

        }

        override fun isShow(): Boolean {
            return show == 1
        }
    }

    /**
     * A login-only private toggle. It has no show or focus parameters and does not override isShow
     * or isFocus, so those come from SettingItem.
     */
    @Keep
    data class VideoRecommend(
        override val name: String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getTypeValue(): String {
            return "set_recommend"
        }

        override fun getItemLayout(): Int {
            return R.layout.player_setting_private_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_recommend
        }

        override fun isSelected(): Boolean {
            // Selected when the stored state equals value. For example, with value 1,
            // savePrivateSetValue(1) makes it selected and savePrivateSetValue(0) does not.
            return StorageManager.getConfig().getInt("set_recommend", 0) == value
        }

        /**
         * Empty on purpose: this row persists through savePrivateSetValue instead.
         */
        override fun saveToLocal() {

        }

        /**
         * Stores the caller's state rather than this item's value, so the stored number reflects
         * the toggle position.
         */
        override fun savePrivateSetValue(state: Int) {
            TvLogHelper.error("PlaySettingActivity", "TYPE_RECOMMEND state = $state")
            StorageManager.getConfig().put("set_recommend", state)
        }

        override fun isNeededLogin(): Boolean {
            return true
        }

        override fun isPrivateSetting(): Boolean {
            return true
        }

        override fun isDefaultFocus(): Boolean {
            return false
        }
    }

    /**
     * A private toggle for notifications that follows the same read and write pattern as
     * VideoRecommend, keyed by notify.
     */
    @Keep
    data class VideoMsgNotify(
        override val name: String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getTypeValue(): String {
            return "notify"
        }

        override fun getItemLayout(): Int {
            return R.layout.player_setting_private_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_notify
        }

        override fun isSelected(): Boolean {
            return StorageManager.getConfig().getInt("notify", 0) == value
        }

        override fun saveToLocal() {

        }

        /**
         * Writes the toggle state under notify. isSelected then compares that state with value.
         */
        override fun savePrivateSetValue(state: Int) {
            TvLogHelper.error("PlaySettingActivity", "TYPE_MSG_NOTIFY state = $state")
            StorageManager.getConfig().put("notify", state)
        }

        override fun isNeededLogin(): Boolean {
            return true
        }

        override fun isPrivateSetting(): Boolean {
            return true
        }

        override fun isDefaultFocus(): Boolean {
            return false
        }
    }

    /**
     * Private and login-only like the toggles, but it persists its own value through saveToLocal
     * and ignores savePrivateSetValue.
     */
    @Keep
    data class VideoUnAccredit(
        override val name: String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getTypeValue(): String {
            return "set_unaccredit_2"
        }

        override fun getItemLayout(): Int {
            return R.layout.player_setting_private_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_un_accredit
        }

        override fun isSelected(): Boolean {
            // Default 0, so a value-0 item counts as selected until another value is stored.
            return StorageManager.getConfig().getInt("set_unaccredit_2", 0) == value
        }

        override fun saveToLocal() {
            StorageManager.getConfig().put("set_unaccredit_2", value)
        }

        override fun savePrivateSetValue(state: Int) {
        }

        override fun isNeededLogin(): Boolean {
            return true
        }

        override fun isPrivateSetting(): Boolean {
            return true
        }

        override fun isDefaultFocus(): Boolean {
            return false
        }
    }

    /**
     * Passes a subName to SettingItem and uses the logout row layout. It needs login but is not
     * marked private.
     */
    @Keep
    data class VideoUnLogin(
        override val name: String,
        override var subName: String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, subName) {

        override fun getItemLayout(): Int {
            return R.layout.player_setting_logout_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_un_login
        }

        override fun isSelected(): Boolean {
            // Reads set_unlogin with a default of 0. saveToLocal below writes this item's value to
            // the same key.
            return StorageManager.getConfig().getInt("set_unlogin", 0) == value
        }

        override fun getTypeValue(): String {
            return "set_unlogin"
        }

        override fun saveToLocal() {
            StorageManager.getConfig().put("set_unlogin", value)
        }

        override fun savePrivateSetValue(state: Int) {
        }

        override fun isNeededLogin(): Boolean {
            return true
        }

        override fun isPrivateSetting(): Boolean {
            return false
        }

        override fun isDefaultFocus(): Boolean {
            return false
        }
    }

    /**
     * A private toggle keyed by set_vip. It persists only through savePrivateSetValue.
     */
    @Keep
    data class VideoVip(
        override val name: String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getItemLayout(): Int {
            return R.layout.player_setting_private_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_vip
        }

        override fun isSelected(): Boolean {
            return StorageManager.getConfig().getInt("set_vip", 0) == value
        }

        override fun getTypeValue(): String {
            return "set_vip"
        }

        override fun saveToLocal() {

        }

        override fun savePrivateSetValue(state: Int) {
            TvLogHelper.error("PlaySettingActivity", "TYPE_VIP state = $state")
            // Stores the toggle state. isSelected compares it against value, with 0 used when
            // nothing is stored.
            StorageManager.getConfig().put("set_vip", state)
        }

        override fun isNeededLogin(): Boolean {
            return true
        }

        override fun isPrivateSetting(): Boolean {
            return true
        }

        override fun isDefaultFocus(): Boolean {
            return false
        }
    }

    /**
     * A private toggle keyed by set_ad, built the same way as VideoVip.
     */
    @Keep
    data class VideoAD(
        override val name: String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getItemLayout(): Int {
            return R.layout.player_setting_private_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_ad
        }

        override fun isSelected(): Boolean {
            return StorageManager.getConfig().getInt("set_ad", 0) == value
        }

        override fun getTypeValue(): String {
            return "set_ad"
        }

        override fun saveToLocal() {

        }

        override fun savePrivateSetValue(state: Int) {
            TvLogHelper.error("PlaySettingActivity", "TYPE_AD state = $state")
            // Writes the state under set_ad, which drives isSelected for every VideoAD sharing
            // that key.
            StorageManager.getConfig().put("set_ad", state)
        }

        override fun isNeededLogin(): Boolean {
            return true
        }

        override fun isPrivateSetting(): Boolean {
            return true
        }

        override fun isDefaultFocus(): Boolean {
            return false
        }
    }

    /**
     * A private toggle keyed by set_screen, built the same way as VideoVip.
     */
    @Keep
    data class VideoScreen(
        override val name: String,
        val value: Int
    ) : PlaySettingActivity.SettingItem(name, null) {

        override fun getItemLayout(): Int {
            return R.layout.player_setting_private_item_layout
        }

        override fun getContainerId(): Int {
            return R.id.video_screen
        }

        override fun isSelected(): Boolean {
            return StorageManager.getConfig().getInt("set_screen", 0) == value
        }

        override fun getTypeValue(): String {
            return "set_screen"
        }

        override fun saveToLocal() {

        }

        override fun savePrivateSetValue(state: Int) {
            TvLogHelper.error("PlaySettingActivity", "TYPE_SCREEN state = $state")
            // Writes the state under set_screen.
            StorageManager.getConfig().put("set_screen", state)
        }

        override fun isNeededLogin(): Boolean {
            return true
        }

        override fun isPrivateSetting(): Boolean {
            return true
        }

        override fun isDefaultFocus(): Boolean {
            return false
        }
    }

    /**
     * A definition option. eng, not name or subName, is the value stored and compared, and it is
     * the only item that keeps a reference to its row view.
     */
    @Keep
    data class Definition(

        override val name: String,
        override val subName: String,
        val eng: String,
        override var show: Int?,
        override var focus: Int?
    ) : PlaySettingActivity.SettingItem(name, subName) {
        /**
         * Backing store for the view property. It is null until view is first set.
         */
        private var mItemView: WeakReference<View?>? = null

        override fun getContainerId(): Int {
            return R.id.definition
        }

        override fun getItemLayout(): Int {
            return R.layout.player_setting_item_layout
        }

        override fun getTypeValue(): String {
            return "definition"
        }

        override fun isSelected(): Boolean {
            // The fallback is "shd", so with nothing saved, the option whose eng is "shd" is
            // selected.
            return StorageManager.getConfig().getString("definition", "shd") == eng
        }

        override fun saveToLocal() {
            // Stores eng under definition, which moves the selection to this option.
            StorageManager.getConfig().put("definition", eng)
        }

        override fun savePrivateSetValue(state: Int) {
        }

        override fun isNeededLogin(): Boolean {
            return false
        }

        override fun isPrivateSetting(): Boolean {
            return false
        }

        override fun isDefaultFocus(): Boolean {
            return focus == 1
        }

        override fun isFocus(): Boolean {
            return focus == 1
        }

        override fun isShow(): Boolean {
            return show == 1
        }

        // The item view is held weakly so the data object does not keep the layout alive.
        override var view: View?
            get() = mItemView?.get()
            set(item) {
                // Each assignment wraps the view in a new WeakReference. Assigning null yields a
                // reference whose get() returns null, so the getter reports no view.
                mItemView = WeakReference<View?>(item)
            }
    }
}
