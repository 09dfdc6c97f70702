/*
 * For the "xunma" flavor only, turns an Escape key event into a Back key event in place by writing
 * the event's private mKeyCode field through reflection, so later handlers see KEYCODE_BACK.
 */
package com.renrofen.utils;

import android.view.KeyEvent;

import com.renrofen.libs.Libs;

import java.lang.reflect.Field;

public class KeyEventUtils2 {

    public static void fixXunmaKeyCode(KeyEvent event) {
        if (Libs.get().getFlavor().equals("xunma")) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                try {
                    Field field = event.getClass().getDeclaredField("mKeyCode");
                    field.setAccessible(true);
                    field.set(event, KeyEvent.KEYCODE_BACK);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
