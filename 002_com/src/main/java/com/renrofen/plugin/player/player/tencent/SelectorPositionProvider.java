/*
 * Supplies the definition adapter's selected position, read through getSelectedPosition2 on each
 * call, as the focus-group position.
 */
package com.renrofen.plugin.player.player.tencent;

final class SelectorPositionProvider implements FocusGroupManager.PositionProvider {
    final TencentSettingsPopup popup;

    SelectorPositionProvider(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public int getPosition() {
        return popup.selector.getSelectedPosition2();
    }
}
