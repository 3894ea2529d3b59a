package com.hp.mwlabs.configconsole.struts.logon.actions;

import com.hp.mwlabs.configconsole.struts.logon.beans.LogonForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Retrieve a login information and connect to the passed in host, then establish login.
 *
 */

public class LogonAction extends Action 
{
	private MBeanOperations m_currentAgent;
	private MBeanOperations m_newAgent;

    public LogonAction()
    {
    }


    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward perform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    throws IOException, ServletException 
    {
		LogonForm logonForm=(LogonForm)form;
		
		HttpSession session=request.getSession(true);
		String forward="Success";
		String cmd=logonForm.getCommand();

		// get the current agent, if available
		MBeanOperations m_currentAgent=(MBeanOperations)session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");

		if (cmd.equals("Log On")) 
		{
	    	/*
	     	* Set up connection to new host on connect or logon
	     	*/
	    	//first disconnect from current host
	    	MBeanOperations m_newAgent = null;
            try
            {
        		if(m_currentAgent != null)
        		{       
            		//first disconnect from the current agent if it is logged in
            		if(m_currentAgent.isLoginRequired())
            		{	
                		try
                		{	
                	    	m_currentAgent.logout();
                		}
                		catch (Throwable t)
                		{
                			// just ignore here
                		}
            		}
            		m_currentAgent.disconnect();
            		m_currentAgent=null;
        			session.removeAttribute("com.hp.mwlabs.configconsole.MBeanOps");
        		}

                //try to connect to the selected agent first   
                m_newAgent=new MBeanOperations(logonForm.getHost(), logonForm.getPort());

				if (m_newAgent.isLoginRequired()) 
				{
					m_newAgent.login(logonForm.getUser(), logonForm.getPassword());

	        	    // clear password in the form
	        	    logonForm.setPassword(null);
	    		}
	    		
	    		// we only allow access to the HPAS configuration console for Administrator
	    		if (!SecurityUtil.isUserInRole(m_newAgent, logonForm.getUser(), "Administrator")) 
	    		{
					// if the user is not a HPAS Administrator, report a logon failure
	    			throw new Exception("User: "+logonForm.getUser()+ " is not in the Administrator role.  Administrator role is required to use the HPAS Configuration Console.");
	    		}
		
	    		//put new agent in the session
				session.setAttribute("com.hp.mwlabs.configconsole.MBeanOps", m_newAgent);
	    		session.setAttribute("com.hp.mwlabs.configconsole.host", logonForm.getHost());
	    		session.setAttribute("com.hp.mwlabs.configconsole.port", logonForm.getPort());
			} 
	    	catch (Exception e) 
	    	{
				// a refused logon leaves no connection behind
				if(m_newAgent != null)
				{
					if(m_newAgent.isAuthenticated())
					{
						try
						{
							m_newAgent.logout();
						}
						catch (Throwable t)
						{
							// just ignore here
						}
					}
					m_newAgent.disconnect();
				}
				ActionErrors errors = new ActionErrors();
        		StringBuffer msg;
        		if (e instanceof UnknownHostException) {
        		    msg = new StringBuffer("Unknown Host (");
        		    msg.append(e.getMessage());
        		    msg.append(")");
        		} else { 
        		    msg = new StringBuffer(e.getMessage() != null ? e.getMessage() : e.toString());
        		}
        		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("LOGON.FAILURE",
                    											  logonForm.getHost(), 
                    											  logonForm.getUser(),
                    											  msg.toString()));

	    		logonForm.saveErrors(errors);
			}
		} 
		else 
		{
	    	// we are logging off/disconnect
			try
	    	{
				//logoff, then disconnect
				if(m_currentAgent != null)
            	{	
                	//first disconnect from the current agent if it is logged in
                	if (m_currentAgent.isLoginRequired()) 
                	{	
                		try
                		{
	            			m_currentAgent.logout();
                		}
                		catch (Throwable t)
                		{
                			// just ignore here, the disconnect below still runs
                		}
                	}
                	m_currentAgent.disconnect();

					// clear object reference and session attributes
            		m_currentAgent=null;
            		session.removeAttribute("com.hp.mwlabs.configconsole.MBeanOps");
            		session.removeAttribute("com.hp.mwlabs.configconsole.host");
					session.removeAttribute("com.hp.mwlabs.configconsole.port");
            	}
			}
			catch(Exception e)
			{
	    		m_currentAgent=null;
	    		session.removeAttribute("com.hp.mwlabs.configconsole.MBeanOps");
	    		session.removeAttribute("com.hp.mwlabs.configconsole.host");
	    		session.removeAttribute("com.hp.mwlabs.configconsole.port");
			}
        }

		// Forward control to the specified success URI
        return (mapping.findForward(forward));
    }
}
