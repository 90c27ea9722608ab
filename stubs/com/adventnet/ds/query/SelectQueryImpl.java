/*
 * Stand-in for the maker's query framework, which can't be had: builds the SELECT with quoted
 * identifiers and its values as parameters, runs it over JDBC and splits each result row into
 * the rows of its tables. Written from the callers in this project.
 */
package com.adventnet.ds.query;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectQueryImpl implements SelectQuery {

    private final Table table;
    private final List<Column> selectColumns = new ArrayList<>();
    private final List<SortColumn> sortColumns = new ArrayList<>();
    private final List<Join> joins = new ArrayList<>();
    private Criteria criteria = null;
    private Range range = null;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public DataObject execute(Connection connection) throws SQLException {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < selectColumns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(selectColumns.get(i).toSQL());
        }
        sql.append(" FROM ").append(quote(table.getTableName()));
        for (Join join : joins) {
            sql.append(join.toSQL());
        }
        if (criteria != null) {
            sql.append(" WHERE ").append(criteria.toSQL(params));
        }
        for (int i = 0; i < sortColumns.size(); i++) {
            sql.append(i > 0 ? ", " : " ORDER BY ").append(sortColumns.get(i).toSQL());
        }
        // This form of the range is understood by both PostgreSQL and SQL Server.
        if (range != null) {
            sql.append(" OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
            params.add(range.start);
            params.add(range.count);
        }
        DataObject dataObject = new DataObject();
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Map<String, Row> rowsOfTables = new LinkedHashMap<>();
                    for (int i = 0; i < selectColumns.size(); i++) {
                        Column column = selectColumns.get(i);
                        rowsOfTables.computeIfAbsent(column.getTableName(), Row::new).set(column.getColumnName(), rs.getObject(i + 1));
                    }
                    for (Row row : rowsOfTables.values()) {
                        dataObject.addRow(row);
                    }
                }
            }
        }
        return dataObject;
    }
}
