/*
 * Drives the console's access management pages for users, groups and roles of a realm. It covers
 * adding, editing, filtering and deleting users, moving users into groups and roles, and mapping
 * groups to roles. Each test first calls openUsers, which logs on as admin, selects the provider
 * and sets m_realm. list and the direct MBean calls read and change that realm without the
 * console. The source and target selection lists are told apart by where an option appears
 * relative to the element with id target. Logging on as a new administrator checks that a saved
 * password and role take effect.
 */
package com.hp.mwlabs.configconsole.struts.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.ConsoleTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.StandInServer;

public class UserGroupRoleTest extends ConsoleTestBase
{
    /**
     * Realm name without the domain, set by openUsers and used by list and direct calls; it is
     * null until openUsers runs.
     */
    private String m_realm;

    /** Logs on as admin and opens the users page of provider's realm. */
    private String openUsers( String provider, String realm ) throws Exception
    {
        // Logs on in the current session each time, so calling openUsers again within a test is
        // allowed.
        logon( "admin", "admin" );
        get( "realms.jsp?provider=" + provider );
        m_realm = "type=SecurityRealm,name=" + provider + "." + realm;
        // Access Management on the realm opens its users page, which is returned.
        return post( "realmRequest.do", "operation", "Access Management", "objectName", s_standIn.getDomain() + ":" + m_realm );
    }

    private List list( String operation, Object... params ) throws Exception
    {
        return Arrays.asList( (String[]) call( m_realm, operation, params ) );
    }

    /**
     * The same password is entered twice, so the match check passes. For Edit, selectUser picks
     * the user to load.
     */
    private String saveUser( String operation, String user, String password ) throws Exception
    {
        post( "userRequest.do", "operation", operation, "selectUser", user );
        return post( "userEdit.do", "userName", user, "userPassword1", password, "userPassword2", password,
                     "operation", "OK" );
    }

    @Test
    public void anAdministratorAddedWithANewPasswordCanLogOn() throws Exception
    {
        String page = openUsers( StandInServer.JMX_PROVIDER, "XMLJAAS" );
        // The JMX provider's XMLJAAS realm already holds nonadmin.
        assertTrue( page, page.contains( "value=\"nonadmin\"" ) );
        page = saveUser( "Add", "ops1", "first" );
        assertTrue( page, page.contains( "value=\"ops1\"" ) && !page.contains( "value=\"nonadmin\"" ) );

        page = post( "userRequest.do", "operation", "Associate User with Role", "selectUser", "ops1" );
        assertTrue( page, page.contains( "<option value=\"Administrator\">" ) );
        // Add-> moves Administrator from the source list to the target list, so its option now
        // follows the element with id target.
        page = post( "userToRole.do", "operation", "Add->", "selectedSourceRole", "Administrator" );
        assertTrue( page, page.indexOf( "<option value=\"Administrator\">" ) > page.indexOf( "id=\"target\"" ) );
        post( "userToRole.do", "operation", "OK" );
        // The role is committed by OK, and the password is then changed to second.
        page = saveUser( "Edit", "ops1", "second" );
        assertFalse( page, page.contains( "errors" ) );
        // Saving users writes a file named after the provider and realm into the data directory.
        assertTrue( new java.io.File( s_dataDir, StandInServer.JMX_PROVIDER + ".XMLJAAS.realm" ).exists() );

        newSession();
        // A fresh session logs on as ops1 with the changed password. Logon refuses users without
        // the Administrator role, so success shows both the password and the role took effect.
        page = logon( "ops1", "second" );
        assertTrue( page, page.contains( "<td id=\"serverType\">HPAS</td>" ) );

        openUsers( StandInServer.JMX_PROVIDER, "XMLJAAS" );
        post( "userRequest.do", "operation", "Associate User with Group", "selectUser", "ops1" );
        page = post( "userToGroup.do", "operation", "Add->", "selectedSourceGroup", "operators" );
        // Group changes reach the MBean at once, without an OK.
        assertTrue( list( "getAllUsersForGroup", "operators" ).contains( "ops1" ) );
        page = post( "userToGroup.do", "operation", "<-Remove", "selectedTargetGroup", "operators" );
        assertFalse( list( "getAllUsersForGroup", "operators" ).contains( "ops1" ) );
        post( "userRequest.do", "operation", "Associate User with Role", "selectUser", "ops1" );
        post( "userToRole.do", "operation", "<-Remove", "selectedTargetRole", "Administrator" );
        assertFalse( list( "getAllUsersForRole", "Administrator" ).contains( "ops1" ) );

        post( "userRequest.do", "operation", "Delete", "selectUser", "ops1" );
        // The user is deleted only when OK follows the Delete request.
        page = post( "userEdit.do", "operation", "OK" );
        assertFalse( list( "getAllUsers" ).contains( "ops1" ) );
    }

