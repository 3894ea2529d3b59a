/*
 * Prints a startup announcement to standard output when the servlet is initialized, taking the
 * text from a resource bundle named by init parameters and otherwise using the built-in default
 * string.
 */
package com.hp.mwlabs.configconsole.util;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * A simple servlet that just announces the application to stdout
 *
 */
public class AnnounceServlet extends HttpServlet {
    
    public static final String defaultAnnouncement = 
        "Deploying HP-AS Configuration Console [version and build information unavailable] " +
        "Copyright (c) 2001, Hewlett-Packard Company.";
    
    public void init() throws ServletException 
    {
        super.init();
        String announcement = defaultAnnouncement;
        try
        {
            String application = getServletConfig().getInitParameter("application");
            String announcementKey = getServletConfig().getInitParameter("announcementKey");
            // Both parameters must be set to attempt the bundle lookup; if either is absent the
            // default is printed.
            if( application != null && announcementKey != null )
            {
                // A missing bundle or key throws here, the exception is swallowed below, and the
                // default text is kept.
                announcement = ResourceBundle.getBundle(application, Locale.getDefault()).getString(announcementKey);
            }
        }
        catch( Exception e )
        {
            // ignore; use default announcement
        }
        System.out.println( announcement );
        
    }
        
}
