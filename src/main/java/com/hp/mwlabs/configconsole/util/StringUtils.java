package com.hp.mwlabs.configconsole.util;

/** 
 * Utility class of String handling methods
 */
public class StringUtils {

	/**
	 * Replaces &lt;,&gt;,&apos;,&quot; and &amp; characters with their entity representations,
	 * and \r and \n characters with a space.
	 * @param text  the string to filter
	 * @return a filtered String, empty if text is null
	 */
	public static String  escapeXml(String text)	{
		// Null input gives "". For example, "a<b & c" becomes "a&lt;b &amp; c".
		StringBuffer result=new StringBuffer();
		if(text!=null)	{
			for(int i=0;i<text.length();i++)	{
				char ch=text.charAt(i);
				if(ch=='<')	{
					result.append("&lt;");
				}
				else if(ch=='>')	{
					result.append("&gt;");
				}
				else if(ch=='\'')	{
					result.append("&apos;");
				}
				else if(ch=='&')	{
					result.append("&amp;");
				}
				else if(ch=='"')	{
					result.append("&quot;");
				}
				else if(ch=='\n')	{
					// Each CR and LF becomes its own space, so "\r\n" turns into two spaces.
					result.append(" ");
				}
				else if(ch=='\r')	{
					result.append(" ");
				}
				else {
					result.append(ch);
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * Replaces \r and \n characters with a space.
	 * @param text  the string to filter
	 * @return a filtered String, empty if text is null
	 */
	public static String removeCRLF(String text)	{
		// Null input gives "". For example, "a\r\nb" becomes "a  b", with two spaces and the
		// length kept.
		StringBuffer result=new StringBuffer();
		if(text!=null)	{
			for(int i=0;i<text.length();i++)	{
				char ch=text.charAt(i);
				if(ch=='\n')	{
					result.append(" ");
				}
				else if(ch=='\r')	{
					result.append(" ");
				}
				else {
					result.append(ch);
				}
			}
		}
		return result.toString();
	}
	
}
