/*
 * Checks the PRODUCTINFO section: the build number from conf/product.conf, installed fixes from
 * the fixes folder, product architecture, and the previous build from UPGRADEHISTORY. tearDown
 * empties UPGRADEHISTORY because the table lives in the shared database.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class ProductSectionTest {

    @After
    public void tearDown() throws Exception {
        sql("DELETE FROM \"UPGRADEHISTORY\"");
    }

    @Test
    public void showsBuildFixesArchitectureAndPreviousBuild() throws Exception {
        Path root = newInstall();
        Files.write(root.resolve("conf/product.conf"), "build.number=15020\nproduct.flavour=SDP\n".getBytes());
        // old.fjar is a directory, so only files are expected to be counted as fixes. notes.txt is
        // expected to be left out because it does not end in .fjar.
        Files.createDirectories(root.resolve("fixes/old.fjar"));
        for (String fix : new String[]{"a.fjar", "b.fjar", "notes.txt"}) {
            Files.createFile(root.resolve("fixes").resolve(fix));
        }
        sql("DELETE FROM \"UPGRADEHISTORY\"");
        // An empty upgrade history shows "-".
        assertEquals("-", value(collect("PRODUCTINFO"), "general", "Previous Build"));

        long older = new SimpleDateFormat("dd-MM-yyyy").parse("02-03-2025").getTime();
        long newer = new SimpleDateFormat("dd-MM-yyyy").parse("15-11-2026").getTime();
        // Times are stored as epoch milliseconds. The row with the later time, 14910, is expected,
        // followed by its date as dd-MM-yy.
        sql("INSERT INTO \"UPGRADEHISTORY\" VALUES (1, '14800', ?), (2, '14910', ?)", older, newer);
        JSONObject product = collect("PRODUCTINFO");

        assertEquals("15020", value(product, "general", "Build Number"));
        // Compared as sets because the order of the fixes folder listing is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("a.fjar", "b.fjar")), new HashSet<>(Arrays.asList(value(product, "general", "Installed Fixes").split(","))));
        JSONObject architecture = row(product, "general", "Product Architecture");
        assertEquals("64 bit", architecture.getString("value"));
        // A 64-bit architecture carries no recommendation.
        assertFalse(architecture.has("recommendation"));
        assertEquals("14910 (15-11-26)", value(product, "general", "Previous Build"));
    }
}
