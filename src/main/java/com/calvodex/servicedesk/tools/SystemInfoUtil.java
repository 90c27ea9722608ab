/*
 * Gathers a health report of the server as a JSON object with up to seven labelled sections:
 * general, license, install, configure, system, database and application. Each section holds an
 * array of name and value items, and some items also carry a recommendation object for the UI.
 * getSystemProperties is the entry point; it sets the per-call fields homedir and bnd, and through
 * its helpers is32 and schedulerDO, then fills each requested section either inline or through
 * helpers that append to the array they are given and return it. Most items are collected in their
 * own try block, and a failing item is replaced by an "Error fetching data" item carrying
 * fetchError's recommendation, so the rest of the section still appears. For ALLINFO requests the
 * finished object is also prepended to an HTML report file, and a call that completes stores the
 * collection time in the stability settings.
 */
package com.calvodex.servicedesk.tools;

import com.adventnet.authentication.saml.util.SamlUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.setup.util.CalendarScheduler;
import com.adventnet.servicedesk.setup.util.LDAPUtil;
import com.adventnet.servicedesk.task.LicenseExpire;
import com.adventnet.servicedesk.tools.ConnectionUtil;
import com.adventnet.servicedesk.util.CacheUtil;
import com.adventnet.servicedesk.utils.ADAuthenticationUtil;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.GlobalConfigUtil;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.StabilityGlobalConfigUtil;
import com.adventnet.tools.prevalent.Vendee;
import com.adventnet.tools.prevalent.Wield;
import com.adventnet.tools.update.installer.UpdateManager;
import com.jezhumble.javasysmon.JavaSysMon;
import com.calvodex.au.SDAutoUpgradeUtil;
import com.calvodex.servicedesk.loadbalancer.AELoadbalancerUtil;
import com.calvodex.servicedesk.perf.DBMonitoring;
import com.calvodex.servicedesk.perf.HeapDumper;
import com.calvodex.servicedesk.perf.PerformanceUtil;
import com.calvodex.servicedesk.security.SecurityUtil;
import com.calvodex.servicedesk.utils.AuthenticationUtil;
import com.calvodex.servicedesk.utils.FIPSUtil;
import com.calvodex.servicedesk.utils.RebrandUtil;
import com.zoho.mickey.ha.HAUtil;
import com.zoho.servicedesk.util.SDPHAUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SystemInfoUtil {

    static Logger logger = Logger.getLogger(SystemInfoUtil.class.getName());
    /**
     * This is a single shared instance. homedir, bnd, is32 and schedulerDO are overwritten on
     * every call, so getSystemProperties serves one caller at a time.
     */
    public static SystemInfoUtil systemInfo = null;
    /**
     * Canonical path of the root directory, refreshed at the start of each getSystemProperties
     * call. getServerDetails reads it twice: once to locate conf/server.xml and once as the
     * installation directory value. It therefore depends on getSystemProperties having run first
     * on this instance.
     */
    private String homedir = null;
    /**
     * Resource bundle built from the current request. Every label and recommendation text comes
     * from it, so the helpers, fetchError and getTimePeriod included, need a getSystemProperties
     * call to have set it before they run.
     */
    SDResourceBundle bnd = null;
    /**
     * Set to true by isArchitectureUpdateNeeded when the product build reports "32", and no code
     * in this class sets it back to false. The PostgreSQL shared-buffer check and getMemoryDetails
     * suppress their recommendations while it is true. Only the general section calls
     * isArchitectureUpdateNeeded, so a request without that section sees whatever value earlier
     * calls left here.
     */
    boolean is32 = false;
    /**
     * Rows loaded by getSchedulerDetails and walked by getOperationalStatus. It is assigned only
     * when that query succeeds, so a failing query leaves the rows of an earlier call in place. On
     * the very first call a failure leaves it null, and every status lookup then returns null.
     */
    DataObject schedulerDO = null;
    /**
     * Computed once from os.name when the instance is built. The WMIC, drive, architecture, AD
     * authentication and locale branches all test this field instead of asking the system again.
     */
    final boolean isWindows = isWindows(); 

    /**
     * Lazily creates the shared instance. Because the method is synchronized, concurrent first
     * calls still create only one instance.
     */
    public static synchronized SystemInfoUtil getInstance() {
        if (systemInfo == null) {
            systemInfo = new SystemInfoUtil();
        }
        return systemInfo;
    }

    /**
     * Builds the requested sections and returns them keyed by general, license, install,
     * configure, system, database and application. prop is a comma-separated list of section names
     * compared after upper-casing, so "licenseinfo,SystemInfo" selects two sections; unknown names
     * select nothing. The method is synchronized because it rewrites homedir, bnd and the other
     * per-call fields of the shared instance. A null prop fails with a NullPointerException at the
     * upper-casing step.
     */
    public synchronized JSONObject getSystemProperties( String prop, HttpServletRequest request) throws Exception {

        File rootFile = new File(SDDataManager.getInstance().getRootDir());
        // getCanonicalPath resolves relative parts such as ".." and may throw an IOException. Such
        // an exception leaves the method before any section is built or any time is stored.
        homedir = rootFile.getCanonicalPath();

        // Names are split without trimming, so "LICENSEINFO, SYSTEMINFO" yields " SYSTEMINFO" with
        // a leading space, which matches no section and is silently ignored.
        prop = prop.toUpperCase();
        String[] properties = prop.split(",");
        logger.log(Level.INFO,"Properties are going to fetch for :: {0}",prop);
        bnd = new SDResourceBundle(request);
        JSONObject propertyObject = new JSONObject();
        boolean isRebrand = RebrandUtil.getInstance().isRebrand();
        // A demo build returns only the demo flag and its message. No section is collected, no
        // HTML is written and no collection time is stored.
        if (SDDataManager.getInstance().isDemoBuild()) {
            propertyObject.put("demo_build", "true");
            propertyObject.put("demo_msg", bnd.getString("admin.healthmeter.demo.msg"));
            return propertyObject;
        }
        boolean isGeneralInfo = false;
        boolean isLicenseInfo = false;
        boolean isInstallationInfo = false;
        boolean isConfigurationInfo = false;
        boolean isSystemInfo = false;
        boolean isDatabaseInfo = false;
        boolean isApplcationHealthInfo = false;
        // ALLINFO turns on every section, and the checks that follow can only set flags, never
        // clear them, so combining ALLINFO with other names changes nothing. ALLINFO is also the
        // only name that later triggers the HTML write.
        if(Arrays.asList(properties).contains("ALLINFO")){
            isGeneralInfo = true;
            isLicenseInfo = true;
            isInstallationInfo = true;
            isConfigurationInfo = true;
            isSystemInfo = true;
            isDatabaseInfo = true;
            isApplcationHealthInfo = true;
        }
        if (Arrays.asList(properties).contains("PRODUCTINFO")) {
           isGeneralInfo = true;
        }
        if(Arrays.asList(properties).contains("LICENSEINFO")){
            isLicenseInfo = true;
        }
        if (Arrays.asList(properties).contains("INSTALLATIONINFO")) {
            isInstallationInfo = true;
        }
        if(Arrays.asList(properties).contains("CONFIGURATIONINFO")){
            isConfigurationInfo = true;
        }
        if(Arrays.asList(properties).contains("SYSTEMINFO")){
            isSystemInfo = true;
        }
        if(Arrays.asList(properties).contains("DATABASEINFO")){
            isDatabaseInfo = true;
        }
        if(Arrays.asList(properties).contains("APPLICATIONHEALTHINFO")){
            isApplcationHealthInfo = true;
        }
        // Each general item follows the pattern used throughout the class: a name and value object
        // is appended, and if building it throws, a replacement with "Error fetching data" and
        // fetchError's recommendation is appended instead. If even the replacement fails, the item
        // is only logged and left out.
        if (isGeneralInfo) {
            logger.log(Level.FINE,"Getting General properties.....");
            JSONArray generalinfo = new JSONArray();
            JSONObject generaljson = new JSONObject();
            try{
                generaljson.put("label",bnd.getString("sdp.healthmeter.properties.general"));
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error setting general label:", ex);
            }

            // The build number comes from SDDataManager as is; the label is reused from an
            // inventory bundle key.
            try {
                JSONObject buildnumber = new JSONObject();
                buildnumber.put("name", bnd.getString("sdp.inventory.wsDetailView.hw.osBuildNo"));
                buildnumber.put("value", SDDataManager.getInstance().getBuildNumber());
                generalinfo.put(buildnumber);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting build number: ", ex);
                try {
                    JSONObject buildnumber = new JSONObject();
                    buildnumber.put("name", bnd.getString("sdp.inventory.wsDetailView.hw.osBuildNo"));
                    buildnumber.put("value", "Error fetching data");
                    buildnumber.put("recommendation", fetchError());
                    generalinfo.put(buildnumber);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding build number error message: ", e);
                }
            }

            try {
                // The fixes folder is located through the server.home system property rather than
                // the root directory used elsewhere. If that property is unset, the path begins
                // with "null", the folder does not exist, and no row is added.
                String fixesDirStr = System.getProperty("server.home") + File.separator + "fixes";
                StringBuilder fjarListStr = new StringBuilder();
                File fixesDir = new File(fixesDirStr);
                // listFiles returns null when the path exists but is not a listable directory, and
                // the length check then throws, which leads to the error entry below.
                if (fixesDir.exists() && fixesDir.listFiles().length > 0) {
                    for (File file : fixesDir.listFiles()) {
                        String fileName = file.getName();
                        // Only regular files ending in .fjar are collected, each followed by a
                        // comma, for example "a.fjar,b.fjar,"; subfolders and other files are
                        // skipped.
                        if (!file.isDirectory() && fileName.endsWith(".fjar")) {
                            fjarListStr.append(fileName).append(",");
                    	}
                    }
                    // Drops the single trailing comma left by the loop, turning "a.fjar,b.fjar,"
                    // into "a.fjar,b.fjar".
                    if (fjarListStr.length() > 0 && fjarListStr.charAt(fjarListStr.length() - 1) == ',') {
                        fjarListStr.setLength(fjarListStr.length() - 1);
                    }
                	// A folder with no .fjar file adds no row at all, rather than a row with an
                	// empty value.
                	if (fjarListStr.length() > 0) {
                        JSONObject fjarList = new JSONObject();
                        fjarList.put("name", bnd.getString("support.fjar.list"));
                        fjarList.put("value", fjarListStr.toString());
                        generalinfo.put(fjarList);
                	}
            	}
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting fjar list: ", ex);
                try {
                    JSONObject fjarList = new JSONObject();
                    fjarList.put("name", bnd.getString("support.fjar.list"));
                    fjarList.put("value", "Error fetching data");
                    fjarList.put("recommendation", fetchError());
                    generalinfo.put(fjarList);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding fjar list error message: ", e);
                }
            }

            try {
                JSONObject arch = new JSONObject();
                // isArchitectureUpdateNeeded returns a message only when the product's bit width
                // is lower than the machine's, otherwise null. As a side effect it sets is32,
                // which the database and system sections read later in this same call.
                String productarchitecture = SDDataManager.getInstance().getBuildArchitecture();
                String recommendation = isArchitectureUpdateNeeded(productarchitecture);
                arch.put("name", bnd.getString("sdp.healthmeter.properties.general.product.architecture"));
                arch.put("value", productarchitecture + " " + bnd.getString("sdp.healthmeter.properties.system.server.bit"));
                if (recommendation != null) {
                    JSONObject archrecom = new JSONObject();
                    archrecom.put("level", "common-bulb-icon");
                    archrecom.put("value", recommendation);
                    // Configuration links are attached only for the service desk build without
                    // rebranding. The isMSPLicense and isSCPLicense checks run one after the
                    // other, so if both report true, the link set by the isSCPLicense check is the
                    // one kept.
                    if (ServiceDeskUtil.getInstance().isServiceDeskBuild() && !RebrandUtil.getInstance().isRebrand()) {
                        archrecom.put("conf_label", bnd.getString("sdp.healthmeter.64bitconfig"));
                        archrecom.put("conf_link", "https://www.calvodex.com/products/service-desk/faq-general-modules.html#moving7");
                        if (ServiceDeskUtil.isMSPLicense())
                            archrecom.put("conf_link", "https://www.calvodex.com/products/service-desk-msp/faq-general-modules.html#moving5");
                        if (ServiceDeskUtil.isSCPLicense())
                            archrecom.put("conf_link", "https://www.calvodex.com/products/support-center/faq-general.html#how-to-move-scp");
                    }
                    arch.put("recommendation", archrecom);
                }
                generalinfo.put(arch);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting architecture: ", ex);
                try {
                    JSONObject arch = new JSONObject();
                    arch.put("name", bnd.getString("sdp.healthmeter.properties.general.product.architecture"));
                    arch.put("value", "Error fetching data");
                    arch.put("recommendation", fetchError());
                    generalinfo.put(arch);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding architecture error message: ", e);
                }
            }

            try {
                JSONObject previousBuild = new JSONObject();
                previousBuild.put("name", bnd.getString("sdp.healthmeter.properties.general.previous.build.detail"));
                // Reads only the newest upgrade record: rows are sorted by UPDATED_ON in
                // descending order, and the range limits the result to a single row.
                SelectQuery sq = new SelectQueryImpl(Table.getTable("UPGRADEHISTORY"));
                sq.addSelectColumn(Column.getColumn("UPGRADEHISTORY", "UPGRADEID"));
                sq.addSelectColumn(Column.getColumn("UPGRADEHISTORY", "FROM"));
                sq.addSelectColumn(Column.getColumn("UPGRADEHISTORY", "UPDATED_ON"));
                sq.addSortColumn(new SortColumn(Column.getColumn("UPGRADEHISTORY", "UPDATED_ON"), false));
                sq.setRange(new Range(0, 1));
                DataObject dObject = DataAccessUtil.getInstance().get(sq);
                if (!dObject.isEmpty()) {
                    Row upgradeRow = dObject.getFirstRow("UPGRADEHISTORY");
                    // UPDATED_ON is read as epoch milliseconds and shown as dd-MM-yy in
                    // parentheses after the FROM build. A null UPDATED_ON fails when it is unboxed
                    // for the Date constructor, which produces the error entry.
                    Long updatedOn = (Long) upgradeRow.get("UPDATED_ON");
                    Date date = new Date(updatedOn);
                    SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yy");
                    previousBuild.put("value", String.valueOf(upgradeRow.get("FROM")) + " (" + df2.format(date) + ")");
                } else {
                    // With no upgrade history at all, the row shows a dash.
                    previousBuild.put("value", "-");
                }
                generalinfo.put(previousBuild);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting the previous build details: ", ex);
                try {
                    JSONObject previousBuild = new JSONObject();
                    previousBuild.put("name", bnd.getString("sdp.healthmeter.properties.general.previous.build.detail"));
                    previousBuild.put("value", "Error fetching data");
                    previousBuild.put("recommendation", fetchError());
                    generalinfo.put(previousBuild);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding previous build error message: ", e);
                }
            }

            try{
                generaljson.put("properties",generalinfo);
                propertyObject.put("general", generaljson);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error finalizing general properties:", ex);
            }

        }
        // The user type "T" counts as a trial, which makes getLicenseDetails skip the license id,
        // licensee and company rows. Unlike most items, this user type lookup sits outside any try
        // block, so an exception here ends the whole call without a result.
        if (isLicenseInfo) {
            JSONArray licenseinfo = new JSONArray();
            JSONObject licensejson = new JSONObject();
            String licensetype = Wield.getInstance().getUserType();
            String title = "";
            boolean isTrial = false;
            if ("T".equals(licensetype)) {
                isTrial = true;
            }
            licenseinfo = getLicenseDetails(licenseinfo, isTrial);
            // The license section is added only when at least one license row was produced;
            // otherwise the "license" key is absent from the result.
            if(licenseinfo.length() >= 1){
                licensejson.put("label", bnd.getString("sdp.healthmeter.properties.license"));
                licensejson.put("properties",licenseinfo);
                propertyObject.put("license", licensejson);
            }
        }

        // getServerDetails appends the scheme, port and installation directory rows, each with its
        // own fallback. The label lookup here is not guarded, so its exception leaves
        // getSystemProperties.
        if (isInstallationInfo) {
            JSONArray installationinfo = new JSONArray();
            JSONObject installjson = new JSONObject();
            installationinfo = getServerDetails(installationinfo);
            installjson.put("label", bnd.getString("sdp.healthmeter.properties.install"));
            installjson.put("properties", installationinfo);
            propertyObject.put("install", installjson);
        }

        if (isConfigurationInfo) {
            JSONArray configurationinfo = new JSONArray();
            JSONObject configurejson = new JSONObject();

            try{
                configurejson.put("label",bnd.getString("sdp.healthmeter.properties.configure"));
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error setting configure label:", ex);
            }

            try {
                JSONObject attachpath = new JSONObject();
                // The stored path is turned into the folder that holds attachments. The value
                // "FileAttachments" or a path ending in "\.." or "../" maps to
                // <root>/fileAttachments. A trailing separator is dropped before appending, and
                // any other path gets the separator and "fileAttachments" appended, so "D:\data"
                // on Windows gives "D:\data\fileAttachments". A null setting skips all rewriting.
                String attachmentPath = GlobalConfigUtil.getInstance().getGlobalConfigValue("Attachment_Path", "FileAttachment");
                if (attachmentPath != null) {
                    if (attachmentPath.equalsIgnoreCase("FileAttachments") || attachmentPath.endsWith("\\..") || attachmentPath.endsWith("../")) {
                        attachmentPath = homedir + File.separator + "fileAttachments";
                    } else if (attachmentPath.endsWith(File.separator)) {
                        attachmentPath = attachmentPath.substring(0, attachmentPath.length() - 1) + File.separator + "fileAttachments";
                    } else {
                        attachmentPath = attachmentPath + File.separator + "fileAttachments";
                    }
                }
                attachpath.put("name", bnd.getString("sdp.healthmeter.properties.configure.path"));
                attachpath.put("value", attachmentPath);
                configurationinfo.put(attachpath);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting attachment path: ", ex);
                try {
                    JSONObject attachpath = new JSONObject();
                    attachpath.put("name", bnd.getString("sdp.healthmeter.properties.configure.path"));
                    attachpath.put("value", "Error fetching data");
                    attachpath.put("recommendation", fetchError());
                    configurationinfo.put(attachpath);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding attachment path error message: ", e);
                }
            }

            try {
                // Added only when the Fos module is enabled. The row name depends on
                // MODE_OF_OPERATION; for a value other than FOS or DR no name is set. HAMODE must
                // equal "Enabled" exactly to count as configured, and a null HAMODE throws, which
                // produces the error entry.
                if (ServiceDeskUtil.getInstance().isModuleEnabled("Fos")) {
                    JSONObject fos = new JSONObject();
                    if ("FOS".equals(SDPHAUtil.getInstance().getHAConfigValue("MODE_OF_OPERATION")))
                        fos.put("name", bnd.getString("sdp.healthmeter.properties.configure.fos"));
                    else if ("DR".equals(SDPHAUtil.getInstance().getHAConfigValue("MODE_OF_OPERATION")))
                        fos.put("name", bnd.getString("dr.configuration.title"));
                    if (SDPHAUtil.getInstance().getHAConfigValue("HAMODE").equals("Enabled")) {
                        fos.put("value", bnd.getString("sdp.healthmeter.common.configure"));
                    } else {
                        fos.put("value", bnd.getString("sdp.healthmeter.common.notconfigure"));
                        JSONObject fosrecom = new JSONObject();
                        fosrecom.put("level", "common-bulb2-icon");
                        fosrecom.put("value", bnd.getString("sdp.healthmeter.properties.configure.fos.recommend"));
                        // For builds that are not rebranded, the link is chosen in priority order:
                        // the asset build first, then isSCPLicense, then isMSPLicense, and
                        // otherwise the default help page.
                        if (!isRebrand) {
                            fosrecom.put("conf_label", bnd.getString("admin.sms_conf.configure"));
                            if (ServiceDeskUtil.getInstance().isAssetBuild()) {
                                fosrecom.put("conf_link", "https://www.calvodex.com/products/asset-explorer/help/setting_up_asset_explorer/general-settings/failover-service.html");
                            } else if (ServiceDeskUtil.isSCPLicense()) {
                                fosrecom.put("conf_link", "https://help.supportcenterplus.com/portal/en/kb/articles/fail-over-service");
                            } else if (ServiceDeskUtil.isMSPLicense()) {
                                fosrecom.put("conf_link", "https://www.calvodex.com/products/service-desk-msp/help/adminguide/configurations/high-availability/failover-service-version-13000-and-above.html");
                            } else {
                                fosrecom.put("conf_link", "https://help.servicedeskplus.com/failover-service");
                            }
                        }
                        fos.put("recommendation", fosrecom);
                    }
                    configurationinfo.put(fos);
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting FOS configuration: ", ex);
                try {
                    JSONObject fos = new JSONObject();
                    fos.put("name", bnd.getString("sdp.healthmeter.properties.configure.fos"));
                    fos.put("value", "Error fetching data");
                    fos.put("recommendation", fetchError());
                    configurationinfo.put(fos);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding FOS error message: ", e);
                }
            }

            try {
                // getSchedulerDetails and getAuthenticationDetails append to the same array and
                // return it. Each already has per-item fallbacks, so these outer catches only log
                // failures that escape them.
                configurationinfo = getSchedulerDetails(configurationinfo);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting scheduler details: ", ex);
            }
            
            try {
                 configurationinfo = getAuthenticationDetails(configurationinfo);
            } catch (Exception ex) {
            	logger.log(Level.SEVERE, "Error in getting authentication details: ", ex);
            }

            try {
                JSONObject fipsJSON = new JSONObject();
                fipsJSON.put("name", bnd.getString("sdp.healthmeter.properties.configure.fipsmode"));
                // Shows enabled or not enabled according to FIPSUtil, with no recommendation in
                // either case.
                if (FIPSUtil.isFIPSModeEnabled()) {
                    fipsJSON.put("value", bnd.getString("sdp.common.enabled"));
                } else {
                    fipsJSON.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                }
                configurationinfo.put(fipsJSON);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting FIPS mode: ", ex);
                try {
                    JSONObject fipsJSON = new JSONObject();
                    fipsJSON.put("name", bnd.getString("sdp.healthmeter.properties.configure.fipsmode"));
                    fipsJSON.put("value", "Error fetching data");
                    fipsJSON.put("recommendation", fetchError());
                    configurationinfo.put(fipsJSON);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding FIPS error message: ", e);
                }
            }

            try {
                JSONObject taaJSON = new JSONObject();
                taaJSON.put("name",bnd.getString("healthmeter.common.taa"));
                taaJSON.put("value", UpdateManager.getRegion());
                configurationinfo.put(taaJSON);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting TAA region: ", ex);
                try {
                    JSONObject taaJSON = new JSONObject();
                    taaJSON.put("name",bnd.getString("healthmeter.common.taa"));
                    taaJSON.put("value", "Error fetching data");
                    taaJSON.put("recommendation", fetchError());
                    configurationinfo.put(taaJSON);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding TAA error message: ", e);
                }
            }

            try {
                JSONObject auJSON = new JSONObject();
                auJSON.put("name", bnd.getString("au.au"));
                // Auto upgrade counts as enabled only on a Windows host without HA, so on other
                // setups the row says not enabled even when the feature flag is on. This os.name
                // check is case-sensitive on "Windows", unlike the isWindows field.
                boolean supportedSetup = System.getProperty("os.name").indexOf("Windows") != -1 && !HAUtil.isHAEnabled();
                if (SDAutoUpgradeUtil.getInstance().isAUEnabled() && supportedSetup) {
                    auJSON.put("value", bnd.getString("sdp.common.enabled"));
                } else {
                    auJSON.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                }
                configurationinfo.put(auJSON);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting auto upgrade status: ", ex);
                try {
                    JSONObject auJSON = new JSONObject();
                    auJSON.put("name", bnd.getString("au.au"));
                    auJSON.put("value", "Error fetching data");
                    auJSON.put("recommendation", fetchError());
                    configurationinfo.put(auJSON);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding AU error message: ", e);
                }
            }

            try{
                configurejson.put("properties", configurationinfo);
                propertyObject.put("configure", configurejson);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error finalizing configuration properties:", ex);
            }

        }

        // getGeneralSystemProperties fills the array it is given, so if it throws midway, the
        // section keeps the rows appended before the failure.
        if (isSystemInfo) {
            JSONArray systeminfo = new JSONArray();
            JSONObject systemjson = new JSONObject();
            try{
                systeminfo = getGeneralSystemProperties(systeminfo);
            }catch(Exception ex){
                logger.log(Level.INFO,"Exception has occured while getting generalSystemProperties(systeminfo)",ex);
            }
            systemjson.put("label", bnd.getString("sdp.healthmeter.properties.system"));
            systemjson.put("properties", systeminfo);
            propertyObject.put("system", systemjson);
        }

        if(isDatabaseInfo) {
            JSONArray databaseinfo = new JSONArray();
            JSONObject databasejson = new JSONObject();
            String activeDb = null;

            try{
                databasejson.put("label", bnd.getString("sdp.healthmeter.properties.database"));
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error setting database label:", ex);
            }

            try {
                JSONObject server = new JSONObject();
                // A server reported as "postgres", in any case, is shown as PostgreSQL Server with
                // a note that MSSQL is also supported; every other value is shown as SQL Server.
                // activeDb is overwritten with these display names, and the branches below compare
                // against them, not against the raw value.
                activeDb = ConnectionUtil.getActiveDBServer();
                server.put("name", bnd.getString("sdp.healthmeter.properties.database.server"));
                if ("postgres".equalsIgnoreCase(activeDb)) {
                    activeDb = "PostgreSQL Server";
                    JSONObject dbnamerecom = new JSONObject();
                    dbnamerecom.put("level", "common-bulb2-icon");
                    dbnamerecom.put("value", "Application also supports MSSQL Database");
                    server.put("recommendation", dbnamerecom);
                } else {
                    activeDb = "SQL Server";
                }
                server.put("value", activeDb);
                databaseinfo.put(server);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting database server: ", ex);
                try {
                    JSONObject server = new JSONObject();
                    server.put("name", bnd.getString("sdp.healthmeter.properties.database.server"));
                    server.put("value", "Error fetching data");
                    server.put("recommendation", fetchError());
                    databaseinfo.put(server);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding database server error message: ", e);
                }
            }

            try {
                JSONObject version = new JSONObject();
                // An empty version string is shown as a dash. A null version fails at the
                // comparison and produces the error entry.
                String versionstr = DBUtilities.getInstance().getDbVersion();
                if (versionstr.equalsIgnoreCase("")) {
                    versionstr = "-";
                }
                version.put("name", bnd.getString("sdp.healthmeter.properties.database.version"));
                version.put("value", versionstr);
                databaseinfo.put(version);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting database version: ", ex);
                try {
                    JSONObject version = new JSONObject();
                    version.put("name", bnd.getString("sdp.healthmeter.properties.database.version"));
                    version.put("value", "Error fetching data");
                    version.put("recommendation", fetchError());
                    databaseinfo.put(version);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding database version error message: ", e);
                }
            }


            HashMap dbdetails = null;
            try {
                // getDBDetailsFromConf parses the connection URL from database_params.conf and
                // returns an empty map if anything fails. In that case the host, port, name and
                // authentication rows are all left out, with no error entry.
                dbdetails = getDBDetailsFromConf(activeDb);
                if (dbdetails != null && !dbdetails.isEmpty()) {
                    try {
                        JSONObject host = new JSONObject();
                        host.put("name", bnd.getString("sdp.healthmeter.properties.database.host"));
                        host.put("value", dbdetails.get("HOST"));
                        databaseinfo.put(host);
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE, "Error in getting database host: ", ex);
                        JSONObject host = new JSONObject();
                        host.put("name", bnd.getString("sdp.healthmeter.properties.database.host"));
                        host.put("value", "Error fetching data");
                        host.put("recommendation", fetchError());
                        databaseinfo.put(host);
                    }

                    try {
                       JSONObject port = new JSONObject();
                       port.put("name", bnd.getString("sdp.healthmeter.properties.database.port"));
                       port.put("value", dbdetails.get("PORT"));
                       databaseinfo.put(port);
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE, "Error in getting database port: ", ex);
                        JSONObject port = new JSONObject();
                        port.put("name", bnd.getString("sdp.healthmeter.properties.database.port"));
                        port.put("value", "Error fetching data");
                        port.put("recommendation", fetchError());
                        databaseinfo.put(port);
                    }

                    try {
                       JSONObject name = new JSONObject();
                       name.put("name", bnd.getString("sdp.healthmeter.properties.database.name"));
                       name.put("value", dbdetails.get("DATABASE"));
                       databaseinfo.put(name);
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE, "Error in getting database name: ", ex);
                        JSONObject name = new JSONObject();
                        name.put("name", bnd.getString("sdp.healthmeter.properties.database.name"));
                        name.put("value", "Error fetching data");
                        name.put("recommendation", fetchError());
                        databaseinfo.put(name);
                    }

                    try {
                       JSONObject authType = new JSONObject();
                       JSONObject user = new JSONObject();
                       // The authentication rows appear only for SQL Server. windowsAuth is true
                       // when the URL contains integratedSecurity=true; then only the type row is
                       // added, and otherwise both the type row and the configured user name are
                       // added.
                       if (activeDb != null && activeDb.equals("SQL Server")) {
                           authType.put("name", bnd.getString("sdp.healthmeter.properties.database.authType"));
                           if (dbdetails.containsKey("windowsAuth") && (boolean) dbdetails.get("windowsAuth")) {
                               authType.put("value", "Windows Authentication");
                               databaseinfo.put(authType);
                           } else {
                               authType.put("value", "SQL Server Authentication");
                               user.put("name", bnd.getString("sdp.healthmeter.properties.database.user"));
                               user.put("value", dbdetails.get("USER"));
                               databaseinfo.put(authType);
                               databaseinfo.put(user);
                           }
                       }
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE, "Error in getting database auth type: ", ex);
                        JSONObject authType = new JSONObject();
                        authType.put("name", bnd.getString("sdp.healthmeter.properties.database.authType"));
                        authType.put("value", "Error fetching data");
                        authType.put("recommendation", fetchError());
                        databaseinfo.put(authType);
                    }
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting database connection details: ", ex);
            }

            // MSSQL specific properties
            if (activeDb != null && activeDb.equalsIgnoreCase("SQL Server")) {
                // All MSSQL rows are built first and appended together further down. A failure in
                // the permission, backup time or stored procedure checks, which sit outside the
                // inner try, reaches the outer catch and drops every row of this block, including
                // those already filled in.
                try {
                    JSONObject ssmsVersion = new JSONObject();
                    JSONObject dbServerOS = new JSONObject();
                    JSONObject machineType = new JSONObject();
                    JSONObject cpuThreadCount = new JSONObject();
                    JSONObject dbRAM = new JSONObject();
                    JSONObject ag = new JSONObject();
                    JSONObject agVerification = null;
                    JSONObject maxMemDB = new JSONObject();
                    JSONObject maxdop = new JSONObject();
                    JSONObject ctfp = new JSONObject();
                    JSONObject collation = new JSONObject();
                    JSONObject snapshot = new JSONObject();
                    JSONObject logFileSize = new JSONObject();
                    JSONObject dataFileSize = new JSONObject();
                    JSONObject logFileMaxSize = new JSONObject();
                    JSONObject dataFileMaxSize = new JSONObject();
                    JSONObject logFileAutogrowth = new JSONObject();
                    JSONObject dataFileAutogrowth = new JSONObject();
                    JSONObject recoveryModel = new JSONObject();
                    JSONObject viewServerStatePermission = new JSONObject();
                    JSONObject lastLogBackUpTime = new JSONObject();
                    JSONObject spwhoisactive = new JSONObject();

                    ssmsVersion.put("name", bnd.getString("sdp.healthmeter.properties.database.ssms"));
                    dbServerOS.put("name", bnd.getString("sdp.healthmeter.properties.database.dbOS"));
                    machineType.put("name", bnd.getString("sdp.healthmeter.properties.database.machineType"));
                    cpuThreadCount.put("name", bnd.getString("sdp.healthmeter.properties.system.cpu.processors"));
                    dbRAM.put("name", bnd.getString("sdp.healthmeter.properties.database.machine.dbRAM"));
                    ag.put("name", bnd.getString("sdp.healthmeter.properties.database.machine.ag"));
                    maxdop.put("name", bnd.getString("sdp.healthmeter.properties.database.maxdop"));
                    maxMemDB.put("name", bnd.getString("sdp.healthmeter.properties.database.maxmemdb"));
                    ctfp.put("name", bnd.getString("sdp.healthmeter.properties.database.ctfp"));
                    collation.put("name", bnd.getString("sdp.healthmeter.properties.database.collation"));
                    snapshot.put("name", bnd.getString("sdp.healthmeter.properties.database.ssi"));
                    logFileSize.put("name", bnd.getString("sdp.healthmeter.properties.database.logfilesize"));
                    dataFileSize.put("name", bnd.getString("sdp.healthmeter.properties.database.datafilesize"));
                    logFileMaxSize.put("name", bnd.getString("sdp.healthmeter.properties.database.logfilemaxsize"));
                    dataFileMaxSize.put("name", bnd.getString("sdp.healthmeter.properties.database.datafilemaxsize"));
                    logFileAutogrowth.put("name", bnd.getString("sdp.healthmeter.properties.database.logfileautogrowth"));
                    dataFileAutogrowth.put("name", bnd.getString("sdp.healthmeter.properties.database.datafileautogrowth"));
                    recoveryModel.put("name", bnd.getString("sdp.healthmeter.properties.database.recoverymodel"));
                    String dbname = null;
                    // dbname stays null when the configuration could not be read. It is used only
                    // in the log message before the permission check.
                    if (dbdetails != null && !dbdetails.isEmpty()) {
                        dbname = (String) dbdetails.get("DATABASE");
                    }
                    try {
                        recoveryModel.put("value", DBMonitoring.getInstance().getRecoveryModel());
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Error in getting RecoveryModel:", e);
                    }
                    try {
                        // queryDBDetailsMSSQL returns server facts under display keys. A "Virtual
                        // Machine Type" of "0" is shown as a physical machine, and any other
                        // value, including a missing one, as a virtual machine.
                        HashMap dbDetails_addons = DBMonitoring.getInstance().queryDBDetailsMSSQL();
                        if (dbDetails_addons != null) {
                            ssmsVersion.put("value", dbDetails_addons.get("SSMS Version"));
                            dbServerOS.put("value", dbDetails_addons.get("DB Server OS"));
                            if ("0".equals(dbDetails_addons.get("Virtual Machine Type"))) {
                                machineType.put("value", bnd.getString("sdp.healthmeter.properties.database.physicalMachine"));
                            } else {
                                machineType.put("value", bnd.getString("sdp.healthmeter.properties.database.virtualMachine"));
                            }

                            cpuThreadCount.put("value", dbDetails_addons.get("CPU Thread Count"));
                            dbRAM.put("value", dbDetails_addons.get("DB RAM"));
                            if (dbDetails_addons.get("AG") != "") {
                                ag.put("value", bnd.getString("sdp.common.enabled"));
                                // The verification row is created only in this branch and is
                                // appended right after the AG row. If verifyAGConfiguration
                                // throws, the row is marked failed and given a help link, and only
                                // an AGException contributes its message, in parentheses, as the
                                // error code.
                                agVerification = new JSONObject();
                                agVerification.put("name", bnd.getString("ag.verification"));
                                try {
                                    AGVerifier.getInstance().verifyAGConfiguration(false);
                                    agVerification.put("value", bnd.getString("sdp.common.success"));
                                } catch (Exception e) {
                                    agVerification.put("id", "failedAgVerification");
                                    agVerification.put("link", "https://help.servicedeskplus.com/mssql-aoag$error-code");
                                    agVerification.put("value", bnd.getString("sdp.common.failed"));
                                    agVerification.put("errorCode", ((e instanceof AGException) ? "(" + e.getMessage() + ")" : ""));
                                }

                            } else {
                                ag.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                            }
                            // The configured maximum arrives in megabytes and is shown in whole
                            // gigabytes by integer division, so 8192 shows "8 GB" and 1536 shows
                            // "1 GB". A missing value throws into the catch below, leaving this
                            // row and the later size rows with a name but no value.
                            Long maxMemMB = Long.parseLong(dbDetails_addons.get("Maximum Memory Configured MB").toString());
                            maxMemDB.put("value", (maxMemMB / 1024) + " GB");
                            maxdop.put("value", dbDetails_addons.get("MAXDOP"));
                            ctfp.put("value", dbDetails_addons.get("CTFP"));
                            collation.put("value", dbDetails_addons.get("Collation"));
                        }
                        HashMap dbDetails = DBMonitoring.getInstance().getGrowthandSize();
                        if (dbDetails != null) {
                            String rcsi = (String) dbDetails.get("RCSI");
                            // The growth query gives sizes and growth as numeric strings and the
                            // percent flags as Booleans. A missing or non-numeric entry throws
                            // here, and every size and autogrowth row then keeps only its name.
                            Long logSize = Long.valueOf((String) dbDetails.get("LOGFILE_SIZE"));
                            Long logGrowth = Long.valueOf((String) dbDetails.get("LOGFILE_GROWTH"));
                            Boolean logIsPercent = (Boolean) dbDetails.get("LOGFILE_IS_PERCENTGROWTH");
                            Long logMaxSize = Long.valueOf((String) dbDetails.get("LOGFILE_MAXSIZE"));
                            Long dataSize = Long.valueOf((String) dbDetails.get("DATAFILE_SIZE"));
                            Long dataGrowth = Long.valueOf((String) dbDetails.get("DATAFILE_GROWTH"));
                            Boolean dataIsPercent = (Boolean) dbDetails.get("DATAFILE_IS_PERCENTGROWTH");
                            Long dataMaxSize = Long.valueOf((String) dbDetails.get("DATAFILE_MAXSIZE"));

                            // RCSI counts as enabled when the value is "true" or "1". Any other
                            // value, null included, shows not enabled together with the
                            // recommendation.
                            if (("true".equals(rcsi)) | ("1".equals(rcsi))) {
                                snapshot.put("value", bnd.getString("sdp.common.enabled"));
                            } else {
                                snapshot.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                                JSONObject snapshotrecom = new JSONObject();
                                snapshotrecom.put("level", "common-bulb-icon");
                                snapshotrecom.put("value", bnd.getString("sdp.healthmeter.properties.database.snapshot.recommend"));
                                if (!isRebrand) {
                                    snapshotrecom.put("conf_label", bnd.getString("admin.sms_conf.configure"));
                                    snapshotrecom.put("conf_link", "https://help.servicedeskplus.com/introduction/service-desk-system-requirements.html$RCSI");
                                    if (ServiceDeskUtil.isMSPLicense()) {
                                        snapshotrecom.put("conf_link", "https://www.calvodex.com/products/service-desk-msp/help/adminguide/introduction/service-desk-system-requirements.html#rcsi");
                                    } else if (ServiceDeskUtil.isSCPLicense()) {
                                        snapshotrecom.put("conf_link", "https://help.supportcenterplus.com/portal/en/kb/articles/system-requirements#How_to_enable_read_committed_snapshot_isolation");
                                    }
                                }
                                snapshot.put("recommendation", snapshotrecom);
                            }
                            // Raw sizes are multiplied by 8 and divided by 1024 to give megabytes,
                            // so a log size of 1280 shows "10 MB". Maximum sizes are divided by
                            // 1024 * 1024 instead, so 262144 shows "2 GB". Integer division drops
                            // any fraction.
                            logFileSize.put("value", (logSize * 8 / 1024) + " MB");
                            dataFileSize.put("value", (dataSize * 8 / 1024) + "MB");
                            logFileMaxSize.put("value", (logMaxSize * 8 / (1024 * 1024)) + " GB");
                            // A data file maximum of -1 is shown as unlimited. The log maximum has
                            // no such case, so -1 there goes through the division above and shows
                            // "0 GB".
                            if (dataMaxSize == -1) {
                                dataFileMaxSize.put("value", bnd.getString("sdp.common.register.umlimited"));
                            } else {
                                dataFileMaxSize.put("value", (dataMaxSize * 8 / (1024 * 1024)) + "GB");
                            }

                            // One recommendation object is shared by both autogrowth rows.
                            // isSCPLicense is checked after isMSPLicense, so its link is the one
                            // kept when both are true.
                            JSONObject autogrowthRecom = new JSONObject();
                            autogrowthRecom.put("level", "common-bulb-icon");
                            autogrowthRecom.put("value", bnd.getString("sdp.healthmeter.properties.database.autogrowth.recommend"));
                            if (!isRebrand) {
                                autogrowthRecom.put("conf_label", bnd.getString("admin.sms_conf.configure"));
                                autogrowthRecom.put("conf_link", "https://help.servicedeskplus.com/introduction/service-desk-system-requirements.html$AutoGrowth");
                                if (ServiceDeskUtil.isMSPLicense()) {
                                    autogrowthRecom.put("conf_link", "https://www.calvodex.com/products/service-desk-msp/help/adminguide/introduction/service-desk-system-requirements.html#auto-growth");
                                }
                                if (ServiceDeskUtil.isSCPLicense()) {
                                    autogrowthRecom.put("conf_link", "https://help.supportcenterplus.com/portal/en/kb/articles/system-requirements#How_to_configure_File_Autogrowth_Settings");
                                }
                            }

                            // Percentage growth always gets the recommendation. Fixed growth gets
                            // it only below 16384 raw units for the log file, which is 128 MB
                            // after the conversion, and below 32768 for the data file, which is
                            // 256 MB. For example, a log growth of 8192 shows "64 MB" with the
                            // recommendation.
                            if (logIsPercent) {
                                logFileAutogrowth.put("value", logGrowth + "%");
                                logFileAutogrowth.put("recommendation", autogrowthRecom);
                            } else {
                                if (logGrowth < (128 * 128)) {
                                    logFileAutogrowth.put("value", (logGrowth * 8 / (1024)) + " MB");
                                    logFileAutogrowth.put("recommendation", autogrowthRecom);
                                } else {
                                    logFileAutogrowth.put("value", (logGrowth * 8 / (1024)) + " MB");
                                }
                            }
                            if (dataIsPercent) {
                                dataFileAutogrowth.put("value", dataGrowth + "%");
                                dataFileAutogrowth.put("recommendation", autogrowthRecom);
                            } else {
                                if (dataGrowth < (256 * 128)) {
                                    dataFileAutogrowth.put("value", (dataGrowth * 8 / (1024)) + " MB");
                                    dataFileAutogrowth.put("recommendation", autogrowthRecom);
                                } else {
                                    dataFileAutogrowth.put("value", (dataGrowth * 8 / (1024)) + " MB");
                                }
                            }

                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Error in getting dbDetails:", e);
                    }
                    lastLogBackUpTime.put("name", bnd.getString("sdp.healthmeter.properties.database.lastbackuptime"));
                    viewServerStatePermission.put("name", bnd.getString("sdp.healthmeter.properties.database.ViewServerStatePermission"));
                    spwhoisactive.put("name", bnd.getString("sdp.healthmeter.properties.database.spwhoisactive"));

                    logger.log(Level.INFO, "Going to get viewServerStatePermission status from db ::{0}", dbname);
                    // When the server state permission is missing, the row carries a red warning
                    // tagged ViewServerStatePermission.
                    if (DBMonitoring.getInstance().getviewServerStatePermission()) {
                        viewServerStatePermission.put("value", bnd.getString("sdp.common.enabled"));
                    } else {
                        viewServerStatePermission.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                        JSONObject viewServerStateErrormrecom = new JSONObject();
                        viewServerStateErrormrecom.put("level", "cspr triangle-red icon-sm");
                        viewServerStateErrormrecom.put("tag", "ViewServerStatePermission");
                        viewServerStateErrormrecom.put("value", bnd.getString("sdp.healthmeter.properties.database.viewServerStaterror.recommend"));
                        viewServerStatePermission.put("recommendation", viewServerStateErrormrecom);
                    }

                    // A null backup time is shown as an empty value rather than a dash.
                    String logBackUptime = DBMonitoring.getInstance().getLastBackupTime();
                    if (logBackUptime != null) {
                        lastLogBackUpTime.put("value", logBackUptime);
                    } else {
                        lastLogBackUpTime.put("value", "");
                    }

                    if (DBMonitoring.getInstance().getsp_whoisactive()) {
                        spwhoisactive.put("value", bnd.getString("sdp.healthmeter.common.configure"));
                    } else {
                        spwhoisactive.put("value", bnd.getString("sdp.healthmeter.common.notconfigure"));
                    }
                    // The rows are appended in a fixed display order. The AG verification row
                    // follows the AG row only when it was created above.
                    databaseinfo.put(ssmsVersion);
                    databaseinfo.put(dbServerOS);
                    databaseinfo.put(machineType);
                    databaseinfo.put(cpuThreadCount);
                    databaseinfo.put(dbRAM);
                    databaseinfo.put(ag);
                    if (agVerification != null) {
                        databaseinfo.put(agVerification);
                    }
                    databaseinfo.put(logFileSize);
                    databaseinfo.put(dataFileSize);
                    databaseinfo.put(logFileMaxSize);
                    databaseinfo.put(dataFileMaxSize);
                    databaseinfo.put(logFileAutogrowth);
                    databaseinfo.put(dataFileAutogrowth);
                    databaseinfo.put(maxMemDB);
                    databaseinfo.put(maxdop);
                    databaseinfo.put(ctfp);
                    databaseinfo.put(collation);
                    databaseinfo.put(recoveryModel);
                    databaseinfo.put(snapshot);
                    databaseinfo.put(viewServerStatePermission);
                    databaseinfo.put(lastLogBackUpTime);
                    databaseinfo.put(spwhoisactive);

                    // Add last maintenance date for MSSQL 
                    JSONObject lastMaintenanceDateMSSQL = new JSONObject();
                    lastMaintenanceDateMSSQL.put("name", bnd.getString("sdp.healthmeter.properties.database.lastmaintenancedate"));
                    try {
                        // LAST_SUCCESSFUL_MAINTENANCE holds epoch milliseconds as text. Null,
                        // empty or "-1" shows "Never", and a value that fails to parse shows
                        // "Unknown". The date is printed with Date.toString, which uses the JVM's
                        // default time zone.
                        String lastMaintenanceTimestamp = StabilityGlobalConfigUtil.getInstance().getStabilityConfigValue("LAST_SUCCESSFUL_MAINTENANCE", "DBMaintenance");
                        
                        if (lastMaintenanceTimestamp != null && !lastMaintenanceTimestamp.isEmpty() && !lastMaintenanceTimestamp.equals("-1")) {
                            long timestamp = Long.parseLong(lastMaintenanceTimestamp);
                            Date maintenanceDate = new Date(timestamp);
                            lastMaintenanceDateMSSQL.put("value", maintenanceDate.toString());
                        } else {
                            lastMaintenanceDateMSSQL.put("value", "Never");
                        }
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "Error getting last maintenance date for MSSQL: {0}", e.getMessage());
                        lastMaintenanceDateMSSQL.put("value", "Unknown");
                    }
                    databaseinfo.put(lastMaintenanceDateMSSQL);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "Error in getting MSSQL-specific database properties: ", ex);
                }
            }

            // PostgreSQL specific properties
            else if (activeDb != null && activeDb.equalsIgnoreCase("PostgreSQL Server")) {
                try {
                    JSONObject dbsize = new JSONObject();
                    JSONObject dataDirectorySize = new JSONObject();
                    JSONObject sharedBufferSize = new JSONObject();
                    JSONObject workmem = new JSONObject();
                    JSONObject maintanenceworkmem = new JSONObject();
                    JSONObject maxConnections = new JSONObject();
                    JSONObject listenAddress = new JSONObject();
                    JSONObject effectiveCacheSize = new JSONObject();
                    JSONObject lastMaintenanceDate = new JSONObject();

                    // Sizes are shown in whole MiB, so sizes below one MiB show as "0 MB".
                    // The data directory is resolved relative to the working directory as
                    // <user.dir>/../pgsql/data. If it is missing, sizeOfDirectory throws and none
                    // of the PostgreSQL rows are added.
                    File pgsqlDataDirectory = new File(System.getProperty("user.dir") + File.separator + ".."+ File.separator + "pgsql" + File.separator + "data");
                    Long pgsqlDataDirectorySize = FileUtils.sizeOfDirectory(pgsqlDataDirectory);
                   
                    dataDirectorySize.put("name", bnd.getString("sdp.healthmeter.properties.database.datadirectorysize"));
                    dataDirectorySize.put("value", (pgsqlDataDirectorySize / FileUtils.ONE_MB) + " MB");
                    databaseinfo.put(dataDirectorySize);
                    
                    dbsize.put("name", bnd.getString("sdp.healthmeter.properties.database.databasesize"));
                    // The size is divided by the one-MiB constant, so it is read as bytes:
                    // 52428800 shows "50 MB".
                    Long value = DBMonitoring.getInstance().getDBSize();
                    dbsize.put("value", (value / FileUtils.ONE_MB) + " MB");
                    databaseinfo.put(dbsize);

	                maxConnections.put("name", bnd.getString("sdp.healthmeter.properties.database.maxconnection"));
	                sharedBufferSize.put("name", bnd.getString("sdp.healthmeter.properties.database.sharedbuffersize"));
	                workmem.put("name", bnd.getString("sdp.healthmeter.properties.database.workmem"));
	                maintanenceworkmem.put("name", bnd.getString("sdp.healthmeter.properties.database.maintanenceworkmem"));
	                listenAddress.put("name", bnd.getString("sdp.healthmeter.properties.database.listenaddress"));
	                effectiveCacheSize.put("name", bnd.getString("sdp.healthmeter.properties.database.effectivecachesize"));
	                lastMaintenanceDate.put("name", bnd.getString("sdp.healthmeter.properties.database.lastmaintenancedate"));
	                
	                // The settings map holds text values. A missing numeric key throws at valueOf,
	                // and through the catch below every PostgreSQL row not yet appended is
	                // dropped; only the directory and database size rows remain.
	                HashMap PGSQLDetails = DBMonitoring.getInstance().getPGSQLDetails();

                    maxConnections.put("value", PGSQLDetails.get("max_connections"));
	                // shared_buffers is multiplied by 8 and divided by 1024, so "16384" gives 128
	                // MB. The result also feeds the memory check below.
	                Integer val = (Integer.valueOf((String) PGSQLDetails.get("shared_buffers")) * 8) / 1024;
	                sharedBufferSize.put("value", val + " MB");

	                JSONObject sharedBuffersRecom = new JSONObject();
	                boolean showPostgresMemoryRecommendation = false;
	                // Physical memory comes from the com.sun.management extension of the operating
	                // system bean and is turned into gigabytes with two decimals by byteToGB.
	                double memorySize = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize();
	                memorySize = byteToGB(memorySize);
	                double sharedBuffersSize = val;
                    logger.log(Level.INFO, "sharedBuffersSize: {0}, memorySize: {1}",new Object[]{sharedBuffersSize, memorySize});
	                // The tiers are tested in order and the first match decides: above 15 GB of
	                // RAM the buffers should reach 2000 MB, above 11 GB 1000 MB, and above 7 GB
	                // 512 MB. For example, 16 GB of RAM with 1024 MB of buffers matches the first
	                // tier and shows the recommendation. While is32 is true, no tier can match.
	                if (sharedBuffersSize < 2000 && memorySize > 15 && !is32) {
	                	showPostgresMemoryRecommendation = true;
	                }
	                else if (sharedBuffersSize < 1000 && memorySize > 11 && !is32) {
	                	showPostgresMemoryRecommendation = true;
	                }
	                else if (sharedBuffersSize < 512 && memorySize > 7 && !is32) {
	                	showPostgresMemoryRecommendation = true;
	                }
	                if (showPostgresMemoryRecommendation) {
	                	sharedBuffersRecom.put("level", "common-bulb-icon");
	                	sharedBuffersRecom.put("value", bnd.getString("sdp.healthmeter.properties.database.sharedbuffers.recommend"));
	                	sharedBufferSize.put("recommendation", sharedBuffersRecom);
	                }

	                	listenAddress.put("value", PGSQLDetails.get("listen_addresses"));
	                	// work_mem and maintenance_work_mem are divided by 1024, so "4096" shows
	                	// "4 MB". effective_cache_size is divided by 128 instead, so "524288"
	                	// shows "4096 MB".
	                	workmem.put("value", Integer.valueOf((String) PGSQLDetails.get("work_mem")) / 1024 + " MB");
	                	maintanenceworkmem.put("value", Integer.valueOf((String) PGSQLDetails.get("maintenance_work_mem")) / 1024 + " MB");
	                	effectiveCacheSize.put("value", Integer.valueOf((String) PGSQLDetails.get("effective_cache_size")) / 128 + " MB");
	                
	                // Get last maintenance date from the stability config
	                try {
	                    // Same rules as the MSSQL maintenance row: null, empty or "-1" shows
	                    // "Never", and a parse failure shows "Unknown".
	                    String lastMaintenanceTimestamp = StabilityGlobalConfigUtil.getInstance().getStabilityConfigValue("LAST_SUCCESSFUL_MAINTENANCE", "DBMaintenance");
	                    
	                    if (lastMaintenanceTimestamp != null && !lastMaintenanceTimestamp.isEmpty() && !lastMaintenanceTimestamp.equals("-1")) {
	                        long timestamp = Long.parseLong(lastMaintenanceTimestamp);
	                        Date maintenanceDate = new Date(timestamp);
	                        lastMaintenanceDate.put("value", maintenanceDate.toString());
	                    } else {
	                        lastMaintenanceDate.put("value", "Never");
	                    }
	                } catch (Exception e) {
                        logger.log(Level.WARNING, "Error getting last maintenance date: {0}", e.getMessage());
	                    lastMaintenanceDate.put("value", "Unknown");
	                }

	                databaseinfo.put(maxConnections);
	                databaseinfo.put(sharedBufferSize);
	                databaseinfo.put(listenAddress);
	                databaseinfo.put(workmem);
	                databaseinfo.put(maintanenceworkmem);
	                databaseinfo.put(effectiveCacheSize);
	                databaseinfo.put(lastMaintenanceDate);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "Error in getting PostgreSQL-specific database properties: ", ex);
                }
            }

            try{
                databasejson.put("properties", databaseinfo);
                propertyObject.put("database", databasejson);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error finalizing database properties:", ex);
            }

        }

        if(isApplcationHealthInfo) {
            JSONArray applicationinfo = new JSONArray();
            JSONObject applicationjson = new JSONObject();
            try{
                applicationjson.put("label", bnd.getString("sdp.healthmeter.properties.applicationhealth"));
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error setting application health label:", ex);
            }

            try {
                JSONObject CPUMonitoringThreshold = new JSONObject();
                CPUMonitoringThreshold.put("name", bnd.getString("sdp.healthmeter.properties.application.cputhreshold"));
                // Both thresholds are read from the cached stability settings and shown with a
                // percent sign appended.
                CPUMonitoringThreshold.put("value", StabilityGlobalConfigUtil.getInstance().getStabilityConfigValueFromCache("CPULimit", "PerformanceMonitor") + "%");
                applicationinfo.put(CPUMonitoringThreshold);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting CPU monitoring threshold: ", ex);
                try {
                    JSONObject CPUMonitoringThreshold = new JSONObject();
                    CPUMonitoringThreshold.put("name", bnd.getString("sdp.healthmeter.properties.application.cputhreshold"));
                    CPUMonitoringThreshold.put("value", "Error fetching data");
                    CPUMonitoringThreshold.put("recommendation", fetchError());
                    applicationinfo.put(CPUMonitoringThreshold);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding CPU monitoring threshold error message: ", e);
                }
            }

            try {
                JSONObject memoryMonitoringThreshold = new JSONObject();
                memoryMonitoringThreshold.put("name", bnd.getString("sdp.healthmeter.properties.application.memorythreshold"));
                memoryMonitoringThreshold.put("value", StabilityGlobalConfigUtil.getInstance().getStabilityConfigValueFromCache("UsedMemoryLimit", "PerformanceMonitor") + "%");
                applicationinfo.put(memoryMonitoringThreshold);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting memory monitoring threshold: ", ex);
                try {
                    JSONObject memoryMonitoringThreshold = new JSONObject();
                    memoryMonitoringThreshold.put("name", bnd.getString("sdp.healthmeter.properties.application.memorythreshold"));
                    memoryMonitoringThreshold.put("value", "Error fetching data");
                    memoryMonitoringThreshold.put("recommendation", fetchError());
                    applicationinfo.put(memoryMonitoringThreshold);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding memory monitoring threshold error message: ", e);
                }
            }

            try {
                JSONObject OominWrapper = new JSONObject();
                OominWrapper.put("name", bnd.getString("sdp.healthmeter.properties.application.outofmemory"));
                // When an out-of-memory marker is found, the row is flagged with check OOM, and
                // the OOM value in the HealthMeter settings is written as true on every call that
                // finds the marker.
                if (PerformanceUtil.findOOMinWrapper()) {
                    OominWrapper.put("value", bnd.getString("sdp.healthmeter.common.occurred"));
                    OominWrapper.put("check", "OOM");
                    StabilityGlobalConfigUtil.getInstance().updateStabilityGlobalConfigValue("OOM", "HealthMeter", "true");
                    JSONObject oomrecom = new JSONObject();
                    oomrecom.put("level", "cspr triangle-red icon-sm mr5");
                    oomrecom.put("tag", "OutOfMemory");
                    String maxheapmemory = "0";
                    RuntimeMXBean mxBean = ManagementFactory.getRuntimeMXBean();
                    List<String> input = mxBean.getInputArguments();
                    for (String inputarg : input) {
                        if (inputarg.trim().startsWith("-Xmx")) {
                            // This drops "-Xmx" and the last character, so "-Xmx4096m" gives
                            // "4096", and a size in gigabytes is turned into megabytes, so
                            // "-Xmx4g" gives "4096" too. The number is then compared as
                            // megabytes. If the flag is absent, "0" remains, and that always
                            // triggers the increase recommendation.
                            maxheapmemory = inputarg.substring(4, inputarg.length() - 1);
                            if (inputarg.toLowerCase().endsWith("g")) {
                                maxheapmemory = String.valueOf(Integer.valueOf(maxheapmemory) * 1024);
                            }
                            break;
                        }
                    }
                    // A heap below 4096 MB gets the advice to raise it, with links that depend on
                    // rebranding and licence. At or above 4096 MB, the message depends on whether
                    // heap dump files exist.
                    if (Integer.valueOf(maxheapmemory) < 4096) {
                        oomrecom.put("value", bnd.getString("sdp.healthmeter.properties.database.Oom.increasemaxmem.recommend"));
                        if (!isRebrand) {
                            oomrecom.put("conf_label", bnd.getString("admin.sms_conf.configure"));
                            oomrecom.put("conf_link", "https://www.calvodex.com/products/service-desk/help/adminguide/general-features/performance-guide.html$java");
                            if (ServiceDeskUtil.isSCPLicense()) {
                                oomrecom.put("conf_link", "https://help.supportcenterplus.com/portal/en/kb/articles/performance-tuning-guide");
                            } else if (ServiceDeskUtil.isMSPLicense()) {
                                oomrecom.put("conf_link", "https://www.calvodex.com/products/service-desk-msp/help/adminguide/general-features/performance-guide.html");
                            }
                        }
                    } else {
                        // Heap dumps are counted in the working directory and, when it exists, in
                        // its HeapDump subfolder. A count above zero is passed into the message;
                        // otherwise the support recommendation text is used.
                        int heapDumpCount = HeapDumper.getInstance().findHeapDumpFiles(System.getProperty("user.dir"));
                        String directory = System.getProperty("user.dir") + File.separator + "HeapDump" + File.separator;
                        File heapdumpdir = new File(directory);
                        if (heapdumpdir.exists()) {
                            heapDumpCount += HeapDumper.getInstance().findHeapDumpFiles(directory);
                        }
                        if (heapDumpCount > 0) {
                            oomrecom.put("value", bnd.getString("sdp.healthmeter.properties.database.Oom.heapdumpfilesrecommend", new Object[]{heapDumpCount}));
                        } else {
                            oomrecom.put("value", bnd.getString("sdp.healthmeter.properties.database.Oom.support.recommend"));
                        }
                    }
                    OominWrapper.put("recommendation", oomrecom);
                } else {
                    OominWrapper.put("value", "");
                }
                applicationinfo.put(OominWrapper);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting OOM status: ", ex);
                try {
                    JSONObject OominWrapper = new JSONObject();
                    OominWrapper.put("name", bnd.getString("sdp.healthmeter.properties.application.outofmemory"));
                    OominWrapper.put("value", "Error fetching data");
                    OominWrapper.put("recommendation", fetchError());
                    applicationinfo.put(OominWrapper);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding OOM error message: ", e);
                }
            }

            try {
                JSONObject NMCinCD = new JSONObject();
                NMCinCD.put("name", bnd.getString("sdp.healthmeter.properties.application.nomanagedconnection"));
                // The NMC marker likewise flags the row and stores NMC as true, but it attaches no
                // recommendation.
                if (PerformanceUtil.findNMCinCD()) {
                    NMCinCD.put("value", bnd.getString("sdp.healthmeter.common.occurred"));
                    NMCinCD.put("check", "NMC");
                    StabilityGlobalConfigUtil.getInstance().updateStabilityGlobalConfigValue("NMC", "HealthMeter", "true");
                } else {
                    NMCinCD.put("value", "");
                }
                applicationinfo.put(NMCinCD);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting NMC status: ", ex);
                try {
                    JSONObject NMCinCD = new JSONObject();
                    NMCinCD.put("name", bnd.getString("sdp.healthmeter.properties.application.nomanagedconnection"));
                    NMCinCD.put("value", "Error fetching data");
                    NMCinCD.put("recommendation", fetchError());
                    applicationinfo.put(NMCinCD);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding NMC error message: ", e);
                }
            }

            try {
                JSONObject maxConnection = new JSONObject();
                maxConnection.put("name", bnd.getString("sdp.healthmeter.properties.application.maxconnection"));
                maxConnection.put("value", PerformanceUtil.getCPMaxSize());
                applicationinfo.put(maxConnection);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting max connection pool size: ", ex);
                try {
                    JSONObject maxConnection = new JSONObject();
                    maxConnection.put("name", bnd.getString("sdp.healthmeter.properties.application.maxconnection"));
                    maxConnection.put("value", "Error fetching data");
                    maxConnection.put("recommendation", fetchError());
                    applicationinfo.put(maxConnection);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding max connection error message: ", e);
                }
            }

            try {
                if (!"postgres".equalsIgnoreCase(ConnectionUtil.getActiveDBServer())) {
                    JSONObject DBStatisticsSchedule = new JSONObject();
                    DBStatisticsSchedule.put("name", bnd.getString("sdp.healthmeter.properties.application.updatedbstatistics"));
                    // This row is built only for servers other than PostgreSQL. The details must
                    // have exactly two entries with a non-null second one, and only the second
                    // entry's part before the first colon is shown, so {"x", "y:z"} shows x, a
                    // padded slash, and y. Anything else shows not enabled.
                    String[] updatedbstatistics = PerformanceUtil.getUpdateDBStatisticsDetails();
                    if (updatedbstatistics.length == 2 && (updatedbstatistics[1] != null)) {
                        String[] frequency = updatedbstatistics[1].split(":");
                        DBStatisticsSchedule.put("value", updatedbstatistics[0] + "       /          " + frequency[0]);
                        // status[0] equal to 1 marks a failure, with status[1] shown in brackets
                        // after the failure text. Any other value reads as success.
                        Integer[] status = PerformanceUtil.getUpdateDbStatisticsError();
                        if (status[0] == 1) {
                            JSONObject DBStatisticsScheduleErrormrecom = new JSONObject();
                            DBStatisticsScheduleErrormrecom.put("tag", "UpdateDBStatistics");
                            DBStatisticsScheduleErrormrecom.put("level", "cspr triangle-red icon-sm");
                            DBStatisticsScheduleErrormrecom.put("value", bnd.getString("sdp.healthmeter.properties.database.DBStatisticsScheduleError.recommend"));
                            DBStatisticsSchedule.put("recommendation", DBStatisticsScheduleErrormrecom);
                            DBStatisticsSchedule.put("status", bnd.getString("sdp.healthmeter.properties.application.updateDBStatisticsFailure") + " [" + status[1] + "]");
                        } else {
                            DBStatisticsSchedule.put("status", bnd.getString("sdp.common.success"));
                        }
                    } else {
                        DBStatisticsSchedule.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                    }
                    DBStatisticsSchedule.put("check", "DBStatistics");
                    applicationinfo.put(DBStatisticsSchedule);
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting DB statistics schedule: ", ex);
                try {
                    JSONObject DBStatisticsSchedule = new JSONObject();
                    DBStatisticsSchedule.put("name", bnd.getString("sdp.healthmeter.properties.application.updatedbstatistics"));
                    DBStatisticsSchedule.put("value", "Error fetching data");
                    DBStatisticsSchedule.put("recommendation", fetchError());
                    applicationinfo.put(DBStatisticsSchedule);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding DB statistics error message: ", e);
                }
            }

            try {
                JSONObject glowroot = new JSONObject();
                glowroot.put("name", bnd.getString("sdp.healthmeter.properties.application.glowroot"));
                if (PerformanceUtil.isGlowrootEnabled()) {
                    glowroot.put("value", bnd.getString("sdp.common.enabled"));
                } else {
                    glowroot.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                }
                applicationinfo.put(glowroot);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting Glowroot status: ", ex);
                try {
                    JSONObject glowroot = new JSONObject();
                    glowroot.put("name", bnd.getString("sdp.healthmeter.properties.application.glowroot"));
                    glowroot.put("value", "Error fetching data");
                    glowroot.put("recommendation", fetchError());
                    applicationinfo.put(glowroot);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding Glowroot error message: ", e);
                }
            }

            try {
                JSONObject reportsRowCount = new JSONObject();
                reportsRowCount.put("name", bnd.getString("sdp.healthmeter.properties.application.reportsrowcount"));
                // The value is a bundle message with two arguments: the maxRowsLimit and
                // upperRowsLimit settings of ReportRows, in that order.
                reportsRowCount.put("value", bnd.getString("sdp.healthmeter.properties.application.reportsrowcountvalues", new Object[]{StabilityGlobalConfigUtil.getInstance().getStabilityConfigValueFromCache("maxRowsLimit", "ReportRows"), StabilityGlobalConfigUtil.getInstance().getStabilityConfigValueFromCache("upperRowsLimit", "ReportRows")}));
                applicationinfo.put(reportsRowCount);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting reports row count: ", ex);
                try {
                    JSONObject reportsRowCount = new JSONObject();
                    reportsRowCount.put("name", bnd.getString("sdp.healthmeter.properties.application.reportsrowcount"));
                    reportsRowCount.put("value", "Error fetching data");
                    reportsRowCount.put("recommendation", fetchError());
                    applicationinfo.put(reportsRowCount);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding reports row count error message: ", e);
                }
            }

            try{
                applicationjson.put("properties", applicationinfo);
                propertyObject.put("application", applicationjson);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error finalizing application health properties:", ex);
            }

        }
        try {
        	
            // Only a request naming ALLINFO appends to the HTML report. writePropertiesHTML needs
            // all seven sections, and it logs and writes nothing if one, such as an absent license
            // section, is missing.
            if(Arrays.asList(properties).contains("ALLINFO")){ 
        	writePropertiesHTML(propertyObject);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while writing the properties to a .html");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        Date currentDate = new Date();
        // The time is stored under LastCollectedDateTime, and a load-balanced node that is not the
        // primary adds an underscore and its server id, so each such node keeps its own stamp.
        // This runs even when some sections failed.
        String parameter = "LastCollectedDateTime";
        if (AELoadbalancerUtil.getInstance().isEnabled() && !AELoadbalancerUtil.getInstance().isPrimary()) {
            parameter = parameter + "_" + AELoadbalancerUtil.getInstance().getCurrentServerID();
        }
        String value = StabilityGlobalConfigUtil.getInstance().getStabilityConfigValueFromCache(parameter, "HealthMeter");

        // The cached read decides between add and update, so the first call creates the entry and
        // later calls overwrite it in MM-dd-yyyy HH:mm:ss format.
        if (value == null) {
            StabilityGlobalConfigUtil.getInstance().addStabilityGlobalConfigValue(parameter, "HealthMeter", sdf.format(currentDate));
        } else {
            StabilityGlobalConfigUtil.getInstance().updateStabilityGlobalConfigValue(parameter, "HealthMeter", sdf.format(currentDate));
        }

        return propertyObject;
    }

    /**
     * Returns HOST, PORT, DATABASE, USER and windowsAuth parsed from the url and username entries
     * of conf/database_params.conf. All entries are put only after parsing succeeds, so any
     * failure, whether a missing file or a URL of unexpected shape, is logged and yields an empty
     * map.
     */
    public HashMap getDBDetailsFromConf(String activeDB) {
        HashMap dbdetails = new HashMap();
        FileInputStream fileIS = null;
        try {
            Properties dbProps = new Properties();
            String serverDir = SDDataManager.getInstance().getRootDir();
            // No separator is inserted between the root directory and "conf", so this path relies
            // on the root directory string already ending with one.
            String dbfile = serverDir + "conf" + File.separator + "database_params.conf";
            if (!new File(dbfile).isFile()) {
               throw new Exception("datasource file not found [" + dbfile + "]");
            }
            fileIS = new FileInputStream(new File(dbfile));
            dbProps.load(fileIS);

            String connectionUrl = dbProps.getProperty("url");

            String[] urlSplit = connectionUrl.split("//");
            String urlParams = urlSplit[1];
            String serverName = "";
            String port = "";
            String dbName = "";
            String hostPort = "";
            if (connectionUrl.indexOf("postgresql") != -1) {
                hostPort = urlParams.substring(0, urlParams.indexOf("/"));
                if (urlParams.contains("?")) {
                    dbName = urlParams.substring((urlParams.indexOf("/") + 1), urlParams.indexOf("?"));
                } else {
                    dbName = urlParams.substring((urlParams.indexOf("/") + 1), urlParams.length());
                }
            } else {
	            String[] splitStr = urlParams.split(";");
	            hostPort = splitStr[0];
	            String params = splitStr[1];
	            params = params.substring(params.indexOf("databaseName"));
	            if (params.indexOf(";") > 0) {
	                params = params.substring(params.indexOf("databaseName"), params.indexOf(";"));
	            }
	            dbName = params.split("=")[1];
            }
            // Without a colon the port is left empty, so "db1" gives host db1 and port "".
            if (hostPort.contains(":")) {
                String[] splStr = hostPort.split(":");
                serverName = splStr[0];
                port = splStr[1];
            } else {
                serverName = hostPort;
            }

            dbdetails.put("HOST", serverName);
            dbdetails.put("PORT", port);
            dbdetails.put("DATABASE", dbName);
            dbdetails.put("USER", dbProps.getProperty("username"));
            // windowsAuth is stored as a Boolean, and the SQL Server authentication rows cast it
            // back to boolean.
            dbdetails.put("windowsAuth",urlParams.contains("integratedSecurity=true"));
        }
        catch (Exception ex) {
            logger.log(Level.INFO, "Exception occurred while getting db details",ex);
        }finally {
            try {
                if(fileIS != null)
                    fileIS.close();
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Exception occurred while closing input stream",ex);
            }
        }

        return dbdetails;
    }

    /**
     * Prepends a table of the seven sections to HealthMeter.html under logs/sps, keeping earlier
     * reports below it. Every section must be present with a label and a properties array. A
     * missing one throws inside the try, the error is logged, and the file is not rewritten,
     * although any rotation has already happened.
     */
    public void writePropertiesHTML(JSONObject propertyObject) {
        String[] properties = {"general","license","install","configure","system","database","application"};

        if (propertyObject != null) {
            try {
                File healthMeter = new File(SDDataManager.getInstance().getRootDir() + File.separator + "logs" + File.separator + "sps" + File.separator + "HealthMeter.html");
                File healthMeterOld = new File(SDDataManager.getInstance().getRootDir() + File.separator + "logs" + File.separator + "sps" + File.separator + "HealthMeterOld.html");
                // The size is measured in whole MiB by integer division, so rotation starts at 6
                // MiB: a 5.9 MiB file counts as 5 and is kept. On rotation, any earlier
                // HealthMeterOld.html is deleted and the current file takes its name, so at most
                // one older generation is kept.
                int fileLength = (int) (healthMeter.length() / (1024 * 1024));

                if (fileLength > 5) {
                    if (healthMeterOld.exists() == false && healthMeter.exists()) {
                        healthMeter.renameTo(healthMeterOld);
                    } else if (healthMeterOld.exists() && healthMeter.exists()) {
                        healthMeterOld.delete();
                        healthMeter.renameTo(healthMeterOld);
                    }

                    logger.log(Level.INFO, "healthMeter.html has been Renamed and recreated, as the file size exceeds 5MB");
                }

                String tmp, content = "";
                String title;
                JSONObject temp;
                JSONObject property;
                JSONArray valueJSONArray;
                JSONArray driveArray;

                // The previous content has to be read before the FileWriter below opens, because
                // opening it truncates the file. The new report is built first and the older
                // reports follow, so the newest is at the top.
                if (healthMeter.exists()) {
                    // Lines are rejoined with "\n". After a rotation the file no longer exists, so
                    // the new report starts alone.
                    BufferedReader in = new BufferedReader(new FileReader(healthMeter));
                    while ((tmp = in.readLine()) != null) {
                        content = content + tmp + "\n";

                    }
                    in.close();
                }

                StringWriter out = new StringWriter();

                out.write("<!doctype html><html><head><meta charset=\"utf-8\"><title>Health Meter</title></head><body><div style=text-align:center><strong>Product Health Meter ( Properties Invoked as on ");
                // The heading time is formatted for the current user by userDefinedTime.
                out.write(userDefinedTime(new Date().getTime())+" )");
                out.write("</strong></div><br>");

                out.write("<table width=\"700\" border=\"1\" style=\"border-collapse: collapse\" align=\"center\"><tbody>");

                // Sections are written in the fixed order of the array above, each as a heading
                // row followed by one two-column row per item.
                for (int i = 0; i < properties.length; i++) {
                    out.write("<tr>");
                    property = (JSONObject) propertyObject.get(properties[i]);
                    title = (String) property.get("label");
                    valueJSONArray = (JSONArray) property.get("properties");
                    int propertiesCount = valueJSONArray.length();
                    out.write("<td colSpan=\"" + propertiesCount + "\" align=\"center\"><strong>");
                    out.write(title);
                    out.write("</strong></td></tr>");

                    for (int j = 0; j < propertiesCount; j++) {
                        temp = (JSONObject) valueJSONArray.get(j);
                        // Items carrying a drives array, as built by getGeneralSystemProperties,
                        // are expanded into one row per drive instead of a single row.
                        if (temp.has("drives")) {
                            driveArray = (JSONArray) temp.get("drives");
                            int driveArrayLength = driveArray.length();
                            for (int k = 0; k < driveArrayLength; k++) {
                                temp = (JSONObject) driveArray.get(k);
                                out.write("<tr><td align=\"center\" width=\"400px\">");
                                out.write((String) temp.get("name"));
                                out.write("</td><td align=\"center\" width=\"400px\">");
                                // Drive rows carry the percentage as a Double produced by
                                // getUsedPercentage, and it is printed as a whole number. The
                                // drive error row has none.
                                out.write(temp.get("value") + (temp.has("percentage") ? " " + ((Double) temp.get("percentage")).intValue() + "%" : ""));
                                out.write("</td></tr>");
                            }
                        } else {
                            out.write("<tr><td align=\"center\" width=\"400px\">");
                            out.write((String) temp.get("name"));
                            out.write("</td><td align=\"center\" width=\"400px\">");
                            // optString gives an empty string for an item without a value, while
                            // name must be present as a string or the cast fails.
                            out.write(temp.optString("value"));
                            out.write("</td></tr>");
                        }
                    }
                }
                out.write("</tbody></table></body></html>");

                // Older reports follow the closing html tag of the new one, separated by a line
                // break, so the file grows by one report per ALLINFO call until it is rotated.
                if (!("".equals(content))) {
                    out.write("<br>");
                    out.write(content);
                }
                // The file is opened, and so truncated, only once the whole report is built.
                try (FileWriter fout = new FileWriter(healthMeter)) {
                    fout.write(out.toString());
                }

                logger.log(Level.INFO, "Properties have been written in HTML");
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in writing the HTML file: ", ex);
            }
        }
    }

    /**
     * Multiplies by 100 before dividing in long arithmetic, so the result is a whole number
     * widened to double: 30 GB used of 70 GB gives 3000 / 70 = 42.0. A zero total throws
     * ArithmeticException.
     */
    public double getUsedPercentage(Long usedspace, Long totalspace) {
        return (usedspace * 100) / totalspace;
    }

    /**
     * Formats epoch milliseconds with the date pattern configured for the current user.
     */
    public String userDefinedDate(Long value) throws Exception {
        return new SimpleDateFormat(ServiceDeskUtil.getInstance().getDateFormatForUser(ServiceDeskUtil.getInstance().getUserId())).format(new Date(value));
    }

    /**
     * Accepts only yyyy-MM-dd text, such as the AMS Expiry property, and reformats it with the
     * user's pattern. Any other shape throws ParseException.
     */
    public String userDefinedDate(String date) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(date);
        return userDefinedDate(d.getTime());
    }

    /**
     * Formats the time for the current user, passing "N/A" as the fallback text.
     */
    public String userDefinedTime(Long d) throws Exception {
        return ServiceDeskUtil.getInstance().getTimeAsString(ServiceDeskUtil.getInstance().getUserId(), d, "N/A");
    }

    /**
     * Converts bytes to GiB rounded to two decimals: 8589934592 bytes gives 800 after rounding and
     * then 8.0, and 1610612736 gives 150 and then 1.5.
     */
    public double byteToGB(double d) {
        double toGB = Math.round((d * 100) / (1024 * 1024 * 1024));
        toGB = toGB / 100;
        return toGB;
    }

    /**
     * Returns a recommendation when the product's bit width is below the machine's, otherwise
     * null. is32 is set before the comparison, so "32" marks it even if the comparison later
     * fails. A non-numeric product value, or an os.arch without digits, fails to parse; the
     * exception is logged and null is returned.
     */
    public String isArchitectureUpdateNeeded(String productarchitect) {
        String recommend = null;
        try {
            String SystemRealArch = null;
            if (isWindows) {
                String arch = System.getenv("PROCESSOR_ARCHITECTURE");
                // Only the presence of PROCESSOR_ARCHITECTURE is tested, not its value: any value
                // counts as 64, and an unset variable as 32.
                SystemRealArch = arch != null ? "64" : "32";
            } else {
                SystemRealArch = System.getProperty("os.arch");
            }
            // Keeps only the digits, so "amd64" becomes "64" before the numeric comparison.
            SystemRealArch = SystemRealArch.replaceAll("[^0-9]", "");
            if ("32".equals(productarchitect)) {
                is32 = true;
            }
            if (Integer.parseInt(productarchitect) < Integer.parseInt(SystemRealArch)) {
                if (ServiceDeskUtil.getInstance().isServiceDeskBuild()) {
                    recommend = bnd.getString("sdp.healthmeter.properties.general.architecture.recommend.message");
                } else {
                    recommend = bnd.getString("ae.healthmeter.properties.general.architecture.recommend.message");
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in getting the ArchitectureUpdate:", e);
        }
        return recommend;
    }

    /**
     * Appends license rows to the given array and returns it. Non-trial licenses first get the id,
     * licensed-to and company rows, read from the PRODUCTLICENSE_INFO cache after calling
     * getLicenseInfo. Every license then gets the edition and expiry rows, plus an AMS expiry row
     * when that module is present.
     */
    public JSONArray getLicenseDetails(JSONArray licenseinfo, boolean isTrial) {
        String title = "";
        // A trial appends the bundle's trial label in parentheses to the edition value.
        if (isTrial) {
            try {
                title = " ( " + bnd.getString("sdp.common.register.trialversion") + " )";
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error getting trial version label:", e);
            }
        }

        if (!isTrial) {
            try {
                LicenseExpire.getInstance().getLicenseInfo();
                HashMap licenseInfoMap = (HashMap) CacheUtil.getFromCache("PRODUCTLICENSE_INFO");
                try {
                    JSONObject licenseid = new JSONObject();
                    licenseid.put("name", bnd.getString("sdp.license.licenseid"));
                    String licenseidstr;
                    // An empty or missing LICENSEID shows a dash. A null cache map throws here and
                    // produces the error row.
                    if (licenseInfoMap.get("LICENSEID") != null && !"".equals(licenseInfoMap.get("LICENSEID"))) {
                        licenseidstr = (String) licenseInfoMap.get("LICENSEID");
                    } else {
                        licenseidstr = "-";
                    }
                    licenseid.put("value", licenseidstr);
                    licenseinfo.put(licenseid);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "Error in getting license ID: ", ex);
                    try {
                        JSONObject licenseid = new JSONObject();
                        licenseid.put("name", bnd.getString("sdp.license.licenseid"));
                        licenseid.put("value", "Error fetching data");
                        licenseid.put("recommendation", fetchError());
                        licenseinfo.put(licenseid);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Error adding license ID error message: ", e);
                    }
                }

                try {
                    String licenseType = Wield.getInstance().getUserType();
                    String licensetostr, companystr;
                    // The licensee and company are shown only for user type "R"; other types show
                    // dashes.
                    if ((licenseType != null) && (licenseType.equals("R"))) {
                        licensetostr = (String) licenseInfoMap.get("LICENSEDTO");
                        companystr = (String) licenseInfoMap.get("COMPANYNAME");
                    } else {
                        licensetostr = "-";
                        companystr = "-";
                    }
                    JSONObject licenseto = new JSONObject();
                    licenseto.put("name", bnd.getString("sdp.license.licensedto"));
                    licenseto.put("value", licensetostr);
                    licenseinfo.put(licenseto);

                    JSONObject company = new JSONObject();
                    company.put("name", bnd.getString("sdp.license.company"));
                    company.put("value", companystr);
                    licenseinfo.put(company);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "Error in getting licensed to/company: ", ex);
                    try {
                        JSONObject licenseto = new JSONObject();
                        licenseto.put("name", bnd.getString("sdp.license.licensedto"));
                        licenseto.put("value", "Error fetching data");
                        licenseto.put("recommendation", fetchError());
                        licenseinfo.put(licenseto);

                        JSONObject company = new JSONObject();
                        company.put("name", bnd.getString("sdp.license.company"));
                        company.put("value", "Error fetching data");
                        company.put("recommendation", fetchError());
                        licenseinfo.put(company);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Error adding licensed to/company error message: ", e);
                    }
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error getting license info map:", e);
            }
        }

        // The edition text comes from Wield, followed by the trial label when isTrial is set.
        try {
            JSONObject edition = new JSONObject();
            edition.put("name", bnd.getString("sdp.license.edition"));
            edition.put("value", Wield.getInstance().getLicenseTypeString() + title);
            licenseinfo.put(edition);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting product edition: ", ex);
            try {
                JSONObject edition = new JSONObject();
                edition.put("name", bnd.getString("sdp.license.edition"));
                edition.put("value", "Error fetching data");
                edition.put("recommendation", fetchError());
                licenseinfo.put(edition);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding edition error message: ", e);
            }
        }

        try {
            Date d = Vendee.getInstance().getEvaluationExpiryDate();
            Long days = Wield.getInstance().getEvaluationDays();
            JSONObject expiry = new JSONObject();
            // Type "R" with an expiry date, unless Wield's expiry reads "never", shows the
            // user-formatted date and the remaining days. Type "F" shows never expires. Any other
            // type, such as the trial "T", gets no expiry row.
            if ((("R".equals(Wield.getInstance().getUserType())) && (d != null)) && (!Wield.getInstance().getEvaluationExpiryDate().equals("never"))) {
                String expirydate = getInstance().userDefinedDate(d.getTime());
                expiry.put("name", bnd.getString("common.license") + " " + bnd.getString("sdp.license.expires"));
                String expirystr = expirydate + " (" + bnd.getString("sdp.common.register.expiresin") + " " + days + " " + bnd.getString("sdp.common.register.days") + ")";
                expiry.put("value", expirystr);
                licenseinfo.put(expiry);
            } else if ("F".equals(Wield.getInstance().getUserType())) {
                expiry.put("name", bnd.getString("sdp.license.expires"));
                expiry.put("value", bnd.getString("sdp.common.register.neverexpires"));

                licenseinfo.put(expiry);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting license expiry: ", ex);
            try {
                JSONObject expiry = new JSONObject();
                expiry.put("name", bnd.getString("sdp.license.expires"));
                expiry.put("value", "Error fetching data");
                expiry.put("recommendation", fetchError());
                licenseinfo.put(expiry);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding expiry error message: ", e);
            }
        }

        try {
            // The AMS Expiry property must be in yyyy-MM-dd form for userDefinedDate; otherwise
            // the error row replaces this one.
            if (Wield.getInstance().isModulePresent("AMS")) {
                JSONObject amsexpiry = new JSONObject();
                String expirydate = userDefinedDate(Wield.getInstance().getModuleProperties("AMS").getProperty("Expiry"));
                amsexpiry.put("name", bnd.getString("sdp.ams") + " " + bnd.getString("sdp.license.expires"));
                String expirystr = expirydate + " (" + bnd.getString("sdp.common.register.expiresin") + " " + Wield.getInstance().getRemainingDaysForModule("AMS") + " " + bnd.getString("sdp.common.register.days") + ")";
                amsexpiry.put("value", expirystr);
                licenseinfo.put(amsexpiry);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting AMS expiry: ", ex);
            try {
                JSONObject amsexpiry = new JSONObject();
                amsexpiry.put("name", bnd.getString("sdp.ams") + " " + bnd.getString("sdp.license.expires"));
                amsexpiry.put("value", "Error fetching data");
                amsexpiry.put("recommendation", fetchError());
                licenseinfo.put(amsexpiry);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding AMS expiry error message: ", e);
            }
        }

        return licenseinfo;
    }

    /**
     * Appends the URI scheme, port and installation directory rows. Scheme and port come first
     * from old_server_config.properties in the working directory. Whichever is still a dash is
     * then read from the Connector elements of conf/server.xml under homedir, and a scheme still
     * missing after that becomes http.
     */
    public JSONArray getServerDetails(JSONArray installationinfo) {
        String portstr = "-";
        String sslstr = "-";
        try {
            String filePath = System.getProperty("user.dir") + File.separator + "old_server_config.properties";
            File f = new File(filePath);
            if (f.exists()) {
                Properties prop = new Properties();
                InputStream input = null;

                try {
                    input = new FileInputStream(f);
                    prop.load(input);
                    if (prop.containsKey("RequestScheme")) {
                        sslstr = prop.getProperty("RequestScheme");
                    }
                    if (prop.containsKey("WebPort")) {
                        portstr = prop.getProperty("WebPort");
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Exception occurred while loading properties", e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, "Exception occurred while closing input stream", e);
                        }
                    }
                }
            }
            // server.xml is parsed only when the properties file left the scheme or the port
            // unresolved. A missing server.xml throws, and both keep the values they had, possibly
            // dashes.
            if ("-".equals(portstr) || "-".equals(sslstr)) {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities while reading server.xml
                docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder builder = docFactory.newDocumentBuilder();
                File file = new File(homedir + File.separator + "conf" + File.separator + "server.xml");
                if (!file.exists()) {
                    throw new Exception("File not found : " + file);
                }
                Document document = builder.parse(file);
                NodeList nodes = document.getElementsByTagName("Connector");

                Element element = null;
                // The port is taken from the first Connector even if it has no port attribute, in
                // which case getAttribute returns an empty string and later connectors are not
                // consulted. The scheme is taken from the first Connector that has one.
                for (int i = 0; i < nodes.getLength(); i++) {
                    element = (Element) nodes.item(i);
                    if ("-".equals(portstr)) {
                        portstr = element.getAttribute("port");
                    }
                    if ("-".equals(sslstr) && element.hasAttribute("scheme")) {
                        sslstr = element.getAttribute("scheme");
                    }
                }
                // No scheme attribute on any connector means plain http, which triggers the
                // certificate recommendation below.
                if ("-".equals(sslstr)) {
                    sslstr = "http";
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception while getting Port and request scheme values", e);
        }

        try {
            JSONObject ssl = new JSONObject();
            ssl.put("name", bnd.getString("sdp.healthmeter.properties.install.certificate"));
            ssl.put("value", sslstr);
            // The comparison ignores case, so "HTTP" also gets the recommendation.
            if ("http".equalsIgnoreCase(sslstr)) {
                JSONObject sslstrrecom = new JSONObject();
                sslstrrecom.put("level", "common-bulb-icon");
                sslstrrecom.put("value", bnd.getString("sdp.healthmeter.properties.install.certificate.recommend"));
                ssl.put("recommendation", sslstrrecom);
            }
            installationinfo.put(ssl);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting SSL/URI scheme: ", ex);
            try {
                JSONObject ssl = new JSONObject();
                ssl.put("name", bnd.getString("sdp.healthmeter.properties.install.certificate"));
                ssl.put("value", "Error fetching data");
                ssl.put("recommendation", fetchError());
                installationinfo.put(ssl);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding SSL error message: ", e);
            }
        }

        try {
            JSONObject port = new JSONObject();
            port.put("name", bnd.getString("common.server.port"));
            port.put("value", portstr);
            installationinfo.put(port);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting server port: ", ex);
            try {
                JSONObject port = new JSONObject();
                port.put("name", bnd.getString("common.server.port"));
                port.put("value", "Error fetching data");
                port.put("recommendation", fetchError());
                installationinfo.put(port);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding port error message: ", e);
            }
        }

        try {
            JSONObject installdir = new JSONObject();
            installdir.put("name", bnd.getString("sdp.healthmeter.properties.install.directory"));
            installdir.put("value", homedir);
            installationinfo.put(installdir);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting installation directory: ", ex);
            try {
                JSONObject installdir = new JSONObject();
                installdir.put("name", bnd.getString("sdp.healthmeter.properties.install.directory"));
                installdir.put("value", "Error fetching data");
                installdir.put("recommendation", fetchError());
                installationinfo.put(installdir);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding install dir error message: ", e);
            }
        }

        return installationinfo;
    }

    /**
     * Loads the backup, data archive, AD sync, LDAP sync and, when the Assets module is enabled,
     * workstation schedules in one query into schedulerDO. It then appends one row per schedule
     * plus the stuck query limit. Each schedule row's value comes from getOperationalStatus, and a
     * null status shows not enabled.
     */
    public JSONArray getSchedulerDetails(JSONArray configurationinfo) {
        boolean isAssetModuleEnabled = false;
        try {
            isAssetModuleEnabled = ServiceDeskUtil.getInstance().isModuleEnabled("Assets");
            SelectQuery sq = new SelectQueryImpl(Table.getTable("Schedule"));
            sq.addSelectColumn(Column.getColumn("Schedule", "SCHEDULE_ID"));
            sq.addSelectColumn(Column.getColumn("Schedule", "SCHEDULE_NAME"));
            sq.addSelectColumn(Column.getColumn("Task_Input", "INSTANCE_ID"));
            sq.addSelectColumn(Column.getColumn("Task_Input", "ADMIN_STATUS"));
            sq.addSelectColumn(Column.getColumn("Task_Input", "SCHEDULE_ID"));
            sq.addSelectColumn(Column.getColumn("Periodic", "SCHEDULE_ID"));
            sq.addSelectColumn(Column.getColumn("Periodic", "TIME_PERIOD"));
            sq.addSelectColumn(Column.getColumn("Periodic", "UNIT_OF_TIME"));
            // Task_Input and Periodic are joined on SCHEDULE_ID, so getOperationalStatus can match
            // rows across all three tables by that id.
            Join join = new Join("Schedule", "Task_Input", new String[]{"SCHEDULE_ID"},
                    new String[]{"SCHEDULE_ID"}, 2);
            Join join1 = new Join("Schedule", "Periodic", new String[]{"SCHEDULE_ID"},
                    new String[]{"SCHEDULE_ID"}, 1);
            sq.addJoin(join);
            sq.addJoin(join1);
            ArrayList<String> schedule = new ArrayList<String>();
            schedule.add("DataArchiveSchedule");
            schedule.add("BackupSchedule");
            schedule.add("ADFullUserSyncSchedule");
            schedule.add("LDAPFullUserSyncSchedule");
            if (isAssetModuleEnabled) {
                schedule.add("WorkstationSchedule");
            }
            // The list of schedule names is the criterion value; getOperationalStatus later looks
            // up each name in the result.
            Criteria c = new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"),
                    schedule.toArray(), 8, false);
            sq.setCriteria(c);
            schedulerDO = DataAccessUtil.getInstance().get(sq);
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Error querying scheduler data: ", ex);
        }

        try {
            JSONObject backup = new JSONObject();
            backup.put("name", bnd.getString("sdp.admin.backup.settings.schedule.name"));
            String backupstr = getOperationalStatus("BackupSchedule");
            if (backupstr != null || "null".equals(backupstr)) {
                backup.put("value", backupstr);
            } else {
                // Only the backup row carries a recommendation when it is not enabled, with a link
                // to the backup step of the setup wizard.
                backup.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                JSONObject backuprecom = new JSONObject();
                backuprecom.put("level", "common-bulb-icon");
                backuprecom.put("value", bnd.getString("sdp.healthmeter.properties.configure.backup.recommend"));
                backuprecom.put("conf_label", bnd.getString("sdp.inventory.home.scan.configurenow"));
                backuprecom.put("conf_link", "/SetUpWizard.do?forwardTo=backupschedule");
                backup.put("recommendation", backuprecom);
            }
            configurationinfo.put(backup);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting backup schedule: ", ex);
            try {
                JSONObject backup = new JSONObject();
                backup.put("name", bnd.getString("sdp.admin.backup.settings.schedule.name"));
                backup.put("value", "Error fetching data");
                backup.put("recommendation", fetchError());
                configurationinfo.put(backup);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding backup schedule error message: ", e);
            }
        }
        
        try {
            // The data archive row is added only in the service desk build.
            if (ServiceDeskUtil.getInstance().isServiceDeskBuild()) {
            	JSONObject dataarchive = new JSONObject();
            	dataarchive.put("name", bnd.getString("sdp.admin.dataarchieve.schedule"));
            	String datastr = getOperationalStatus("DataArchiveSchedule");   
            	if (datastr != null || "null".equals(datastr)) {
            		dataarchive.put("value", datastr);
            	}
            	
            	else {
            		dataarchive.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
            	}
                configurationinfo.put(dataarchive);
            }
        }catch(Exception ex) {
        	logger.log(Level.SEVERE, "Error in getting data archive schedule: ", ex);
            try {
            	JSONObject dataarchive = new JSONObject();
            	dataarchive.put("name", bnd.getString("sdp.admin.dataarchieve.schedule"));
            	dataarchive.put("value", "Error fetching data");
            	dataarchive.put("recommendation", fetchError());
            	configurationinfo.put(dataarchive);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding data archive schedule error message: ", e);
            }
        }

        try {
            JSONObject stuckThreadDetectionValue = new JSONObject();
            stuckThreadDetectionValue.put("name", bnd.getString("sdp.healthmeter.properties.application.stuckThreadValveThreshold"));
            // The stuck query limit is read uncached from the Perflog group, unlike the cached
            // thresholds in the application section.
            stuckThreadDetectionValue.put("value", StabilityGlobalConfigUtil.getInstance().getStabilityConfigValue("StuckQueryLimit", "Perflog"));
            configurationinfo.put(stuckThreadDetectionValue);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting stuck thread detection value: ", ex);
            try {
                JSONObject stuckThreadDetectionValue = new JSONObject();
                stuckThreadDetectionValue.put("name", bnd.getString("sdp.healthmeter.properties.application.stuckThreadValveThreshold"));
                stuckThreadDetectionValue.put("value", "Error fetching data");
                stuckThreadDetectionValue.put("recommendation", fetchError());
                configurationinfo.put(stuckThreadDetectionValue);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding stuck thread detection error message: ", e);
            }
        }

        try {
            JSONObject adsync = new JSONObject();
            adsync.put("name", bnd.getString("sdp.healthmeter.properties.configure.schedule.adsync"));
            String adsyncstr = getOperationalStatus("ADFullUserSyncSchedule");
            if (adsyncstr != null || "null".equals(adsyncstr)) {
                adsync.put("value", adsyncstr);
            } else {
                adsync.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
            }
            configurationinfo.put(adsync);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting AD sync schedule: ", ex);
            try {
                JSONObject adsync = new JSONObject();
                adsync.put("name", bnd.getString("sdp.healthmeter.properties.configure.schedule.adsync"));
                adsync.put("value", "Error fetching data");
                adsync.put("recommendation", fetchError());
                configurationinfo.put(adsync);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding AD sync schedule error message: ", e);
            }
        }

        try {
            JSONObject ldapsync = new JSONObject();
            ldapsync.put("name", bnd.getString("sdp.healthmeter.properties.configure.schedule.ldapsync"));
            String ldapsyncstr = getOperationalStatus("LDAPFullUserSyncSchedule");
            if (ldapsyncstr != null || "null".equals(ldapsyncstr)) {
                ldapsync.put("value", ldapsyncstr);
            } else {
                ldapsync.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
            }
            configurationinfo.put(ldapsync);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting LDAP sync schedule: ", ex);
            try {
                JSONObject ldapsync = new JSONObject();
                ldapsync.put("name", bnd.getString("sdp.healthmeter.properties.configure.schedule.ldapsync"));
                ldapsync.put("value", "Error fetching data");
                ldapsync.put("recommendation", fetchError());
                configurationinfo.put(ldapsync);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding LDAP sync schedule error message: ", e);
            }
        }

        if(isAssetModuleEnabled) {
            try {
                JSONObject workstation = new JSONObject();
                Criteria c1 = new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"),
                        "WorkStationCalendarSchedule*", 2);
                workstation.put("name", bnd.getString("sdp.healthmeter.properties.configure.schedule.workstation"));
                // When WorkstationSchedule has no periodic status, the calendar schedules whose
                // names match "WorkStationCalendarSchedule*" are queried instead.
                String workstr = getOperationalStatus("WorkstationSchedule");
                if (workstr != null || "null".equals(workstr)) {
                    workstation.put("value", workstr);
                } else {
                    SelectQuery sq1 = new SelectQueryImpl(Table.getTable("Schedule"));
                    sq1.addSelectColumn(Column.getColumn("Schedule", "SCHEDULE_ID"));
                    sq1.addSelectColumn(Column.getColumn("Calendar", "SCHEDULE_ID"));
                    sq1.addSelectColumn(Column.getColumn("Calendar", "REPEAT_FREQUENCY"));
                    sq1.addSelectColumn(Column.getColumn("Calendar", "WEEK"));
                    sq1.setCriteria(c1);
                    Join join2 = new Join("Schedule", "Calendar", new String[]{"SCHEDULE_ID"},
                            new String[]{"SCHEDULE_ID"}, 2);
                    sq1.addJoin(join2);
                    DataObject calendarDO = DataAccessUtil.getInstance().get(sq1);
                    if (!calendarDO.isEmpty()) {
                        if (CalendarScheduler.isScheduleEnabled("WorkStationCalendarSchedule")) {
                            // Schedule rows exist and CalendarScheduler reports the schedule
                            // enabled, so the first Calendar row's REPEAT_FREQUENCY selects the
                            // label. A frequency outside the four tested leaves the row without a
                            // value.
                            Row calendarRow = calendarDO.getRow("Calendar");
                            String frequency = (String) calendarRow.get("REPEAT_FREQUENCY");
                            if ("NONE".equalsIgnoreCase(frequency)) {
                                workstation.put("value", bnd.getString("sdp.admin.auditsettings.scanonce"));
                            } else if ("Daily".equalsIgnoreCase(frequency)) {
                                workstation.put("value", bnd.getString("sdp.admin.srequest.srequestdaily"));
                            } else if ("Weekly".equalsIgnoreCase(frequency)) {
                                workstation.put("value", bnd.getString("sdp.admin.srequest.srequestweekly"));
                            } else if ("Yearly".equalsIgnoreCase(frequency)) {
                                workstation.put("value", bnd.getString("sdp.admin.srequest.srequestmonthly"));
                            }
                        } else {
                            workstation.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                        }
                    } else {
                        workstation.put("value", bnd.getString("sdp.healthmeter.common.notenabled"));
                    }
                }
                configurationinfo.put(workstation);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Error in getting workstation schedule: ", ex);
                try {
                    JSONObject workstation = new JSONObject();
                    workstation.put("name", bnd.getString("sdp.healthmeter.properties.configure.schedule.workstation"));
                    workstation.put("value", "Error fetching data");
                    workstation.put("recommendation", fetchError());
                    configurationinfo.put(workstation);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error adding workstation schedule error message: ", e);
                }
            }
        }

        return configurationinfo;
    }

    /**
     * Walks schedulerDO: finds the Schedule row with this name, then the Task_Input row with the
     * same SCHEDULE_ID. If that row's ADMIN_STATUS is 3, the matching Periodic row is converted by
     * getTimePeriod and returned. Any other status returns null at once, and a name or id without
     * a match also ends in null.
     */
    public String getOperationalStatus(String schedulename) throws Exception {
        if (schedulerDO != null) {

            Iterator scheduleit = schedulerDO.getRows("Schedule");
            while (scheduleit.hasNext()) {
                Row r = (Row) scheduleit.next();
                String scheduleName = r.get("SCHEDULE_NAME").toString();
                if (schedulename.equals(scheduleName)) {
                    String sid = r.get("SCHEDULE_ID").toString();
                    Iterator taskit = schedulerDO.getRows("Task_Input");
                    while (taskit.hasNext()) {
                        Row r1 = (Row) taskit.next();
                        String tid = r1.get("SCHEDULE_ID").toString();
                        if (sid.equals(tid)) {
                            // A null ADMIN_STATUS does not equal 3, so it also returns null.
                            Integer opstatus = (Integer) r1.get("ADMIN_STATUS");
                            if (Integer.valueOf(3).equals(opstatus)) {
                                Iterator periodicit = schedulerDO.getRows("Periodic");
                                while (periodicit.hasNext()) {
                                    Row r2 = (Row) periodicit.next();
                                    String periodicid = r2.get("SCHEDULE_ID").toString();
                                    if (sid.equals(periodicid)) {
                                        String timeprd = r2.get("TIME_PERIOD").toString();
                                        String timeunit = r2.get("UNIT_OF_TIME").toString();
                                        String value = getTimePeriod(timeprd, timeunit);
                                        // For the data archive schedule, the DURATION_CRITERIA
                                        // setting is appended in parentheses with underscores
                                        // turned into spaces, so a setting of A_B shows "(A B)".
                                        if ("DataArchiveSchedule".matches(schedulename)) {
                                        	value = value + " (" + GlobalConfigUtil.getInstance().getGlobalConfigValue("DURATION_CRITERIA", "SDARCHIVE","No_Duration_Criteria").replace("_", " ") + ")";
                                        }
                                        return value;
                                    }
                                }
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Converts a period in hours to whole days, using the singular label only for exactly one:
     * "24" gives 1 with the single-day label, "168" gives 7, "36" gives 1 by integer division, and
     * "12" gives 0 with the plural label. Any unit other than hours gives null.
     */
    public String getTimePeriod(String timeprd, String timeunit) {
        String period = null;
        if ("hours".equalsIgnoreCase(timeunit)) {
            int value = Integer.valueOf(timeprd) / 24;
            if (value == 1) {
                period = value + " " + bnd.getString("common.single.day");
            } else {
                period = value + " " + bnd.getString("common.day");
            }

        }
        return period;
    }

    /**
     * Lists the enabled login methods in a fixed order, LDAP, AD, SAML, OAuth and Local-Auth,
     * joined by " / ". AD is checked only on Windows. With nothing enabled the value is an empty
     * string.
     */
    public JSONArray getAuthenticationDetails(JSONArray configurationinfo) {
        try {
            String authentication = "";
            if (LDAPUtil.getInstance().isLDAPAuthenticationEnabled()) {
                authentication = authentication + "LDAP / ";
            }
            //AD-auth is windows specific
            if (isWindows && ADAuthenticationUtil.getInstance().isADAuthenticationEnabled()) {
                authentication = authentication + "AD / ";
            }
            if (SamlUtil.isSamlEnabled()) {
                authentication = authentication + "SAML / ";
            }
            if (AuthenticationUtil.isOAuthSsoAllowed()) {
                authentication = authentication + "OAuth / ";
            }
            if (ServiceDeskUtil.getInstance().isLocalAuthenticationEnabled()) {
                authentication = authentication + "Local-Auth ";
            }
            // The trailing separator is removed by cutting at the last slash, so LDAP and SAML
            // give "LDAP / SAML " with a trailing space. A list ending in Local-Auth keeps its own
            // trailing space.
            if (authentication.trim().endsWith("/")) {
                authentication = authentication.substring(0, authentication.lastIndexOf("/"));
            }
            JSONObject userauth = new JSONObject();
            userauth.put("name", bnd.getString("sdp.healthmeter.properties.configure.authentication"));
            userauth.put("value", authentication);
            configurationinfo.put(userauth);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting authentication details: ", ex);
            try {
                JSONObject userauth = new JSONObject();
                userauth.put("name", bnd.getString("sdp.healthmeter.properties.configure.authentication"));
                userauth.put("value", "Error fetching data");
                userauth.put("recommendation", fetchError());
                configurationinfo.put(userauth);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding authentication error message: ", e);
            }
        }

        return configurationinfo;
    }

    /**
     * Appends OS, architecture, CPU threads, clock speed, drives, RAM, heap, IP, host name, server
     * time and locale rows to the given array and returns it. On Windows the OS caption and RAM
     * come from a single WMIC command. Elsewhere, or when that fails, os.name and the JVM's
     * physical memory figure are used.
     */
    public JSONArray getGeneralSystemProperties(JSONArray systeminfo) {
        String osnamevalue = "";
        Double ramvalue = null;
        try{
            if (isWindows) {
                // Both WMIC queries run through cmd in one process, and the output is read only
                // after waitFor returns.
                Process p = Runtime.getRuntime().exec("cmd /c wmic OS get Caption && wmic ComputerSystem get TotalPhysicalMemory");
                p.waitFor();
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                SecurityUtil.logRemoteCommand("Performance","cmd /c wmic OS get Caption && wmic ComputerSystem get TotalPhysicalMemory");
                String line;
                // Non-empty lines are expected in the order caption header, caption, memory header
                // and memory, so values[1] is the OS caption and values[3] the byte count. The
                // caption is cut to start at "Windows". More than six non-empty lines, or a
                // caption without "Windows", throw, and the fallbacks below are used.
                String[] values = new String[6];
                int i=0;
                while((line = reader.readLine()) != null){
                    if(!"".equals(line)){
                        values[i] = line;
                        i++;
                    }
                }
                osnamevalue = values[1].trim().substring(values[1].trim().indexOf("Windows"));
                ramvalue = byteToGB(Double.valueOf(values[3].trim()));
            }
        }catch(Exception ex){
                logger.log(Level.SEVERE, "Exception occurred while getting OS name and RAM from WMIC", ex);
        }

        try {
            JSONObject osname = new JSONObject();
            osname.put("name", bnd.getString("sdp.healthmeter.properties.system.server.os"));
            // An empty caption falls back to the os.name property.
            if("".equals(osnamevalue)){
                osnamevalue = System.getProperty("os.name");
            }
            osname.put("value", osnamevalue);
            // The icon comes from the ServerIcon table through getServerIcon; when none is found,
            // the row has no icon key.
            String server_icon = getServerIcon(osnamevalue);
            if (server_icon != null) {
                osname.put("icon", server_icon);
            }
            systeminfo.put(osname);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting server OS: ", ex);
            try {
                JSONObject osname = new JSONObject();
                osname.put("name", bnd.getString("sdp.healthmeter.properties.system.server.os"));
                osname.put("value", "Error fetching data");
                osname.put("recommendation", fetchError());
                systeminfo.put(osname);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding server OS error message: ", e);
            }
        }

        try {
            JSONObject osarch = new JSONObject();
            osarch.put("name", bnd.getString("sdp.healthmeter.properties.system.server.architecture"));
            String value = null;
            if (isWindows) {
                // Same rule as isArchitectureUpdateNeeded: any PROCESSOR_ARCHITECTURE value counts
                // as 64-bit. Elsewhere the digits of os.arch are used.
                String arch = System.getenv("PROCESSOR_ARCHITECTURE");
                arch = arch != null ? "64" : "32";
                value = arch + " " + bnd.getString("sdp.healthmeter.properties.system.server.bit");
            } else {
                value = System.getProperty("os.arch").replaceAll("[^0-9]", "") + " " + bnd.getString("sdp.healthmeter.properties.system.server.bit");
            }
            osarch.put("value", value);
            // Any value containing "32" gets the recommendation to move to a 64-bit server.
            if (value.contains("32")) { 
                JSONObject osarchRecom = new JSONObject();
                osarchRecom.put("level", "common-bulb-icon");
                osarchRecom.put("value", bnd.getString("sdp.healthmeter.properties.system.server.architecture.recommend.message"));
                osarch.put("recommendation", osarchRecom);
            }
            systeminfo.put(osarch);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting server architecture: ", ex);
            try {
                JSONObject osarch = new JSONObject();
                osarch.put("name", bnd.getString("sdp.healthmeter.properties.system.server.architecture"));
                osarch.put("value", "Error fetching data");
                osarch.put("recommendation", fetchError());
                systeminfo.put(osarch);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding server architecture error message: ", e);
            }
        }

        try {
            JSONObject no_of_CPU_Threads = new JSONObject();
            no_of_CPU_Threads.put("name", bnd.getString("sdp.healthmeter.properties.system.cpu.processors"));
            // Counts the processors available to the JVM, which can be fewer than the machine has.
            no_of_CPU_Threads.put("value", String.valueOf(ManagementFactory.getOperatingSystemMXBean().getAvailableProcessors()));
            systeminfo.put(no_of_CPU_Threads);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting CPU threads: ", ex);
            try {
                JSONObject no_of_CPU_Threads = new JSONObject();
                no_of_CPU_Threads.put("name", bnd.getString("sdp.healthmeter.properties.system.cpu.processors"));
                no_of_CPU_Threads.put("value", "Error fetching data");
                no_of_CPU_Threads.put("recommendation", fetchError());
                systeminfo.put(no_of_CPU_Threads);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding CPU threads error message: ", e);
            }
        }

        try {
            JavaSysMon javasys = new JavaSysMon();
            // Hertz are divided by 1e7, rounded and divided by 100 to keep two decimals:
            // 2593000000 Hz gives 259.3, then 259, then 2.59 GHz.
            double cpuhz = javasys.cpuFrequencyInHz();
			cpuhz = (cpuhz / 1e7);
            cpuhz = Math.round(cpuhz);
            cpuhz = cpuhz / 100;
            JSONObject cpuClockSpeed = new JSONObject();
            cpuClockSpeed.put("name", bnd.getString("sdp.healthmeter.properties.system.cpu.clockSpeed"));
            cpuClockSpeed.put("value", cpuhz + " GHz");
            systeminfo.put(cpuClockSpeed);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting CPU clock speed: ", ex);
            try {
                JSONObject cpuClockSpeed = new JSONObject();
                cpuClockSpeed.put("name", bnd.getString("sdp.healthmeter.properties.system.cpu.clockSpeed"));
                cpuClockSpeed.put("value", "Error fetching data");
                cpuClockSpeed.put("recommendation", fetchError());
                systeminfo.put(cpuClockSpeed);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding CPU clock speed error message: ", e);
            }
        }

        try{
            JSONObject drivesjson =  new JSONObject();
            // On Windows, each root with a non-zero total becomes a drive row. Used space is total
            // minus free, shown in GB through byteToGB and as a percentage through
            // getUsedPercentage.
            if(isWindows){
                JSONArray drivearr = new JSONArray();
                File[] drives = File.listRoots();
                if (drives != null && drives.length > 0) {
                    for (File aDrive : drives) {
                        JSONObject drive = new JSONObject();
                        Long freespace = aDrive.getFreeSpace();
                        Long totalspace = aDrive.getTotalSpace();
                        if(!(new Long("0")).equals(totalspace) && totalspace != null){
                            Long usedspace = totalspace - freespace;
                            String driveSummary = String.valueOf(byteToGB(usedspace));
                            driveSummary = driveSummary + " / " + String.valueOf(byteToGB(totalspace));
                            driveSummary = driveSummary + " " + bnd.getString("sdp.healthmeter.properties.system.server.gb");
                            // The drive letter is the root's text up to one character before the
                            // first separator, so "C:\" gives "C".
                            drive.put("name", aDrive.toString().substring(0, aDrive.toString().indexOf(File.separator)-1) + " " + bnd.getString("sdp.inventory.wsDetailView.ws.drive") + ": " + bnd.getString("sdp.healthmeter.properties.system.drive"));
                            drive.put("value", driveSummary);
                            double percentage = getUsedPercentage(usedspace, totalspace);
                            drive.put("percentage", percentage);
                            // More than 75 percent used adds a low disk warning.
                            if(percentage > 75)
                                drive.put("warning", bnd.getString("sdp.healthmeter.properties.system.lowdisk"));
                            drivearr.put(drive);
                        }
                    }
                    drivesjson.put("drives", drivearr);
                    systeminfo.put(drivesjson);
                }
                else{
                    // With no roots at all, drives holds JSONObject.NULL rather than an empty
                    // array.
                    drivesjson.put("drives",JSONObject.NULL);
                    systeminfo.put(drivesjson);
                }
            }
            else{
                // Outside Windows, only the file system holding the root directory is reported,
                // labelled Home, and no low disk warning is added.
                JSONArray drivearr = new JSONArray();
                JSONObject drive = new JSONObject();
                File home = new File(SDDataManager.getInstance().getRootDir());
                Long freespace = home.getFreeSpace();
                Long totalspace = home.getTotalSpace();
                Long usedspace = totalspace-freespace;
                drive.put("name", "Home " + bnd.getString("sdp.inventory.wsDetailView.ws.drive") + ": " + bnd.getString("sdp.healthmeter.properties.system.drive"));
                drive.put("value", String.valueOf(byteToGB(usedspace)) + " / " + String.valueOf(byteToGB(totalspace)) + " " + bnd.getString("sdp.healthmeter.properties.system.server.gb"));
                // A zero total here makes getUsedPercentage throw, and the catch below appends a
                // single drive error row instead.
                drive.put("percentage",getUsedPercentage(usedspace,totalspace));
                drivearr.put(drive);
                drivesjson.put("drives",drivearr);
                systeminfo.put(drivesjson);
            }

        }catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting drive space: ", ex);
            try {
                JSONObject drivesjson =  new JSONObject();
                JSONObject drive = new JSONObject();
                drive.put("name", "Drive");
                drive.put("value", "Error fetching data");
                drive.put("recommendation", fetchError());
                JSONArray drivearr = new JSONArray();
                drivearr.put(drive);
                drivesjson.put("drives", drivearr);
                systeminfo.put(drivesjson);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding drive space error message: ", e);
            }
        }

        try{
            // RAM falls back to the JVM's total physical memory figure when WMIC did not supply
            // one.
            if(ramvalue == null){
                double memorySize = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize();
                ramvalue = byteToGB(memorySize);
            }
            JSONObject ram = new JSONObject();
            ram.put("name", bnd.getString("sdp.healthmeter.properties.system.ram"));
            ram.put("value", ramvalue+" "+bnd.getString("sdp.healthmeter.properties.system.server.gb"));
            systeminfo.put(ram);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting RAM: ", ex);
            try {
                JSONObject ram = new JSONObject();
                ram.put("name", bnd.getString("sdp.healthmeter.properties.system.ram"));
                ram.put("value", "Error fetching data");
                ram.put("recommendation", fetchError());
                systeminfo.put(ram);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding RAM error message: ", e);
            }
        }

        try {
            // The RAM figure is truncated to whole gigabytes for getMemoryDetails, so 15.87
            // becomes 15. If no RAM figure exists, 0 is passed, which makes the heap threshold 0
            // so no heap size falls below it.
            int ramvalueint = (int)(ramvalue != null ? ramvalue : 0.0);
            systeminfo = getMemoryDetails(systeminfo, ramvalueint);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting memory details: ", ex);
        }

        try {
            // listIPAddresses handles its own errors and returns a dash instead of throwing.
            String ipadd = listIPAddresses();
            JSONObject serverip = new JSONObject();
            serverip.put("name", bnd.getString("sdp.healthmeter.properties.system.ip"));
            serverip.put("value", ipadd);
            systeminfo.put(serverip);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting server IP: ", ex);
            try {
                JSONObject serverip = new JSONObject();
                serverip.put("name", bnd.getString("sdp.healthmeter.properties.system.ip"));
                serverip.put("value", "Error fetching data");
                serverip.put("recommendation", fetchError());
                systeminfo.put(serverip);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding server IP error message: ", e);
            }
        }

        try {
            JSONObject hostname = new JSONObject();
            hostname.put("name", bnd.getString("sdp.healthmeter.properties.system.server.host"));
            // The host name is found by a reverse lookup of the local address. An empty or "null"
            // result shows a dash.
            String hostnamestr = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();
            if (hostnamestr == null || "".equals(hostnamestr) || "null".equals(hostnamestr)) {
                hostnamestr = "-";
            }
            hostname.put("value", hostnamestr);
            systeminfo.put(hostname);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting hostname: ", ex);
            try {
                JSONObject hostname = new JSONObject();
                hostname.put("name", bnd.getString("sdp.healthmeter.properties.system.server.host"));
                hostname.put("value", "Error fetching data");
                hostname.put("recommendation", fetchError());
                systeminfo.put(hostname);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding hostname error message: ", e);
            }
        }

        try {
            JSONObject time = new JSONObject();
            time.put("name", bnd.getString("sdp.healthmeter.properties.system.server.time"));
            // The user-formatted time is followed by the user's time zone.
            time.put("value", userDefinedTime(new Date().getTime())+"  "+ResourcesUtil.getInstance().getUserTimeZone(ServiceDeskUtil.getInstance().getUserId()));
            systeminfo.put(time);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting server time: ", ex);
            try {
                JSONObject time = new JSONObject();
                time.put("name", bnd.getString("sdp.healthmeter.properties.system.server.time"));
                time.put("value", "Error fetching data");
                time.put("recommendation", fetchError());
                systeminfo.put(time);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding server time error message: ", e);
            }
        }

        try {
            String locale = getOsLocale();
            JSONObject osLocale = new JSONObject();
            osLocale.put("name", bnd.getString("healthmeter.properties.system.os.Locale"));
            osLocale.put("value", locale);
            systeminfo.put(osLocale);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting OS locale: ", ex);
            try {
                JSONObject osLocale = new JSONObject();
                osLocale.put("name", bnd.getString("healthmeter.properties.system.os.Locale"));
                osLocale.put("value", "Error fetching data");
                osLocale.put("recommendation", fetchError());
                systeminfo.put(osLocale);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding OS locale error message: ", e);
            }
        }

        return systeminfo;
    }

    //We are using 'locale' command in unix and Get-Culture function in powershell to get OsLocale
    public String getOsLocale() {
        // On Windows the last output line wins. Elsewhere the first line starting with LANG= is
        // used with the prefix removed, so LANG=en_US.UTF-8 gives en_US.UTF-8. Without a match the
        // result is empty.
        String locale = "";
        try {
            String command = "locale";
            if (isWindows) {
                command = "powershell.exe Get-Culture | Select-Object -ExpandProperty Name";
            }
            Process process = Runtime.getRuntime().exec(command);

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                SecurityUtil.logRemoteCommand("Performance", command);
                while ((line = reader.readLine()) != null) {
                    if (isWindows) {
                        locale = line;
                        continue;
                    }
                    if (line.startsWith("LANG=")) { 
                        locale = line.replace("LANG=", "");
                        break; 
                    }
                }
            }
            // The output is read to the end, or up to the LANG= line, before waiting. A non-zero
            // exit is only logged, and the text read so far is still returned.
            int waitFor = process.waitFor();
            int exitValue = process.exitValue();
            logger.log(Level.INFO, "Wait For returns :: [{0}] Process exitValue :: [{1}]", new Object[]{waitFor, exitValue});
            if (exitValue != 0) {
                logger.log(Level.SEVERE, "Problem while executing command.Process exited with value  : {0}", exitValue);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception occurred while getting OsLocale", e);
        }
        return locale;
    }

    /**
     * Collects the site-local IPv4 addresses of each non-virtual, non-loopback interface, joined
     * as "a , b". Other IPv4 addresses and all IPv6 addresses are skipped. Returns a dash when
     * none qualify or on an exception, and a fixed message when the platform reports no
     * interfaces.
     */
    public static String listIPAddresses() {
        String ipaddress = "";
        try
        {
            Enumeration<NetworkInterface> net = NetworkInterface.getNetworkInterfaces();
            if(net == null){
                return "No Network Interfaces found";
            }
            while (net.hasMoreElements()) {
                NetworkInterface element = net.nextElement();
                // Virtual and loopback interfaces are skipped before their addresses are read.
                if(element.isVirtual() || element.isLoopback()){
                    continue;
                }
                Enumeration<InetAddress> addresses = element.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress ip = addresses.nextElement();
                    if (ip instanceof Inet4Address) {
                        if (ip.isSiteLocalAddress()) {
                            if(!"".equals(ipaddress)){
                                ipaddress = ipaddress+" , "+ ip.getHostAddress();
                            }
                            else{
                                ipaddress = ip.getHostAddress();
                            }
                        }
                    }
                }
            }
            if (ipaddress == "") {
                ipaddress = "-";
            }
        }
        catch (SocketException e) {
            logger.log(Level.SEVERE,"Socket exception occurred while getting IP addresses",e);
            return "-";
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE,"Exception occurred while getting IP addresses",ex);
            return "-";
        }
        return ipaddress;
    }

    /**
     * Matches the OS name case-insensitively against linux, windows and mac, in that order, and
     * looks up the icon stored for the matching server type. Any other name, or an empty or null
     * one, gives null.
     */
    private String getServerIcon(String osName) {
        if (osName != null && !osName.isEmpty()) {
            if (osName.toLowerCase().contains("linux")) {
                return getServerIconFromDB("Linux Server");
            } else if (osName.toLowerCase().contains("windows")) {
                return getServerIconFromDB("Windows Server");
            } else if (osName.toLowerCase().contains("mac")) {
                return getServerIconFromDB("Mac Server");
            }
        }
        return null;
    }

    /**
     * Returns the ICON of the first ServerIcon row for the type. It returns null when there is no
     * row or when the query fails.
     */
    private String getServerIconFromDB(String server_type) {
        try {
            SelectQuery sq = new SelectQueryImpl(Table.getTable("ServerIcon"));
            sq.addSelectColumn(Column.getColumn("ServerIcon", "ICON"));
            sq.setCriteria(new Criteria(Column.getColumn("ServerIcon", "SERVER_TYPE"), new Object[]{server_type}, 8));
            DataObject dObject = DataAccessUtil.getInstance().get(sq);
            if (!dObject.isEmpty()) {
                return (String) dObject.getFirstRow("ServerIcon").get("ICON");
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting the server icon: ", ex);
        }
        return null;
    }

    /**
     * Reads -Xms and -Xmx from the JVM arguments by cutting the four-letter flag and the last
     * character, so "-Xms512m" shows "512 MB" and an absent flag shows "- MB". The maximum gets a
     * recommendation when it is below ramvalue * 1000 / 2 and is32 is false; with 16 GB of RAM the
     * threshold is 8000, so "-Xmx4096m" gets it.
     */
    public JSONArray getMemoryDetails(JSONArray systeminfo, int ramvalue) {
        String initheapmemory = "-";
        String maxheapmemory = "-";
        try {
            RuntimeMXBean mxBean = ManagementFactory.getRuntimeMXBean();
            List<String> input = mxBean.getInputArguments();
            // The loop does not stop at a match, so when a flag appears more than once, its last
            // occurrence wins.
            for (String inputarg : input) {
                if (inputarg.trim().startsWith("-Xms")) {
                    initheapmemory = inputarg.substring(4, inputarg.length() - 1);
                }
                if (inputarg.trim().startsWith("-Xmx")) {
                    maxheapmemory = inputarg.substring(4, inputarg.length() - 1);
                    // A size in gigabytes is turned into megabytes: "-Xmx4g" gives "4096".
                    if (inputarg.toLowerCase().endsWith("g")) {
                        maxheapmemory = String.valueOf(Integer.valueOf(maxheapmemory) * 1024);
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting JVM memory arguments", e);
        }

        try {
            JSONObject initmem = new JSONObject();
            initmem.put("name", bnd.getString("sdp.healthmeter.properties.system.init"));
            initmem.put("value", initheapmemory + " " + bnd.getString("sdp.common.mb"));
            systeminfo.put(initmem);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting initial memory: ", ex);
            try {
                JSONObject initmem = new JSONObject();
                initmem.put("name", bnd.getString("sdp.healthmeter.properties.system.init"));
                initmem.put("value", "Error fetching data");
                initmem.put("recommendation", fetchError());
                systeminfo.put(initmem);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding initial memory error message: ", e);
            }
        }

        try {
            JSONObject maxmem = new JSONObject();
            maxmem.put("name", bnd.getString("sdp.healthmeter.properties.system.max"));
            maxmem.put("value", maxheapmemory + " " + bnd.getString("sdp.common.mb"));
            JSONObject maxmemrecom = new JSONObject();
            // If -Xmx was absent, the dash fails to parse here and the error row replaces the
            // maximum row.
            if ((Integer.valueOf(maxheapmemory) < ((ramvalue * 1000) / 2)) && !is32) {
                maxmemrecom.put("level", "common-bulb2-icon");
                maxmemrecom.put("value", bnd.getString("sdp.healthmeter.properties.system.max.recommend", new Object[]{(ramvalue * 1000) / 2}));
                if (!RebrandUtil.getInstance().isRebrand()) {
                    maxmemrecom.put("conf_label", bnd.getString("admin.sms_conf.configure"));
                    maxmemrecom.put("conf_link", "https://www.calvodex.com/products/service-desk/help/adminguide/general-features/performance-guide.html$java");
                    if (ServiceDeskUtil.isMSPLicense()) {
                        maxmemrecom.put("conf_link", "https://www.calvodex.com/products/service-desk-msp/help/adminguide/general-features/performance-guide.html");
                    } else if (ServiceDeskUtil.isSCPLicense()) {
                        maxmemrecom.put("conf_link", "https://help.supportcenterplus.com/portal/en/kb/articles/performance-tuning-guide");
                    }
                }
                maxmem.put("recommendation", maxmemrecom);
            }

            systeminfo.put(maxmem);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in getting maximum memory: ", ex);
            try {
                JSONObject maxmem = new JSONObject();
                maxmem.put("name", bnd.getString("sdp.healthmeter.properties.system.max"));
                maxmem.put("value", "Error fetching data");
                maxmem.put("recommendation", fetchError());
                systeminfo.put(maxmem);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error adding maximum memory error message: ", e);
            }
        }

        return systeminfo;
    }

    /**
     * Builds the red-warning recommendation attached to each "Error fetching data" item, tagged
     * ViewServerStatePermission. It needs bnd to be set.
     */
    private JSONObject fetchError() {
        JSONObject errormrecom = new JSONObject();
        errormrecom.put("level", "cspr triangle-red icon-sm");
        errormrecom.put("tag", "ViewServerStatePermission");
        errormrecom.put("value", bnd.getString("sdp.healthmeter.common.errormessage"));
        return errormrecom;
    }

    /**
     * Checks os.name case-insensitively for "windows". It is called once at construction to fill
     * the isWindows field.
     */
    public boolean isWindows(){
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            return true;
        }
        return false;
    }
    
}
