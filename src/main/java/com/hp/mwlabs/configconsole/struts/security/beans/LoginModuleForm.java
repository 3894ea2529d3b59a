/*
 * Holds one login module entry for a page and moves it to and from management beans through
 * MBeanOperations. load queries a module bean and copies its class, control flag, realm reference
 * and credentials option into the form. save reads the edit operation and then either adds an
 * entry on the access provider bean, updates an existing module bean, or removes an entry by
 * index. In each case it then commits the provider's configuration. validate checks only the class
 * name, and only for an OK submit of an Add.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

import java.security.PrivilegedActionException;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class LoginModuleForm extends ErrorCacheActionForm
{
	
	/**
	 * mbeanName is a query for an existing module bean; save takes the text after its last dot as
	 * the entry index. provider completes the query for the access provider service bean in save.
	 */
	private String mbeanName;
	private String provider;
    private String m_operation;
    private String m_lastError;
    private String m_objectName;
    private String m_applicationName;
    private String m_lmclass;
    private String m_control;
    private String m_realm;
    private String m_options;
    private String m_editOperation;
    private String credentials;
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getMbeanName() {
		return mbeanName;
	}
	public void setMbeanName(String mbeanName) {
		this.mbeanName = mbeanName;
	}
	/**
	 * Labels are padded so the values line up; mbeanName appears under the label IM MBean, and
	 * provider is not printed.
	 */
	public String toString()
    {	StringBuffer sb = new StringBuffer();
    	sb.append(getClass().getName());
    	sb.append("\n     Operation: "+m_operation);
    	sb.append("\n   Object Name: "+m_objectName);
    	sb.append("\nEdit Operation: "+m_editOperation);
    	sb.append("\n      App Name: "+m_applicationName);
    	sb.append("\n      LM Class: "+m_lmclass);
    	sb.append("\n       Control: "+m_control);
    	sb.append("\n         Realm: "+m_realm);
    	sb.append("\n       Options: "+m_options);
    	sb.append("\n    Last Error: "+m_lastError);
    	sb.append("\n      IM MBean: "+mbeanName);
    	sb.append("\n   Credentials:"+credentials);
    	return sb.toString();
    }

    /**
     * Nulls every field except provider, so a provider set earlier survives clear and reset.
     */
    private void init()
    {
        m_lastError = null ;
        m_operation = null;
        m_objectName = null ;
        m_editOperation = null ;
        m_applicationName = null ;
        m_lmclass = null ;
        m_control = null ;
        m_realm = null ;
        m_options = null ;
        mbeanName = null;
        credentials = null;
    }

    public String getLastError()
    {
        return m_lastError;
    }

    public void setLastError( String lastError )
    {
        this.m_lastError = lastError;
    }
    public String getCredentials() {
		return credentials;
	}
	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}
    public String getObjectName()
    {
        return m_objectName;
    }

    public void setObjectName( String objectName )
    {
        this.m_objectName = objectName;
    }

    /**
     * @return Returns the application_name.
     */
    public String getApplicationName() {
        return m_applicationName;
    }
    /**
     * @param application_name The application_name to set.
     */
    public void setApplicationName(String application_name) {
        m_applicationName = application_name;
    }
    /**
     * @return Returns the lmclass.
     */
    public String getlmclass() {
        return m_lmclass;
    }
    /**
     * @param lmclass The lmclass to set.
     */
    public void setlmclass(String lmclass) {
        m_lmclass = lmclass;
    }
    /**
     * @return Returns the control.
     */
    public String getControl() {
        return m_control;
    }
    /**
     * @param control The control to set.
     */
    public void setControl(String control) {
        m_control = control;
    }
    /**
     * @return Returns the realm.
     */
    public String getRealm() {
        return m_realm;
    }
    /**
     * @param realm The realm to set.
     */
    public void setRealm(String realm) {
        m_realm = realm;
    }
    /**
     * @return Returns the options.
     */
    public String getOptions() {
        return m_options;
    }
    /**
     * @param options The options to set.
     */
    public void setOptions(String options) {
        m_options = options;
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
    public LoginModuleForm()
    {
        super();
        init();
    }
    public void clear()
    {
        init();
    }
    public void reset(ActionMapping mapping, ServletRequest request)
    {
        init();
    }

    public String getOperation()
    {
        return m_operation;
    }

    public void setOperation( String operation )
    {
        this.m_operation = operation;
    }
    
    /**
     * Clears the error cache, then checks the class only when the operation is OK and the edit
     * operation is Add, with case ignored. A blank or space-only class adds one error key; no
     * other field is checked here.
     */
    public ActionErrors validate( ActionMapping mapping, HttpServletRequest request )
    {
        clearErrors();
        String login_module_class = getlmclass();
        String operation = getOperation();
        
        if ((operation.equalsIgnoreCase("OK"))&&(getEditOperation().equalsIgnoreCase("Add"))) {

	        if ((login_module_class == null) || (login_module_class.trim().length()==0)) {
	            addError("SECURITY.JAAS.LOGINMOD.MISSING.CLASSNAME");
	            
	        }
        }
        return getActionErrors();
    }
    
    /**
     * objectName is used as a query, and only the first match is read. The form fields are set
     * only after all four bean calls succeed, so a failure leaves the form unchanged. Any
     * exception is wrapped in a JspException that keeps the original as its cause.
     */
    public void load( MBeanOperations mBeanOperations, String objectName) throws JspException
    {

        String controlFlag = null;
        String realmRef = null;
        String loginModuleName = null;
        String credentials = null;
        // The empty parameter and signature arrays are shared by the three getters that take no
        // argument.
        Object[] parameters = new Object[]{};
        String[] signature = new String[]{};
        
        try
        {
            Set result = mBeanOperations.query(objectName);
            ObjectName on = (ObjectName) result.iterator().next();
            controlFlag = (String)mBeanOperations.invoke(on,"getLoginModuleControlFlag",parameters,signature);
            loginModuleName = (String)mBeanOperations.invoke(on,"getLoginModuleName",parameters,signature);
            realmRef = (String)mBeanOperations.invoke(on,"getRealmRef",parameters,signature);
            // The credentials option is read by name through getOption, with a single String
            // argument.
            credentials = (String)mBeanOperations.invoke(on,"getOption",new Object[] {"credentials"},new String[] { "String"});

            setlmclass( loginModuleName);
            setControl(controlFlag);
            setRealm(realmRef);
            setCredentials(credentials);
        } catch (Exception e)  
        {
        	throw new JspException(e.getLocalizedMessage(),e);
        }

       

    }

    public void save( MBeanOperations mBeanOperations ) throws JspException
    {
        String objectName = null;
        ObjectName on = null;
        String editOperation = getEditOperation();
    	StringBuffer sb = new StringBuffer();
    	int count = 0;

    	
        String credentials = getCredentials();

        String beanName = getMbeanName();
        try
        {
            // The provider lookup runs first. The module bean is looked up only when mbeanName is
            // set, and objectName becomes the text after its last dot; for example, a name ending
            // in ".2" gives "2". With no dot, lastIndexOf returns -1 and the whole name is kept.
            Set result = mBeanOperations.query("*:*,type=AccessProviderService,name="+getProvider());
            if (beanName != null) {
            	on = (ObjectName) mBeanOperations.query(beanName).iterator().next();
            	objectName = beanName.substring(beanName.lastIndexOf(".")+1);
            }
            ObjectName on2 = (ObjectName) result.iterator().next();

            // Add builds an options string of name=value pairs joined by semicolons. count starts
            // at zero, so the credentials pair is written with no leading separator: credentials
            // "abc" gives "credentials=abc", and blank credentials give an empty string.
            if (editOperation.equalsIgnoreCase("Add")) {
            	if (credentials != null && credentials.trim().length() > 0){
            		if (count > 0) {
            			sb.append(";");
            		}
            		sb.append("credentials");
            		sb.append("=");
            		sb.append(credentials);
            		count++;
            	}
            	mBeanOperations.invoke(on2,"addJAASAppConfigEntry",new Object[] {  getApplicationName(),
                        getlmclass(),
                        getControl(),
                        getRealm(),
                        sb.toString() 
                				}
                        ,new String[] { "String","String","String","String","String" });

            } else if (editOperation.equalsIgnoreCase("Edit")) {
                
                // Edit writes four values to the module bean in separate calls. A failure partway
                // through leaves the earlier setters applied on the bean and skips commitConfig.
                mBeanOperations.invoke(on,"setLoginModuleControlFlag"
                        ,new Object[] { getControl() , } 
                        ,new String[]{"String"});

                mBeanOperations.invoke(on,"setLoginModuleName"
                        ,new Object[] { getlmclass() , } 
                        ,new String[]{"String"});
                mBeanOperations.invoke(on,"setRealmRef"
                        ,new Object[] { getRealm() , } 
                        ,new String[]{"String"});
                mBeanOperations.invoke(on,"setOption"
                        ,new Object[] {  "credentials",
                        				 credentials,
                         } 
                        ,new String[]{"String","String"});
            } else if (editOperation.equalsIgnoreCase("Delete")) {
            	// the entry index is the last dotted part of the MBean name
            	Integer i = new Integer(objectName);
            	// The index text in objectName is parsed into an Integer and passed with the
            	// application name. Text that is not a number raises NumberFormatException, which
            	// is reported by the generic catch below.
            	mBeanOperations.invoke(on2, "removeJAASAppConfigEntry", new Object[] { getApplicationName(), i } , new String[]{ "String", "int"});
            }
            
        	// The commit runs on the provider bean after whichever branch was taken. An edit
        	// operation that matches none of the three branches commits with no change.
        	mBeanOperations.invoke(on2,"commitConfig" ,new Object[] {} ,new String[]{});

        }catch(MBeanException me)
        {
        	// Each catch turns the failure into a message, prints it to standard error, caches it
        	// under SECURITY.LOGINMOD.SAVE.FAILED and rethrows it as a JspException without the
        	// cause. MBean and privileged-action failures get their text from SecurityUtil; any
        	// other failure uses getMessage, which may be null.
        	String message = SecurityUtil.handleMBeanException(me);
        	System.err.println("MBeanException Error: "+message);
        	addError("SECURITY.LOGINMOD.SAVE.FAILED", message);
        	throw new JspException(message);
        }
        catch( PrivilegedActionException pe)
        {
        	String message = SecurityUtil.handlePrivilegedActionException(pe);
        	System.err.println("PrivilegedActionException Error: "+message);
        	addError("SECURITY.LOGINMOD.SAVE.FAILED", message);
            throw new JspException(message);
        }
        catch(Exception e)
        {
        	System.err.println("Error: "+e.getMessage());
        	addError("SECURITY.LOGINMOD.SAVE.FAILED", e.getMessage());
            throw new JspException(e.getMessage());
        }

    }

    

}
