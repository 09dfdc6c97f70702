package com.jaltalor.platform.player.audio.entity;

import java.util.List;

/**
 * Pages through the source of the player's playlist: it keeps the range of pages loaded so far
 * and hands a page index to its page source, whose result goes to the callback.
 */
public class PlaylistLoader {

    public interface PageCallback {
        void onLoadSuccess(int pageIndex, List<Playable> playables);

        void onLoadFailure();
    }

    /** Loads one page of a source (the playlist's name and type) and reports to the callback. */
    public interface PageSource {
        void loadPage(int pageType, String pageId, int pageIndex, PageCallback callback);
    }

    private final PlaylistPage page;
    private final PageSource source;
    private PageCallback callback;

    public PlaylistLoader(PlaylistPage page, PageSource source) {
        this.page = page;
        this.source = source;
    }

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    public int getTotalCount() {
        return page.getTotalCount();
    }

    public boolean hasNextPage() {
        return page.getEndPageIndex() < page.getTotalPage();
    }

    public boolean hasPreviousPage() {
        return page.getStartPageIndex() > 1;
    }

    public void loadNextPage() {
        load(page.getEndPageIndex() + 1, true);
    }

    public void loadPreviousPage() {
        load(page.getStartPageIndex() - 1, false);
    }

    private void load(final int pageIndex, final boolean next) {
        if (source == null) {
            return;
        }
        source.loadPage(page.getPageType(), page.getPageId(), pageIndex, new PageCallback() {
            @Override
            public void onLoadSuccess(int index, List<Playable> playables) {
                if (next) {
                    page.setEndPageIndex(pageIndex);
                } else {
                    page.setStartPageIndex(pageIndex);
                }
                if (callback != null) {
                    callback.onLoadSuccess(pageIndex, playables);
                }
            }

            @Override
            public void onLoadFailure() {
                if (callback != null) {
                    callback.onLoadFailure();
                }
            }
        });
    }
}
