package com.hp.mwlabs.configconsole.struts.security.actions;

import com.hp.mwlabs.configconsole.struts.security.beans.ApplicationForm;
import com.hp.mwlabs.configconsole.struts.security.beans.LoginModuleForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;
import com.hp.mwlabs.configconsole.util.StringUtils;

import java.security.PrivilegedActionException;
import java.util.Iterator;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to process application save, add, delete, edit operations. 
 *
 */
public class ApplicationAction extends Action {

    // Supported separate operations on login module.
    private static final String LOGINMODULE = "LoginModule";
    private static final String ADD_LOGINMODULE = "Add Login Module"; // matches button on ApplicationList.jsp
    private static final String EDIT_LOGINMODULE = "Edit Login Module"; // matches button on ApplicationList.jsp
    private static final String DELETE_LOGINMODULE = "Delete Login Module"; // matches button on ApplicationList.jsp
    
    private static final String ERROR = "ERROR: ";

    private static final String CMD_COMMIT_CONFIG = "commitConfig";
    private static final String CMD_ADD_JAAS_APP = "addJAASApplication";
    private static final String CMD_ADD_JAAS_CFG = "addJAASAppConfigEntry";
    private static final String CMD_REM_JAAS_APP = "removeJAASApplication";

    /**
     * These fields are set at the start of each perform() call and then read by addApp(),
     * deleteApp() and findSecurityProviderBean().
     */
    private MBeanOperations m_mbOps = null;
    private ApplicationForm m_appForm = null;
    private String m_providerName = null;
    /**
     * Collects error text across the steps of one request; addApp() replaces it with a fresh
     * buffer that starts with ERROR.
     */
    private StringBuffer m_lastError = new StringBuffer();

