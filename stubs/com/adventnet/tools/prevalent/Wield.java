/*
 * Stand-in for the maker's licence library, which can't be had. It reads and makes no licence key
 * or file, and lets nothing pass a licence check: it answers the unpaid state, a trial ("T") with
 * no add-on modules and no evaluation days left. Only a test's own call to setLicense gives
 * another licence.
 */
package com.adventnet.tools.prevalent;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class Wield {

    private static Wield wield = null;
    private String userType = "T";
    private String licenseType = "Enterprise";
    private String licenseID = null;
    private String userName = null;
    private String companyName = null;
    private Date expiryDate = new Date();
    private HashMap<String, Properties> modules = new HashMap<>();

    public static synchronized Wield getInstance() {
        if (wield == null) {
            wield = new Wield();
        }
        return wield;
    }

    /**
     * For tests only: replaces the licence. A null expiry date means the licence never expires.
     */
    public void setLicense(String userType, String licenseType, String licenseID, String userName, String companyName, Date expiryDate, HashMap<String, Properties> modules) {
        this.userType = userType;
        this.licenseType = licenseType;
        this.licenseID = licenseID;
        this.userName = userName;
        this.companyName = companyName;
        this.expiryDate = expiryDate;
        this.modules = modules;
    }

    public String getUserType() {
        return userType;
    }

    public String getLicenseTypeString() {
        return licenseType;
    }

    public String getLicenseID() {
        return licenseID;
    }

    public String getUserName() {
        return userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * The days left until the licence expires, or null when it never does.
     */
    public Long getEvaluationDays() {
        return expiryDate == null ? null : daysUntil(expiryDate);
    }

    /**
     * "never", or the expiry date as yyyy-MM-dd.
     */
    public String getEvaluationExpiryDate() {
        return expiryDate == null ? "never" : new SimpleDateFormat("yyyy-MM-dd").format(expiryDate);
    }

    public boolean isModulePresent(String moduleName) {
        return modules.containsKey(moduleName);
    }

    public Properties getModuleProperties(String moduleName) {
        return modules.get(moduleName);
    }

    public long getRemainingDaysForModule(String moduleName) throws Exception {
        return daysUntil(new SimpleDateFormat("yyyy-MM-dd").parse(getModuleProperties(moduleName).getProperty("Expiry")));
    }

    private static long daysUntil(Date date) {
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate()));
    }
}
