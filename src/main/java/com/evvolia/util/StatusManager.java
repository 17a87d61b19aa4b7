package com.evvolia.util;

import android.app.Activity;
import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the Status in memory and loads/saves it from/to a private file.
 */
public class StatusManager
{
	private static Status status = null;
			
	/**
	 * load Status
	 * @param activity
	 * @return Status
	 */
	public synchronized static Status loadStatus(Activity activity)
	{
		// The file is read only while nothing is cached. After that the cached instance is
		// returned, even if the file changes.
		if(status == null)
		{
			return loadStatusFromFile(activity);
		}
		else
		{
			return status;
		}
	}
	
	/**
	 * load Status from file
	 * @param activity
	 * @return Status
	 */
	private synchronized static Status loadStatusFromFile(Activity activity)
	{
		// Any read or cast failure, including a missing file, replaces the cached Status with a
		// fresh one. Callers therefore never get null from this method.
		try (ObjectInputStream ois = new ObjectInputStream(activity.openFileInput("status")))
		{
			status = (Status) ois.readObject();
		}
		catch(FileNotFoundException e)
		{
			createStatus(activity);
		}
		catch(NullPointerException e)
		{
			createStatus(activity);
		}
		catch(Exception e)
		{
			createStatus(activity);
		}
		return status;
	}
	
	/**
	 * create Status
	 * @param activity
	 */
	protected static void createStatus(Activity activity)
	{
		// This is not synchronized itself. It is only called from the synchronized load path.
		status = new Status(activity);
	}
			
	/**
	 * keep Status in memory
	 * @param status
	 * @return true
	 */
	public synchronized static boolean saveStatus(Status status)
	{
		// Only updates memory. Nothing is persisted until saveStatusToFile is called.
		StatusManager.status = status;
		return true;
	}
	
	/**
	 * save the given Status into file
	 * @param activity
	 * @param status
	 * @return boolean
	 */
	public synchronized static boolean saveStatusToFile(Activity activity,Status status)
	{
		try (ObjectOutputStream oos = new ObjectOutputStream(activity.openFileOutput("status",Context.MODE_PRIVATE)))
		{
			oos.writeObject(status);
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
        	
	/**
	 * save Status into file
	 * @param activity
	 * @return boolean
	 */
	public synchronized static boolean saveStatusToFile(Activity activity)
	{
		// Writes whatever is cached, which may still be null if nothing has been loaded or set
		// yet.
		return saveStatusToFile(activity,status);
	}	
}
