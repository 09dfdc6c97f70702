/*
 * Focus target for a focus group; when invoked, it sends focus to the first tab label of the
 * settings popup.
 */
package com.renrofen.plugin.player.player.tencent;

final class TabTextFocusTarget implements FocusGroupManager.FocusTarget {
    final TencentSettingsPopup popup;

    TabTextFocusTarget(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void focus() {
        popup.tabTextFirst.requestFocus();
    }
}
