/*
 * Stand-in for the maker's persistence framework, which can't be had: the values one table gave
 * in one result row, by column name, as JDBC returned them. Written from the callers in this project.
 */
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class Row {

    private final String tableName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public void set(String columnName, Object value) {
        values.put(columnName, value);
    }

    public Object get(String columnName) {
        return values.get(columnName);
    }

    String getTableName() {
        return tableName;
    }

    boolean isAllNull() {
        return values.values().stream().allMatch(Objects::isNull);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Row && tableName.equals(((Row) other).tableName) && values.equals(((Row) other).values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, values);
    }
}
