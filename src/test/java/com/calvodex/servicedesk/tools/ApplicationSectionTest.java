/*
 * Checks the APPLICATIONHEALTHINFO section and the HTML report that an ALLINFO collection writes.
 * The first test reads the defaults of a fresh install. It then plants an OutOfMemoryError in
 * wrapper.log and a managed-connection timeout in today's server output log, and expects both rows
 * to read Occurred and the OOM and NMC HealthMeter stability flags to become true; it resets those
 * flags afterwards. The second test grows the report past five megabytes and checks that the next
 * collection moves it aside and that newer reports go ahead of older ones.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import com.adventnet.servicedesk.utils.StabilityGlobalConfigUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class ApplicationSectionTest {

    @Test
    public void showsThresholdsAndTheFailuresInTheLogs() throws Exception {
        Path root = newInstall();
        JSONObject application = collect("APPLICATIONHEALTHINFO");
        assertEquals("90%", value(application, "application", "CPU Monitoring Threshold"));
        assertEquals("90%", value(application, "application", "Memory Monitoring Threshold"));
        // An empty value means no such failure was found in the logs. After the log files below
        // are written, the same rows read Occurred.
        assertEquals("", value(application, "application", "Out of Memory"));
        assertEquals("", value(application, "application", "No Managed Connection"));
        // The copied conf/database_params.conf holds maxsize=50, which is where this figure is
        // read from.
        assertEquals("50", value(application, "application", "Maximum Connection Pool Size"));
        // assertNull rather than an empty value: on a fresh install this row is left out of the
        // section entirely.
        assertNull(row(application, "application", "Update DB Statistics Schedule"));
        assertEquals("Not Enabled", value(application, "application", "Glowroot"));
        assertEquals("Maximum rows: 50000 / Upper limit: 100000", value(application, "application", "Report Row Limits"));

        Files.write(root.resolve("logs/wrapper.log"), "INFO started\nException: java.lang.OutOfMemoryError: Java heap space\n".getBytes());
        // The name is built from today's ISO date (yyyy-MM-dd), so the collection sees it as the
        // current day's server output.
        Files.write(root.resolve("logs/serverout_" + LocalDate.now() + ".txt"), "SEVERE No ManagedConnections available within configured blocking timeout\n".getBytes());
        StabilityGlobalConfigUtil stability = StabilityGlobalConfigUtil.getInstance();
        try {
            application = collect("APPLICATIONHEALTHINFO");
            JSONObject oom = row(application, "application", "Out of Memory");
            assertEquals("Occurred", oom.getString("value"));
            assertEquals("Increase the maximum heap memory of the server.", oom.getJSONObject("recommendation").getString("value"));
            assertEquals("Occurred", value(application, "application", "No Managed Connection"));
            // Collecting with a failure present also records it in the stability configuration.
            // That state outlives the test, hence the finally block.
            assertEquals("true", stability.getStabilityConfigValue("OOM", "HealthMeter"));
            assertEquals("true", stability.getStabilityConfigValue("NMC", "HealthMeter"));
        } finally {
            // Both flags go back to false so that later collections start from the no-failure
            // state.
            stability.updateStabilityGlobalConfigValue("OOM", "HealthMeter", "false");
            stability.updateStabilityGlobalConfigValue("NMC", "HealthMeter", "false");
        }
    }

    @Test
    public void reportPutsTheNewestFirstAndRollsOverPastFiveMegabytes() throws Exception {
        Path root = newInstall();
        Path report = root.resolve("logs/sps/HealthMeter.html");
        Path productConf = root.resolve("conf/product.conf");
        String product = new String(Files.readAllBytes(productConf));
        // 6 MB of 'x' bytes, above the five-megabyte rollover the test is named for.
        byte[] old = new byte[6 * 1024 * 1024];
        Arrays.fill(old, (byte) 'x');
        Files.write(report, old);

        // Distinct build numbers make the position of each report findable in the HTML.
        Files.write(productConf, product.replaceAll("build.number=.*", "build.number=11111").getBytes());
        collect("ALLINFO");
        // The oversized report is moved whole to HealthMeterOld.html, and the new report starts
        // without any of its bytes.
        assertEquals(old.length, Files.size(root.resolve("logs/sps/HealthMeterOld.html")));
        String html = new String(Files.readAllBytes(report));
        assertFalse(html.contains("xxx"));

        Files.write(productConf, product.replaceAll("build.number=.*", "build.number=22222").getBytes());
        collect("ALLINFO");
        html = new String(Files.readAllBytes(report));
        assertTrue(html.startsWith("<!doctype html>"));
        // 22222, from the later collection, appears before 11111, so each report is put in front
        // of the earlier ones. indexOf > 0 also checks that the doctype line stays at the very
        // start.
        assertTrue(html.indexOf("22222") > 0 && html.indexOf("22222") < html.indexOf("11111"));
    }
}
