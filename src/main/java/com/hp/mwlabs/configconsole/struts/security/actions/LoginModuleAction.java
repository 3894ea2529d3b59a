/*
 * Saves the edited login module settings through the session's MBeanOperations when the form's
 * operation is OK, and otherwise goes back to the edit page unchanged. If the save fails, the
 * escaped message is added to the form's errors and the request forwards to Failure instead of
 * Edit.
 */
package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.LoginModuleForm;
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
 * Action class to save login module settings when OK is pressed.
 * 
 */
public class LoginModuleAction extends Action {

    /**
     * perform sets this on each call and uses it only within that call. Because it lives on the
     * action instance, perform is synchronized.
     */
    private MBeanOperations m_mbOps = null;
    private StringBuffer m_lastError = new StringBuffer();

    public LoginModuleAction() {
        super();
    }

    /*
     * (non-Java Doc)
     * @see org.apache.struts.action.Action#perform
     */
    public synchronized ActionForward perform(ActionMapping mapping, 
				 ActionForm form, 
				 HttpServletRequest request, 
				 HttpServletResponse response) {

	    // Edit is the result for both a successful save and a cancel.
	    String forward = "Edit";
	    LoginModuleForm formLogin = (LoginModuleForm) form;
	    HttpSession session = request.getSession(true);
	    m_mbOps = (MBeanOperations) session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");

        try {
      	    // Any label other than OK counts as cancel. A null operation throws inside the try and
      	    // so also ends in Failure.
      	    if (formLogin.getOperation().equalsIgnoreCase("OK")) {
	            formLogin.save(m_mbOps);		
	        }else{ // Cancel operation
			    // Just return to Application Edit page.
		    }
        }
        catch (Exception e) {
            forward = "Failure";
            // get the message from the exception
            formLogin.addError("GENERIC.ERROR", StringUtils.escapeXml(e.getLocalizedMessage()));
            System.err.println("LoginModuleAction Error: "+StringUtils.escapeXml(e.getLocalizedMessage()));
        }
    
	    return (mapping.findForward(forward));
    }
}
