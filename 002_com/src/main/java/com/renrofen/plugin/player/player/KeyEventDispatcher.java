/*
 * Wraps a KeyEventSource and answers whether a KeyEvent is one the wrapped component declares it
 * can handle. The constructor copies the source's KeyEventConfig array into keyEvents and gathers
 * their key codes into keyCodes, and handleKeyEvent matches incoming events against that list. The
 * KeyEventSource methods forward to the wrapped source.
 */
package com.renrofen.plugin.player.player;

import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 按键事件分发，匹配组件能处理的按键事件。
 */
public final class KeyEventDispatcher implements KeyEventSource {
    private KeyEventSource source;

    public int requestCode = 0;
    private List<KeyEventConfig> keyEvents;
    public List<Integer> keyCodes;

    public KeyEventDispatcher(KeyEventSource source) {
        this.source = source;
        // Every dispatcher gets this same fixed request code; it does not depend on the source.
        requestCode = 0x3e9;
        // getKeyEvents is read only here, so configs the source reports later are never seen. With
        // a null source or a null array, keyEvents and keyCodes stay null.
        if (getKeyEvents() != null) {
            keyEvents = Arrays.asList(getKeyEvents());
            keyCodes = new ArrayList<>();
            for (KeyEventConfig event : keyEvents) {
                keyCodes.add(event.keyCode);
            }
        }
    }

    /**
     * A match needs both the action and the key code to be equal, and the first match returns
     * true. For example, a config for ACTION_DOWN with key code 23 accepts a DPAD_CENTER press but
     * not its ACTION_UP. With no configs the result is false.
     */
    public final boolean handleKeyEvent(KeyEvent event) {
        if (keyEvents == null || keyEvents.size() <= 0) {
            return false;
        }
        Iterator<KeyEventConfig> iterator = keyEvents.iterator();
        while (iterator.hasNext()) {
            KeyEventConfig config = iterator.next();
            Log.e(KeyEventConfig.TAG, String.format(
                    "%s equals: action=%d keyCode=%d", config.toString(), event.getAction(), event.getKeyCode()
            ));
            if ((config.action == event.getAction() && config.keyCode == event.getKeyCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取组件能处理的事件列表
     *
     * @return
     */
    @Override
    public final KeyEventConfig[] getKeyEvents() {
        return source != null ? source.getKeyEvents() : null;
    }

    @Override
    public final boolean isReady() {
        return source.isReady();
    }

    @Override
    public final boolean isKeyEnabled(int keyCode) {
        return source != null ? source.isKeyEnabled(keyCode) : false;
    }
}
