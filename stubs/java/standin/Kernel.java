package standin;

/**
 * Part of the stand-in application server: its kernel manager. destroyKernel answers, then stops
 * the stand-in.
 */
public class Kernel extends StandInMBean
{
    private StandInServer m_server;

    public Kernel( StandInServer server )
    {
        m_server = server;
    }

    public String getName()
    {
        return "kernel";
    }

    public String getFullName()
    {
        return m_server.getDomain() + ".kernel";
    }

    public void destroyKernel()
    {
        Thread stopper = new Thread( new Runnable()
        {
            public void run()
            {
                try
                {
                    Thread.sleep( 200 );
                }
                catch ( InterruptedException e )
                {
                    // stop at once
                }
                m_server.stop();
            }
        } );
        stopper.start();
    }
}
