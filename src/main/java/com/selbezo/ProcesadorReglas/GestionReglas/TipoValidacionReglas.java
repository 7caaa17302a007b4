/*
 * Numeric search types and the matching type letters of the rules file; 3 means both kinds.
 */
package com.selbezo.ProcesadorReglas.GestionReglas;

public class TipoValidacionReglas
{
    public static final int DispararReglasValidacion = 1;
    public static final int DispararReglasOperacion = 2;
    public static final int DispararLasReglasValidacionYOperacion = 3;
    public static final String strDispararReglasValidacion = "V";
    public static final String strDispararReglasOperacion = "O";
    /**
     * Maps 1 to V and 2 to O; any other value, 3 included, gives null.
     */
    public static String getLetraCorrespondencia( int tipo )
    {
        if( tipo == DispararReglasValidacion ) return strDispararReglasValidacion;
        if( tipo == DispararReglasOperacion ) return strDispararReglasOperacion;
        return null;
    }
}
