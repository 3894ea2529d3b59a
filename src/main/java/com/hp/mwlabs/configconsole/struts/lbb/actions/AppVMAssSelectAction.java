package com.hp.mwlabs.configconsole.struts.lbb.actions;

import com.hp.mwlabs.configconsole.ConfigConsoleConstants;
import com.hp.mwlabs.configconsole.struts.beans.JMXObjectSelectionForm;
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

public class AppVMAssSelectAction extends Action {
    private MBeanOperations m_mbOps = null;
    private HttpSession session = null;

    /**
     * Prepares the VM association form for the selected application MBean and
     * forwards the request to the next page.
     *
     * @param mapping  Action mapping associated with this request
     * @param form a reference to a loose typed form bean for the strongly typed 
     * JMXObjectSelectionForm that holds the selected MBean and operation.
     * @param request HTTP request object for this request
     * @param response HTTP response object for this request
     * @return the instance of ActionForward relative to a forward capable of processing
     * the request. In this case the forward corresponds to the "Success" mapping.
     */

    public synchronized ActionForward perform(   ActionMapping mapping, 
                                    ActionForm form,
                                    HttpServletRequest request, 
                                    HttpServletResponse response)  {
        JMXObjectSelectionForm theForm = (JMXObjectSelectionForm) form;
        AppVMAssForm appVMAssForm = null;
        session = request.getSession(true);
        m_mbOps = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
        String forward = ConfigConsoleConstants.FAILURE;
        String operation = theForm.getOperation();
        String objectName = theForm.getObjectName();

        // Reuse the form bean kept on the session
        if ((appVMAssForm = (AppVMAssForm) session.getAttribute("AppVMAssForm")) == null) {
            // If there is no instance found on the session create one
            appVMAssForm = new AppVMAssForm();
        }
        else {
            // An existing session form is reused after clear(). It is stored back under the same
            // key at the end.
            appVMAssForm.clear();
        }

        // Populate the Property Form bean from the request parameters
        appVMAssForm.setOperation(operation);
        appVMAssForm.setObjectName(objectName);

        // Now populate the Ids of VMs in the system
        Object vmIds = null;
        Object appvmIds = null;

        Object[] empty = {};
        String[] emptyS = {};

        // A failure here leaves vmIds null, and that null array reaches the form; the page shows
        // the error.
        try {
            vmIds = m_mbOps.invoke(objectName, "getAllVMIds", empty, emptyS);
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                "Could not continue, invoke(getAllVMIds) failed");
        }
        appVMAssForm.setVmids((String[]) vmIds);
        try {
            appvmIds = m_mbOps.invoke(findVmappmap(), "getAllVMIds", empty, emptyS);
        }
        catch (Exception e) {
        // Uses the AppVMAssAction error key so the association page can show it. AppVMAssAction
        // removes the key at the start of its next request.
        session.setAttribute("AppVMAssAction.Error",
            "Could not continue, invoke(getAllVMIds) failed");
        }
        appVMAssForm.setAvailableVmids(appVMAssForm.makeExclusive(
                                                                  (String []) appvmIds,
                                                                  (String []) vmIds));
        
        //Now setting the applicaton context path as a session object
        String contextPath = null;
        // If ContextPath cannot be read, the page shows the error and null is still stored,
        // replacing any path from an earlier selection. AppVMAssAction later passes that value to
        // the MBean.
        try {
            contextPath = (String) m_mbOps.getProperty(objectName, 
                                                      "ContextPath");
        }
        catch (Exception e) {
            session.setAttribute("AppVMAssAction.Error",
                "Could not continue, getProperty(ContextPath) failed");
        }
        session.setAttribute("SELECTED_APP_CONTEXT_PATH", contextPath);

        // Success is returned even when the MBean calls above failed. Those failures surface only
        // through the session attribute.
        forward = ConfigConsoleConstants.SUCCESS;
        session.setAttribute("AppVMAssForm", appVMAssForm);
        return mapping.findForward(forward);
    }

    private String findVmappmap() {
        String oName = null;
        try {
            // More than one match leaves the name null with an error. An empty result makes next()
            // throw, which the catch records as a findVmappmap failure.
            Set querySet = m_mbOps.query("*:*,type=lbb-vmappmap-data");
            Iterator iterator = querySet.iterator();
            ObjectName objectName = null;
            if (querySet.size() > 1) {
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
}
