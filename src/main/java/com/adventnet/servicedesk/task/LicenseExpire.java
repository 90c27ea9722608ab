/*
 * Builds a map of the licence id, licensee and company name taken from Wield, then stores it in
 * the shared cache. The method returns nothing, so callers read the result through
 * CacheUtil.getFromCache("PRODUCTLICENSE_INFO").
 */
package com.adventnet.servicedesk.task;

import com.adventnet.servicedesk.util.CacheUtil;
import com.adventnet.tools.prevalent.Wield;

import java.util.HashMap;

public class LicenseExpire {

    private static LicenseExpire licenseExpire = null;

    public static synchronized LicenseExpire getInstance() {
        if (licenseExpire == null) {
            licenseExpire = new LicenseExpire();
        }
        return licenseExpire;
    }

    /**
     * Puts PRODUCTLICENSE_INFO, the licence's id, licensee and company, into the cache.
     */
    public void getLicenseInfo() {
        Wield wield = Wield.getInstance();
        HashMap<String, String> licenseInfo = new HashMap<>();
        licenseInfo.put("LICENSEID", wield.getLicenseID());
        licenseInfo.put("LICENSEDTO", wield.getUserName());
        licenseInfo.put("COMPANYNAME", wield.getCompanyName());
        // Each call stores a new map, replacing the cached entry instead of changing a map another
        // caller already holds.
        CacheUtil.addToCache("PRODUCTLICENSE_INFO", licenseInfo);
    }
}
