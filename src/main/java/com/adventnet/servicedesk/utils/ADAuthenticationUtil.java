/*
 * Lazily creates one shared instance under a class-wide lock. It reports whether ADAuthentication
 * in the Authentication category holds "true" in any letter case; a missing setting gives false.
 */
package com.adventnet.servicedesk.utils;

public class ADAuthenticationUtil {

    private static ADAuthenticationUtil adAuthenticationUtil = null;

    public static synchronized ADAuthenticationUtil getInstance() {
        if (adAuthenticationUtil == null) {
            adAuthenticationUtil = new ADAuthenticationUtil();
        }
        return adAuthenticationUtil;
    }

    public boolean isADAuthenticationEnabled() throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled("ADAuthentication", "Authentication");
    }
}
