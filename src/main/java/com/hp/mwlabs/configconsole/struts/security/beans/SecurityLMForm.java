/*
 * Form bean with an integer operation code and an object name; the code is meant to hold one of
 * the FORM_ADD, FORM_EDIT or FORM_DELETE constants (0, 1, 2). init sets the code to -1 and every
 * string field to null, and the constructor, clear and reset all call it. Only the operation and
 * object name have accessors, so the remaining fields are touched by init alone.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SecurityLMForm extends ActionForm {

   /**
    * -1 after init means no operation has been set yet, because it matches none of the three
    * constants.
    */
   private int m_operation;
   public static final int FORM_ADD = 0;
   public static final int FORM_EDIT = 1;
   public static final int FORM_DELETE = 2;

   private String m_objectName;
   private String m_editOperation;
   private String m_applicationName;
   private String m_class;
   private String m_vmappmap;
   private String m_control;
   private String m_realm;
   private String m_options;
   private String m_lbbservice;

   private void init() {
      m_operation = -1;
      m_objectName = null;
      m_editOperation = null;
      m_vmappmap = null;
      m_lbbservice = null;

      m_objectName = null;
      m_applicationName = null;
      m_class = null;
      m_control = null;
      m_realm = null;
      m_options = null;
   }

   public SecurityLMForm() {
      init();
   }

   public void clear() {
      init();
   }

   public void reset( ActionMapping actionMapping, ServletRequest httpServletRequest ) {
      init();
   }

   public int getOperation() {
      return m_operation;
   }

   public void setOperation( int i ) {
      m_operation = i;
   }

   public String getObjectName() {
      return m_objectName;
   }

   public void setObjectName( String string ) {
      m_objectName = string;
   }

   /**
    * Returns null in every case, which Struts reads as no validation errors.
    */
   public ActionErrors validate( ActionMapping mapping, HttpServletRequest request ) {
      return null;
   }

}
