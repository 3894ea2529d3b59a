package com.hp.mwlabs.configconsole.util;

import com.hp.mw.security.realms.TooManyUsersException;

import java.security.PrivilegedActionException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.security.auth.login.LoginException;
import javax.servlet.jsp.JspException;

public class SecurityUtil {

    public SecurityUtil () {
    }

    /** 
     * Utility method that will return the ObjectName of the
     * AccessProviderService MBean with the given name.
     *
     * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
     *                          helper methods
     * @param providerName name of Access Provider
     * @return ObjectName of Access Provider, or null if it cannot be found
     */
    public static ObjectName getAccessProviderMBean(MBeanOperations mbeanOperations,
                        String providerName) {
        Set providerSet = null;
        Iterator iter = null;
        ObjectName providerMBean = null;
        // The pattern has the form "*:*,type=AccessProviderService,name=<providerName>". It
        // matches any domain and allows extra key properties. providerName goes in unchanged, so
        // it must be the exact value of the "name" key.
        StringBuffer queryString = new StringBuffer("*:*,type=");
        queryString.append("AccessProviderService,");
        queryString.append("name=");
        queryString.append(providerName);

        try {
            providerSet = mbeanOperations.query(queryString.toString());
            iter = providerSet.iterator();
            // Only the first match is kept. An empty result makes next() throw, and the catch
            // turns that into null.
            providerMBean = (ObjectName) iter.next();
        }
        catch (Exception e) {
            // null is returned when the provider cannot be found
        }

        return providerMBean;
    } // end of method getAccessProviderMBean
    
    /**
     * Gets all Security Realms for the named Access Provider.
     * <p>
     * Calls the "getAllRealmNames" method on the AccessProvider MBean
     * to retrieve String[] of names of registered Realms.
     * <p>
     * Places into map obj.  Map key is the short name of the Realm.  Value               
     * is the ObjectName string of the MBean.
     *
     * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
     *                          helper methods
     * @param providerName name of Access Provider
     * @return Map of short Realm names to Realm MBean ObjectName strings
     */
    public static Map getAllRealmNames(MBeanOperations mbeanOperations,
                        String providerName)
    throws JspException {
        Map realmMap = new HashMap();
        ObjectName providerMbean = null;
        String[] realmNames = null;
        Object[] params = {};
        String[] signature = {};

        try {
            providerMbean = getAccessProviderMBean(mbeanOperations, providerName);

            // A missing provider is raised here so that it reaches the single JspException below.
            if (providerMbean == null)
                throw new Exception("Unable to obtain AccessProvider MBean name");

            String methodSignature = "getAllRealmNames";
            realmNames = (String[]) mbeanOperations.invoke( providerMbean, 
                    methodSignature, 
                    params, 
                    signature);

            //  Now lookup each Realm and place into
            // map where key is short name of Realm
            // and where Value is
            // string representation of the ObjectName
            // of the Realm MBean.
            ObjectName realmObj = null;

            // Grab all registered Realms and compare their
            // provider name and short realm name.
            // Every registered realm is fetched and then filtered by name below, because the realm
            // MBeans are not keyed by provider.
            Set querySet = mbeanOperations.query("*:*,type=SecurityRealm");

            Iterator iter = querySet.iterator();

            // holders for parts of realm name key
            String fullRealmName = null;
            int index = 0;
            int idx = 0;
            String tempProviderName = null;

            while (iter.hasNext()) {

                realmObj = (ObjectName) iter.next();
                fullRealmName = realmObj.getKeyProperty("name");

                // we could have kernel.jmx-access-provider.myrealm or
                // kernel.myDomainName.j2ee-partition.access-prov.myRealmDot1.myRealmDot2
                // need to get 
                //  1) full Provider name to compare
                //  2) short realm name to place into map

                idx = fullRealmName.lastIndexOf(".");
                index = idx + 1;
                String tempRealmName = fullRealmName.substring(index);
                // a name without '.' has no provider part, and so matches no provider
                tempProviderName = fullRealmName.substring(0, Math.max(0, index - 1));

                // compare shortened realmName to array of actual realm names
                // and verify the i-th realm name matches the full expected providerName
                for (int i = 0; i < realmNames.length; i++) {
                    
                    // The provider test does not depend on i, so a realm is kept only when its
                    // part before the last '.' equals providerName exactly. A name registered
                    // twice keeps the last ObjectName seen, because put replaces the earlier
                    // value.
                    if (tempRealmName.equals(realmNames[i]) && tempProviderName.equals(providerName)) {
                        realmMap.put(realmNames[i], realmObj.toString());
                    }

                }

            }

        } catch (Exception e) {
            // Every failure ends here, including a missing provider, a realm without a "name" key
            // and a failed invoke. Only the cause's text is carried, not the cause itself.
            throw new JspException("Unable to obtain Realms for Access Provider: " + e);
        }
        return realmMap;
    } // end of getAllRealmNames method

