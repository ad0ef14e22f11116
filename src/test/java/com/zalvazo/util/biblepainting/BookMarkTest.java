/*
 * Checks the bookmark screen reached from the main menu. It lists the BOOKMARK preference entries,
 * offers a continue row for LAST, and opens the player from either one. Delete mode removes only
 * the checked rows, and only after the user confirms. Each call to bookmarks() rebuilds both
 * screens, so preferences written between calls show up on the next open.
 */
package com.zalvazo.util.biblepainting;

import static com.zalvazo.util.biblepainting.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {

	@Before
	public void setUp() throws Exception {
		resetDatabase();
	}

	/**
	 * Goes through the third menu button each time, so the bookmark screen rereads the
	 * preferences.
	 */
	Paint_BookMark bookmarks() {
		Paint_Main main = main();
		return (Paint_BookMark) tapOpens(main, main.findViewById(R.id.btn_main3));
	}

	@Test
	public void listsBookmarksAndContinueAndOpensThePlayerFromEither() {
		Paint_BookMark screen = bookmarks();
		// With no LAST preference the continue row is gone, and with no BOOKMARK the list is
		// empty.
		assertEquals(View.GONE, screen.findViewById(R.id.tv_last_go).getVisibility());
		assertEquals(0, ((ListView) screen.findViewById(R.id.lv_bonus_list)).getCount());

		// Entries are idx/artist/title separated by semicolons. The list shows them in stored
		// order as "artist - title", and the continue row adds a suffix to the LAST entry.
		prefs().edit().putString("BOOKMARK", "300/카라바조/작품 300;3/렘브란트/작품 3;")
				.putString("LAST", "140/게르치노/작품 140").commit();
		screen = bookmarks();
		ListView lv = screen.findViewById(R.id.lv_bonus_list);
		assertEquals(Arrays.asList("카라바조 - 작품 300", "렘브란트 - 작품 3"), rows(lv));
		assertEquals("게르치노 - 작품 140 이어보기", text(screen, R.id.tv_last_go));

		Paint_PaintPlayer player = (Paint_PaintPlayer) tapOpens(screen, screen.findViewById(R.id.tv_last_go));
		assertEquals("작품 140", text(player, R.id.tv_picture_title));
		// Row 1 is the second stored entry, so the player opens on its artist and title.
		player = (Paint_PaintPlayer) tapOpens(screen, row(lv, 1));
		assertEquals("렘브란트", text(player, R.id.tv_picture_artist));
		assertEquals("작품 3", text(player, R.id.tv_picture_title));
	}

	@Test
	public void deleteModeRemovesCheckedRowsOnConfirmOnly() {
		prefs().edit().putString("BOOKMARK", "300/카라바조/작품 300;3/렘브란트/작품 3;141/게르치노/작품 141;").commit();
		Paint_BookMark screen = bookmarks();
		ListView lv = screen.findViewById(R.id.lv_bonus_list);
		View delete = screen.findViewById(R.id.btn_delete);
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.btn_check_box).getVisibility());

		// The first press enters delete mode, swaps the button background to the ok selector and
		// shows the check boxes.
		delete.performClick();
		assertEquals(R.drawable.btn_ok_selector, shadowOf(delete.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.btn_check_box).getVisibility());
		row(lv, 0).performClick();
		// In delete mode, tapping a row starts no player.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Pressing again with nothing checked leaves delete mode without asking.
		delete.performClick();
		assertEquals(0, screen.mode_delete);
		assertNull(ShadowDialog.getLatestDialog());

		delete.performClick();
		// Row 2 is checked and then unchecked, so only rows 0 and 1 are checked when the dialog
		// appears. Cancelling must keep all three entries and still reset the mode.
		row(lv, 0).findViewById(R.id.btn_check_box).performClick();
		row(lv, 2).findViewById(R.id.btn_check_box).performClick();
		row(lv, 2).findViewById(R.id.btn_check_box).performClick();
		row(lv, 1).findViewById(R.id.btn_check_box).performClick();
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, screen.mode_delete);
		assertEquals(3, lv.getAdapter().getCount());

		// Checking rows 0 and 1 and confirming leaves only the third entry, both in the list and
		// in the stored string, and restores the delete background.
		delete.performClick();
		row(lv, 0).findViewById(R.id.btn_check_box).performClick();
		row(lv, 1).findViewById(R.id.btn_check_box).performClick();
		delete.performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("선택하신 항목을 삭제하시겠습니까?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("게르치노 - 작품 141"), rows(lv));
		assertEquals("141/게르치노/작품 141;", prefs().getString("BOOKMARK", ""));
		assertEquals(R.drawable.btn_delete_selector, shadowOf(delete.getBackground()).getCreatedFromResId());
	}
}
