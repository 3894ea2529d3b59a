package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.RealmForm;
import com.hp.mwlabs.configconsole.struts.security.beans.RealmOptionForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The CustomOptionAction manages the Add and Remove functionality for
 * Custom Options in Realm add/edit pages.
 *
 */
public class CustomOptionAction extends Action {

  /**
   * The relevant CUSTOM OPTION operations.
   */
  final private static String CUSTOM_REMOVE_OP = "remove selected option";
  /**
   * All three operation labels are compared case-insensitively with the form's edit option
   * operation.
   */
  final private static String CUSTOM_ADD_OP    = "add"; 
  final private static String CUSTOM_OK        = "ok"; 
  
  public CustomOptionAction() {
    super();
  }
  
  /**
   * Process add/remove option request for <a href="RealmForm.html">Realm Form</a>
   * @param mapping ActionMappings
   * @param form ActionForm
   * @param request HttpServletRequest 
   * @param response HttpServletResponse
   * @return new ActionForward object
   */
  @Override
  public ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

    RealmOptionForm   formOptions  = (RealmOptionForm) form;
    HttpSession       session      = request.getSession(true);
    // The realm form must already be in the session. Add and remove change that session copy
    // directly.
    RealmForm         formRealm    = (RealmForm) session.getAttribute("com.hp.mwlabs.configconsole.RealmForm");
    String            forward      = "Success";
    // bt must be non-null, because equalsIgnoreCase is called on it.
    String            bt           = formOptions.getEditOptionOperation();

    /**
     * Add or remove the option on the realm form kept in the session.
     */
    if      (bt.equalsIgnoreCase(CUSTOM_REMOVE_OP)) {
            formRealm.removeOption(formOptions.getSelectedCustomOption());
    }

    else if (bt.equalsIgnoreCase(CUSTOM_ADD_OP)   ) {
            formRealm.addOption(formOptions.getNewCustomOption());
            // Cleared after adding, so the new-option field is empty when the page is redrawn.
            formOptions.clear();
    }
    
    /**
     * Go back to Realm Edit/Add if user hits the OK button. 
     */
    else if (bt.equalsIgnoreCase(CUSTOM_OK)) {
            // Only OK leaves this page for the realm edit/add page. Any other value, including an
            // unknown one, forwards to "Success".
            forward = "Cancel";
    }

    return (mapping.findForward(forward));
  }
}
