package standin;

/**
 * Part of the stand-in application server: an XMLJAAS realm (class
 * com.hp.mwlabs.security.realms.xml.XMLRealm). Its attributes are its options dataURL and
 * checkConfigFrequency.
 */
public class XmlRealm extends UserRealm
{
    public String getDataURL()
    {
        return getOption( "dataURL" );
    }

    public void setDataURL( String dataURL )
    {
        putOption( "dataURL", dataURL );
    }

    public long getCheckConfigFrequency()
    {
        return getLongOption( "checkConfigFrequency" );
    }

    public void setCheckConfigFrequency( long frequency )
    {
        putOption( "checkConfigFrequency", String.valueOf( frequency ) );
    }

    public void updateUserPassword( String user, String password ) throws Exception
    {
        setPassword( user, password );
    }
}
