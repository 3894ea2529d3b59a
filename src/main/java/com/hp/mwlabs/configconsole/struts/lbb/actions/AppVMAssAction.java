/*
 * Handles the add and remove buttons on the page that associates VMs with an application. perform
 * reads the requested operation from AppVMAssForm and calls the vmappmap MBean through the
 * session's MBeanOperations to add or remove a VM for the context path that AppVMAssSelectAction
 * stored. It then saves the MBean's XML file and reloads the form's VM lists. Failures are
 * reported as a message under the session key "AppVMAssAction.Error".
 */
package com.hp.mwlabs.configconsole.struts.lbb.actions;

import com.hp.mwlabs.configconsole.ConfigConsoleConstants;
import com.hp.mwlabs.configconsole.struts.lbb.beans.AppVMAssForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.util.Iterator;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AppVMAssAction extends Action {
    /**
     * These fields hold per-request state that the helper methods share. perform sets them first
     * and is synchronized for that reason. Calling addVMToApp or removeVMFromApp without going
     * through perform would use values left from an earlier request, or null.
     */
    private AppVMAssForm theForm = null;
    private String contextPath = null;
    private MBeanOperations m_mbOps = null;
    private HttpSession session = null;

    /**
     * Adds a VM to or removes a VM from the selected application and forwards the
     * request to the resulting page.
     *
     * @param mapping  Action mapping associated with this request
     * @param form a reference to a loose typed form bean for the strongly typed 
     * AppVMAssForm that holds the requested association operation.
     * @param request HTTP request object for this request
     * @param response HTTP response object for this request
     * @return the instance of ActionForward relative to a forward capable of processing
     * the request.
     */
    public synchronized ActionForward perform(   ActionMapping mapping, 
                                    ActionForm form,
                                    HttpServletRequest request, 
                                    HttpServletResponse response)  {
        theForm = (AppVMAssForm) form;
        session = request.getSession(true);
        String forward = ConfigConsoleConstants.FAILURE;

        String assOp = theForm.getAssOp();
        // AppVMAssSelectAction stores this value. It is null when reading ContextPath failed
        // there, and that null is passed on to the MBean.
        contextPath = (String) session.getAttribute("SELECTED_APP_CONTEXT_PATH");
        m_mbOps = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    
        // Removes the previous request's message. Later failures overwrite one another, so the
        // page shows only the last one set.
        session.removeAttribute("AppVMAssAction.Error");
        // The labels are compared ignoring case. An assOp that matches none of the three keeps the
        // Failure forward.
        if(assOp.equalsIgnoreCase("<-remove")) {
            forward = removeVMFromApp();
        }
        else if (assOp.equalsIgnoreCase("add->")) {
            forward = addVMToApp();
        }
        else if (assOp.equalsIgnoreCase(ConfigConsoleConstants.OK)) {
            forward = "Ok";
        }
        
        return mapping.findForward(forward);
    }

    /**
     * Runs addVMToApplication, then saveXMLFile even if the add failed, then refreshes the lists
     * in every case. The result depends only on the save: if the add throws but the save works, it
     * returns "Success" with the add's error message on the session.
     */
    public String addVMToApp() {
        String forward = "failure";
        try {
            Object[] args = {theForm.getNewvm(), contextPath};
            String[] signatures = {"String", "String"};
            m_mbOps.invoke(findVmappmap(), "addVMToApplication", args, signatures);
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                                 "Could not continue, invoke(addVMToApplication) failed");
        }
        try {
            Object[] args = {};
            String[] signatures = {};
            String oName = findVmappmap();

            m_mbOps.invoke(oName, "saveXMLFile", args, signatures);
            forward = "Success";
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                                 "Could not continue, invoke(saveXMLFile) failed");
        }
        refreshAssList();
        return forward;
    }

    public String removeVMFromApp() {
        String forward = "failure";
        try {
            Object[] args = {theForm.getSelectedvm(), contextPath};
            String[] signatures = {"String", "String"};
            m_mbOps.invoke(findVmappmap(), "removeVMFromApplication", args, signatures);
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                                 "Could not continue, invoke(removeVMFromApplication) failed");
        }
        try {
            Object[] args = {};
            String[] signatures = {};
            String oName = findVmappmap();

            m_mbOps.invoke(oName, "saveXMLFile", args, signatures);
            forward = "Success";
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                                 "Could not continue, invoke(saveXMLFile) failed");
        }
        refreshAssList();
        return forward;
    }

    /**
     * Queries for MBeans whose type key is lbb-vmappmap-data, in any domain. Exactly one match
     * returns its name, and two or more set an error and return null. No match makes iterator.next
     * throw NoSuchElementException, which the catch reports as the findVmappmap() failure,
     * returning null.
     */
    private String findVmappmap() {
        String oName = null;
        try {
            Set query = m_mbOps.query("*:*,type=lbb-vmappmap-data");
            Iterator iterator = query.iterator();
            ObjectName objectName = null;
            if (query.size() > 1) {
                session.setAttribute("AppVMAssAction.Error",
                                     "Could not continue, Multiple vmappmap MBeans found");
            }
            else {
                objectName = (ObjectName) iterator.next();
                oName = objectName.toString();
            }
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                                 "Could not continue, findVmappmap() failed");
        }
        return oName;
    }

    /**
     * Reloads the VM ids from the MBean named by the form's objectName and from the vmappmap
     * MBean, then sets both form lists. A failed invoke leaves its array null. The casts expect
     * each result to be a String[].
     */
    private void refreshAssList() {
        Object vmIds = null;
        Object appvmIds = null;

        Object[] empty = {};
        String[] emptyS = {};
        try {
            vmIds = m_mbOps.invoke(theForm.getObjectName(), "getAllVMIds", empty, emptyS);
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                                 "Could not continue, invoke(getAllVMIds) failed");
        }
        try {
            appvmIds = m_mbOps.invoke(findVmappmap(), "getAllVMIds", empty, emptyS);
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                                 "Could not continue, invoke(getAllVMIds) failed");
        }
        theForm.setVmids((String[]) vmIds);
        theForm.setAvailableVmids(theForm.makeExclusive((String[]) appvmIds, (String[]) vmIds));
    }
}