    /**
     * Gets all JAAS login config names for the named Access Provider.
     * <p>
     * Calls the "getAllJAASApplications" method on the AccessProvider MBean
     * to retrieve String[] of JAAS config names.
     * <p>
     * Places these names into an array and returns this array
     *
     * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
     *                          helper methods
     * @param providerName name of Access Provider
     * @return String[] a array of login Strings
     */

    public static String[] getAllJAASApplications(MBeanOperations mbeanOperations,
                        String providerName) {
        String[] configNames = null;
        String mbeanName = null;
        Object result = null;
        Object[] params = new Object[0];
        String[] signature = new String[0];
        String queryValue = "*:*,type=AccessProviderService,name="
                            + providerName;
        Set queryResult = null;
        Iterator iter = null;

        try {

            queryResult = mbeanOperations.query(queryValue);
            iter = queryResult.iterator();
            // With more than one match the names are only printed and mbeanName stays unset. With
            // no match, next() throws and the trace is printed.
            if (queryResult.size() > 1) {
                while (iter.hasNext()) {
                    System.err.println(iter.next());
                }
            } else {
                ObjectName mName = (ObjectName) iter.next();
                mbeanName = mName.toString();
            }

        } catch (Exception aex) {
            aex.printStackTrace();
        }
        try {
            result = mbeanOperations.invoke(mbeanName,
                                "getAllJAASApplications",
                                params,
                                signature);

        } catch (Exception e) {
            System.err.println("invoke(getAllJAASApplications) failed: " + e);
        }
        // result stays null when the invoke fails, so callers must expect null here.
        configNames = (String[]) result;
        return configNames;
    } // end of getAllJAASApplications

