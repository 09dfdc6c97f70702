/*
 * Classifies key events for remote-control navigation. Each check first maps the event through the
 * shared key mapper from SystemConfig, so a remapped hardware key is judged by its mapped code,
 * and then compares that code with a fixed set of Android key codes. The checks keep no state and
 * do not depend on each other; a caller picks the one that matches the keys it wants to consume.
 */
package com.renrofen.utils;

import android.view.KeyEvent;

import com.renrofen.extend.dml.SystemConfig;

/**
 * KeyEventUtils
 */
public class KeyEventUtils {
    /**
     * 除系统按键外其他键都处理
     */
    public static boolean isNotSystemKey(KeyEvent event) {
        // Back, Escape and the three volume keys count as system keys; every other code, including
        // the D-pad keys and Menu, gives true.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        return keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_ESCAPE &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    /**
     * Menu is in this set but is not excluded by isNotDpadOrBackKey, so for Menu both methods
     * return true.
     */
    public static boolean isDpadOrBackKey(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        return keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    public static boolean isNotDpadOrBackKey(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        return keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_UP
                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN;
    }

    public static boolean isBackKey(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public static boolean isDpadKey(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        return keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    /**
     * Both D-pad center and Enter are accepted as confirm.
     */
    public static boolean isConfirmKey(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Returns the event unchanged and does not consult the key mapper.
     */
    public static KeyEvent identity(KeyEvent event) {
        return event;
    }
}
