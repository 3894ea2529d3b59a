/*
 * Handles the submit of the role add/delete page for one security realm. perform reads the MBean
 * helper, realm name and pending operation from the session, and when the Ok button was pressed
 * calls addRole or deleteRole, which both go through affectRole. affectRole finds the realm's
 * SecurityRealm MBean and invokes the named operation with the role name. Unless the realm name
 * contains "JDBC", it then calls saveConfig on the same MBean. Failures leave a text message under
 * the session key "RoleEditAction.Error", and the result picks the "success" or "failure" forward.
 */
package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.RoleForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used for dealing with roles.
 */
public class RoleEditAction extends Action
{

	/**
	 * Set again from the session on each perform call; perform is synchronized, so the helper
	 * methods see this request's values.
	 */
	private MBeanOperations m_mbOps = null;
	private String m_providerName = null;
	// keeping track of the realm we're working on 
	private String m_realmName = null;

	/**
	 * Kept in a field so affectRole can write its error message to the session.
	 */
	private HttpSession session = null;

	/**
	 * perform(): Handles the role edit submit.
	 *
	 * @return forward
	 *
	 */
	public synchronized ActionForward perform(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
	{
		RoleForm roleForm = (RoleForm)form;
		session = request.getSession( true );
		String fwd = "failure";

		m_mbOps = (MBeanOperations) session.getAttribute( "com.hp.mwlabs.configconsole.MBeanOps" );
		m_providerName = (String) session.getAttribute( "com.hp.mwlabs.configconsole.AccessProvider" );
		
		m_realmName = (String) session.getAttribute("RealmName");
	
		// The operation comes from the session, not the form; only "Add" and "Delete" lead to an
		// MBean call.
		String op = (String) session.getAttribute( "SECURITY.ROLE.OPERATION" );

		String clickedButton = roleForm.getEditOp();
		String roleName = roleForm.getRoleName();
		// Drops a message left by an earlier submit, so only this request's error is shown.
		session.removeAttribute("RoleEditAction.Error");

		if ( clickedButton.equalsIgnoreCase("Ok")) {

			// If op is neither Add nor Delete, fwd stays "failure" although nothing was changed.
			if ( op.equalsIgnoreCase("Add") ){
				fwd = addRole(roleName);	
			}
			else if ( op.equalsIgnoreCase("Delete") ){
				fwd = deleteRole(roleName);
			}
			
			
		}
		else {
			// Any button other than Ok forwards to "success" without touching the realm.
			fwd = "success";
		}


		return ( mapping.findForward( fwd ) );

	} // perform

	
	private String addRole(String roleName) {
		return affectRole("addRole", roleName);	
	}
	
	private String deleteRole(String roleName) {
		return affectRole("deleteRole", roleName);
	}
	
	/**
	 * Invokes methodName with roleName as its only argument on the realm MBean, then saves unless
	 * the realm is a JDBC one; returns "success" only if every call it makes succeeds.
	 */
	private String affectRole(String methodName, String roleName) {
		boolean saveFirst = true;
		String fwd = "success";
		String[] types = null;
		Object[] params = null;
		StringBuffer queryBuf = null;
		ObjectName securityRealm = null;
		Set results = null;
		//Check if it is a jdbcRealm; those are not saved with saveConfig
		if(m_realmName.indexOf("JDBC") != -1)
		{
			saveFirst = false;
		}
		
		// For realm "R1" the query is "*:*,type=SecurityRealm,name=R1", read as a JMX pattern for
		// an MBean in any domain with these two keys.
		queryBuf = new StringBuffer("*:*,type=SecurityRealm,name=");
		queryBuf.append(m_realmName);
		
		try
		{
			params = new Object[1];
			params[0] = roleName;
			types = new String[1];
			// One type entry per parameter, in the same order as params.
			types[0] = "String";
				
			results = m_mbOps.query(queryBuf.toString() ); 
			
			// Takes the first match; an empty result makes next() throw, which the outer catch
			// turns into "failure".
			securityRealm = (ObjectName)results.iterator().next();
			
			m_mbOps.invoke( securityRealm,  methodName, params,
								types );
			/**
			 * Now perform a "saveConfig"
			 */
			if(saveFirst)
			{
				// saveConfig takes no arguments, so both arrays are empty.
				params = new Object[0];
				types = new String[0];
				
				// The role change has already been applied here; a failed save still gives
				// "failure", as the change is not saved.
				try
				{
					m_mbOps.invoke( securityRealm,  "saveConfig", params,
										types );
				}
				catch(Throwable t)
				{
					session.setAttribute( "RoleEditAction.Error", ( "Could not call saveConfig on "
							+ securityRealm + ": " + t ) );
					fwd = "failure";
				}
			}
			
		}
		catch( Exception e )
		{
				// Covers the lookup and the role operation; if the lookup failed, securityRealm is
				// still null in the message.
				session.setAttribute( "RoleEditAction.Error", ( "Could not call " + methodName + " on "
						+ securityRealm + ": " + e ) );
				fwd = "failure";
		}

		return fwd;
	}


} // class RoleEditAction

// End of File
