package com.hp.mwlabs.configconsole.struts.beans;

import com.hp.mwlabs.configconsole.ConfigConsoleConstants;

import java.util.Iterator;

import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.util.RequestUtils;

/**
 * ErrorCacheActionForm is a base class for the ActionForm classes used by the Struts Framework
 * which have the capability of caching error messages which cannot currently be displayed in a
 * web page.
 * <P>
 * There are two usage patterns used:
 * <OL>
 * <LI> Following validate, if errors exist, call saveErrors
 * <LI> Following error conditions, call addError or
 * addSpecificError and then call getActionErrors.
 * </OL>
 */

public class ErrorCacheActionForm extends ActionForm
{
    /** * Contains the ActionErrors collected so far */
    private ActionErrors m_errors;
    
    /**
     * Accessor Method to get list of Action Errors.
     * 
     * @return the saved ActionErrors
     */
    public ActionErrors getActionErrors()
    {
        // Returns the live collection itself. It is null if no error has been added or saved since
        // the last clearErrors.
        return this.m_errors;
    }
    
    /**
     * Store ActionErrors in internal list.
     * Assumes a clearErrors added after calloing the getter method
     * 
     * @param errors -List of errors to store in the ActionForm
     */
    public void saveErrors(ActionErrors errors) 
    {
        // Replaces any errors added so far instead of merging with them. The reference is kept as
        // is, so a later addError also changes the caller's ActionErrors. An empty collection
        // saved here still makes hasErrors return true.
        this.m_errors = errors;
        
    }

