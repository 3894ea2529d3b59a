package com.hp.mwlabs.configconsole.util;

import com.hp.mw.security.RequiresLoginException;
import com.hp.mw.security.collectors.Collector;
import com.hp.mwlabs.common.util.messaging.ConnectionException;
import com.hp.mwlabs.common.util.messaging.DisconnectListener;
import com.hp.mwlabs.common.util.messaging.MessageEndpoint;
import com.hp.mwlabs.jmx.connector.tcp.ConnectorClient;
import com.hp.mwlabs.jmx.connector.tcp.proxy.MBeanServerStub;

import java.net.InetAddress;
import java.security.PrivilegedExceptionAction;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Class to help manipulate HP Application Server (HPAS) MBeans. This
 * help class basically wraps the operations used to get/set attribute 
 * values, invoke operations or query MBeanServers using a server 
 * connection. 
 *
 */
public class MBeanOperations implements DisconnectListener
{
    private String                      m_host;
    private String                      m_port;
    private String                      m_serverType;
    
	/**
	 * Agent and connector are assigned together in getAgent and cleared together in
	 * handleDisconnect.
	 */
	private MBeanServerStub 													m_agent;
	private ConnectorClient 													m_connector;
	/**
	 * Non-null only from a successful login until logout; while set, every operation runs
	 * through Subject.doAs.
	 */
	private javax.security.auth.Subject 											m_subject;
	private Collector[] 														m_collectors;
    private String                      										m_userPrompt;
    private String                      										m_passwordPrompt;
    /**
     * Set only by testForLoginRequired, which runs once from the constructor.
     */
    private boolean                     										m_isLoginRequired;

    /**
     * Action that gets the value of an attribute of the MBean identified
     * by the ObjectName.
     */
    public class MBeanServerGetAttribute implements PrivilegedExceptionAction
    {
    	ObjectName	m_object;
    	String		m_attributeName;
    	/**
    	 * Each action captures the stub it was constructed with, not the outer m_agent. It keeps
    	 * using that stub even if the connection is cleared before run().
    	 */
    	MBeanServerStub		m_agent;
    	
        public MBeanServerGetAttribute( MBeanServerStub agent,
                                                        ObjectName objectName,
                                                        String attributeName )
        {
            m_agent         = agent;
        	m_object 	    = objectName;
			m_attributeName	= attributeName;
        }

        public Object run ( ) throws MBeanException, Exception
        {
            Object retVal = null;
            
            try
            {
            	retVal = m_agent.getAttribute ( m_object, m_attributeName );
            }
            catch ( RuntimeOperationsException mbeanExcp )
            {
                // Only RuntimeOperationsException is rewrapped, and only its target's message text
                // is kept. Any other exception from the stub propagates as thrown.
                // testForLoginRequired relies on this to catch RequiresLoginException.
                Throwable tse = mbeanExcp.getTargetException();
            	throw new Exception ( "RuntimeOperationsException during " + 
                                                "getAttribute(): " + tse.getMessage() );
            }

        	return retVal;
        }
    }

    
    /**
     * Action that sets an attribute of the MBean identified by the ObjectName.
     */
    public class MBeanServerSetAttribute implements PrivilegedExceptionAction
    {
    	ObjectName	m_object;
    	Attribute	m_attribute;
    	MBeanServerStub		m_agent;
    	
        public MBeanServerSetAttribute( MBeanServerStub agent,
                                                        ObjectName objectName,
                                                        Attribute attribute )
        {
            m_agent         = agent;
        	m_object 	    = objectName;
			m_attribute	    = attribute;
        }

        public Object run ( ) throws MBeanException, Exception
        {
            Object retVal = null;

            try
            {
            	m_agent.setAttribute( m_object, m_attribute );
            }
            catch ( RuntimeOperationsException mbeanExcp )
            {
                Throwable tse = mbeanExcp.getTargetException();
            	throw new Exception ( "RuntimeOperationsException during " + 
                                                "getAttribute(): " + tse.getMessage() );
            }

            return retVal;
        }
    }

