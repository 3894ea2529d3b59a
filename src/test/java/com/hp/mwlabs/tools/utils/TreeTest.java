/*
 * Checks that tree.jsp's menu lists every MBean of the StandInServer under its type and name. menu
 * cuts the page's menu script out and replays its MTMenu, MTMAddItem and MTMakeSubmenu statements
 * into Item lists, and texts turns those into nested sorted maps of item text. expected builds the
 * same shape from the MBeanServer's object names by splitting each type and name at the dots. That
 * way the page's tree and the server's tree compare with a single equals.
 */
package com.hp.mwlabs.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mwlabs.configconsole.ConsoleTestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

import org.junit.Test;

public class TreeTest extends ConsoleTestBase
{
    /**
     * Group 1 is the menu variable and group 2 the item text, which may not contain a double
     * quote.
     */
    private static final Pattern ADD = Pattern.compile( "(\\w+)\\.MTMAddItem\\(new MTMenuItem\\(\"([^\"]*)\" \\) \\)" );
    private static final Pattern NEW = Pattern.compile( "(\\w+) = new MTMenu\\(\\)" );
    /**
     * Group 1 is the parent menu, group 2 the index of its item, and group 3 the menu variable
     * that becomes that item's submenu.
     */
    private static final Pattern SUB = Pattern.compile( "(\\w+)\\.items\\[(\\d+)\\]\\.MTMakeSubmenu\\((\\w+)\\)" );

    /** A menu item: its text and its submenu's items (empty for none). */
    static class Item
    {
        String m_text;
        /**
         * This list is replaced by the submenu's own list when a MTMakeSubmenu statement names the
         * item.
         */
        List m_submenu = new ArrayList();
    }

    /** Runs the tree-menu calls of the page's script and returns the menu as nested text maps. */
    private Map menu( String page )
    {
        // Takes the script from the root menu's creation up to the draw call. If either marker is
        // missing, indexOf gives -1 and substring throws, failing the test.
        String script = page.substring( page.indexOf( "var menu = new MTMenu();" ), page.indexOf( "MTMDraw(" ) );
        Map menus = new HashMap();
        String[] statements = script.split( ";" );
        for ( int i = 0; i < statements.length; i++ )
        {
            String statement = statements[i].trim();
            Matcher m;
            // NEW uses find, so a statement such as "var menu = new MTMenu()" also matches with
            // group 1 "menu". ADD and SUB use matches, so the whole statement must fit them.
            if ( ( m = NEW.matcher( statement ) ).find() )
                menus.put( m.group( 1 ), new ArrayList() );
            else if ( ( m = ADD.matcher( statement ) ).matches() )
            {
                Item item = new Item();
                item.m_text = unescape( m.group( 2 ) );
                ( (List) menus.get( m.group( 1 ) ) ).add( item );
            }
            else if ( ( m = SUB.matcher( statement ) ).matches() )
            {
                // The parent menu must already hold an item at that index, or get throws.
                Item item = (Item) ( (List) menus.get( m.group( 1 ) ) ).get( Integer.parseInt( m.group( 2 ) ) );
                // Fails when an item would be given a second submenu.
                assertTrue( statement, item.m_submenu.isEmpty() );
                // The list is shared, not copied, so items added to the submenu's menu after this
                // statement still show under the item.
                item.m_submenu = (List) menus.get( m.group( 3 ) );
            }
        }
        // "menu" is the root variable of the page's script.
        return texts( (List) menus.get( "menu" ) );
    }

    /** The text of a script string whose special characters are written as unicode escapes. */
    private static String unescape( String literal )
    {
        Matcher m = Pattern.compile( "\\\\u([0-9a-f]{4})" ).matcher( literal );
        StringBuffer text = new StringBuffer();
        while ( m.find() )
            m.appendReplacement( text, Matcher.quoteReplacement( String.valueOf( (char) Integer.parseInt( m.group( 1 ), 16 ) ) ) );
        m.appendTail( text );
        return text.toString();
    }

    private Map texts( List items )
    {
        // A TreeMap ignores the order of items on the page. Two items with the same text at one
        // level collapse into one key, and the later one wins.
        Map map = new TreeMap();
        for ( int i = 0; i < items.size(); i++ )
            map.put( ( (Item) items.get( i ) ).m_text, texts( ( (Item) items.get( i ) ).m_submenu ) );
        return map;
    }

    /** The tree of the stand-in's MBeans of type (all for null): dotted type, then dotted name. */
    private Map expected( String type ) throws Exception
    {
        Map root = new TreeMap();
        // Queries every MBean name in every domain, then filters by the type key below.
        for ( Iterator it = s_standIn.getMBeanServer().queryNames( new ObjectName( "*:*" ), null ).iterator(); it.hasNext(); )
        {
            ObjectName name = (ObjectName) it.next();
            String objType = name.getKeyProperty( "type" );
            // Names without a type key never appear in the tree. With a filter, only that type
            // passes.
            if ( objType == null || ( type != null && !objType.equals( type ) ) )
                continue;
            // For example, type SecurityRealm with name
            // kernel.j2ee-partition.access-provider.XMLJAAS gives a five-level path. Its levels
            // are SecurityRealm, kernel, j2ee-partition, access-provider and XMLJAAS.
            String path = objType + ( name.getKeyProperty( "name" ) == null ? "" : "." + name.getKeyProperty( "name" ) );
            Map level = root;
            String[] tokens = path.split( "\\." );
            for ( int i = 0; i < tokens.length; i++ )
            {
                // Names that share a prefix reuse the same map at each common level, so they merge
                // into one branch.
                if ( !level.containsKey( tokens[i] ) )
                    level.put( tokens[i], new TreeMap() );
                level = (Map) level.get( tokens[i] );
            }
        }
        return root;
    }

    @Test
    public void showsEveryMBeanUnderItsTypeAndNameWithSubmenusOnTheRightItems() throws Exception
    {
        // a quoted name keeps its quotes, which the page must not let end the script's string
        s_standIn.register( new standin.SocketListener(), "SocketListener", "\"night <shift>\"" );
        logon( "admin", "admin" );
        String page = get( "tree.jsp" );
        Map menu = menu( page );
        // These named keys are checked first so that a failure prints the whole menu before the
        // full comparison.
        assertTrue( menu.toString(), menu.containsKey( "SecurityRealm" ) && menu.containsKey( "vm" )
                    && ( (Map) menu.get( "SocketListener" ) ).containsKey( "\"night <shift>\"" ) );
        assertEquals( expected( null ), menu );
        // The page filtered by type=vm must hold exactly the vm MBeans and nothing else.
        assertEquals( expected( "vm" ), menu( get( "tree.jsp?type=vm" ) ) );
    }
}
