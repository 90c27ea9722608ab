package com.adventnet.servicedesk.tools;

import com.adventnet.servicedesk.server.utils.SDDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Connections to the product's database, as conf/database_params.conf names it (url, username,
 * password).
 */
public class ConnectionUtil {

    public static Properties getDBProperties() throws IOException {
        Properties dbProps = new Properties();
        try (InputStream in = new FileInputStream(SDDataManager.getInstance().getRootDir() + "conf" + File.separator + "database_params.conf")) {
            dbProps.load(in);
        }
        return dbProps;
    }

    /**
     * "postgres" for a PostgreSQL url, else "mssql".
     */
    public static String getActiveDBServer() throws IOException {
        return getDBProperties().getProperty("url").startsWith("jdbc:postgresql:") ? "postgres" : "mssql";
    }

    public static Connection getConnection() throws Exception {
        Properties dbProps = getDBProperties();
        return DriverManager.getConnection(dbProps.getProperty("url"), dbProps.getProperty("username"), dbProps.getProperty("password"));
    }

    /**
     * Runs a query with its values as parameters and returns its first row by column label,
     * empty when it gave none.
     */
    public static HashMap<String, Object> getFirstRow(String sql, Object... params) throws Exception {
        HashMap<String, Object> row = new LinkedHashMap<>();
        try (Connection connection = getConnection(); PreparedStatement ps = prepare(connection, sql, params); ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                ResultSetMetaData metaData = rs.getMetaData();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnLabel(i), rs.getObject(i));
                }
            }
        }
        return row;
    }

    /**
     * The first column of the query's first row as text, or null.
     */
    public static String getFirstValue(String sql, Object... params) throws Exception {
        Object value = getFirstRow(sql, params).values().stream().findFirst().orElse(null);
        return value == null ? null : value.toString();
    }

    /**
     * Runs an INSERT, UPDATE or DELETE with its values as parameters and returns the count of
     * rows it changed.
     */
    public static int executeUpdate(String sql, Object... params) throws Exception {
        try (Connection connection = getConnection(); PreparedStatement ps = prepare(connection, sql, params)) {
            return ps.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws Exception {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
