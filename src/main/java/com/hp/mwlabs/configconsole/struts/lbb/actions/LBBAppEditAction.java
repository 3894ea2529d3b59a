/*
 * Handles the LBB application edit page. perform first matches the button text in editOperation
 * (Cancel, Delete a VM, Add a VM). Otherwise it dispatches on the numeric operation code to add,
 * edit or delete an application. Each change goes through the session's MBeanOperations, mostly to
 * the single vmappmap MBean that findVmappmap locates, and saveXMLFile runs only after the earlier
 * steps succeed. Failures are reported under the session key "LBBAppEditAction.Error", which is
 * cleared at the start of each request.
 */
package com.hp.mwlabs.configconsole.struts.lbb.actions;

import com.hp.mwlabs.configconsole.ConfigConsoleConstants;
import com.hp.mwlabs.configconsole.struts.lbb.beans.LBBAppForm;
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

public class LBBAppEditAction extends Action {

    /**
     * These fields hold per-request state shared with the helper methods. perform sets all three
     * before dispatching, and it is synchronized because the fields are shared across requests.
     */
    private LBBAppForm theForm;
    private MBeanOperations m_mbOps = null;
    private HttpSession session;

    /**
     * Adds, edits or deletes an LBB application, or changes its VM associations,
     * and forwards the request to the resulting page.
     *
     * @param mapping  Action mapping associated with this request
     * @param form a reference to a loose typed form bean for the strongly typed 
     * LBBAppForm that holds the application data and the requested operation.
     * @param request HTTP request object for this request
     * @param response HTTP response object for this request
     * @return the instance of ActionForward relative to a forward capable of processing
     * the request.
     */
    public synchronized ActionForward perform(   ActionMapping mapping, 
                                    ActionForm form,
                                    HttpServletRequest request, 
                                    HttpServletResponse response)  {
        theForm = (LBBAppForm) form;
        session = request.getSession(true);
        m_mbOps = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
        // forward stays null when op matches no case, and that null is passed to findForward.
        String forward = null;
        int op = theForm.getOperation();

        // Cleared so that only this request's failures are shown. A later failure overwrites an
        // earlier message.
        session.removeAttribute("LBBAppEditAction.Error");
        // The button text is matched exactly, case included, and it takes precedence over the
        // operation code. So Cancel or a VM change never reaches addApp, editApp or deleteApp.
        String editOp = theForm.getEditOperation();

        // for cancel operation
        
        if (editOp.equals("Cancel")) {
            forward = ConfigConsoleConstants.CANCEL;
        }
        else if (editOp.equals("Delete a VM")) {
            forward = removeVMFromApp();
        }
        else if (editOp.equals("Add a VM")) {
            forward = addVMToApp();
        }
        else {
            // for all other operations 
            switch (op) {
                case LBBAppForm.LBBAPP_ADD:
                    forward = addApp();
                    break;
                case LBBAppForm.LBBAPP_EDIT:
                    forward = editApp();
                    break;
                case LBBAppForm.LBBAPP_DELETE:
                    forward = deleteApp();
                    break;
                default:
            }
        }
        return mapping.findForward(forward);
    }

    /**
     * Rejects a null or empty context path before touching the MBean, then calls addApplication
     * and saves only if that call succeeded. For example, an empty path returns "failure" with the
     * empty-string message, and no MBean call is made.
     */
    public String addApp() {
        boolean ok = true;  //assume true
        String forward = "failure";
        
        String contextPath = theForm.getContextPath();
        if (contextPath == null) {
            forward = "failure";
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, ContextPath was null");
        }
        else if (contextPath.equals("")) {
            forward = "failure";
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, ContextPath was empty String");
        }
        else {
            try {
                // The order must match the signatures below one to one: context path, protocol,
                // QOS level boxed as Integer, then the two flags boxed as Boolean.
                Object[] args = {contextPath,
                                 theForm.getProtocol(),
                                 new Integer(theForm.getQOSLevel()),
                                 new Boolean(theForm.getUseSessionAffinity()),
                                 new Boolean(theForm.getRequireHostResolution())};
                String[] signatures = {"String", "String", "Integer", "Boolean", "Boolean"};
                // findVmappmap reruns the MBean query on every call, and the save below queries
                // again.
                m_mbOps.invoke(findVmappmap(), "addApplication", args, signatures);
            }
            catch (Exception e) {
                ok = false;
                session.setAttribute("LBBAppEditAction.Error",
                                     "Could not continue, invoke(addApplication) failed");
            }
            // A failed add skips the save, so the file is not rewritten.
            if (ok ) {
                try {
                    Object[] args = {};
                    String[] signatures = {};
                    m_mbOps.invoke(findVmappmap(), "saveXMLFile", args, signatures);
                    forward = "success";
                }
                catch (Exception e) {
                    forward = "failure";
                    session.setAttribute("LBBAppEditAction.Error",
                                         "Could not continue, invoke(saveXMLFile) failed");
                }
            }
        }
        return forward;
    }

    /**
     * Removes the application by the form's context path and saves only if the removal succeeded.
     * Unlike addApp, it does not check the path for null or empty first.
     */
    public String deleteApp() {
        boolean ok = true;
        String forward = "failure";
        try {
            Object[] args = {theForm.getContextPath()};
            String[] signatures = {"String"};
            m_mbOps.invoke(findVmappmap(), "removeApplication", args, signatures);
        }
        catch (Exception e) {
            ok = false;
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, invoke(removeApplication) failed");
        }
        if (ok) {
            try {
                Object[] args = {};
                String[] signatures = {};
                m_mbOps.invoke(findVmappmap(), "saveXMLFile", args, signatures);
                forward = "success";
            }
            catch (Exception e) {
                forward = "failure";
                session.setAttribute("LBBAppEditAction.Error",
                                     "Could not continue, invoke(saveXMLFile) failed");
            }
        }
        return forward; 
    }

