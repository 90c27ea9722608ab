/*
 * Loads resources.ServiceDeskResources for the request's locale once, in the constructor, and
 * serves texts from it, either plain or with MessageFormat arguments filled in.
 */
package com.adventnet.servicedesk.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * The product's texts for the locale of a request.
 */
public class SDResourceBundle {

    private final ResourceBundle bundle;

    public SDResourceBundle(HttpServletRequest request) {
        bundle = ResourceBundle.getBundle("resources.ServiceDeskResources", request.getLocale());
    }

    public String getString(String key) {
        // An unknown key throws MissingResourceException rather than returning null.
        return bundle.getString(key);
    }

    public String getString(String key, Object[] args) {
        // With args {"5"}, the text "{0} open" becomes "5 open".
        return MessageFormat.format(bundle.getString(key), args);
    }
}
