package com.dalvetec.infinitestudio.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads a collection page by page: when the list is scrolled near its end the next page is asked
 * for, one at a time, until a page comes back short.
 */
public abstract class ScrollPageLoader extends RecyclerView.OnScrollListener {

    private static final int PAGE_SIZE = 30;

    /** A page's request reports through this when it has been added to the list. */
    public class PageFinishedLoadingCallback {
        private final int requestedPage = pendingPage;

        /** The list now holds total items. */
        public void pageLoaded(int total) {
            loading = false;
            if (total < (requestedPage + 1) * getPageSize()) finished = true;
            nextPage = requestedPage + 1;
        }
    }

    private boolean loading;
    private boolean finished;
    private int nextPage;
    private int pendingPage;

    /** Starts loading a page; the callback is told when its items are in. */
    public abstract PageFinishedLoadingCallback loadPage(int pageIndex);

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /** Starts over from that page. */
    public void loadFirstPage(int pageIndex) {
        finished = false;
        load(pageIndex);
    }

    private void load(int pageIndex) {
        loading = true;
        pendingPage = pageIndex;
        loadPage(pageIndex);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (loading || finished) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= manager.getItemCount() - getPageSize() / 2) load(nextPage);
    }
}