    /**
     * Action that invokes an operation with the given parameter values and
     * types on the MBean identified by the ObjectName.
     */
    public class MBeanServerInvoke implements PrivilegedExceptionAction
    {
    	ObjectName  m_object;
    	String      m_functionName;
    	Object[]    m_paramValues;
    	String[]    m_paramTypes;
    	MBeanServerStub     m_agent;
    	
        public MBeanServerInvoke( MBeanServerStub agent,
                                                     ObjectName objectName,
                                                     String functionName,
                                                     Object[] paramValues,
                                                     String[] paramTypes)
        {
            m_agent         = agent;
        	m_object 	    = objectName;
        	m_functionName  = functionName;
        	m_paramValues   = paramValues;
        	m_paramTypes    = paramTypes;
        }

        public Object run ( ) throws MBeanException, Exception
        {
            Object retVal = null;

            try
            {
            	retVal = m_agent.invoke( m_object, m_functionName, m_paramValues, m_paramTypes );
            }
            catch ( RuntimeOperationsException mbeanExcp )
            {
                Throwable tse = mbeanExcp.getTargetException();
            	throw new Exception ( "RuntimeOperationsException during " +
                                                  "invoke(): " + tse.getMessage() );
            }

            return retVal;
        }
    }

    
    /**
     * Action that queries the MBeanServer for the names of the MBeans
     * matching the query string.
     */
    public class MBeanServerQuery implements PrivilegedExceptionAction
    {
    	String  m_query;
    	MBeanServerStub     m_agent;
    	
        public MBeanServerQuery( MBeanServerStub agent,
                                                     String queryString )
        {
            m_agent         = agent;
        	m_query 	    = queryString;
        }

        public Object run ( ) throws MBeanException, Exception
        {
            Object retVal = null;

            try
            {
            	// The query string is parsed as an ObjectName pattern, and a malformed string
            	// raises MalformedObjectNameException here. The null second argument means no
            	// further filtering of the matched names.
            	ObjectName objectName = new ObjectName( m_query );
                retVal = m_agent.queryNames ( objectName, null );
            }
            catch ( RuntimeOperationsException mbeanExcp )
            {
                Throwable tse = mbeanExcp.getTargetException();
            	throw new Exception ( "RuntimeOperationsException during " +
                                                  "query(): " + tse.getMessage() );
            }

            return retVal;
        }
    }

    
    /**
     * Action that obtains information describing the management 
     * interface exposed by the MBean identified by the ObjectName.
     */
    public class MBeanServerGetMBeanInfo implements PrivilegedExceptionAction
    {
    	ObjectName	m_object;
    	MBeanServerStub	m_agent;
    	
        public MBeanServerGetMBeanInfo( MBeanServerStub agent,
                                                        ObjectName objectName 
                                             )
        {
        	m_agent         = agent;
            m_object 	    = objectName;
        }

        public Object run ( ) throws MBeanException, Exception
        {
            Object retVal = null;
            
            try
            {
            	retVal = m_agent.getMBeanInfo( m_object );
            }
            catch ( RuntimeOperationsException mbeanExcp )
            {
                Throwable tse = mbeanExcp.getTargetException();
            	throw new Exception ( "RuntimeOperationsException during " + 
                                                "getMBeanInfo(): " + tse.getMessage() );
            }

        	return retVal;
        }
    }

