/*
 * Shared helpers that the screen tests import statically. Screens open as the host would open
 * them, with Robolectric's full setup on the intent that started them. List rows are built
 * straight from the adapter, so checks do not depend on a layout pass. Each test calls
 * resetDatabase in setUp, so it starts without a cached helper.
 */
package com.zalvazo.util.biblepainting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: what a user sees of a screen and does on it. */
class Screens {

	/** DataBaseHelper2 keeps its database in statics, which outlive each test's app data. */
	static void resetDatabase() throws Exception {
		// Nulling both static fields by reflection makes the next getInstance open the database
		// again from this test's files.
		for (String name : new String[] { "instance", "sqliteDb" }) {
			Field field = DataBaseHelper2.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The tests seed and read BOOKMARK, LAST, SOUND and ShowType here.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.zalvazo.util.biblepainting", 0);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Paint_Main main() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalvazo.util.biblepainting");
		return open(Paint_Main.class, launch);
	}

	/** Taps the view and returns the screen that the tap started, opened as the host would. */
	static Activity tapOpens(Activity from, View view) {
		view.performClick();
		idle();
		// getNextStartedActivity takes the recorded intent off the queue, so each start is read
		// only once. If the tap started nothing, next is null and the following line throws a
		// NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so repeated calls never share
		// one view.
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(R.id.tv_list_textview)).getText().toString());
		}
		return texts;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		// Runs every task queued on the main looper, such as dialog button handlers and work
		// posted by the screens.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
