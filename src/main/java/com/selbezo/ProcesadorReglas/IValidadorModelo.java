/*
 * Contract for calling a function by name with positional arguments.
 */
package com.selbezo.ProcesadorReglas;

public interface IValidadorModelo
{
    public Object ejecutarFuncion( String nombreFuncion, Object[] vParametros );
}
