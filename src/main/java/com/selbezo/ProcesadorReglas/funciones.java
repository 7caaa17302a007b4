/*
 * Rule functions that touch shared state: the value store reached through gp, and an error list
 * owned by the caller and changed in place. error writes entries as "partida: mensaje", and
 * comprobarEstadodePartida looks for that prefix. Table functions treat a partida whose value is
 * an ArrayList of HashMap records as a table, and the file checks read a semicolon-separated file
 * on every call.
 */
package com.selbezo.ProcesadorReglas;

import com.selbezo.Motor.GestorPrincipal;
import com.selbezo.Motor.IMotor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Funciones de las reglas que leen o escriben en el motor o en la lista de errores.
 */
public class funciones
{
    protected GestorPrincipal gp;
    protected String separadorDestinos;
    protected int numDecimales;
    /**
     * This is the caller's list itself, so entries added here appear in the processor's
     * getListaErroresEnReglas, as the tests expect.
     */
    protected ArrayList listaErroresEnReglas;
    public funciones( GestorPrincipal gp, String separadorDestinos, int numDecimales, ArrayList listaErroresEnReglas )
    {
        this.gp = gp;
        this.separadorDestinos = separadorDestinos;
        this.numDecimales = numDecimales;
        this.listaErroresEnReglas = listaErroresEnReglas;
    }
    private IMotor motor()
    {
        // The store is looked up on each call; gp caches it, so every call gets the same store.
        return (IMotor) gp.getClass( "ClaseMotor" );
    }
    // (destinos, valor)
    public Object setst( Object[] vParametros )
    {
        Object valor = vParametros[1];
        // Only numbers are rounded to numDecimales; a string such as 1.999 is stored unchanged.
        if( valor instanceof Number ) valor = Comprobaciones.rnd( valor, Integer.valueOf( numDecimales ) );
        // Pattern.quote makes the separator literal, so a character such as | or . is not read as
        // a regex.
        String[] destinos = vParametros[0].toString().split( Pattern.quote( separadorDestinos ) );
        for( int i = 0; i < destinos.length; i++ ) motor().setValor( destinos[i].trim(), valor );
        return Boolean.TRUE;
    }
    // (partida, mensaje)
    public Object error( Object[] vParametros )
    {
        listaErroresEnReglas.add( vParametros[0] + ": " + vParametros[1] );
        return Boolean.FALSE;
    }
    // (partida)
    public Object comprobarEstadodePartida( Object[] vParametros )
    {
        for( Object error : listaErroresEnReglas )
        {
            // The prefix includes ": ", so P0 does not match an entry for P01.
            if( error.toString().startsWith( vParametros[0] + ": " ) ) return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
    // Los registros de la tabla; vacío si la partida no es una tabla
    private ArrayList registros( Object tabla )
    {
        Object valor = motor().getValor( tabla.toString() );
        // Any value that is not an ArrayList, such as Motor's empty string for an unset partida,
        // counts as a table with no records.
        return valor instanceof ArrayList ? (ArrayList) valor : new ArrayList();
    }
    // (tabla, campo, valor): si no existe el registro, anota prefijo + "tabla: ..." en la lista
    private boolean existeRegistro( Object[] vParametros, String prefijo )
    {
        for( Object registro : registros( vParametros[0] ) )
        {
            // Compares text forms; a record without the field gives "null", so an empty record
            // never matches 1.
            if( vParametros[2].toString().equals( String.valueOf( ((HashMap) registro).get( vParametros[1] ) ) ) ) return true;
        }
        listaErroresEnReglas.add( prefijo + vParametros[0] + ": no existe registro con " + vParametros[1] + " = " + vParametros[2] );
        return false;
    }
    public boolean comprobarRegistro( Object[] vParametros )
    {
        return existeRegistro( vParametros, "" );
    }
    public boolean comprobarRegistroWarning( Object[] vParametros )
    {
        // Records the absent record under an AVISO prefix but always passes.
        existeRegistro( vParametros, "AVISO " );
        return true;
    }
    // (tabla)
    public Object numeroRegistrosTabla( Object[] vParametros )
    {
        return Integer.valueOf( registros( vParametros[0] ).size() );
    }
    // (valor1, ..., fichero): alguna línea tiene los valores como primeros campos separados por ;
    private boolean existeEnFichero( Object[] vParametros ) throws IOException
    {
        // The last argument is the file path; the values before it must equal, after trimming, the
        // leading fields of one line, in order.
        int numValores = vParametros.length - 1;
        // Reads the whole file on each call, and an IOException reaches the caller.
        for( String linea : Files.readAllLines( Paths.get( vParametros[numValores].toString() ) ) )
        {
            String[] campos = linea.split( ";", -1 );
            int i = 0;
            while( i < numValores && i < campos.length && campos[i].trim().equals( vParametros[i].toString().trim() ) ) i++;
            // A line shorter than the number of values stops the loop early and does not match.
            if( i == numValores ) return true;
        }
        return false;
    }
    // (valor, fichero)
    public boolean validarContraFicheroAuxiliar( Object[] vParametros ) throws IOException
    {
        return existeEnFichero( new Object[] { vParametros[0], vParametros[1] } );
    }
    // (valor1, valor2, fichero)
    public boolean validarContraFicheroAuxiliarRelacionada( Object[] vParametros ) throws IOException
    {
        return existeEnFichero( new Object[] { vParametros[0], vParametros[1], vParametros[2] } );
    }
    // (nombre): en mayúsculas, sin blancos al principio, al final ni dobles
    public boolean formatoNombreCorrecto( Object[] vParametros )
    {
        String nombre = vParametros[0].toString();
        // The name must be uppercase, with no leading or trailing whitespace and no double spaces;
        // GARCIA  LOPEZ fails on the double space.
        return nombre.equals( nombre.toUpperCase() ) && nombre.equals( nombre.trim() ) && nombre.indexOf( "  " ) < 0;
    }
    public boolean nombreFisicoCorrecto( Object[] vParametros )
    {
        // Adds comprobarNombreFisica's rule of at least two words, so GARCIA alone fails.
        return formatoNombreCorrecto( vParametros ) && ((Boolean) Comprobaciones.comprobarNombreFisica( vParametros )).booleanValue();
    }
}
