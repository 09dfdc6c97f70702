/*
 * Supplies the page controller's currently selected index as a focus-group position, read on each
 * call.
 */
package com.renrofen.plugin.player.player.tencent;

final class PageIndexProvider implements FocusGroupManager.PositionProvider {
    final TencentSettingsPopup popup;

    PageIndexProvider(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public int getPosition() {
        return popup.pageController.getSelectedIndex();
    }
}
