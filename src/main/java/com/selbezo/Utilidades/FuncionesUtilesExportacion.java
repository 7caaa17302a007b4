package com.selbezo.Utilidades;

import com.selbezo.ProcesadorReglas.Comprobaciones;

public class FuncionesUtilesExportacion
{
    // (modelo, secuencia): el modelo seguido de la secuencia con ceros a la izquierda hasta 10 dígitos
    public static String generaNumeroJustificante( Object[] vParametros ) throws Exception
    {
        String justificante = vParametros[0].toString() + String.format( "%010d", Long.valueOf( Long.parseLong( vParametros[1].toString() ) ) );
        if( !Comprobaciones.comprobarNumeroJustificante( justificante ) ) throw new Exception( "Número de justificante no válido: " + justificante );
        return justificante;
    }
}
