/*
 * Applies a submitted LBB VM form: adds, edits or deletes a VM through the vmappmap MBean, then
 * maps the result to the forward "Success", "Failure" or "Cancel". perform first sets the shared
 * fields (form, session, MBean operations) and clears the old error attribute. It then dispatches
 * on the form's operation code. The helpers read those fields, so they only work inside a perform
 * call. On failure a helper stores a message under "LBBVMEditAction.Error"; each change that
 * succeeds is written out with LBBVMUtil.saveXMLFile on the vmappmap object.
 */
package com.hp.mwlabs.configconsole.struts.lbb.actions;

import com.hp.mwlabs.configconsole.struts.lbb.beans.LBBVMForm;
import com.hp.mwlabs.configconsole.util.LBBVMUtil;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LBBVMEditAction extends Action {

   /**
    * Set at the top of each perform and read by every helper below; the method is synchronized
    * because these fields are shared by all requests.
    */
   private MBeanOperations m_mbOps;
   private LBBVMForm m_vm;
   private  HttpSession session;


    public synchronized ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {

        m_vm = (LBBVMForm)form;
        String next = "Success";

	session = request.getSession(true);
	m_mbOps = (MBeanOperations)session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");


        int operation = m_vm.getOperation();

        // clear failure session attribute
        session.removeAttribute("LBBVMEditAction.Error");

        // Cancel is checked before the operation code and skips all MBean calls; getEditOperation
        // must be non-null.
        if ( m_vm.getEditOperation().equals("Cancel") )
        {
            next = "Cancel";
        }
        else
        {
            // operation codes: 0 = add, 1 = edit, 2 = delete
            switch ( operation )
            {
                // A code matching none of the cases leaves next as "Success", so, for example, an
                // operation of -1 forwards to Success without changing anything.
                case LBBVMForm.LBBVM_ADD:
                    next = addVM();
                    break;
                case LBBVMForm.LBBVM_EDIT:
                    next = editVM();
                    break;
                case LBBVMForm.LBBVM_DELETE:
                    next = deleteVM();
            }
        }

        return( mapping.findForward(next) );
    }


    /**
     * Invokes removeVM with the VM id on the vmappmap MBean, then saves the XML file only if the
     * removal worked. It returns false at the first failure, and the session message names the
     * step that failed.
     */
    private boolean deleteVM( String id ){

        boolean success = true;
        try {
            Object[] removeVMParams = { id };
            String[] removeVMSignature = { "String" };
            m_mbOps.invoke(m_vm.getVmappmap(), "removeVM", removeVMParams, removeVMSignature);
        }
        catch( Exception e ) {
            success = false;
            session.setAttribute("LBBVMEditAction.Error", "Could not continue, removeVM() failed");
        }

        // Write changes to vmAppMap xml file
        if ( success && !LBBVMUtil.saveXMLFile( m_mbOps, m_vm.getVmappmap() ) )
        {
            success = false;
            session.setAttribute("LBBVMEditAction.Error", "Could not continue, saveXMLFile() failed");
        }

	return success;
    }

    /**
     * Maps the boolean result of deleting by VM id onto a forward name.
     */
    private String deleteVM(){

        // Only this overload is used in dispatch and in addVM's rollback, and it always takes the
        // id from the form.
        String ret = "Success";

        if( deleteVM(m_vm.getId()) == false )
	{
            ret = "Failure";
        }

        return ret;
    }


    /**
     * Sets Qos, reads the current URLs, removes them all, adds the form's JMX and sapphire URLs
     * and then saves. A failed Qos update records a message but does not change ret, so a later
     * success can still return "Success" with the message left in the session.
     */
    private String editVM(){

        String ret = "Success";

	// set the Qos property for this VM
        try
        {
	    m_mbOps.setProperty(m_vm.getObjectName(), "Qos", m_vm.getQos());
        }
	catch ( Exception e ) {
            session.setAttribute("LBBVMEditAction.Error", "Could not continue, setProperty(Qos) failed");
        }


        // remove URLs for this VM and add the URLs from edit page.
        String[] urls = LBBVMUtil.getUrlStrings( m_mbOps, m_vm.getObjectName() );

        // A null URL list is a failure and the URLs stay as they are, but the Qos change above is
        // not undone.
        if ( urls != null )
        {
            boolean failure = false;
            // The loop goes on after a failed removal, so every URL is tried and one flag tells
            // whether any removal failed.
            for ( int i = 0; i < urls.length; i++ )
            {
                if ( !LBBVMUtil.removeUrl( m_mbOps, m_vm.getObjectName(), urls[i] ) )
                {
                    failure = true;
                }
            }

            if ( !failure )
            {
                // The || short-circuits: if the JMX URL cannot be added, the Sapphire URL is not
                // attempted. This path sets no session message, and puts the old URLs back.
                if ( !LBBVMUtil.addUrl( m_mbOps, m_vm.getObjectName(), LBBVMUtil.makeJmxUrlString( m_vm ) ) ||
                     !LBBVMUtil.addUrl( m_mbOps, m_vm.getObjectName(), LBBVMUtil.makeSapphireUrlString( m_vm ) )  )
                {
                    // Removing the JMX URL undoes the first add when only the second add failed;
                    // the results of these rollback calls are ignored.
                    LBBVMUtil.removeUrl( m_mbOps, m_vm.getObjectName(), LBBVMUtil.makeJmxUrlString( m_vm ) );
                    for ( int i = 0; i < urls.length; i++ )
                    {
                        LBBVMUtil.addUrl( m_mbOps, m_vm.getObjectName(), urls[i] );
                    }
                    ret = "Failure";
                }
                else
                {
                    // Write changes to vmAppMap xml file
                    if ( !LBBVMUtil.saveXMLFile( m_mbOps, m_vm.getVmappmap() ) )
                    {
                        // The URL changes have already been made in the MBean when this save
                        // fails; only the file write is reported.
                        session.setAttribute("LBBVMEditAction.Error", "Could not continue, saveXMLFile() failed");
                        ret = "Failure";
                    }
                }
            }
            else
            {
                session.setAttribute("LBBVMEditAction.Error", "Could not continue, failed to delete existing URLs");
                ret = "Failure";
            }
        }
        else
        {
            session.setAttribute("LBBVMEditAction.Error", "Could not continue, getUrlStrings failed");
            ret = "Failure";
        }

        return ret;
    }

    /**
     * Checks the id first. Then it creates the VM through addVM on the vmappmap MBean, finds the
     * new VM's object name by id, adds its JMX and sapphire URLs and saves; each step runs only if
     * the step before it worked.
     */
    private String addVM(){

        boolean success = true;
        String ret = "Success";

        // check ID is not null or empty string

        String vmID = m_vm.getId();
        if( vmID == null ) {
            ret = "Failure";
            session.setAttribute("LBBVMEditAction.Error", "Could not continue, VM ID is null");
        }
        else if( vmID.equals("") ){
            ret = "Failure";
            session.setAttribute("LBBVMEditAction.Error", "Could not continue, VM ID cannot be empty string");
        }
        else
        {
            try {
                // The signature lists the argument types in order: id, three null strings, and Qos
                // boxed as an Integer. For id "vm1" and Qos 5 the arguments are {"vm1", null,
                // null, null, 5}.
                Object[] addVMParams = { m_vm.getId(), null, null, null, new Integer( m_vm.getQos() ) };
                String[] addVMSignature = {"String", "String", "String", "String", "Integer" };
                m_mbOps.invoke(m_vm.getVmappmap(), "addVM", addVMParams, addVMSignature);
            }
            catch( Exception e ) {
                success = false;
                session.setAttribute("LBBVMEditAction.Error", "Could not continue, addVM() failed");
                ret = "Failure";
            }

            // if created new VM, add the URLs

            if ( success == true )
            {

                // The result of the addVM invoke is ignored, so the new VM's object name is found
                // again by its id.
                String vmObjectName = LBBVMUtil.findVM( m_mbOps, m_vm.getId() );
                if ( vmObjectName != null )
                {
                    if ( !LBBVMUtil.addUrl( m_mbOps, vmObjectName, LBBVMUtil.makeJmxUrlString( m_vm ) ) ||
                         !LBBVMUtil.addUrl( m_mbOps, vmObjectName, LBBVMUtil.makeSapphireUrlString( m_vm ) )  )
                    {
                        // Rolls back by removing the VM with the form's id, the one just created;
                        // when that removal works, deleteVM also saves the vmappmap file. No
                        // message is set here unless the removal itself fails.
                        deleteVM();
                        ret = "Failure";
                    }
                    else
                    {
                        // Write changes to vmAppMap xml file
                        if ( !LBBVMUtil.saveXMLFile( m_mbOps, m_vm.getVmappmap() ) )
                        {
                            session.setAttribute("LBBVMEditAction.Error", "Could not continue, saveXMLFile() failed");
                            ret = "Failure";
                        }
                    }
                }
                else
                {
                    session.setAttribute("LBBVMEditAction.Error", "Could not continue, unable to find VM created");
                    ret = "Failure";
                }
            }
        }

        return ret;
    }
}
