/*
 * Moves focus to the episode list row at the given position when run; if the layout manager has no
 * view bound there, nothing happens.
 */
package com.renrofen.plugin.player.player.tencent;

final class FocusPositionRunnable implements Runnable {
    final TencentSettingsPopup popup;
    private final int position;

    FocusPositionRunnable(TencentSettingsPopup popup, int position) {
        this.popup = popup;
        this.position = position;
    }

    @Override
    public void run() {
        if (popup.episodeList.getLayoutManager().findViewByPosition(position) != null) {
            popup.episodeList.getLayoutManager().findViewByPosition(position).requestFocus();
        }
    }
}
