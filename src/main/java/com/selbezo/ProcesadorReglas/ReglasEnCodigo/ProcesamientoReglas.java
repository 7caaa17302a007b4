/*
 * Runs business rules whose bodies live as numbered methods of a separately configured rules
 * class, calling them by reflection and then firing the rules of every destination a rule changed.
 * procesaRegla initializes the engine, the rules object and the funciones helper on first use,
 * records the destination values, runs "regla<N>" and, for each changed destination, calls
 * dispararRegla. dispararRegla fetches that destination's classified rules for each search type
 * and passes them through procesarReglas back into procesaRegla. ejecutarFuncion resolves named
 * helper functions and falls back to an optional validator class.
 */
package com.selbezo.ProcesadorReglas.ReglasEnCodigo;

import com.selbezo.Configuracion.RegRegla;
import com.selbezo.Motor.GestorPrincipal;
import com.selbezo.Motor.IMotor;
import com.selbezo.ProcesadorReglas.AbstractProcesadorReglas;
import com.selbezo.ProcesadorReglas.Comprobaciones;
import com.selbezo.ProcesadorReglas.GestionReglas.TipoValidacionReglas;
import com.selbezo.ProcesadorReglas.IValidadorModelo;
import com.selbezo.ProcesadorReglas.funciones;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.FuncionesUtilesExportacion;
import com.selbezo.Utilidades.GestorLog;
import com.selbezo.util.monitor.IMonitorListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class ProcesamientoReglas extends AbstractProcesadorReglas implements IValidadorModelo
{
    /**
     * Also serves as the initialization flag: non-null means inicializarClases already succeeded,
     * so procesaRegla skips it.
     */
    protected IMotor refMotor  = null;
    /**
     * Rule search types used by the one-argument dispararRegla; when null, only the current search
     * type is fired.
     */
    protected ArrayList ListaTipoReglasBusqueda = null;
    /**
     * Instance of the configured rules class; its regla<N> methods are looked up by name when each
     * rule runs.
     */
    protected Object claseReglas = null;
    protected funciones claseFunciones = null;
    /**
     * Copied into the funciones helper when it is built, so a later setNumDecimales does not reach
     * an already created helper.
     */
    protected int numDecimales = 2;
   protected IValidadorModelo refValidadorModelo = null;
   /**
    * Becomes false once the validator is found to be unconfigured or unloadable, so together with
    * refValidadorModelo the lookup runs at most once.
    */
   protected boolean existeClaseValidadorModelo = true;
    public ProcesamientoReglas(GestorPrincipal gp)
    {
        this.gp = gp;
        // Destination separator, handed to funciones during inicializarClases.
        separadorDestinos = ";";
        //Cargamos la clas de reglas
        if( !gp.existsClass("ClaseCodigoReglas")) {
            mostrarError("constructor", "No se especificó clase CodigoReglas, el procesador no funcionará");
        }
        if( !gp.createClass("ClaseCodigoReglas", new Object[] { })){
            mostrarError("constructor", "Imposible crear clase CodigoReglas");
        }
        super.constructor();
    }
  // **************************************************************************************
  //                 FUNCION PRIVADA GETEJECUTARFUNCIONDELVALDIADOR
  // **************************************************************************************
    private Object getEjecutarFuncionDelValidador( String nombreFuncion, Object[] vParametros ) {
        // Resolved lazily on the first function that no built-in entry in ejecutarFuncion handles.
        if(refValidadorModelo == null && existeClaseValidadorModelo) {
            if(gp.getPropiedad("ClaseValidador")!=null) {
                refValidadorModelo = (IValidadorModelo)gp.getClass("ClaseValidador");
                if(refValidadorModelo==null) {
                    existeClaseValidadorModelo = false;
                    mostrarError("getEjecutarFuncionDelValidador", "Imposible cargar la clase " + gp.getPropiedad("ClaseValidador"));
                }
            }
            else {
                existeClaseValidadorModelo = false;
            }
        }
        // Si tenemos la referencia a la clase validadora se ejecuta la función
        if(refValidadorModelo==null) return null; 
        return refValidadorModelo.ejecutarFuncion(nombreFuncion, vParametros);
    }
    protected boolean inicializarClases()
    {
        try
        {
            // Repeated calls return at once after a successful initialization.
            if ( refMotor != null  ) return true;    
            refMotor = (IMotor)gp.getClass("ClaseMotor");
            // Cargamos la clase que ejecutará todas las reglas
            claseReglas = gp.getClass("ClaseCodigoReglas");
            // Cargamos la clase que ejecutará las funciones propias de las reglas
            claseFunciones = new funciones( gp, separadorDestinos, numDecimales, listaErroresEnReglas );
            // Inicializamos la clase de código de reglas
            Class claseCodigo = claseReglas.getClass( );
            // The rules class must declare a public method constructor(Object). A narrower
            // parameter type would not be found by getMethod.
            Method metodo = claseCodigo.getMethod("constructor", new Class[] { Object.class } );
            // The rules object receives the engine; any exception here, including one thrown
            // inside its constructor method, lands in the catch below.
            metodo.invoke( claseReglas, new Object [] {refMotor} );
        }
        catch(Exception Ex)
        {
            // Clearing the flag makes the next procesaRegla retry the whole initialization,
            // although claseReglas and claseFunciones keep whatever was already assigned.
            refMotor = null;
            return false;
        }
        return true;
    }
    
    public void setNumDecimales( int numDecimalesAOperar )
    {
        numDecimales=numDecimalesAOperar;
    }    
    public int getNumDecimales()
    {
        return numDecimales;
    }
    protected void mostrarError( String Funcion, String Motivo )
    {
        GestorLog.mostrarERROR("ProcesamientoReglas::" + Funcion + "::" + Motivo );
    }
    protected void resetearParser()
    {        
    }    
    public void addMonitorListener( IMonitorListener l )  
    throws Exception {        
    }
    public void constructor(IPuenteOperacionesConDatos Puente)
    {
        // Ya se ha hecho en el constructor normal...
    }
    /**
     * Names are matched ignoring case, so "NIFVALIDO" and "nifValido" both reach
     * Comprobaciones.nifValido. Any exception, such as too few parameters for compNumJust, is
     * logged and yields null, so null means both "unknown" and "failed".
     */
    public Object ejecutarFuncion(String nombreFuncion, Object[] vParametros)
    {
        try
        {            
            Object retorno = null;
            // These three names are checked before the chain below and return the helper's result
            // directly.
            if( nombreFuncion.compareToIgnoreCase("setst")==0 ) return claseFunciones.setst( vParametros );
            if( nombreFuncion.compareToIgnoreCase("error")==0 ) return claseFunciones.error( vParametros );
            // *************************************************
            //  FUNCIONES PROPIAS DE LAS REGLAS
            // *************************************************
            if( nombreFuncion.toLowerCase().compareTo("comprobarestadodepartida")==0 ) return claseFunciones.comprobarEstadodePartida( vParametros );    
            // Entries that assign retorno instead of returning fall through to the final return; a
            // name matching no entry reaches the validator branch.
            if( nombreFuncion.toLowerCase().compareTo("nifvalido")==0 ) retorno = new Boolean( Comprobaciones.nifValido( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("niffisica")==0 ) retorno = new Boolean( Comprobaciones.nifFisica( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("nifjuridica")==0 ) retorno = new Boolean( Comprobaciones.nifJuridica( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("dametiponif")==0 ) retorno = new Integer( Comprobaciones.dameTipoNif( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("nombreynif")==0 ) retorno = new Boolean( Comprobaciones.nombreyNif( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("nombrevalido")==0 ) retorno = new Boolean( Comprobaciones.nombreValido( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("validarfecha")==0 ) retorno = new Boolean( Comprobaciones.validarFecha( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("compararfecha")==0 ) retorno = new Boolean( Comprobaciones.compararFecha( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("compfechapost")==0 ) gp.mostrarError("ProcesamientoReglas","EjecutarFuncion","Falta implementación de la función " + nombreFuncion ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("valcntapcampos")==0 ) retorno = Comprobaciones.valCntaPCampos( vParametros ) ; else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("valcntapcadena")==0 ) retorno = Comprobaciones.valCntaPCadena( vParametros ) ; else            
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("comprobarnumerojustificante")==0 ) return new Boolean( Comprobaciones.comprobarNumeroJustificante( vParametros[0].toString() ) ) ; else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("compNumJust")==0 ) return new Boolean( Comprobaciones.compNumJust( vParametros[0].toString(), vParametros[1].toString() ) ) ; else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("validarcodigopostal")==0 ) return new Boolean( Comprobaciones.validarCodigoPostal( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("rnd")==0 ) return Comprobaciones.rnd( vParametros[0], vParametros[1] ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("comprobarregistro")==0 ) return new Boolean( claseFunciones.comprobarRegistro( vParametros )); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("comprobarregistrowarning")==0 ) return new Boolean( claseFunciones.comprobarRegistroWarning( vParametros )); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("numeroregistrostabla")==0 ) return claseFunciones.numeroRegistrosTabla( vParametros ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("cabeceranumerojustificante")==0 ) return new Boolean( Comprobaciones.cabeceraNumeroJustificante( vParametros ) ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("comprobarnombrefisica")==0 ) return Comprobaciones.comprobarNombreFisica( vParametros ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("valorabsoluto")==0 ) return Comprobaciones.valorAbsoluto( vParametros[0] ); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("validarcontraficheroauxiliar")==0 ) return new Boolean( claseFunciones.validarContraFicheroAuxiliar( vParametros )); else        
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("validarcontraficheroauxiliarrelacionada")==0 ) return new Boolean( claseFunciones.validarContraFicheroAuxiliarRelacionada( vParametros )); else        
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("generaNumeroJustificante")==0 ) return FuncionesUtilesExportacion.generaNumeroJustificante( vParametros ); else            
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("formatonombrecorrecto")==0 ) return new Boolean( claseFunciones.formatoNombreCorrecto( vParametros )); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("nombrefisicocorrecto")==0 ) return new Boolean( claseFunciones.nombreFisicoCorrecto( vParametros )); else
             if( nombreFuncion.toLowerCase().compareToIgnoreCase("nifregimenatribucionrentas")==0 ) return new Boolean( Comprobaciones.nifRegimenAtribucionRentas( vParametros )); else
            if( nombreFuncion.toLowerCase().compareToIgnoreCase("abs") == 0 ) return Comprobaciones.abs( vParametros[0] );
            // FIN DE FUNCIONES PROPIAS    
            else // Acudimos a la génerica del validador
            {
                // A validator result of null is treated the same as no implementation and becomes
                // the exception below.
                retorno = getEjecutarFuncionDelValidador(nombreFuncion, vParametros);              
                if( retorno==null ) throw new Exception("No se encuentra la implementación de la función " + nombreFuncion);
            }                
            return retorno;
        }
        catch( Exception Ex )
        {
            mostrarError( "ejecutarFuncion", "Error al ejecutar " + nombreFuncion + " : " + Ex.toString());
        }
        // Reached only through the catch.
        return null;
    }
    // ejecución de las reglas
    private boolean ejecucionDeReglaEnCodigoNumero( int num ) 
    {
        try
        {
            // Rule id 15 resolves to the public no-argument method regla15; getMethod throws when
            // it is absent, which the catch turns into a logged false.
            Method metodo = claseReglas.getClass().getMethod("regla" + num );
            if( metodo == null ) throw new Exception("No se encuentra la regla " + num + " en la clase de código de reglas");
            Object ret = metodo.invoke( claseReglas );
            // The rule must return a Boolean; null or another type throws here and also produces
            // false.
            return ((Boolean)ret).booleanValue();
        }
        catch(Exception Ex)
        {
            mostrarError("ejecucionDeReglaEnCodigoNumero",Ex.toString());
            return false;
        }
    }
    // Procesamiento de reglas
    public boolean procesaRegla(RegRegla rsAux, String nombrePartida)
    {
        boolean resDispararReglas = false;
        try
        {
            // Initialization happens on the first rule processed, so the engine and rules class
            // are loaded only when needed.
            if( refMotor == null ) {
                if(!inicializarClases()) throw new Exception("Imposible inicializar las clases....");
            }
            resDispararReglas = true;
            // Values are recorded before the rule runs, keyed by destination name, so changes can
            // be detected afterwards.
            HashMap valoresInicialesDestinos = new HashMap();
            String sDis="";
            // Obtenemos los valores de los destinos
            String[] destinos= rsAux.getDestinos();
            for(int i=0;i< destinos.length;i++) {
                valoresInicialesDestinos.put( destinos[i], obtenerDestino( destinos[i] ));
            }
            // Miramos el discriminante
            if (rsAux.getDiscriminante() ==null) sDis=""; else sDis = rsAux.getDiscriminante();
            // An empty discriminant always applies; otherwise the rule runs only when it equals
            // the current discriminante exactly, case included. A non-matching rule is skipped and
            // the call returns true.
            if (sDis.length() == 0 || discriminante.compareTo(sDis)==0 ) {
                // Ejecutamos el código asociado en la clase de código de reglas
                if( ejecucionDeReglaEnCodigoNumero(rsAux.getIdRegla())==false ) {
                    // A failing rule returns at once without firing any destination rules.
                    return false;
                }                
                // Comparison is on toString ignoring case, so "abc" becoming "ABC" is not a
                // change; a null destination value throws and turns the whole call into false.
                for(int i=0;i< destinos.length;i++){
                   // Obtenemos si el destino se ha modificado
                   if( valoresInicialesDestinos.get(destinos[i]).toString().compareToIgnoreCase( obtenerDestino( destinos[i] ).toString() ) != 0) {
                       // Ejecutamos la regla del destino
                       if( !dispararRegla( destinos[i] )) {
                           // A failed cascade does not stop the loop: the remaining changed
                           // destinations still fire, but the overall result becomes false.
                           resDispararReglas = false;
                       }
                   }
                }
            }
        }
        catch( Exception Ex )
        {
            mostrarError("ProcesaRegla", Ex.toString() );
            return false;
        }
        return resDispararReglas;
    }
    
    public boolean procesarReglas( ArrayList rsReglasPartidas, String nombrePartida) { return false; }
    protected boolean dispararRegla( String nombrePartida )
    {
        // Uses the configured search-type list, or the current type when that list is null.
        return dispararRegla( nombrePartida, ListaTipoReglasBusqueda );
    }
    protected boolean dispararRegla( String nombrePartida, ArrayList tipoReglasDisparar )
    {
        HashMap rsReglasPartidas;
        // Saved so the finally block can restore it after looping over other types.
        int tipoReglasActual = getTipoReglaBusqueda();
        try
        {
            if( tipoReglasDisparar == null )
            {
                tipoReglasDisparar = new ArrayList();
                // Default: a one-element list holding the current search type.
                tipoReglasDisparar.add(new Integer (tipoReglasActual));
            }
            for( int i  =0; i< tipoReglasDisparar.size(); i++ ){
                setTipoReglaBusqueda( ((Integer)tipoReglasDisparar.get(i)).intValue() );
                // Each pass reads the destination's rules under the search type just set, so the
                // lookup result depends on that setting.
                rsReglasPartidas = gestorConfigManager.getReglasDePartidaClasificadas( nombrePartida );
                if( rsReglasPartidas != null )
                {
                    // rsReglasPartidas is declared HashMap, so this call selects the HashMap
                    // overload; the first failure skips the remaining search types.
                    if(!procesarReglas( rsReglasPartidas, nombrePartida )) return false;
                }
            }
        }
        catch( Exception Ex )
        {
            mostrarError( "DispararRegla", nombrePartida + " : " + Ex.toString() );
            return false;
        }
        finally
        {
            // Restored on every exit, including early return and exception, so nested cascades
            // leave the caller's search type unchanged.
            setTipoReglaBusqueda( tipoReglasActual );
        }
        return true;
    }
   /**
    * Keys of the map are rule-type letters and values are lists of RegRegla, processed in list
    * order.
    */
   public boolean procesarReglas( HashMap rsReglasPartidas, String nombrePartida)
   {
      try
      {
        // A null map means nothing to run and counts as success.
        if (rsReglasPartidas != null)
        {
             //sacamos los arrays de reglas para los diferentes tipos de reglas que
             //tenemos que ejecutar
             ArrayList tiposDeReglas = new ArrayList();
             // In combined mode the validation rules run before the operation rules.
             if( tipoValidacionReglas == TipoValidacionReglas.DispararLasReglasValidacionYOperacion)
             {
                 //tenemos que sacar en acos de reglas un array para las de operacion
                 //y otro para las de validacion...
                 tiposDeReglas.add( TipoValidacionReglas.strDispararReglasValidacion );
                 tiposDeReglas.add( TipoValidacionReglas.strDispararReglasOperacion );
             }else
             {
                 tiposDeReglas.add(TipoValidacionReglas.getLetraCorrespondencia(tipoValidacionReglas));
             }
            
             for( int i = 0; i < tiposDeReglas.size(); i++)
             {
                  // A type with no entry in the map is skipped.
                  ArrayList reglas = (ArrayList) rsReglasPartidas.get( tiposDeReglas.get(i).toString());
                  if(reglas != null)
                  {
                      for( int j = 0; j < reglas.size(); j++)
                      {
                            // The first failing rule stops everything: later rules in this list
                            // and in the remaining types are not run.
                            if(!procesaRegla( (RegRegla) reglas.get(j), nombrePartida)) return(false);
                      }
                  }
             }
        }
        return(true);
      }
      catch( Exception e)
      {
         mostrarError( "ProcesarReglas", e.toString() );
         return(false);
      }
   }
}
