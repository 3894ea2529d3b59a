package com.hp.mwlabs.configconsole.struts.logon.beans;

import com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * form bean that represents a logon form
 * This class extends ErrorCacheActionForm and provides validate method
 *
 */
public class LogonForm extends ErrorCacheActionForm {
  
  /**
   * Clears host, port, user and password but leaves m_command alone, so a command set earlier
   * survives both construction and reset().
   */
  private void init() {
    this.m_host = null;
    this.m_port = null;
    this.m_user = null;
    this.m_password = null;
  }
  
  /**
   * The fields declared below are initialised before this constructor body runs, so they are
   * already null when init() runs here.
   */
  public LogonForm() {
    init();
  }
  
  /**
   * Reset bean properties to their default state, as needed for "reuse" of
   * this bean instance in a different HTTP request, for example when the bean
   * is used as a multipart form.
   *
   * @param mapping The mapping used to select this instance
   * @param request The servlet request we are processing
   */
  @Override
  public void reset(ActionMapping mapping, ServletRequest request) {
    // Clearing here means any field missing from the next request reads as null instead of keeping
    // a value from an earlier request.
    init();
  }

  private String m_host = null;
  private String m_port = null;
  private String m_user = null;
  private String m_password = null;
  /**
   * Not touched by init(), unlike the four fields above.
   */
  private String m_command = null;
  
  /**
   * Returns the host property.
   *
   * @return the host property.
   */
  public String getHost() {
    return m_host;
  }
  
  /**
   * Sets the host property.
   *
   * @param s the host property.
   */
  public void setHost(String s) {
    m_host = s;
  }
  
  /**
   * Returns the port property.
   *
   * @return the port property.
   */
  public String getPort() {
    return m_port;
  }
  
  /**
   * Sets the port property.
   *
   * @param s the port property.
   */
  public void setPort(String s) {
    this.m_port = s;
  }
  
  /**
   * Returns the user property.
   *
   * @return the user property.
   */
  public String getUser() {
    return m_user;
  }
  
  /**
   * Sets the user property.
   *
   * @param s the user property.
   */
  public void setUser(String s) {
    m_user = s;
  }
  
  /**
   * Returns the password property.
   *
   * @return the password property.
   */
  public String getPassword() {
    return m_password;
  }
  
  /**
   * Sets the password property.
   *
   * @param s the password property.
   */
  public void setPassword(String s) {
    m_password = s;
  }
  
  /**
   * Returns the command property.
   *
   * @return the command property.
   */
  public String getCommand() {
    return m_command;
  }
  
  /**
   * Sets the command property.
   *
   * @param s the command property.
   */
  public void setCommand(String s) {
    m_command = s;
  }
  
  /**
   * Command labels.
   */
  final public static String CMD_LOGON  = "Log On";
  final public static String CMD_LOGOFF = "Log Off";
  
  /**
   * <p>
   * Perform validation of this FormBean.  This method is called by the
   * <code>ActionServlet</code>.  Returning <code>null</code> or an empty
   * <code>ActionErrors</code> object indicates that validation succeeded.
   * Returning an <code>ActionErrors</code> object with elements corresponding
   * to error messages means that validation failed.  These new error messages
   * will be presented to the user.  The action specified in the action mapping
   * is not executed.  Whichever view is specified in the action mapping is
   * displayed again, with the new error messages passed along as a request
   * attribute.<p>
   * <p>
   * <br>
   * <b>API DESIGN NOTE</b> -- <code>reset(mapping,request)</code> is called
   * before the request parameters are copied from the request object.
   * Therefore, the <code>validate(mapping,request)</code> method can test for
   * specific request parameters and verify their validity.
   * <p>
   * <br>
   * 
   * @param mapping - The <code>ActionMapping</code> used to select this instance.
   * @param request - The servlet request being processed.
   * @return ActionErrors
   */
  @Override
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    // Returns null on every call, which the framework treats as success, so no logon input is
    // rejected at this stage.
    return null;
  }

}
