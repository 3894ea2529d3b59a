/*
 * Splits a realm's groups into those the selected user belongs to (target) and the rest (source),
 * for a page that shows two lists. loadMaps finds the realm MBean, fetches the group list once and
 * caches it, then asks each group for its members and puts the group name into one of two maps.
 * getSourceGroups and getTargetGroups copy the map keys into arrays. realmName and selectedUser
 * must be set before loadMaps runs; clear and reset drop only the cached group list.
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

public class UserToGroupForm extends ErrorCacheActionForm {

   /**
    * Each map stores the group name as both key and value, so it acts as a set. HashMap gives no
    * ordering, so the arrays built from it come out in an unspecified order.
    */
   private HashMap sourceGroups = new HashMap();
   private HashMap targetGroups = new HashMap();
   private String selectedSourceGroup;
   private String selectedTargetGroup;
   private String selectedUser;
   private String operation;
   private String realmName;
   // cached list of all groups in the realm
   private String[] groups = null;

   public UserToGroupForm() {
   }

   public String getRealmName() {
      return realmName;
   }

   public void setRealmName(String s) {
      realmName = s;
   }

   /**
    * Returns the groups the selected user does not belong to.
    */
   public String[] getSourceGroups() {

      // The array is sized from the map, so it is empty until loadMaps has run.
      String[] sgroups = new String[sourceGroups.size()];
      Set sgs = sourceGroups.keySet();
      int i = 0;
      Iterator it = sgs.iterator();
      while (it.hasNext()) {
         sgroups[i++] = (String)it.next();
      }

      return sgroups;
   }

   /**
    * Returns the groups the selected user belongs to.
    */
   public String[] getTargetGroups() {

      String[] sgroups = new String[targetGroups.size()];
      Set sgs = targetGroups.keySet();
      int i = 0;
      Iterator it = sgs.iterator();
      while (it.hasNext()) {
         sgroups[i++] = (String)it.next();
      }

      return sgroups;
   }

   public String getSelectedSourceGroup() {
      return selectedSourceGroup;
   }

   public void setSelectedSourceGroup(String s) {
      selectedSourceGroup = s;
   }

   public String getSelectedTargetGroup() {
      return selectedTargetGroup;
   }

   public void setSelectedTargetGroup(String s) {
      selectedTargetGroup = s;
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
      groups = null;
   }

   /**
    * Moves the entry for the given key from the source map to the target map.
    */
   public void moveSourceToTarget(Object o, Map source, Map target) {
      // A key that is missing, or mapped to null, leaves both maps unchanged. Otherwise the entry
      // ends up only in target, under the same key.
      Object t = source.get(o);
      if (t != null) {
         target.put(o, t);
         source.remove(o);
      }
   }

   /**
    * Splits the realm's groups into those containing the selected user and the rest.
    */
   public void loadMaps(MBeanOperations mbeanops) throws JspException {

      String[] inStrArgs = null;
      Object[] inObjArgs = null;
      String[] targetUsers = null;
      Set s = null;

      try {
         s = mbeanops.query(realmName);
         ObjectName on = (ObjectName)s.iterator().next();

         // Both maps are emptied on every call, so groups from an earlier user or realm do not
         // remain, while the cached group list does.
         sourceGroups.clear();
         targetGroups.clear();

         if (groups == null) {

            String[] inStrArgsEmpty = {};
            inStrArgs = inStrArgsEmpty;
            Object[] inObjArgsEmpty = {};
            inObjArgs = inObjArgsEmpty;

            String methodName = "getAllGroups";
            groups = (String[])mbeanops.invoke(on, methodName, inObjArgs, inStrArgs);
         }
         for (int i = 0; i < groups.length; i++) {
            String tmpgrp = groups[i];
            inStrArgs = null;
            inObjArgs = null;
            // The realm type is checked once per group. A JDBC realm gets three strings (group,
            // selected user, "4"), while any other realm gets only the group name.
            if (SecurityUtil.isJDBCRealm(mbeanops, realmName)) {
               String[] inStrArgsJDBC = { "String", "String", "String" };
               inStrArgs = inStrArgsJDBC;
               Object[] inObjArgsJDBC = { tmpgrp, this.getSelectedUser(), "4" };
               inObjArgs = inObjArgsJDBC;
            } else {
               String[] inStrArgsNonJDBC = { "String" };
               inStrArgs = inStrArgsNonJDBC;
               Object[] inObjArgsNonJDBC = { tmpgrp };
               inObjArgs = inObjArgsNonJDBC;
            }
            String methodName = "getAllUsersForGroup";
            targetUsers = (String[])mbeanops.invoke(on, methodName, inObjArgs, inStrArgs);

            boolean found = false;
            // The match ignores case, so "alice" in a member list matches a selected user "Alice".
            // A null selectedUser never matches, which puts every group in the source map.
            for (int j = 0; j < targetUsers.length; j++) {
               if (targetUsers[j].equalsIgnoreCase(this.selectedUser)) {
                  targetGroups.put(tmpgrp, tmpgrp);
                  found = true;
                  break;
               }
            }
            if (!found)
               sourceGroups.put(tmpgrp, tmpgrp);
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
