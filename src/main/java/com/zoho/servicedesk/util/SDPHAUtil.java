package com.zoho.servicedesk.util;

import com.adventnet.servicedesk.utils.GlobalConfigUtil;

/**
 * The product's HA configuration: HAMODE ("Enabled" or not) and MODE_OF_OPERATION ("FOS" or "DR").
 */
public class SDPHAUtil {

    private static SDPHAUtil sdpHAUtil = null;

    public static synchronized SDPHAUtil getInstance() {
        if (sdpHAUtil == null) {
            sdpHAUtil = new SDPHAUtil();
        }
        return sdpHAUtil;
    }

    public String getHAConfigValue(String name) throws Exception {
        return GlobalConfigUtil.getInstance().getGlobalConfigValue(name, "HAConfiguration");
    }
}
