/*
 * Serves the console once per JVM from an embedded Jetty and gives every test class a new
 * StandInServer MBean host. Tests drive the console over HTTP, then check the server's MBeans
 * directly. The class setup starts Jetty only when the static s_jetty is still null, so later test
 * classes reuse the same Jetty and its sessions. Each class gets its own StandInServer on a new
 * port with a new temporary data directory. One cookie in m_cookie carries a test's session across
 * its requests; newSession clears it before every test. session and connection therefore need an
 * earlier request that set a cookie.
 */
package com.hp.mwlabs.configconsole;

import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.StandInServer;

/**
 * Runs the console as it is deployed (web.xml, the ActionServlet, struts-config.xml and the
 * pages, in an embedded Jetty on a loopback port) against a stand-in server started on a free
 * loopback port, and talks to it over HTTP with one session a test.
 */
public abstract class ConsoleTestBase
{
    private static Server s_jetty;
    private static WebAppContext s_context;
    /**
     * Port Jetty bound on the loopback address. It is read from the server after start, because
     * Jetty was asked for port 0.
     */
    private static int s_httpPort;
    /**
     * Whatever Jetty's start wrote to standard output. It stays empty until the first start, and
     * later classes see the text of that first start.
     */
    protected static String s_announcement = "";
    protected static StandInServer s_standIn;
    /**
     * Replaced by each startStandIn call, so it and s_dataDir refer to the current test class's
     * server.
     */
    protected static int s_standInPort;
    protected static File s_dataDir;

    /**
     * The name=value part of the last Set-Cookie header, sent back on every request. Null means
     * the next request opens a new session.
     */
    private String m_cookie;

    protected static int freePort() throws IOException
    {
        // Binding port 0 lets the system pick an unused loopback port. The socket is closed at
        // once so the caller can bind that port itself.
        ServerSocket socket = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() );
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    @BeforeClass
    public static void startConsoleAndStandIn() throws Exception
    {
        // Jetty is started only once per JVM, while the StandInServer below is started for every
        // class.
        if ( s_jetty == null )
        {
            // Port 0 makes Jetty take any free port; s_httpPort reads it back after start.
            s_jetty = new Server( new InetSocketAddress( "127.0.0.1", 0 ) );
            // Inserts annotation scanning before the jetty-web.xml step, so annotated classes of
            // the webapp are found at deploy.
            Configuration.ClassList.setServerDefault( s_jetty ).addBefore(
                "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration" );
            s_context = new WebAppContext();
            s_context.setContextPath( "/" );
            // A ResourceCollection resolves each path in order, so a file in src/main/webapp wins
            // over one of the same name in stubs/webapp.
            s_context.setBaseResource( new ResourceCollection( new String[] { "src/main/webapp", "stubs/webapp" } ) );
            // Classes on the test classpath load before the webapp's own copies. Tests and the
            // console then share classes, which the cast in connection relies on.
            s_context.setParentLoaderPriority( true );
            // Only container classpath jars whose file name starts with struts- are scanned by
            // Jetty's webapp configuration.
            s_context.setAttribute( "org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$" );
            s_jetty.setHandler( s_context );
            PrintStream out = System.out;
            ByteArrayOutputStream captured = new ByteArrayOutputStream();
            // Output printed during start goes to the buffer, so tests can search it for the
            // deploy message.
            System.setOut( new PrintStream( captured, true ) );
            try
            {
                s_jetty.start();
            }
            finally
            {
                // Restored in finally, so a failed start still leaves System.out as it was.
                System.setOut( out );
            }
            s_announcement = captured.toString();
            s_httpPort = s_jetty.getURI().getPort();
        }
        // Runs for every test class; stopStandIn undoes it after the class.
        startStandIn( freePort() );
    }

    protected static void startStandIn( int port ) throws Exception
    {
        s_standInPort = port;
        // A new temporary directory per server means files saved by one class are not seen by
        // another. Tests check this directory for the files the console saves.
        s_dataDir = Files.createTempDirectory( "standin" ).toFile();
        s_standIn = new StandInServer( port, s_dataDir, 100 );
        s_standIn.start();
    }

