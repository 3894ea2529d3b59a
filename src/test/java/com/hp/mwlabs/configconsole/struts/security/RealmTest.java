/*
 * Covers the console's security realm screens: listing realms by provider, and adding, editing and
 * deleting XMLJAAS, JDBCJAAS, Cache and Custom realms. It also covers refused names and classes,
 * the custom-option editor, and Access Management on a Cache realm. Each test logs on as admin and
 * opens realms.jsp for StandInServer.PROVIDER. Later posts therefore act on that provider's
 * realms, and results are read back through getOption on the SecurityRealm MBeans.
 */
package com.hp.mwlabs.configconsole.struts.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.ConsoleTestBase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

public class RealmTest extends ConsoleTestBase
{
    private static final String PROVIDER = StandInServer.PROVIDER;

    /**
     * For example, realm("Xml2") gives the domain followed by :type=SecurityRealm,name=, the
     * provider, a dot and Xml2.
     */
    private String realm( String name )
    {
        return s_standIn.getDomain() + ":type=SecurityRealm,name=" + PROVIDER + "." + name;
    }

    private Object option( String realm, String option ) throws Exception
    {
        return call( "type=SecurityRealm,name=" + PROVIDER + "." + realm, "getOption", option );
    }

    @Before
    public void logOnAndChooseProvider() throws Exception
    {
        logon( "admin", "admin" );
        get( "realms.jsp?provider=" + PROVIDER );
    }

    /** Starts an add, switches to type, fills fields and presses OK. */
    private String add( String type, String... fields ) throws Exception
    {
        // The Add request names the existing XMLJAAS realm. Change Type then switches the form to
        // the wanted type before any field is sent, so the fields match that type's form.
        post( "realmRequest.do", "operation", "Add", "objectName", realm( "XMLJAAS" ) );
        post( "realm.do", "realmType", type, "changeRealmType", "true", "editOperation", "Change Type" );
        // copyOf pads the array with two nulls, which become the OK button; four fields become six
        // entries.
        String[] all = Arrays.copyOf( fields, fields.length + 2 );
        all[fields.length] = "editOperation";
        all[fields.length + 1] = "OK";
        return post( "realm.do", all );
    }

    @Test
    public void listsBothProvidersAndTheRealmsWithTheirKinds() throws Exception
    {
        String page = get( "realms.jsp" );
        assertTrue( page, page.contains( ">" + StandInServer.JMX_PROVIDER + "</option>" ) );
        // Each row shows the realm name and then its type.
        assertTrue( page, page.contains( "<td>XMLJAAS</td><td>XMLJAAS</td>" ) );
        assertTrue( page, page.contains( "<td>JDBCJAAS</td><td>JDBCJAAS</td>" ) );
        // Choosing the other provider lists only its realms, and JDBCJAAS is not among them.
        page = get( "realms.jsp?provider=" + StandInServer.JMX_PROVIDER );
        assertFalse( page, page.contains( "JDBCJAAS</td>" ) );
    }

