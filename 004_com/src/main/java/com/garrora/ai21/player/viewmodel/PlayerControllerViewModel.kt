/*
 * Holds the player's UI state: a bitmask of visible ChildViewType values in flags, plus playing,
 * loading, hint, refresh and controls-shown LiveData that views observe. showView, hideViews,
 * showLoading, clearFocusable and resetState rewrite the bitmask. Focusable types are kept
 * exclusive, so showing one clears every other focusable flag. showPlayerHint chains these steps:
 * it drops the loading flag, stores the error text, posts the hint type and shows HINT_VIEW.
 * position, countdownTimes and errorTips are plain fields read through getters, so changing them
 * notifies no observer.
 */
package com.garrora.ai21.player.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.PlayerHintViewType
import com.renrofen.aitv2.globel.Logger2

class PlayerControllerViewModel : ViewModel() {

    companion object {
        const val TAG = "PlayerControllerViewModel"
        const val DEFAULT_LIMIT = 5
    }

    private val _flags = MutableLiveData<Int>()
    val flags: LiveData<Int> = _flags

    private val _visible = MutableLiveData<Boolean>()
    val visibleData: LiveData<Boolean> = _visible

    private val _hintType = MutableLiveData<PlayerHintViewType>()
    val hintTypeData: LiveData<PlayerHintViewType> = _hintType

    private val _playing = MutableLiveData<Boolean>()
    val playingState: LiveData<Boolean> = _playing

    private val _loading = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean> = _loading

    private val _refresh = MutableLiveData<Void?>()
    val refreshData: LiveData<Void?> = _refresh

    private val _controlsShown = MutableLiveData<Boolean>()
    val controlsShownData: LiveData<Boolean> = _controlsShown

    private var position: Int = 0

    private var errorTips: String = ""

    fun hideViews(vararg childViewTypes: ChildViewType) {
        // Combines all given values into one mask. For example, flags 0b0111 with a mask of 0b0101
        // leaves 0b0010 after the AND with the inverse.
        var f = 0
        childViewTypes.forEach {
            f = f or it.value
        }
        _flags.setValueSafely(_flags.valueOrZero() and (f.inv()))
    }

    fun getPosition(): Int {
        return position
    }

    fun hasNoFocusableView(): Boolean {
        // True when no set flag belongs to a focusable type.
        return (_flags.valueOrZero() and focusableFlags()) == 0
    }

    private fun focusableFlags():Int {
        // Rebuilt from ChildViewType.values() on each call, so adding a focusable type needs no
        // change here.
        var flags = 0
        ChildViewType.values().forEach { type ->
            if (type.focusable) {
                flags = flags or type.value
            }
        }
        return flags
    }

    fun isAnyVisible(vararg childViewTypes: ChildViewType): Boolean {
        var f = 0
        childViewTypes.forEach {
            f = f or it.value
        }
        // True if any one of the given types is set, not only when all of them are.
        return (_flags.valueOrZero() and f) != 0
    }

    private var countdownTimes = 0

    fun getCountdownTimes(): Int = countdownTimes

    fun setCountdownTimes(times: Int) {
        countdownTimes = times
    }

    private val _loadingText = MutableLiveData<String>()

    fun getLoadingText(): MutableLiveData<String> = _loadingText

    fun setPlaying(b: Boolean) {
        // Uses plain setValue, which LiveData allows only on the main thread.
        _playing.value = b
    }

    // Hides every child view and clears the loading state.
    fun resetState() {
        _flags.setValueSafely(0)
        _loading.value = false
    }

    fun setLoading(b: Boolean) {
        _loading.value = b
    }

    fun showLoading() {
        // Adds the loading flag without clearing anything. Focusable flags are cleared only when
        // neither CHANNEL_LIST nor CCTV_CHANNEL_QRCODE is set.
        _flags.setValueSafely(_flags.valueOrZero() or ChildViewType.LOADING_VIEW.value)
        if (!isAnyVisible(
                ChildViewType.CHANNEL_LIST,
                ChildViewType.CCTV_CHANNEL_QRCODE
            )
        ) {
            clearFocusable()
        }
    }

    fun clearFocusable() {
        _flags.setValueSafely(_flags.valueOrZero() and focusableFlags().inv())
    }

    fun setVisible(b: Boolean) {
        _visible.setValueSafely(b)
    }

    fun setControlsShown(b: Boolean) {
        _controlsShown.value = b
    }

    fun triggerRefresh() {
        // LiveData notifies observers on every setValue, even with the same null, so each call is
        // a new refresh event.
        _refresh.value = null
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getErrorTips(): String {
        return errorTips
    }

    fun setErrorTips(errorTips: String) {
        this.errorTips = errorTips
    }

    fun showView(childViewType: ChildViewType) {
        // Focusable views are exclusive. If one focusable type's bit is set, showing another
        // focusable type clears that bit and sets the new one, while non-focusable bits stay.
        if (childViewType.focusable) {
            var flags = _flags.valueOrZero()
            flags = flags and focusableFlags().inv()
            _flags.setValueSafely(flags or childViewType.value)
        } else {
            _flags.setValueSafely(_flags.valueOrZero() or childViewType.value)
        }
    }

    fun showPlayerHint(type: PlayerHintViewType = PlayerHintViewType.NOR_ERROR, errorTips: String = "") {
        Logger2.i(TAG, "showPlayerHintView  $type")
        hideViews(ChildViewType.LOADING_VIEW)
        // Stored before hintType is posted. Because setValue dispatches to observers
        // synchronously, an observer that reads getErrorTips on the new hint sees this text.
        this.errorTips = errorTips
        _hintType.value = type
        showView(ChildViewType.HINT_VIEW)
    }
}
