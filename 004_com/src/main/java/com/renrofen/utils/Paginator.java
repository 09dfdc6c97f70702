/*
 * Splits a list into fixed-size pages with index arithmetic over data.subList views, tracking a
 * 1-based currentPage. The constructor fixes total and pageCount from maxResults. Navigation
 * methods clamp currentPage to 1..pageCount, while setCurrentPage and setPageSize store their
 * values unchecked, and pageCount is never recomputed. For example, 20 items with maxResults 8
 * give 3 pages, the last covering items 16 to 19.
 */
package com.renrofen.utils;

import java.util.List;

/**
 * 分页对象
 */
public class Paginator<T> {

    //总个数
    private int total;
    //分页的个数
    private int pageSize = 8;
    //当前第几页
    private int currentPage = 1;
    //总多少页
    private int pageCount = 1;

    //全部数据
    private List<T> data;
    /**
     * Reassigned on each getCurrentPageItems call; subList returns a view backed by data rather
     * than a copy.
     */
    private List<T> pageItems;

    public Paginator(List<T> data, int maxResults) {
        this.data = data;
        if (maxResults > 0) {
            pageSize = maxResults;
        }
        // data must be non-null.
        this.total = data.size();
        if (this.data.size() > maxResults) {
            pageItems = this.data.subList(0, maxResults - 1);
        } else {
            // A list that fits on one page shrinks pageSize to total: 5 items with maxResults 8
            // give pageSize 5.
            pageSize = total;
        }
        // Ceiling division by maxResults: 20 items and 8 per page give 2 remainder 4, so 3 pages.
        // maxResults must be positive here, because zero makes the modulo throw
        // ArithmeticException.
        pageCount = total % maxResults == 0 ? total / maxResults : (total / maxResults + 1);
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getCurrentPageItems() {
        if (currentPage == 1) {
            if (pageSize >= total) {
                pageItems = data.subList(0, total);
            } else {
                pageItems = data.subList(0, pageSize);
            }
        } else if (currentPage == pageCount) {
            // The last page runs to total, so it may be short: 20 items, size 8, page 3 gives
            // subList(16, 20).
            pageItems = data.subList(pageSize * (pageCount - 1), total);
        } else {
            // A middle page covers [(page - 1) * size, page * size), so page 2 gives items 8 to
            // 15.
            pageItems = data.subList((currentPage - 1) * pageSize, pageSize * currentPage);
        }
        return pageItems;
    }

    //总个数
    public int getTotal() {
        return total;
    }

    //当前第几页
    public int getCurrentPage() {
        return currentPage;
    }

    //第几个项(index从0开始)是第几页
    public int getPageOfItem(int index) {
        // Maps a 0-based index to a 1-based page by ceiling division: with size 8, index 7 is on
        // page 1 and index 8 is on page 2.
        return (index + 1) % pageSize == 0 ? (index + 1) / pageSize : (index + 1) / pageSize + 1;
    }

    //当前页的某一项位于所有数据中的序号（当前index从0开始)
    public int getAbsolutePosition(int position) {
        // With size 8, position 3 on page 2 is absolute index 11.
        return ((currentPage - 1) * pageSize) + position;
    }

    //共多少页
    public int getPageCount() {
        return pageCount;
    }

    //第几页序号的开始和结束
    public String getPageRange(int pageIndex) {
        // Labels are 1-based and inclusive: with 20 items and size 8 they are "1-8", "9-16" and
        // "17-20".
        if (pageIndex == 1) {
            return "1-" + pageSize;
        } else if (pageIndex == pageCount) {
            return ((pageCount - 1) * pageSize + 1) + "-" + total;
        } else {
            return ((pageIndex - 1) * pageSize + 1) + "-" + (pageIndex * pageSize);
        }
    }

    //每页显示多少个
    public int getPageSize() {
        return pageSize;
    }

    //跳到某一页
    public void goToPage(int current) {
        // Out-of-range requests clamp: with 3 pages, goToPage(5) gives 3 and goToPage(0) gives 1.
        if (current > pageCount) {
            current = pageCount;
        } else if (current < 1) {
            current = 1;
        }
        currentPage = current;
    }

    public boolean hasNextPage() {
        return currentPage < pageCount;
    }

    public boolean hasPreviousPage() {
        return currentPage > 1;
    }

    public void firstPage() {
        currentPage = 1;
    }

    public void lastPage() {
        currentPage = pageCount;
    }

    public void nextPage() {
        // At the last page this leaves currentPage unchanged.
        currentPage = hasNextPage() ? currentPage + 1 : pageCount;
    }

    public void previousPage() {
        currentPage = hasPreviousPage() ? currentPage - 1 : 1;
    }

    /**
     * There is no clamping here; callers must keep the value within 1..pageCount, or
     * getCurrentPageItems asks subList for out-of-range indices.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


}
