/*
 * Prepares the LBB VM form that the edit page shows, then always forwards to "Edit". The operation
 * text picks add, edit or delete. For edit and delete, the action reads the selected VM's Id, Host
 * and Qos and parses its URL list to fill in the JMX port, the sapphire port and the secure flag.
 * For every operation, it then sets the vmappmap and LBB service names and stores the form in the
 * session as "LBBVM".
 */
package com.hp.mwlabs.configconsole.struts.lbb.actions;

import com.hp.mwlabs.configconsole.struts.beans.JMXObjectSelectionForm;
import com.hp.mwlabs.configconsole.struts.lbb.beans.LBBVMForm;
import com.hp.mwlabs.configconsole.util.LBBVMUtil;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LBBVMRequestAction extends Action {

    /**
     * Reassigned from the session at the start of each perform.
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

        String requestOperation = "Edit";

        String operation = reqForm.getOperation();
        String objectName = reqForm.getObjectName();
	m_mbOps = (MBeanOperations)session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");


        // operation codes: 0 = add, 1 = edit, 2 = delete
        int iOperation = -1;

        // Unlike LBBAppRequestAction, matching here is case-sensitive, so "add" or "edit" in lower
        // case becomes LBBVM_DELETE. The operation must be non-null.
        if (operation.equals("Add")) {
            iOperation = LBBVMForm.LBBVM_ADD;
        }
        else if (operation.equals("Edit")) {
            iOperation = LBBVMForm.LBBVM_EDIT;
        }
        else {
            iOperation = LBBVMForm.LBBVM_DELETE;
        }

        // A form left in the session is reused but cleared first, so an add starts with no values
        // from the last request.
        LBBVMForm m_vm = (LBBVMForm)session.getAttribute("LBBVM");

        if(m_vm == null) {
          m_vm = new LBBVMForm();
        }
        else {
          m_vm.clear();
        }

	m_vm.setOperation(iOperation);

        if (iOperation == LBBVMForm.LBBVM_EDIT || iOperation == LBBVMForm.LBBVM_DELETE) {

            String id = null;
            String host = null;
            // Qos stays -1 if the read or cast fails, which keeps it apart from a real value of 0.
            int qos = -1;

	    m_vm.setObjectName(objectName);

            try {
                id = (String)m_mbOps.getProperty(objectName, "Id");
            }
            catch (Exception e) {
            }

            m_vm.setId(id);


            try {
                host = (String)m_mbOps.getProperty(objectName, "Host");
            }
            catch (Exception e) {
            }

            m_vm.setHost(host);

            try {
                qos = ((Integer)m_mbOps.getProperty(objectName, "Qos")).intValue();
            }
            catch (Exception e) {
            }

            m_vm.setQos(qos);


            // get the URLs
	    String[] urls = LBBVMUtil.getUrlStrings( m_mbOps, objectName );

	    // A null list leaves the port and secure fields as clear() left them.
	    if ( urls != null )
	    {

		for ( int i=0; i<urls.length; i++ )
		{
                    URL url = null;
                    try {
                        // new URL throws MalformedURLException for a protocol with no registered
                        // handler, so these schemes are read only when handlers for them are
                        // installed; otherwise the entry is skipped.
                        url = new URL( urls[i] );
                    }
                    catch ( MalformedURLException e ) {
                        // ignore
                    }

                    if ( url == null )
                    {
                        continue;
                    }

		    if ( url.getProtocol().equals("hpjmx") )
		    {
			// then it's a JMX URL
			m_vm.setJmxPort( url.getPort() );
		    }
		    else if ( url.getProtocol().equals("sapphires") )
		    {
			// then it's secure sapphire URL
			m_vm.setSecureSapphire("true");
			m_vm.setSapphirePort( url.getPort() );
		    }
		    else if ( url.getProtocol().equals("sapphire") )
		    {
			// then it's non-secure sapphire URL
			m_vm.setSecureSapphire("false");
			m_vm.setSapphirePort( url.getPort() );
		    }
		}
	    }
        }


	// Set for add as well, so the edit action can call the vmappmap MBean in all three cases.
	m_vm.setVmappmap( LBBVMUtil.findVmappmap( m_mbOps ) );
        m_vm.setLbbService( LBBVMUtil.findLBBService( m_mbOps ) );

        session.setAttribute("LBBVM", m_vm);
        next = mapping.findForward(requestOperation);




        return( next );
    }



    public ActionErrors validate(ActionMapping actionMapping,
                                 HttpServletRequest request) {

     return( null );  // No Errors
    }

}