    /*
     * (non-Java Doc)
     * Looks for specific session variables, and based on its value 
     * will perform the appropriate operations on the login modules. 
     * 
     * @see org.apache.struts.action.Action#perform
     */
    public synchronized ActionForward perform(ActionMapping mapping, 
				 ActionForm form, 
				 HttpServletRequest request, 
				 HttpServletResponse response) {

	m_appForm = (ApplicationForm) form;
	m_lastError = new StringBuffer();
	HttpSession session = request.getSession(true);
	// If nothing pending, display the same list...
	String forward = "Edit";

	m_mbOps = (MBeanOperations) session.getAttribute("com.hp.mwlabs.configconsole.MBeanOps");
	m_providerName = (String) session.getAttribute("com.hp.mwlabs.configconsole.AccessProvider");
	String selectedapp = m_appForm.getSelectedapp();
	// screenOperation must be non-null. When OK is pressed, editOperation must be non-null as
	// well, because equalsIgnoreCase is called on both.
	String screenOperation = m_appForm.getScreenOperation();
	String editOperation = m_appForm.getEditOperation();

    // Add the selected application name to the LoginModuleForm, we need
    // this to re-build the login module listbox when the Jsp is re-built.
    LoginModuleForm loginForm = new LoginModuleForm();
    // A new LoginModuleForm is built for every request. It ends up in the session unless the OK
    // commit below succeeds.
    loginForm.setApplicationName(selectedapp);
    loginForm.setProvider(m_providerName); // set the provider for use later on

    String selectedLoginModule = m_appForm.getSelectedLoginModule();

	// If OK button pushed, then simply copy session to MBeans (which starts prompting user with next one, etc)...
	if (screenOperation.equalsIgnoreCase("OK")) {
	    // Any editOperation other than Add, Edit or Delete leaves forward at "Edit", but the
	    // commit below still runs.
	    if (editOperation.equalsIgnoreCase("Add")) {
		forward = addApp();
	    }
	    else if (editOperation.equalsIgnoreCase("Edit")) {
		forward = editApp();
	    }
	    else if (editOperation.equalsIgnoreCase("Delete")) {
		forward = deleteApp();
	    }

	    // A successful commit sets forward to "Success", unless addApp or deleteApp returned
	    // "Failure", which is kept so that its error reaches the page.
	    try{
	      ObjectName oConfig = null;
	      String query = "*:*,type=AccessProviderService,name="+m_providerName;
	      Set set = m_mbOps.query(query);
	      Iterator iterator = set.iterator();
          // Uses the first match. An empty result makes next() throw, and the catch below handles
          // that.
          oConfig = (ObjectName) iterator.next();	      
	
	      m_mbOps.invoke(oConfig, CMD_COMMIT_CONFIG, new Object[]{}, new String[]{});
		  if (!forward.equals("Failure")) {
		      forward = "Success";
		  }
          loginForm.clear();
          // Setting this to null makes the session step below remove the login module attribute.
          loginForm = null;
	     }catch(Exception e){
	      // On error, forward becomes "Failure", and the message is added to m_lastError.
	      System.err.println(ERROR+e.getMessage());
	      m_lastError.append(reason(e));
	      forward = "Failure";
	      // TODO try and work out what operation was pending (is this correct or do we just barf)?
	     }
	}
	else if (screenOperation.equalsIgnoreCase("Cancel")) {
	    // Don't do anything, as state should already be where we want it...
	}
	else if (screenOperation.equalsIgnoreCase(ADD_LOGINMODULE)) {
	    forward = LOGINMODULE;
	    loginForm.setEditOperation("Add");
	}
	else if (screenOperation.equalsIgnoreCase(EDIT_LOGINMODULE)) {
	    forward = LOGINMODULE;
	    loginForm.setEditOperation("Edit");
        try {
            loginForm.setMbeanName(m_appForm.getSelectedLoginModule());
            loginForm.load(m_mbOps, selectedLoginModule);
        } catch (Exception e) {
            System.err.println(ERROR+e.getMessage());
            m_lastError.append(reason(e));
            forward = "Failure";
            // TODO try and work out what operation was pending (is this correct or do we just barf)?
        }
    }
	else if (screenOperation.equalsIgnoreCase(DELETE_LOGINMODULE)) {

        try {
            // A load failure replaces this forward with "Failure".
            forward = LOGINMODULE;
            loginForm.setMbeanName(m_appForm.getSelectedLoginModule());
            loginForm.load(m_mbOps, selectedLoginModule);
            // Set only after load() returns, so a failed load leaves the edit operation unset on
            // this form.
            loginForm.setEditOperation("Delete");
            // Note that we actually execute the delete in the LoginModuleAction.
        } catch (Exception e) {
            System.err.println(ERROR+e.getMessage());
            m_lastError.append(reason(e));
            forward = "Failure";
            // TODO try and work out what operation was pending (is this correct or do we just barf)?
        }
    }

	// Only a "Failure" forward adds the cached error. The text is XML-escaped because it is shown
	// in the page.
	if (forward.equalsIgnoreCase("Failure")) {
	    m_appForm.addError("GENERIC.ERROR", StringUtils.escapeXml(m_lastError.toString()));
	}

    // add the LoginModuleForm to the session so we can access it in the Jsp's conditional comments.
    if (loginForm != null) {
        session.setAttribute("com.hp.mwlabs.configconsole.LoginModule", loginForm);
    }else{
        session.removeAttribute("com.hp.mwlabs.configconsole.LoginModule");
    }
	return mapping.findForward(forward);
    }


