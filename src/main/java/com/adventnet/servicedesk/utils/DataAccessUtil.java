/*
 * Keeps one lazily created shared instance that executes a SelectQuery against a newly opened
 * connection and returns the resulting DataObject.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.sql.Connection;

/**
 * Runs queries on the product's database.
 */
public class DataAccessUtil {

    private static DataAccessUtil dataAccessUtil = null;

    public static synchronized DataAccessUtil getInstance() {
        if (dataAccessUtil == null) {
            dataAccessUtil = new DataAccessUtil();
        }
        return dataAccessUtil;
    }

    public DataObject get(SelectQuery query) throws Exception {
        // Each call opens its own connection and closes it when execute returns or throws.
        try (Connection connection = ConnectionUtil.getConnection()) {
            return query.execute(connection);
        }
    }
}
