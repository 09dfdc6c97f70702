/*
 * On a page pick, smooth-scrolls the episode list to that page's first item: page 2 with pageSize
 * 15 targets item 30.
 */
package com.renrofen.plugin.player.player.tencent;

final class PageSelectionListener implements NumberSelectAdapter.SelectionListener {
    final TencentSettingsPopup popup;

    PageSelectionListener(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onSelected(int position) {
        popup.smoothScroller.setTargetPosition(popup.pageSize * position);
        popup.episodeList.getLayoutManager().startSmoothScroll(popup.smoothScroller);
    }
}
