/*
 * Stand-in for the Google Mobile Ads SDK's AdapterStatus, which no registry here serves: the state
 * of one mediation adapter. The stand-in has no adapters, so none is made.
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

	String getDescription();

	int getLatency();
}
