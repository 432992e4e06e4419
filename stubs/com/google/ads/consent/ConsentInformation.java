/*
 * Stand-in (stubs/): the ad consent SDK is not served by the package registries. Only what this
 * program calls is here, written from its callers. The status is kept in the app's
 * SharedPreferences; with no location server to ask, the user's region is unknown.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Guarda el consentimiento del usuario para los anuncios.
 */
public class ConsentInformation {
	private static final String FICHERO = "consentimiento";
	private static final String ESTADO = "estado";

	private final SharedPreferences almacen;

	private ConsentInformation(Context context) {
		almacen = context.getApplicationContext().getSharedPreferences(FICHERO, Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(almacen.getString(ESTADO, ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus estado) {
		almacen.edit().putString(ESTADO, estado.name()).commit();
	}

	/**
	 * Sin servidor que sitúe al usuario, su región es desconocida: se responde que sí.
	 */
	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
