package com.renrofen.extend.dml

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyMapperTest {

    @Test
    fun remoteKeysMapToMenuBackAndCenterAndOthersPassThrough() {
        val mapper = SystemConfig.getKeyMapper()
        assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, mapper.mapKeyCode(KeyEvent.KEYCODE_ENTER))
        assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, mapper.mapKeyCode(KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(KeyEvent.KEYCODE_BACK, mapper.mapKeyCode(KeyEvent.KEYCODE_BACK))
        assertEquals(KeyEvent.KEYCODE_MENU, mapper.mapKeyCode(KeyEvent.KEYCODE_MENU))
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, mapper.mapKeyCode(KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(0, mapper.mapKeyEvent(null))
    }
}
