/*
 * Stand-in for the maker's licence library, which can't be had: the expiry date of the licence
 * that Wield holds. It reads no licence key or file.
 */
package com.adventnet.tools.prevalent;

import java.util.Date;

public class Vendee {

    private static Vendee vendee = null;

    public static synchronized Vendee getInstance() {
        if (vendee == null) {
            vendee = new Vendee();
        }
        return vendee;
    }

    public Date getEvaluationExpiryDate() {
        return Wield.getInstance().getExpiryDate();
    }
}
