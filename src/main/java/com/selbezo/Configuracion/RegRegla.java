/*
 * Holds one parsed rule: its id, the partidas it writes and its discriminante, all fixed at
 * construction.
 */
package com.selbezo.Configuracion;

public class RegRegla
{
    protected int idRegla;
    protected String[] destinos;
    protected String discriminante;
    public RegRegla( int idRegla, String[] destinos, String discriminante )
    {
        this.idRegla = idRegla;
        this.destinos = destinos;
        this.discriminante = discriminante;
    }
    public int getIdRegla()
    {
        return idRegla;
    }
    /**
     * Returns the stored array itself, so changes to it alter the rule.
     */
    public String[] getDestinos()
    {
        return destinos;
    }
    public String getDiscriminante()
    {
        return discriminante;
    }
}
