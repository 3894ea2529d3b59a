package standin;

import com.hp.mw.security.Realm;

import java.util.LinkedHashMap;

import javax.management.ObjectName;

/**
 * Part of the stand-in application server: the shared part of its SecurityRealm MBeans, named
 * PROVIDER.REALM, with their options. saveConfig writes the realm to PROVIDER.REALM.realm in the
 * data folder.
 */
public abstract class RealmBase extends StandInMBean implements Realm
{
    protected StandInServer m_server;
    protected String m_provider;
    protected String m_name;
    private String m_className;
    private String m_delegateName;
    private LinkedHashMap m_options = new LinkedHashMap();

    void init( StandInServer server, String provider, String name, String className, String delegateName )
    {
        m_server = server;
        m_provider = provider;
        m_name = name;
        m_className = className;
        m_delegateName = delegateName;
    }

    ObjectName getObjectName() throws Exception
    {
        return new ObjectName( m_server.getDomain() + ":type=SecurityRealm,name=" + m_provider + "." + m_name );
    }

    String getDelegateName()
    {
        return m_delegateName;
    }

    String describeConfig()
    {
        String[] names = getAllAvailableOptionNames();
        StringBuffer buf = new StringBuffer( "realm " + m_name + " class=" + m_className + " delegate=" + m_delegateName );
        for ( int i = 0; i < names.length; i++ )
            buf.append( ' ' ).append( names[i] ).append( '=' ).append( getOption( names[i] ) );
        return buf.toString();
    }

    /** What saveConfig writes. */
    String describe()
    {
        return describeConfig() + "\n";
    }

    long getLongOption( String name )
    {
        String value = getOption( name );
        return ( value == null ) ? 0 : Long.parseLong( value.trim() );
    }

    public String getOption( String name )
    {
        return (String) m_options.get( name );
    }

    public void putOption( String name, String value )
    {
        if ( value == null )
            m_options.remove( name );
        else
            m_options.put( name, value );
    }

    public String[] getAllAvailableOptionNames()
    {
        return (String[]) m_options.keySet().toArray( new String[0] );
    }

    public void saveConfig() throws Exception
    {
        m_server.save( m_provider + "." + m_name + ".realm", describe() );
    }
}