    /**
     * Utility method that will return a list of users from the given Realm.
     * For JDBC realms the filter and realm type are passed as arguments
     * to the getAllUsers operation.
     *
     * @param mbeanOperations Wrapper class for MBean Server instances and wrapper
     *                          helper methods
     * @param realmMBeanName the ObjectName of the desired SecurityRealm instance
     * @param realmType the nested name of the realm - ex. XMLRealm or JDBCRealm
     * @param filter the optional filter string that will be passed as an argument to the
     *                          getAllUsers() method
     * @param buf  String buffer that stores any warning messages thrown from
     *                          problems accessing the Security Realm
     * @return array of user names
     */
    public static String[] getUserNames(MBeanOperations mbeanOperations, 
			String realmMBeanName, 
			String realmType, 
			String filter, 
			StringBuffer buf)
    throws JspException {
        Object result = null;
        String[] retval = null;
        String methodSignature = null;

        // Assume no arguments by default - most Realm types
        Object[] params = {};
        String[] paramTypes = {};

        // realmMBeanName is sent as a query, so it may be a full ObjectName or a pattern. Only the
        // first match is used, and no match throws from next().
        StringBuffer queryString = new StringBuffer(realmMBeanName);

        try {
            ObjectName objName = (ObjectName) mbeanOperations.query(queryString.toString()).iterator().next();

            // isMBeanAttrib returns false on any failure, so a realm whose MBeanInfo cannot be
            // read is called with the no-argument getAllUsers form. The realm found above is
            // checked, as realmMBeanName may be a pattern.
            if (isJDBCRealm(mbeanOperations, objName.toString())) {
                params = new Object[2];
                params[0] = filter;
                params[1] = realmType;

                // The short type name "String" is used for every String parameter passed through
                // invoke in this class.
                String[] jdbcParamSignature = { "String", "String"};
                paramTypes = jdbcParamSignature;

            }

            methodSignature = "getAllUsers";

            result = mbeanOperations.invoke(
                    objName,
                    methodSignature,
                    params,
                    paramTypes);

            retval = (String[]) result;

        } catch (MBeanException mbe) {
            // special case - TooManyUsers exception - not a show stopper
            retval = handleMBeanException(mbe, buf);
        } catch (java.security.PrivilegedActionException pae) {
            Exception ex = pae.getException();
            if (ex != null && ex.getClass().getName().equals("javax.management.MBeanException"))
                retval = handleMBeanException((MBeanException) ex, buf);
            else if (ex != null)
                buf.append(StringUtils.removeCRLF(ex.getLocalizedMessage()));
        } catch (Exception e) {
            System.err.println("ERROR: " + e.getLocalizedMessage());
            throw new JspException("Error Getting Users: ", e);
        }
        return retval;
    } // end of method getUserNames
    
    /**
     * Turns an MBeanException from getAllUsers into a return value plus text in sb.
     * TooManyUsersException yields its users and a limit warning. Any other target yields null and
     * its message. A null target yields null and appends nothing.
     */
    public static String[] handleMBeanException(MBeanException mbe, StringBuffer sb) {
    

        String[] retval = null;
        Exception e = mbe.getTargetException();
        if (e != null) {
            // The match is by exact class name, ignoring case, so a subclass of
            // TooManyUsersException takes the else branch. The array returned is the partial user
            // list carried by the exception, not a full result.
            if (e.getClass().getName().equalsIgnoreCase("com.hp.mw.security.realms.TooManyUsersException")) {
                retval = ((TooManyUsersException) e).getUsers();
                sb.append("The initial query returned a number of users exceding the maximum limit of ");
                sb.append(((TooManyUsersException)e).getLimit());
                sb.append(". You may limit number of users returned by specifying a filter.");
            } else {
                // A null message becomes "" in removeCRLF, so nothing visible is appended. Line
                // breaks are turned into spaces so the warning stays on one line.
                sb.append(StringUtils.removeCRLF(mbe.getTargetException().getLocalizedMessage()));
            }
        }
        return retval;

    } // end of method handleMBeanException
    
    /**
     * Checks the given PrivilegedActionException and discovers what, if any
     * of the several possible exceptions, errors, or conditions may have caused
     * the exception.
     * <p>
     * Pulls the inner exception, makes certain it's an MBeanException, and calls
     * handleMBeanException().
     *
     * @see #handleMBeanException(MBeanException, StringBuffer)
     *
     * @param pae the PrivilegedActionException to be analyzed
     * @return String specific error message
     */
    public static String handlePrivilegedActionException(PrivilegedActionException pae) {
        StringBuffer sb = new StringBuffer();
        Exception ex = pae.getException();
        // Anything other than a wrapped MBeanException yields "". Users carried by
        // TooManyUsersException are dropped and only the warning text is kept.
        if (ex != null && ex.getClass().getName().equals("javax.management.MBeanException"))
            handleMBeanException((MBeanException) ex, sb);
        return sb.toString();
    } // end of method handlePrivilegedActionException
    
    
    /**
     * Method invoked by the Action method to parse out important 
     * information from the MBeanException
     *
     * @param mbe exception to be analyzed
     * @return String containing any pertinent messages
     */
    public static String handleMBeanException(MBeanException mbe) {
    

        // Unlike the two-argument form, this keeps line breaks and does not treat
        // TooManyUsersException specially. A target with a null message appends the text "null".
        StringBuffer sb = new StringBuffer();
        Throwable e = mbe.getTargetException();
        if (e != null) {
            sb.append(e.getLocalizedMessage());
        }
        return sb.toString();
    } // end of method handleMBeanException
    

