/*
 * Contract for reading and writing the value of a named partida.
 */
package com.selbezo.Motor;

public interface IMotor
{
    public Object getValor( String partida );
    public void setValor( String partida, Object valor );
}
