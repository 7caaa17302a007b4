/*
 * Base for rule processors. It holds the GestorPrincipal, the loaded rules file, the search type,
 * the discriminante and the error list that subclasses fill in.
 */
package com.selbezo.ProcesadorReglas;

import com.selbezo.Configuracion.ConfigManager;
import com.selbezo.Motor.GestorPrincipal;
import com.selbezo.Motor.IMotor;
import com.selbezo.ProcesadorReglas.GestionReglas.TipoValidacionReglas;

import java.util.ArrayList;

public abstract class AbstractProcesadorReglas
{
    protected GestorPrincipal gp = null;
    protected ConfigManager gestorConfigManager = null;
    protected String separadorDestinos = null;
    protected String discriminante = "";
    /**
     * Defaults to running both validation and operation rules.
     */
    protected int tipoValidacionReglas = TipoValidacionReglas.DispararLasReglasValidacionYOperacion;
    protected ArrayList listaErroresEnReglas = new ArrayList();
    /**
     * Needs gp set first; a rules file that fails to load is logged and leaves gestorConfigManager
     * null, and inicializarClases still runs.
     */
    protected void constructor()
    {
        try
        {
            gestorConfigManager = new ConfigManager( gp.getPropiedad( "FicheroReglas" ) );
        }
        catch( Exception Ex )
        {
            mostrarError( "constructor", "Imposible cargar el fichero de reglas : " + Ex.toString() );
        }
        inicializarClases();
    }
    protected abstract boolean inicializarClases();
    protected abstract void mostrarError( String Funcion, String Motivo );
    /**
     * Reads from the ClaseMotor instance cached by gp.
     */
    protected Object obtenerDestino( String partida )
    {
        return ((IMotor) gp.getClass( "ClaseMotor" )).getValor( partida );
    }
    public int getTipoReglaBusqueda()
    {
        return tipoValidacionReglas;
    }
    public void setTipoReglaBusqueda( int tipo )
    {
        tipoValidacionReglas = tipo;
    }
    public void setDiscriminante( String discriminante )
    {
        this.discriminante = discriminante;
    }
    /**
     * Returns the live list, not a copy, so callers see later errors and can clear it.
     */
    public ArrayList getListaErroresEnReglas()
    {
        return listaErroresEnReglas;
    }
}
