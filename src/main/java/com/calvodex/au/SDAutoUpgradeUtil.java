/*
 * Lazily creates one shared instance. It reports whether AutoUpgrade in the AutoUpgrade category
 * holds "true" in any letter case; a missing setting gives false.
 */
package com.calvodex.au;

import com.adventnet.servicedesk.utils.GlobalConfigUtil;

public class SDAutoUpgradeUtil {

    private static SDAutoUpgradeUtil sdAutoUpgradeUtil = null;

    public static synchronized SDAutoUpgradeUtil getInstance() {
        if (sdAutoUpgradeUtil == null) {
            sdAutoUpgradeUtil = new SDAutoUpgradeUtil();
        }
        return sdAutoUpgradeUtil;
    }

    public boolean isAUEnabled() throws Exception {
        return GlobalConfigUtil.getInstance().isGlobalConfigEnabled("AutoUpgrade", "AutoUpgrade");
    }
}
