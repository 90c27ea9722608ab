package com.adventnet.servicedesk.server.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The install's layout and build: the root is the system property server.home, and the build
 * number, flavour, demo flag and region come from conf/product.conf under it.
 */
public class SDDataManager {

    private static SDDataManager sdDataManager = null;

    public static synchronized SDDataManager getInstance() {
        if (sdDataManager == null) {
            sdDataManager = new SDDataManager();
        }
        return sdDataManager;
    }

    /**
     * The install root, always ending with a separator.
     */
    public String getRootDir() {
        String rootDir = System.getProperty("server.home");
        return rootDir.endsWith(File.separator) ? rootDir : rootDir + File.separator;
    }

    public String getProductProperty(String key) throws IOException {
        Properties productProps = new Properties();
        try (InputStream in = new FileInputStream(getRootDir() + "conf" + File.separator + "product.conf")) {
            productProps.load(in);
        }
        return productProps.getProperty(key);
    }

    public boolean isDemoBuild() throws IOException {
        return Boolean.parseBoolean(getProductProperty("demo.build"));
    }

    public String getBuildNumber() throws IOException {
        return getProductProperty("build.number");
    }

    /**
     * The bit width of the JVM the product runs in.
     */
    public String getBuildArchitecture() {
        return System.getProperty("sun.arch.data.model");
    }
}