    /**
     * Returns the text after the last '.' of the "name" key. For
     * "kernel:type=SecurityRealm,name=kernel.jmx-access-provider.myrealm" that is "myrealm". A
     * name without '.', a missing "name" key or a malformed string gives null.
     */
    public static String getRealmNameFromObjectName(String objectNameString) {
        String shortName = null;

        try {
            ObjectName objName = new ObjectName(objectNameString);
            String tempName = objName.getKeyProperty("name");

            if (tempName != null) {
                int idx = tempName.lastIndexOf('.');
                if (idx != -1) {
                    shortName = tempName.substring(idx + 1);
                }
            }
        }
        catch (MalformedObjectNameException mne) {
            // null is returned for malformed names

        }

        return shortName;
    } // end of getRealmNameFromObjectName method

    /**
     * Method takes the string representation of a providerName,
     * queries for the AccessProviderService for this given provider,
     * and returns the AccessProviderService name
     *
     * @param mbeanOperations Wrapper class for MBean Server instances and wrapper
     *                          helper methods
     * @param providerName string of provider name
     * @return string of the AccessProviderService name
     */
    public static String findAccessProviderByName(MBeanOperations mbeanOperations,String providerName)
                    throws Exception {
        Set providerSet = null;
        Iterator iter = null;
        ObjectName providerMBean = null;
        String objectName = null;

        // ~JMX Server MBean Query String Pattern~ -> Domain:Key=Value,...
        // Asterisk inline is wildcard
        StringBuffer searchString = new StringBuffer("*:");
        searchString.append("*,type=");
        searchString.append("AccessProviderService,");
        searchString.append("name=");
        searchString.append(providerName);

        providerSet = mbeanOperations.query(searchString.toString());

        // We are expecting only a single ObjectName result back
        iter = providerSet.iterator();

        // Unlike getAccessProviderMBean, nothing is caught here. An empty result throws
        // NoSuchElementException to the caller.
        providerMBean = (ObjectName) iter.next();
        
        // Return the string object name of the AccessProviderService
        objectName = providerMBean.toString();

        return objectName;

    } // end of method findAccessProviderByName
    
    
    /**
         * Utility method that will return a list of groups from the given Realm.
         *
         * @param mbeanOperations Wrapper class for MBean Server instances and wrapper
         *                          helper methods
         * @param realmName name of the Realm against which we wish to query for
                            groups.
         * @return String[] a list of groups belonging to the given Realm
         */
        public static String[] getAllGroups(MBeanOperations mbeanOperations, String realmName) {
    
            String[] groups = null;
            Object result = null;
            Object[] params = new Object[0];
            String[] signature = new String[0];
            ObjectName objName = null;
            String methodSignature = "getAllGroups";
    
            // realmName must be the full value of the "name" key, such as the dotted name, not the
            // short realm name.
            StringBuffer queryString = new StringBuffer("*:*,type=SecurityRealm,");
            queryString.append("name=");
            queryString.append(realmName);
    
            try {
                Set results = mbeanOperations.query(  queryString.toString());
                // The first matching realm is used. No match throws inside the try, so the method
                // returns null.
                objName = (ObjectName) results.iterator().next();
                result = mbeanOperations.invoke(objName, methodSignature, params, signature);
                groups = (String[]) result;
            }
            catch (Exception mbe) {
                // null is returned on failure
            }
            return groups;
    
        } // end of method getAllGroups
    
