/*
 * Writes each error message as one line to standard error.
 */
package com.selbezo.Utilidades;

public class GestorLog
{
    public static void mostrarERROR( String mensaje )
    {
        System.err.println( mensaje );
    }
}