    // additional methods
	/**
	 * TODO see which are public or protected and
	 * TODO figureout if these are the right "access" methods
	 */
    public String addApp() {
        boolean success = true;
        String retVal = null;
        // Each add starts with a fresh error buffer prefixed with ERROR.
        m_lastError = new StringBuffer();
        m_lastError.append(ERROR);
        try {
            Object[] params = new Object[1];
            String[] signature = new String[1];

            params[0] = m_appForm.getSelectedapp(); // applicationName
            signature[0] = "String";
            m_mbOps.invoke(findSecurityProviderBean(), CMD_ADD_JAAS_APP, params, signature );

        }catch(Exception e){
            // TODO what do we do?
            m_lastError.append(reason(e) + "\n");
            System.err.println("invoke("+CMD_ADD_JAAS_APP+") failed: " + e);
            e.printStackTrace();
            success = false;
        }

        // The config entry is added only if the application was created. A failure at either later
        // step removes the application again.
        if (success) {
            try {

                // Must add a login module entry for this application
                // addJAASAppConfigEntry(appName, lmClassName, lmControlFlag, realmRef, credentials)
                Object[] params = new Object[5];
                String[] signature = new String[5];

                params[0] = m_appForm.getSelectedapp(); // applicationName
                signature[0] = "String";
                params[1] = m_appForm.getLmclass(); // lmClassName
                signature[1] = "String";
                params[2] = m_appForm.getControlFlag(); // lmControlFlag
                signature[2] = "String";
                params[3] = m_appForm.getRealmRef(); // realm reference
                signature[3] = "String";
                //Adding credentials property if specified
                String credentialsProp="";
                String credentials = m_appForm.getCredentials();
                // Blank credentials give an empty string. Otherwise the untrimmed value is
                // prefixed, for example "abc" becomes "credentials=abc".
                if(credentials != null && credentials.trim().length() > 0){
                	credentialsProp="credentials="+credentials;
                }
                params[4] = credentialsProp;
                signature[4] = "String";
                m_mbOps.invoke(findSecurityProviderBean(), CMD_ADD_JAAS_CFG, params, signature );

            }catch(Exception e){
                // TODO what do we do?
                m_lastError.append(reason(e) + "\n");
                success = false;

                // deleteApp()'s own result is ignored here. Its failure only adds more text to
                // m_lastError.
                deleteApp(); // undo the application add
            }

            if (success) {
                try {
                    // perform() issues commitConfig again after this method returns.
                    m_mbOps.invoke(findSecurityProviderBean(), CMD_COMMIT_CONFIG, new Object[]{}, new String[]{});
                }catch(Exception e){
                    // TODO what do we do?
                    m_lastError.append(reason(e) + "\n");
                    System.err.println("invoke("+CMD_COMMIT_CONFIG+") failed: " + e);
                    e.printStackTrace();
                    success = false;

                    deleteApp(); // undo the application add
                }
            }
        }
        if(success){
            retVal = "Success";
        }else{
            retVal = "Failure";
        }
        return retVal;
    }

    /**
     * Makes no MBean call and always reports success.
     */
    public String editApp() {
        // Do we have anything to do at this level?
        return "Success";
    }

    public String deleteApp() {
        // Stays "Failure" unless the remove invoke returns normally.
        String retVal = "Failure";

        // TODO validate appName -- is this already done in the jsp

        try {
            Object[] params = new Object[1];
            String[] signature = new String[1];

            params[0] = m_appForm.getSelectedapp(); // applicationName
            signature[0] = "String";
            m_mbOps.invoke(findSecurityProviderBean(), CMD_REM_JAAS_APP, params, signature );
            retVal = "Success";

        }catch(Exception e){
            // TODO what do we do?
            m_lastError.append(reason(e) + "\n");
        }
        return retVal;
    }

    /**
     * The server's reason for a failed call: invoke wraps it in a PrivilegedActionException,
     * whose own message is null.
     */
    private static String reason(Exception e) {
        if (e instanceof PrivilegedActionException) {
            return SecurityUtil.handlePrivilegedActionException((PrivilegedActionException) e);
        }
        return e.getMessage();
    }

    /**
     * Returns the ObjectName as a string. Returns null when the query matches more than one bean
     * (the matches are only printed), when it matches none, or when the query throws.
     */
    private String findSecurityProviderBean() {

        String query = null;
        Set set = null;
        Iterator iterator = null;
        ObjectName o1 = null;
        String retVal = null;

        try {
          query = "*:*,type=AccessProviderService,name="+m_providerName;
          set = m_mbOps.query(query);
          iterator = set.iterator();
          // With exactly one match the else branch takes it. With zero matches next() throws and
          // the method returns null.
          if (set.size() > 1) {
              while (iterator.hasNext()) {
                  System.err.println(iterator.next());
              }
          } else {
              o1 = (ObjectName) iterator.next();
              retVal = o1.toString();  // get objectName of the security "bean"
          }
        }catch(Exception e){
            // TODO add tracing for exception
           System.err.println("ApplicationAction::findSecurityProviderBean(): "+e);
        }
        return retVal;
    }
}
