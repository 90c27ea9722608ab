/*
 * Stand-in for the maker's query framework, which can't be had: the name of a table.
 * Written from the callers in this project.
 */
package com.adventnet.ds.query;

public class Table {

    private final String tableName;

    private Table(String tableName) {
        this.tableName = tableName;
    }

    public static Table getTable(String tableName) {
        return new Table(tableName);
    }

    public String getTableName() {
        return tableName;
    }
}
