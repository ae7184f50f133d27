/*
 * Runs the app from its launcher intent and follows each activity the current screen starts. Every
 * screen gets about five seconds of looper time before the next is opened. At the end it prints
 * the last screen's class and its visible text. It makes no assertions; the output is for reading.
 */
package com.zenmelia.lanyangdianzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app the way a phone does (the Application, then the
 * manifest's launcher), lets its timers and requests run, and prints the screen it reaches.
 */
public class Launch extends AppRun {

	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(intent);
		// Each call uses up one started intent, so the loop ends once a screen starts nothing
		// more.
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
			screen = open(next);
		}
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("Screen reached: " + screen.getClass().getName() + "\n" + text);
	}

	private static Activity open(Intent intent) throws Exception {
		Activity screen = (Activity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// Fifty rounds of 100 ms looper time, each with a 20 ms real sleep: five seconds of
		// delayed posts, with time for request threads to answer.
		for (int i = 0; i < 50; i++) {
			runFor(100);
			Thread.sleep(20);
		}
		return screen;
	}

	private static void collect(View view, StringBuilder text) {
		// isShown is false if the view or any ancestor is hidden, so hidden subtrees are skipped
		// whole.
		if (!view.isShown()) {
			return;
		}
		// Empty text views add nothing; each text gets its own indented line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
