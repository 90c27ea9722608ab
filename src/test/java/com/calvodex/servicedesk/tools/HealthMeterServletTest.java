/*
 * Drives HealthMeterServlet and SystemInfoUtil end to end against a fresh install root. The get
 * helper calls doGet with a proxied request and a proxied response that captures the body and
 * content type, then parses the body as JSON. The tests cover which sections a prop value selects,
 * the HTML report written under logs/sps, a demo build that stops collection early, and the
 * LastCollectedDateTime entries a load-balanced node keeps in StabilityGlobalConfig.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class HealthMeterServletTest {

    private Path root;

    @Before
    public void setUp() throws Exception {
        root = newInstall();
    }

    private JSONObject get(String prop, Map<String, Object> answer) throws Exception {
        StringWriter body = new StringWriter();
        // A dynamic proxy implements the response. getWriter hands out a writer over body,
        // setContentType records its argument under type, and every other call,
        // setCharacterEncoding included, returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(), new Class<?>[]{HttpServletResponse.class},
                (proxy, method, args) -> {
                    if ("getWriter".equals(method.getName())) {
                        // A PrintWriter built on a Writer adds no buffer, so text the servlet
                        // writes reaches body without a flush.
                        return new PrintWriter(body);
                    }
                    if ("setContentType".equals(method.getName())) {
                        answer.put("type", args[0]);
                    }
                    return null;
                });
        new HealthMeterServlet().doGet(request(prop), response);
        return new JSONObject(body.toString());
    }

    @Test
    public void answersTheSectionsAndWritesTheReport() throws Exception {
        Map<String, Object> answer = new HashMap<>();
        JSONObject all = get("ALLINFO", answer);
        assertEquals("application/json", answer.get("type"));
        // ALLINFO is expected to yield exactly these seven section keys, each with a non-empty
        // label and at least one property.
        assertEquals(new HashSet<>(Arrays.asList("general", "license", "install", "configure", "system", "database", "application")), all.keySet());
        for (String section : all.keySet()) {
            assertFalse(all.getJSONObject(section).getString("label").isEmpty());
            assertTrue(all.getJSONObject(section).getJSONArray("properties").length() > 0);
        }
        String html = new String(Files.readAllBytes(root.resolve("logs/sps/HealthMeter.html")));
        // Collecting ALLINFO also writes the HTML report to the install root's logs/sps folder.
        assertTrue(html.contains("Product Health Meter") && html.contains("Application Health"));

        // The prop value is matched without regard to case.
        assertEquals(all.keySet(), get("allinfo", answer).keySet());
        // A comma-separated prop returns only the named sections, keyed by their short names:
        // SYSTEMINFO gives system and INSTALLATIONINFO gives install.
        assertEquals(new HashSet<>(Arrays.asList("system", "install")), get("SYSTEMINFO,INSTALLATIONINFO", answer).keySet());
        // An unknown name yields an empty object rather than an error.
        assertTrue(get("NOSUCHSECTION", answer).isEmpty());
    }

    @Test
    public void keepsEarlierReportsWhenARowHasNoValue() throws Exception {
        Path report = root.resolve("logs/sps/HealthMeter.html");
        Files.write(report, "earlier report".getBytes());
        // Deleting maxsize=50 from the database conf leaves a row without a value, the case this
        // test is named for.
        Files.write(root.resolve("conf/database_params.conf"), new String(Files.readAllBytes(root.resolve("conf/database_params.conf"))).replace("maxsize=50", "").getBytes());
        collect("ALLINFO");
        String html = new String(Files.readAllBytes(report));
        // The new report comes first and the earlier content follows after a <br>, ending in a
        // newline. A row without a value therefore still lets the report be written.
        assertTrue(html.contains("Application Health") && html.endsWith("<br>earlier report\n"));
    }

    @Test
    public void demoBuildAnswersTheMessageOnly() throws Exception {
        // Replaces product.conf entirely, adding demo.build=true.
        Files.write(root.resolve("conf/product.conf"), "build.number=1\nproduct.flavour=SDP\ndemo.build=true\n".getBytes());
        JSONObject answer = collect("ALLINFO");
        assertEquals(new HashSet<>(Arrays.asList("demo_build", "demo_msg")), answer.keySet());
        // A demo build answers only demo_build and demo_msg and writes no report file.
        assertFalse(Files.exists(root.resolve("logs/sps/HealthMeter.html")));
    }

    @Test
    public void recordsTheCollectionTimeOncePerNode() throws Exception {
        String serverId = UUID.randomUUID().toString();
        String key = "LastCollectedDateTime_" + serverId;
        String count = "SELECT COUNT(*) FROM \"StabilityGlobalConfig\" WHERE \"CATEGORY\" = 'HealthMeter' AND \"PARAMETER\" = ?";
        // A non-primary node with load balancing enabled. The random server id makes the per-node
        // key unique to this run.
        Files.write(root.resolve("conf/loadbalancer.conf"), ("enabled=true\nprimary=false\nserver.id=" + serverId + "\n").getBytes());
        try {
            collect("INSTALLATIONINFO");
            assertEquals("1", ConnectionUtil.getFirstValue(count, key));
            // Overwrites the stored time with a marker so the next collection has to update the
            // row in place. The count must stay 1, and the value must become a date-time of the
            // form 00-00-0000 00:00:00.
            sql("UPDATE \"StabilityGlobalConfig\" SET \"PARAMVALUE\" = 'old' WHERE \"PARAMETER\" = ?", key);
            collect("INSTALLATIONINFO");
            assertEquals("1", ConnectionUtil.getFirstValue(count, key));
            String collected = ConnectionUtil.getFirstValue("SELECT \"PARAMVALUE\" FROM \"StabilityGlobalConfig\" WHERE \"PARAMETER\" = ?", key);
            assertTrue(collected, collected.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

            // Once marked primary, the node is expected to use the shared LastCollectedDateTime
            // key without the server-id suffix, with exactly one row.
            Files.write(root.resolve("conf/loadbalancer.conf"), ("enabled=true\nprimary=true\nserver.id=" + serverId + "\n").getBytes());
            collect("INSTALLATIONINFO");
            assertEquals("1", ConnectionUtil.getFirstValue(count, "LastCollectedDateTime"));
        } finally {
            // Only the per-node key is removed; the shared key is left in place.
            sql("DELETE FROM \"StabilityGlobalConfig\" WHERE \"PARAMETER\" = ?", key);
        }
    }
}
