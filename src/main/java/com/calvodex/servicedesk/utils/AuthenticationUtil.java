/*
 * Reports whether OAuth single sign-on is on by reading the OAuthSSO flag in the Authentication
 * global configuration.
 */
package com.calvodex.servicedesk.utils;

import com.adventnet.servicedesk.utils.GlobalConfigUtil;

public class AuthenticationUtil {

    public static boolean isOAuthSsoAllowed() throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled("OAuthSSO", "Authentication");
    }
}