        /**
         * Utility method that will return a list of Roles from the given Realm.
         *
         * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
         *                          helper methods
         * @param realmName name of the Realm against which we wish to query for
                            roles.
         * @return String[] a list of roles belonging to the given Realm
         */
        public static String[] getAllRoles(MBeanOperations mbeanOperations, String realmName) {
    
            String[] roles = null;
            Object result = null;
            Object[] params = new Object[0];
            String[] signature = new String[0];
            ObjectName objName = null;
            String methodSignature = "getAllRoles";
    
            StringBuffer queryString = new StringBuffer("*:*,type=SecurityRealm,");
            queryString.append("name=");
            queryString.append(realmName);
    
            try {
                Set results = mbeanOperations.query(  queryString.toString());
                // The first matching realm is used. No match throws inside the try, so the method
                // returns null.
                objName = (ObjectName) results.iterator().next();
                result = mbeanOperations.invoke(objName, methodSignature, params, signature);
                roles = (String[]) result;
            }
            catch (Exception mbe) {
                // null is returned on failure
            }
    
            return roles;
    
        } // end of method getAllRoles
    
    
        /**
    	 * Utility method that checks to see if a SecurityRealm instance
    	 * is used to report the realm "type". CacheRealm's have a set of
    	 * properties that distinguish them as a particular type of SecurityRealm.
    	 *
    	 * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
    	 *                          helper methods
    	 * @param realmName Name of the security realm
    	 * @return true if it has required CacheRealm attributes, false otherwise
    	 */
        public static boolean isCacheRealm(MBeanOperations mbeanOperations,
                        String realmName) {
            boolean retval = false;
    
            try {
                // Both attributes must be present. TimeToLive is read only when DelegateRealmName
                // was found.
                retval = isMBeanAttrib(mbeanOperations, realmName,
                                "DelegateRealmName");
                if (retval) {
                    retval = isMBeanAttrib(mbeanOperations, realmName,
                                    "TimeToLive");
                }
    
            }
            catch (Exception mbe) {
                // false is returned on failure
            }
    
            return retval;
    
        } // end of method isCacheRealm
    
        /**
         * Utility method that checks to see if a SecurityRealm instance
         * is used to report the realm "type". XMLRealm's have a set of
         * properties that distinguish them as a particular type of SecurityRealm.
         *
         * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
         *                          helper methods
         * @param realmName Name of the security realm
         * @return true if it has required XMLRealm attributes, false otherwise
         */
        public static boolean isXMLRealm(MBeanOperations mbeanOperations, String realmName) {
            boolean retval = false;
    
            try {
                retval = isMBeanAttrib(mbeanOperations, realmName, "CheckConfigFrequency");
    
            }
            catch (Exception mbe) {
                // false is returned on failure
            }
    
            return retval;
    
        } // end of method isXMLRealm
    
        /**
          * Utility method that checks to see if a SecurityRealm instance
          * is used to report the realm "type". JDBCRealm's have a set of
          * properties that distinguish them as a particular type of SecurityRealm.
          *
          * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
          *                          helper methods
          * @param realmName Name of the security realm
          * @return true if it has required JDBCRealm attributes, false otherwise
          */
        public static boolean isJDBCRealm(MBeanOperations mbeanOperations,
                        String realmName) {
            boolean retval = false;
    
            try {
                retval = isMBeanAttrib(mbeanOperations, realmName,
                                "DataSourceName");
    
            }
            catch (Exception mbe) {
                // false is returned on failure
            }
    
            return retval;
    
        } // end of method isJDBCRealm
    
    
        /**
         * Helper method that determines if a MBeanAttributeInfo
         * attribute is in the given MBean's attribute info array.
         * <p>
         * Used by the isCacheRealm, isJDBCRealm, isXMLRealm methods
         * to determine SecurityRealm types.
         *
         * @param mbeanOperations Wrapper class for MBean Server instances and wrapper 
         *                          helper methods
         * @param objectName String representation of the ObjectName of the
         *                                  MBean
         * @param findAttribName name of the single MBeanAttribute for which we are
         *                                  searching
         * @return true if the MBean has an attribute with the given name, false otherwise
         */
        private static boolean isMBeanAttrib(
                        MBeanOperations mbeanOperations,
                        String objectName, 
                        String findAttribName) {
                               
            boolean retval = false;
    
            try {
    
                // realmName reaches here as a full ObjectName string. Attribute names are compared
                // case-sensitively, and the loop stops at the first match.
                ObjectName on = new ObjectName(objectName);
    	        MBeanInfo mbInfo = mbeanOperations.getMBeanInfo( on);
                MBeanAttributeInfo[] attribs = mbInfo.getAttributes();
    
                for (int i = 0; i < attribs.length && !retval; i++) {
    
                    if (findAttribName.equals(attribs[i].getName())) {
                        retval = true;
                    }
                }
            }
            catch (Exception mbe) {
                // false is returned on failure
            }
    
            return retval;
    
        } // end of method isMBeanAttrib
    
