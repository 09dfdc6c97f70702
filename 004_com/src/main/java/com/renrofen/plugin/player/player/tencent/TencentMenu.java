/*
 * Menu contract: exchanges a PlaylistSource, controls visibility, and receives key events.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.plugin.player.player.KeyListener;

public interface TencentMenu extends KeyListener {

    void setData(PlaylistSource source);

    PlaylistSource getData();

    void gone();
    void setVisible(boolean visible);
}
