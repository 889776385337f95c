/*
 * Scroll listener that asks a subclass for the next page as the list nears its end. Loading ends
 * once the item count grows past previousTotal, and a page is requested once at most
 * visibleThreshold items lie beyond the visible ones.
 */
package app.ui.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {
    public int currentPage = 1;
    public int firstVisibleItem;
    public LinearLayoutManager layoutManager;
    public boolean loading = true;
    public abstract void onLoadMore(int page);

    /**
     * Rolls back the page counter so the next trigger asks for the same page again.
     */
    public void onLoadError() {
        this.currentPage--;
        this.loading = false;
    }

    public int previousTotal = 0;

    /**
     * Unlike the initial state, loading ends false, so the next scroll can request page 2 at once.
     */
    public void resetState() {
        this.currentPage = 1;
        this.previousTotal = 0;
        this.loading = false;
    }

    public int totalItemCount;
    public int visibleItemCount;
    public int visibleThreshold = 5;

    public EndlessRecyclerScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.visibleItemCount = recyclerView.getChildCount();
        this.totalItemCount = this.layoutManager.getItemCount();
        this.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        if (this.loading && this.totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = this.totalItemCount;
        }
        // Example: with 20 items, 8 visible and the first at 8, 20 - 8 = 12 is at most 8 + 5, so
        // page 2 loads.
        if (!this.loading && this.totalItemCount - this.visibleItemCount <= this.firstVisibleItem + this.visibleThreshold) {
            int nextPage = this.currentPage + 1;
            this.currentPage = nextPage;
            this.loading = true;
            onLoadMore(nextPage);
        }
    }
}
