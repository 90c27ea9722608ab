/*
 * Shared static helpers for the Health Meter tests. newInstall builds a throwaway install root and
 * points the server.home and user.dir system properties at it, so later collections read
 * configuration and write logs there. request, collect, row and value build a request and pick
 * rows out of a collected result. sql and globalConfig change the one database that every install
 * shares through the linked pgsql folder.
 */
package com.calvodex.servicedesk.tools;

import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test helpers: a fresh install root that uses the bundled database, requests, and row lookups.
 */
public class HealthMeterTestSupport {

    /**
     * Read once at class load, before any newInstall changes server.home, so it keeps naming the
     * repository that holds conf/ and pgsql/ for every later install.
     */
    static final String REPOSITORY = System.getProperty("server.home");

    /**
     * A new install root in a temporary folder: conf/ copied from the repository, bin/ as the
     * working directory, logs/sps/, and pgsql/ linked to the bundled PostgreSQL.
     */
    static Path newInstall() throws IOException {
        // toRealPath resolves any symbolic links in the temporary folder's path, so the returned
        // root is the resolved path string that tests compare against.
        Path root = Files.createTempDirectory("healthmeter").toRealPath();
        FileUtils.copyDirectory(new File(REPOSITORY, "conf"), root.resolve("conf").toFile());
        Files.createDirectories(root.resolve("bin"));
        Files.createDirectories(root.resolve("logs").resolve("sps"));
        // Linked rather than copied, so every install uses the same bundled PostgreSQL and its
        // data persists between tests.
        Files.createSymbolicLink(root.resolve("pgsql"), Paths.get(REPOSITORY, "pgsql"));
        System.setProperty("server.home", root.toString());
        // bin/ becomes the working directory, where bin/old_server_config.properties is placed in
        // InstallSectionTest.
        System.setProperty("user.dir", root.resolve("bin").toString());
        return root;
    }

    static HttpServletRequest request(String prop) {
        // getLocale answers English, getParameter answers prop whatever name is asked, and every
        // other method, getRemoteUser included, returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> "getLocale".equals(method.getName()) ? Locale.ENGLISH : "getParameter".equals(method.getName()) ? prop : null);
    }

    static JSONObject collect(String prop) throws Exception {
        // Calls the collector directly, bypassing the servlet and its setting and clearing of the
        // user id.
        return SystemInfoUtil.getInstance().getSystemProperties(prop, request(prop));
    }

    /**
     * The row of that name in the section, or null.
     */
    static JSONObject row(JSONObject result, String section, String name) {
        // Throws if the section itself is absent; only a missing row yields null.
        JSONArray properties = result.getJSONObject(section).getJSONArray("properties");
        for (int i = 0; i < properties.length(); i++) {
            if (name.equals(properties.getJSONObject(i).optString("name"))) {
                return properties.getJSONObject(i);
            }
        }
        return null;
    }

    static String value(JSONObject result, String section, String name) {
        // Throws NullPointerException when the row is missing, so absence is checked with row
        // instead.
        return row(result, section, name).getString("value");
    }

    static void sql(String sql, Object... params) throws Exception {
        ConnectionUtil.executeUpdate(sql, params);
    }

    static void globalConfig(String category, String parameter, String value) throws Exception {
        // Changes an existing row only. A category and parameter pair with no row matches nothing
        // and is left as it is.
        sql("UPDATE \"GlobalConfig\" SET \"PARAMVALUE\" = ? WHERE \"CATEGORY\" = ? AND \"PARAMETER\" = ?", value, category, parameter);
    }
}
