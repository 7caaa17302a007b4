/*
 * Stateless checks on Spanish tax and bank data, called as rule functions. Most take their
 * arguments by position in an Object[], read them through toString and return a boolean. The NIF
 * checks all rest on dameTipoNif, the date checks on one strict parser, and the account checks on
 * one check-digit routine.
 */
package com.selbezo.ProcesadorReglas;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;

/**
 * Comprobaciones de las reglas sobre datos fiscales españoles. Los argumentos van en vParametros.
 */
public class Comprobaciones
{
    private static final String LETRAS_NIF = "TRWAGMYFPDXBNJZSQVHLCKE";
    private static final int[] PESOS_CCC = { 1, 2, 4, 8, 5, 10, 9, 7, 3, 6 };
    // (nif): 1 persona física, 2 persona jurídica, 0 no válido
    public static int dameTipoNif( Object[] vParametros )
    {
        // Trimmed and uppercased first, so " 12345678z " is accepted.
        String nif = vParametros[0].toString().trim().toUpperCase();
        if( nif.matches( "[0-9XYZKLM][0-9]{7}[A-Z]" ) )
        {
            // X, Y and Z become 0, 1 and 2 and a leading K, L or M is dropped, leaving a number.
            // For X1234567L that number is 1234567, and 1234567 % 23 = 19 picks L.
            String numero = nif.substring( 0, 8 ).replace( 'X', '0' ).replace( 'Y', '1' ).replace( 'Z', '2' ).replaceAll( "[KLM]", "" );
            if( nif.charAt( 8 ) == LETRAS_NIF.charAt( Integer.parseInt( numero ) % 23 ) ) return 1;
        }
        // Reached only when the personal-NIF check fails, so 12345678A, which has a wrong letter
        // and a leading digit, ends at 0.
        if( nif.matches( "[ABCDEFGHJNPQRSUVW][0-9]{7}[0-9A-J]" ) )
        {
            int suma = 0;
            for( int i = 1; i < 8; i++ )
            {
                int digito = nif.charAt( i ) - '0';
                // Odd positions are doubled and their two digits added, while even positions are
                // added as they are; for A58818501 the sum is 1+8+7+1+7+5+0 = 29.
                suma += i % 2 == 0 ? digito : 2 * digito / 10 + 2 * digito % 10;
            }
            // Control is (10 - 9) % 10 = 1 there, and the last character may be that digit or the
            // letter at that index in JABCDEFGHI; Q2826000H sums to 22, giving control 8 and the
            // letter H.
            int control = (10 - suma % 10) % 10;
            if( nif.charAt( 8 ) == '0' + control || nif.charAt( 8 ) == "JABCDEFGHI".charAt( control ) ) return 2;
        }
        return 0;
    }
    public static boolean nifValido( Object[] vParametros )
    {
        return dameTipoNif( vParametros ) != 0;
    }
    public static boolean nifFisica( Object[] vParametros )
    {
        return dameTipoNif( vParametros ) == 1;
    }
    public static boolean nifJuridica( Object[] vParametros )
    {
        return dameTipoNif( vParametros ) == 2;
    }
    public static boolean nifRegimenAtribucionRentas( Object[] vParametros )
    {
        return nifJuridica( vParametros ) && vParametros[0].toString().trim().toUpperCase().matches( "[EJ].*" );
    }
    // (nombre, nif): los dos vacíos, o un nombre con un NIF válido
    public static boolean nombreyNif( Object[] vParametros )
    {
        // Both blank is accepted; otherwise an empty NIF fails nifValido.
        if( vParametros[0].toString().trim().length() == 0 && vParametros[1].toString().trim().length() == 0 ) return true;
        return nombreValido( vParametros ) && nifValido( new Object[] { vParametros[1] } );
    }
    public static boolean nombreValido( Object[] vParametros )
    {
        String nombre = vParametros[0].toString();
        // The name must be non-blank and made only of letters in any script, digits, spaces and .
        // , - ' & /.
        return nombre.trim().length() > 0 && nombre.matches( "[\\p{L}0-9 .,\\-'&/]+" );
    }
    // (nombre): al menos dos palabras de letras
    public static Object comprobarNombreFisica( Object[] vParametros )
    {
        return Boolean.valueOf( vParametros[0].toString().trim().matches( "[\\p{L}'-]+( +[\\p{L}'-]+)+" ) );
    }
    private static LocalDate fecha( Object valor )
    {
        // STRICT with uuuu rejects impossible days, so 31/02/2024 throws while 29/02/2024 parses.
        return LocalDate.parse( valor.toString(), DateTimeFormatter.ofPattern( "dd/MM/uuuu" ).withResolverStyle( ResolverStyle.STRICT ) );
    }
    // (fecha) en formato dd/MM/yyyy
    public static boolean validarFecha( Object[] vParametros )
    {
        try
        {
            fecha( vParametros[0] );
            return true;
        }
        catch( Exception Ex )
        {
            return false;
        }
    }
    // (fecha1, fecha2): fecha1 no es posterior a fecha2
    public static boolean compararFecha( Object[] vParametros )
    {
        try
        {
            // Equal dates give true, and a date that fails to parse gives false.
            return !fecha( vParametros[0] ).isAfter( fecha( vParametros[1] ) );
        }
        catch( Exception Ex )
        {
            return false;
        }
    }
    private static int digitoControlCCC( String diezDigitos )
    {
        int suma = 0;
        for( int i = 0; i < PESOS_CCC.length; i++ ) suma += (diezDigitos.charAt( i ) - '0') * PESOS_CCC[i];
        // The weighted sum mod 11 is subtracted from 11, then 11 is mapped to 0 and 10 to 1.
        int digito = 11 - suma % 11;
        return digito == 10 ? 1 : digito == 11 ? 0 : digito;
    }
    // (entidad, oficina, dc, cuenta)
    public static Object valCntaPCampos( Object[] vParametros )
    {
        // The fields are joined with | so the regex checks each field's length on its own before
        // the bars are removed.
        String campos = vParametros[0] + "|" + vParametros[1] + "|" + vParametros[2] + "|" + vParametros[3];
        if( !campos.matches( "[0-9]{4}\\|[0-9]{4}\\|[0-9]{2}\\|[0-9]{10}" ) ) return Boolean.FALSE;
        return valCntaPCadena( new Object[] { campos.replace( "|", "" ) } );
    }
    // (ccc) de 20 dígitos
    public static Object valCntaPCadena( Object[] vParametros )
    {
        String ccc = vParametros[0].toString().trim();
        if( !ccc.matches( "[0-9]{20}" ) ) return Boolean.FALSE;
        // The first check digit covers bank and office padded with 00 to ten digits, and the
        // second covers the account. For 21000418 and 0200051332 the sums are 95 and 105, giving
        // 11-7 = 4 and 11-6 = 5, so DC 45.
        String dc = "" + digitoControlCCC( "00" + ccc.substring( 0, 8 ) ) + digitoControlCCC( ccc.substring( 10 ) );
        return Boolean.valueOf( ccc.substring( 8, 10 ).equals( dc ) );
    }
    public static boolean comprobarNumeroJustificante( String justificante )
    {
        return justificante.matches( "[0-9]{13}" );
    }
    public static boolean compNumJust( String justificante, String modelo )
    {
        return comprobarNumeroJustificante( justificante ) && justificante.startsWith( modelo );
    }
    // (justificante, cabecera1, cabecera2, ...)
    public static boolean cabeceraNumeroJustificante( Object[] vParametros )
    {
        // Index 0 is the justificante, and only headers exactly three characters long count.
        for( int i = 1; i < vParametros.length; i++ )
        {
            if( vParametros[i].toString().length() == 3 && vParametros[0].toString().startsWith( vParametros[i].toString() ) ) return true;
        }
        return false;
    }
    // (cp): 5 dígitos, provincia de 01 a 52
    public static boolean validarCodigoPostal( Object[] vParametros )
    {
        // The first two digits must be a province from 01 to 52.
        return vParametros[0].toString().trim().matches( "(0[1-9]|[1-4][0-9]|5[0-2])[0-9]{3}" );
    }
    public static Object rnd( Object valor, Object decimales )
    {
        // The BigDecimal is built from the value's text, so 2.675 is rounded HALF_UP as written,
        // to 2.68.
        return Double.valueOf( new BigDecimal( valor.toString() ).setScale( Integer.parseInt( decimales.toString() ), RoundingMode.HALF_UP ).doubleValue() );
    }
    public static double abs( Object valor )
    {
        // Parses the text form, so the string -2 gives 2.0.
        return Math.abs( Double.parseDouble( valor.toString() ) );
    }
    public static Object valorAbsoluto( Object valor )
    {
        return Double.valueOf( abs( valor ) );
    }
}
