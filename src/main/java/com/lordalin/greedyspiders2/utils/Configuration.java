package com.lordalin.greedyspiders2.utils;

import com.lordalin.greedyspiders2.enums.Provider;

/**
 * Clase Util usada para indicar valores de configuración usados en todo el proyecto.
 *
 */
public class Configuration {
	//Proveedor en el que se está publicando el juego
	public static Provider provider = Provider.GOOGLE_PLAY;
	//Si estamos en modo de prueba
	public static Boolean testMode = false;
	//indicamos si estamos o no en la versión completa del juego
	public static Boolean isFullVersion = false;
}
