/*
 * Resolves a user's time zone ID from TIME_ZONE in UserPreferences via ServiceDeskUtil. It falls
 * back to the JVM default zone's ID when the user is null or has no value.
 */
package com.adventnet.servicedesk.utils;

import java.util.TimeZone;

public class ResourcesUtil {

    private static ResourcesUtil resourcesUtil = null;

    public static synchronized ResourcesUtil getInstance() {
        if (resourcesUtil == null) {
            resourcesUtil = new ResourcesUtil();
        }
        return resourcesUtil;
    }

    /**
     * The ID of the user's time zone, else the server's.
     */
    public String getUserTimeZone(String userId) throws Exception {
        // The default zone is read on every call, so a change to the JVM default shows at once.
        return ServiceDeskUtil.getInstance().getUserPreference(userId, "TIME_ZONE", TimeZone.getDefault().getID());
    }
}
