/*
 * Splits a realm's roles into those held by the selected user (target) and the rest (source),
 * using two maps keyed and valued by role name. loadMaps finds the realm MBean, fetches every role
 * with getAllRoles on each call (there is no cache), then asks each role for its users.
 * getSourceRoles and getTargetRoles copy the map keys into arrays. init is empty, so clear and
 * reset keep the maps, selections, realm and operation.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

import java.security.PrivilegedActionException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.action.ActionMapping;

public class UserToRoleForm extends ErrorCacheActionForm {

   private HashMap sourceRoles = new HashMap();
   private HashMap targetRoles = new HashMap();
   private String selectedSourceRole;
   private String selectedTargetRole;
   private String selectedUser;
   private String operation;
   private String realmName;

   public UserToRoleForm() {
   }

   public String getRealmName() {
      return realmName;
   }
   public void setRealmName(String s) {
      realmName = s;
   }

   /*
    * Roles the selected user is not in.
    */
   public String[] getSourceRoles() {

      // An empty array is returned until loadMaps fills the map. The order follows HashMap
      // iteration and is unspecified.
      String[] sroles = new String[sourceRoles.size()];
      Set sgs = sourceRoles.keySet();
      int i = 0;
      Iterator it = sgs.iterator();
      while (it.hasNext()) {
         sroles[i++] = (String)it.next();
      }

      return sroles;
   }

   /*
    * Roles the selected user is in.
    */
   public String[] getTargetRoles() {

      // Built the same way as getSourceRoles, but from the map of roles the user holds.
      String[] sroles = new String[targetRoles.size()];
      Set sgs = targetRoles.keySet();
      int i = 0;
      Iterator it = sgs.iterator();
      while (it.hasNext()) {
         sroles[i++] = (String)it.next();
      }

      return sroles;
   }

   public String getSelectedSourceRole() {
      return selectedSourceRole;
   }
   public void setSelectedSourceRole(String s) {
      selectedSourceRole = s;
   }

   public String getSelectedTargetRole() {
      return selectedTargetRole;
   }
   public void setSelectedTargetRole(String s) {
      selectedTargetRole = s;
   }

   public String getSelectedUser() {
      return selectedUser;
   }
   public void setSelectedUser(String s) {
      selectedUser = s;
   }

   public String getOperation() {
      return operation;
   }
   public void setOperation(String s) {
      operation = s;
   }

   public void clear() {
      init();
   }
   public void reset(ActionMapping actionMapping, ServletRequest ServletRequest) {
      init();
   }
   private void init() {
   }

   /*
    * Moves the entry for the given key from the source map to the target map.
    */
   public void moveSourceToTarget(Object o, Map source, Map target) {
      // Nothing changes if the key is absent or mapped to null; otherwise the entry is moved under
      // the same key.
      Object t = source.get(o);
      if (t != null) {
         target.put(o, t);
         source.remove(o);
      }
   }

   /*
    * Splits the realm's roles into those containing the selected user and the rest.
    */
   public void loadMaps(MBeanOperations mbeanops) throws Exception {

      Set s = null;

      try {
         s = mbeanops.query(realmName);
         ObjectName on = (ObjectName)s.iterator().next();

         // Cleared before the lookup, so a failure below leaves both maps empty or only partly
         // filled.
         sourceRoles.clear();
         targetRoles.clear();

         String methodName = "getAllRoles";
         String[] inStrArgs = {};
         Object[] inObjArgs = {};
         String[] tmpRoleNames = (String[])mbeanops.invoke(on, methodName, inObjArgs, inStrArgs);

         for (int i = 0; i < tmpRoleNames.length; i++) {
            String tmpRole = tmpRoleNames[i];
            inStrArgs = null;
            inObjArgs = null;
            // Every realm type gets the role name as its single argument; there is no JDBC branch
            // as there is for groups.
            String[] inStrArgsNonJDBC = { "String" };
            inStrArgs = inStrArgsNonJDBC;
            Object[] inObjArgsNonJDBC = { tmpRole };
            inObjArgs = inObjArgsNonJDBC;
            methodName = "getAllUsersForRole";
            String[] targetUsers = (String[])mbeanops.invoke(on, methodName, inObjArgs, inStrArgs);

            boolean found = false;
            // The comparison ignores case and stops at the first hit, so a role goes into only one
            // of the two maps. A null selectedUser matches nothing, so every role lands in the
            // source map.
            for (int j = 0; j < targetUsers.length; j++) {
               if (targetUsers[j].equalsIgnoreCase(this.selectedUser)) {
                  targetRoles.put(tmpRole, tmpRole);
                  found = true;
                  break;
               }
            }
            if (!found) 
               sourceRoles.put(tmpRole, tmpRole);
         }

      } catch (javax.management.MBeanException me) {
         String errMessage = SecurityUtil.handleMBeanException(me);
         System.err.println("MBeanException Error: " + errMessage);
         super.addError("SECURITY.USER.SAVE.FAILED", errMessage);
         throw new JspException(errMessage);
      } catch (PrivilegedActionException pe) {
         String errMessage = SecurityUtil.handlePrivilegedActionException(pe);
         System.err.println("PrivilegedActionException Error: " + errMessage);
         super.addError("SECURITY.USER.SAVE.FAILED", errMessage);
         throw new JspException(errMessage);
      } catch (Exception e) {
         System.err.println("Error: " + e.getMessage());
         super.addError("SECURITY.USER.SAVE.FAILED", e.getMessage());
         throw new JspException(e.getLocalizedMessage());
      }
   }
}