    /**
     * Probes the kernel manager MBean; a RequiresLoginException marks the
     * connection as requiring login and records the login prompts.
     */
    private void testForLoginRequired() throws Exception
    {
        // The probe runs only with a live agent and no subject. Because m_subject is null here,
        // query() calls the action directly, so a server demanding login surfaces its
        // RequiresLoginException in this method.
        if ( m_agent != null && m_subject == null )
        {
            String hpxkrnMgrQuery = "*:*,name=kernel,type=csf.krnl.mgr";
            ObjectName hpxkrnMgr = null;
            Set qResult = null;
            String queryAttrib = "getName";

            try
            {
                qResult = this.query(hpxkrnMgrQuery);

                if ( !qResult.isEmpty() )
                {            
                    hpxkrnMgr = (ObjectName)qResult.iterator().next();
                    // When the kernel manager is found, an operation is also invoked on it. Either
                    // the query or this call may raise RequiresLoginException. Exceptions of other
                    // types leave this method and fail the constructor.
                    String mgrName = (String)new MBeanServerInvoke( m_agent, hpxkrnMgr, queryAttrib, new Object[] {}, 
                                                                           new String[] {} ).run();
                }
                // Reached when neither call raised RequiresLoginException. This includes an empty
                // query result, which also counts as no login required.
                m_isLoginRequired = false;
                m_subject = null;
                m_collectors = null;
            }
            catch (RequiresLoginException rle)
            {
                // The collectors returned by the server are kept so that login() can fill in their
                // values and send them back.
                m_isLoginRequired = true;
                m_collectors = rle.getCollectors();
                // Prompts are matched case-insensitively but stored with their original case,
                // because setCollectorValue later compares them exactly. Collectors with any other
                // prompt get no value from login(). If no prompt matches, the stored prompt stays
                // null.
                for ( int i=0; i<m_collectors.length; i++ )
                {
                    String lcPrompt = m_collectors[i].getPrompt();
                    if ( lcPrompt.toLowerCase().equals("username") )
                    {
                        m_userPrompt = lcPrompt;
                    }
                    else if ( lcPrompt.toLowerCase().equals("password") )
                    {
                        m_passwordPrompt = lcPrompt;
                    }
                }
            }
        }
    }

    /**
     * Derives the server type from the domain of the kernel manager MBean;
     * returns null if it cannot be determined.
     */
    private String determineServerType()
    {
        ObjectName hpxkrnMgr = null;
        String hpxkrnMgrQuery = "*:*,name=kernel,type=csf.krnl.mgr";
        String stype = null;
        Set qResult = null;

        try
        {
            qResult = this.query(hpxkrnMgrQuery);
            if ( !qResult.isEmpty() )
            {            
                hpxkrnMgr = (ObjectName)qResult.iterator().next();
                String domain = hpxkrnMgr.getDomain();

                // The server type comes from the domain prefix, e.g. domain "localhost_2000" gives
                // "HPAS". Domains with other prefixes give null.
                if ( domain.startsWith("localhost_") )
                    stype = "HPAS";
                else if ( domain.startsWith("LBB") )
                    stype = "LBB";
                else if ( domain.startsWith("DAL") )
                    stype = "DAL";
            }
        }
        catch (Exception e)
        {
        }

        // Null also covers any query failure, since the catch above swallows every exception.
        return stype;
    }

    private void setCollectorValue( String match, String value )
    {
        // Relies on m_collectors from testForLoginRequired's login branch. Only the first
        // collector whose prompt equals match exactly (case-sensitive) is set.
        for ( int i=0; i<m_collectors.length; i++ )
        {
            if ( m_collectors[i].getPrompt().equals( match ) )
            {
                m_collectors[i].setValue(value);
                break;
            }
        }
    }

	/**
	 * 
	 * @exception Exception
	 */
	public MBeanOperations ( String host, String port ) throws Exception
	{
        m_host      = host;
        m_port      = port;

        m_userPrompt = null;
        m_passwordPrompt = null;

        // Host and port must be assigned first because getAgent validates them. The agent must
        // exist before the login probe, which queries through it.
        m_agent = this.getAgent();

        // Constructor shouldn't be able to complete if the host does not
        // contain a compatible MBeanServer.  Query (which is required no
        // matter what follow-on operation is done) will thrown an exception
        // if the host is something other than a compatible connection.
        
        try
        {
            testForLoginRequired();
        }
        catch ( Exception e )
        {
            // nobody can reach this connection once the constructor fails
            disconnect();
            throw e;
        }

        // The server type is resolved lazily by getServerType, so construction costs no extra
        // query.
        m_serverType = null;
	};

    // Setters/Getters for the target 'host'
    public String getHost()
    {
        return m_host;
    }
    public void setHost(String host)
    {
        m_host = host;
    }
    
    // Setters/Getters for the target 'port'
    public String getPort()
    {
        return m_port;
    }
    public void setPort(String port)
    {
        m_port = port;
    }

