package com.hp.mwlabs.tools.utils;

import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class JMXHierarchy {

	private MBeanOperations m_agent = null;
	
	
	public JMXHierarchy(MBeanOperations agent)
	{
		m_agent = agent;
	
	}
	
  public String buildHierarchy(String type, String varName, int itemId) {
  	
    StringBuffer javascriptStringBuff = new StringBuffer();
      
    try {
      if(type != null && type.trim().length() == 0)
        type = null;
      
      HashMap  baseMap = new HashMap();
      HashMap  curMap =  baseMap;
      
      String queryString = "*:*";
      ObjectName objName = null;
      Set names = m_agent.query(queryString);
      
      if( names.size() > 1 )
      {
        for (Iterator it = names.iterator(); it.hasNext();) 
        {
   
          objName = (ObjectName) it.next();
          
          String name = objName.getKeyProperty("name");
          String objType = objName.getKeyProperty("type");
          
          m_agent.getMBeanInfo(objName).getAttributes();
   

          curMap = baseMap;
          if( objType != null &&   ( type==null || objType.trim().equals(type) )  ) //type matched then only publish data
          {
            //tokenize the type
            StringTokenizer st = new StringTokenizer(objType, ".");
            boolean newToken = st.hasMoreTokens();
            boolean isSubNodePresent = false;
            while(newToken == true)
            {
              String token = st.nextToken();
              
              HashMap map = (HashMap) curMap.get(token);
              if(map == null)
              {
                map = new HashMap();
              }
              curMap.put(token, map);
              curMap = map;
              newToken = st.hasMoreTokens(); 
              if( !newToken && name != null )
              {
                isSubNodePresent = true;
              }
            }
            
            if( isSubNodePresent )
            {
              st = new StringTokenizer(name, ".");
              while(st.hasMoreTokens() ) 
              {
                String token = st.nextToken();
                HashMap map = (HashMap) curMap.get(token);
                if(map == null)
                {
                  map = new HashMap();
                }
                curMap.put(token, map);
                curMap = map;
              }
            }
            
          }
        }
				
        
        javascriptStringBuff.append( parseMap (baseMap, varName, 0, 1, itemId)  );
      }
      
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println(e.getMessage());
    }

    
    return(javascriptStringBuff.toString());
  }
  
  private String parseMap(HashMap objectTreeRootMap, String menuVarName, int childNodeIndex, int menuLevel, int p_menuItemId) {
    StringBuffer javascriptStringBuff = new StringBuffer();
    Set objectTreeRootMapKeySet = objectTreeRootMap.keySet();
    String keyName = null;
    int menuItemId = p_menuItemId;
    for(Iterator it = objectTreeRootMapKeySet.iterator(); it.hasNext(); ) {
      keyName = (String)it.next(); 
      
      javascriptStringBuff.append( menuVarName ).append(".MTMAddItem(new MTMenuItem(\"").append(escapeScript(keyName)).append("\" ) );");
      
      HashMap subMap = (HashMap)objectTreeRootMap.get(keyName);
      
      if( subMap != null && subMap.size() > 0 )
      {
        String subMenuVarName = new StringBuffer().append("Menu").append(childNodeIndex).toString();
        
        //create submenu
        //Important to "var"
        javascriptStringBuff.append("var ").append(subMenuVarName).append(" = null;");
        javascriptStringBuff.append(subMenuVarName).append(" = new MTMenu();");
        javascriptStringBuff.append(parseMap (subMap, subMenuVarName, childNodeIndex+1, menuLevel + 1, 0));
        javascriptStringBuff.append( menuVarName ).append(".items[").append(menuItemId).append("].MTMakeSubmenu(").append(subMenuVarName).append(");");
      }
      
      childNodeIndex++;
      menuItemId++;
    }

    return javascriptStringBuff.toString();
  }

  /**
   * Writes text as the inside of a script string: quotes, backslashes, markup characters and
   * control characters become unicode escapes, so a name can neither end the string nor the script.
   */
  private static String escapeScript(String text) {
    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (ch < ' ' || "\\\"'<>&".indexOf(ch) != -1) {
        String hex = Integer.toHexString(ch);
        escaped.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
      } else {
        escaped.append(ch);
      }
    }
    return escaped.toString();
  }
}
