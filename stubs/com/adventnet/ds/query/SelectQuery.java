/*
 * Stand-in for the maker's query framework, which can't be had: a query over the product's
 * tables. Written from the callers in this project.
 */
package com.adventnet.ds.query;

import com.adventnet.persistence.DataObject;

import java.sql.Connection;
import java.sql.SQLException;

public interface SelectQuery {

    void addSelectColumn(Column column);

    void addSortColumn(SortColumn sortColumn);

    void setRange(Range range);

    void addJoin(Join join);

    void setCriteria(Criteria criteria);

    /**
     * Runs the query on the connection that DataAccessUtil hands in.
     */
    DataObject execute(Connection connection) throws SQLException;
}
