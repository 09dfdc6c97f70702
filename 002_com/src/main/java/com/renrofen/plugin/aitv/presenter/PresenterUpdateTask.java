/*
 * Runnable that, when run, hands the presenter's collected pages to the panel with no player-block
 * programs.
 */
package com.renrofen.plugin.aitv.presenter;

final class PresenterUpdateTask implements Runnable {
    private final AiPanelPresenter presenter;

    @Override
    public final void run() {
        presenter.panel.onPageDataResult(presenter.pages, null);
    }

    PresenterUpdateTask(AiPanelPresenter presenter) {
        this.presenter = presenter;
    }
}
