/*
 * Lazily creates one shared LDAPUtil under a class-wide lock. It reports whether
 * LDAPAuthentication in the Authentication category holds "true" in any letter case; a missing
 * setting gives false.
 */
package com.adventnet.servicedesk.setup.util;

import com.adventnet.servicedesk.utils.GlobalConfigUtil;

public class LDAPUtil {

    private static LDAPUtil ldapUtil = null;

    public static synchronized LDAPUtil getInstance() {
        if (ldapUtil == null) {
            ldapUtil = new LDAPUtil();
        }
        return ldapUtil;
    }

    public boolean isLDAPAuthenticationEnabled() throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled("LDAPAuthentication", "Authentication");
    }
}
