package com.evvolia.jking2ani;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native game's message channel: AppActivity.mxPlayGameMessage hands each message, a JSON
 * object with "cmd", to this listener and returns its answer. It keeps the item prices that
 * billing delivered and the player's record, which is saved in a private file.
 */
public class MxPlayGameMultiListener {

	public static final String TAG = "MxPlayGameMultiListener";
	private static final String SAVE_FILE = "savedata";

	private AppActivity mActivity;
	/**
	 * "{}" until billing delivers prices, so getItemPrice always answers JSON.
	 */
	private String mItemPriceData = "{}";
	private SaveData saveData = new SaveData();

	public MxPlayGameMultiListener(AppActivity activity) {
		mActivity = activity;
	}

	/**
	 * Keeps the latest prices, {"product id":"formatted price"}.
	 */
	public void setItemPriceData(String data) {
		mItemPriceData = data;
	}

	/**
	 * Reads the player's record; without a saved file the record stays as it is.
	 */
	public void onStart() {
		try {
			// With no save yet this throws FileNotFoundException, which is ignored, so the record
			// keeps its defaults.
			FileInputStream in = mActivity.openFileInput(SAVE_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The bytes are decoded with the platform's default charset.
			saveData.setData(new String(out.toByteArray()));
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onStop() {
		try {
			// MODE_PRIVATE replaces the whole file on every stop.
			FileOutputStream out = mActivity.openFileOutput(SAVE_FILE, Context.MODE_PRIVATE);
			out.write(saveData.toBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers "getItemPrice", "getSaveData" and "setSaveData" (with "data", the record as JSON);
	 * any other message, or one that is not JSON, gets "".
	 */
	public String mxPlayGameMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			// A message without "cmd" gives "" here and ends with the empty answer.
			String cmd = json.optString("cmd");
			if (cmd.equals("getItemPrice")) {
				return mItemPriceData;
			} else if (cmd.equals("getSaveData")) {
				return saveData.toJsonString();
			} else if (cmd.equals("setSaveData")) {
				// optString turns a nested object into its JSON text. Without "data", null is
				// passed to setData.
				saveData.setData(json.optString("data", null));
				// Answers with the record as it stands after the update.
				return saveData.toJsonString();
			}
		} catch (JSONException e) {
		}
		return "";
	}
}
