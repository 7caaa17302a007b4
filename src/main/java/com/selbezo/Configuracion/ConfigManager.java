/*
 * Reads a rules file once, in the constructor, and indexes each rule under every origin partida it
 * lists and then under its type letter. A caller can then fetch all rules of one partida already
 * split by type, and each list keeps file order.
 */
package com.selbezo.Configuracion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fichero de reglas: una regla por línea, idRegla;tipo;origenes;destinos;discriminante
 * (tipo V u O, origenes y destinos separados por comas).
 */
public class ConfigManager
{
    // partida -> (tipo -> ArrayList de RegRegla)
    protected HashMap reglasPorPartida = new HashMap();
    public ConfigManager( String fichero ) throws IOException
    {
        for( String linea : Files.readAllLines( Paths.get( fichero ) ) )
        {
            if( linea.trim().length() == 0 ) continue;
            // Limit -1 keeps trailing empty fields, so an empty discriminante still yields the
            // fifth field; a line with fewer than five fields throws.
            String[] campos = linea.split( ";", -1 );
            String tipo = campos[1].trim(), destinos = campos[3].trim();
            // An empty destinos field gives an empty array rather than one blank name.
            RegRegla regla = new RegRegla( Integer.parseInt( campos[0].trim() ), destinos.length() == 0 ? new String[0] : destinos.split( "\\s*,\\s*" ), campos[4].trim() );
            String[] origenes = campos[2].trim().split( "\\s*,\\s*" );
            for( int i = 0; i < origenes.length; i++ )
            {
                HashMap clasificadas = (HashMap) reglasPorPartida.get( origenes[i] );
                if( clasificadas == null ) reglasPorPartida.put( origenes[i], clasificadas = new HashMap() );
                ArrayList reglas = (ArrayList) clasificadas.get( tipo );
                if( reglas == null ) clasificadas.put( tipo, reglas = new ArrayList() );
                reglas.add( regla );
            }
        }
    }
    /**
     * Returns null for a partida that no rule lists as an origin.
     */
    public HashMap getReglasDePartidaClasificadas( String partida )
    {
        return (HashMap) reglasPorPartida.get( partida );
    }
}
