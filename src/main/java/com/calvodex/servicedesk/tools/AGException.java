package com.calvodex.servicedesk.tools;

/**
 * A failed check of the SQL Server availability group; the message is the error code.
 */
public class AGException extends Exception {

    public AGException(String errorCode) {
        super(errorCode);
    }
}
