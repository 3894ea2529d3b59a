package standin;

import com.hp.mw.security.RequiresLoginException;
import com.hp.mw.security.collectors.Collector;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessController;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.MBeanServerForwarder;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

/**
 * The stand-in application server that the console manages: a JMX MBeanServer behind the JDK's
 * RMI connector (service:jmx:rmi:///jndi/rmi://127.0.0.1:PORT/jmxrmi), on loopback only, with
 * in-memory state, a little seed data and MBeans that change that state. A connection that has
 * not logged in gets a RequiresLoginException asking for Username and Password, which are checked
 * against the XMLJAAS realm of kernel.j2ee-partition.jmx-access-provider. Saves write files to
 * its data folder.
 *
 * Settings (system properties): standin.port (2000), standin.data (target/standin-data),
 * standin.userLimit (100, the most users one getAllUsers call of a JDBC realm returns).
 */
public class StandInServer
{
    public static final String JMX_PROVIDER = "kernel.j2ee-partition.jmx-access-provider";
    public static final String PROVIDER = "kernel.j2ee-partition.access-provider";

    private int m_port;
    private File m_dataDir;
    private int m_userLimit;
    private String m_domain;
    private MBeanServer m_mbeanServer;
    private Registry m_registry;
    private JMXConnectorServer m_connectorServer;
    private CountDownLatch m_stopped = new CountDownLatch( 1 );
    private HashMap m_providers = new HashMap();
    private VmAppMap m_vmAppMap;

    public StandInServer( int port, File dataDir, int userLimit )
    {
        m_port = port;
        m_dataDir = dataDir;
        m_userLimit = userLimit;
        m_domain = "localhost_" + port;
    }

    public static void main( String[] args ) throws Exception
    {
        StandInServer server = new StandInServer( Integer.getInteger( "standin.port", 2000 ).intValue(),
                                                  new File( System.getProperty( "standin.data", "target/standin-data" ) ),
                                                  Integer.getInteger( "standin.userLimit", 100 ).intValue() );
        server.start();
        System.out.println( "Stand-in application server on 127.0.0.1:" + server.m_port + ", domain "
                            + server.m_domain + ", data in " + server.m_dataDir.getAbsolutePath() );
        server.m_stopped.await();
        System.out.println( "Stand-in application server stopped" );
        System.exit( 0 );
    }

    public String getDomain()
    {
        return m_domain;
    }

    public int getUserLimit()
    {
        return m_userLimit;
    }

    public void setUserLimit( int limit )
    {
        m_userLimit = limit;
    }

    public MBeanServer getMBeanServer()
    {
        return m_mbeanServer;
    }

    public AccessProvider getProvider( String name )
    {
        return (AccessProvider) m_providers.get( name );
    }

    public VmAppMap getVmAppMap()
    {
        return m_vmAppMap;
    }

    /** The ids of the client connections open to this server. */
    public String[] getConnectionIds()
    {
        return m_connectorServer.getConnectionIds();
    }

    public ObjectName register( Object mbean, String type, String name ) throws Exception
    {
        ObjectName objectName = new ObjectName( m_domain + ":type=" + type + ",name=" + name );
        m_mbeanServer.registerMBean( mbean, objectName );
        return objectName;
    }

    public void unregister( ObjectName objectName ) throws Exception
    {
        m_mbeanServer.unregisterMBean( objectName );
    }

    /** Writes a save's text to a file of the data folder. */
    public void save( String fileName, String text ) throws IOException
    {
        m_dataDir.mkdirs();
        Writer out = new FileWriter( new File( m_dataDir, fileName ) );
        try
        {
            out.write( text );
        }
        finally
        {
            out.close();
        }
    }

    public void start() throws Exception
    {
        if ( System.getProperty( "java.rmi.server.hostname" ) == null )
            System.setProperty( "java.rmi.server.hostname", "127.0.0.1" );
        m_mbeanServer = MBeanServerFactory.newMBeanServer( m_domain );
        seed();

        RMIServerSocketFactory loopback = new RMIServerSocketFactory()
        {
            public ServerSocket createServerSocket( int port ) throws IOException
            {
                return new ServerSocket( port, 50, InetAddress.getLoopbackAddress() );
            }
        };
        m_registry = LocateRegistry.createRegistry( m_port, null, loopback );
        HashMap environment = new HashMap();
        environment.put( RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback );
        environment.put( JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator()
        {
            public Subject authenticate( Object credentials )
            {
                Subject subject = new Subject();
                if ( credentials != null )
                {
                    String[] pair = (String[]) credentials;
                    UserRealm realm = (UserRealm) getProvider( JMX_PROVIDER ).getRealm( "XMLJAAS" );
                    if ( pair.length != 2 || !realm.checkPassword( pair[0], pair[1] ) )
                        throw new SecurityException( "Invalid user name or password" );
                    subject.getPrincipals().add( new JMXPrincipal( pair[0] ) );
                }
                return subject;
            }
        } );
        JMXServiceURL url = new JMXServiceURL( "service:jmx:rmi://127.0.0.1/jndi/rmi://127.0.0.1:" + m_port + "/jmxrmi" );
        m_connectorServer = JMXConnectorServerFactory.newJMXConnectorServer( url, environment, m_mbeanServer );
        m_connectorServer.setMBeanServerForwarder( loginGate() );
        m_connectorServer.start();
    }

