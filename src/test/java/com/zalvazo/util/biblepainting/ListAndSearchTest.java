/*
 * Exercises the painting list and the search screen. The list starts on the artist tab. Picking an
 * artist, or switching to the second tab, shows that artist's titles. Back from the titles returns
 * to the artists, and a further back finishes the screen. Search shows nothing for empty text and
 * only matching "artist - title" rows otherwise. A row tap on either screen opens the player for
 * that painting.
 */
package com.zalvazo.util.biblepainting;

import static com.zalvazo.util.biblepainting.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListAndSearchTest {

	@Before
	public void setUp() throws Exception {
		resetDatabase();
	}

	@Test
	public void listShowsArtistsThenTheirTitlesAndBackReturns() {
		Paint_Main main = main();
		Paint_List list = (Paint_List) tapOpens(main, main.findViewById(R.id.btn_main1));
		ListView lv = list.findViewById(R.id.lv_picture_list);
		assertEquals(Arrays.asList("게르치노", "라파엘로", "렘브란트", "루벤스", "카라바조"), rows(lv));

		// With no artist picked yet, tab 2 falls to the first artist: 120 titles, starting at
		// number 131.
		list.findViewById(R.id.btn_picture_tab2).performClick();
		assertEquals("게르치노", text(list, R.id.tv_picture_title));
		assertEquals(120, lv.getAdapter().getCount());
		assertEquals("작품 131", rows(lv).get(0));

		list.findViewById(R.id.btn_picture_tab1).performClick();
		// Row 2 of the sorted artists is picked, so its 130 titles follow; row 4 is the fifth of
		// them.
		row(lv, 2).performClick();
		assertEquals("렘브란트", text(list, R.id.tv_picture_title));
		assertEquals(130, lv.getAdapter().getCount());
		Paint_PaintPlayer player = (Paint_PaintPlayer) tapOpens(list, row(lv, 4));
		assertEquals("작품 5", text(player, R.id.tv_picture_title));
		list.findViewById(R.id.btn_picture_tab2).performClick();
		// Returning to tab 2 keeps the artist picked earlier.
		assertEquals("렘브란트", text(list, R.id.tv_picture_title));

		// The back button and the back key both return to the five artists while titles show.
		// onKeyDown returns true when it handles back itself, and only back on the artist list
		// finishes the screen.
		list.onClickBack(null);
		assertEquals(5, lv.getAdapter().getCount());
		assertFalse(list.isFinishing());
		list.findViewById(R.id.btn_picture_tab2).performClick();
		assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(5, lv.getAdapter().getCount());
		assertFalse(list.isFinishing());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(list.isFinishing());

		list.onClickSearch(null);
		assertEquals(Paint_Search.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchShowsMatchingRowsOnlyAndOpensThePlayerThere() {
		Paint_Main main = main();
		Paint_Search search = (Paint_Search) tapOpens(main, main.findViewById(R.id.btn_main2));
		ListView lv = search.findViewById(R.id.lv_picture_list);
		EditText field = search.findViewById(R.id.et_search);
		assertEquals(0, lv.getAdapter().getCount());

		// Setting the text runs the search without any submit. Ten rows match, from number 300 to
		// 309.
		field.setText("카라바조 - 작품 30");
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("카라바조 - 작품 300", rows(lv).get(0));
		assertEquals("카라바조 - 작품 309", rows(lv).get(9));
		// Typing alone starts no activity; only the row tap does.
		Intent play = shadowOf(search).peekNextStartedActivity();
		assertNull(play);
		Paint_PaintPlayer player = (Paint_PaintPlayer) tapOpens(search, row(lv, 3));
		assertEquals("카라바조", text(player, R.id.tv_picture_artist));
		assertEquals("작품 303", text(player, R.id.tv_picture_title));

		field.setText("");
		assertEquals(0, lv.getAdapter().getCount());
		search.onClickBack(null);
		assertTrue(search.isFinishing());
	}
}
