/*
 * A lazily created singleton that reports whether rebranding is enabled, read from the Rebrand
 * flag in the Rebranding global configuration.
 */
package com.calvodex.servicedesk.utils;

import com.adventnet.servicedesk.utils.GlobalConfigUtil;

public class RebrandUtil {

    private static RebrandUtil rebrandUtil = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized RebrandUtil getInstance() {
        if (rebrandUtil == null) {
            rebrandUtil = new RebrandUtil();
        }
        return rebrandUtil;
    }

    public boolean isRebrand() throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled("Rebrand", "Rebranding");
    }
}
