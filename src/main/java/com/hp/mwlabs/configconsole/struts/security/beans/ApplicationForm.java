/*
 * Holds the fields posted for an application entry and checks them on submit. Each field is a
 * string that starts as null. The constructor, clear and reset all go through init, which sets
 * every field back to null, so a reused instance keeps nothing from an earlier request. validate
 * reads the screen operation and the edit operation. It requires the application name and the
 * login module class only for an OK submit of an Add, and it collects message keys through the
 * inherited error cache.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ApplicationForm extends ErrorCacheActionForm
{
    private String m_selectedapp = null;
    private String m_screenOperation = null;
    private String m_editOperation = null;
    private String m_objectName = null;
    private String m_selectedLoginModule = null;
    private String m_lmclass = null;
    private String m_controlFlag = null;
    private String m_realmRef = null;
    private String m_credentials = null;
    /**
     * Puts the class name first, then one labelled line per field with the labels padded to a
     * common width. A null field prints as the text null through string concatenation.
     */
    public String toString()
    {	StringBuffer sb = new StringBuffer();
    	sb.append(getClass().getName());
    	sb.append("\n        selectedapp: "+m_selectedapp);
    	sb.append("\n    screenOperation: "+m_screenOperation);
    	sb.append("\n      editOperation: "+m_editOperation);
    	sb.append("\n         objectName: "+m_objectName);
    	sb.append("\nselectedLoginModule: "+m_selectedLoginModule);
    	sb.append("\n            lmclass: "+m_lmclass);
    	sb.append("\n        controlFlag: "+m_controlFlag);
    	sb.append("\n           realmRef: "+m_realmRef);
    	sb.append("\n        credentials: "+m_credentials);
    	return sb.toString();
    }

    /**
     * @return Returns the lmclass.
     */
    public String getLmclass() {
        return m_lmclass;
    }

    /**
     * @param lmclass The lmclass to set.
     */
    public void setLmclass(String lmclass) {
        m_lmclass = lmclass;
    }

    /**
     * @return Returns the controlFlag.
     */
    public String getControlFlag() {
        return m_controlFlag;
    }

    /**
     * @param controlFlag The controlFlag to set.
     */
    public void setControlFlag(String controlFlag) {
        m_controlFlag = controlFlag;
    }

    /**
     * @return Returns the realmRef.
     */
    public String getRealmRef() {
        return m_realmRef;
    }

    /**
     * @param realmRef The realmRef to set.
     */
    public void setRealmRef(String realmRef) {
        m_realmRef = realmRef;
    }

    /**
     * @return Returns the credentials.
     */
    public String getCredentials() {
        return m_credentials;
    }

    /**
     * @param credentials The credentials to set.
     */
    public void setCredentials(String credentials) {
        m_credentials = credentials;
    }


    public String getScreenOperation()
    {
        return m_screenOperation;
    }

    public void setScreenOperation( String screenOperation )
    {
        this.m_screenOperation = screenOperation;
    }



    public String getSelectedLoginModule()
    {
        return m_selectedLoginModule;
    }

    public void setSelectedLoginModule( String selectedLoginModule )
    {
        this.m_selectedLoginModule = selectedLoginModule;
    }

    public String getobjectName()
    {
        return m_objectName;
    }

    public void setobjectName( String objectName )
    {
        this.m_objectName = objectName;
    }

    /**
     * Clears all nine fields. The constructor, clear and reset all share it, so a field added to
     * the class must also be listed here or it will survive a reset.
     */
    private void init()
    {
        m_selectedapp = null;
        m_screenOperation = null;
        m_editOperation = null;
        m_objectName = null;
        m_selectedLoginModule = null;
        m_lmclass = null;
        m_controlFlag = null;
        m_realmRef = null;
        m_credentials = null;
    }
    public ApplicationForm()
    {
        super();
        init();
    }
    public void clear()
    {
        init();
    }
    /**
     * Delegates to init, so a reset leaves every field null, just as after construction.
     */
    public void reset(ActionMapping mapping, ServletRequest request)
    {
        init();
    }
	/**
	 * @return Returns the selectedapp.
	 */
	public String getSelectedapp() {
		return m_selectedapp;
	}
	/**
	 * @param selectedapp The selectedapp to set.
	 */
	public void setSelectedapp(String selectedapp) {
		m_selectedapp = selectedapp;
	}
	/**
	 * @return Returns the editOperation.
	 */
	public String getEditOperation() {
		return m_editOperation;
	}
	/**
	 * @param editOperation The editOperation to set.
	 */
	public void setEditOperation(String editOperation) {
		m_editOperation = editOperation;
	}

    public ActionErrors validate( ActionMapping mapping, HttpServletRequest request )
    {
        // Empties the inherited error cache first, so the errors returned reflect only this
        // submit.
        clearErrors();
        String application = getSelectedapp();
        String login_module_class = getLmclass();
        String screenOperation = getScreenOperation();
        String editOperation = getEditOperation();
        // Only an OK screen operation paired with an Add edit operation is checked, with case
        // ignored. For example, OK with Edit, or any other pair, returns with no errors added.
        if (screenOperation.equalsIgnoreCase("OK") && editOperation.equalsIgnoreCase("Add")) {
	        // A class name made only of spaces counts as missing because trim leaves it empty. The
	        // two checks run independently, so a submit missing both fields yields two error keys.
	        if ((login_module_class == null) || (login_module_class.trim().length()==0)) {
	            addError("SECURITY.JAAS.APP.MISSING.CLASSNAME");
	        }
	        if ((application == null)||(application.trim().length()==0)) {
	            addError("SECURITY.JAAS.APP.MISSING.APPNAME");
	            
	        }
        }
        return getActionErrors();
    }

    
    
}
