/*
 * Copies MyBatis-Flex Page metadata into the application's PagedList, turning page number, page
 * size, total pages and total rows into Long values in that constructor order. The three overloads
 * differ only in the records: the page's own records, each record mapped through a converter, or a
 * list the caller supplies.
 */
package com.github.selvarel.springboot.faster.system.utils;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.mybatisflex.core.paginate.Page;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PageConverter {

    public static <T> PagedList<T> convert(Page<T> page) {
        return new PagedList<T>(Long.valueOf(page.getPageNumber()), Long.valueOf(page.getPageSize()), Long.valueOf(page.getTotalPage()), Long.valueOf(page.getTotalRow()),
                            page.getRecords());
    }

    public static <S, T> PagedList<T> convert(Page<S> page, Function<S, T> recordConverter) {
        return new PagedList<T>(Long.valueOf(page.getPageNumber()), Long.valueOf(page.getPageSize()), Long.valueOf(page.getTotalPage()), Long.valueOf(page.getTotalRow()),
                            page.getRecords() != null ? page.getRecords().stream().map(recordConverter).collect(Collectors.toList()) : null);
    }

    public static <S, T> PagedList<T> convert(Page<S> page, List<T> list) {
        return new PagedList<T>(Long.valueOf(page.getPageNumber()), Long.valueOf(page.getPageSize()), Long.valueOf(page.getTotalPage()), Long.valueOf(page.getTotalRow()),
                    list);
    }

}
