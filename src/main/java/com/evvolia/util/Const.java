/*
 * Compile-time settings: store kind codes with TEL_KIND naming the one in use, the game id string,
 * and on/off flags for optional features.
 */
package com.evvolia.util;

public class Const 
{
	public static final boolean ANALYTICS 				= true;
	/**
	 * TEL_KIND is 4, the same as TEL_GOOGLE. These codes differ from BillLog's platform ids, where
	 * GOOGLE is 5, so passing one straight through would pick a different header.
	 */
	public static final int TEL_KIND 					= 4;		
	public static final int TEL_TEST 					= 0; 
	public static final int TEL_SKT 					= 1; 
	public static final int TEL_KT 						= 2; 
	public static final int TEL_LGU 					= 3;
	public static final int TEL_GOOGLE 					= 4;
	public static final int TEL_SAMSUNG 				= 5;
	public static final int TEL_NAVER 					= 6;
	public static final int TEL_FACEBOOK 				= 7;	
	public static final int TEL_AMAZON 					= 8;	
	
	public static final String GAMEID 					= "1281";		// Game ID
	public static final boolean GCM_ON 					= false; 		// Use GCM
	public static final boolean TAPJOYON 				= false; 		// Use Tapjoy
	public static final boolean CHARGE_LOG_TEST 		= false; 		// Charge log test
	public static final boolean FREEDOWN_MODE 			= true; 		// Freedown mode
	
}
