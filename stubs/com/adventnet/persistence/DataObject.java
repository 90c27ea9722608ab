/*
 * Stand-in for the maker's persistence framework, which can't be had: the result of a query split
 * into the rows of each table, without repeats and without the all-null row that an unmatched left
 * join gives. Written from the callers in this project.
 */
package com.adventnet.persistence;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DataObject {

    private final Map<String, Set<Row>> rowsOfTables = new LinkedHashMap<>();

    public void addRow(Row row) {
        if (!row.isAllNull()) {
            rowsOfTables.computeIfAbsent(row.getTableName(), name -> new LinkedHashSet<>()).add(row);
        }
    }

    public boolean isEmpty() {
        return rowsOfTables.isEmpty();
    }

    public Iterator<Row> getRows(String tableName) {
        return rowsOfTables.getOrDefault(tableName, Collections.emptySet()).iterator();
    }

    /**
     * The first row of the table, or null when it has none.
     */
    public Row getFirstRow(String tableName) {
        Iterator<Row> rows = getRows(tableName);
        return rows.hasNext() ? rows.next() : null;
    }

    public Row getRow(String tableName) {
        return getFirstRow(tableName);
    }
}
