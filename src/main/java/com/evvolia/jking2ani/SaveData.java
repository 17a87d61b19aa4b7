/*
 * Holds win, draw and lose counts and converts them to and from JSON with Gson. The string form of
 * setData parses into a temporary SaveData and copies its three counts through the object form.
 */
package com.evvolia.jking2ani;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SaveData {

	public static final String TAG = "SaveData";
	public static final boolean DEBUG_ON	= true;

	int m_win	= 0;
	int m_draw	= 0;
	int m_lose	= 0;

	SaveData(){}

	public void setData(String data) {
		if (DEBUG_ON) {
			Log.d(TAG, "setData data:"+data);
		}

		// Null input leaves the current counts unchanged. Malformed JSON is printed and also
		// leaves them unchanged.
		if (data == null) {
			return;
		}

		try {
			Gson gson = new Gson();
			setData(gson.fromJson(data, SaveData.class));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	public void setData(SaveData data) {
		if (DEBUG_ON) {
			Log.d(TAG, "setData data:"+data);
		}

		if (data == null) {
			return;
		}

		this.m_win				= data.m_win;
		this.m_draw				= data.m_draw;
		this.m_lose				= data.m_lose;
	}

	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public byte[] toBytes() {

		// Uses the platform default charset, which is UTF-8 on Android.
		return toJsonString().getBytes();
	}
}