    @Test
    public void managesAUserOfTheJdbcRealmWithItsCallForms() throws Exception
    {
        openUsers( StandInServer.PROVIDER, "JDBCJAAS" );
        saveUser( "Add", "erin", "e1" );
        saveUser( "Edit", "erin", "e2" );
        post( "userRequest.do", "operation", "Associate User with Group", "selectUser", "erin" );
        String page = post( "userToGroup.do", "operation", "Add->", "selectedSourceGroup", "sales" );
        assertTrue( page, page.indexOf( "<option value=\"sales\">" ) > page.indexOf( "id=\"target\"" ) );
        page = post( "userToGroup.do", "operation", "<-Remove", "selectedTargetGroup", "sales" );
        assertTrue( page, page.indexOf( "<option value=\"sales\">" ) < page.indexOf( "id=\"target\"" ) );
        // After the add and removal, sales holds only its original member carol.
        assertEquals( Arrays.asList( "carol" ), list( "getAllUsersForGroup", "sales" ) );

        // With the text ri, the filtered list keeps erin, which contains it, and drops carol,
        // which does not.
        page = post( "userRequest.do", "operation", "Filter", "selectFilter", "2", "filterText", "ri" );
        assertTrue( page, page.contains( "value=\"erin\"" ) && !page.contains( "value=\"carol\"" ) );
    }

    @Test
    public void mismatchedPasswordsAndAMissingUserAreShown() throws Exception
    {
        openUsers( StandInServer.PROVIDER, "XMLJAAS" );
        post( "userRequest.do", "operation", "Add" );
        String page = post( "userEdit.do", "userName", "zed", "userPassword1", "a", "userPassword2", "b", "operation", "OK" );
        assertTrue( page, page.contains( "The two passwords do not match." ) );
        // so with a form sent without its button
        post( "userRequest.do", "operation", "Add" );
        // Without the OK button the passwords are still checked and the same message is shown.
        page = post( "userEdit.do", "userName", "zed", "userPassword1", "a", "userPassword2", "b" );
        assertTrue( page, page.contains( "The two passwords do not match." ) );
        // Neither attempt added zed.
        assertFalse( list( "getAllUsers" ).contains( "zed" ) );

        post( "userRequest.do", "operation", "Edit", "selectUser", "bob" );
        // bob is deleted through the MBean after the edit opened, so saving fails with the realm's
        // error, its quotes escaped as &#39;.
        call( m_realm, "deleteUser", "bob" );
        page = post( "userEdit.do", "userPassword1", "x", "userPassword2", "x", "operation", "OK" );
        assertTrue( page, page.contains( "The user could not be saved: " ) && page.contains( "No user &#39;bob&#39;" ) );
    }

