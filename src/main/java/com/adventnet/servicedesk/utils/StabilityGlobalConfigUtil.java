/*
 * Reads and writes PARAMVALUE in StabilityGlobalConfig, keyed by category and parameter, and keeps
 * a map of values by "category/parameter". getStabilityConfigValue always queries the table. The
 * cached getter checks the map first and stores only values it finds. Add and update write the
 * table first and the map after, so a row changed by other code stays stale in the map.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stability settings and records in the StabilityGlobalConfig table, with a cache that adding
 * and updating keep current.
 */
public class StabilityGlobalConfigUtil {

    private static StabilityGlobalConfigUtil stabilityGlobalConfigUtil = null;
    /**
     * Per-instance, but the instance is the shared singleton. For example, category
     * UpdateDBStatistics with parameter LastRunStatus gives the key
     * "UpdateDBStatistics/LastRunStatus".
     */
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static synchronized StabilityGlobalConfigUtil getInstance() {
        if (stabilityGlobalConfigUtil == null) {
            stabilityGlobalConfigUtil = new StabilityGlobalConfigUtil();
        }
        return stabilityGlobalConfigUtil;
    }

    /**
     * The value in the table, or null when there is none.
     */
    public String getStabilityConfigValue(String parameter, String category) throws Exception {
        return ConnectionUtil.getFirstValue("SELECT \"PARAMVALUE\" FROM \"StabilityGlobalConfig\" WHERE \"PARAMETER\" = ? AND \"CATEGORY\" = ?", parameter, category);
    }

    /**
     * The cached value, read from the table on the first call.
     */
    public String getStabilityConfigValueFromCache(String parameter, String category) throws Exception {
        String value = cache.get(category + "/" + parameter);
        if (value == null) {
            value = getStabilityConfigValue(parameter, category);
            // A missing setting is never stored, since ConcurrentHashMap rejects null values, so
            // it is queried again on every call.
            if (value != null) {
                cache.put(category + "/" + parameter, value);
            }
        }
        return value;
    }

    public void addStabilityGlobalConfigValue(String parameter, String category, String value) throws Exception {
        ConnectionUtil.executeUpdate("INSERT INTO \"StabilityGlobalConfig\" (\"CATEGORY\", \"PARAMETER\", \"PARAMVALUE\") VALUES (?, ?, ?)", category, parameter, value);
        // The map changes only after the INSERT returns; if the INSERT throws, the cache keeps its
        // old value.
        cache.put(category + "/" + parameter, value);
    }

    public void updateStabilityGlobalConfigValue(String parameter, String category, String value) throws Exception {
        ConnectionUtil.executeUpdate("UPDATE \"StabilityGlobalConfig\" SET \"PARAMVALUE\" = ? WHERE \"PARAMETER\" = ? AND \"CATEGORY\" = ?", value, parameter, category);
        // As with add, the map is written only after executeUpdate returns.
        cache.put(category + "/" + parameter, value);
    }
}
