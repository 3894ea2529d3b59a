package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.RealmForm;
import com.hp.mwlabs.configconsole.struts.security.beans.RealmSelectionForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.RuntimeOperationsException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The action associated with editing or working with a realm.
 * This actions sets the appropriate forward based on the results
 * of a successfully completed realm operation.
 */
public class RealmAction extends Action {
    //reference to the MBeanOperations class used to perform MBean functions
    private MBeanOperations m_mbOps = null;

    /**
    * Perform the appropriate function related to the form (RealmForm) submitted.
    *
    * @param mapping The ActionMapping used to select this instance.
    * @param form The optional ActionForm bean for this request.
    * @param req The HTTP Request we are processing.
    * @param res The HTTP response we are creating.
    */
    public synchronized ActionForward perform(ActionMapping mapping, ActionForm form,
        HttpServletRequest req, HttpServletResponse res) {
        
        RealmForm realmForm = (RealmForm) form;
        HttpSession session = req.getSession(true);
        
        //get the request object from session
        RealmSelectionForm selectForm = (RealmSelectionForm)
                                session.getAttribute("com.hp.mwlabs.configconsole.SelectedRealm");
        
        //determine next target, set to Cancel in case operation is canceled
        String target = "Cancel";
        //get reference to the MBeanOperations class from session
        m_mbOps = (MBeanOperations)session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");
        String selectedRealm = realmForm.getChangeRealmType();
        String realmType = realmForm.getRealmType();
        // getEditOperation must be non-null. Cancel is tested first, then OK. The custom-option
        // and type-switch branches are reached only for other values, and any case matching
        // nothing keeps the Cancel forward.
        if (realmForm.getEditOperation().equalsIgnoreCase("cancel")) {
            target = "Cancel";
        } else if (realmForm.getEditOperation().equalsIgnoreCase("ok")) {
            target = "Success";
            // The selection form in session decides which operation OK confirms, so it must be
            // present whenever OK is submitted. An operation other than add, edit or delete leaves
            // Success.
            if (selectForm.getOperation().equalsIgnoreCase("add")) {
                target = addRealm(realmForm, req);
            } else if (selectForm.getOperation().equalsIgnoreCase("edit")) {
                target = editRealm(realmForm, req);
            } else if (selectForm.getOperation().equalsIgnoreCase("delete")) {
                target = deleteRealm(realmForm);
            }
        //while editing a custom realm, add a new option
        } else if ((realmType != null) && 
            (realmType.equalsIgnoreCase("Custom")) && 
            (realmForm.getEditOperation().equalsIgnoreCase("add custom option"))) {
                //set target to the add custom options page
                target = "EditCustomOptions";
        //while adding a realm, change from the selected realm type to another
        } else if (selectedRealm != null && realmType != null) {
            //if XMLJAAS realm chosen, use default classname for XMJLJAAS
            if (realmType.equalsIgnoreCase("XMLJAAS")) {
                // Switching type during an add fills in that type's default realm class and shows
                // its page. Custom clears the class to null instead.
                realmForm.setIclass("com.hp.mwlabs.security.realms.xml.XMLRealm");
                target = "XMLPage";
            //if JDBCJAAS realm chosen, use default class name for JDBCJAAS
            } else if (realmType.equalsIgnoreCase("JDBCJAAS")) {
                realmForm.setIclass("com.hp.mwlabs.security.realms.jdbc.BasicJDBCRealm");
                target = "JDBCPage";
            //if Cache realm (RoleCacheRealm) chosen, use default class name for RoleCacheRealm
            } else if (realmType.equalsIgnoreCase("Cache")) {
                realmForm.setIclass("com.hp.mwlabs.security.realms.cache.RoleCacheRealm");
                target = "CachePage";
            //if Custom realm chosen set realm class to null
            } else if (realmType.equalsIgnoreCase("Custom")) {
                realmForm.setIclass(null);
                target = "CustomPage";
            }
        }
        return mapping.findForward(target);
    }
    