    // Setters/Getters for the target Server type
    public void setServerType(String serverType)
    {
        m_serverType = serverType;
    }
    public String getServerType()
    {
        // A null result is not cached, so each call retries until a type is found. A value passed
        // to setServerType is returned without querying.
        if ( m_serverType == null )
            m_serverType = determineServerType();

        return m_serverType;
    }

    public boolean isLoginRequired()
    {
        return m_isLoginRequired;
    }

    public boolean isAuthenticated()
    {
        return (m_subject != null);
    }

	/**
	 * 
	 * @return MBeanServerStub
	 * @exception Exception
	 */
	private MBeanServerStub getAgent () throws Exception 
	{		
		// Connect to the MBeanServer if not already connected.
		
		if ( m_connector == null && m_agent == null )
		{
            // A null or empty host or port is rejected before any lookup. A non-numeric port such
            // as "20a0" makes parseInt throw NumberFormatException.
            if ( m_host == null || m_host.length() <= 0 ||
                 m_port == null || m_port.length() <= 0 )
                throw new Exception("Unable to create MBeanServer agent, host or port undefined");

            // Connect to the mbean server that is providing the connector
    
            InetAddress hostAddress = InetAddress.getByName(m_host);
            int port = Integer.parseInt(m_port);
    
            m_connector = new ConnectorClient();
            // Registering this object as the DisconnectListener lets handleDisconnect reset the
            // connection fields.
            m_agent = m_connector.connect ( hostAddress, port, 5000, this );
		}
		
		return m_agent;
	}

	/**
	 * 
	 * @param lcUsername
	 * @param lcPassword
	 * @exception LoginException
	 */
	public void login ( String lcUsername,
                            String lcPassword
                          ) throws LoginException 
	{
        // Set the login credentials
        setCollectorValue( m_userPrompt, lcUsername );
        setCollectorValue( m_passwordPrompt, lcPassword );
		
        try
        {
            // On success every later operation runs as the returned subject. On failure m_subject
            // keeps its previous value, and the cause is reduced to its message.
            m_subject = getAgent ( ).login( m_collectors );
        }
        catch ( Exception ex )
        {
            throw new LoginException( "Exception during login attempt: " +
										ex.getMessage( ) );
        }
	};
	
	/**
	 * 
	 * @exception LoginException
	 */
	public void logout ( ) throws LoginException 
	{
		try
        {
			getAgent ( ).logout ( );
			m_subject = null;
        }
        catch ( Exception ex )
        {
            throw new LoginException( "Exception during logout attempt: " +
										ex.getMessage( ) );
        }
	};
	
	public void disconnect()
	{
		// already cleared when the connection was dropped
		if ( m_connector != null )
			m_connector.disconnect(m_agent);
	}

	public void handleDisconnect(MessageEndpoint endpoint, ConnectionException excp)
	{
		// Clearing both fields lets the next getAgent() call open a fresh connection.
		m_connector = null;
		m_agent = null;
	}

    /**
     * The getProperty method is used to get a property value from an MBean
     * identified by the ObjectName.  The property to be retrieved is identified by
     * name parameter.
     * 
     * @param objName ObjectName of targeted mbean.
     * @param attributeName GetAttribute parameter string identifying the specified (mbean)attribute
     */
    public Object getProperty ( String objName, String attributeName ) 
        throws MBeanException, Exception
    {
    	ObjectName	objectName = null;
        
        // A null name is rejected with an explicit message. A malformed name throws from the
        // ObjectName constructor.
        if ( objName != null )
            objectName = new ObjectName( objName );
        else
        	throw new Exception( "ObjectName not defined for getProperty()." );

    	return this.getProperty( objectName, attributeName );
    }