    @Test
    public void addsEditsAndDeletesRealmsOfTheFourKinds() throws Exception
    {
        String page = add( "XMLJAAS", "realmName", "Xml2", "dataURL", "file:x2.xml", "checkFreq", "5000" );
        assertTrue( page, page.contains( "<td>Xml2</td><td>XMLJAAS</td>" ) );
        // The checkFreq field is stored as the option checkConfigFrequency.
        assertEquals( "5000", option( "Xml2", "checkConfigFrequency" ) );
        page = add( "JDBCJAAS", "realmName", "Jdbc2", "dataURL", "jdbc:x", "dataSource", "jdbc/x2" );
        assertTrue( page, page.contains( "<td>Jdbc2</td><td>JDBCJAAS</td>" ) );
        // The Cache and Custom realms delegate to Xml2, so Xml2 must be added first.
        page = add( "Cache", "realmName", "Cache2", "delegate", "Xml2", "timeToLive", "7000" );
        assertTrue( page, page.contains( "<td>Cache2</td><td>Cache</td>" ) );
        // A field named option.timeToLive becomes the realm option timeToLive, as the check of
        // 30000 below shows.
        page = add( "Custom", "realmName", "Test2", "delegate", "Xml2",
                    "iclass", "com.hp.mwlabs.configconsole.test.security.realms.testrealm.TestRealm",
                    "option.timeToLive", "30000" );
        assertTrue( page, page.contains( "<td>Test2</td><td>Custom</td>" ) );
        assertEquals( "30000", option( "Test2", "timeToLive" ) );

        // edit each kind: the new values are shown when the realm is opened again
        String[][] edits = { { "Xml2", "dataURL", "file:new.xml" }, { "Jdbc2", "dataSource", "jdbc/new" },
                             { "Cache2", "timeToLive", "9000" }, { "Test2", "option.timeToLive", "45000" } };
        // Each pass opens one realm, changes one field, presses OK, and reopens the realm to find
        // the new value in the form.
        for ( int i = 0; i < edits.length; i++ )
        {
            post( "realmRequest.do", "operation", "Edit", "objectName", realm( edits[i][0] ) );
            page = post( "realm.do", edits[i][1], edits[i][2], "editOperation", "OK" );
            assertFalse( page, page.contains( "could not" ) );
            page = post( "realmRequest.do", "operation", "Edit", "objectName", realm( edits[i][0] ) );
            assertTrue( page, page.contains( "value=\"" + edits[i][2] + "\"" ) );
        }

        post( "realmRequest.do", "operation", "Delete", "objectName", realm( "Jdbc2" ) );
        page = post( "realm.do", "editOperation", "OK" );
        assertFalse( page, page.contains( "Jdbc2" ) );
        // Deleting Jdbc2 leaves the other realms, such as Xml2, on the provider.
        assertTrue( Arrays.asList( (String[]) call( "type=AccessProviderService,name=" + PROVIDER, "getAllRealmNames" ) )
                    .contains( "Xml2" ) );
        // Saving realms writes a provider-named .config file into the data directory.
        assertTrue( new java.io.File( s_dataDir, PROVIDER + ".config" ).exists() );
    }

    @Test
    public void anEmptyNameAndAnUnknownClassAreRefused() throws Exception
    {
        String page = add( "XMLJAAS", "realmName", "", "dataURL", "file:x.xml" );
        assertTrue( page, page.contains( "The realm could not be added: Invalid Realm name." ) );
        // A Custom realm whose class cannot be found is refused with its own message.
        page = add( "Custom", "realmName", "Nowhere", "iclass", "no.such.RealmClass" );
        assertTrue( page, page.contains( "The realm could not be added: Invalid Realm class name." ) );
    }

    @Test
    public void addsAndRemovesCustomOptions() throws Exception
    {
        post( "realmRequest.do", "operation", "Add", "objectName", realm( "XMLJAAS" ) );
        // The custom option editor is opened from the add form of a realm.
        post( "realm.do", "editOperation", "add custom option" );
        String page = post( "customOption.do", "newCustomOption", "bad name", "editOptionOperation", "add" );
        // A name with a space is refused, and the message quotes the offending character.
        assertTrue( page, page.contains( "An option name may hold only letters and digits, not \" \"." ) );
        post( "customOption.do", "newCustomOption", "first", "editOptionOperation", "add" );
        page = post( "customOption.do", "newCustomOption", "second", "editOptionOperation", "add" );
        assertTrue( page, page.contains( "<option value=\"first\">" ) && page.contains( "<option value=\"second\">" ) );
        page = post( "customOption.do", "selectedCustomOption", "first", "editOptionOperation", "remove selected option" );
        assertFalse( page, page.contains( "<option value=\"first\">" ) );
        // OK returns to the realm form, where each kept option appears as an input named option.
        // followed by its name.
        page = post( "customOption.do", "editOptionOperation", "OK" );
        assertTrue( page, page.contains( "name=\"option.second\"" ) && !page.contains( "option.first" ) );
    }

    @Test
    public void aCacheRealmHasNoAccessManagement() throws Exception
    {
        add( "Cache", "realmName", "Cache3", "delegate", "XMLJAAS", "timeToLive", "1000" );
        // Access Management on a Cache realm shows a notice instead of a users page.
        String page = post( "realmRequest.do", "operation", "Access Management", "objectName", realm( "Cache3" ) );
        assertTrue( page, page.contains( "A Cache realm has no users, groups or roles of its own to manage." ) );
    }
}
