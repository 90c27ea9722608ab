/*
 * Logs at INFO, through java.util.logging, which operating-system command a named module ran. It
 * records the command and never runs it.
 */
package com.calvodex.servicedesk.security;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SecurityUtil {

    static Logger logger = Logger.getLogger(SecurityUtil.class.getName());

    /**
     * Records which operating-system command a module ran.
     */
    public static void logRemoteCommand(String module, String command) {
        // The logger fills {0} and {1} from the array in order when it formats the record.
        logger.log(Level.INFO, "Module {0} ran the command: {1}", new Object[]{module, command});
    }
}
