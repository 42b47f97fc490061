package com.github.selvarel.springboot.faster.common.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * One page of records with its paging numbers; the page index starts at 1.
 */
public class PagedList<T> {

    private Long pageIndex;

    private Long pageSize;

    private Long totalPage;

    private Long totalCount;

    /**
     * Starts empty, but the full constructor, ofList, of and setDataList can all leave it null.
     */
    private List<T> dataList = new ArrayList<>();

    /**
     * An empty page; the page count follows from the total count and page size.
     */
    public PagedList(long pageIndex, long pageSize, long totalCount) {
        // pageSize must be set before the total count, because the page count reads it.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        setTotalCount(totalCount);
    }

    /**
     * Taken as given; nothing checks that totalPage agrees with totalCount and pageSize.
     */
    public PagedList(Long pageIndex, Long pageSize, Long totalPage, Long totalCount, List<T> dataList) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
        this.dataList = dataList;
    }

    /**
     * The whole list as a single page.
     */
    public static <T> PagedList<T> ofList(List<T> dataList) {
        // A null list keeps a null dataList but reports 0 rows. An empty list still reports
        // totalPage 1.
        long size = dataList == null ? 0 : dataList.size();
        return new PagedList<>(1L, size, 1L, size, dataList);
    }

    /**
     * The same page with each record converted.
     */
    public static <S, T> PagedList<T> of(PagedList<S> source, Function<S, T> converter) {
        // Null data stays null rather than becoming an empty list.
        List<T> dataList = source.getDataList() == null ? null
                : source.getDataList().stream().map(converter).collect(Collectors.toList());
        return new PagedList<>(source.getPageIndex(), source.getPageSize(), source.getTotalPage(),
                source.getTotalCount(), dataList);
    }

    public Long getPageIndex() {
        return pageIndex;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public Long getTotalPage() {
        return totalPage;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the total count and works out the page count from it.
     */
    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
        // Without a positive page size, totalPage keeps its previous value. The empty-page
        // constructor leaves it null.
        if (totalCount != null && pageSize != null && pageSize > 0) {
            // Rounds up: 45 rows at 20 per page give (45 + 19) / 20 = 3 pages; 0 rows give 0.
            this.totalPage = (totalCount + pageSize - 1) / pageSize;
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
