/*
 * Serves a GET by passing the prop parameter and the request to
 * SystemInfoUtil.getSystemProperties, then writing the returned JSON as a UTF-8 application/json
 * body. The caller's remote user is set as the current ServiceDeskUtil user for the duration of
 * the call.
 */
package com.calvodex.servicedesk.tools;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The start: answers the Health Meter sections named by the prop parameter as JSON.
 */
public class HealthMeterServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Set before collecting so that user preferences, such as date format and time zone, apply
        // to this caller. The finally block clears it whether collection succeeds or fails.
        ServiceDeskUtil.getInstance().setUserId(request.getRemoteUser());
        try {
            String properties = SystemInfoUtil.getInstance().getSystemProperties(request.getParameter("prop"), request).toString();
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(properties);
        } catch (Exception ex) {
            // Wraps any failure, including unchecked ones, as a ServletException with the original
            // as its cause.
            throw new ServletException(ex);
        } finally {
            ServiceDeskUtil.getInstance().setUserId(null);
        }
    }
}
