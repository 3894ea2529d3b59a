package standin;

import com.hp.mwlabs.configconsole.test.security.realms.testrealm.TestRealm;

import com.sun.security.auth.UserPrincipal;

import java.util.Arrays;

import javax.security.auth.Subject;

/**
 * Part of the stand-in application server: does the server's part in role checks through a
 * TestRealm, as the server would once it has loaded the realm: a delegate realm holding a user and
 * roles, TestRealm in front of it with a time to live, and the role checks, the cache and logout.
 */
public class TestRealmExample
{
    public static void main( String[] args ) throws Exception
    {
        XmlRealm delegate = new XmlRealm();
        delegate.addUser( "alice", "secret" );
        delegate.addRole( "Manager" );
        delegate.addRole( "Clerk" );
        delegate.addUserToRole( "alice", "Manager" );

        TestRealm realm = new TestRealm();
        realm.setDelegateRealm( delegate );
        realm.putOption( "timeToLive", "60000" );

        Subject alice = new Subject();
        alice.getPrincipals().add( new UserPrincipal( "alice" ) );

        System.out.println( "alice in role Manager: " + realm.isUserInRole( alice, "Manager" )
                            + ", cached entries: " + realm.getNumberCachedEntries() );
        System.out.println( "alice in role Clerk: " + realm.isUserInRole( alice, "Clerk" )
                            + ", cached entries: " + realm.getNumberCachedEntries() );
        System.out.println( "alice in one of Clerk, Manager: "
                            + realm.isUserInRoles( alice, new String[] { "Clerk", "Manager" } ) );
        realm.logout( null, alice );
        System.out.println( "after logout, cached entries: " + realm.getNumberCachedEntries() );
        System.out.println( "options: " + Arrays.asList( realm.getAllAvailableOptionNames() ) );
    }
}
