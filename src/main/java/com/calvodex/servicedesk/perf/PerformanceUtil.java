/*
 * Gathers health checks for the running install. It scans logs under logs/ for error texts, reads
 * the pool size from the database settings, and reads the UpdateDBStatistics schedule and its last
 * outcome from the database. It also looks for a Glowroot agent among the JVM arguments. Every
 * method is static and keeps no state, so each call reads its file, settings or tables again.
 */
package com.calvodex.servicedesk.perf;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.tools.ConnectionUtil;
import com.adventnet.servicedesk.utils.StabilityGlobalConfigUtil;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.stream.Stream;

public class PerformanceUtil {

    /**
     * Whether the service wrapper's log, logs/wrapper.log, records an OutOfMemoryError.
     */
    public static boolean findOOMinWrapper() throws IOException {
        return logContains("wrapper.log", "java.lang.OutOfMemoryError");
    }

    /**
     * Whether today's server log, logs/serverout_yyyy-MM-dd.txt, records a failure to get a
     * managed database connection.
     */
    public static boolean findNMCinCD() throws IOException {
        // The date comes from the default time zone at call time, so just after midnight the check
        // reads the new day's file, which may not exist yet and then gives false.
        return logContains("serverout_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt", "No ManagedConnections available");
    }

    private static boolean logContains(String logName, String text) throws IOException {
        File log = new File(SDDataManager.getInstance().getRootDir() + "logs" + File.separator + logName);
        // A missing log, or a path that is a directory, counts as no match rather than an error.
        if (!log.isFile()) {
            return false;
        }
        // ISO-8859-1 maps every byte to a character, so bytes that are not valid UTF-8 cannot make
        // the read fail. Lines are streamed, and anyMatch stops at the first hit.
        try (Stream<String> lines = Files.lines(log.toPath(), StandardCharsets.ISO_8859_1)) {
            return lines.anyMatch(line -> line.contains(text));
        }
    }

    /**
     * The connection pool's max size, maxsize in conf/database_params.conf.
     */
    public static String getCPMaxSize() throws IOException {
        // Returns null when the key is absent; the value is returned as text and never parsed.
        return ConnectionUtil.getDBProperties().getProperty("maxsize");
    }

    /**
     * The frequency and the time (HH:mm:ss) of the enabled UpdateDBStatistics calendar schedule;
     * both null when there is none.
     */
    public static String[] getUpdateDBStatisticsDetails() throws Exception {
        // The schedule name must equal UpdateDBStatistics exactly and the task's ADMIN_STATUS must
        // be 3. Only the first matching row is used.
        HashMap<String, Object> calendar = ConnectionUtil.getFirstRow("SELECT c.\"REPEAT_FREQUENCY\", c.\"TIME_OF_DAY\" FROM \"Schedule\" s"
                + " INNER JOIN \"Calendar\" c ON c.\"SCHEDULE_ID\" = s.\"SCHEDULE_ID\" INNER JOIN \"Task_Input\" t ON t.\"SCHEDULE_ID\" = s.\"SCHEDULE_ID\""
                + " WHERE s.\"SCHEDULE_NAME\" = ? AND t.\"ADMIN_STATUS\" = ?", "UpdateDBStatistics", 3);
        if (calendar.isEmpty()) {
            return new String[2];
        }
        // TIME_OF_DAY is taken as seconds since midnight: 3600 gives 01:00:00 and 52200 gives
        // 14:30:00. A value of 86400 or more makes ofSecondOfDay throw DateTimeException.
        LocalTime time = LocalTime.ofSecondOfDay(((Number) calendar.get("TIME_OF_DAY")).longValue());
        return new String[]{(String) calendar.get("REPEAT_FREQUENCY"), time.format(DateTimeFormatter.ofPattern("HH:mm:ss"))};
    }

    /**
     * {1 if the last database-statistics run failed else 0, its error code}.
     */
    public static Integer[] getUpdateDbStatisticsError() throws Exception {
        StabilityGlobalConfigUtil stabilityGlobalConfigUtil = StabilityGlobalConfigUtil.getInstance();
        // Reads the table directly rather than through the cache, so each call sees the latest
        // stored outcome.
        String status = stabilityGlobalConfigUtil.getStabilityConfigValue("LastRunStatus", "UpdateDBStatistics");
        String errorCode = stabilityGlobalConfigUtil.getStabilityConfigValue("LastRunErrorCode", "UpdateDBStatistics");
        // "Failed" in any case gives 1, and any other status or none gives 0. A missing code gives
        // 0, and a code that is not a whole number throws NumberFormatException. For example,
        // Failed with code 42 gives {1, 42}.
        return new Integer[]{"Failed".equalsIgnoreCase(status) ? 1 : 0, errorCode == null ? 0 : Integer.valueOf(errorCode)};
    }

    /**
     * Whether the Glowroot agent is among the JVM's arguments.
     */
    public static boolean isGlowrootEnabled() {
        // Matches any -javaagent: argument containing glowroot in any case, such as
        // -javaagent:/opt/Glowroot/glowroot.jar.
        return ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .anyMatch(arg -> arg.startsWith("-javaagent:") && arg.toLowerCase().contains("glowroot"));
    }
}