    /**
     * Add a new error message withot having a value for the key.
     * 
     * @param property  - Error Property
     * @param errorKey   - ActionError
     */
    public void addSpecificError( String property, String errorKey)
    {
        this.addError( new ActionError( errorKey), property);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * ActionError. ActionError,property
     * 
     * @param property  - Error Property
     * @param errorKey   - ActionError
     * @param value1    - first key value
     */
    public void addSpecificError( String property,  String errorKey, Object value1)
    {
        this.addError( new ActionError( errorKey, value1), property);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * 
     * @param property  - Error Property
     * @param errorKey   - ActionError
     * @param value1    - first key value
     * @param value2    - second key value
     */
    public void addSpecificError( String property, String errorKey, Object value1, Object value2)
    {
        this.addError( new ActionError( errorKey, value1, value2), property);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * 
     * @param errorKey   - ActionError
     * @param property  - Error Property
     * @param value1    - first key value
     * @param value2    - second key value
     * @param value3    - third key value
     */
    public void addSpecificError( String property, String errorKey, Object value1, Object value2,
            Object value3)
    {
        addError( new ActionError( errorKey, value1, value2, value3), property);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * 
     * @param property  - Error Property
     * @param errorKey   - ActionError
     * @param value1    - first key value
     * @param value2    - second key value
     * @param value3    - third key value
     * @param value4    - fourth key value
     */
    public void addSpecificError( String property, String errorKey, Object value1, Object value2,
            Object value3, Object value4)
    {
        this.addError( new ActionError( errorKey, value1, value2, value3, value4), property);
    }
    
    /**
     * Add a new error message without having a value for the key.
     * 
     * @param errorKey   - ActionError
     */
    public void addError( String errorKey)
    {
        // Errors added without a property end up under ActionErrors.GLOBAL_ERROR through
        // addError(ActionError, String).
        this.addError( new ActionError( errorKey), null);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * 
     * @param errorKey   - ActionError
     * @param value1    - first key value
     */
    public void addError( String errorKey, Object value1)
    {
        this.addError( new ActionError( errorKey, value1), null);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * 
     * @param errorKey   - ActionError
     * @param value1    - first key value
     * @param value2    - second key value
     */
    public void addError( String errorKey, Object value1, Object value2)
    {
        this.addError( new ActionError( errorKey, value1, value2), null);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * 
     * @param errorKey   - ActionError
     * @param value1    - first key value
     * @param value2    - second key value
     * @param value3    - third key value
     */
    public void addError( String errorKey, Object value1, Object value2, Object value3)
    {
        this.addError( new ActionError( errorKey, value1, value2, value3), null);
    }
    
    /**
     * Add a new error message supplying a key to the properties file.
     * 
     * @param errorKey   - ActionError
     * @param value1    - first key value
     * @param value2    - second key value
     * @param value3    - third key value
     * @param value4    - fourth key value
     */
    public void addError( String errorKey, Object value1, Object value2, Object value3, Object value4)
    {
        this.addError( new ActionError( errorKey, value1, value2, value3, value4), null);
    }
    
    /**
     * Add a new error message in the errors collection specified by property parameter.
     * Entry is put into map keyed of the property parameter.
     * 
     * @param error      - ActionError
     * @param property  - Error Property
     */
    public void addError( ActionError error, String property)
    {
        // A null property files the error under the global key, so it is not tied to any form
        // field.
        if ( property == null)
            property = ActionErrors.GLOBAL_ERROR;
        
        // The collection is created only when the first error arrives. Until then it stays null,
        // which is what hasErrors tests.
        if ( this.m_errors == null)
            m_errors = new ActionErrors();
        
        m_errors.add( property, error);
    }
    
    /**
     * Clear the ActionErrors collected.
     * These go trough a call to clear and then the object reference is
     * nulled out.
     * Either we are stateless it will go away or it is a session scoped
     * form bean and it will go away.
     * 
     */
    public void clearErrors()
    {
        if ( this.m_errors != null)
        {
            // Clearing before dropping the reference also empties a collection that a caller
            // handed in through saveErrors.
            this.m_errors.clear();
            this.m_errors = null;
        }
    }
    
    /**
     * Returns true or false depending on whether the internals store errors or not.
     * 
     * @return boolean
     */
    public boolean hasErrors()
    {
        // True once any error has been added or saved, even if the saved collection is empty.
        // False only before the first error or after clearErrors.
        return ( this.m_errors != null);
    }
    
    /**
     * Return the errors not to be displayed upon this page of validation. These are
     * returned as an error string of newline delinated error string. These are to be
     * stored on the session to be displayed on another page potentially with the same
     * code as this one does.
     * <P>
     * This method assumes a \r\n for the carriage return line feed combination.
     * To specify platform independence would require another variation of this method
     * which includes among its arguments the line termination character sequence.
     * 
     * @param ctx reference to the page context for the form the bean is associated with
     * @return String representation of the errors in the ErrorCacheActionForm object
     */
    public String getErrors( PageContext ctx)
    {
        // Same as getErrors(ctx, true), so every message, the last one included, is followed by
        // CRLF.
        return getErrors( ctx, true);
    }
    
    /**
     * Method call returns the error messages to a page and appends an extra carriage
     * return line feed depending on the value of the terminate boolean parameter
     * passed in.
     * 
     * @param ctx reference to the page context for the form the bean is associated with
     * @param terminate appends a carriage return line feed to the end of the method call
     * @return String representation of the errors in the ErrorCacheActionForm object
     */
    public String getErrors( PageContext ctx, boolean terminate)
    {
        StringBuffer results = new StringBuffer();
        String message = null;
        // These are the attribute names under which Struts keeps the default message resources and
        // the user's locale. RequestUtils.message looks both up through the page context.
        String bundle = Globals.MESSAGES_KEY;
        String locale = Globals.LOCALE_KEY;
        
        // With no errors the result is the empty string, never null.
        if ( this.m_errors != null)
        {
            Iterator iter = m_errors.get();
            
            while( iter.hasNext())
            {
                ActionError error = (ActionError) iter.next();
                
                try
                {
                    message = RequestUtils.message( ctx, bundle, locale, error.getKey(), error.getValues());
                    
                    // A key with no message in the bundle is left out rather than printed raw.
                    if ( message != null)
                    {
                        results.append( message);
                        
                        // With terminate set, two resolved messages A and B give "A\r\nB\r\n".
                        // Without it they run together as "AB".
                        if( terminate)
                            results.append( ConfigConsoleConstants.CRLF);
                    }
                }
                
                catch( Exception ee)
                {
                    // A failure resolving one message drops only that message, and the remaining
                    // errors are still rendered.
                    continue;
                }
            }
        }
        // The errors are not cleared here, so a second call returns the same text.
        return results.toString();
    }
}
