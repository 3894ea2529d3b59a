/*
 * Exercises the console's load-balance-broker pages: adding, editing and deleting VMs and
 * applications, associating VMs with an application, and saving the configuration. Each result is
 * checked in the returned HTML and against the StandInServer's MBeans and data directory. Every
 * test starts logged on as admin. Each change follows the same pattern: a request post picks the
 * operation and target object, then an edit post carries the form fields and the button. The
 * private lookups read MBean state by object name, so assertions do not rest on the page alone.
 */
package com.hp.mwlabs.configconsole.struts.lbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.ConsoleTestBase;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.management.ObjectName;

import org.junit.Before;
import org.junit.Test;

public class LbbTest extends ConsoleTestBase
{
    /**
     * Builds a full object name; for example, name("vm", "vm2") gives the domain followed by
     * :type=vm,name=vm2.
     */
    private String name( String type, String name )
    {
        return s_standIn.getDomain() + ":type=" + type + ",name=" + name;
    }

    /**
     * Ids come back as plain strings such as vm1, not as object names.
     */
    private List vmIds( String contextPath ) throws Exception
    {
        return Arrays.asList( (String[]) call( "type=lbb-application,name=" + contextPath, "getAllVMIds" ) );
    }

    private List urls( String vm ) throws Exception
    {
        return Arrays.asList( (String[]) call( "type=vm,name=" + vm, "getURLStrings" ) );
    }

    private boolean exists( String objectName ) throws Exception
    {
        return s_standIn.getMBeanServer().isRegistered( new ObjectName( objectName ) );
    }

    /**
     * The Add request prepares an empty form in the session, and the edit post fills it and
     * presses OK. Host h2 and sapphire port 4001 are fixed; only the id and JMX port vary.
     */
    private String addVM( String id, String jmxPort ) throws Exception
    {
        post( "lbbVMRequest.do", "operation", "Add" );
        return post( "lbbVMEdit.do", "id", id, "host", "h2", "qos", "2", "jmxPort", jmxPort, "sapphirePort", "4001",
                     "secureSapphire", "false", "editOperation", "OK" );
    }

    private String addApplication( String contextPath ) throws Exception
    {
        // Same two-step pattern as addVM: the Add request, then the filled form with OK.
        post( "lbbAppRequest.do", "operation", "Add" );
        return post( "lbbAppEdit.do", "contextPath", contextPath, "protocol", "https", "QOSLevel", "3",
                     "useSessionAffinity", "false", "requireHostResolution", "true", "editOperation", "OK" );
    }

    @Before
    public void logOn() throws Exception
    {
        logon( "admin", "admin" );
    }

    @Test
    public void addsEditsAndDeletesAVmAndSavesTheConfiguration() throws Exception
    {
        String page = addVM( "vm2", "3001" );
        assertTrue( page, page.contains( "<td>vm2</td>" ) && page.contains( "[hpjmx://h2:3001, sapphire://h2:4001]" ) );

        page = post( "lbbVMRequest.do", "operation", "Edit", "objectName", name( "vm", "vm2" ) );
        assertTrue( page, page.contains( "value=\"3001\"" ) && page.contains( "value=\"4001\"" ) );
        // No id is sent; the edit applies to vm2 as chosen by the Edit request. secureSapphire
        // true changes the scheme to sapphires, as the next check shows.
        post( "lbbVMEdit.do", "host", "h2", "qos", "5", "jmxPort", "3002", "sapphirePort", "4002",
              "secureSapphire", "true", "editOperation", "OK" );
        assertEquals( Arrays.asList( "hpjmx://h2:3002", "sapphires://h2:4002" ), urls( "vm2" ) );
        // The qos field "5" ends up as the Integer 5 on the VM MBean.
        assertEquals( new Integer( 5 ), s_standIn.getMBeanServer().getAttribute( new ObjectName( name( "vm", "vm2" ) ), "Qos" ) );

        post( "lbbVMRequest.do", "operation", "Delete", "objectName", name( "vm", "vm2" ) );
        // The Delete request alone removes nothing; the VM is removed when OK is posted.
        page = post( "lbbVMEdit.do", "editOperation", "OK" );
        assertFalse( page, page.contains( "vm2" ) );
        assertFalse( exists( name( "vm", "vm2" ) ) );
        assertTrue( new File( s_dataDir, "vmappmap.xml" ).exists() );

        // Posting the save button to the VM list page writes lbb-config.xml into the data
        // directory.
        page = post( "lbbVms.jsp", "save", "Save LBB Configuration" );
        assertTrue( page, page.contains( "The Load Balance Broker configuration was saved." ) );
        assertTrue( new File( s_dataDir, "lbb-config.xml" ).exists() );
    }

