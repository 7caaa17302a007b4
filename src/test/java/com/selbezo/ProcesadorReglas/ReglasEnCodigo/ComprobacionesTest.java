/*
 * Tests the Comprobaciones and justificante functions through the processor's ejecutarFuncion. It
 * reuses ProcesamientoReglasTest's setup by holding one instance and calling its crear before each
 * test. Function names are passed in lower case, while the methods use mixed case.
 */
package com.selbezo.ProcesadorReglas.ReglasEnCodigo;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class ComprobacionesTest
{
    ProcesamientoReglasTest procesador = new ProcesamientoReglasTest();
    @Before
    public void crear() throws Exception
    {
        procesador.crear();
    }
    Object f( String funcion, Object... vParametros )
    {
        return procesador.f( funcion, vParametros );
    }
    @Test
    public void nif()
    {
        // After trimming and uppercasing, 12345678 % 23 = 14 picks Z.
        assertEquals( 1, f( "dametiponif", " 12345678z " ) );
        assertEquals( 0, f( "dametiponif", "12345678A" ) );
        assertEquals( true, f( "niffisica", "X1234567L" ) );
        // K is dropped, leaving 1234567 as for X1234567L, so the letter is L again.
        assertEquals( true, f( "niffisica", "K1234567L" ) );
        assertEquals( true, f( "nifjuridica", "A58818501" ) );
        // The same digits as A58818501 give control 1, so a final 2 fails.
        assertEquals( false, f( "nifvalido", "A58818502" ) );
        // The digits 2826000 sum to 22, giving control 8 and the letter H.
        assertEquals( true, f( "nifvalido", "Q2826000H" ) );
        // A sum of 26 gives control 4, and the E prefix qualifies.
        assertEquals( true, f( "nifregimenatribucionrentas", "E12345674" ) );
        assertEquals( false, f( "nifregimenatribucionrentas", "A58818501" ) );
        assertEquals( true, f( "nombreynif", "", "" ) );
        assertEquals( true, f( "nombreynif", "EMPRESA SA", "A58818501" ) );
        // A name with an empty NIF fails.
        assertEquals( false, f( "nombreynif", "EMPRESA SA", "" ) );
    }
    @Test
    public void nombres()
    {
        assertEquals( true, f( "nombrevalido", "GARCÍA & HIJOS, S.L." ) );
        assertEquals( false, f( "nombrevalido", "A@B" ) );
        // Blank names fail the trimmed length check.
        assertEquals( false, f( "nombrevalido", "  " ) );
        assertEquals( true, f( "comprobarnombrefisica", "MARÍA O'NEIL-PÉREZ" ) );
        assertEquals( false, f( "comprobarnombrefisica", "MARIA" ) );
    }
    @Test
    public void fechas()
    {
        assertEquals( true, f( "validarfecha", "29/02/2024" ) );
        // February 2024 has 29 days, so strict parsing rejects the 31st.
        assertEquals( false, f( "validarfecha", "31/02/2024" ) );
        assertEquals( false, f( "validarfecha", "2024-01-01" ) );
        assertEquals( true, f( "compararfecha", "31/12/2023", "01/01/2024" ) );
        assertEquals( false, f( "compararfecha", "01/01/2024", "31/12/2023" ) );
    }
    @Test
    public void cuentaBancaria()
    {
        // Bank and office sum to 95 and the account to 105, giving check digits 4 and 5.
        assertEquals( true, f( "valcntapcampos", "2100", "0418", "45", "0200051332" ) );
        assertEquals( false, f( "valcntapcampos", "2100", "0418", "54", "0200051332" ) );
        // The padded bank part sums to 0, giving 11, which maps to 0; the account 1000000000 sums
        // to 1, giving 10, which maps to 1; so the DC is 01.
        assertEquals( true, f( "valcntapcadena", "00000000011000000000" ) );
        // A last digit of 3 moves the account sum to 111 and the check digit to 1, so DC 41 does
        // not equal 45.
        assertEquals( false, f( "valcntapcadena", "21000418450200051333" ) );
    }
    @Test
    public void justificantes()
    {
        assertEquals( true, f( "comprobarnumerojustificante", "1001234567890" ) );
        assertEquals( false, f( "comprobarnumerojustificante", "100123456789" ) );
        assertEquals( true, f( "compnumjust", "1001234567890", "100" ) );
        assertEquals( false, f( "compnumjust", "1001234567890", "303" ) );
        assertEquals( true, f( "cabeceranumerojustificante", "1001234567890", "303", "100" ) );
        assertEquals( false, f( "cabeceranumerojustificante", "1001234567890", "303" ) );
        assertEquals( "1000000000042", f( "generanumerojustificante", "100", 42 ) );
        // "10" plus ten digits is only 12 long, so generation throws and the call is expected to
        // yield null.
        assertNull( f( "generanumerojustificante", "10", 42 ) );
    }
    @Test
    public void codigoPostalYNumeros()
    {
        assertEquals( true, f( "validarcodigopostal", "28001" ) );
        assertEquals( false, f( "validarcodigopostal", "53001" ) );
        assertEquals( false, f( "validarcodigopostal", "2800" ) );
        // HALF_UP on the decimal text 2.675 gives 2.68.
        assertEquals( 2.68, f( "rnd", 2.675, 2 ) );
        assertEquals( 3.5, f( "valorabsoluto", -3.5 ) );
        assertEquals( 2.0, f( "abs", "-2" ) );
    }
}