    @Test
    public void tooManyUsersShowsTheFirstOnesAndAWarningAndAFilterFindsTheRest() throws Exception
    {
        // The limit is set on the shared StandInServer and restored to 100 in finally, the value
        // the base class gives the server, so later tests of the class see the full lists.
        s_standIn.setUserLimit( 1 );
        try
        {
            String page = openUsers( StandInServer.PROVIDER, "JDBCJAAS" );
            // The JDBCJAAS realm has more users than the limit of 1, so its page lists only the
            // first ones and shows the warning.
            assertTrue( page, page.contains( "exceding the maximum limit of 1. You may limit" ) );
            assertTrue( page, page.contains( "value=\"carol\"" ) && !page.contains( "value=\"dave\"" ) );
            call( "type=SecurityRealm,name=" + StandInServer.PROVIDER + ".XMLJAAS", "addUser", "frank", "f" );
            page = openUsers( StandInServer.PROVIDER, "XMLJAAS" );
            // With the limit still at 1, the XMLJAAS page is expected to list both alice and frank
            // and show no warning.
            assertTrue( page, page.contains( "value=\"alice\"" ) && page.contains( "value=\"frank\"" )
                              && !page.contains( "exceding" ) );
            openUsers( StandInServer.PROVIDER, "JDBCJAAS" );
            // A filter on av finds dave, who was cut from the capped list, and no warning is
            // shown.
            page = post( "userRequest.do", "operation", "Filter", "selectFilter", "2", "filterText", "av" );
            assertTrue( page, page.contains( "value=\"dave\"" ) && !page.contains( "exceding" ) );
        }
        finally
        {
            s_standIn.setUserLimit( 100 );
        }
    }

    @Test
    public void addsAndDeletesGroupsAndRoles() throws Exception
    {
        openUsers( StandInServer.PROVIDER, "XMLJAAS" );
        get( "group.jsp?op=Add" );
        String page = post( "groupEdit.do", "groupName", "auditors", "editOp", "OK" );
        assertTrue( page, page.contains( "value=\"auditors\"" ) );
        get( "group.jsp?op=Add" );
        page = post( "groupEdit.do", "groupName", "auditors", "editOp", "OK" );
        assertTrue( page, page.contains( "Could not call addGroup on" ) );
        get( "group.jsp?op=Delete&groupName=auditors" );
        page = post( "groupEdit.do", "groupName", "auditors", "editOp", "OK" );
        assertFalse( page, page.contains( "auditors" ) );

        get( "role.jsp?op=Add" );
        page = post( "roleEdit.do", "roleName", "Auditor", "editOp", "OK" );
        assertTrue( page, page.contains( "value=\"Auditor\"" ) );
        get( "role.jsp?op=Add" );
        page = post( "roleEdit.do", "roleName", "Auditor", "editOp", "OK" );
        assertTrue( page, page.contains( "Could not call addRole on" ) );
        get( "role.jsp?op=Delete&roleName=Auditor" );
        page = post( "roleEdit.do", "roleName", "Auditor", "editOp", "OK" );
        assertFalse( page, page.contains( "Auditor" ) );
        assertFalse( list( "getAllRoles" ).contains( "Auditor" ) );
    }

    @Test
    public void mapsAGroupToRolesAndBack() throws Exception
    {
        openUsers( StandInServer.PROVIDER, "XMLJAAS" );
        get( "groups.jsp" );
        // staff is already mapped to Clerk, so Clerk appears in the target list.
        String page = get( "groupToRole.jsp?selectedGroup=staff" );
        assertTrue( page, page.indexOf( "<option value=\"Clerk\">" ) > page.indexOf( "id=\"target\"" ) );
        // Add-> maps staff to Manager on the MBean at once.
        page = post( "groupToRole.do", "operation", "Add->", "selectedSourceRole", "Manager" );
        assertTrue( list( "getAllGroupsForRole", "Manager" ).contains( "staff" ) );
        post( "groupToRole.do", "operation", "<-Remove", "selectedTargetRole", "Manager" );
        page = post( "groupToRole.do", "operation", "<-Remove", "selectedTargetRole", "Clerk" );
        // After both removals every option lies before the target marker and none after it.
        assertTrue( page, page.indexOf( "<option" ) < page.indexOf( "id=\"target\"" )
                          && page.indexOf( "<option", page.indexOf( "id=\"target\"" ) ) < 0 );
        assertTrue( list( "getAllGroupsForRole", "Clerk" ).isEmpty() );
        // OK returns to the groups page of the realm.
        page = post( "groupToRole.do", "operation", "OK" );
        assertTrue( page, page.contains( "Groups of realm" ) );
    }
}