    /** 
     * Utility method that will test whether a user is in a particular
     * role. 
     *
     * @param mbeanOperations Wrapper class for MBean Server instances and wrapper
     *                          helper methods
     * @param username  name of user whose role membership we wish to test
     * @param roleName name of the role
     * @return boolean true if user is in role, false otherwise
     */
    public static boolean isUserInRole(MBeanOperations mbeanOperations,
                    String username, String roleName) {
        boolean retval = false;
        String realmName = null;

        // for Legacy Service, need to look up in "kernel" domain whereas
        // for HPAS, need to look up in "kernel.j2ee-partition" domain.
        if (mbeanOperations.getServerType().equals("HPAS")) {
            realmName = "*:*,type=SecurityRealm,name=kernel.j2ee-partition.jmx-access-provider.XMLJAAS";

        } else if (mbeanOperations.getServerType().equals("LBB")) {
            realmName = "*:*,type=SecurityRealm,name=kernel.jmx-access-provider.XMLJAAS";

        } else {

            // will default to HPAS
            realmName = "*:*,type=SecurityRealm,name=kernel.j2ee-partition.jmx-access-provider.XMLJAAS";
        }
        String methodSignature = null;
        Object[] params = null;
        String[] signature = null;
        ObjectName queryName = null;
        Object result = null;

        try {
            
            Set querySet = mbeanOperations.query(realmName);
            Iterator iter = querySet.iterator();
            queryName = (ObjectName) iter.next();

            methodSignature = "getAllUsersForRole";
            params = new Object[1];
            params[0] = roleName;
            signature = new String[1];
            signature[0] = "String";

            result = mbeanOperations.invoke(queryName,
                    methodSignature, params, signature);

            String[] users = (String[]) result;

            // Membership is a case-sensitive exact match on the user name.
            for (int i = 0; i < users.length; i++) {
                if (users[i].equals(username)) {
                    retval = true;
                    break;
                }
            }

            // The role may not have a user associated to it directly,
            // but it may be associated with a group.  We should test and see if
            // user is a member of a group tied to the target role.  Must manually
            // iterate through membership of all groups tied to that role.
            if (!retval) {

                // query for all groups for the role
                params = new Object[1];
                params[0] = roleName;
                signature = new String[1];
                signature[0] = "String";
                methodSignature = "getAllGroupsForRole";
                result = mbeanOperations.invoke(queryName,
                        methodSignature, params, signature);

                String[] groups = (String[]) result;

                // iterate through group list and
                // test if user's are members of group tied
                // to role
                for (int i = 0; i < groups.length; i++) {
                    params = new Object[1];
                    params[0] = groups[i];
                    signature = new String[1];
                    signature[0] = "String";
                    methodSignature = "getAllUsersForGroup";
                    result = mbeanOperations.invoke(queryName,
                            methodSignature, params, signature);

                    users = (String[]) result;

                    // iterate through user's associated with group
                    // tied to role
                    for (int j = 0; j < users.length; j++) {
                        if (users[j].equals(username)) {
                            retval = true;
                            break;
                        }
                    }
                }

            }

        } catch (Exception mbe) {
            // any failure leaves the result as determined so far
        }
        return retval;

    } // end of method isUserInRole
    
