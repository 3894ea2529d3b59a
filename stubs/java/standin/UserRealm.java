package standin;

import com.hp.mw.security.SecurityUtils;
import com.hp.mw.security.realms.TooManyUsersException;

import java.security.Principal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Part of the stand-in application server: a realm that holds users with passwords, groups and
 * roles, and the user-group, user-role and group-role links. getAllUsers returns every user;
 * limit, which a JDBC realm applies, keeps to the server's user limit, past which it throws
 * TooManyUsersException with the first users.
 */
public class UserRealm extends RealmBase
{
    LinkedHashMap m_users = new LinkedHashMap();
    private LinkedHashMap m_groups = new LinkedHashMap();
    private LinkedHashMap m_roles = new LinkedHashMap();
    private LinkedHashMap m_roleGroups = new LinkedHashMap();

    /** A role as a principal. */
    static class RolePrincipal implements Principal
    {
        private String m_role;

        RolePrincipal( String role )
        {
            m_role = role;
        }

        public String getName()
        {
            return m_role;
        }
    }

    boolean checkPassword( String user, String password )
    {
        return password != null && password.equals( m_users.get( user ) );
    }

    String[] limit( List users ) throws TooManyUsersException
    {
        int limit = m_server.getUserLimit();
        if ( users.size() > limit )
            throw new TooManyUsersException( (String[]) users.subList( 0, limit ).toArray( new String[0] ), limit );
        return (String[]) users.toArray( new String[0] );
    }

    void setPassword( String user, String password ) throws Exception
    {
        needUser( user );
        m_users.put( user, password );
    }

    private void needUser( String user ) throws Exception
    {
        if ( !m_users.containsKey( user ) )
            throw new Exception( "No user '" + user + "' in realm " + m_name );
    }

    private static LinkedHashSet members( LinkedHashMap map, String name, String kind ) throws Exception
    {
        LinkedHashSet members = (LinkedHashSet) map.get( name );
        if ( members == null )
            throw new Exception( "No " + kind + " '" + name + "'" );
        return members;
    }

    private static void add( LinkedHashMap map, String name, String kind ) throws Exception
    {
        if ( name == null || name.length() == 0 || map.containsKey( name ) )
            throw new Exception( "The " + kind + " '" + name + "' cannot be added" );
        map.put( name, new LinkedHashSet() );
    }

    private static void link( LinkedHashSet members, String member, String what ) throws Exception
    {
        if ( !members.add( member ) )
            throw new Exception( what + " already exists" );
    }

    private static void unlink( LinkedHashSet members, String member, String what ) throws Exception
    {
        if ( !members.remove( member ) )
            throw new Exception( what + " does not exist" );
    }

    private static String[] names( Set names )
    {
        return (String[]) names.toArray( new String[0] );
    }

    public String[] getAllUsers()
    {
        return names( m_users.keySet() );
    }

    public void addUser( String user, String password ) throws Exception
    {
        if ( user == null || user.length() == 0 || m_users.containsKey( user ) )
            throw new Exception( "The user '" + user + "' cannot be added to realm " + m_name );
        m_users.put( user, password );
    }

    public void deleteUser( String user ) throws Exception
    {
        needUser( user );
        m_users.remove( user );
        for ( Iterator it = m_groups.values().iterator(); it.hasNext(); )
            ( (Set) it.next() ).remove( user );
        for ( Iterator it = m_roles.values().iterator(); it.hasNext(); )
            ( (Set) it.next() ).remove( user );
    }

    public String[] getAllGroups()
    {
        return names( m_groups.keySet() );
    }

    public void addGroup( String group ) throws Exception
    {
        add( m_groups, group, "group" );
    }

    public void deleteGroup( String group ) throws Exception
    {
        members( m_groups, group, "group" );
        m_groups.remove( group );
        for ( Iterator it = m_roleGroups.values().iterator(); it.hasNext(); )
            ( (Set) it.next() ).remove( group );
    }

    public String[] getAllRoles()
    {
        return names( m_roles.keySet() );
    }

    public void addRole( String role ) throws Exception
    {
        add( m_roles, role, "role" );
        m_roleGroups.put( role, new LinkedHashSet() );
    }

    public void deleteRole( String role ) throws Exception
    {
        members( m_roles, role, "role" );
        m_roles.remove( role );
        m_roleGroups.remove( role );
    }

    public String[] getAllUsersForRole( String role ) throws Exception
    {
        return names( members( m_roles, role, "role" ) );
    }

    public String[] getAllGroupsForRole( String role ) throws Exception
    {
        return names( members( m_roleGroups, role, "role" ) );
    }

    public String[] getAllUsersForGroup( String group ) throws Exception
    {
        return names( members( m_groups, group, "group" ) );
    }

    public void addUserToGroup( String user, String group ) throws Exception
    {
        needUser( user );
        link( members( m_groups, group, "group" ), user, "User '" + user + "' in group '" + group + "'" );
    }

    public void removeUserFromGroup( String user, String group ) throws Exception
    {
        unlink( members( m_groups, group, "group" ), user, "User '" + user + "' in group '" + group + "'" );
    }

    public void addUserToRole( String user, String role ) throws Exception
    {
        needUser( user );
        link( members( m_roles, role, "role" ), user, "User '" + user + "' in role '" + role + "'" );
    }

    public void removeUserFromRole( String user, String role ) throws Exception
    {
        unlink( members( m_roles, role, "role" ), user, "User '" + user + "' in role '" + role + "'" );
    }

    public void addGroupToRole( String group, String role ) throws Exception
    {
        members( m_groups, group, "group" );
        link( members( m_roleGroups, role, "role" ), group, "Group '" + group + "' in role '" + role + "'" );
    }

    public void removeGroupFromRole( String group, String role ) throws Exception
    {
        unlink( members( m_roleGroups, role, "role" ), group, "Group '" + group + "' in role '" + role + "'" );
    }

    /** The roles of the subject's primary user, directly or through its groups. */
    public Set getAllRoles( Subject subject )
    {
        String user = SecurityUtils.getPrimaryPrincipal( subject ).getPrincipal().getName();
        if ( !m_users.containsKey( user ) )
            return null;
        Set roles = new HashSet();
        for ( Iterator it = m_roles.keySet().iterator(); it.hasNext(); )
        {
            String role = (String) it.next();
            boolean member = ( (Set) m_roles.get( role ) ).contains( user );
            for ( Iterator groups = ( (Set) m_roleGroups.get( role ) ).iterator(); groups.hasNext() && !member; )
                member = ( (Set) m_groups.get( groups.next() ) ).contains( user );
            if ( member )
                roles.add( new RolePrincipal( role ) );
        }
        return roles;
    }

    public void logout( Object userObject, Subject subject )
    {
    }

    String describe()
    {
        StringBuffer buf = new StringBuffer( describeConfig() ).append( '\n' );
        for ( Iterator it = m_users.keySet().iterator(); it.hasNext(); )
            buf.append( "user " ).append( it.next() ).append( '\n' );
        buf.append( "groups " ).append( m_groups ).append( '\n' );
        buf.append( "roles " ).append( m_roles ).append( '\n' );
        buf.append( "group roles " ).append( m_roleGroups ).append( '\n' );
        return buf.toString();
    }
}
