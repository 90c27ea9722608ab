/*
 * Reports whether a calendar schedule has an enabled task. It queries Schedule joined to
 * Task_Input on SCHEDULE_ID, runs the query through DataAccessUtil, and scans the ADMIN_STATUS
 * values that come back.
 */
package com.adventnet.servicedesk.setup.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.Iterator;

public class CalendarScheduler {

    /**
     * Whether a calendar schedule named with this prefix has its task enabled (ADMIN_STATUS 3).
     */
    public static boolean isScheduleEnabled(String scheduleName) throws Exception {
        SelectQuery sq = new SelectQueryImpl(Table.getTable("Schedule"));
        sq.addSelectColumn(Column.getColumn("Task_Input", "ADMIN_STATUS"));
        sq.addJoin(new Join("Schedule", "Task_Input", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, 2));
        // A trailing * is appended to the name before it becomes the match value for
        // SCHEDULE_NAME.
        sq.setCriteria(new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"), scheduleName + "*", 2));
        Iterator<Row> tasks = DataAccessUtil.getInstance().get(sq).getRows("Task_Input");
        while (tasks.hasNext()) {
            // Integer.valueOf(3).equals gives false, not an exception, for a null status, and also
            // for a 3 held as another type such as Long. The first match ends the scan.
            if (Integer.valueOf(3).equals(tasks.next().get("ADMIN_STATUS"))) {
                return true;
            }
        }
        return false;
    }
}
