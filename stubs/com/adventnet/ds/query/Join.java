/*
 * Stand-in for the maker's query framework, which can't be had: a join from a table to a
 * referenced table on pairs of columns. From the callers, type 2 is an inner join and type 1
 * a left outer join.
 */
package com.adventnet.ds.query;

public class Join {

    private static final int LEFT_JOIN = 1;

    private final String tableName;
    private final String referencedTableName;
    private final String[] columns;
    private final String[] referencedColumns;
    private final int type;

    public Join(String tableName, String referencedTableName, String[] columns, String[] referencedColumns, int type) {
        this.tableName = tableName;
        this.referencedTableName = referencedTableName;
        this.columns = columns;
        this.referencedColumns = referencedColumns;
        this.type = type;
    }

    String toSQL() {
        StringBuilder sql = new StringBuilder(type == LEFT_JOIN ? " LEFT OUTER JOIN " : " INNER JOIN ");
        sql.append(SelectQueryImpl.quote(referencedTableName)).append(" ON ");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? " AND " : "")
                    .append(Column.getColumn(tableName, columns[i]).toSQL()).append(" = ")
                    .append(Column.getColumn(referencedTableName, referencedColumns[i]).toSQL());
        }
        return sql.toString();
    }
}
