/*
 * Carries a group name and an edit operation between a page and its action. init has an empty
 * body, so the constructor, clear and reset leave both fields unchanged, and values stay on a
 * reused instance until they are set again.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import javax.servlet.ServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * @struts.form
 *   name="GroupForm"
 *
 */
public class GroupForm extends ActionForm {

	private String groupName;
	private String editOp;
	
	public GroupForm() {
		super();
		init();
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getEditOp() {
		return editOp;
	}
	public void setEditOp(String editOp) {
		this.editOp = editOp;
	}

    public void clear() {
        init();
    }
    
    public void reset(ActionMapping mapping, ServletRequest request) {
        init();
    }
	private void init() {
	}	

}
