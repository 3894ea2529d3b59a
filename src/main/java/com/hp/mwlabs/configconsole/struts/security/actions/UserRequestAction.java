/*
 * Dispatches the buttons of the user list page for the selected realm. perform reads the realm
 * selection, MBean helper and provider from the session and builds a fresh UserForm for the user
 * editor. The operation chooses the forward: Add, Edit and Delete fill the form. The two
 * association buttons store a UserToRoleForm or UserToGroupForm in the session. Realms cancels
 * back, and Filter passes the filter values on as request attributes. At the end the form is
 * stored under "editUser", or removed from the session when Realms cleared it.
 */
package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.RealmSelectionForm;
import com.hp.mwlabs.configconsole.struts.security.beans.UserForm;
import com.hp.mwlabs.configconsole.struts.security.beans.UserSelectForm;
import com.hp.mwlabs.configconsole.struts.security.beans.UserToGroupForm;
import com.hp.mwlabs.configconsole.struts.security.beans.UserToRoleForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used for handling requests from the user list
 */
public class UserRequestAction extends Action {

	/**
	 * Forward names, request and session keys; "Filter" serves both as a button name and as a
	 * forward name.
	 */
	private static final String FILTER = "Filter";
	private static final String FILTER_CODE = "filter.code";
	private static final String FILTER_TEXT = "filter.text";
	private static final String REALM = "Realms";
	private static final String SECURITY_USER_ERROR = "SECURITY_USER_ERROR";
	private static final String EDIT_USER = "editUser";
	private static final String USER_TO_ROLE = "userToRole";
	private static final String ADD_USER_TO_ROLE = "AddUserToRole";
	private static final String USER_TO_GROUP = "userToGroup";
	private static final String ADD_USER_TO_GROUP = "AddUserToGroup";
	/**
	 * Matched case-insensitively against the button label, so "associate user with role" also
	 * selects this branch.
	 */
	private static final String ASSOC_USER_TO_ROLE = "Associate User with Role";
	private static final String ASSOC_USER_TO_GROUP = "Associate User with Group";
	
	private MBeanOperations m_mbOps = null;
	private String m_providerName = null;
	private UserSelectForm m_userSelectForm = null;
	private RealmSelectionForm m_RealmSelectForm = null;
	

	public synchronized ActionForward perform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		// A new form on each request, so no edit state carries over from an earlier request.
		UserForm edBean = new UserForm();
		HttpSession session = request.getSession(true);
		String requestedAction = "Edit";

		m_userSelectForm = (UserSelectForm) form;

		m_RealmSelectForm = (RealmSelectionForm) session.getAttribute("com.hp.mwlabs.configconsole.SelectedRealm");

		m_mbOps = (MBeanOperations) session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");

		m_providerName = (String) session.getAttribute("com.hp.mwlabs.configconsole.AccessProvider");

		String operation = m_userSelectForm.getOperation();

		// The selected realm's object name, passed to the edit form and to both association forms.
		String realmName = m_RealmSelectForm.getObjectName();

		// With no operation no branch runs: the blank form is still stored and the forward stays
		// "Edit".
		if (operation != null) {
			edBean.setRealm(realmName);
			edBean.setProvider(m_providerName);
			// Both password fields start empty, so the editor never shows a stored password.
			edBean.setUserPassword1(null);
			edBean.setUserPassword2(null);
			// Add, Edit and Delete overwrite this; the other branches keep the raw button label.
			edBean.setEditOperation(operation);

			if (operation.equalsIgnoreCase("Add")) {
				edBean.setUserName(null);
				edBean.setEditOperation("Add");
			} else if (operation.equalsIgnoreCase("Edit")) {
				// A missing or blank selection, such as "  ", sends the user back to the list
				// through the "Filter" forward.
				if ((m_userSelectForm.getSelectUser() != null) && (m_userSelectForm.getSelectUser().trim().length() > 0)) {
					edBean.setUserName(m_userSelectForm.getSelectUser());
					edBean.setEditOperation("Edit");
				} else {
					requestedAction = FILTER;
				}
			} else if (operation.equalsIgnoreCase("Delete")) {
				if ((m_userSelectForm.getSelectUser() != null) && (m_userSelectForm.getSelectUser().trim().length() > 0)) {
					edBean.setUserName(m_userSelectForm.getSelectUser());
					edBean.setEditOperation("Delete");
				} else {
					requestedAction = FILTER;
				}
			} else if (operation.compareToIgnoreCase(REALM) == 0) {
				// clear the user edit bean
				edBean = null;
				// edBean is now null, so the "editUser" entry is removed at the end.
				requestedAction = "Cancel";
			} else if (operation.compareToIgnoreCase(ASSOC_USER_TO_ROLE) == 0) {
				try {
					if ((m_userSelectForm.getSelectUser() != null) && (m_userSelectForm.getSelectUser().trim().length() > 0) ) {
						UserToRoleForm userToRoleForm = new UserToRoleForm();
						userToRoleForm.setRealmName(realmName);
						userToRoleForm.setSelectedUser(m_userSelectForm.getSelectUser());
						// The association page reads its form from the session under this key.
						session.setAttribute(USER_TO_ROLE, userToRoleForm);
						requestedAction = ADD_USER_TO_ROLE;
					} else {
						requestedAction = FILTER;
					}
				} catch (Exception e) {
					// The message is XML-escaped before it is stored as the form error.
					edBean.addError(SECURITY_USER_ERROR, StringUtils.escapeXml(e.getLocalizedMessage()));
					requestedAction = "Failure";
				}
			} else if (operation.compareToIgnoreCase(ASSOC_USER_TO_GROUP) == 0) {
				try {
					if ((m_userSelectForm.getSelectUser() != null) && (m_userSelectForm.getSelectUser().trim().length() > 0) ) {
						UserToGroupForm userToGroupForm  = new UserToGroupForm();
						userToGroupForm.setRealmName(realmName);
						userToGroupForm.setSelectedUser(m_userSelectForm.getSelectUser());
						session.setAttribute(USER_TO_GROUP, userToGroupForm);
						requestedAction = ADD_USER_TO_GROUP;
					} else {
						requestedAction = FILTER;
					}
				} catch (Exception e) {
					// Here line breaks are stripped from the message instead.
					edBean.addError(SECURITY_USER_ERROR, StringUtils.removeCRLF(e.getLocalizedMessage()));
					requestedAction = "Failure";
				}
			} else if (operation.equalsIgnoreCase(FILTER)) {
				requestedAction = FILTER;
				// pass the latest filter selection on
				request.setAttribute(FILTER_CODE, m_userSelectForm.getSelectFilter());
				request.setAttribute(FILTER_TEXT, m_userSelectForm.getFilterText());
			}

		} // operation != null

		// clear bean if null
		if (edBean == null) {
			session.removeAttribute(EDIT_USER);
		} else {
			session.setAttribute(EDIT_USER, edBean);
		}
		return (mapping.findForward(requestedAction));

	} // perform
} // class

// End of File
