package com.calvodex.servicedesk.perf;

import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Live figures of the product's database: PostgreSQL's size and settings, and SQL Server's files,
 * server configuration and permissions in T-SQL.
 */
public class DBMonitoring {

    private static DBMonitoring dbMonitoring = null;

    public static synchronized DBMonitoring getInstance() {
        if (dbMonitoring == null) {
            dbMonitoring = new DBMonitoring();
        }
        return dbMonitoring;
    }

    /**
     * The PostgreSQL database's size in bytes.
     */
    public Long getDBSize() throws Exception {
        return Long.valueOf(ConnectionUtil.getFirstValue("SELECT pg_database_size(current_database())"));
    }

    /**
     * The PostgreSQL settings the Health Meter shows, by name, in their raw units.
     */
    public HashMap<String, String> getPGSQLDetails() throws Exception {
        HashMap<String, String> settings = new HashMap<>();
        try (Connection connection = ConnectionUtil.getConnection(); Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT name, setting FROM pg_settings WHERE name IN ('max_connections', 'shared_buffers',"
                     + " 'work_mem', 'maintenance_work_mem', 'effective_cache_size', 'listen_addresses')")) {
            while (rs.next()) {
                settings.put(rs.getString(1), rs.getString(2));
            }
        }
        return settings;
    }

    public String getRecoveryModel() throws Exception {
        return ConnectionUtil.getFirstValue("SELECT recovery_model_desc FROM sys.databases WHERE name = DB_NAME()");
    }

    /**
     * The SQL Server's version, host OS, machine, memory, parallelism, collation and the
     * availability group of this database ("" when it has none).
     */
    public HashMap<String, Object> queryDBDetailsMSSQL() throws Exception {
        HashMap<String, Object> details = ConnectionUtil.getFirstRow("SELECT CAST(SERVERPROPERTY('ProductVersion') AS NVARCHAR(128)) AS [SSMS Version],"
                + " (SELECT TOP 1 host_distribution + ' ' + host_release FROM sys.dm_os_host_info) AS [DB Server OS],"
                + " CAST(i.virtual_machine_type AS VARCHAR(8)) AS [Virtual Machine Type],"
                + " CAST(i.cpu_count AS VARCHAR(8)) AS [CPU Thread Count],"
                + " CAST(CAST(i.physical_memory_kb / 1048576.0 AS DECIMAL(10, 2)) AS VARCHAR(16)) + ' GB' AS [DB RAM],"
                + " (SELECT TOP 1 ag.name FROM sys.availability_groups ag INNER JOIN sys.availability_databases_cluster d"
                + " ON d.group_id = ag.group_id WHERE d.database_name = DB_NAME()) AS AG,"
                + " (SELECT CAST(value_in_use AS VARCHAR(16)) FROM sys.configurations WHERE name = 'max server memory (MB)') AS [Maximum Memory Configured MB],"
                + " (SELECT CAST(value_in_use AS VARCHAR(16)) FROM sys.configurations WHERE name = 'max degree of parallelism') AS MAXDOP,"
                + " (SELECT CAST(value_in_use AS VARCHAR(16)) FROM sys.configurations WHERE name = 'cost threshold for parallelism') AS CTFP,"
                + " CAST(DATABASEPROPERTYEX(DB_NAME(), 'Collation') AS NVARCHAR(128)) AS Collation"
                + " FROM sys.dm_os_sys_info i");
        // SystemInfoUtil compares AG with the "" literal by reference, so no group must be that literal.
        if (details.get("AG") == null || "".equals(details.get("AG"))) {
            details.put("AG", "");
        }
        return details;
    }

    /**
     * Read committed snapshot isolation, and the size, growth and max size (8 KB pages) of the
     * log and data files of this database.
     */
    public HashMap<String, Object> getGrowthandSize() throws Exception {
        return ConnectionUtil.getFirstRow("SELECT CAST(d.is_read_committed_snapshot_on AS VARCHAR(1)) AS RCSI,"
                + " CAST(l.size AS VARCHAR(20)) AS LOGFILE_SIZE, CAST(l.growth AS VARCHAR(20)) AS LOGFILE_GROWTH,"
                + " l.is_percent_growth AS LOGFILE_IS_PERCENTGROWTH, CAST(l.max_size AS VARCHAR(20)) AS LOGFILE_MAXSIZE,"
                + " CAST(r.size AS VARCHAR(20)) AS DATAFILE_SIZE, CAST(r.growth AS VARCHAR(20)) AS DATAFILE_GROWTH,"
                + " r.is_percent_growth AS DATAFILE_IS_PERCENTGROWTH, CAST(r.max_size AS VARCHAR(20)) AS DATAFILE_MAXSIZE"
                + " FROM sys.databases d"
                + " CROSS JOIN (SELECT TOP 1 size, growth, is_percent_growth, max_size FROM sys.database_files WHERE type = 1) l"
                + " CROSS JOIN (SELECT TOP 1 size, growth, is_percent_growth, max_size FROM sys.database_files WHERE type = 0) r"
                + " WHERE d.name = DB_NAME()");
    }

    public boolean getviewServerStatePermission() throws Exception {
        return "1".equals(ConnectionUtil.getFirstValue("SELECT HAS_PERMS_BY_NAME(NULL, NULL, 'VIEW SERVER STATE')"));
    }

    /**
     * When the last log backup of this database finished, or null when there was none.
     */
    public String getLastBackupTime() throws Exception {
        return ConnectionUtil.getFirstValue("SELECT CONVERT(VARCHAR(19), MAX(backup_finish_date), 120) FROM msdb.dbo.backupset"
                + " WHERE database_name = DB_NAME() AND type = 'L'");
    }

    public boolean getsp_whoisactive() throws Exception {
        return ConnectionUtil.getFirstValue("SELECT COALESCE(OBJECT_ID('dbo.sp_WhoIsActive'), OBJECT_ID('master.dbo.sp_WhoIsActive'))") != null;
    }
}
