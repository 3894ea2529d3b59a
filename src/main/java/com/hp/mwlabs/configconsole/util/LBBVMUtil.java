package com.hp.mwlabs.configconsole.util;

import com.hp.mwlabs.configconsole.struts.lbb.beans.LBBVMForm;

import java.util.Iterator;
import java.util.Set;

import javax.management.ObjectName;

/*
* Support for managing vm-based LBB data
*/
public class LBBVMUtil
{
    /*
    * findVM
    * param  operations  operations object
    * param  id           id of vm to search for
    * return              full qualified name of vm object
     */
    public static String findVM( MBeanOperations operations, String id )
    {
        Set vmSet = null;
        String objNameVM = null; 
        boolean foundVM = false;
            
        try
        {
            /* just get the list of VM  */
            vmSet = operations.query( "*:*,type=vm" );
            Iterator iter = vmSet.iterator();
            while( iter.hasNext() && !foundVM )
            {
                // This holds the last name examined, so it is reset below unless a match was
                // found.
                objNameVM = iter.next().toString();
                String vmId = (String) operations.getProperty(objNameVM, "Id");
                // A VM with no Id throws here; the catch ends the search and null is returned.
                if ( vmId.equals(id) )
                {
                    foundVM = true;
                }
            }
        }
        catch ( Exception e )
        {
            System.err.println("LBBVMUtil::findVM() Exception: " + e);
        }
            
        // Null when no VM matches or when the query or a property read fails.
        if( !foundVM ) 
        {
            objNameVM = null;
        }
        return objNameVM;
    }
  
    /*
    * getUrlStrings
    * param  operations  operations object
    * param  vm           vm of instance to get a list of url strings from
    * return              list of url strings
     */    
    public static String [] getUrlStrings( MBeanOperations operations, String vm )
    {
        Object urls = null;
        
        Object [] params = {};
        String [] signature = {};

        try
        {
            urls = operations.invoke( vm, "getURLStrings", params, signature );
            
        }
        catch( Exception e )
        {
            System.err.println("LBBVMUtil::invoke(getURLStrings) failed: " + e);
        }
        
        // The cast is outside the try, so a result that is not a String[] throws
        // ClassCastException; a failed invoke returns null.
        return (String[]) urls;
    }

    /*
    * makeJmxUrlString
    * param  form         vm form holding host and port
    * return              the jmx url string
    */  
    public static String makeJmxUrlString( LBBVMForm form )
    {
        StringBuffer s = new StringBuffer();
        s.append( "hpjmx://" );
        s.append( form.getHost() );
        s.append( ":" );
        s.append( form.getJmxPort() );
        return s.toString();
    }
  
    /*
    * makeSapphireUrlString
    * param  form         vm form holding host, port and security flag
    * return              the sapphire url string
    */  
    public static String makeSapphireUrlString( LBBVMForm form )
    {
        StringBuffer s = new StringBuffer();
        if ( form.getSecureSapphire().equals("false") )
        {
            s.append( "sapphire://" );
        }
        else
        {
            s.append( "sapphires://" );
        }
        s.append( form.getHost() );
        s.append( ":" );
        s.append( form.getSapphirePort() );
        return s.toString();
    }

    /*
    * addUrl
    * param  operations  operations object
    * param  vm           vm of instance to add a url to
    * param url           url string 
    * return              true if succeeded
    */
    public static boolean addUrl( MBeanOperations operations, String vm, String url )
    {
        boolean success = false;
        
        Object [] params = new Object [] { url };
        String [] signature = new String [] { "String" };

        try
        {
            operations.invoke( vm, "addURL", params, signature );
            // Reached only if the invoke returned without an exception.
            success = true;
        }
        catch( Exception e )
        {
            System.err.println("LBBVMUtil::addURL() Exception: " + e);
        }
        
        return success;
    }

    /*
    * removeUrl
    * param  operations  operations object
    * param  vm           vm of instance to remove a url from
    * param url           url string 
    * return              true if succeeded
    */  
    public static boolean removeUrl( MBeanOperations operations, String vm, String url )
    {
        boolean success = false;
        
        Object [] params = new Object [] { url };
        String [] signature = new String [] { "String" };

        try
        {
            operations.invoke( vm, "removeURL", params, signature );
            // Reached only if the invoke returned without an exception.
            success = true;
        }
        catch( Exception e )
        {
            System.err.println("LBBVMUtil::removeURL() Exception: " + e);
        }
        
        return success;
    }
  
    /*
    * saveLBBConfig
    * param  operations  operations object
    * param  vm           vm of LBB object
    * return              true if succeeded
    */  
    public static boolean saveLBBConfig( MBeanOperations operations, String vm )
    {
        boolean success = false;
        
        Object [] params = new Object [] { };
        String [] signature = new String [] { };
        
        try
        {
            operations.invoke( vm, "saveLBBConfig", params, signature );
            // Reached only if the invoke returned without an exception.
            success = true;
        }
        catch( Exception e )
        {
            System.err.println("LBBVMUtil::saveLBBConfig() Exception: " + e);
        }
        
        return success;
    }
        
    /*
    * saveXMLFile
    * param  operations  operations object
    * param  vm           vm of VMAppMap object
    * return              true if succeeded
    */  
    public static boolean saveXMLFile( MBeanOperations operations, String vm )
    {
        boolean success = false;
        
        Object [] params = new Object [] { };
        String [] signature = new String [] { };

        try
        {
            operations.invoke( vm, "saveXMLFile", params, signature );
            // Reached only if the invoke returned without an exception.
            success = true;
        }
        catch( Exception e )
        {
            System.err.println("LBBVMUtil::saveXMLFile() Exception: " + e);
        }
        
        return success;
    }
  
    /*
    * findVmappmap
    * param  operations  operations object
    * return              full qualified name of VMAppMap object
    */ 
    public static String findVmappmap( MBeanOperations operations )
    {
        Set vmapSet = null;
        String vmap = null;
            
        try
        {
            vmapSet = operations.query( "*:*,type=lbb-vmappmap-data" );
            
            Iterator iter = vmapSet.iterator();
            // More than one match is ambiguous: the names are printed to stderr and null is
            // returned.
            if ( vmapSet.size() > 1 )
            {
                while ( iter.hasNext() )
                {
                    System.err.println(iter.next());
                }
            }
            else
            {
                // An empty result makes next() throw; the catch leaves vmap null.
                vmap = ((ObjectName) iter.next()).toString();
            }
        }
        catch ( Exception e )
        {
            System.err.println("LBBVMUtil::findVmappmap() Exception: " + e);
        }
            
        return vmap;
    }
  
    /*
    * findLBBService
    * param  operations  operations object
    * return              full qualified name of LBB service
    */ 
    public static String findLBBService( MBeanOperations operations )
    {
        Set lbbSet = null;
        String lbb = null;
            
        try
        {
            lbbSet = operations.query("*:*,type=Load Balance Broker Service");
            
            Iterator iter = lbbSet.iterator();
            // Same rule as findVmappmap: more than one match prints the names and returns null.
            if ( lbbSet.size() > 1 )
            {
                while ( iter.hasNext() )
                {
                    System.err.println(iter.next());
                }
            }
            else
            {
                 // An empty result makes next() throw; the catch leaves lbb null.
                 lbb = ((ObjectName) iter.next()).toString();                
            }
        }
        catch ( Exception e )
        {
            System.err.println("LBBVMUtil::findLBBService() Exception: " + e);
        }
            
        return lbb;
    }
}
