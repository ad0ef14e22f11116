/*
 * Tests the main menu. It checks the six buttons and the banner area, the share and store intents,
 * and the sound toggle, which stores SOUND and starts or stops looping music. It also checks the
 * back key's exit dialog. Robolectric's media player needs info registered for the song resource
 * before any screen plays it, so setUp adds that and clears the database singleton.
 */
package com.zalvazo.util.biblepainting;

import static com.zalvazo.util.biblepainting.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() throws Exception {
		resetDatabase();
		// The URI has to match the one the screens hand to the player. MediaInfo gives a duration
		// of 1000 ms and no preparation delay, so playback can start at once.
		Uri song = Uri.parse("android.resource://com.zalvazo.util.biblepainting/" + R.raw.song00);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), song),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void launcherOpensTheMenuWithTheSoundButtonAsLeft() {
		Paint_Main main = main();
		int[] buttons = { R.id.btn_main1, R.id.btn_main2, R.id.btn_main3, R.id.btn_main4, R.id.btn_main5, R.id.btn_main6 };
		for (int id : buttons) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertNotNull(main.findViewById(R.id.ll_banner));
		// Without a SOUND preference the sixth button starts unselected; a stored true is applied
		// on the next launch.
		assertFalse(main.findViewById(R.id.btn_main6).isSelected());

		prefs().edit().putBoolean("SOUND", true).commit();
		main = main();
		assertTrue(main.findViewById(R.id.btn_main6).isSelected());
		assertTrue(main.bgmPlayer.isPlaying());
	}

	@Test
	public void shareSendsTheAppAndStoreOpensItsPage() {
		Paint_Main main = main();
		main.findViewById(R.id.btn_main4).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("성경명화", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text ends with the same store page id that the store button opens.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.zalvazo.util.biblepainting"));

		main.findViewById(R.id.btn_main5).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zalvazo.util.biblepainting", store.getDataString());
	}

	@Test
	public void soundTogglesTheSettingAndTheMusicOnMenuAndPlayerOnly() {
		Paint_Main main = main();
		View sound = main.findViewById(R.id.btn_main6);
		sound.performClick();
		assertTrue(prefs().getBoolean("SOUND", false));
		assertTrue(sound.isSelected());
		assertTrue(main.bgmPlayer.isPlaying());
		assertTrue(main.bgmPlayer.isLooping());

		// The player also plays music while SOUND is on, but the list screen leaves its bgmPlayer
		// null.
		Paint_PaintPlayer player = open(Paint_PaintPlayer.class, new Intent().putExtra("artist", "게르치노"));
		assertTrue(player.bgmPlayer.isPlaying());
		Paint_List list = (Paint_List) tapOpens(main, main.findViewById(R.id.btn_main1));
		assertNull(list.bgmPlayer);

		// The second tap stores false and clears the menu's player field, rather than just pausing
		// it.
		sound.performClick();
		assertFalse(prefs().getBoolean("SOUND", true));
		assertFalse(sound.isSelected());
		assertNull(main.bgmPlayer);
	}

	@Test
	public void backAsksBeforeExitingAndCancelStays() {
		Paint_Main main = main();
		// Only the back key is consumed; any other key returns false, so the default handling
		// applies.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_MENU, null));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("종료 하시겠습니까?", shadowOf(ask).getMessage().toString());
		// Cancel only dismisses the dialog; the positive button is the one that finishes the
		// screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}
}
