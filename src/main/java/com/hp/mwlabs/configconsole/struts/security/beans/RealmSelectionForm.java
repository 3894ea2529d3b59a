/*
 * Validates a realm selection: when the chosen operation is "access management", it asks
 * SecurityUtil whether the selected object is a cache realm and, if so, returns one global error.
 * The MBeanOperations used for that check is read from the session attribute
 * "com.hp.mwlabs.configconsole.MBeanOps", so it must be stored there before validation runs. In
 * every other case validate returns null, which Struts takes as no errors.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import com.hp.mwlabs.configconsole.struts.beans.JMXObjectSelectionForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class RealmSelectionForm extends JMXObjectSelectionForm {

	public ActionErrors validate( ActionMapping mapping, HttpServletRequest request ) {
		ActionErrors errors = null;

		HttpSession session = request.getSession();
		MBeanOperations mbeanops = (MBeanOperations)session.getAttribute( "com.hp.mwlabs.configconsole.MBeanOps" );

		// equalsIgnoreCase lets "Access Management" and "ACCESS MANAGEMENT" match as well.
		if( getOperation().equalsIgnoreCase( "access management" ) ) {
			if( SecurityUtil.isCacheRealm( mbeanops, this.getObjectName() ) ) {
				errors = new ActionErrors();
				errors.add( ActionErrors.GLOBAL_ERROR,
							new ActionError( "SECURITY.REALM.ERRORS.CACHE" ) );
			}
		}

		return errors;
	}

	/**
	 * Produces text such as "RealmSelectionForm: [ObjectName=x,EditOperation=y]".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( "RealmSelectionForm: [" );
		buf.append( "ObjectName=" );
		buf.append( getObjectName() );
		buf.append( "," );
		buf.append( "EditOperation=" );
		buf.append( getOperation() );
		buf.append( "]" );
		return buf.toString();
	}	
}
