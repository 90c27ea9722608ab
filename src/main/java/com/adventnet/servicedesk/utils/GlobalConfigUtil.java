package com.adventnet.servicedesk.utils;

import com.adventnet.servicedesk.tools.ConnectionUtil;

/**
 * The product settings in the GlobalConfig table, one value for each category and parameter.
 */
public class GlobalConfigUtil {

    private static GlobalConfigUtil globalConfigUtil = null;

    public static synchronized GlobalConfigUtil getInstance() {
        if (globalConfigUtil == null) {
            globalConfigUtil = new GlobalConfigUtil();
        }
        return globalConfigUtil;
    }

    /**
     * The value, or null when the setting is missing.
     */
    public String getGlobalConfigValue(String parameter, String category) throws Exception {
        return ConnectionUtil.getFirstValue("SELECT \"PARAMVALUE\" FROM \"GlobalConfig\" WHERE \"PARAMETER\" = ? AND \"CATEGORY\" = ?", parameter, category);
    }

    public String getGlobalConfigValue(String parameter, String category, String defaultValue) throws Exception {
        String value = getGlobalConfigValue(parameter, category);
        return value != null ? value : defaultValue;
    }

    /**
     * Whether a setting that switches something on holds "true".
     */
    public boolean isGlobalConfigEnabled(String parameter, String category) throws Exception {
        return "true".equalsIgnoreCase(getGlobalConfigValue(parameter, category));
    }
}