    /**
     * The getProperty method is used to get a property value from an MBean
     * identified by the ObjectName.  The property to be retrieved is identified by
     * name parameter.
     * 
     * @param objectName ObjectName of targeted mbean.
     * @param attributeName GetAttribute parameter string identifying the specified 
     *           (mbean)attribute
     */
    public Object getProperty ( ObjectName objectName, String attributeName )
        throws MBeanException, Exception
    {
        Object    retVal      = null;
        
        MBeanServerGetAttribute getAttribute = 
            new MBeanServerGetAttribute( this.getAgent(), objectName, attributeName );

        // With a subject the action runs through Subject.doAs, which wraps checked exceptions in
        // PrivilegedActionException. Callers therefore see different exception types before and
        // after login. Without a subject the action's own exceptions propagate directly.
        if ( m_subject != null )
            retVal = Subject.doAs( m_subject, getAttribute );
        else
            retVal = getAttribute.run();

        return retVal;
    }
        
    /**
     * The setProperty method is used to set a property value for an MBean identified
     * by the ObjectName.  The property to be set is identified by name parameter
     * and the value is specified by the value parameter.
     * 
     * @param objName The ObjectName (name) of the MBean whose property is to be set.
     * @param attributeName SetAttribute parameter identifying the specified (mbean)attribute
     * @param value Value to be set
     * @param type Type of the value
     */
    public void setProperty ( String objName, String attributeName, Object value, String type ) 
        throws MBeanException, Exception
    {
        ObjectName objectName = null;

        if ( objName != null )
            objectName = new ObjectName( objName );
        else
            throw new Exception( "ObjectName not defined for setProperty()." );

        this.setProperty( objectName, attributeName, value, type );
    }

    /**
     * 
     * @param objName
     * @param attributeName
     * @param value
     * @exception Exception
     */
    public void setProperty( String objName, String attributeName, int value )
        throws MBeanException, Exception
    {
        ObjectName objectName = null;

        if ( objName != null )
            objectName = new ObjectName( objName );
        else
            throw new Exception( "ObjectName not defined for setProperty(int)." );

        Integer mbValue = new Integer(value);
        String  mbType  = "int";

        this.setProperty( objectName, attributeName, mbValue, mbType );
    }

    /**
     * 
     * @param objName
     * @param attributeName
     * @param value
     * @exception Exception
     */
    public void setProperty( String objName, String attributeName, boolean value )
        throws MBeanException, Exception
    {
        ObjectName objectName = null;

        if ( objName != null )
            objectName = new ObjectName( objName );
        else
            throw new Exception( "ObjectName not defined for setProperty(boolean)." );

        Boolean mbValue = new Boolean(value);
        String  mbType  = "boolean";

        this.setProperty( objectName, attributeName, mbValue, mbType );
    }

    /**
     * The setProperty method is used to set a property value for an MBean identified
     * by the ObjectName.  The property to be set is identified by name parameter
     * and the value is specified by the value parameter.
     * 
     * @param objectName The ObjectName (name) of the MBean whose property is to be set.
     * @param attributeName Attribute parameter identifying the specified (mbean)attribute
     * @param value Value to be set
     * @param type Type of the value
     */
	public void setProperty ( ObjectName objectName, String attributeName, Object value, String type )
        throws MBeanException, Exception
    {
		Attribute	attribute = null;
		
		// The Attribute carries only the name and value.
		attribute = new Attribute( attributeName, value );
		
		MBeanServerSetAttribute setAttribute = 
                new MBeanServerSetAttribute( this.getAgent(), objectName, attribute );

        if ( m_subject != null )
            Subject.doAs( m_subject, setAttribute );
        else
            setAttribute.run();
	}

    /**
     * The invoke method is used to run a function call for an MBean identified by 
     * the ObjectName specified as objName and the parameter values passed at paramValues
     * are for parameters of corresponding type identified in paramTypes.
     * 
     * @param objName The ObjectName of the MBean whose function is to be invoked
     * @param functionName The function name to be invoked on the MBean
     * @param paramValues An array of parameter values for the invoked function
     * @param paramTypes An array of parameter types for the invoked function 
     *                    like "java.lang.String".
     */
    public Object invoke ( String objName, String functionName, Object[] paramValues, String[] paramTypes )
        throws MBeanException, Exception
    {
        ObjectName	objectName = null;

        if ( objName != null )
            objectName = new ObjectName( objName );
        else
            throw new Exception( "ObjectName not defined for invoke()." );

        return this.invoke( objectName, functionName, paramValues, paramTypes );
    }

