/*
 * Detects FIPS mode by scanning the JVM's installed security providers for one whose name contains
 * FIPS.
 */
package com.calvodex.servicedesk.utils;

import java.security.Provider;
import java.security.Security;

public class FIPSUtil {

    /**
     * Whether the JVM runs a FIPS security provider.
     */
    public static boolean isFIPSModeEnabled() {
        for (Provider provider : Security.getProviders()) {
            // The match is a case-insensitive substring test, so FIPS anywhere in a provider's
            // name counts. The first match ends the scan.
            if (provider.getName().toUpperCase().contains("FIPS")) {
                return true;
            }
        }
        return false;
    }
}
