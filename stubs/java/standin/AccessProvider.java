package standin;

import com.hp.mwlabs.security.realms.DelegatorRealm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in application server: an AccessProviderService, holding its security realms
 * and its JAAS applications with their login-module entries. commitConfig writes both to
 * PROVIDER.config in the data folder.
 */
public class AccessProvider extends StandInMBean
{
    private static final String XML_CLASS = "com.hp.mwlabs.security.realms.xml.XMLRealm";
    private static final String JDBC_CLASS = "com.hp.mwlabs.security.realms.jdbc.BasicJDBCRealm";
    private static final String CACHE_CLASS = "com.hp.mwlabs.security.realms.cache.RoleCacheRealm";

    private StandInServer m_server;
    private String m_name;
    private LinkedHashMap m_realms = new LinkedHashMap();
    private LinkedHashMap m_applications = new LinkedHashMap();

    public AccessProvider( StandInServer server, String name )
    {
        m_server = server;
        m_name = name;
    }

    /** "k=v;k=v" as a map, in order. */
    static LinkedHashMap parseOptions( String options )
    {
        LinkedHashMap map = new LinkedHashMap();
        String[] pairs = ( options == null ) ? new String[0] : options.split( ";" );
        for ( int i = 0; i < pairs.length; i++ )
        {
            int eq = pairs[i].indexOf( '=' );
            if ( eq > 0 )
                map.put( pairs[i].substring( 0, eq ), pairs[i].substring( eq + 1 ) );
        }
        return map;
    }

    static String optionString( Map options )
    {
        StringBuffer buf = new StringBuffer();
        for ( Iterator it = options.keySet().iterator(); it.hasNext(); )
        {
            Object key = it.next();
            buf.append( key ).append( '=' ).append( options.get( key ) );
            if ( it.hasNext() )
                buf.append( ';' );
        }
        return buf.toString();
    }

    RealmBase getRealm( String name )
    {
        return (RealmBase) m_realms.get( name );
    }

    public String[] getAllRealmNames()
    {
        return (String[]) m_realms.keySet().toArray( new String[0] );
    }

    public void addRealm( String name, String className, String delegate, String options ) throws Exception
    {
        createRealm( name, className, delegate, options );
    }

    RealmBase createRealm( String name, String className, String delegate, String options ) throws Exception
    {
        if ( name == null || name.length() == 0 || m_realms.containsKey( name ) )
            throw new Exception( "A realm named '" + name + "' cannot be added to " + m_name );
        RealmBase delegateRealm = null;
        if ( delegate != null && ( delegateRealm = getRealm( delegate ) ) == null )
            throw new Exception( "No realm named '" + delegate + "' to delegate to in " + m_name );
        if ( className == null || className.length() == 0 )
            throw new ClassNotFoundException( "No realm class given" );

        RealmBase realm;
        if ( className.equals( XML_CLASS ) )
            realm = new XmlRealm();
        else if ( className.equals( JDBC_CLASS ) )
            realm = new JdbcRealm();
        else if ( className.equals( CACHE_CLASS ) )
            realm = new CacheRealm( delegateRealm );
        else
        {
            Object loaded = Class.forName( className ).newInstance();
            if ( !( loaded instanceof DelegatorRealm ) )
                throw new Exception( className + " is not a realm class" );
            ( (DelegatorRealm) loaded ).setDelegateRealm( delegateRealm );
            realm = new CustomRealm( (DelegatorRealm) loaded );
        }
        realm.init( m_server, m_name, name, className, delegate );
        Map map = parseOptions( options );
        for ( Iterator it = map.keySet().iterator(); it.hasNext(); )
        {
            String key = (String) it.next();
            realm.putOption( key, (String) map.get( key ) );
        }
        m_server.register( realm, "SecurityRealm", m_name + "." + name );
        m_realms.put( name, realm );
        return realm;
    }

    public void removeRealm( String name ) throws Exception
    {
        if ( getRealm( name ) == null )
            throw new Exception( "No realm named '" + name + "' in " + m_name );
        m_server.unregister( getRealm( name ).getObjectName() );
        m_realms.remove( name );
    }

    public void commitConfig() throws Exception
    {
        StringBuffer buf = new StringBuffer();
        for ( Iterator it = m_realms.values().iterator(); it.hasNext(); )
            buf.append( ( (RealmBase) it.next() ).describeConfig() ).append( '\n' );
        for ( Iterator it = m_applications.keySet().iterator(); it.hasNext(); )
        {
            String application = (String) it.next();
            buf.append( "application " ).append( application ).append( '\n' );
            List entries = (List) m_applications.get( application );
            for ( int i = 0; i < entries.size(); i++ )
                buf.append( "  " ).append( ( (JaasEntry) entries.get( i ) ).describe() ).append( '\n' );
        }
        m_server.save( m_name + ".config", buf.toString() );
    }

    public String[] getAllJAASApplications()
    {
        return (String[]) m_applications.keySet().toArray( new String[0] );
    }

    private List entries( String application ) throws Exception
    {
        List entries = (List) m_applications.get( application );
        if ( entries == null )
            throw new Exception( "No JAAS application named '" + application + "' in " + m_name );
        return entries;
    }

    public void addJAASApplication( String application ) throws Exception
    {
        if ( application == null || application.length() == 0 || m_applications.containsKey( application ) )
            throw new Exception( "A JAAS application named '" + application + "' cannot be added to " + m_name );
        m_applications.put( application, new ArrayList() );
    }

    public void removeJAASApplication( String application ) throws Exception
    {
        List entries = entries( application );
        for ( int i = 0; i < entries.size(); i++ )
            m_server.unregister( ( (JaasEntry) entries.get( i ) ).getObjectName() );
        m_applications.remove( application );
    }

    public void addJAASAppConfigEntry( String application, String loginModuleClass, String controlFlag,
                                       String realmRef, String options ) throws Exception
    {
        List entries = entries( application );
        entries.add( new JaasEntry( loginModuleClass, controlFlag, realmRef, parseOptions( options ) ) );
        renumber( application, entries );
    }

    public void removeJAASAppConfigEntry( String application, int index ) throws Exception
    {
        List entries = entries( application );
        if ( index < 0 || index >= entries.size() )
            throw new Exception( "Application '" + application + "' has no login module " + index );
        m_server.unregister( ( (JaasEntry) entries.remove( index ) ).getObjectName() );
        renumber( application, entries );
    }

    /** Registers the entries again as PROVIDER.APPLICATION.INDEX, INDEX being their place. */
    private void renumber( String application, List entries ) throws Exception
    {
        for ( int i = 0; i < entries.size(); i++ )
        {
            JaasEntry entry = (JaasEntry) entries.get( i );
            if ( entry.getObjectName() != null )
                m_server.unregister( entry.getObjectName() );
            entry.setObjectName( m_server.register( entry, "JAASAppConfigEntry", m_name + "." + application + "." + i ) );
        }
    }
}
