package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;

/**
 * Part of the stand-in application server: the shared base of its MBeans. The public methods of
 * a subclass are its operations, and its getX/isX and setX methods its attributes. An operation
 * is found by its name and its signature, which may use short type names ("String", "Integer",
 * "int"); an exception it throws reaches the caller as an MBeanException with that target.
 */
public abstract class StandInMBean implements DynamicMBean
{
    private List ownMethods()
    {
        List methods = new ArrayList();
        Method[] all = getClass().getMethods();
        for ( int i = 0; i < all.length; i++ )
        {
            Class owner = all[i].getDeclaringClass();
            if ( owner != Object.class && owner != StandInMBean.class )
                methods.add( all[i] );
        }
        return methods;
    }

    private Method find( String name, int count )
    {
        List methods = ownMethods();
        for ( int i = 0; i < methods.size(); i++ )
        {
            Method m = (Method) methods.get( i );
            if ( m.getName().equals( name ) && m.getParameterTypes().length == count )
                return m;
        }
        return null;
    }

    private static String boxedName( Class type )
    {
        if ( type == int.class )
            return "java.lang.Integer";
        if ( type == long.class )
            return "java.lang.Long";
        if ( type == boolean.class )
            return "java.lang.Boolean";
        return type.getName();
    }

    private static String fullName( String type )
    {
        if ( type.equals( "int" ) )
            return "java.lang.Integer";
        if ( type.equals( "long" ) )
            return "java.lang.Long";
        if ( type.equals( "boolean" ) )
            return "java.lang.Boolean";
        return ( type.indexOf( '.' ) < 0 ) ? "java.lang." + type : type;
    }

    private Object call( Method m, Object[] args ) throws MBeanException, ReflectionException
    {
        try
        {
            return m.invoke( this, args );
        }
        catch ( InvocationTargetException e )
        {
            Throwable target = e.getCause();
            if ( target instanceof Exception )
                throw new MBeanException( (Exception) target, target.toString() );
            throw new RuntimeErrorException( (Error) target );
        }
        catch ( Exception e )
        {
            throw new ReflectionException( e, m.getName() + ": " + e );
        }
    }

    public Object getAttribute( String name )
        throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        Method m = find( "get" + name, 0 );
        if ( m == null )
            m = find( "is" + name, 0 );
        if ( m == null )
            throw new AttributeNotFoundException( name );
        return call( m, new Object[0] );
    }

    public void setAttribute( Attribute attribute )
        throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        Method m = find( "set" + attribute.getName(), 1 );
        if ( m == null )
            throw new AttributeNotFoundException( attribute.getName() );
        call( m, new Object[] { attribute.getValue() } );
    }

    public AttributeList getAttributes( String[] names )
    {
        AttributeList list = new AttributeList();
        for ( int i = 0; i < names.length; i++ )
        {
            try
            {
                list.add( new Attribute( names[i], getAttribute( names[i] ) ) );
            }
            catch ( Exception e )
            {
                // an attribute that cannot be read is left out
            }
        }
        return list;
    }

    public AttributeList setAttributes( AttributeList attributes )
    {
        AttributeList list = new AttributeList();
        for ( int i = 0; i < attributes.size(); i++ )
        {
            Attribute attribute = (Attribute) attributes.get( i );
            try
            {
                setAttribute( attribute );
                list.add( attribute );
            }
            catch ( Exception e )
            {
                // an attribute that cannot be set is left out
            }
        }
        return list;
    }

    public Object invoke( String operation, Object[] params, String[] signature )
        throws MBeanException, ReflectionException
    {
        int count = ( params == null ) ? 0 : params.length;
        List methods = ownMethods();
        for ( int i = 0; i < methods.size(); i++ )
        {
            Method m = (Method) methods.get( i );
            Class[] types = m.getParameterTypes();
            if ( !m.getName().equals( operation ) || types.length != count )
                continue;
            boolean match = true;
            for ( int j = 0; signature != null && j < types.length && match; j++ )
                match = boxedName( types[j] ).equals( fullName( signature[j] ) );
            if ( match )
                return call( m, ( params == null ) ? new Object[0] : params );
        }
        throw new ReflectionException( new NoSuchMethodException( operation ),
                                       "No operation " + operation + " with " + count + " parameters" );
    }

    public MBeanInfo getMBeanInfo()
    {
        List attributes = new ArrayList();
        List methods = ownMethods();
        MBeanOperationInfo[] operations = new MBeanOperationInfo[methods.size()];
        for ( int i = 0; i < methods.size(); i++ )
        {
            Method m = (Method) methods.get( i );
            operations[i] = new MBeanOperationInfo( m.getName(), m );
            String name = m.getName();
            boolean isIs = name.startsWith( "is" );
            if ( m.getParameterTypes().length == 0 && m.getReturnType() != void.class
                 && ( name.startsWith( "get" ) || isIs ) && name.length() > 3 )
            {
                String attribute = name.substring( isIs ? 2 : 3 );
                boolean writable = find( "set" + attribute, 1 ) != null;
                attributes.add( new MBeanAttributeInfo( attribute, m.getReturnType().getName(), attribute,
                                                        true, writable, isIs ) );
            }
        }
        return new MBeanInfo( getClass().getName(), getClass().getSimpleName() + " (stand-in)",
                              (MBeanAttributeInfo[]) attributes.toArray( new MBeanAttributeInfo[0] ),
                              null, operations, null );
    }
}
