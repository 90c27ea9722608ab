/*
 * Stand-in for the maker's SAML sign-in service, which is not rebuilt here: it only tells whether
 * SAML login is switched on in the product settings (GlobalConfig), like the other login methods.
 */
package com.adventnet.authentication.saml.util;

import com.adventnet.servicedesk.utils.GlobalConfigUtil;

public class SamlUtil {

    public static boolean isSamlEnabled() throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled("SAMLAuthentication", "Authentication");
    }
}