    /**
     * The main method is written to be a standalone "unit" test
     * for method implementations.
     * 
     * @param args string of arguments
     */
    public static void main(String[] args) {

        String host = "localhost";
        String port = "2000";
        System.out.println("Attempting to connect & login to: " + host + ":" + port);
        MBeanOperations ops = null;
        try {
            ops = new MBeanOperations(host, port);
        }
        catch (Exception e) {
            System.out.println("Unable to connect to MBeanServer or establish secure session: "
                    + e);
            // The later steps need a connection, so the test stops here with a non-zero status.
            System.exit(-1);
        }

        // The role checks run only on servers that require a login.
        if ( ops.isLoginRequired()) { 
            try {
                ops.login("admin", "admin");
                System.out.println("Successfully authenticated to MBeanServer");
    
                // now let's test if user is in role
                if (!isUserInRole(ops,"admin","Administrator")) {
                 System.out.println("User \"admin\" is not in role \"Administrator\"");   
                } else {
                    System.out.println("User \"admin\" is in role \"Administrator\" ");
                }

                if (!isUserInRole(ops,"nonadmin","Administrator")) {
                 System.out.println("User \"nonadmin\" is not in role \"Administrator\"");   
                } else {
                    System.out.println("User \"nonadmin\" is in role \"Administrator\" ");
                }

                if (!isUserInRole(ops,"nonadmin","Operator")) {
                 System.out.println("User \"nonadmin\" is not in role \"Operator\"");   
                } else {
                    System.out.println("User \"nonadmin\" is in role \"Operator\" ");
                }
            }
            catch (LoginException e) {
                System.out.println("Login attempt failed: " + e.getMessage());
            }
        } else {
            System.out.println("No login required.");
        }

        String mbeanName = "*:*,type=SecurityRealm";
        Set querySet = null;
        try {
            querySet = ops.query(mbeanName);
            if (querySet != null) {
                Iterator iter = querySet.iterator();
                while (iter.hasNext()) {
                    ObjectName queryName = (ObjectName) iter.next();
                    System.out.println("Got Realm ObjectName: "
                            + queryName.toString());
                    // The order matters: a realm that has the cache attributes is reported as a
                    // Cache Realm even if it also has XML or JDBC attributes.
                    if (isCacheRealm(ops, queryName.toString())) {
                        System.out.println("Realm is a Cache Realm");
                    } else if (isXMLRealm(ops, queryName.toString())) {
                        System.out.println("Realm is an XML Realm");
                    } else if (isJDBCRealm(ops, queryName.toString())) {
                        System.out.println("Realm is a JDBC Realm");
                    } else {
                        System.out.println("Realm is not a known type - must be custom");

                    }

                }

            }

        }
        catch (Exception e) {
            System.out.println("Exception during test: " + e);
            if (e instanceof MBeanException) {
                // get exception and print out more debug info
                Exception e0 = ((MBeanException) e).getTargetException();
                System.out.println("Wrapped exception from MBeanException:"
                        + e0.getMessage());
            }
        }

        String providerName = "kernel.j2ee-partition.access-provider";
        Map realmMap = null;
        try {
            realmMap = getAllRealmNames(ops, providerName);
            Iterator realmIter = realmMap.keySet().iterator();

            String key = null;
            String value = null;
            while (realmIter.hasNext()) {
                key = (String) realmIter.next();
                value = (String) realmMap.get(key);
                System.out.println("getAllRealmNames Map: key = " + key + ", value = ["
                                + value + "]");
            }

        }
        catch (JspException jse) {
            System.out.println("Exception during test: " + jse);
        }

	// Logout is attempted only when a session was actually opened.
	if (ops.isLoginRequired() && ops.isAuthenticated()) {
            // and we are logged in
            try {
                ops.logout();
                System.out.println("Successfully logged out from MBeanServer");

            }
            catch (LoginException e) {
                System.err.println("Exception during logout: " + e.getMessage());
            }
        }

        ops.disconnect();
        System.exit(0);
    } // end of main method


}
