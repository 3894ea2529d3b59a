/*
 * Prepares the application editor from the object picked in a JMX selection list. perform builds a
 * new ApplicationForm holding the operation and, except for Add, the selected object name. It
 * stores that form and the original selection in the session under fixed keys, then forwards to
 * "Edit" in every case.
 */
package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.beans.JMXObjectSelectionForm;
import com.hp.mwlabs.configconsole.struts.security.beans.ApplicationForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used for handling the selection of application deployment descriptor beans.
 */
public class SelectApplicationAction extends Action
{

	private MBeanOperations m_mbOps;

	public ActionForward perform( ActionMapping mapping,
		ActionForm form, HttpServletRequest request, HttpServletResponse response )
	{
		JMXObjectSelectionForm selection = (JMXObjectSelectionForm) form;
		HttpSession session = request.getSession( true );
		String requestedAction = "Edit";

		m_mbOps = (MBeanOperations) session.getAttribute(
			"com.hp.mwlabs.configconsole.MBeanOps" );

		ApplicationForm edBean = new ApplicationForm();
		String operation = selection.getOperation();

		// an added application has no selection yet
		if ( !operation.equals( "Add" )) {
			// For Edit or Delete, the chosen object name becomes the form's selected application.
			edBean.setSelectedapp( selection.getObjectName() );
		}

		edBean.setEditOperation( operation );
		session.setAttribute( "com.hp.mwlabs.configconsole.SecurityApplication",
					edBean );

		// The selection form is kept in the session as well, under its own key.
		session.setAttribute( "com.hp.mwlabs.configconsole.SelectedSecurityApplication", selection );

		return ( mapping.findForward( requestedAction ) );

	}

	/**
	 * Returns null, so no validation errors are reported.
	 */
	public ActionErrors validate( ActionMapping mapping,
								  HttpServletRequest request )
	{
		return ( null );
	}

}

// End of File
