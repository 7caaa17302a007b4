/*
 * Interface that declares no methods or constants.
 */
package com.selbezo.Puente;

public interface IPuenteOperacionesConDatos
{
}