    /**
     * Lets through only the calls of a connection that has logged in.
     */
    private MBeanServerForwarder loginGate()
    {
        InvocationHandler handler = new InvocationHandler()
        {
            private MBeanServer m_next;

            public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
            {
                String name = method.getName();
                if ( name.equals( "setMBeanServer" ) )
                {
                    m_next = (MBeanServer) args[0];
                    return null;
                }
                if ( name.equals( "getMBeanServer" ) )
                    return m_next;
                if ( method.getDeclaringClass() == Object.class )
                    return method.invoke( this, args );
                // the connector itself asks for class loaders while it opens a connection
                boolean open = name.startsWith( "getClassLoader" );
                Subject subject = Subject.getSubject( AccessController.getContext() );
                if ( !open && ( subject == null || subject.getPrincipals().isEmpty() ) )
                    throw new RequiresLoginException( new Collector[] { new Collector( "Username" ),
                                                                        new Collector( "Password" ) } );
                try
                {
                    return method.invoke( m_next, args );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getCause();
                }
            }
        };
        return (MBeanServerForwarder) Proxy.newProxyInstance( MBeanServerForwarder.class.getClassLoader(),
                                                              new Class[] { MBeanServerForwarder.class }, handler );
    }

    /** Stops the connector and the registry; the state is dropped. */
    public synchronized void stop()
    {
        if ( m_stopped.getCount() == 0 )
            return;
        try
        {
            m_connectorServer.stop();
            UnicastRemoteObject.unexportObject( m_registry, true );
        }
        catch ( IOException e )
        {
            System.err.println( "Stand-in stop: " + e );
        }
        m_stopped.countDown();
    }

    public boolean isStopped()
    {
        return m_stopped.getCount() == 0;
    }

    private void seed() throws Exception
    {
        register( new Kernel( this ), "csf.krnl.mgr", "kernel" );
        register( new SocketListener(), "SocketListener", "kernel.j2ee-partition.http" );

        AccessProvider jmx = new AccessProvider( this, JMX_PROVIDER );
        m_providers.put( JMX_PROVIDER, jmx );
        register( jmx, "AccessProviderService", JMX_PROVIDER );
        UserRealm admins = (UserRealm) jmx.createRealm( "XMLJAAS", "com.hp.mwlabs.security.realms.xml.XMLRealm", null,
                                                     "dataURL=file:jmx-users.xml" );
        admins.addUser( "admin", "admin" );
        admins.addUser( "nonadmin", "nonadmin" );
        admins.addRole( "Administrator" );
        admins.addRole( "Operator" );
        admins.addGroup( "operators" );
        admins.addUserToRole( "admin", "Administrator" );
        admins.addUserToGroup( "nonadmin", "operators" );
        admins.addGroupToRole( "operators", "Operator" );

        AccessProvider apps = new AccessProvider( this, PROVIDER );
        m_providers.put( PROVIDER, apps );
        register( apps, "AccessProviderService", PROVIDER );
        UserRealm xml = (UserRealm) apps.createRealm( "XMLJAAS", "com.hp.mwlabs.security.realms.xml.XMLRealm", null,
                                                   "dataURL=file:users.xml;checkConfigFrequency=60000" );
        xml.addUser( "alice", "alice" );
        xml.addUser( "bob", "bob" );
        xml.addGroup( "staff" );
        xml.addRole( "Manager" );
        xml.addRole( "Clerk" );
        xml.addUserToGroup( "alice", "staff" );
        xml.addUserToRole( "alice", "Manager" );
        xml.addGroupToRole( "staff", "Clerk" );
        UserRealm jdbc = (UserRealm) apps.createRealm( "JDBCJAAS", "com.hp.mwlabs.security.realms.jdbc.BasicJDBCRealm", null,
                                                    "dataSourceName=jdbc/users;dataURL=jdbc:users" );
        jdbc.addUser( "carol", "carol" );
        jdbc.addUser( "dave", "dave" );
        jdbc.addGroup( "sales" );
        jdbc.addRole( "Seller" );
        jdbc.addUserToGroup( "carol", "sales" );
        jdbc.addUserToRole( "dave", "Seller" );
        apps.addJAASApplication( "shop" );
        apps.addJAASAppConfigEntry( "shop", "com.hp.mwlabs.security.auth.RealmLoginModule", "required", "XMLJAAS",
                                    "credentials=password" );

        VmAppMap map = new VmAppMap( this );
        m_vmAppMap = map;
        register( map, "lbb-vmappmap-data", "vmappmap" );
        register( new LbbService( this ), "Load Balance Broker Service", "lbb" );
        map.addVM( "vm1", "hpjmx://localhost:2001", "sapphire://localhost:9001", null, new Integer( 1 ) );
        map.addApplication( "/shop", "http", new Integer( 1 ), Boolean.TRUE, Boolean.FALSE );
        map.addVMToApplication( "vm1", "/shop" );
    }
}
