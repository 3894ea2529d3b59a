package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.UserForm;
import com.hp.mwlabs.configconsole.struts.security.beans.UserSelectForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used for dealing with users.
 */
public class UserEditAction extends Action {

  private MBeanOperations m_mbOps = null;
  private String m_providerName = null;
  private UserForm m_userForm = null;

  /**
   * perform():  Handles the User Save submit.
   *
   * @return forward
   *
   */
  public synchronized ActionForward perform(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    m_userForm = (UserForm) form;
    HttpSession session = request.getSession(true);
    String requestedAction = "Edit";

    m_mbOps = (MBeanOperations) session
        .getAttribute("com.hp.mwlabs.configconsole.MBeanOps");
    m_providerName = (String) session.getAttribute(
        "com.hp.mwlabs.configconsole.AccessProvider");

    String operation = m_userForm.getOperation();


    // A form sent with Enter carries no operation, and counts as OK, as in UserForm.validate.
    if (operation == null || operation.equalsIgnoreCase("OK")) {

      try {
        // If the save throws, the filter below is left as it was.
        m_userForm.save( m_mbOps );

        // update the user filter so the list shows the saved user
        UserSelectForm uselect = (UserSelectForm)session.getAttribute("selectUser");
        // This is null when the user list has not been shown in this session.
        if(uselect!=null)
        {
        	//set the user to select
        	uselect.setSelectFilter("1");
        	uselect.setFilterText(m_userForm.getUserName());
        	// a deleted user can no longer be selected
        	if(uselect.getOperation().equalsIgnoreCase("Delete"))
        		uselect.setSelectUser(null);
        }
      }
      catch (Exception e) {

        System.err.println(e.getLocalizedMessage());
        // The message is cached on the form itself, so UserForm must be an ErrorCacheActionForm.
        requestedAction = "Failure";
        m_userForm.addError("GENERIC.ERROR",
            e.getLocalizedMessage());

      } // catch Exception

    } // if ok

    return mapping.findForward(requestedAction);
  } // perform
}

//End of File
