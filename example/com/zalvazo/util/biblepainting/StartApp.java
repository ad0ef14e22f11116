/*
 * Builds the launch intent from the package manager and runs the main activity through
 * Robolectric's full setup. It then walks the window's decor view depth first, printing every
 * visible TextView that has text. Buttons are TextViews too, so an extra instanceof check tells
 * the two kinds apart.
 */
package com.zalvazo.util.biblepainting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: opens the app the way the launcher does and prints what its first
 * screen shows, one line for each visible button and label.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalvazo.util.biblepainting");
		// setup() takes the activity through create, start, resume and making it visible, so the
		// layout is attached and visibility matches what the screen shows after launch.
		Activity main = Robolectric.buildActivity(Paint_Main.class, launch).setup().get();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone parent ends the walk there, so its whole subtree stays out of the
		// printout.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Button extends TextView, so it must be tested here; any other text view, such as an
			// EditText, prints as a label.
			String kind = view instanceof Button ? "button" : "label";
			String state = view.isSelected() ? " (selected)" : "";
			System.out.println("  [" + kind + "] " + ((TextView) view).getText() + state);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
