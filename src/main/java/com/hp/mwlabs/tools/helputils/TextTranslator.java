/*
 * Looks up Struts message text for a JSP page: the constructor keeps the page context, and
 * getHelpTextByKey resolves a key against the default message bundle and locale attribute keys.
 */
package com.hp.mwlabs.tools.helputils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;

/**
 *
 * The class translate Struts resources text
 */

public class TextTranslator {
	
      
       
    protected static final Locale defaultLocale = java.util.Locale.getDefault();

    protected static MessageResources messages = MessageResources.getMessageResources("org.apache.struts.taglib.bean.LocalStrings");

	
	private ResourceBundle m_resources = null;
	private Locale m_locale = null;

	
	protected String m_bundle = Globals.MESSAGES_KEY;
	
	protected String m_localeKey = Globals.LOCALE_KEY;
	
	protected PageContext m_pageContext = null;
	
	
	
       public TextTranslator(PageContext pageContext) {
       	try
		{
			m_pageContext = pageContext;
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
	
       }


	//Get the text by providing the key
	public String getHelpTextByKey(String key)
	{
		// Stays empty if the lookup throws, so callers get "" rather than null.
		String text = "";
		try
		{
			text = RequestUtils.message( m_pageContext, m_bundle, m_localeKey, key);
			// A null result means the bundle has no such key, so the key is named in a placeholder
			// text.
			if( text == null )
				text = new StringBuffer().append("Missing message for key ").append(key).toString();
			
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		
		return text;
	}
         
}
