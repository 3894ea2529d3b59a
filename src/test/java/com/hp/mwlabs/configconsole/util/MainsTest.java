/*
 * Runs the MBeanOperations and SecurityUtil command-line programs, each in its own JVM, against a
 * StandInServer on loopback port 2000. Each test then checks the program's merged output for the
 * lines of the checks it passed. The server is started once before the tests and stopped after
 * them. If port 2000 cannot be bound, every test is skipped rather than failed.
 */
package com.hp.mwlabs.configconsole.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/**
 * The command-line checks, run as their users run them, against a stand-in on the port they
 * name (2000 on localhost).
 */
public class MainsTest
{
    /**
     * Shared by all tests of the class; it stays null when the port probe skipped the start.
     */
    private static StandInServer s_standIn;

    @BeforeClass
    public static void startStandInOnPort2000() throws Exception
    {
        try
        {
            // Binds and closes at once only to find out whether the port is free on the loopback
            // address.
            new ServerSocket( 2000, 1, InetAddress.getLoopbackAddress() ).close();
        }
        catch ( Exception e )
        {
            // assumeNoException marks the tests as skipped, not failed, when the port is taken.
            Assume.assumeNoException( "port 2000 is taken", e );
        }
        File data = Files.createTempDirectory( "standin" ).toFile();
        s_standIn = new StandInServer( 2000, data, 100 );
        s_standIn.start();
    }

    @AfterClass
    public static void stopStandIn()
    {
        // The null check matters because @AfterClass still runs after a skipped @BeforeClass.
        if ( s_standIn != null )
            s_standIn.stop();
    }

    private String run( Class main ) throws Exception
    {
        // The child uses this JVM's java executable and class path so that it finds the same
        // classes. Standard error is merged into standard output so that stack traces land in the
        // returned text.
        Process process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
                                              System.getProperty( "java.class.path" ), main.getName() )
            .redirectErrorStream( true ).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Drains the output until end of stream before waiting, so the child cannot block on a
        // full pipe. read returns -1 at the end, which stops the loop.
        for ( int n; ( n = in.read( buffer ) ) > 0; )
            out.write( buffer, 0, n );
        // waitFor returns false when the child has not exited within 60 seconds, which fails the
        // test.
        assertTrue( process.waitFor( 60, TimeUnit.SECONDS ) );
        return out.toString();
    }

    @Test
    public void mbeanOperationsChecksTheServer() throws Exception
    {
        String out = run( MBeanOperations.class );
        assertTrue( out, out.contains( "Server Type = HPAS" ) );
        assertTrue( out, out.contains( "Test 2: set value (FOO-BAR) has been verified." ) );
        assertTrue( out, out.contains( "Test 3 result[0] = admin" ) && out.contains( "Test 3 result[1] = nonadmin" ) );
        assertTrue( out, out.contains( "MBeanInfo from test 4: " ) );
        // Any line with "Exception" anywhere in the output fails the test, even after a successful
        // logout.
        assertTrue( out, out.contains( "Successfully logged out from MBeanServer" ) && !out.contains( "Exception" ) );
    }

    @Test
    public void securityUtilChecksItsSecurity() throws Exception
    {
        String out = run( SecurityUtil.class );
        assertTrue( out, out.contains( "User \"admin\" is in role \"Administrator\"" ) );
        assertTrue( out, out.contains( "User \"nonadmin\" is not in role \"Administrator\"" ) );
        assertTrue( out, out.contains( "User \"nonadmin\" is in role \"Operator\"" ) );
        assertTrue( out, out.contains( "Realm is a JDBC Realm" ) );
        // The realm's object name carries the domain localhost_2000, taken from the host and port
        // the program connected to.
        assertTrue( out, out.contains( "getAllRealmNames Map: key = XMLJAAS, value = [localhost_2000:type=SecurityRealm,"
                                       + "name=kernel.j2ee-partition.access-provider.XMLJAAS]" ) );
        assertTrue( out, out.contains( "Successfully logged out from MBeanServer" ) );
    }
}
