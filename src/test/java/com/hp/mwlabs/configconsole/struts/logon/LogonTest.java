/*
 * Checks logging on and off through logon.do against the StandInServer, and reads the console's
 * session to see the connection it keeps. s_announcement holds the output of the first Jetty start
 * in the JVM, so the first test checks the deploy message from that start.
 */
package com.hp.mwlabs.configconsole.struts.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.ConsoleTestBase;

import org.junit.Test;

public class LogonTest extends ConsoleTestBase
{
    @Test
    public void deployingAnnouncesTheConsole()
    {
        assertTrue( s_announcement, s_announcement.contains( "Deploying Configuration Console" ) );
    }

    @Test
    public void adminLogsOnToTheServerAndLogsOff() throws Exception
    {
        String page = logon( "admin", "admin" );
        // The page after logon shows the server type reported by the connection.
        assertTrue( page, page.contains( "<td id=\"serverType\">HPAS</td>" ) );
        // the help lines come from the message resources
        assertTrue( page, page.contains( "<p>Choose what to manage on this server.</p>" ) && !page.contains( "Missing message" ) );
        assertEquals( "HPAS", connection().getServerType() );
        assertTrue( connection().isAuthenticated() );

        // Log Off needs only the command; afterwards the session holds no connection.
        page = post( "logon.do", "command", "Log Off" );
        assertNull( connection() );
        assertTrue( page, !page.contains( "Logged on" ) );
    }

    @Test
    public void wrongPasswordUnknownHostAndNonAdministratorAreRefused() throws Exception
    {
        // Counts the server's open connections first, so the final check shows that refused logons
        // leave none behind.
        int connections = s_standIn.getConnectionIds().length;
        String page = logon( "admin", "wrong" );
        assertTrue( page, page.contains( "Could not log on to localhost as admin: Exception during login attempt" ) );
        assertNull( connection() );

        // Names under .invalid are reserved and never resolve, so this takes the unknown-host
        // path.
        page = post( "logon.do", "host", "no-such-host.invalid", "port", "2000", "user", "admin", "password", "admin",
                     "command", "Log On" );
        assertTrue( page, page.contains( "Could not log on to no-such-host.invalid as admin: Unknown Host (" ) );

        page = logon( "nonadmin", "nonadmin" );
        // Valid credentials are still refused when the user lacks the Administrator role.
        assertTrue( page, page.contains( "Could not log on to localhost as nonadmin: User: nonadmin is not in the Administrator role." ) );
        assertNull( connection() );
        // a refused logon leaves no connection open on the server
        assertEquals( connections, s_standIn.getConnectionIds().length );
        // an error is shown once
        assertTrue( !get( "logon.jsp" ).contains( "Could not log on" ) );
    }
}