    @Test
    public void anEmptyIdIsRefusedAndAFailedAddIsUndone() throws Exception
    {
        String page = addVM( "", "3001" );
        assertTrue( page, page.contains( "Could not continue, VM ID cannot be empty string" ) );
        // Port 70000 lies above 65535, the largest TCP port. The add is expected to fail, the Add
        // VM form to return, and no vm3 MBean to remain.
        page = addVM( "vm3", "70000" );
        assertTrue( page, page.contains( "Add VM" ) );
        assertFalse( exists( name( "vm", "vm3" ) ) );
    }

    @Test
    public void anEditWhoseUrlsCannotBeChangedFails() throws Exception
    {
        addVM( "vm4", "3001" );
        post( "lbbVMRequest.do", "operation", "Edit", "objectName", name( "vm", "vm4" ) );
        // The failed edit returns to the Edit VM form and leaves the VM's URLs as they were.
        String page = post( "lbbVMEdit.do", "host", "h2", "jmxPort", "70000", "editOperation", "OK" );
        assertTrue( page, page.contains( "Edit VM" ) );
        // the VM keeps the URLs it had
        assertEquals( Arrays.asList( "hpjmx://h2:3001", "sapphire://h2:4001" ), urls( "vm4" ) );

        post( "lbbVMRequest.do", "operation", "Edit", "objectName", name( "vm", "vm4" ) );
        // vm4 is removed through the MBean between opening the edit and pressing OK, so the save
        // finds no VM and shows the getUrlStrings error.
        call( "type=lbb-vmappmap-data,name=vmappmap", "removeVM", "vm4" );
        page = post( "lbbVMEdit.do", "jmxPort", "3001", "editOperation", "OK" );
        assertTrue( page, page.contains( "Could not continue, getUrlStrings failed" ) );
    }

    @Test
    public void addsEditsAndDeletesAnApplicationWithItsVms() throws Exception
    {
        String page = addApplication( "/bank" );
        // /shop is listed too because the StandInServer already has that application.
        assertTrue( page, page.contains( "<td>/bank</td>" ) && page.contains( "<td>/shop</td>" ) );
        String bank = name( "lbb-application", "/bank" );

        page = post( "lbbAppRequest.do", "operation", "Edit", "objectName", bank );
        assertTrue( page, page.contains( "value=\"https\"" ) );
        post( "lbbAppEdit.do", "protocol", "http", "QOSLevel", "4", "useSessionAffinity", "true",
              "requireHostResolution", "false", "editOperation", "OK" );
        assertEquals( "http", s_standIn.getMBeanServer().getAttribute( new ObjectName( bank ), "Protocol" ) );

        // the application page adds and removes a VM
        post( "lbbAppRequest.do", "operation", "Edit", "objectName", bank );
        // newvm takes the VM's full object name, while vmIds reports the plain id vm1.
        post( "lbbAppEdit.do", "newvm", name( "vm", "vm1" ), "editOperation", "Add a VM" );
        assertEquals( Arrays.asList( "vm1" ), vmIds( "/bank" ) );
        // Each association change starts from a new Edit request for /bank.
        post( "lbbAppRequest.do", "operation", "Edit", "objectName", bank );
        page = post( "lbbAppEdit.do", "selectedvm", "vm1", "editOperation", "Delete a VM" );
        assertFalse( page, page.contains( "errors" ) );
        assertTrue( vmIds( "/bank" ).isEmpty() );

        // and so does the association page
        page = post( "appVMAssSelect.do", "operation", "VMs", "objectName", bank );
        // On this page a VM listed after the element with id other is not yet associated. After
        // add-> it moves before that element.
        assertTrue( page, page.indexOf( "<option value=\"vm1\">" ) > page.indexOf( "id=\"other\"" ) );
        page = post( "appVMAss.do", "assOp", "add->", "newvm", "vm1" );
        assertTrue( page, page.indexOf( "<option value=\"vm1\">" ) < page.indexOf( "id=\"other\"" ) );
        // The removal reaches the MBean at once, before OK is pressed.
        page = post( "appVMAss.do", "assOp", "<-remove", "selectedvm", "vm1" );
        assertTrue( vmIds( "/bank" ).isEmpty() );
        // OK leaves the association page for the application list.
        page = post( "appVMAss.do", "assOp", "OK" );
        assertTrue( page, page.contains( "Load Balance Broker Applications" ) );

        post( "lbbAppRequest.do", "operation", "Delete", "objectName", bank );
        // As with VMs, the application is deleted only when OK follows the Delete request.
        page = post( "lbbAppEdit.do", "editOperation", "OK" );
        assertFalse( page, page.contains( "/bank" ) );
        assertFalse( exists( bank ) );
    }

    @Test
    public void anEmptyContextPathIsRefused() throws Exception
    {
        String page = addApplication( "" );
        // An empty context path is refused with the console's message and nothing is added.
        assertTrue( page, page.contains( "Could not continue, ContextPath was empty String" ) );
    }
}
