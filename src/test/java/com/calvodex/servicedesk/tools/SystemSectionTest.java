/*
 * Checks the SYSTEMINFO section for the host running the tests. The current user's preferences set
 * a date pattern and the Asia/Tokyo zone, and tearDown clears the user and deletes that
 * preferences row. Host-dependent values are compared with what the JVM reports, or checked only
 * for their form.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.lang.management.ManagementFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class SystemSectionTest {

    @After
    public void tearDown() throws Exception {
        ServiceDeskUtil.getInstance().setUserId(null);
        sql("DELETE FROM \"UserPreferences\" WHERE \"LOGIN_NAME\" = 'system-test'");
    }

    @Test
    public void showsTheServerInTheUsersTimeZone() throws Exception {
        newInstall();
        // The third and fourth columns are the date-time pattern and zone id that the Server Time
        // row is expected to use.
        sql("INSERT INTO \"UserPreferences\" VALUES ('system-test', NULL, 'yyyy-MM-dd HH:mm', 'Asia/Tokyo')");
        ServiceDeskUtil.getInstance().setUserId("system-test");
        JSONObject system = collect("SYSTEMINFO");

        JSONObject os = row(system, "system", "Operating System");
        assertEquals(System.getProperty("os.name"), os.getString("value"));
        // The linux-server-icon expectation ties this test to a Linux host.
        assertEquals("linux-server-icon", os.getString("icon"));
        assertEquals("64 bit", value(system, "system", "Server Architecture"));
        assertEquals(String.valueOf(ManagementFactory.getOperatingSystemMXBean().getAvailableProcessors()), value(system, "system", "CPU Threads"));
        String clock = value(system, "system", "CPU Clock Speed");
        // Either a GHz figure or the error text is accepted, since the clock speed may not be
        // readable on every host.
        assertTrue(clock, clock.endsWith(" GHz") || clock.equals("Error fetching data"));
        // The fifth property (index 4) holds a drives array. Its first entry is expected to look
        // like "a / b GB", with a percentage from 0 to 100.
        JSONObject home = system.getJSONObject("system").getJSONArray("properties").getJSONObject(4).getJSONArray("drives").getJSONObject(0);
        assertTrue(home.getString("value").matches("[0-9.]+ / [0-9.]+ GB"));
        assertTrue(home.getDouble("percentage") >= 0 && home.getDouble("percentage") <= 100);
        assertTrue(value(system, "system", "RAM").matches("[0-9.]+ GB"));
        assertEquals("256 MB", value(system, "system", "Initial Heap Memory"));
        assertEquals("1024 MB", value(system, "system", "Maximum Heap Memory"));
        assertNotNull(value(system, "system", "IP Address"));
        assertNotEquals("Error fetching data", value(system, "system", "Host Name"));
        // Server time is expected in the user's pattern, followed by two spaces and the zone id.
        assertTrue(value(system, "system", "Server Time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d  Asia/Tokyo"));
        assertNotNull(value(system, "system", "OS Locale"));
    }
}
