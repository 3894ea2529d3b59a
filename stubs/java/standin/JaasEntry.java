package standin;

import java.util.LinkedHashMap;

import javax.management.ObjectName;

/**
 * Part of the stand-in application server: one login-module entry of a JAAS application.
 */
public class JaasEntry extends StandInMBean
{
    private ObjectName m_objectName;
    private String m_loginModuleName;
    private String m_controlFlag;
    private String m_realmRef;
    private LinkedHashMap m_options;

    public JaasEntry( String loginModuleName, String controlFlag, String realmRef, LinkedHashMap options )
    {
        m_loginModuleName = loginModuleName;
        m_controlFlag = controlFlag;
        m_realmRef = realmRef;
        m_options = options;
    }

    ObjectName getObjectName()
    {
        return m_objectName;
    }

    void setObjectName( ObjectName objectName )
    {
        m_objectName = objectName;
    }

    String describe()
    {
        return m_loginModuleName + " " + m_controlFlag + " realm=" + m_realmRef + " "
               + AccessProvider.optionString( m_options );
    }

    public String getLoginModuleName()
    {
        return m_loginModuleName;
    }

    public void setLoginModuleName( String loginModuleName )
    {
        m_loginModuleName = loginModuleName;
    }

    public String getLoginModuleControlFlag()
    {
        return m_controlFlag;
    }

    public void setLoginModuleControlFlag( String controlFlag )
    {
        m_controlFlag = controlFlag;
    }

    public String getRealmRef()
    {
        return m_realmRef;
    }

    public void setRealmRef( String realmRef )
    {
        m_realmRef = realmRef;
    }

    public String getOption( String name )
    {
        return (String) m_options.get( name );
    }

    public void setOption( String name, String value )
    {
        if ( value == null )
            m_options.remove( name );
        else
            m_options.put( name, value );
    }
}
