package com.hp.mwlabs.configconsole.util;

import java.util.Iterator;
import java.util.Set;

import javax.management.ObjectName;

public class ControlUtils
{

    /* send the destroyKernel request to the Kernel */
    public static boolean destroyKernel( MBeanOperations operations )
    {
        // True only after the destroyKernel invoke returns without an exception.
        boolean rc = false;
        
        ObjectName oNameKernel = null;
        Set               vmList= null;
        
        /* query string for the csf.krnl.mgr kernel MBean */
        String qctrl = "*:*,name=kernel,type=csf.krnl.mgr";
        
        try
        {
            vmList = operations.query( qctrl );
            
            Object [] params = {};
            String [] signature = {};
            Iterator iter = vmList.iterator();

            // Uses whichever match the iterator yields first; an empty result throws here, which
            // is caught, so false is returned.
            oNameKernel = (ObjectName) iter.next();
        
            /* Invoke the destroyKernel method in the Kernel */
            operations.invoke( oNameKernel, "destroyKernel", params, signature );
            rc = true;
        }
        catch( Exception x )
        {
        }
        return rc;
    }
}
