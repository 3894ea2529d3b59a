package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.GroupForm;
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

/**
 * This Action class manages the addition and deletion of groups
 */
public class GroupEditAction extends Action {
  private MBeanOperations m_mbOps       = null;
  private String          m_providerName= null;
  private String          m_realmName = null;
  /**
   * Kept as a field so affectGroup() can record its error in the same session.
   */
  private HttpSession session = null;
  /**
   * Constructor
   */
  public GroupEditAction() {
    super();
  }

  /**
   * Called by the controller. 
   *
   */
  @Override
  public synchronized ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    GroupForm groupForm = (GroupForm)form;
    session = request.getSession(true);

    String failure = "failure";
    String success = "success";
    String forward = failure;

    m_mbOps = (MBeanOperations) session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");
    m_providerName = (String) session.getAttribute("com.hp.mwlabs.configconsole.AccessProvider");
    m_realmName = (String) session.getAttribute("RealmName");
    // The operation comes from the session, not the form. It must be non-null when OK is pressed.
    String operation = (String) session.getAttribute("SECURITY.GROUP.OPERATION");

    String editOp = groupForm.getEditOp();
    String groupName = groupForm.getGroupName();
    // Removes any earlier error so the page only shows one from this request.
    session.removeAttribute("GroupEditAction.Error");
    // Under OK, an operation other than Add or Delete leaves forward at "failure". Any non-OK
    // button returns "success" with no MBean call.
    if (editOp.equalsIgnoreCase("OK")) {
      if (operation.equalsIgnoreCase("Add")) {
        forward = addGroup(groupName);
      } else if (operation.equalsIgnoreCase("Delete")) {
        forward = deleteGroup(groupName);
      }
    } else {
      forward = success;
    }

    return (mapping.findForward(forward));
  }

  /**
   * Adds a group through the realm MBean
   * @param groupName group name to add
   * @return success/failure
   */
  private String addGroup(String groupName) {
    return affectGroup("addGroup", groupName);
  }
  
  /**
   * Deletes a group through the realm MBean
   * @param groupName group name to delete
   * @return success/failure
   */
  private String deleteGroup(String groupName) {
    return affectGroup("deleteGroup", groupName);
  }
  
  /**
   * Add or Delete group
   * @param op add or delete
   * @param name name of the group to add or delete
   * @return success or failure
   */
  private String affectGroup(String op, String name) {

    String forward = "success";
    boolean mustSave = true;

    Object[] fArgs = null;
    String[] signature = null;

    ObjectName oRealm = null;
    
    // Check if it's a JDBC realm. If so, don't save.
    if (m_realmName.indexOf("JDBC") != -1) {
      mustSave = false;
    }

    StringBuffer realmQuery = new StringBuffer("*:*,type=SecurityRealm,name=");
    realmQuery.append(m_realmName);
    Set rset = null;
    Iterator iterator = null;

    try {
      fArgs = new Object[] { name };
      signature = new String[] { "String" };
      rset = m_mbOps.query(realmQuery.toString());
      iterator = rset.iterator();
      // Uses the first matching realm. An empty result throws here, which gives "failure" with
      // oRealm still null in the message.
      oRealm = (ObjectName)iterator.next();
      m_mbOps.invoke(oRealm, op, fArgs, signature);
      if (mustSave) {
        fArgs = new Object[] {};
        signature = new String[] {};
        // A failed saveConfig gives "failure": the group change is made but not saved.
        try {
          m_mbOps.invoke(oRealm, "saveConfig", fArgs, signature);
        } catch (Throwable t) {
          session.setAttribute("GroupEditAction.Error", "Could not call saveConfig on "+oRealm+": "+t);
          forward = "failure";
        }
      }
    } catch (Exception e) {
      session.setAttribute("GroupEditAction.Error", "Could not call "+op+" on "+oRealm+": "+e);
      forward = "failure";
    }
    return forward;
  }

}
