/*
 * Plain holder for a user-selection page: a filter choice and its text, the selected user, realm
 * name, operation, and one string per action button. Struts fills these through the setters. The
 * constructor, clear and reset all call init, which nulls most fields but not realmName or cancel.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import javax.servlet.ServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserSelectForm extends ActionForm {
   private String selectFilter;
   private String filterText;
   private String selectUser;
   private String getUsers;
   private String addToRole;
   private String removeFromRole;
   private String addToGroup;
   private String removeFromGroup;
   private String realmName;
   private String cancel;
   private String operation;

   public String getOperation() {
      return operation;
   }
   public void setOperation( String operation ) {
      this.operation = operation;
   }

   public String getCancel() {
      return cancel;
   }
   public void setCancel( String cancel ) {
      this.cancel = cancel;
   }

   public String getRealmName() {
      return realmName;
   }
   public void setRealmName( String realmName ) {
      this.realmName = realmName;
   }

   public String getSelectFilter() {
      return selectFilter;
   }
   public void setSelectFilter( String filter ) {
      selectFilter = filter;
   }

   public String getFilterText() {
      return filterText;
   }
   public void setFilterText( String text ) {
      filterText = text;
   }

   public String getSelectUser() {
      return selectUser;
   }
   public void setSelectUser( String u ) {
      selectUser = u;
   }

   /**
    * The property is named "getUsers", so by bean naming its getter becomes getGetUsers and its
    * setter setGetUsers.
    */
   public String getGetUsers() {
      return getUsers;
   }
   public void setGetUsers( String g ) {
      getUsers = g;
   }

   public String getAddToRole() {
      return addToRole;
   }
   public void setAddToRole( String r ) {
      addToRole = r;
   }

   public String getRemoveFromRole() {
      return removeFromRole;
   }
   public void setRemoveFromRole( String r ) {
      removeFromRole = r;
   }

   public String getAddToGroup() {
      return addToGroup;
   }
   public void setAddToGroup( String g ) {
      addToGroup = g;
   }

   public String getRemoveFromGroup() {
      return removeFromGroup;
   }
   public void setRemoveFromGroup( String g ) {
      removeFromGroup = g;
   }

   public UserSelectForm() {
      init();
   }

   public void clear() {
      init();
   }

   public void reset( ActionMapping actionMapping, ServletRequest ServletRequest ) {
      init();
   }

   /**
    * realmName and cancel are not reset here, so both keep their last values across clear and
    * reset.
    */
   private void init() {
      selectFilter = null;
      filterText = null;
      selectUser = null;
      getUsers = null;
      operation = null;
      addToRole = null;
      removeFromRole = null;
      addToGroup = null;
      removeFromGroup = null;
   }

}
