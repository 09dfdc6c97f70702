/*
 * Interface for a bottom popup that handles key events and holds BottomPopupData.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.plugin.player.player.KeyListener;

/**
 * 底部PopupWindow
 */

public interface IBottomPopupWindow extends KeyListener {

    void setData(BottomPopupData data);

    BottomPopupData getData();

    void gone();

}
