/*
 * Logs on as admin, stops the StandInServer's kernel through kernel.jsp, and expects a second stop
 * to be reported as impossible.
 */
package com.hp.mwlabs.configconsole.util;

import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.ConsoleTestBase;

import org.junit.Test;

public class KernelTest extends ConsoleTestBase
{
    @Test
    public void stopsTheKernelAndThenFindsNoneToStop() throws Exception
    {
        logon( "admin", "admin" );
        String page = post( "kernel.jsp", "stop", "Stop Kernel" );
        assertTrue( page, page.contains( "The server kernel was stopped." ) );
        // Polls up to 50 times at 100 ms, about 5 seconds, for the server to report itself
        // stopped. The loop ends early once it has.
        for ( int i = 0; i < 50 && !s_standIn.isStopped(); i++ )
            Thread.sleep( 100 );
        assertTrue( s_standIn.isStopped() );
        page = post( "kernel.jsp", "stop", "Stop Kernel" );
        assertTrue( page, page.contains( "The server kernel could not be stopped." ) );
    }
}
