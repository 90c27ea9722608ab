package com.calvodex.servicedesk.tools;

import com.adventnet.servicedesk.tools.ConnectionUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks that the product's SQL Server database runs in a healthy availability group.
 */
public class AGVerifier {

    static Logger logger = Logger.getLogger(AGVerifier.class.getName());
    private static AGVerifier agVerifier = null;

    public static synchronized AGVerifier getInstance() {
        if (agVerifier == null) {
            agVerifier = new AGVerifier();
        }
        return agVerifier;
    }

    /**
     * Throws AGException with the code of the first failed check: AG-1001 HADR is off, AG-1002 the
     * database is in no group, AG-1003 the group has no listener, AG-1004 a replica is not healthy.
     * With logOnly the failure is logged instead.
     */
    public void verifyAGConfiguration(boolean logOnly) throws Exception {
        HashMap<String, Object> ag = ConnectionUtil.getFirstRow("SELECT CAST(SERVERPROPERTY('IsHadrEnabled') AS INT) AS HADR, ag.name AS AG_NAME,"
                + " (SELECT COUNT(*) FROM sys.availability_group_listeners l WHERE l.group_id = ag.group_id) AS LISTENERS,"
                + " (SELECT COUNT(*) FROM sys.dm_hadr_availability_replica_states rs WHERE rs.group_id = ag.group_id"
                + " AND rs.synchronization_health <> 2) AS UNHEALTHY_REPLICAS"
                + " FROM (SELECT 1 AS one) x LEFT JOIN sys.availability_databases_cluster d ON d.database_name = DB_NAME()"
                + " LEFT JOIN sys.availability_groups ag ON ag.group_id = d.group_id");
        String errorCode = null;
        if (!Integer.valueOf(1).equals(ag.get("HADR"))) {
            errorCode = "AG-1001";
        } else if (ag.get("AG_NAME") == null) {
            errorCode = "AG-1002";
        } else if (((Number) ag.get("LISTENERS")).intValue() == 0) {
            errorCode = "AG-1003";
        } else if (((Number) ag.get("UNHEALTHY_REPLICAS")).intValue() > 0) {
            errorCode = "AG-1004";
        }
        if (errorCode != null) {
            if (!logOnly) {
                throw new AGException(errorCode);
            }
            logger.log(Level.SEVERE, "Availability group verification failed: {0}", errorCode);
        }
    }
}
