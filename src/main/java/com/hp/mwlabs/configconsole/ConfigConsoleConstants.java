/*
 * Holds string constants shared across the console: server type tags, Struts forward names and
 * button values, line terminators, session attribute keys and security realm class names. The
 * actions read the MBeanOperations object from the session under MBeanAgent and pass FAILURE,
 * SUCCESS or CANCEL to mapping.findForward.
 */
package com.hp.mwlabs.configconsole;

/**
 * ConfigConsoleConstants is a utility class which contains constants used 
 * in the Configuration Console Web applications. 
 * <P>
 * ConfigConsoleConstants is a utility class.
 */

public class ConfigConsoleConstants
{
    //
    // Constants Used by LBB
    //
    public static final String Server_LBB = "LBB";

    public static final String Server_HPAS = "HPAS";

    public static final String Server_DAL = "DAL";
    //
    // Constants Used by JMX Nav
    //
    public static final String OK = "OK";

    public static final String ADD = "Add";

    public static final String EDIT = "Edit";

    public static final String DELETE = "Delete";

    public static final String CANCEL = "Cancel";

    /**
     * This is a forward name, and findForward looks it up by its exact string, so it must match
     * the name in the Struts mapping.
     */
    public static final String FAILURE = "Failure";

    public static final String SUCCESS = "Success";

    public static final String STRING = "String";

    public static final String LF = "\n";

    /**
     * ErrorCacheActionForm.getErrors appends this after each resolved message when terminate is
     * true.
     */
    public static final String CRLF = "\r\n";

    /**
     * The actions use this as a session attribute key and cast the value stored under it to
     * MBeanOperations, so that value must be on the session before any of them runs.
     */
    public static final String MBeanAgent = "com.hp.mwlabs.configconsole.MBeanOps";
 
    public static final String Host = "com.hp.mwlabs.configconsole.host";

    public static final String Port = "com.hp.mwlabs.configconsole.port";

    public static final String LogonForm = "com.hp.mwlabs.configconsole.LogonForm";
    
    public static final String LoginModule = "com.hp.mwlabs.configconsole.LoginModule";

    public static final String SecurityApp = "com.hp.mwlabs.configconsole.SecurityApplication";
    public static final String SelSecurityApp = "com.hp.mwlabs.configconsole.SelectedSecurityApplication";

    public static final String AccessProvider = "com.hp.mwlabs.configconsole.AccessProvider";

    public static final String SelectedRealm = "com.hp.mwlabs.configconsole.SelectedRealm";
    public static final String Realm = "com.hp.mwlabs.configconsole.RealmForm";
    public static final String RealmOptions = "com.hp.mwlabs.configconsole.RealmOptionForm";

    public static final String CacheRealmClassName =
            "com.hp.mwlabs.security.realms.cache.RoleCacheRealm";

    public static final String JDBCRealmClassName =
            "com.hp.mwlabs.security.realms.jdbc.BasicJDBCRealm";

    public static final String XMLRealmClassName =
            "com.hp.mwlabs.security.realms.xml.XMLRealm";

}
