/*
 * Checks how DataBaseHelper2 provides its database. The first screen that needs it copies the
 * asset to the app's database path, giving 512 rows. A later helper instance opens that existing
 * file rather than copying again. Asking for a name with no matching asset still leaves a file,
 * but one without the paintings table.
 */
package com.zalvazo.util.biblepainting;

import static com.zalvazo.util.biblepainting.Screens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		resetDatabase();
	}

	static int count(DataBaseHelper2 helper) {
		Cursor cursor = helper.getDatabase().rawQuery("select count(*) from bible_paintings", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void copiedFromTheAssetsOnFirstUseAndOpenedFromThenOn() throws Exception {
		assertFalse(context.getDatabasePath(Common.DBName).exists());
		Paint_Main main = main();
		tapOpens(main, main.findViewById(R.id.btn_main1));
		assertTrue(context.getDatabasePath(Common.DBName).exists());
		DataBaseHelper2 helper = DataBaseHelper2.getInstance(context, Common.DBName);
		assertEquals(512, count(helper));

		// Deleting the rows above 500 and then rebuilding the helper shows that the file was
		// reopened: a fresh copy would bring back 512 rows.
		helper.getDatabase().execSQL("delete from bible_paintings where idx > ?", new Object[] { 500 });
		resetDatabase();
		assertEquals(500, count(DataBaseHelper2.getInstance(context, Common.DBName)));
	}

	@Test
	public void aMissingAssetLeavesAnEmptyDatabase() {
		DataBaseHelper2 helper = DataBaseHelper2.getInstance(context, "missing.db");
		assertTrue(context.getDatabasePath("missing.db").exists());
		try {
			count(helper);
			fail();
		} catch (SQLiteException e) {
			// The query fails at the table lookup, so the file exists but has no paintings table.
			assertTrue(e.getMessage(), e.getMessage().contains("no such table"));
		}
	}
}
