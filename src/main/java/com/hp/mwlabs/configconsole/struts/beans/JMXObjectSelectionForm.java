package com.hp.mwlabs.configconsole.struts.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * JMXObjectSelectionForm is a Struts ActionForm bean which represent data associated with
 * the JMXObject.
 *
 * <p>WizardForms simply comprise one or more bean properties with
 * corresponding getter and setter methods. These beans are a form thats needed
 * to carry data captured on a page to the bussiness layer a part of a wizard.
 * The wizard is spread over several pages.
 */

public class JMXObjectSelectionForm extends ErrorCacheActionForm
{
    //
    // Instance data
    //
    
    private String m_objectName;
    
    private String m_operation;
    
    /**
     * init method encapsulates the logic of initializing the instance data.
     */
    private void init()
    {
        // Both properties start out null until request parameters populate them.
        this.m_objectName = null;
        
        this.m_operation = null;
    }
    
    /**
     * Default constructor method.
     */
    public JMXObjectSelectionForm()
    {
        super();
        
        this.init();
    }
    
    /**
     * Reset bean properties to their default state before new values are populated.
     * Under normal circumstances for a Wizard with a single web page, one would not care
     * about this method. But this application has several pages in a wizard so this
     * method is used as the fields have to be accumulated as the data goes through
     * several page views.
     *
     * @param mapping The mapping used to select this instance
     * @param request The servlet request we are processing
     */
    public void reset( ActionMapping mapping, HttpServletRequest request)
    {
        // Struts calls this before populating the form on each request. Both properties are
        // cleared every time, so every page must submit them again, and nothing carries over from
        // an earlier request. The errors cached by ErrorCacheActionForm are not touched by reset.
        super.reset( mapping, request);
        
        this.init();
    }

    /**
     * Getter for ObjectName.
     *
     * @return String ObjectName of MBean selected
     */
    public String getObjectName()
    {
        return m_objectName;
    }

    /**
     * Setter for ObjectName.
     *
     * @param objectName of MBean selected
     */
    public void setObjectName(String objectName)
    {
        m_objectName = objectName;
    }

    /**
     * Getter for Operation on MBean.
     *
     * @return String Operation on MBean
     */
    public String getOperation()
    {
        return m_operation;
    }

    /**
     * Setter for Operation on MBean.
     *
     * @param operation on MBean
     */
    public void setOperation(String operation)
    {
        m_operation = operation;
    }
}
