package com.selbezo.Motor;

import java.util.HashMap;

/**
 * Valores de las partidas. Una tabla es una partida cuyo valor es un ArrayList de HashMap (campo -> valor).
 */
public class Motor implements IMotor
{
    protected HashMap valores = new HashMap();
    public Object getValor( String partida )
    {
        return valores.containsKey( partida ) ? valores.get( partida ) : "";
    }
    public void setValor( String partida, Object valor )
    {
        valores.put( partida, valor );
    }
}
