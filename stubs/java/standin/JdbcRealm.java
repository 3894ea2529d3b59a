package standin;

import com.hp.mw.security.realms.TooManyUsersException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Part of the stand-in application server: a JDBCJAAS realm (class
 * com.hp.mwlabs.security.realms.jdbc.BasicJDBCRealm), its users kept in memory. Its attributes
 * are its options dataURL and dataSourceName; getAllUsers takes an SQL LIKE filter and applies the
 * server's user limit.
 */
public class JdbcRealm extends UserRealm
{
    public String getDataURL()
    {
        return getOption( "dataURL" );
    }

    public void setDataURL( String dataURL )
    {
        putOption( "dataURL", dataURL );
    }

    public String getDataSourceName()
    {
        return getOption( "dataSourceName" );
    }

    public void setDataSourceName( String dataSourceName )
    {
        putOption( "dataSourceName", dataSourceName );
    }

    public void updateUser( String user, String password ) throws Exception
    {
        setPassword( user, password );
    }

    /**
     * The users whose names match filter ('%' any text, '_' one character; null for all), the
     * user limit applied to them.
     */
    public String[] getAllUsers( String filter, String realmType ) throws TooManyUsersException
    {
        if ( filter == null || filter.length() == 0 )
            return limit( new ArrayList( m_users.keySet() ) );
        String[] all = (String[]) m_users.keySet().toArray( new String[0] );
        StringBuffer regex = new StringBuffer();
        for ( int i = 0; i < filter.length(); i++ )
        {
            char c = filter.charAt( i );
            if ( c == '%' )
                regex.append( ".*" );
            else if ( c == '_' )
                regex.append( '.' );
            else
                regex.append( Pattern.quote( String.valueOf( c ) ) );
        }
        List users = new ArrayList();
        for ( int i = 0; i < all.length; i++ )
        {
            if ( all[i].matches( regex.toString() ) )
                users.add( all[i] );
        }
        return limit( users );
    }

    /** The members of group; with query "4", only user, if a member. */
    public String[] getAllUsersForGroup( String group, String user, String query ) throws Exception
    {
        String[] members = getAllUsersForGroup( group );
        List users = new ArrayList();
        for ( int i = 0; i < members.length; i++ )
        {
            if ( !"4".equals( query ) || members[i].equals( user ) )
                users.add( members[i] );
        }
        return (String[]) users.toArray( new String[0] );
    }
}