    @AfterClass
    public static void stopStandIn()
    {
        // Only the StandInServer stops; Jetty keeps running for the next class.
        s_standIn.stop();
    }

    @Before
    public void newSession()
    {
        // With no cookie, the next request starts a new session, so logons do not leak between
        // tests. A test may also call this to log on anew.
        m_cookie = null;
    }

    protected String request( String path, String body ) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL( "http://127.0.0.1:" + s_httpPort + "/" + path ).openConnection();
        // Redirects are not followed, so a 3xx fails the 200 check below rather than being
        // silently replaced by another page.
        connection.setInstanceFollowRedirects( false );
        if ( m_cookie != null )
            connection.setRequestProperty( "Cookie", m_cookie );
        if ( body != null )
        {
            connection.setDoOutput( true );
            connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
            // Writing a body turns the request into a POST.
            OutputStream out = connection.getOutputStream();
            out.write( body.getBytes( "UTF-8" ) );
            out.close();
        }
        // Reading a header sends the request. Attributes after the first ';' are dropped, so
        // JSESSIONID=abc;Path=/ is stored as JSESSIONID=abc.
        String cookie = connection.getHeaderField( "Set-Cookie" );
        if ( cookie != null )
            m_cookie = cookie.split( ";" )[0];
        // Pages answered with 400 or above come from the error stream, so their text reaches the
        // failure message. That stream may be null, which the loop checks.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for ( int n; in != null && ( n = in.read( buffer ) ) > 0; )
            page.write( buffer, 0, n );
        String text = page.toString( "UTF-8" );
        // Any status but 200, including a redirect, fails the test with the path, the code and the
        // page.
        assertTrue( path + " answered " + connection.getResponseCode() + ": " + text, connection.getResponseCode() == 200 );
        return text;
    }

    protected String get( String path ) throws IOException
    {
        return request( path, null );
    }

    /** Posts name, value, name, value... to path. */
    protected String post( String path, String... fields ) throws IOException
    {
        StringBuffer body = new StringBuffer();
        // Fields are read in pairs, so an odd last field is dropped. For example, ("a","1","b")
        // posts a=1.
        for ( int i = 0; i + 1 < fields.length; i += 2 )
        {
            if ( body.length() > 0 )
                body.append( '&' );
            // URLEncoder writes a space as +, so the command "Log On" is sent as Log+On.
            body.append( URLEncoder.encode( fields[i], "UTF-8" ) ).append( '=' ).append( URLEncoder.encode( fields[i + 1], "UTF-8" ) );
        }
        return request( path, body.toString() );
    }

    protected String logon( String user, String password ) throws IOException
    {
        // Always logs on to localhost at the current class's StandInServer port.
        return post( "logon.do", "host", "localhost", "port", String.valueOf( s_standInPort ), "user", user,
                     "password", password, "command", "Log On" );
    }

    protected HttpSession session()
    {
        // Takes the text after the first '='. getId turns that cookie value into the id the
        // session handler looks sessions up by.
        String id = m_cookie.substring( m_cookie.indexOf( '=' ) + 1 );
        return s_context.getSessionHandler().getSession( s_context.getSessionHandler().getSessionIdManager().getId( id ) );
    }

    /** The connection the console keeps in this test's session. */
    protected MBeanOperations connection()
    {
        // Null when the console holds no connection in this session, as after Log Off or a refused
        // logon.
        return (MBeanOperations) session().getAttribute( ConfigConsoleConstants.MBeanAgent );
    }

    protected Object call( String name, String operation, Object... params ) throws Exception
    {
        String[] signature = new String[params.length];
        // The MBean signature is guessed from the argument types: Integer gives int and anything
        // else gives String. So call(n, "addUser", "frank", "f") declares two Strings.
        for ( int i = 0; i < params.length; i++ )
            signature[i] = params[i] instanceof Integer ? "int" : "String";
        // Invokes on the StandInServer's MBean server directly, bypassing the console; the name
        // follows the server's domain and a colon.
        return s_standIn.getMBeanServer().invoke( new javax.management.ObjectName( s_standIn.getDomain() + ":" + name ),
                                                 operation, params, signature );
    }
}
