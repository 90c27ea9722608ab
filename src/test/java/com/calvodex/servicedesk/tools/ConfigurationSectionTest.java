/*
 * Checks the CONFIGURATIONINFO section against schedules and global settings written straight to
 * the database. setUp gives each test a fresh install root, and the schedule helper adds Schedule
 * rows with ids from 9000 up. tearDown deletes those rows and returns every touched setting to its
 * default, so tests do not see each other's changes. The expected strings show hours rendered as
 * days, an admin status of 4 or a missing period shown as Not Enabled, and how enabled login
 * methods are joined.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigurationSectionTest {

    private Path root;

    @Before
    public void setUp() throws Exception {
        root = newInstall();
    }

    @After
    public void tearDown() throws Exception {
        // Only ids from 9000 up are removed, the range these tests insert, so other schedules in
        // the shared database are kept.
        sql("DELETE FROM \"Schedule\" WHERE \"SCHEDULE_ID\" >= 9000");
        globalConfig("FileAttachment", "Attachment_Path", "FileAttachments");
        globalConfig("HAConfiguration", "HAMODE", "Disabled");
        globalConfig("HAConfiguration", "MODE_OF_OPERATION", "FOS");
        for (String method : new String[]{"LDAPAuthentication", "ADAuthentication", "SAMLAuthentication", "OAuthSSO"}) {
            globalConfig("Authentication", method, "false");
        }
        globalConfig("Authentication", "LocalAuthentication", "true");
        globalConfig("AutoUpgrade", "AutoUpgrade", "false");
    }

    /**
     * Inserts a Schedule row and, when given, a Task_Input row (the schedule id doubles as the
     * task id) holding the admin status, plus a Periodic row measured in hours. Passing null omits
     * that row.
     */
    private void schedule(long id, String name, Integer adminStatus, Integer hours) throws Exception {
        sql("INSERT INTO \"Schedule\" VALUES (?, ?)", id, name);
        if (adminStatus != null) {
            sql("INSERT INTO \"Task_Input\" VALUES (?, ?, ?)", id, id, adminStatus);
        }
        if (hours != null) {
            sql("INSERT INTO \"Periodic\" VALUES (?, ?, 'hours')", id, hours);
        }
    }

    @Test
    public void showsSettingsSchedulesAndLoginMethods() throws Exception {
        // 48 hours is expected as 2 Days, 24 as 1 Day and 168 as 7 Days.
        schedule(9001, "BackupSchedule", 3, 48);
        schedule(9002, "DataArchiveSchedule", 3, 24);
        // Admin status 4 is expected to show Not Enabled even though a 24-hour period exists.
        schedule(9003, "ADFullUserSyncSchedule", 4, 24);
        // With no Periodic row, the LDAP sync is expected to show Not Enabled despite admin status
        // 3.
        schedule(9004, "LDAPFullUserSyncSchedule", 3, null);
        schedule(9005, "WorkstationSchedule", 3, 168);
        globalConfig("HAConfiguration", "HAMODE", "Enabled");
        globalConfig("HAConfiguration", "MODE_OF_OPERATION", "DR");
        globalConfig("Authentication", "LDAPAuthentication", "true");
        globalConfig("Authentication", "SAMLAuthentication", "true");
        globalConfig("AutoUpgrade", "AutoUpgrade", "true");
        JSONObject configure = collect("CONFIGURATIONINFO");

        assertEquals(root + "/fileAttachments", value(configure, "configure", "Attachment Path"));
        // HAMODE Enabled with MODE_OF_OPERATION DR is expected to show Disaster Recovery as
        // Configured.
        assertEquals("Configured", value(configure, "configure", "Disaster Recovery"));
        assertEquals("2 Days", value(configure, "configure", "Backup Schedule"));
        assertFalse(row(configure, "configure", "Backup Schedule").has("recommendation"));
        assertEquals("1 Day (Closed requests older than 1 year)", value(configure, "configure", "Data Archive Schedule"));
        assertEquals("Not Enabled", value(configure, "configure", "AD Full User Sync Schedule"));
        assertEquals("Not Enabled", value(configure, "configure", "LDAP Full User Sync Schedule"));
        assertEquals("7 Days", value(configure, "configure", "Workstation Scan Schedule"));
        assertEquals("600", value(configure, "configure", "Stuck Thread Detection Threshold (seconds)"));
        // Methods are joined with " / ", and only the final separator is cut back to a single
        // trailing space.
        assertEquals("LDAP / SAML / Local-Auth ", value(configure, "configure", "Login Methods"));
        assertEquals("Not Enabled", value(configure, "configure", "FIPS Mode"));
        assertEquals("Global", value(configure, "configure", "Region"));
        assertEquals("Not Enabled", value(configure, "configure", "Auto Upgrade"));
    }

    @Test
    public void loginMethodsWithoutLocalLoginDropTheLastSeparator() throws Exception {
        globalConfig("Authentication", "LDAPAuthentication", "true");
        globalConfig("Authentication", "ADAuthentication", "true");
        globalConfig("Authentication", "OAuthSSO", "true");
        globalConfig("Authentication", "LocalAuthentication", "false");
        // The trailing slash does not produce a doubled separator: the expected path is
        // /data/files/fileAttachments.
        globalConfig("FileAttachment", "Attachment_Path", "/data/files/");
        JSONObject configure = collect("CONFIGURATIONINFO");
        assertEquals("LDAP / OAuth ", value(configure, "configure", "Login Methods"));
        assertEquals("/data/files/fileAttachments", value(configure, "configure", "Attachment Path"));
        // HA settings are not changed in this test, and the failover row is expected to read Not
        // Configured with a recommendation.
        JSONObject failover = row(configure, "configure", "Failover Service");
        assertEquals("Not Configured", failover.getString("value"));
        assertTrue(failover.has("recommendation"));
    }

    @Test
    public void workstationFallsBackToTheCalendarSchedule() throws Exception {
        // With no Periodic row, the workstation row is expected to fall back to the Calendar entry
        // of the same id and show its name, Weekly.
        schedule(9006, "WorkStationCalendarSchedule_7", 3, null);
        sql("INSERT INTO \"Calendar\" VALUES (9006, 'Weekly', 2, 3600)");
        assertEquals("Weekly", value(collect("CONFIGURATIONINFO"), "configure", "Workstation Scan Schedule"));

        // Admin status 4 on the same schedule turns the row to Not Enabled, as with the AD sync in
        // the first test.
        sql("UPDATE \"Task_Input\" SET \"ADMIN_STATUS\" = 4 WHERE \"SCHEDULE_ID\" = 9006");
        assertEquals("Not Enabled", value(collect("CONFIGURATIONINFO"), "configure", "Workstation Scan Schedule"));
    }
}
