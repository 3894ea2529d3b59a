/*
 * Prepares the LBB application form that the edit page shows, then always forwards to "Edit". The
 * operation text picks add, edit or delete. For edit and delete, the action copies five attributes
 * and the VM id list of the selected MBean into the form, through the MBeanOperations object kept
 * in the session. Each read that fails leaves that field at its default. For every operation,
 * findVmappmap then looks up the vmappmap MBean name, and the form is stored in the session as
 * "LBBApp".
 */
package com.hp.mwlabs.configconsole.struts.lbb.actions;

import com.hp.mwlabs.configconsole.struts.beans.JMXObjectSelectionForm;
import com.hp.mwlabs.configconsole.struts.lbb.beans.LBBAppForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.util.Iterator;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LBBAppRequestAction extends Action {

  /**
   * Reassigned from the session at the start of each perform; findVmappmap reads it, so it can
   * only be called after perform has set it.
   */
  private MBeanOperations m_mbOps;


    public synchronized ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {

        JMXObjectSelectionForm reqForm = (JMXObjectSelectionForm)form;

        ActionForward next = null;
        HttpSession session = request.getSession(true);

        // The forward name never depends on the operation: add, edit and delete all lead to the
        // "Edit" forward.
        String requestOperation = "Edit";

        String operation = reqForm.getOperation();
        String objectName = reqForm.getObjectName();

	m_mbOps = (MBeanOperations)session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");

        // operation codes: 0 = add, 1 = edit, 2 = delete
        int iOperation = -1;

        // The operation must be non-null, since equalsIgnoreCase is called on it. Case is ignored,
        // and any other text counts as delete, e.g. "remove" gives LBBAPP_DELETE.
        if (operation.equalsIgnoreCase("Add")) {
            iOperation = LBBAppForm.LBBAPP_ADD;
        }
        else if (operation.equalsIgnoreCase("Edit")) {
            iOperation = LBBAppForm.LBBAPP_EDIT;
        }
        else {
            iOperation = LBBAppForm.LBBAPP_DELETE;
        }

        // A form left in the session is reused but cleared first, so values from an earlier
        // request never show up in a new add.
        LBBAppForm m_LBBApp = (LBBAppForm)session.getAttribute("LBBApp");

        if(m_LBBApp == null)
          m_LBBApp = new LBBAppForm();
        else
          m_LBBApp.clear();


	m_LBBApp.setOperation(iOperation);

        if (iOperation == LBBAppForm.LBBAPP_EDIT || iOperation == LBBAppForm.LBBAPP_DELETE) {

            String contextPath = null;
            int qosLevel = 0;
            String protocol = null;
            String useSessionAffinity = null;
            String requireHostResolution = null;


	    m_LBBApp.setObjectName(objectName);

            // Each attribute is read in its own try block, so one failed read or cast does not
            // stop the rest; the variable then keeps its default (null, or 0 for QOSLevel), and
            // that default is stored. Boolean values become the strings "true" or "false".
            try {
                requireHostResolution = ((Boolean)m_mbOps.getProperty(objectName, "RequireHostResolution")).toString();
            }
            catch (Exception e) {
            }

            m_LBBApp.setRequireHostResolution(requireHostResolution);
            try {
                useSessionAffinity = ((Boolean)m_mbOps.getProperty(objectName, "UseSessionAffinity")).toString();
            }
            catch (Exception e) {
            }

            m_LBBApp.setUseSessionAffinity(useSessionAffinity);
            try {
                protocol = (String)m_mbOps.getProperty(objectName, "Protocol");
            }
            catch (Exception e) {
            }

            m_LBBApp.setProtocol(protocol);
            try {
                qosLevel = ((Integer)m_mbOps.getProperty(objectName, "QOSLevel")).intValue();
            }
            catch (Exception e) {
            }

            m_LBBApp.setQOSLevel(qosLevel);

            try {
                contextPath = (String)m_mbOps.getProperty(objectName, "ContextPath");
            }
            catch (Exception e) {
            }

            m_LBBApp.setContextPath(contextPath);

            // Empty parameter and signature arrays call the no-argument getAllVMIds operation; its
            // result must be a String[] or null for the cast below.
            Object[] getAllVMIdsParam = new Object[0];
            String[] getAllVMIdsSignature = new String[0];

            Object vmapps = null;
            try {
                vmapps = m_mbOps.invoke(objectName, "getAllVMIds", getAllVMIdsParam, getAllVMIdsSignature);
            }
            catch (Exception e) {
            }

            m_LBBApp.setVmapps((String[])vmapps);

        }

	// Runs for add as well as edit and delete, so every form carries the vmappmap name.
	m_LBBApp.setVmappmap(findVmappmap());

        session.setAttribute("LBBApp", m_LBBApp);
        next = mapping.findForward(requestOperation);

        return( next );
    }



    public ActionErrors validate(ActionMapping actionMapping,
                                 HttpServletRequest request) {
     return( null );  // No Errors
    }

    /**
     * Queries every domain for names with the key type=lbb-vmappmap-data and returns that name as
     * a string only if there is exactly one match; no match, several matches or any exception all
     * give null.
     */
    public String findVmappmap(){

	ObjectName mbeanName = null;
	Set regMBeans = null;
	Iterator it = null;
	String obj = null;

	try{
	    regMBeans = m_mbOps.query("*:*,type=lbb-vmappmap-data");
	    it = regMBeans.iterator();
	    //should have only one result
	    if ( regMBeans.size() <= 1 )
	    {
		// Keeps the last name seen; because the size was checked to be at most one, that is the
		// single match.
		while( it.hasNext() )
		{
		    mbeanName = (ObjectName)it.next();
		    obj = mbeanName.toString();
		}
	    }
	} catch( Exception e ) {
	    //do nothing
	}
	return obj;
    }

}
