/*
 * Checks that TestRealm caches each subject's roles from its delegate realm. Repeated role checks
 * reach the delegate once, logout drops the cached entry and passes the call on to the delegate,
 * and a one-millisecond timeToLive makes entries expire. A realm with no delegate finds no role at
 * all.
 */
package com.hp.mwlabs.configconsole.test.security.realms.testrealm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mw.security.Realm;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

import javax.management.remote.JMXPrincipal;
import javax.security.auth.Subject;

import org.junit.Test;

public class TestRealmTest
{
    /** A delegate that gives every user the role Manager and counts the look-ups. */
    static class Delegate implements Realm
    {
        int m_lookups;
        int m_logouts;

        /**
         * Each call builds a new set and bumps m_lookups, so the count tells how often the realm
         * went past its cache to the delegate.
         */
        public Set getAllRoles( Subject subject )
        {
            m_lookups++;
            Set roles = new HashSet();
            roles.add( (Principal) new JMXPrincipal( "Manager" ) );
            return roles;
        }

        public void logout( Object userObject, Subject subject )
        {
            m_logouts++;
        }
    }

    private Subject subject( String user )
    {
        Subject subject = new Subject();
        subject.getPrincipals().add( new JMXPrincipal( user ) );
        return subject;
    }

    @Test
    public void cachesTheRolesUntilTheyExpireOrTheUserLogsOut() throws Exception
    {
        Delegate delegate = new Delegate();
        TestRealm realm = new TestRealm();
        realm.setDelegateRealm( delegate );
        realm.putOption( "timeToLive", "60000" );
        Subject alice = subject( "alice" );

        // Only the first of these three checks should reach the delegate; the other two are
        // answered from the cached entry, hence one look-up and one cached entry.
        assertTrue( realm.isUserInRole( alice, "Manager" ) );
        assertFalse( realm.isUserInRole( alice, "Clerk" ) );
        // True although Clerk is missing, so isUserInRoles needs just one of the listed roles to
        // match.
        assertTrue( realm.isUserInRoles( alice, new String[] { "Clerk", "Manager" } ) );
        assertEquals( 1, delegate.m_lookups );
        assertEquals( 1, realm.getNumberCachedEntries() );

        // The userObject is null; logout must still empty the cache for alice and call the
        // delegate's logout once.
        realm.logout( null, alice );
        assertEquals( 0, realm.getNumberCachedEntries() );
        assertEquals( 1, delegate.m_logouts );

        // With a 1 ms lifetime and a 20 ms sleep, each call goes to the delegate. The first misses
        // because logout emptied the cache, which is look-up 2. The second finds the entry
        // expired, which is look-up 3.
        realm.putOption( "timeToLive", "1" );
        realm.isUserInRole( alice, "Manager" );
        Thread.sleep( 20 );
        realm.isUserInRole( alice, "Manager" );
        assertEquals( 3, delegate.m_lookups );
        // The option list must name timeToLive first.
        assertEquals( "timeToLive", realm.getAllAvailableOptionNames()[0] );
    }

    @Test
    public void withoutADelegateNoRoleIsFound()
    {
        // Each check uses a new realm, so neither result can come from a cache.
        assertFalse( new TestRealm().isUserInRole( subject( "alice" ), "Manager" ) );
        assertFalse( new TestRealm().isUserInRoles( subject( "alice" ), new String[] { "Manager" } ) );
    }
}
