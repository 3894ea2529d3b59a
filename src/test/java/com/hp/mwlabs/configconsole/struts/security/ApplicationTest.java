/*
 * Walks the console's JAAS application screens. It adds an application with its first login
 * module, adds, edits and deletes further modules, and deletes the application. It also covers the
 * error pages for missing names, a duplicate name and a failing save. Each test logs on as admin
 * and opens applications.jsp for StandInServer.PROVIDER before its posts. Results are checked in
 * the returned HTML and through call on the provider's AccessProviderService and
 * JAASAppConfigEntry MBeans. Entry names end in provider.application.index, where index is the
 * login module's position in the application.
 */
package com.hp.mwlabs.configconsole.struts.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.ConsoleTestBase;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

public class ApplicationTest extends ConsoleTestBase
{
    private static final String PROVIDER = StandInServer.PROVIDER;

    /**
     * For example, entry("bank", 0) names the first login module of bank, prefixed with the
     * domain.
     */
    private String entry( String application, int index )
    {
        return s_standIn.getDomain() + ":type=JAASAppConfigEntry,name=" + PROVIDER + "." + application + "." + index;
    }

    /**
     * Same entry name without the domain, which call adds.
     */
    private Object entryCall( String application, int index, String operation, Object... params ) throws Exception
    {
        return call( "type=JAASAppConfigEntry,name=" + PROVIDER + "." + application + "." + index, operation, params );
    }

    private List applications() throws Exception
    {
        return Arrays.asList( (String[]) call( "type=AccessProviderService,name=" + PROVIDER, "getAllJAASApplications" ) );
    }

    private String addApplication( String name, String loginModule ) throws Exception
    {
        post( "selectApplication.do", "operation", "Add" );
        // One screen carries the name, the first login module, its control flag and realm, and a
        // credentials option.
        return post( "application.do", "selectedapp", name, "lmclass", loginModule, "controlFlag", "required",
                     "realmRef", "XMLJAAS", "credentials", "secret", "screenOperation", "OK" );
    }

    @Before
    public void logOnAndChooseProvider() throws Exception
    {
        logon( "admin", "admin" );
        get( "applications.jsp?provider=" + PROVIDER );
    }

    @Test
    public void addsAnApplicationWithLoginModulesAndDeletesIt() throws Exception
    {
        String page = addApplication( "bank", "com.example.FirstLoginModule" );
        assertTrue( page, page.contains( "value=\"bank\"" ) && page.contains( "value=\"shop\"" ) );
        // The credentials field is stored as an option of entry 0.
        assertEquals( "secret", entryCall( "bank", 0, "getOption", "credentials" ) );

        post( "selectApplication.do", "operation", "Edit", "objectName", "bank" );
        // The added login module belongs to the application chosen by the preceding Edit request,
        // as the page heading shows.
        page = post( "application.do", "screenOperation", "Add Login Module" );
        assertTrue( page, page.contains( "Add Login Module of bank" ) );
        page = post( "loginModule.do", "lmclass", "com.example.SecondLoginModule", "control", "optional",
                     "realm", "JDBCJAAS", "credentials", "other", "operation", "OK" );
        assertTrue( page, page.contains( "com.example.FirstLoginModule" ) && page.contains( "com.example.SecondLoginModule" ) );

        // selectedLoginModule takes the entry's full object name.
        page = post( "application.do", "screenOperation", "Edit Login Module", "selectedLoginModule", entry( "bank", 0 ) );
        assertTrue( page, page.contains( "value=\"com.example.FirstLoginModule\"" ) && page.contains( "value=\"secret\"" ) );
        post( "loginModule.do", "lmclass", "com.example.FirstLoginModule", "control", "sufficient", "realm", "XMLJAAS",
              "credentials", "changed", "operation", "OK" );
        page = post( "application.do", "screenOperation", "Edit Login Module", "selectedLoginModule", entry( "bank", 0 ) );
        assertTrue( page, page.contains( "value=\"sufficient\" selected" ) && page.contains( "value=\"changed\"" ) );
        // Cancel leaves the login module screen without saving anything.
        post( "loginModule.do", "operation", "Cancel" );

        // Entry 1 is the second module; after its delete the first one remains at index 0.
        post( "application.do", "screenOperation", "Delete Login Module", "selectedLoginModule", entry( "bank", 1 ) );
        page = post( "loginModule.do", "operation", "OK" );
        assertFalse( page, page.contains( "com.example.SecondLoginModule" ) );
        assertEquals( "com.example.FirstLoginModule", entryCall( "bank", 0, "getLoginModuleName" ) );

        post( "selectApplication.do", "operation", "Delete", "objectName", "bank" );
        page = post( "application.do", "screenOperation", "OK" );
        assertFalse( page, page.contains( "value=\"bank\"" ) );
        assertFalse( applications().contains( "bank" ) );
        // queryNames with a plain name gives an empty set once no MBean is registered under it.
        assertTrue( s_standIn.getMBeanServer().queryNames( new javax.management.ObjectName( entry( "bank", 0 ) ), null ).isEmpty() );
    }

