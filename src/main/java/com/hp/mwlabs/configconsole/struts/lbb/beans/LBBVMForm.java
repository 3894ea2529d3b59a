package com.hp.mwlabs.configconsole.struts.lbb.beans;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>ActionForm</strong> that
 * validates and loads a LBB VM form.
 * 
 */

public class LBBVMForm extends ActionForm 
{

	private int m_operation;
	public static final int LBBVM_ADD=0;
	public static final int LBBVM_EDIT=1;
	public static final int LBBVM_DELETE=2;

	private String m_objectName;
	private String m_id;
	private int m_qos;
	private String m_host;
	private int m_sapphirePort;
	private String m_useSecureSapphire;
	private int m_jmxPort;
	private String m_selectedURL;
        private String m_newURL;
	private String m_editOperation;
	private String m_vmappmap;
	private String m_lbbservice;

    /**
     * Reset all properties to their default values.
     */
    private void init() 
    {
	m_operation=-1;
	m_objectName=null;
	m_editOperation=null;
	m_selectedURL=null;
	m_newURL=null;
	m_id="NewVMId";
	m_qos=0;
	m_host=null;
	m_useSecureSapphire="false";
	m_vmappmap=null;
		m_lbbservice=null;
    }

    public LBBVMForm()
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

    public String getHost() 
    {
	return m_host;
    }

    public void setHost(String host) 
    {
	this.m_host=host;
    }

    public String getId() 
    {
	return m_id;
    }

    public void setId(String id) 
    {
	this.m_id=id;
    }

    public int getQos() 
    {
	return m_qos;
    }

    public void setQos(int qos) 
    {
	this.m_qos=qos;
    }

    public int getSapphirePort() 
    {
	return m_sapphirePort;
    }

    public void setSapphirePort(int port) 
    {
	this.m_sapphirePort=port;
    }

    public int getJmxPort() 
    {
	return m_jmxPort;
    }

    public void setJmxPort(int jmxPort) 
    {
	this.m_jmxPort=jmxPort;
    }

    public String getSecureSapphire() 
    {
	return m_useSecureSapphire;
    }

    public void setSecureSapphire(String useSecureSapphire) 
    {
	this.m_useSecureSapphire=useSecureSapphire;
    }

    public String getVmappmap() 
    {
	return m_vmappmap;
    }

    public void setVmappmap(String vmappmap) 
    {
	this.m_vmappmap=vmappmap;
    }

	public String getLbbService()
	{
		return m_lbbservice;
	}

	public void setLbbService(String lbbservice)
	{
		this.m_lbbservice=lbbservice;
	}

    public String getEditOperation() 
    {
	return m_editOperation;
    }

    public void setEditOperation(String editOperation) 
    {
	this.m_editOperation=editOperation;
    }


    /**
     * Default validation
     *
     * @param mapping The mapping used to select this instance.
     * @param request The servlet request we are processing.
     */
    public ActionErrors validate(ActionMapping mapping,
    				 HttpServletRequest request)
    {
	return null;
    }


}
