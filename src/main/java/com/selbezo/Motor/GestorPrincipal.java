/*
 * Wraps the settings and acts as a lazy registry. A setting name maps to a class name, and
 * getClass builds that class once with a no-argument constructor and caches it, so every caller
 * sharing this GestorPrincipal gets the same instance.
 */
package com.selbezo.Motor;

import com.selbezo.Utilidades.GestorLog;

import java.util.HashMap;
import java.util.Properties;

public class GestorPrincipal
{
    protected Properties propiedades;
    // Instancias creadas, por nombre de propiedad
    protected HashMap clases = new HashMap();
    public GestorPrincipal( Properties propiedades )
    {
        this.propiedades = propiedades;
    }
    public String getPropiedad( String nombre )
    {
        return propiedades.getProperty( nombre );
    }
    public boolean existsClass( String nombre )
    {
        try
        {
            // A missing setting also makes forName throw, which likewise gives false.
            Class.forName( getPropiedad( nombre ) );
            return true;
        }
        catch( Exception Ex )
        {
            return false;
        }
    }
    public boolean createClass( String nombre, Object[] parametros )
    {
        try
        {
            Class[] tipos = new Class[parametros.length];
            // Constructor lookup uses the exact runtime classes of the arguments, so every
            // argument must be non-null.
            for( int i = 0; i < parametros.length; i++ ) tipos[i] = parametros[i].getClass();
            clases.put( nombre, Class.forName( getPropiedad( nombre ) ).getConstructor( tipos ).newInstance( parametros ) );
            return true;
        }
        catch( Exception Ex )
        {
            mostrarError( "GestorPrincipal", "createClass", nombre + " : " + Ex.toString() );
            return false;
        }
    }
    public Object getClass( String nombre )
    {
        // A failed creation is logged and not cached, so this call returns null and the next call
        // tries again.
        if( !clases.containsKey( nombre ) && !createClass( nombre, new Object[] { } ) ) return null;
        return clases.get( nombre );
    }
    public void mostrarError( String clase, String funcion, String motivo )
    {
        GestorLog.mostrarERROR( clase + "::" + funcion + "::" + motivo );
    }
}
