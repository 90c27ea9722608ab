/*
 * Checks how the INSTALLATIONINFO section finds the request scheme and web server port. They come
 * from conf/server.xml, and once bin/old_server_config.properties exists, its values are used
 * instead.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;

public class InstallSectionTest {

    @Test
    public void readsSchemeAndPortFromServerXmlThenFromOldConfig() throws Exception {
        Path root = newInstall();
        // Two connectors: the port is expected from the first (8443), while the scheme https comes
        // from the second, the only one with a scheme attribute.
        Files.write(root.resolve("conf/server.xml"), ("<Server><Service><Connector port=\"8443\"/>"
                + "<Connector port=\"8080\" scheme=\"https\"/></Service></Server>").getBytes());
        JSONObject install = collect("INSTALLATIONINFO");
        assertEquals("https", value(install, "install", "Request Scheme"));
        assertFalse(row(install, "install", "Request Scheme").has("recommendation"));
        assertEquals("8443", value(install, "install", "Web Server Port"));
        assertEquals(root.toString(), value(install, "install", "Installation Directory"));

        Files.write(root.resolve("bin/old_server_config.properties"), "RequestScheme=http\nWebPort=8181\n".getBytes());
        install = collect("INSTALLATIONINFO");
        assertEquals("http", value(install, "install", "Request Scheme"));
        // The http scheme carries a recommendation, whereas https, above, does not.
        assertTrue(row(install, "install", "Request Scheme").has("recommendation"));
        assertEquals("8181", value(install, "install", "Web Server Port"));
    }
}