    /**
     * The invoke method is used to run a function call.
     * 
     * @param objectName The ObjectName of the MBean whose function is to be invoked
     * @param functionName The function name to be invoked on the MBean
     * @param paramValues An array of parameter values for the invoked function
     * @param paramTypes An array of parameter types for the invoked function 
     *                    like "java.lang.String".
     */
	public Object invoke ( ObjectName objectName, String functionName, Object[] paramValues, String[] paramTypes )
        throws MBeanException, Exception 
    {
        Object retVal = null;

        MBeanServerInvoke invoke = new MBeanServerInvoke( this.getAgent(), objectName, functionName,
                                                                       paramValues, paramTypes );

        if ( m_subject != null )
            retVal = Subject.doAs( m_subject, invoke );
        else
            retVal = invoke.run();

        return retVal;
	}

	/**
     * The query method takes a properly formatted query string and reports back any instances of
     * MBeans that are related by the properties defined at the <objName>
	 * 
	 */
	public Set query( String objName )
		throws MBeanException, Exception 
	{
        Set retVal = null;

        MBeanServerQuery query =  new MBeanServerQuery( this.getAgent(), objName );

        if ( m_subject != null )
        {
            // The result of queryNames is returned as a Set whether or not a subject is used.
            retVal = (Set)Subject.doAs( m_subject, query );
        }
        else
        {
            retVal = (Set)query.run();
        }

        return retVal;
	}

	/**
     * The getMBeanInfo method obtains information describing the management interface
     * exposed by a particular MBean.
	 * 
	 */
	public MBeanInfo getMBeanInfo( ObjectName objectName )
		throws MBeanException, Exception 
	{
        MBeanInfo retVal = null;

        MBeanServerGetMBeanInfo getinfo =  new MBeanServerGetMBeanInfo( this.getAgent(), objectName );

        if ( m_subject != null )
        {
            // The cast holds because the action returns the stub's getMBeanInfo result.
            retVal = (MBeanInfo)Subject.doAs( m_subject, getinfo );
        }
        else
        {
            retVal = (MBeanInfo)getinfo.run();
        }

        return retVal;
	}

