/*
 * Adds or removes a group-to-role mapping on the realm chosen earlier in the session, depending on
 * which button the submitted form reports. perform copies the session's MBeanOperations, the
 * provider name, the form and the selected realm form into instance fields. It then dispatches to
 * addGroupToRole or removeGroupFromRole, which read those fields, invoke the realm MBean operation
 * and, for an XML realm, follow it with saveConfig. Any exception from these steps is caught in
 * perform, stored in the session under GroupToRoleAction.Error, and turns the forward into
 * failure.
 */
package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.GroupToRoleForm;
import com.hp.mwlabs.configconsole.struts.security.beans.RealmSelectionForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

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
 * This Action class is designed to aid that management of groups to roles in a
 * Role-based Access Control realm. A role may have many groups.
 *
 */
public class GroupToRoleAction extends Action{

  /**
   * perform writes these at the start of each call and the private helpers read them. perform is
   * synchronized so that concurrent requests sharing this action instance cannot overwrite them
   * between the two.
   */
  private MBeanOperations m_mbOps       = null;
  private String          m_providerName= null;
  private GroupToRoleForm m_groupRoleForm= null;
  private RealmSelectionForm m_RealmSelectForm= null;
  
  /**
   * Constructor
   */

  public GroupToRoleAction() {
    super();

  }

  /**
   * Called by the controller.
   */
  @Override
  public synchronized ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    HttpSession session = request.getSession(true);
    String forward = "success";
    // The selected realm must be in the session. Both add and remove take the object name from
    // it.
    m_RealmSelectForm= (RealmSelectionForm) session.getAttribute("com.hp.mwlabs.configconsole.SelectedRealm");
    
    m_groupRoleForm= (GroupToRoleForm) form;
    m_mbOps = (MBeanOperations) session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");
    m_providerName = (String) session.getAttribute("com.hp.mwlabs.configconsole.AccessProvider");
    String bt = m_groupRoleForm.getOperation();
    // Cleared first so that a message from an earlier failed request is not still shown after this
    // one succeeds.
    session.removeAttribute("GroupToRoleAction.Error");

    try {
      // A null operation, or a label that matches none of the three below, leaves forward as
      // success without any MBean call.
      if (bt != null) {
        if (bt.equalsIgnoreCase("Add->")) {
          addGroupToRole();
        } else if (bt.equalsIgnoreCase("<-Remove")) {
          removeGroupFromRole();
        } else if (bt.equalsIgnoreCase("OK")) {
          forward = "ok";
        }
      }
    } catch (Exception e) {
      // This also catches the NoSuchElementException thrown when the realm query matches nothing,
      // because each helper takes the first result without checking.
      session.setAttribute("GroupToRoleAction.Error", "Could not perform operation: "+e);
      forward = "failure";
    }
    return (mapping.findForward(forward));
  }
  
  
  /**
   * Add a Group to Role mapping
   *
   * @throws Exception if the MBean operation fails
   */
  private void addGroupToRole() throws Exception {

    Object[] fArgs=null;
    String[] signature=null;
    String objectName=m_RealmSelectForm.getObjectName();
    String group=m_groupRoleForm.getSelectedGroup();
    // Adding reads the source-role selection, whereas removal reads the target-role selection.
    String role=m_groupRoleForm.getSelectedSourceRole();

    ObjectName oBean = null;
    Set set = m_mbOps.query(objectName);
    Iterator iterator = set.iterator();

    // Only the first match is used. An empty result throws here, and perform reports failure.
    oBean = (ObjectName) iterator.next();
    fArgs = new Object[] { group, role };
    signature = new String[] { "String", "String" };
    m_mbOps.invoke(oBean, "addGroupToRole", fArgs, signature);

    // saveConfig is invoked only when SecurityUtil reports an XML realm; other realms get only the
    // mapping call.
    if (SecurityUtil.isXMLRealm(m_mbOps, objectName)) {
      fArgs = new Object[] {};
      signature = new String[] {};
      m_mbOps.invoke(oBean, "saveConfig", fArgs, signature);
    }

  }

  /**
   * Remove a Group to Role mapping.
   *
   * @throws Exception if the MBean operation fails
   */
  private void removeGroupFromRole() throws Exception {

    Object[] fArgs=null;
    String[] signature=null;
    String objectName=m_RealmSelectForm.getObjectName();
    String group=m_groupRoleForm.getSelectedGroup();
    String role=m_groupRoleForm.getSelectedTargetRole();

    ObjectName oBean = null;
    Set set = m_mbOps.query(objectName);
    Iterator iterator = set.iterator();

    oBean = (ObjectName) iterator.next();
    fArgs = new Object[] { group, role };
    signature = new String[] { "String", "String" };
    m_mbOps.invoke(oBean, "removeGroupFromRole", fArgs, signature);

    if (SecurityUtil.isXMLRealm(m_mbOps, objectName)) {
      fArgs = new Object[] {};
      signature = new String[] {};
      m_mbOps.invoke(oBean, "saveConfig", fArgs, signature);
    }

  }

  /**
   * Commit the access provider configuration.
   *
   * @throws Exception if the MBean operation fails
   */
  private void commit() throws Exception {

    Set set = null;
    Iterator iterator = null;
    ObjectName oBean = null;
    String query = null;
    Object[] fArgs;
    String[] signature;
    // Finds the access provider service by the session's provider name and invokes commitConfig,
    // with no arguments, on the first match.
    query = "*:*,type=AccessProviderService,name="+m_providerName;
    set = m_mbOps.query(query);
    iterator = set.iterator();
    oBean = (ObjectName) iterator.next();

    fArgs = new Object[] {};
    signature = new String[] {};
    m_mbOps.invoke(oBean, "commitConfig", fArgs, signature);

  }
}
