package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.RealmForm;
import com.hp.mwlabs.configconsole.struts.security.beans.RealmSelectionForm;
import com.hp.mwlabs.configconsole.struts.security.beans.UserSelectForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

import java.security.PrivilegedActionException;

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
 * The action associated with the edit, add, delete and
 * access management operations on a realm.
 * This actions sets the appropriate forward based
 * on the selected operation.
 */
public class RealmRequestAction extends Action {
    //reference to the MBeanOperations class used to perform MBean functions
    private MBeanOperations m_mbOps = null;
    //reference to the name of current AccessProviderMBean
    private String m_accessProviderName = null;
        
    /**
    * Perform the appropriate function relating to the request object submitted.
    *
    * @param mapping The ActionMapping used to select this instance.
    * @param form The optional ActionForm bean for this request.
    * @param req The HTTP Request we are processing.
    * @param res The HTTP response we are creating.
    */
    public synchronized ActionForward perform(ActionMapping mapping, ActionForm form,
        HttpServletRequest req, HttpServletResponse res) {
        
        RealmSelectionForm selectionForm = (RealmSelectionForm)form;
        HttpSession session = null;
        session = req.getSession(true);

        //action forward which determines which JSP page will be called next
        String target = null;
        //get reference to the MBeanOperations class from session
        m_mbOps = (MBeanOperations)session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");
        m_accessProviderName = (String)session.getAttribute("com.hp.mwlabs.configconsole.AccessProvider");
        
        //get the operation that was selected, edit, delete, or add
        String operation = selectionForm.getOperation();
        String realmName = selectionForm.getObjectName();
        // getOperation must be non-null. Access management only prepares the user selection form.
        // It builds no RealmForm and does not look up the access provider.
        if (operation.equalsIgnoreCase("access management")) {
            UserSelectForm users = new UserSelectForm();
            String realm = null;
            //parse the objectname string to find the realm name
            int i = realmName.indexOf("name=");
            if (i >= 0) {
                realm = realmName.substring(i+5);
            }
            users.setRealmName(realm);
            session.setAttribute("selectUser", users);
            target = "AccessMgt";
        } else {
            RealmForm realm = new RealmForm();
            // The access provider is looked up from the name kept in session and stored as a
            // string. RealmAction uses it for addRealm, removeRealm and commitConfig.
            realm.setAccessProvider(SecurityUtil.getAccessProviderMBean(
                m_mbOps, m_accessProviderName).toString());
            //set the realm ObjectName
            realm.setObjectName(realmName);
            if (operation.equalsIgnoreCase("add")) {
                realm.setEditOperation("add");
                // A new realm starts as Custom. RealmAction switches the type and default class
                // when another type is chosen.
                realm.setRealmType("Custom");
                //set target to the add realm page for default selection (Custom)
                target = "CustomPage";
            } else if (operation.equalsIgnoreCase("edit")) {
                realm.setEditOperation("edit");
                //populate the RealmForm with the appropriate information
                target = populateRealmForm(realm);
            } else if (operation.equalsIgnoreCase("delete")) {
                realm.setEditOperation("delete");
                //populate the RealmForm with the appropriate information
                target = populateRealmForm(realm);
            }
            // Stored even when populateRealmForm failed, with its errors saved in the form. An
            // operation other than add, edit or delete leaves target null.
            session.setAttribute("com.hp.mwlabs.configconsole.RealmForm", realm);
        }
        
        return (mapping.findForward(target));
    }