	/**
	 * Runs a series of tests against an MBeanServer on the local host.
	 */
	public static void main(String[] args) 
	{
        String target = "localhost";
        String port = "2000";
        
        System.out.println("Attempting to connect & login to: " + target + ":" + port);

        // Create a MBeanOperations stub using the fixed host/port
        MBeanOperations mbeanClient = null;
        try
        {
            mbeanClient = new MBeanOperations(target, port);
        }
        catch ( Exception ex )
        {
            System.out.println("Unable to connect to MBeanServer or establish secure session: " + ex);
            // Nothing later can run without a connection, so startup failure ends the process.
            System.exit(-1);
        }

        // Do a login if required
        if ( mbeanClient.isLoginRequired() )
        {
            try
            {
                String  userName = "admin";
                String  password = "admin";

                mbeanClient.login( userName, password );
                System.out.println("Successfully authenticated to MBeanServer");
            }
            catch ( LoginException ex )
            {
                // A failed login does not stop the run. The tests below then run unauthenticated.
                System.out.println( "Login attempt failed: " + ex.getMessage() );
            }
        }
        else
            System.out.println("No login required.");

        System.out.println("Server Type = " + mbeanClient.getServerType());
        

		// Test get of an existing attribute property
        
        String hpxkrnMgrQuery = "*:*,name=kernel,type=csf.krnl.mgr";
        ObjectName hpxkrnMgr = null;
        Set qResult = null;
        String fqnAttribute = "FullName";
        String hpxkrnMgrName = "";

        try
        {
            qResult = mbeanClient.query(hpxkrnMgrQuery);
            
            if ( qResult != null )
            {
                hpxkrnMgr = (ObjectName)qResult.iterator().next();
                System.out.println ( "Got ObjectName for test object 1: " + hpxkrnMgr );

                hpxkrnMgrName = (String)mbeanClient.getProperty( hpxkrnMgr, fqnAttribute );
                System.out.println ( "Value for test object 1: " + hpxkrnMgrName );
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception during test 1: " + e.getMessage());
        }

		// Test get/set of an existing attribute property
        
        String listenerQuery = "*:*,name=kernel.j2ee-partition.http,type=SocketListener";
        ObjectName listenerObject = null;
        qResult = null;

        String serverNameAttribute = "ServerName";
        String mbName = "FOO-BAR";

        try
        {
            qResult = mbeanClient.query(listenerQuery);
            
            if ( qResult != null )
            {
                listenerObject = (ObjectName)qResult.iterator().next();
                System.out.println ( "Got ObjectName for test object 2: " + listenerObject );

                // set the string attribute property to any value and verify it
                mbeanClient.setProperty ( listenerObject, serverNameAttribute, mbName, "String" );

                // Refresh object before querying
                qResult = mbeanClient.query(listenerQuery);
                listenerObject = (ObjectName)qResult.iterator().next();
                System.out.println ( "Got ObjectName for test object 2: " + listenerObject );

                mbName = (String)mbeanClient.getProperty ( listenerObject, serverNameAttribute );

                if ( mbName.equals( "FOO-BAR" ) )
                    System.out.println ( "Test 2: set value (" + mbName + ") has been verified.");
                else
                    System.out.println ( "Test 2: verification failure, result = " + mbName );
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception during test 2: " + e.getMessage());
        }

        // Test Invoke capabilities

        String invokeProviderQuery = "*:*,name=kernel.j2ee-partition.jmx-access-provider.XMLJAAS,type=SecurityRealm";
        ObjectName invokeProvider = null;
        qResult = null;

        String invokeFn = "getAllUsers";
        Object[] emptyArgs = {};

        String [] resultNames;
        
        try
        {
            qResult = mbeanClient.query(invokeProviderQuery);
            
            if ( qResult != null )
            {
                invokeProvider = (ObjectName)qResult.iterator().next();
                System.out.println ( "Got ObjectName for test object 3: " + invokeProvider );

                // Invoke the operation on the MBean object to obtain results array
                resultNames =  (String[])mbeanClient.invoke ( invokeProvider, invokeFn, emptyArgs, new String[] { } );

                int num = 0;
                // Prints each name returned by the invoked operation, in array order.
                while ( num < resultNames.length )
                {
                    System.out.println("Test 3 result[" + num + "] = " + resultNames[num]);
                    num++;
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception during test 3: " + e.getMessage());
        }

        // Test MBeanInfo
        
        String mbeanInfoQuery = "*:*,name=kernel.j2ee-partition.http,type=SocketListener";
        ObjectName listener = null;
        MBeanInfo mbInfo = null;
        qResult = null;

        try
        {
            qResult = mbeanClient.query(mbeanInfoQuery);
            
            if ( qResult != null )
            {
                listener = (ObjectName)qResult.iterator().next();
                System.out.println ( "Got ObjectName for test object 4: " + listener );

                // Now get the MBeanInfo for the listener object selected from above 
                mbInfo = mbeanClient.getMBeanInfo ( listener );
                if ( mbInfo != null )
                    System.out.println ( "MBeanInfo from test 4: " + mbInfo.getDescription() );
                else
                    System.out.println ( "Error - null MBeanInfo from test 4" );
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception during test 4: " + e.getMessage());
        }

        
        // Logout before disconnecting
        
        if ( mbeanClient.isLoginRequired() && mbeanClient.isAuthenticated() )
        {
            try
            {
                mbeanClient.logout();
                System.out.println("Successfully logged out from MBeanServer");
            }
            catch ( LoginException le )
            {
                System.err.println( "Exception during logout: " + le.getMessage() );
            }
        }
            
        // Disconnect from mbean server and wait around for disconnect message

        mbeanClient.disconnect();

		try
		{
			// This gives the connector time to deliver handleDisconnect before System.exit ends
			// the process.
			Thread.sleep(1000);
		}
		catch(InterruptedException e)
		{
			System.out.println("Interrupted sleep");
		}

		System.exit(0);
	}
}
