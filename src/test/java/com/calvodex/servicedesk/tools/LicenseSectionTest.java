/*
 * Checks the LICENSEINFO section for trial, registered and free licences set through
 * Wield.setLicense. Each test starts from a fresh install. tearDown restores a trial Enterprise
 * licence, clears the current user and deletes the license-test preferences row. The registered
 * test gives that user a date format so expiry dates can be compared as formatted strings.
 */
package com.calvodex.servicedesk.tools;

import static com.calvodex.servicedesk.tools.HealthMeterTestSupport.*;
import static org.junit.Assert.*;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.tools.prevalent.Wield;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenseSectionTest {

    @Before
    public void setUp() throws Exception {
        newInstall();
    }

    @After
    public void tearDown() throws Exception {
        // Returns to the trial Enterprise state that trialShowsTheEditionOnly expects, since a
        // licence set by one test would otherwise be seen by the next.
        Wield.getInstance().setLicense("T", "Enterprise", null, null, null, new Date(), new HashMap<>());
        ServiceDeskUtil.getInstance().setUserId(null);
        sql("DELETE FROM \"UserPreferences\" WHERE \"LOGIN_NAME\" = 'license-test'");
    }

    @Test
    public void trialShowsTheEditionOnly() throws Exception {
        JSONObject license = collect("LICENSEINFO").getJSONObject("license");
        // A trial shows a single row: the edition with a trial suffix.
        assertEquals(1, license.getJSONArray("properties").length());
        assertEquals("Enterprise ( Trial Version )", license.getJSONArray("properties").getJSONObject(0).getString("value"));
    }

    @Test
    public void registeredLicenceShowsLicenseeAndExpiries() throws Exception {
        // The yyyy/MM/dd format of this user is the one both expiry rows are expected to use.
        sql("INSERT INTO \"UserPreferences\" (\"LOGIN_NAME\", \"DATE_FORMAT\") VALUES ('license-test', 'yyyy/MM/dd')");
        ServiceDeskUtil.getInstance().setUserId("license-test");
        LocalDate expiry = LocalDate.now().plusDays(30);
        Properties ams = new Properties();
        // The AMS module expires ten days after the licence: 30 days plus 10 gives the "expires in
        // 40 days" below.
        ams.setProperty("Expiry", expiry.plusDays(10).toString());
        HashMap<String, Properties> modules = new HashMap<>();
        modules.put("AMS", ams);
        Wield.getInstance().setLicense("R", "Professional", "", "Alice Moreau", "Acme Ltd", java.sql.Date.valueOf(expiry), modules);
        JSONObject license = collect("LICENSEINFO");

        // An empty licence id is shown as "-".
        assertEquals("-", value(license, "license", "License ID"));
        assertEquals("Alice Moreau", value(license, "license", "Licensed To"));
        assertEquals("Acme Ltd", value(license, "license", "Company"));
        assertEquals("Professional", value(license, "license", "Edition"));
        String date = new SimpleDateFormat("yyyy/MM/dd").format(java.sql.Date.valueOf(expiry));
        assertEquals(date + " (expires in 30 days)", value(license, "license", "License Expires"));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(java.sql.Date.valueOf(expiry.plusDays(10))) + " (expires in 40 days)",
                value(license, "license", "Asset Management Expires"));
    }

    @Test
    public void freeLicenceNeverExpires() throws Exception {
        // A free licence passed with a null expiry date and no modules.
        Wield.getInstance().setLicense("F", "Free", "FREE-1", "Bob", "Shop", null, new HashMap<>());
        JSONObject license = collect("LICENSEINFO");
        assertEquals("FREE-1", value(license, "license", "License ID"));
        // For a free licence, Licensed To and Company are shown as "-" even though names are
        // passed.
        assertEquals("-", value(license, "license", "Licensed To"));
        assertEquals("-", value(license, "license", "Company"));
        // The free licence gets a single Expires row reading Never Expires and no License Expires
        // row.
        assertEquals("Never Expires", value(license, "license", "Expires"));
        assertNull(row(license, "license", "License Expires"));
    }
}
