/*
 * Stand-in (stubs/): the ad consent SDK is not served by the package registries. Only what this
 * program calls is here, written from its callers.
 */
package com.google.ads.consent;

/**
 * Respuesta del usuario sobre los anuncios: sin respuesta, anuncios no personalizados o
 * personalizados.
 */
public enum ConsentStatus {
	UNKNOWN,
	NON_PERSONALIZED,
	PERSONALIZED
}
