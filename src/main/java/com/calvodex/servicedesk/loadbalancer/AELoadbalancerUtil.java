/*
 * Reads this node's load-balancer flags and server id from conf/loadbalancer.conf under the
 * install root. Every call rereads the file, so edits take effect without a restart. The only
 * state is the lazily created shared instance.
 */
package com.calvodex.servicedesk.loadbalancer;

import com.adventnet.servicedesk.server.utils.SDDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This node's load-balancer settings, from conf/loadbalancer.conf (enabled, primary, server.id).
 * Without that file the load balancer is not enabled.
 */
public class AELoadbalancerUtil {

    private static AELoadbalancerUtil aeLoadbalancerUtil = null;

    public static synchronized AELoadbalancerUtil getInstance() {
        if (aeLoadbalancerUtil == null) {
            aeLoadbalancerUtil = new AELoadbalancerUtil();
        }
        return aeLoadbalancerUtil;
    }

    private Properties getSettings() throws IOException {
        Properties settings = new Properties();
        File conf = new File(SDDataManager.getInstance().getRootDir() + "conf" + File.separator + "loadbalancer.conf");
        // A missing file, or a path that is a directory, leaves the Properties empty, so isEnabled
        // and isPrimary give false and getCurrentServerID gives null.
        if (conf.isFile()) {
            try (InputStream in = new FileInputStream(conf)) {
                settings.load(in);
            }
        }
        return settings;
    }

    public boolean isEnabled() throws IOException {
        // Boolean.parseBoolean is true only for "true" in any case; "yes" or "1" count as false.
        return Boolean.parseBoolean(getSettings().getProperty("enabled"));
    }

    public boolean isPrimary() throws IOException {
        return Boolean.parseBoolean(getSettings().getProperty("primary"));
    }

    public String getCurrentServerID() throws IOException {
        return getSettings().getProperty("server.id");
    }
}
