package com.evvolia.util;

import android.app.Activity;

import java.io.Serializable;

/**
 * The player's status that StatusManager keeps in memory and in the private file "status".
 */
public class Status implements Serializable
{
	/**
	 * Kept fixed so that a saved status still deserialises after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	public Status(Activity activity)
	{
	}
}