    /**
    * Populate the RealmForm bean with the appropriate information from the
    * specified AccessProvider adapter and Realm.
    * @param realmForm the RealmForm bean which will be populated
    * @return a String containing the appropriate target page for this operation
    */
    private String populateRealmForm(RealmForm realmForm) {
        realmForm.clearErrors();
        Exception ex = null;
        String target = null;
        
        try{
            //parse the objectname in the underlying data to get the realm name
            realmForm.setRealmName(SecurityUtil.getRealmNameFromObjectName(
                realmForm.getObjectName()));
            // Without a realm name the form cannot be filled, so this goes to the Failure path.
            if (realmForm.getRealmName() == null) {
                throw new Exception("Unable to determine Realm name and type");
            }
            
            //determine the type of this realm
            if (SecurityUtil.isCacheRealm(m_mbOps, realmForm.getObjectName())) {
                // Types are tested in the order Cache, XML, JDBC. The first match wins, and
                // anything else is treated as Custom.
                target = "CachePage";
                realmForm.setRealmType("Cache");
                // The attribute is cast to Long, so a null value fails here and ends in the
                // Failure forward.
                realmForm.setTimeToLive(
                    ((Long)m_mbOps.getProperty(realmForm.getObjectName(), "TimeToLive")).longValue());
                realmForm.setDelegate(
                    ((String)m_mbOps.getProperty(realmForm.getObjectName(), "DelegateRealmName")));
            } else if (SecurityUtil.isXMLRealm(m_mbOps, realmForm.getObjectName())) {
                target = "XMLPage";
                realmForm.setRealmType("XMLJAAS");
                realmForm.setDataURL(
                    ((String)m_mbOps.getProperty(realmForm.getObjectName(), "DataURL")));
                realmForm.setCheckFreq(
                    ((Long)m_mbOps.getProperty(realmForm.getObjectName(), "CheckConfigFrequency")).longValue());
                //check if Encryption is turned on
                String encrypt = (String)m_mbOps.invoke(realmForm.getObjectName(), "getOption", 
                                    new Object[]{"encryption.class"}, new String[]{"String"});
                // The algorithm and provider options are read only when an encryption class is
                // set.
                if (encrypt != null) {
                    realmForm.setEncryptionClass(encrypt);
                    realmForm.setEncryptionAlgorithm((String)
                        m_mbOps.invoke(realmForm.getObjectName(), "getOption",
                                    new Object[]{"encryption.algorithm"}, new String[]{"String"}));
                    realmForm.setEncryptionProvider((String)
                        m_mbOps.invoke(realmForm.getObjectName(), "getOption",
                                    new Object[]{"encryption.provider"}, new String[]{"String"}));
                }
            } else if (SecurityUtil.isJDBCRealm(m_mbOps, realmForm.getObjectName())) {
                target = "JDBCPage";
                realmForm.setRealmType("JDBCJAAS");
                realmForm.setDataURL(
                    ((String)m_mbOps.getProperty(realmForm.getObjectName(), "DataURL")));
                realmForm.setDataSource(
                    ((String)m_mbOps.getProperty(realmForm.getObjectName(), "DataSourceName")));
                //check if Encryption is turned on
                String encrypt = (String)m_mbOps.invoke(realmForm.getObjectName(), "getOption",
                                    new Object[]{"encryption.class"}, new String[]{"String"});
                if (encrypt != null) {
                    realmForm.setEncryptionClass(encrypt);
                    realmForm.setEncryptionAlgorithm((String)
                        m_mbOps.invoke(realmForm.getObjectName(), "getOption",
                                    new Object[]{"encryption.algorithm"}, new String[]{"String"}));
                    realmForm.setEncryptionProvider((String)
                        m_mbOps.invoke(realmForm.getObjectName(), "getOption",
                                    new Object[]{"encryption.provider"}, new String[]{"String"}));
                }
            } else {
                target = "CustomPage";
                realmForm.setRealmType("Custom");
                //set custom option values if the realm is neither CacheRealm,
                //XMLRealm, nor a JDBC Realm (i.e. a Custom Realm)
                String[] options = null;
                // A failure to list option names is tolerated, and the custom page then shows no
                // options. A failure in a getOption call below still goes to Failure.
                try{
                    options = (String[])m_mbOps.invoke(realmForm.getObjectName(),
                                "getAllAvailableOptionNames", new Object[0],
                                new String[0]);
                }catch (Exception ex1) {
                   //ignored, the options are left unset
                }
                if (options != null) {
                    for (int i=0; i<options.length; i++) {
                        realmForm.putOption(options[i],
                            (String)m_mbOps.invoke(realmForm.getObjectName(),
                                            "getOption",
                                            new Object[]{options[i]},
                                            new String[]{"String"}));
                    }
                }
            }
        } catch (Exception e) {
            ex = e;
            // PrivilegedActionException, then MBeanException, then RuntimeOperationsException are
            // peeled in turn. The innermost cause reached becomes the error value.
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
            ActionError error = new ActionError("SECURITY.REALM.REQUEST.ERROR",
                                        ex);
            ActionErrors errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
            realmForm.saveErrors(errors);
            // Fields set before the error stay on the form, so a partly filled form is still
            // stored in session.
            target = "Failure";
        }
        return target;
    }
}
