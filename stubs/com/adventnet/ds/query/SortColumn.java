/*
 * Stand-in for the maker's query framework, which can't be had: one ORDER BY column.
 * Written from the callers in this project.
 */
package com.adventnet.ds.query;

public class SortColumn {

    private final Column column;
    private final boolean ascending;

    public SortColumn(Column column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    String toSQL() {
        return column.toSQL() + (ascending ? " ASC" : " DESC");
    }
}
