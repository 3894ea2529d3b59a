/*
 * Holds a user-edit form and applies it to a realm's MBean through MBeanOperations. save finds the
 * MBean by the realm field, picks the MBean operation from editOperation, invokes it with the user
 * name and the first password, and runs saveConfig afterwards for an XML realm. Failures are
 * recorded in the inherited error cache and also rethrown as JspException. init, save and validate
 * each clear that cache first, so it holds only the latest outcome.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;
import com.hp.mwlabs.configconsole.util.SecurityUtil;

import java.security.PrivilegedActionException;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class UserForm extends ErrorCacheActionForm {
	private String editOperation;
   private String userName;
   private String userPassword1;
   private String userPassword2;
   private String operation;
   private String realm;
   private String provider;

   public String getEditOperation() {
      return editOperation;
   }
   public void setEditOperation( String editOperation ) {
      this.editOperation = editOperation;
   }

   public String getProvider() {
      return provider;
   }
   public void setProvider( String provider ) {
      this.provider = provider;
   }

   public String getRealm() {
      return realm;
   }
   public void setRealm( String realm ) {
      this.realm = realm;
   }

   /**
    * method to get the submitted form operation
    *
    * @return operation
    */
   public String getOperation() {
      return operation;
   }
   public void setOperation( String operation ) {
      this.operation = operation;
   }

   /**
    * Method to get the 'User name' field
    *
    * @return the user name
    */
   public String getUserName() {
      return userName;
   }
   public void setUserName( String userName ) {
      this.userName = userName;
   }

   /**
    * Method to get the User Password field
    *
    * @return the password
    */
   public String getUserPassword1() {
      return userPassword1;
   }
   public void setUserPassword1( String userPassword1 ) {
      this.userPassword1 = userPassword1;
   }

   /**
    * Method to get the User Password confirmation field
    *
    * @return the repeated password
    */
   public String getUserPassword2() {
      return userPassword2;
   }
   public void setUserPassword2( String userPassword2 ) {
      this.userPassword2 = userPassword2;
   }

   public UserForm() {
      init();
   }

   public void clear() {
      init();
   }

   public void reset( ActionMapping actionMapping, ServletRequest ServletRequest ) {
      init();
   }

   /**
    * Clearing the inherited errors here means reset also discards errors left over from a previous
    * request.
    */
   private void init() {
		editOperation = null;
      userName = null;
      userPassword1 = null;
      userPassword2 = null;
      operation = null;
      realm = null;
      provider = null;
      super.clearErrors();
   }
       
   /**
    * method to add, edit or delete a user
    *
    * @throws JspException Any exception thrown while excecuting the method
    */
   public void save( MBeanOperations mbeanops )
   throws JspException {

      // If editOperation is none of Add, Edit or Delete, these defaults reach invoke unchanged: an
      // empty method name with no arguments.
      ObjectName on = null;
      String[] inStrArgs = { };
      Object[] inObjArgs = { };
      Set s = null;
      String methodName = "";

      // Clears errors first, so only a failure from this call is left in the cache.
      super.clearErrors();
      try {
         String realmName = getRealm();
         // Only the first ObjectName in the query result is used. An empty result makes next()
         // throw NoSuchElementException, which the final catch turns into a cached error and a
         // JspException.
         s = mbeanops.query( realmName );
         on = (ObjectName)s.iterator().next();

         // A null editOperation throws NullPointerException here, and the generic catch handles it
         // the same way as other failures.
         String eo = getEditOperation();
         if( eo.equalsIgnoreCase( "Add" ) ) {
            // The signature array names each parameter type as "String". It is passed next to the
            // value array, and the two must have the same length.
            String[] inStrArgsAdd = {"String", "String"};
            inStrArgs = inStrArgsAdd;
            Object[] inObjArgsAdd = { getUserName(), getUserPassword1() };
            inObjArgs = inObjArgsAdd;
            methodName = "addUser";
         } else if( eo.equalsIgnoreCase( "Edit" ) ) {
            String[] inStrArgsEdit = { "String", "String" };
            inStrArgs = inStrArgsEdit;
            Object[] inObjArgsEdit = { getUserName(), getUserPassword1() };
            inObjArgs = inObjArgsEdit;
            // The test is case-sensitive. A realm named "MyXMLRealm" calls updateUserPassword,
            // while "MyxmlRealm" calls updateUser. Both receive the same user name and password.
            if( realmName.indexOf( "XML" ) == -1 ) {
               methodName = "updateUser";
            } else {
               methodName = "updateUserPassword";
            }
         } else if( eo.equalsIgnoreCase( "Delete" ) ) {
            String[] inStrArgsDelete = { "String" };
            inStrArgs = inStrArgsDelete;
            Object[] inObjArgsDelete = { getUserName() };
            inObjArgs = inObjArgsDelete;
            methodName = "deleteUser";
         }

         mbeanops.invoke( on, methodName, inObjArgs, inStrArgs );

         // This runs for add, edit and delete alike, and only after the main invoke has returned
         // without throwing. It uses SecurityUtil.isXMLRealm, a separate test from the indexOf
         // check above.
         if( SecurityUtil.isXMLRealm( mbeanops, realmName ) ) {
             // XML realm save config after update
            Object[] inObjZeroArgs = { };
            inStrArgs = new String[ 0 ];
            mbeanops.invoke( on, "saveConfig", inObjZeroArgs, inStrArgs );
         }
		} catch( javax.management.MBeanException me ) {
            String errMessage = SecurityUtil.handleMBeanException(me);
            System.err.println("MBeanException Error: " + errMessage);
            super.addError("SECURITY.USER.SAVE.FAILED",errMessage);
            throw new JspException(errMessage);
		} catch( PrivilegedActionException pe ) {
            String errMessage = SecurityUtil.handlePrivilegedActionException(pe);
            System.err.println("PrivilegedActionException Error: " + errMessage);
            super.addError("SECURITY.USER.SAVE.FAILED",errMessage);
            throw new JspException(errMessage);
		} catch( Exception e ) {
            // getMessage can be null, for example for a NullPointerException, and that null then
            // becomes both the cached message and the exception text.
            System.err.println("Error: " + e.getMessage());
	         super.addError("SECURITY.USER.SAVE.FAILED", e.getMessage());
            throw new JspException(e.getMessage());
      }
   }

   /**
    * Errors are cleared on entry, so a failure cached by an earlier save is not returned from
    * here.
    */
   public ActionErrors validate( ActionMapping mapping, HttpServletRequest request ) {

      super.clearErrors();

      String up1 = getUserPassword1();
      String up2 = getUserPassword2();
      // For example, "abc" and "abd" with operation "Cancel" record nothing, and the call returns
      // whatever getActionErrors yields for an empty cache.
      if( ( up1 != null ) && ( up2 != null ) ) {
         if( !up1.equals( up2 ) ) {
            // A mismatch counts when operation is "OK", in any case, or missing, as when the form
            // is sent with Enter. If either password is null, no check is made. userPassword2 is
            // only compared, never sent.
            if (getOperation() == null || getOperation().equalsIgnoreCase("OK"))
               super.addError("SECURITY.USER.ERRORS.PASSWORD");
         }
      }

      return super.getActionErrors();
   }

}
