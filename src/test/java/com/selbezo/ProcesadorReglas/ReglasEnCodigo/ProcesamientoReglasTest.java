/*
 * Tests the rule processor against src/test/resources/reglas.txt, the in-memory rules class Reglas
 * and the stub Validador. Each test starts from crear, which rebuilds gp, a separately loaded
 * ConfigManager and the processor p, and procesador swaps one setting for variant tests. ejecutar
 * runs one partida's classified rules, f calls a named function, and motor returns the store
 * cached by gp, so assertions read what the rules wrote.
 */
package com.selbezo.ProcesadorReglas.ReglasEnCodigo;

import com.selbezo.Configuracion.ConfigManager;
import com.selbezo.Motor.GestorPrincipal;
import com.selbezo.Motor.IMotor;
import com.selbezo.ProcesadorReglas.GestionReglas.TipoValidacionReglas;
import com.selbezo.ProcesadorReglas.IValidadorModelo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class ProcesamientoReglasTest
{
    // Clase de código de reglas del caller: anota las reglas ejecutadas
    public static class Reglas
    {
        public IMotor motor;
        /**
         * Rule ids in the order they ran; the tests compare this list and clear it between runs.
         */
        public ArrayList ejecutadas = new ArrayList();
        /**
         * Receives the store; constructorEntregaElMotorALaClaseDeReglas expects the exact
         * ClaseMotor instance here.
         */
        public void constructor( Object motor ) { this.motor = (IMotor) motor; }
        public Boolean regla1() { ejecutadas.add( 1 ); return true; }
        /**
         * Appends ! to B; an unset B reads as the empty string in Motor, so one run leaves "!".
         */
        public Boolean regla2() { ejecutadas.add( 2 ); motor.setValor( "B", motor.getValor( "B" ) + "!" ); return true; }
        public Boolean regla3() { ejecutadas.add( 3 ); return true; }
        public Boolean regla4() { ejecutadas.add( 4 ); return true; }
        /**
         * Always fails, for the false-result case.
         */
        public Boolean regla6() { return false; }
    }
    public static class Validador implements IValidadorModelo
    {
        public Object ejecutarFuncion( String nombreFuncion, Object[] vParametros )
        {
            // Doubles an Integer argument for doble and returns null for any other name.
            return nombreFuncion.equals( "doble" ) ? (Object) (2 * (Integer) vParametros[0]) : null;
        }
    }
    GestorPrincipal gp;
    ConfigManager config;
    ProcesamientoReglas p;
    // Procesador sobre los ajustes de prueba; un valor null quita el ajuste
    ProcesamientoReglas procesador( String clave, String valor ) throws Exception
    {
        Properties propiedades = new Properties();
        propiedades.setProperty( "ClaseCodigoReglas", Reglas.class.getName() );
        propiedades.setProperty( "ClaseMotor", "com.selbezo.Motor.Motor" );
        propiedades.setProperty( "FicheroReglas", "src/test/resources/reglas.txt" );
        // A null value removes the setting, so a test can run without it.
        if( valor == null ) propiedades.remove( clave ); else propiedades.setProperty( clave, valor );
        gp = new GestorPrincipal( propiedades );
        // Loaded here from the same file so that ejecutar can look up a partida's rules.
        config = new ConfigManager( "src/test/resources/reglas.txt" );
        return p = new ProcesamientoReglas( gp );
    }
    @Before
    public void crear() throws Exception
    {
        // Sets ClaseMotor to the value it already has, so this builds the default setup.
        procesador( "ClaseMotor", "com.selbezo.Motor.Motor" );
    }
    boolean ejecutar( String partida )
    {
        return p.procesarReglas( config.getReglasDePartidaClasificadas( partida ), partida );
    }
    Object f( String funcion, Object... vParametros )
    {
        return p.ejecutarFuncion( funcion, vParametros );
    }
    IMotor motor()
    {
        return (IMotor) gp.getClass( "ClaseMotor" );
    }
    @Test
    public void constructorEntregaElMotorALaClaseDeReglas()
    {
        assertSame( motor(), ((Reglas) gp.getClass( "ClaseCodigoReglas" )).motor );
    }
    @Test
    public void ejecutaValidacionAntesQueOperacionYDisparaDestinosModificados()
    {
        ArrayList ejecutadas = ((Reglas) gp.getClass( "ClaseCodigoReglas" )).ejecutadas;
        // Expects validation before operation, with rule 2's change to B firing rule 3, giving 1,
        // 2, 3.
        assertTrue( ejecutar( "A" ) );
        assertEquals( Arrays.asList( 1, 2, 3 ), ejecutadas );
        assertEquals( "!", motor().getValor( "B" ) );
        // Solo operación y con discriminante: la 4 entra, la 1 no, y la cascada a B tampoco ejecuta la 3 (V)
        ejecutadas.clear();
        p.setTipoReglaBusqueda( TipoValidacionReglas.DispararReglasOperacion );
        p.setDiscriminante( "X" );
        assertTrue( ejecutar( "A" ) );
        assertEquals( Arrays.asList( 2, 4 ), ejecutadas );
    }
    @Test
    public void reglaFalsaOInexistenteDaFalso()
    {
        assertFalse( ejecutar( "D" ) );
        assertFalse( ejecutar( "C" ) );
    }
    @Test
    public void sinClaseDeReglasSeAvisaYLasReglasFallan() throws Exception
    {
        // System.err is swapped for a buffer to capture what GestorLog prints, and it is restored
        // in finally even if an assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        System.setErr( new PrintStream( salida, true, "UTF-8" ) );
        try
        {
            // Without ClaseCodigoReglas, both messages are expected in the log and running A is
            // expected to fail.
            procesador( "ClaseCodigoReglas", null );
            assertFalse( ejecutar( "A" ) );
        }
        finally
        {
            System.setErr( err );
        }
        assertTrue( salida.toString( "UTF-8" ).contains( "No se especificó clase CodigoReglas" ) );
        assertTrue( salida.toString( "UTF-8" ).contains( "Imposible crear clase CodigoReglas" ) );
    }
    @Test
    public void funcionDesconocidaVaAlValidadorOEsNull() throws Exception
    {
        // With no ClaseValidador set, an unknown function yields null; once it is set, the call is
        // expected to reach Validador and double 3 to 6.
        assertNull( f( "doble", 3 ) );
        procesador( "ClaseValidador", Validador.class.getName() );
        assertEquals( 6, f( "doble", 3 ) );
    }
    // ---------------- funciones ----------------
    @Test
    public void setstRedondeaNumerosEnCadaDestino()
    {
        // 12.345 is expected rounded to 12.35 in both P03 and P04, while the string 1.999 is
        // stored as it is.
        assertEquals( true, f( "setst", "P03;P04", 12.345 ) );
        f( "setst", "P05", "1.999" );
        assertEquals( Arrays.asList( 12.35, 12.35, "1.999" ), Arrays.asList( motor().getValor( "P03" ), motor().getValor( "P04" ), motor().getValor( "P05" ) ) );
    }
    @Test
    public void errorMarcaSoloSuPartida()
    {
        assertEquals( false, f( "error", "P01", "mal" ) );
        assertEquals( Arrays.asList( "P01: mal" ), p.getListaErroresEnReglas() );
        assertEquals( false, f( "comprobarEstadodePartida", "P01" ) );
        // P0 is only a prefix of P01, and the ": " in the search prefix keeps it from matching.
        assertEquals( true, f( "comprobarEstadodePartida", "P0" ) );
    }
    @Test
    public void registrosDeTabla()
    {
        HashMap registro = new HashMap();
        registro.put( "NIF", "1" );
        // The first record is empty, so its NIF reads as "null" and only the second record can
        // match 1.
        motor().setValor( "T", new ArrayList( Arrays.asList( new HashMap(), registro ) ) );
        assertEquals( true, f( "comprobarRegistro", "T", "NIF", "1" ) );
        assertEquals( false, f( "comprobarRegistro", "T", "NIF", "2" ) );
        // A warning passes but still adds an entry with the AVISO prefix.
        assertEquals( true, f( "comprobarRegistroWarning", "T", "NIF", "3" ) );
        assertEquals( Arrays.asList( "T: no existe registro con NIF = 2", "AVISO T: no existe registro con NIF = 3" ), p.getListaErroresEnReglas() );
        assertEquals( 2, f( "numeroRegistrosTabla", "T" ) );
        // U holds no table, so it counts as zero records.
        assertEquals( 0, f( "numeroRegistrosTabla", "U" ) );
    }
    @Test
    public void validarContraFicheroAuxiliar()
    {
        String fichero = "src/test/resources/auxiliar.txt";
        // One value must match the first field of some line; two values must match the first two
        // fields of the same line.
        assertEquals( true, f( "validarContraFicheroAuxiliar", "08", fichero ) );
        assertEquals( false, f( "validarContraFicheroAuxiliar", "MADRID", fichero ) );
        assertEquals( true, f( "validarContraFicheroAuxiliarRelacionada", "28", "MADRID", fichero ) );
        assertEquals( false, f( "validarContraFicheroAuxiliarRelacionada", "28", "BARCELONA", fichero ) );
    }
    @Test
    public void formatoDeNombres()
    {
        // Upper case, single spaces and three words pass both checks.
        assertEquals( true, f( "nombreFisicoCorrecto", "GARCIA LOPEZ JUAN" ) );
        assertEquals( false, f( "formatoNombreCorrecto", "GARCIA  LOPEZ" ) );
        assertEquals( false, f( "formatoNombreCorrecto", "Garcia" ) );
        // The format is correct, but a single word fails the two-word check.
        assertEquals( false, f( "nombreFisicoCorrecto", "GARCIA" ) );
    }
}
