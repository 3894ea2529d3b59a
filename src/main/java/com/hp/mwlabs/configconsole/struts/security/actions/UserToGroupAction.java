/*
 * Handles the add and remove buttons of the user-to-group page. perform reads the selected realm,
 * the MBean helper and the UserToGroupForm. "Add->" adds the user to the group picked in the
 * source list, "<-Remove" removes the user from the group picked in the target list, and "OK"
 * forwards to "exit". Each change finds the realm MBean by the realm's object name, invokes the
 * matching operation with user and group, then calls commit. MBean and privileged-action failures
 * get a message from SecurityUtil; every failure adds a form error and goes to "failure".
 */
package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.RealmSelectionForm;
import com.hp.mwlabs.configconsole.struts.security.beans.UserToGroupForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

import java.security.PrivilegedActionException;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used for adding/removing users to groups
 */

public class UserToGroupAction extends Action {

	private MBeanOperations m_mbOps = null;
	private String m_providerName = null;
	private UserToGroupForm m_userGroupForm = null;
	private RealmSelectionForm m_RealmSelectForm = null;

	public synchronized ActionForward perform( ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response ) {
		HttpSession session = request.getSession(true);
		// A null or unknown operation changes nothing and keeps "success".
		String requestedAction = "success";

		m_RealmSelectForm = (RealmSelectionForm) session.getAttribute( "com.hp.mwlabs.configconsole.SelectedRealm" );

		m_userGroupForm = (UserToGroupForm) form;

		m_mbOps = (MBeanOperations) session.getAttribute( "com.hp.mwlabs.configconsole.MBeanOps" );

		m_providerName = (String) session.getAttribute( "com.hp.mwlabs.configconsole.AccessProvider" );
		String operation = m_userGroupForm.getOperation();

		try {

			if (operation != null) {

				if (operation.equalsIgnoreCase("Add->")) {
					addUserToGroup();
				} else if (operation.equalsIgnoreCase("<-Remove")) {
					removeUserFromGroup();
				} else if (operation.equalsIgnoreCase("OK")) {
					requestedAction = "exit";
				}
			}

		} // try
		catch (MBeanException e) {
			// SecurityUtil turns the exception into a message, which is printed and added to the
			// form.
			String fMsg = SecurityUtil.handleMBeanException(e);
			System.err.println("MBeanException Error: " + fMsg); 
			m_userGroupForm.addError("GENERIC.ERROR", fMsg);
			requestedAction  = "failure";
		} catch (PrivilegedActionException e) {
			String fMsg = SecurityUtil.handlePrivilegedActionException(e);
			System.err.println("PrivilegedActionException Error: " + fMsg);
			m_userGroupForm.addError("GENERIC.ERROR", fMsg );
			requestedAction  = "failure";
		} catch (Exception e) {
			m_userGroupForm.addError("GENERIC.ERROR", e.getLocalizedMessage() );
			requestedAction  = "failure";
		}

		return (mapping.findForward(requestedAction));

	} // perform


	/**
	 * Throws to perform, whose catch blocks choose the error message and the "failure" forward.
	 */
	private void addUserToGroup() throws Exception {

		Object[] params = null;
		String[] types = null;
		Set results = null;
		ObjectName on = null;

		String realmName = m_RealmSelectForm.getObjectName();
		String userName = m_userGroupForm.getSelectedUser();      
		String group     = m_userGroupForm.getSelectedSourceGroup();    

		results = m_mbOps.query(realmName); 

		// Takes the first match; an empty result makes next() throw and the change is not made.
		on = (ObjectName)results.iterator().next();

		// Operation arguments in order user, group, with one "String" type for each.
		params = new Object[2];
		params[0] = userName;
		params[1] = group;
		types = new String[2];
		types[0] = "String";
		types[1] = "String";

		m_mbOps.invoke( on, "addUserToGroup", params, types );

		// Runs only after the invoke returned, so a failed add is never saved.
		commit(on);

	}

	/**
	 * Same steps as addUserToGroup, but uses the group picked in the target list.
	 */
	private void removeUserFromGroup() throws Exception {

		Object[] params = null;
		String[] types = null;
		Set results = null;
		ObjectName on = null;

		String realmName = m_RealmSelectForm.getObjectName();

		String userName = m_userGroupForm.getSelectedUser();	 
		String group     = m_userGroupForm.getSelectedTargetGroup();    

		results = m_mbOps.query(realmName); 
		on = (ObjectName)results.iterator().next();

		params = new Object[2];
		params[0] = userName;
		params[1] = group;
		types = new String[2];
		types[0] = "String";
		types[1] = "String";

		m_mbOps.invoke( on, "removeUserFromGroup", params, types );
		commit(on);

	}
	/**
	 * Looks the realm up again by its name from the form rather than through on; for a realm that
	 * is not XML no call is made.
	 */
	private void commit(ObjectName on) throws Exception
	{
		Object[] params = null;
		String[] types = null;
		//Only an XML realm is saved explicitly
		String realmName = m_RealmSelectForm.getObjectName();
		if(SecurityUtil.isXMLRealm(m_mbOps, realmName)) {
			params = new Object[0];
			types = new String[0];
			// saveConfig takes no arguments, so both arrays are empty.
			m_mbOps.invoke( on, "saveConfig", params, types );
		}
	}
}
// End of File
