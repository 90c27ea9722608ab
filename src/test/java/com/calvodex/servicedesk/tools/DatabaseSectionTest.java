/*
 * Checks the DATABASEINFO section against the bundled PostgreSQL that each fresh install links in,
 * and the parsing of connection details from conf/database_params.conf. Most expected values come
 * from the bundled server's settings. Host-dependent ones, such as maximum connections and whether
 * shared buffers get a recommendation, are computed by the test itself. The last maintenance date
 * is driven through the DBMaintenance stability setting and restored to -1 afterwards.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import com.adventnet.servicedesk.tools.ConnectionUtil;
import com.adventnet.servicedesk.utils.StabilityGlobalConfigUtil;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class DatabaseSectionTest {

    @Test
    public void showsTheBundledPostgreSQL() throws Exception {
        newInstall();
        JSONObject database = collect("DATABASEINFO");
        JSONObject server = row(database, "database", "Database Server");
        assertEquals("PostgreSQL Server", server.getString("value"));
        assertTrue(server.has("recommendation"));
        assertTrue(value(database, "database", "Database Version").startsWith("15"));
        assertEquals("localhost", value(database, "database", "Database Host"));
        assertEquals("5433", value(database, "database", "Database Port"));
        assertEquals("servicedesk", value(database, "database", "Database Name"));
        // The size must be a whole number of MB, parsed after stripping the suffix, and must be
        // positive.
        assertTrue(Integer.parseInt(value(database, "database", "Data Directory Size").replace(" MB", "")) > 0);
        assertTrue(value(database, "database", "Database Size").matches("\\d+ MB"));
        // Asked of the live server, so the expectation holds whatever max_connections is set to.
        assertEquals(ConnectionUtil.getFirstValue("SHOW max_connections"), value(database, "database", "Maximum Connections"));
        JSONObject sharedBuffers = row(database, "database", "Shared Buffers");
        assertEquals("128 MB", sharedBuffers.getString("value"));
        // Total physical memory in GiB. Above 7, the 128 MB shared buffers are expected to carry a
        // recommendation: a 16 GiB host gets one, a 4 GiB host does not.
        double ramGB = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize() / Math.pow(1024, 3);
        assertEquals(ramGB > 7, sharedBuffers.has("recommendation"));
        assertEquals("localhost", value(database, "database", "Listen Address"));
        assertEquals("4 MB", value(database, "database", "Work Memory"));
        assertEquals("64 MB", value(database, "database", "Maintenance Work Memory"));
        assertEquals("4096 MB", value(database, "database", "Effective Cache Size"));
        // Never is shown while the stored value is -1, the value the finally block below writes
        // back.
        assertEquals("Never", value(database, "database", "Last Maintenance Date"));

        // An epoch-millisecond value. The row is expected to show it exactly as Date.toString
        // renders it in the JVM's default zone.
        long maintained = 1765000000000L;
        StabilityGlobalConfigUtil.getInstance().updateStabilityGlobalConfigValue("LAST_SUCCESSFUL_MAINTENANCE", "DBMaintenance", String.valueOf(maintained));
        try {
            assertEquals(new Date(maintained).toString(), value(collect("DATABASEINFO"), "database", "Last Maintenance Date"));
        } finally {
            StabilityGlobalConfigUtil.getInstance().updateStabilityGlobalConfigValue("LAST_SUCCESSFUL_MAINTENANCE", "DBMaintenance", "-1");
        }
    }

    @Test
    public void readsConnectionDetailsFromTheConf() throws Exception {
        Path root = newInstall();
        Path conf = root.resolve("conf/database_params.conf");
        // Host, port and database come from the JDBC URL, with the query after ? ignored; the user
        // comes from the username key.
        Files.write(conf, "url=jdbc:postgresql://db.example:5544/sdp?ssl=false\nusername=sdadmin\n".getBytes());
        // Reads the conf under the current server.home, so rewriting the file is enough. The
        // argument selects which URL form is parsed.
        HashMap details = SystemInfoUtil.getInstance().getDBDetailsFromConf("PostgreSQL Server");
        assertEquals("db.example", details.get("HOST"));
        assertEquals("5544", details.get("PORT"));
        assertEquals("sdp", details.get("DATABASE"));
        assertEquals("sdadmin", details.get("USER"));
        // No integratedSecurity in this URL, so windowsAuth is false.
        assertEquals(false, details.get("windowsAuth"));

        // The SQL Server form carries the database in a databaseName property after a semicolon,
        // and integratedSecurity=true sets windowsAuth to true.
        Files.write(conf, "url=jdbc:sqlserver://mssqlhost:1433;databaseName=servicedesk;integratedSecurity=true\n".getBytes());
        details = SystemInfoUtil.getInstance().getDBDetailsFromConf("SQL Server");
        assertEquals("mssqlhost", details.get("HOST"));
        assertEquals("1433", details.get("PORT"));
        assertEquals("servicedesk", details.get("DATABASE"));
        assertEquals(true, details.get("windowsAuth"));
    }
}
