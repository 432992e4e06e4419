package org.rennotec.cincoenuno;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every storage field is static and shared. Calling the constructor again rebinds them all to the
 * new context.
 */
public class Preferencias {
// clase singleton que guarda las preferencias en SharedPreferences
	private static final String CLASS_LOG = "Preferencias.";

	private static Preferencias preferencias;
	private static Context context;
	private static SharedPreferences opciones;
	private static SharedPreferences.Editor edOpciones;
	private static SharedPreferences instrucciones;
	private static SharedPreferences.Editor edInstrucciones;
	
	/**
	 * Returned by getPref and getPrefInt when a key has never been stored.
	 */
	public static final byte SIN_VALOR=-100;
	
	//preferencias de como ha ido yendo el juego
	public static final String MENUPRINCIPAL_ESTADO="mpestado"; // el estado del menu en la MainActivity
	public static final String JUEGO_TER_ESTADO="jterestado"; // el estado del texto en el juego 3 en raya
	public static final String JUEGO_DAMAS_ESTADO="jdamasestado"; // el estado del texto en el juego damas
	public static final String JUEGO_CEL_ESTADO="jcelestado";
	public static final String JUEGO_BN_ESTADO="jbnestado";
	public static final String JUEGO_CDM_ESTADO="jcdmestado";
	public static final String MENU_TER_ESTADO="mterestado"; // el estado del texto en el menú 3 en raya
	public static final String MENU_DAMAS_ESTADO="mdamasestado"; // el estado del texto en el menú damas
	public static final String MENU_CEL_ESTADO="mcelestado";
	public static final String MENU_BN_ESTADO="mbnestado";
	public static final String MENU_CDM_ESTADO="mcdmestado";
	
	//preferencias de si evitar o no las instrucciones en la primera ocasión que se juega
	public static final String INST_TRESENRAYA_INICIO="insTER";
	public static final String INST_DAMAS_INICIO="insDamas";	
	public static final String INST_CUATROENLINEA_INICIO="insCEL";
	public static final String INST_CAMPODEMINAS_INICIO="insCDM";
	public static final String INST_BATALLANAVAL_INICIO="insBN";
	
	//Preferencias que mostramos en el menú de opciones del juego
	public static final String SONIDO="sonido";
	public static final String IDIOMA="idioma";
	public static final String PANTALLA="pantalla";

	// idiomas que se pueden seleccionar en el juego
	public static final byte CASTELLANO=1;
	public static final byte CATALAN=2;
	public static final byte INGLES=3;

	private byte multijugador;
	private byte modo;
	private byte nivel;
	
	public boolean sonido;
	
	public Preferencias(Context ctAux)
	{
		super();
		// guardamos el contexto y sus referencias en variables de clase
		context=ctAux;
		// Mode 0 is Context.MODE_PRIVATE.
		opciones=context.getSharedPreferences("opciones", 0);
		edOpciones=opciones.edit();
		instrucciones=context.getSharedPreferences("instrucciones", 0);
		edInstrucciones=instrucciones.edit();
				
		return;
	}		
	
	/**
	 * Only the first call creates the instance, and later calls return it without using ctAux.
	 * context is taken only while it is still null.
	 */
	public static Preferencias getPreferencias(Context ctAux)
	{
		if(context==null)
		{
			context=ctAux;
		}
		if(preferencias==null)
		{
			preferencias = new Preferencias(ctAux);
			opciones=context.getSharedPreferences("opciones", 0);
			edOpciones=opciones.edit();
			instrucciones=context.getSharedPreferences("instrucciones", 0);
			edInstrucciones=instrucciones.edit();
		}
		return preferencias;
	}
	
	public byte getPref(String nombre)
	{
		// The stored int is cut to a byte. For example, 300 comes back as 44.
		return (byte)opciones.getInt(nombre, SIN_VALOR);
	}
	
	public boolean getPrefBool(String nombre)
	{
		// SONIDO defaults to true and also refreshes the cached sonido field. Every other key
		// defaults to false.
		if(nombre.equals(SONIDO))
		{
			sonido=opciones.getBoolean(nombre, true);
			return sonido;
		}
		return opciones.getBoolean(nombre, false);
	}
	
	public int getPrefInt(String nombre)
	{
		return opciones.getInt(nombre, SIN_VALOR);
	}
	
	public void setPref2(String nombre, byte pos)
	{
		// The setPref2 methods and borraPreferencia only stage changes. Nothing is saved until
		// commit() is called.
		edOpciones.putInt(nombre, pos);
	}
	
	public void setPref2(String nombre, boolean estado)
	{
		if(nombre.equals(SONIDO))
		{
			sonido=estado;
		}
		edOpciones.putBoolean(nombre, estado);
	}
	
	public void setPref2(String nombre, int valor)
	{
		edOpciones.putInt(nombre, valor);
	}
	
	public boolean getInstruccionesInicio(String valorBuscado)
	{
		// Defaults to true, so instructions show until false is stored.
		return instrucciones.getBoolean(valorBuscado, true);
	}
	
	public void setInstruccionesInicio(String variable, boolean estado)
	{
		edInstrucciones.putBoolean(variable, estado);
		// Unlike the options, this change is committed at once.
		edInstrucciones.commit();
	}
	
	public void borraPreferencia(String pref)
	{
		edOpciones.remove(pref);
	}
	
	public void commit()
	{
		edOpciones.commit();
	}
	
}
