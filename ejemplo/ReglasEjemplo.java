import com.selbezo.Motor.IMotor;

/**
 * Clase de código de reglas del modelo de ejemplo: la regla N es el método reglaN().
 */
public class ReglasEjemplo
{
    private IMotor motor;
    public void constructor( Object motor )
    {
        this.motor = (IMotor) motor;
    }
    // P01 no puede ser negativa
    public Boolean regla1()
    {
        return numero( "P01" ) >= 0;
    }
    // P03 = P01 + P02
    public Boolean regla2()
    {
        motor.setValor( "P03", numero( "P01" ) + numero( "P02" ) );
        return true;
    }
    // P03 no puede pasar de 1000
    public Boolean regla3()
    {
        return numero( "P03" ) <= 1000;
    }
    private double numero( String partida )
    {
        String valor = motor.getValor( partida ).toString();
        return valor.length() == 0 ? 0 : Double.parseDouble( valor );
    }
}
