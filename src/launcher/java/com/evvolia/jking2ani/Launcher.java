package com.evvolia.jking2ani;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program: AppActivity launched under Robolectric as Android launches it (create,
 * start, resume), with the log on the console. It prints what the user is shown and what the
 * native game received. Not one of the tests; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		// Set before the activity is built so that the log written during start-up also reaches
		// the console.
		ShadowLog.stream = System.out;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// visible() attaches the window, so the decor view holds the content tree that is printed
		// below.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).create().start().resume().visible().get();
		// Runs what start-up posted to the main looper, such as dialogs and toasts, before the
		// screen is read.
		ShadowLooper.idleMainLooper();

		System.out.println("== Screen ==");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			TextView message = dialog.findViewById(android.R.id.message);
			System.out.println("Dialog: " + (message != null ? message.getText() : ""));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("== The native game received ==");
		// Each call into the native game is logged under the "MyGame" tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyGame")) {
			System.out.println(item.msg);
		}
	}

	/**
	 * Prints the tree depth first, two spaces deeper per level; INVISIBLE and GONE views are both
	 * marked hidden.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