    @Test
    public void missingNamesAreRefused() throws Exception
    {
        String page = addApplication( "", "" );
        // Both missing names are reported on the same page.
        assertTrue( page, page.contains( "A login module class name is required." ) && page.contains( "An application name is required." ) );
        post( "selectApplication.do", "operation", "Edit", "objectName", "shop" );
        post( "application.do", "screenOperation", "Add Login Module" );
        // A class name of one space counts as missing, and the Add Login Module page for shop is
        // shown again.
        page = post( "loginModule.do", "lmclass", " ", "operation", "OK" );
        assertTrue( page, page.contains( "Add Login Module of shop" ) && page.contains( "A login module class name is required." ) );
    }

    @Test
    public void addingAnApplicationThatExistsShowsTheReasonAndKeepsIt() throws Exception
    {
        String page = addApplication( "shop", "com.example.OtherLoginModule" );
        // The page shows the server's reason, with the quotes around the name escaped as &apos;.
        assertTrue( page, page.contains( "Error: ERROR: A JAAS application named &apos;shop&apos; cannot be added" ) );
        assertTrue( applications().contains( "shop" ) );
        // The existing shop keeps its original login module.
        assertEquals( "com.hp.mwlabs.security.auth.RealmLoginModule", entryCall( "shop", 0, "getLoginModuleName" ) );
    }

    @Test
    public void aFailingCommitUndoesTheAddAndShowsTheError() throws Exception
    {
        File data = s_dataDir;
        // The data directory is replaced by a plain file at the same path, so saving under it
        // fails. The finally removes that file again.
        deleteTree( data );
        assertTrue( data.createNewFile() );
        try
        {
            String page = addApplication( "broken", "com.example.LoginModule" );
            assertTrue( page, page.contains( "Error: ERROR: " ) );
            assertFalse( applications().contains( "broken" ) );

            // a delete whose commit fails is not shown as done
            call( "type=AccessProviderService,name=" + PROVIDER, "addJAASApplication", "spare" );
            // spare is added through the MBean, so deleting it is tried while saves still fail.
            post( "selectApplication.do", "operation", "Delete", "objectName", "spare" );
            page = post( "application.do", "screenOperation", "OK" );
            // The error names the blocked data path.
            assertTrue( page, page.contains( "Error: " ) && page.contains( data.getName() ) );
        }
        finally
        {
            data.delete();
        }
    }

    /**
     * Children are removed first, because File.delete does not remove a non-empty directory.
     * listFiles returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteTree( File file )
    {
        File[] children = file.listFiles();
        for ( int i = 0; children != null && i < children.length; i++ )
            deleteTree( children[i] );
        file.delete();
    }
}
