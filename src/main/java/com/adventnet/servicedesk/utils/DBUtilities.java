/*
 * Lazily creates one shared instance. It reads the database server's version from the JDBC
 * metadata of a new connection opened from conf/database_params.conf.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.sql.Connection;

public class DBUtilities {

    private static DBUtilities dbUtilities = null;

    public static synchronized DBUtilities getInstance() {
        if (dbUtilities == null) {
            dbUtilities = new DBUtilities();
        }
        return dbUtilities;
    }

    /**
     * The version the database server reports.
     */
    public String getDbVersion() throws Exception {
        // Try-with-resources closes the connection once the version is read or the call throws, so
        // every call opens its own connection.
        try (Connection connection = ConnectionUtil.getConnection()) {
            return connection.getMetaData().getDatabaseProductVersion();
        }
    }
}