    /**
     * Sets four attributes directly on the application MBean named in the form, each in its own
     * try so that one failure does not stop the rest. Any failure skips the save. If Protocol
     * fails and the other three succeed, those three change on the MBean but are not written by
     * saveXMLFile, and the result is "failure".
     */
    public String editApp() {
        boolean ok = true;
        String forward = "failure";
        String oName = theForm.getObjectName();
        try {
            m_mbOps.setProperty(oName, "Protocol", theForm.getProtocol(), "String");
        }
        catch (Exception e) {
            ok = false;
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, setProperty(Protocol) failed");
        }
        try {
            m_mbOps.setProperty(oName, "QOSLevel", new Integer(theForm.getQOSLevel()), "int");
        }
        catch (Exception e) {
            ok = false;
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, setProperty(QOSLevel) failed");
        }
        try {
            m_mbOps.setProperty(oName, "UseSessionAffinity", new Boolean(
                        theForm.getUseSessionAffinity()), "boolean");
        }
        catch (Exception e) {
            ok = false;
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, setProperty(UseSessionAffinity) failed");
        }
        try {
            m_mbOps.setProperty(oName, "RequireHostResolution", new Boolean(
                        theForm.getRequireHostResolution()), "boolean");
        }
        catch (Exception e) {
            ok = false;
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, setProperty(RequireHostResolution) failed");
        }
        if (ok) {
            try {
                Object[] args = {};
                String[] signatures = {};
                m_mbOps.invoke(findVmappmap(), "saveXMLFile", args, signatures);
                forward = "success";
            }
            catch (Exception e) {
                forward = "failure";
                session.setAttribute("LBBAppEditAction.Error",
                                     "Could not continue, invoke(saveXMLFile) failed");
            }
        }
        return forward;
    }
    
    /**
     * Runs three steps, each gated on the one before: resolve the VM's id, add it to the
     * application by context path, then save. Only a successful save gives "success".
     */
    public String addVMToApp() {
        boolean ok = true;
        String forward = "failure";
        Object vmId = null;
    
        try {
            Object[] args = {};
            String[] signatures = {};
            // Resolves the id of the VM MBean named by newvm. If this fails, the add and the save
            // are skipped.
            vmId = m_mbOps.invoke(theForm.getNewvm(), "getId", args, signatures);
        }
        catch (Exception e) {
            ok = false;
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, invoke(getId) failed");
        }
        if (ok) {
            try {
                // The cast is inside this try, so a getId result that is not a String is reported
                // as the addVMToApplication failure.
                Object[] args = {(String) vmId, theForm.getContextPath()};
                String[] signatures = {"String", "String"};
                m_mbOps.invoke(findVmappmap(), "addVMToApplication", args, signatures);
            }
            catch (Exception e) {
                ok = false;
                session.setAttribute("LBBAppEditAction.Error",
                                     "Could not continue, invoke(addVMToApplication) failed");
            }
        }
        if (ok) {
            try {
                Object[] args = {};
                String[] signatures = {};
                m_mbOps.invoke(findVmappmap(), "saveXMLFile", args, signatures);
                forward = "success";
            }
            catch (Exception e) {
                forward = "failure";
                session.setAttribute("LBBAppEditAction.Error",
                                     "Could not continue, invoke(saveXMLFile) failed");
            }
        }
        return forward;
    }

    /**
     * Passes selectedvm straight through as the VM id, without the getId lookup that addVMToApp
     * does, and saves only if the removal succeeded.
     */
    public String removeVMFromApp() {
        boolean ok = true;
        String forward = "failure";
        try {
            // Arguments go selected VM id first, then the context path, as in addVMToApp.
            Object[] args = {theForm.getSelectedvm(), theForm.getContextPath()};
            String[] signatures = {"String", "String"};
            m_mbOps.invoke(findVmappmap(), "removeVMFromApplication", args, signatures);
        }
        catch (Exception e) {
            ok = false;
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, invoke(removeVMFromApplication) failed");
        }
        if (ok) {
            try {
                Object[] args = {};
                String[] signatures = {};
                m_mbOps.invoke(findVmappmap(), "saveXMLFile", args, signatures);
                forward = "success";
            }
            catch (Exception e) {
                forward = "failure";
                session.setAttribute("LBBAppEditAction.Error",
                                     "Could not continue, invoke(saveXMLFile) failed");
            }
        }
        return forward;
    }

    /**
     * Performs the same lookup as the other actions but reports under this action's key. One match
     * returns its name, and more than one sets an error and returns null. No match makes
     * iterator.next throw, which the catch reports, again returning null.
     */
    private String findVmappmap() {
        String oName = null;
        try {
            Set query = m_mbOps.query("*:*,type=lbb-vmappmap-data");
            Iterator iterator = query.iterator();
            ObjectName objectName = null;
            if (query.size() > 1) {
                session.setAttribute("LBBAppEditAction.Error",
                                     "Could not continue, Multiple vmappmap MBeans found");
            }
            else {
                objectName = (ObjectName) iterator.next();
                oName = objectName.toString();
            }
        }
        catch (Exception e) {
            session.setAttribute("LBBAppEditAction.Error",
                                 "Could not continue, findVmappmap() failed");
        }
        return oName;
    }
}
