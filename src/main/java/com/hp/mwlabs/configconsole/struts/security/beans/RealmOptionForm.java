/*
 * Holds three strings for a realm's custom-option form and rejects a new option name that contains
 * any character other than a letter or digit. The constructor, clear and reset all go through
 * init, so each one leaves all three fields null. validate reads the raw request parameter rather
 * than the bound field, and it returns null when the name passes or the parameter is absent.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RealmOptionForm extends ActionForm {
	public String	m_selectedCustomOption;
	public String	m_newCustomOption;
   public String	m_editOptionOperation;

	/**
	 * Shared by the constructor, clear and reset, so the reset behaviour is the same in all three.
	 */
	private void init() {
      m_selectedCustomOption = null;
      m_newCustomOption = null;
      m_editOptionOperation = null;
	}

	public void clear() { init(); }

	public RealmOptionForm() {
		init();
	}

	public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) { init(); }

	public String getSelectedCustomOption() { return m_selectedCustomOption; }

	public void setSelectedCustomOption( String option ) { m_selectedCustomOption = option; }

	public String getNewCustomOption() { return m_newCustomOption; }
	
	public void setNewCustomOption( String option ) { m_newCustomOption = option; }

	public String getEditOptionOperation() { return m_editOptionOperation; }

	public void setEditOptionOperation( String option ) { m_editOptionOperation = option; }

	/**
	 * An empty "newCustomOption" never enters the loop and gives null. For "ab-1" the scan stops
	 * at '-' at index 2, and that character is passed as the message argument.
	 */
	public ActionErrors validate( ActionMapping mapping, HttpServletRequest request ) {
		ActionErrors errors = null;
		String option = null;
		
		if( ( option = request.getParameter( "newCustomOption" ) ) != null ) {
			for( int i=0; i< option.length(); ++i ) {
				char c = option.charAt( i );
				// Character.isLetterOrDigit is Unicode-aware, so accented letters and non-Latin
				// digits pass, while spaces, dashes and underscores fail.
				if( !Character.isLetterOrDigit( c ) ) {
					errors = new ActionErrors();
					errors.add( "newCustomOption",
								new ActionError( "SECURITY.REALM.CUSTOM.OPTIONS.ERROR.BADNAME",
												 new Character( c ) ) );
					// Only the first offending character is reported, because the loop stops at
					// it.
					break;
				}
			}
		}

      return errors;
	}
	
}
