package com.adventnet.servicedesk.utils;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The product's flavour, modules and login settings, and the user of the current request with that
 * user's preferences.
 */
public class ServiceDeskUtil {

    private static ServiceDeskUtil serviceDeskUtil = null;
    private static final ThreadLocal<String> currentUser = new ThreadLocal<>();

    public static synchronized ServiceDeskUtil getInstance() {
        if (serviceDeskUtil == null) {
            serviceDeskUtil = new ServiceDeskUtil();
        }
        return serviceDeskUtil;
    }

    private static String getProductFlavour() throws IOException {
        return SDDataManager.getInstance().getProductProperty("product.flavour");
    }

    public boolean isServiceDeskBuild() throws IOException {
        return !isAssetBuild();
    }

    public boolean isAssetBuild() throws IOException {
        return "AE".equals(getProductFlavour());
    }

    public static boolean isMSPLicense() throws IOException {
        return "MSP".equals(getProductFlavour());
    }

    public static boolean isSCPLicense() throws IOException {
        return "SCP".equals(getProductFlavour());
    }

    public boolean isModuleEnabled(String moduleName) throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled(moduleName, "Modules");
    }

    public boolean isLocalAuthenticationEnabled() throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled("LocalAuthentication", "Authentication");
    }

    /**
     * Records the login name of the user whose request this thread serves; null when it has none.
     */
    public void setUserId(String userId) {
        currentUser.set(userId);
    }

    public String getUserId() {
        return currentUser.get();
    }

    /**
     * A column of the user's row in UserPreferences, or the default when there is no user or value.
     */
    public String getUserPreference(String userId, String column, String defaultValue) throws Exception {
        String value = null;
        if (userId != null) {
            value = ConnectionUtil.getFirstValue("SELECT \"" + column + "\" FROM \"UserPreferences\" WHERE \"LOGIN_NAME\" = ?", userId);
        }
        return value != null ? value : defaultValue;
    }

    public String getDateFormatForUser(String userId) throws Exception {
        return getUserPreference(userId, "DATE_FORMAT", ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern());
    }

    /**
     * The time in the user's date-time format and time zone, or defaultValue for a null time.
     */
    public String getTimeAsString(String userId, Long time, String defaultValue) throws Exception {
        if (time == null) {
            return defaultValue;
        }
        String pattern = ((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)).toPattern();
        SimpleDateFormat format = new SimpleDateFormat(getUserPreference(userId, "TIME_FORMAT", pattern));
        format.setTimeZone(TimeZone.getTimeZone(ResourcesUtil.getInstance().getUserTimeZone(userId)));
        return format.format(new Date(time));
    }
}
