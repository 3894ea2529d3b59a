/*
 * Carries a role name and an edit-operation string for a role form through plain getters and
 * setters. init has no body, so the constructor, clear and reset leave both values exactly as they
 * were.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import javax.servlet.ServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RoleForm extends ActionForm {

   private String roleName;
   private String editOp;

   public String getRoleName() {
      return roleName;
   }
   public void setRoleName( String name ) {
      this.roleName = name;
   }

   public String getEditOp() {
      return editOp;
   }
   public void setEditOp( String editOp ) {
      this.editOp = editOp;
   }

	public RoleForm() {
		init();
	}

	public void clear() {
		init();
	}

	/**
	 * This takes a ServletRequest, so it implements that variant of ActionForm.reset, not the
	 * HttpServletRequest one.
	 */
	public void reset( ActionMapping actionmapping, ServletRequest servletrequest ) {
		init();
	}

	private void init() {

	}
}
