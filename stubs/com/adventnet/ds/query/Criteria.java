/*
 * Stand-in for the maker's query framework, which can't be had: a condition on one column.
 * From the callers, comparator 8 is IN over an array and comparator 2 is LIKE with '*' as the
 * wildcard; caseSensitive false compares ignoring case. Values go to the statement as parameters.
 */
package com.adventnet.ds.query;

import java.util.List;
import java.util.StringJoiner;

public class Criteria {

    private static final int LIKE = 2;
    private static final int IN = 8;

    private final Column column;
    private final Object value;
    private final int comparator;
    private final boolean caseSensitive;

    public Criteria(Column column, Object value, int comparator) {
        this(column, value, comparator, true);
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
        this.caseSensitive = caseSensitive;
    }

    /**
     * The SQL condition; its values are appended to params in the order of their placeholders.
     */
    String toSQL(List<Object> params) {
        String columnSQL = caseSensitive ? column.toSQL() : "LOWER(" + column.toSQL() + ")";
        String placeholder = caseSensitive ? "?" : "LOWER(?)";
        if (comparator == IN) {
            StringJoiner in = new StringJoiner(", ", columnSQL + " IN (", ")");
            for (Object item : (Object[]) value) {
                in.add(placeholder);
                params.add(item);
            }
            return in.toString();
        }
        if (comparator == LIKE) {
            params.add(String.valueOf(value).replace('*', '%'));
            return columnSQL + " LIKE " + placeholder;
        }
        throw new IllegalArgumentException("Unsupported comparator: " + comparator);
    }
}
