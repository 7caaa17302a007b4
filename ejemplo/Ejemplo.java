/*
 * Runs a small rules session end to end. It loads settings from ejemplo/ejemplo.properties, builds
 * the GestorPrincipal and the rule processor over it, and takes the shared value store. It then
 * seeds P01 and P02, runs the rules of P01, calls a few named functions through the processor, and
 * prints the results and the error list.
 */
import com.selbezo.Configuracion.ConfigManager;
import com.selbezo.Motor.GestorPrincipal;
import com.selbezo.Motor.IMotor;
import com.selbezo.ProcesadorReglas.ReglasEnCodigo.ProcesamientoReglas;

import java.io.FileInputStream;
import java.util.Properties;

public class Ejemplo
{
    public static void main( String[] args ) throws Exception
    {
        Properties propiedades = new Properties();
        propiedades.load( new FileInputStream( "ejemplo/ejemplo.properties" ) );
        GestorPrincipal gp = new GestorPrincipal( propiedades );
        ProcesamientoReglas procesador = new ProcesamientoReglas( gp );
        // This is the instance gp caches, so values set here are the ones read back through gp by
        // the processor and its functions.
        IMotor motor = (IMotor) gp.getClass( "ClaseMotor" );
        motor.setValor( "P01", 700 );
        motor.setValor( "P02", 450.5 );
        // Las reglas de P01: la 1 (V) y la 2 (O), que calcula P03 y dispara la 3
        ConfigManager reglas = new ConfigManager( gp.getPropiedad( "FicheroReglas" ) );
        boolean correcto = procesador.procesarReglas( reglas.getReglasDePartidaClasificadas( "P01" ), "P01" );
        // With these inputs regla2 sets P03 to 700 + 450.5 = 1150.5, which is above the 1000 that
        // regla3 allows.
        System.out.println( "Reglas de P01: " + correcto + ", P03 = " + motor.getValor( "P03" ) );
        if( !correcto ) procesador.ejecutarFuncion( "error", new Object[] { "P03", "supera 1000" } );
        procesador.ejecutarFuncion( "setst", new Object[] { "P04;P05", 12.345 } );
        System.out.println( "P04 = " + motor.getValor( "P04" ) + ", P05 = " + motor.getValor( "P05" ) );
        System.out.println( "NIF 12345678Z válido: " + procesador.ejecutarFuncion( "nifvalido", new Object[] { "12345678Z" } ) );
        System.out.println( "Errores: " + procesador.getListaErroresEnReglas() );
    }
}