    /**
    * Add a new realm with the paramaters set in the RealmForm, based on the
    * current selection.
    * @param realmForm the RealmForm from which to take parameters
    * @return a String containing the appropriate result of the add operation
    */
    private String addRealm(RealmForm realmForm, HttpServletRequest req) {
        realmForm.clearErrors();
        Exception ex = null;
        String target = "Success";
        
        //add custom options to the form bean in case of exception
        findCustomOptions(realmForm, req);
        try {
            String[] signature = null;
            Object[] params = null;
            //set delegate realm name to null if a blank string was submitted
            String delegate = realmForm.getDelegate();
            // A blank delegate field is sent as null, so addRealm gets no delegate rather than an
            // empty name.
            if ((delegate != null) && (delegate.length() == 0)) {
                delegate = null;
            }
            //create the option string
            String options = createOptionString(realmForm);
            // Checked after the option string is built but before any MBean call. The thrown
            // message becomes the error text shown below.
            String realmName = realmForm.getRealmName();
            //check if realm name was entered - get this from parameter passed in
            if (realmName == null || realmName.length() == 0) {
                throw new Exception("Invalid Realm name.");
            }
            params = new Object[] {realmForm.getRealmName(), realmForm.getIclass(), 
                                    delegate, options};
            signature = new String[] {"String", "String", "String", "String"};
                
            // The four params match the four signature entries in order: name, class, delegate,
            // options. commitConfig runs only if addRealm returns without throwing.
            m_mbOps.invoke(realmForm.getAccessProvider(), 
                                    "addRealm", params, signature);
            //commit the config changes
            m_mbOps.invoke(realmForm.getAccessProvider(), "commitConfig", 
                                new Object[0], new String[0]);
        } catch (Exception e) {
            ex = e;
            ActionErrors errors = new ActionErrors();
            String errString = ex.getMessage();
            // Only an MBeanException nested in a PrivilegedActionException is unwrapped here.
            // errString keeps the outer message unless that MBeanException has a target. A
            // ClassNotFoundException reached this way replaces it with fixed text.
            if (ex instanceof PrivilegedActionException) {
                PrivilegedActionException pex = (PrivilegedActionException)ex;
                if (pex.getException() != null) {
                    ex = pex.getException();
                }
                if (ex instanceof MBeanException) {
                    MBeanException mex = (MBeanException)ex;
                    if (mex.getTargetException() != null) {
                        ex = mex.getTargetException();
                        errString = ex.getMessage();
                    }
                }
                if (ex instanceof ClassNotFoundException) {
                    errString = "Invalid Realm class name.";
                }
            } else if (ex instanceof RuntimeOperationsException) {
                RuntimeOperationsException rex = (RuntimeOperationsException)ex;
                if (rex.getTargetException() != null) {
                    errString = rex.getTargetException().toString();
                }
            }
            // The add message gets the error text as a String, while the edit and delete paths
            // pass the unwrapped exception itself.
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
                    "SECURITY.REALM.ERRORS.ADD", errString));
            // After the errors are saved, the caller goes back to the page for this realm type so
            // the entries can be corrected. An unknown type falls back to Success.
            realmForm.saveErrors(errors);
            //set target to the appropriate realm page
            target = setForward(realmForm.getRealmType());
        }
        return target;
    }
    
    /**
    * Edit an existing realm with the paramaters set in the RealmForm, based on
    * the current selection.
    * @param realmForm the RealmForm from which to take parameters
    * @return a String containing the appropriate result of the edit operation
    */
    private String editRealm(RealmForm realmForm, HttpServletRequest req) {
        // realmType must be non-null. A type matching none of the four leaves the target null.
        String target = null;
        //edit the realm depending on its type
        String realmType = realmForm.getRealmType();
        if (realmType.equalsIgnoreCase("XMLJAAS")) {
            target = editXMLRealm(realmForm);
        } else if (realmType.equalsIgnoreCase("JDBCJAAS")) {
            target = editJDBCRealm(realmForm);
        } else if (realmType.equalsIgnoreCase("Cache")) {
            target = editCacheRealm(realmForm);
        } else if (realmType.equalsIgnoreCase("Custom")) {
            target = editCustomRealm(realmForm, req);
        }
        return target;
    }
    
    /**
    * Edit an existing RoleCacheRealm with the paramaters set in the
    * RealmForm, based on the current selection.
    * @param realmForm the RealmForm from which to take parameters
    * @return a String containing the appropriate result of the edit operation
    */
    private String editCacheRealm(RealmForm realmForm) {
        realmForm.clearErrors();
        Exception ex = null;
        String target = "Success";
        
        try {
            // TimeToLive is passed as a Long with type "long". commitConfig is invoked only if the
            // set succeeds.
            m_mbOps.setProperty(realmForm.getObjectName(), "TimeToLive",
                    new Long(realmForm.getTimeToLive()), "long");
            //commit the config changes
            m_mbOps.invoke(realmForm.getAccessProvider(), "commitConfig", 
                            new Object[0], new String[0]);
        } catch (Exception e) {
            ex = e;
            // Up to three wrapper layers are peeled in this fixed order, each test applied to the
            // result of the previous one. The error then carries the innermost cause reached.
            if (ex instanceof PrivilegedActionException) {
                PrivilegedActionException pex = (PrivilegedActionException)ex;
                if (pex.getException() != null) {
                    ex = pex.getException();
                }
            }
            if (ex instanceof MBeanException) {
                MBeanException mex = (MBeanException)ex;
                if (mex.getTargetException() != null) {
                    ex = mex.getTargetException();
                }
            }
            if (ex instanceof RuntimeOperationsException) {
                RuntimeOperationsException rex = (RuntimeOperationsException)ex;
                if (rex.getTargetException() != null) {
                    ex = rex.getTargetException();
                }
            }
            ActionError error = new ActionError("SECURITY.REALM.ERRORS.EDIT", ex);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            realmForm.saveErrors(errors);
            //set target to the appropriate realm page
            target = setForward(realmForm.getRealmType());
        }
        return target;
    }
    
    /**
    * Edit an existing XMLRealm with the paramaters set in the RealmForm,
    * based on the current selection.
    * @param realmForm the RealmForm from which to take parameters
    * @return a String containing the appropriate result of the edit operation
    */
    private String editXMLRealm(RealmForm realmForm) {
        realmForm.clearErrors();
        Exception ex = null;
        String target = "Success";
        
        try{
            m_mbOps.setProperty(realmForm.getObjectName(), "DataURL",
                    realmForm.getDataURL(), "String");
            // If this second set fails, the DataURL set has already been issued but commitConfig
            // is not called.
            m_mbOps.setProperty(realmForm.getObjectName(), "CheckConfigFrequency",
                    new Long(realmForm.getCheckFreq()), "long");
            //commit the config changes
            m_mbOps.invoke(realmForm.getAccessProvider(), "commitConfig", 
                            new Object[0], new String[0]);
        } catch (Exception e) {
            ex = e;
            if (ex instanceof PrivilegedActionException) {
                PrivilegedActionException pex = (PrivilegedActionException)ex;
                if (pex.getException() != null) {
                    ex = pex.getException();
                }
            }
            if (ex instanceof MBeanException) {
                MBeanException mex = (MBeanException)ex;
                if (mex.getTargetException() != null) {
                    ex = mex.getTargetException();
                }
            }
            if (ex instanceof RuntimeOperationsException) {
                RuntimeOperationsException rex = (RuntimeOperationsException)ex;
                if (rex.getTargetException() != null) {
                    ex = rex.getTargetException();
                }
            }
            ActionError error = new ActionError("SECURITY.REALM.ERRORS.EDIT", ex);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            realmForm.saveErrors(errors);
            //set target to the appropriate realm page
            target = setForward(realmForm.getRealmType());
        }
        return target;
    }
    
    /**
    * Edit an existing JDBCRealm with the paramaters set in the RealmForm,
    * based on the current selection.
    * @param realmForm the RealmForm from which to take parameters
    * @return a String containing the appropriate result of the edit operation
    */
    private String editJDBCRealm(RealmForm realmForm) {
        realmForm.clearErrors();
        Exception ex = null;
        String target = "Success";
        
        try{
            m_mbOps.setProperty(realmForm.getObjectName(), "DataURL",
                    realmForm.getDataURL(), "String");
            // As in the XML edit, a failure here skips commitConfig after DataURL was already set.
            m_mbOps.setProperty(realmForm.getObjectName(), "DataSourceName",
                    realmForm.getDataSource(), "String");
            //commit the config changes
            m_mbOps.invoke(realmForm.getAccessProvider(), "commitConfig", 
                            new Object[0], new String[0]);
        } catch (Exception e) {
            ex = e;
            if (ex instanceof PrivilegedActionException) {
                PrivilegedActionException pex = (PrivilegedActionException)ex;
                if (pex.getException() != null) {
                    ex = pex.getException();
                }
            }
            if (ex instanceof MBeanException) {
                MBeanException mex = (MBeanException)ex;
                if (mex.getTargetException() != null) {
                    ex = mex.getTargetException();
                }
            }
            if (ex instanceof RuntimeOperationsException) {
                RuntimeOperationsException rex = (RuntimeOperationsException)ex;
                if (rex.getTargetException() != null) {
                    ex = rex.getTargetException();
                }
            }
            ActionError error = new ActionError("SECURITY.REALM.ERRORS.EDIT", ex);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            realmForm.saveErrors(errors);
            //set target to the appropriate realm page
            target = setForward(realmForm.getRealmType());
        }
        return target;
    }
    
    /**
    * Edit an existing Custom Realm with the paramaters set in the RealmForm,
    * based on the current selection.
    * @param realmForm the RealmForm from which to take parameters
    * @return a String containing the appropriate result of the edit operation
    */
    private String editCustomRealm(RealmForm realmForm, HttpServletRequest req) {
        realmForm.clearErrors();
        Exception ex = null;
        String target = "Success";
        
        //add custom options to the form bean in case of exception
        findCustomOptions(realmForm, req);
        try {
            //set option values
            Map options = realmForm.getOptions();
            Iterator i = options.keySet().iterator();
            while (i.hasNext()) {
                String name = (String)i.next();
                String value = (String)options.get(name);
                // Every map entry is sent, including null values, which createOptionString would
                // skip. A failure stops the loop: putOption calls already made are not undone, and
                // commitConfig is not called.
                m_mbOps.invoke(realmForm.getObjectName(),
                            "putOption", new Object[]{name, value}, 
                            new String[]{"String", "String"});
            }
            //commit the config changes
            m_mbOps.invoke(realmForm.getAccessProvider(), "commitConfig", 
                            new Object[0], new String[0]);
        } catch (Exception e) {
            ex = e;
            if (ex instanceof PrivilegedActionException) {
                PrivilegedActionException pex = (PrivilegedActionException)ex;
                if (pex.getException() != null) {
                    ex = pex.getException();
                }
            }
            if (ex instanceof MBeanException) {
                MBeanException mex = (MBeanException)ex;
                if (mex.getTargetException() != null) {
                    ex = mex.getTargetException();
                }
            }
            if (ex instanceof RuntimeOperationsException) {
                RuntimeOperationsException rex = (RuntimeOperationsException)ex;
                if (rex.getTargetException() != null) {
                    ex = rex.getTargetException();
                }
            }
            ActionError error = new ActionError("SECURITY.REALM.ERRORS.EDIT", ex);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            realmForm.saveErrors(errors);
            //set target to the appropriate realm page
            target = setForward(realmForm.getRealmType());
        }
        return target;
    }
    
    /**
    * Delete an existing realm with the paramaters set in the RealmForm, based on
    * the current selection.
    * @param realmForm the RealmForm from which to take parameters
    * @return a String containing the appropriate result of the delete operation
    */
    private String deleteRealm(RealmForm realmForm) {
        realmForm.clearErrors();
        Exception ex = null;
        String target = "Success";
        
        try {
            String[] signature = null;
            Object[] params = null;
            // The realm is removed by its plain name, not by its ObjectName. commitConfig follows
            // only if removeRealm succeeds.
            params = new Object[]{realmForm.getRealmName()};
            signature = new String[]{"String"};
            //delete the realm
            m_mbOps.invoke(realmForm.getAccessProvider(), 
                                    "removeRealm", params, signature);
            //commit the config changes
            m_mbOps.invoke(realmForm.getAccessProvider(), "commitConfig", 
                            new Object[0], new String[0]);
        } catch (Exception e) {
            ex = e;
            if (ex instanceof PrivilegedActionException) {
                PrivilegedActionException pex = (PrivilegedActionException)ex;
                if (pex.getException() != null) {
                    ex = pex.getException();
                }
            }
            if (ex instanceof MBeanException) {
                MBeanException mex = (MBeanException)ex;
                if (mex.getTargetException() != null) {
                    ex = mex.getTargetException();
                }
            }
            if (ex instanceof RuntimeOperationsException) {
                RuntimeOperationsException rex = (RuntimeOperationsException)ex;
                if (rex.getTargetException() != null) {
                    ex = rex.getTargetException();
                }
            }
            ActionError error = new ActionError("SECURITY.REALM.ERRORS.DELETE",
                ex);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            realmForm.saveErrors(errors);
            //set target to the appropriate realm page
            target = setForward(realmForm.getRealmType());
        }
        return target;
    }
    
    /**
    * Create the option string to pass to the MBean based on the custom
    * option values that are set.
    * @return the option string to pass to the MBean when adding or editing a realm 
    */
    private String createOptionString(RealmForm form) {
        // The realm type must be non-null, since every branch below calls equalsIgnoreCase on it.
        String options = null;
        StringBuffer optionStr = null;
        optionStr = new StringBuffer();
        
        //add datasource and dataURL for JDBC Realm, dataURL for XML Realm
        if (form.getRealmType().equalsIgnoreCase("JDBCJAAS") &&
            form.getDataSource() != null) {
            // Data source and data URL are only null-checked, so an empty field still adds a key
            // with no value. The encryption fields below also need a length above zero.
            optionStr.append("dataSourceName=");
            optionStr.append(form.getDataSource());
            optionStr.append(";");
        }
        if ((form.getRealmType().equalsIgnoreCase("JDBCJAAS") ||
            form.getRealmType().equalsIgnoreCase("XMLJAAS")) &&
            form.getDataURL() != null) {
            optionStr.append("dataURL=");
            optionStr.append(form.getDataURL());
            optionStr.append(";");
        }
        //add encryption options for Realms other than Cache realms
        if (!form.getRealmType().equalsIgnoreCase("Cache")) {
            if (form.getEncryptionClass() != null &&
                form.getEncryptionClass().length() > 0) {
                optionStr.append("encryption.class=");
                optionStr.append(form.getEncryptionClass());
                optionStr.append(";");
            }
            if (form.getEncryptionAlgorithm() != null &&
                form.getEncryptionAlgorithm().length() > 0) {
                optionStr.append("encryption.algorithm=");
                optionStr.append(form.getEncryptionAlgorithm());
                optionStr.append(";");
            }
            if (form.getEncryptionProvider() != null &&
                form.getEncryptionProvider().length() > 0) {
                optionStr.append("encryption.provider=");
                optionStr.append(form.getEncryptionProvider());
                optionStr.append(";");
            }
        }
        if (form.getRealmType().equalsIgnoreCase("XMLJAAS") &&
            form.getCheckFreq() > 0) {
            // Numeric settings are written only when positive. Zero or a negative value leaves the
            // key out entirely.
            optionStr.append("checkConfigFrequency=");
            optionStr.append(form.getCheckFreq());
            optionStr.append(";");
        }
        if (form.getRealmType().equalsIgnoreCase("Cache") &&
            form.getTimeToLive() > 0) {
            optionStr.append("timeToLive=");
            optionStr.append(form.getTimeToLive());
            optionStr.append(";");
        }
        
        //add named custom options
        Map customOptions = form.getOptions();
        //get all the keys from the Map
        Set keySet = customOptions.keySet();
        //iterate over the key set and add options whose values are not null
        Iterator i = keySet.iterator();
        // Custom options follow the built-in keys in the map's iteration order. Null values are
        // skipped; empty strings are not.
        while (i.hasNext()) {
            String name = (String)i.next();
            String value = (String)customOptions.get(name);
            if (value != null) {
                optionStr.append(name);
                optionStr.append("=");
                optionStr.append(value);
                optionStr.append(";");
            }
        }
        // Each entry ends in ';', so the last one is cut off. For example, JDBCJAAS with data
        // source "ds", data URL "u" and nothing else gives "dataSourceName=ds;dataURL=u". With no
        // entries at all the result stays null, not an empty string.
        if (optionStr.length() > 0) {
            //reset string to remove the last ';'
            options = optionStr.substring(0, optionStr.length()-1);
        }

        return options;
    }
    
    /**
    * Set the appropriate target based on realm type
    * @param realmType a String representing the realm type
    * @return a String representing the forward action to be taken
    */
    private String setForward(String realmType) {
        // realmType must be non-null. This names the page to show again after an error; an unknown
        // type yields Success.
        String target = "Success";
        if (realmType.equalsIgnoreCase("Cache")) {
            target = "CachePage";
        } else if (realmType.equalsIgnoreCase("XMLJAAS")) {
            target = "XMLPage";
        } else if (realmType.equalsIgnoreCase("JDBCJAAS")) {
            target = "JDBCPage";
        } else if (realmType.equalsIgnoreCase("Custom")) {
            target = "CustomPage";
        }
        return target;
    }
    
    /**
    * Find a set of the custom options from the request object
    * @param req the request object containing the custom options
    */
    private void findCustomOptions(RealmForm form,
            HttpServletRequest req) {
        Enumeration e = req.getParameterNames();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            if (name.startsWith("option.")) {
                // Only the first '.' is cut, so a parameter "option.jaas.debug" becomes the option
                // name "jaas.debug". Parameters without the "option." prefix are skipped. This
                // runs for every realm type, not just Custom.
                String optionName = name.substring(name.indexOf(".")+1);
                String optionValue = req.getParameter(name);
                form.putOption(optionName, optionValue);
            }
        }
    }
}
