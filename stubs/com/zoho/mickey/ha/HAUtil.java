/*
 * Stand-in for the maker's high-availability framework, which can't be had: it only tells whether
 * the product's HA configuration is enabled.
 */
package com.zoho.mickey.ha;

import com.zoho.servicedesk.util.SDPHAUtil;

public class HAUtil {

    public static boolean isHAEnabled() throws Exception {
        return "Enabled".equals(SDPHAUtil.getInstance().getHAConfigValue("HAMODE"));
    }
}
