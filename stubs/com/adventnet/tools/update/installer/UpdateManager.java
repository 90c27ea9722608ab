/*
 * Stand-in for the maker's update installer, which can't be had: it only tells the region this
 * install was built for, from conf/product.conf.
 */
package com.adventnet.tools.update.installer;

import com.adventnet.servicedesk.server.utils.SDDataManager;

public class UpdateManager {

    public static String getRegion() throws Exception {
        return SDDataManager.getInstance().getProductProperty("region");
    }
}
