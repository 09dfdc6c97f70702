/*
 * Focus target for a focus group; when invoked, it moves focus onto the popup's proportion-fit
 * button.
 */
package com.renrofen.plugin.player.player.tencent;

final class ProportionFitFocusTarget implements FocusGroupManager.FocusTarget {
    final TencentSettingsPopup popup;

    ProportionFitFocusTarget(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void focus() {
        popup.proportionFitButton.requestFocus();
    }
}
