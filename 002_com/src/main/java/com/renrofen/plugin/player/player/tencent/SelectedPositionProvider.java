package com.renrofen.plugin.player.player.tencent;

final class SelectedPositionProvider implements FocusGroupManager.PositionProvider {
    final TencentSettingsPopup popup;

    SelectedPositionProvider(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    // Falls back to the middle of the current page when the selection lies outside it.
    @Override
    public int getPosition() {
        int selectedPosition = popup.adapter.getSelectedPosition();
        int pageStart = popup.pageController.getSelectedIndex() * popup.pageSize;
        // The range covers the current page only. With pageSize 5 and page 2, positions 10 to 14 are
        // kept, and a selection of 3 becomes 12, or 10 with only 11 items.
        if (pageStart > selectedPosition || selectedPosition >= pageStart + popup.pageSize) {
            selectedPosition = pageStart + popup.pageSize / 2;
            // With no items this returns -1.
            if (selectedPosition >= popup.adapter.getItemCount()) {
                selectedPosition = popup.adapter.getItemCount() - 1;
            }
        }
        return selectedPosition;
    }
}
