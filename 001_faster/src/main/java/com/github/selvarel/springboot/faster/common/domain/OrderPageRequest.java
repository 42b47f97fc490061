package com.github.selvarel.springboot.faster.common.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged request that also carries the orderings to apply, in the order given.
 */
public class OrderPageRequest extends PageRequest {

    /**
     * Stays null until the first addOrderBy, so a request with no ordering returns null, not an
     * empty list.
     */
    private List<OrderField> orderList;

    public List<OrderField> getOrderList() {
        return orderList;
    }

    /**
     * The field name is kept as given. Adding the same field twice adds a second entry.
     */
    public void addOrderBy(String field, boolean asc) {
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        orderList.add(new OrderField(field, asc));
    }

    /**
     * One ordering: the field name and whether it is ascending.
     */
    public static class OrderField {

        private String field;

        private Boolean asc;

        public OrderField(String field, Boolean asc) {
            this.field = field;
            this.asc = asc;
        }

        public String getField() {
            return field;
        }

        public Boolean getAsc() {
            return asc;
        }
    }
}
