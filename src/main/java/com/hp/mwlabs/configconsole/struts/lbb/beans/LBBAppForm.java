/*
 * A Struts form bean for an LBB application entry: its context path, QOS level, protocol, two flag
 * settings, a list of VM apps and the fields that pick a VM to add or edit. The int operation
 * field holds one of the five LBBAPP_ codes. The constructor, clear and reset all call init, which
 * sets the defaults: ADD operation, the context path "/NewAppContextPath", QOS 0, both flags
 * "true" and everything else null.
 */
package com.hp.mwlabs.configconsole.struts.lbb.beans;

import javax.servlet.ServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>ActionForm</strong> that
 * validates and loads a LBBApp form.
 * 
 */

public class LBBAppForm extends ActionForm 
{
    /**
     * These codes are meant for m_operation; init stores LBBAPP_ADD (0), so a fresh or reset form
     * stands for adding a new application.
     */
    public static final int LBBAPP_ADD=0;
    public static final int LBBAPP_EDIT=1;
    public static final int LBBAPP_DELETE=2;
    public static final int LBBAPP_ADD_ASSOC=3;
    public static final int LBBAPP_DELETE_ASSOC=4;

    private int m_operation;
    private String m_objectName;
    private String m_contextPath;
    private int  m_QOSLevel;
    private String m_protocol;
    /**
     * Both flags are kept as strings, not booleans, and init sets each to the text "true".
     */
    private String m_useSessionAffinity;
    private String m_requireHostResolution;
    private String []m_vmapps;
    private String m_selectedvm;
    private String m_newvm;
    private String m_editOperation;
    private String m_vmappmap;

    /**
     * Reset all properties to their default values.
     */
    private void init() 
    {
	// Because reset also runs init, the operation returns to LBBAPP_ADD on every reset, and any
	// field that a request does not send keeps these defaults rather than earlier values.
	m_operation=LBBAPP_ADD;
	m_objectName=null;
	// Placeholder context path that a new application starts with until the form supplies a real
	// one.
	m_contextPath="/NewAppContextPath";
	// Zero is the default QOS level; it is an int, so it can never be null like the string fields.
	m_QOSLevel=0;
	m_protocol=null;
	m_useSessionAffinity="true";
	m_requireHostResolution="true";
	m_vmapps=null;
	m_selectedvm=null;
	m_newvm=null;
	m_vmappmap=null;
	m_editOperation=null;
    }

    public LBBAppForm()
    {
	init();		
    }

    /**
     * Reset bean properties to their default state.
     */
    public void clear() 
    {
	init();
    }

    /**
     * Reset bean properties to their default state, as needed.
     *
     * @param mapping The mapping used to select this instance.
     * @param request The servlet request we are processing.
     */
    public void reset(ActionMapping mapping,
		      ServletRequest request) 
    {
	init();
    }

    public int getOperation() 
    {
	return m_operation;
    }
    
    /**
     * Any int is stored as given; nothing limits it to the five LBBAPP_ codes.
     */
    public void setOperation(int operation) 
    {
	this.m_operation=operation;
    }

    
    public String getObjectName() 
    {
	return m_objectName;
    }

    public void setObjectName(String objectName) 
    {
	this.m_objectName=objectName;
    }

    public String getContextPath() 
    {
	return m_contextPath;
    }

    public void setContextPath(String contextPath) 
    {
	this.m_contextPath=contextPath;
    }

    public int getQOSLevel() 
    {
	return m_QOSLevel;
    }

    public void setQOSLevel(int qos) 
    {
	this.m_QOSLevel=qos;
    }

    public String getProtocol() 
    {
	return m_protocol;
    }

    public void setProtocol(String protocol) 
    {
	this.m_protocol=protocol;
    }

    public String getUseSessionAffinity() 
    {
	return m_useSessionAffinity;
    }

    public void setUseSessionAffinity(String yesno) 
    {
	this.m_useSessionAffinity=yesno;
    }

    public String getRequireHostResolution() 
    {
	return m_requireHostResolution;
    }

    public void setRequireHostResolution(String yesno) 
    {
	this.m_requireHostResolution=yesno;
    }

    public String[] getVmapps() 
    {
	return m_vmapps;
    }

    public void setVmapps(String[] vmapps) 
    {
	this.m_vmapps=vmapps;
    }

    public String getSelectedvm() 
    {
	return m_selectedvm;
    }

    public void setSelectedvm(String selectedvm) 
    {
	this.m_selectedvm=selectedvm;
    }

    public String getNewvm() 
    {
	return m_newvm;
    }

    public void setNewvm(String newvm) 
    {
	this.m_newvm=newvm;
    }

    public String getVmappmap() 
    {
	return m_vmappmap;
    }

    public void setVmappmap(String vmappmap) 
    {
	this.m_vmappmap=vmappmap;
    }

    
    public String getEditOperation() 
    {
	return m_editOperation;
    }

    public void setEditOperation(String editOperation) 
    {
	this.m_editOperation=editOperation;
    }


}
