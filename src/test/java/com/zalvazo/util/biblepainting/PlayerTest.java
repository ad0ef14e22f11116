/*
 * Drives the painting player directly, with an artist and idx in the intent. Each case builds the
 * activity through setup and drains the main looper. It then reads the artist and title labels,
 * the LAST and BOOKMARK preferences, toasts, and the image view's matrix. Touch events are built
 * by hand with a rising event time, so the view's drag, fling and pinch handling sees an ordered
 * sequence. settle sleeps in real time before draining, so that time-based animation steps have
 * elapsed when the matrix is read.
 */
package com.zalvazo.util.biblepainting;

import static com.zalvazo.util.biblepainting.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Keeps the last player built, so a test can take it through pause, stop and destroy.
	 */
	ActivityController<Paint_PaintPlayer> controller;

	@Before
	public void setUp() throws Exception {
		resetDatabase();
	}

	Paint_PaintPlayer player(String artist, int idx) {
		controller = Robolectric.buildActivity(Paint_PaintPlayer.class,
				new Intent().putExtra("artist", artist).putExtra("idx", idx)).setup();
		// Drains work that the player posted to the main looper during setup, so its labels and
		// image are settled before the checks.
		idle();
		return controller.get();
	}

	static String shown(Paint_PaintPlayer player) {
		return text(player, R.id.tv_picture_artist) + "/" + text(player, R.id.tv_picture_title);
	}

	static String tap(Paint_PaintPlayer player, int id) {
		player.findViewById(id).performClick();
		idle();
		return shown(player);
	}

	@Test
	public void showsThePaintingRemembersItAndLetsGoOfItOnClose() {
		Paint_PaintPlayer player = player("게르치노", 140);
		assertEquals("게르치노/작품 140", shown(player));
		BitmapDrawable image = (BitmapDrawable) player.iv_main.getDrawable();
		// The image is shown at the asset's full width of 600 pixels, and opening it stores the
		// painting as LAST.
		assertEquals(600, image.getBitmap().getWidth());
		assertEquals("140/게르치노/작품 140", prefs().getString("LAST", ""));

		// Closing the screen clears the image drawable and marks the view as no longer alive.
		controller.pause().stop().destroy();
		assertNull(player.iv_main.getDrawable());
		assertFalse(player.iv_main.b_alive);
	}

	@Test
	public void pagesWithinTheArtistThenAcrossArtistsWrappingAt512() {
		Paint_PaintPlayer player = player("게르치노", 140);
		// Next and previous step by one idx within the same artist.
		assertEquals("게르치노/작품 141", tap(player, R.id.btn_page_next));
		assertEquals("게르치노/작품 140", tap(player, R.id.btn_page_previous));

		player = player("렘브란트", 130);
		// Next from idx 130, this artist's last, moves to the next artist in list order, whose
		// first painting is 131. Previous crosses back over the same border and updates LAST
		// again.
		assertEquals("게르치노/작품 131", tap(player, R.id.btn_page_next));
		assertEquals("렘브란트/작품 130", tap(player, R.id.btn_page_previous));
		assertEquals("130/렘브란트/작품 130", prefs().getString("LAST", ""));

		// Idx 512 is the last row, so next wraps to idx 1 and previous wraps back to 512.
		player = player("루벤스", 512);
		assertEquals("렘브란트/작품 1", tap(player, R.id.btn_page_next));
		assertEquals("루벤스/작품 512", tap(player, R.id.btn_page_previous));
	}

	@Test
	public void bookmarkTogglesWithToastAndButtonState() {
		// A new bookmark goes in front of the existing entries. The button's selected state
		// follows whether the painting now shown is bookmarked as the user pages.
		prefs().edit().putString("BOOKMARK", "3/렘브란트/작품 3;").commit();
		Paint_PaintPlayer player = player("게르치노", 140);
		assertFalse(player.btn_bookmark.isSelected());
		tap(player, R.id.btn_page_bookmark);
		assertTrue(player.btn_bookmark.isSelected());
		assertEquals("140/게르치노/작품 140;3/렘브란트/작품 3;", prefs().getString("BOOKMARK", ""));
		assertEquals("북마크에 추가되었습니다.", ShadowToast.getTextOfLatestToast());

		tap(player, R.id.btn_page_next);
		assertFalse(player.btn_bookmark.isSelected());
		tap(player, R.id.btn_page_previous);
		assertTrue(player.btn_bookmark.isSelected());
		// Tapping again removes only this painting's entry and leaves the other one intact.
		tap(player, R.id.btn_page_bookmark);
		assertFalse(player.btn_bookmark.isSelected());
		assertEquals("3/렘브란트/작품 3;", prefs().getString("BOOKMARK", ""));
		assertEquals("북마크에서 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveAsksForStorageFirstAndWritesAJpeg() throws Exception {
		Paint_PaintPlayer player = player("게르치노", 141);
		// Without granted storage permissions, save only asks for read and write storage and shows
		// no toast yet.
		tap(player, R.id.btn_page_save);
		String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, asked);
		assertNull(ShadowToast.getLatestToast());
		// 101 is the request code passed back to the player's handler. With the second permission
		// denied, it shows the settings toast and keeps the screen open.
		player.onRequestPermissionsResult(101, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("권한 요청에 동의 해주셔야 이용 가능합니다. 설정에서 권한 허용 하시기 바랍니다.",
				ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());

		// Once both permissions are granted, the next save writes the file. Its path is the toast
		// text minus the fixed suffix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		tap(player, R.id.btn_page_save);
		String message = ShadowToast.getTextOfLatestToast();
		assertTrue(message, message.endsWith(".jpg에 저장되었습니다."));
		String path = message.substring(0, message.length() - "에 저장되었습니다.".length());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		byte[] jpeg = Files.readAllBytes(Paths.get(path));
		// Decoding only the bounds reads the header, which is enough to check the JPEG type and
		// the 640 pixel width without loading pixels.
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
		assertEquals("image/jpeg", bounds.outMimeType);
		assertEquals(640, bounds.outWidth);
	}

	@Test
	public void showTypeSwitchesFitAndSlideAndIsKept() {
		Paint_PaintPlayer player = player("게르치노", 140);
		PaintImageView image = player.iv_main;
		// Fit mode scales the 600 pixel wide image to the 320 pixel wide view: 320 / 600 ≈ 0.533.
		assertEquals(320 / 600f, image.thisscale, 0.001f);
		assertEquals(R.drawable.btn_slide_selector, shadowOf(player.btn_showtype.getBackground()).getCreatedFromResId());

		// Slide mode is stored as ShowType 1 and scales the image to the view's height, with 400
		// as the image height. It then scrolls, so translate x drops over the next 300 ms.
		tap(player, R.id.btn_picture_showtype);
		assertEquals(1, prefs().getInt("ShowType", 0));
		assertEquals(image.getHeight() / 400f, image.thisscale, 0.001f);
		assertEquals(R.drawable.btn_fitcenter_selector, shadowOf(player.btn_showtype.getBackground()).getCreatedFromResId());
		float x = values(image)[Matrix.MTRANS_X];
		settle(300);
		assertTrue(values(image)[Matrix.MTRANS_X] < x);

		// The next player opened reads ShowType back from the preferences.
		player = player("게르치노", 140);
		assertEquals(1, player.iv_main.ShowType);
	}

	@Test
	public void descriptionPopupShowsThePaintingAndCloses() {
		Paint_PaintPlayer player = player("게르치노", 141);
		// The popup shows the painting's title, artist and description text.
		player.onClickDesc(null);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("작품 141", ((TextView) popup.findViewById(R.id.tv_popup_title)).getText().toString());
		assertEquals("게르치노", ((TextView) popup.findViewById(R.id.tv_popup_artist)).getText().toString());
		assertEquals("작품 141의 설명입니다.", ((TextView) popup.findViewById(R.id.tv_popup_desc)).getText().toString());
		popup.findViewById(R.id.btn_popup_cancel).performClick();
		assertFalse(popup.isShowing());

		// The previous painting, 140, has an empty description, and the popup shows it as empty
		// text.
		tap(player, R.id.btn_page_previous);
		player.onClickDesc(null);
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_desc)).getText().toString());
	}

	static float[] values(PaintImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values;
	}

	static long time = 1000;

	/**
	 * xy holds one x,y pair per pointer, and pointer ids follow their position. Each call moves
	 * the event time on by 10 ms, so consecutive events are evenly spaced for velocity tracking.
	 */
	static void touch(PaintImageView image, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		time += 10;
		// Down time stays 1000 for every event of a gesture. For pointer up and pointer down, the
		// action already carries the pointer index.
		image.dispatchTouchEvent(MotionEvent.obtain(1000, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Sleeps in real time before draining the looper, so clock-based animation has advanced when
	 * the matrix is read.
	 */
	static void settle(int millis) {
		try { Thread.sleep(millis); } catch (InterruptedException e) { }
		idle();
	}

	@Test
	public void oneFingerDragsAndFlicksTwoFingersZoomWithinLimits() {
		PaintImageView image = player("게르치노", 140).iv_main;
		float fit = image.thisscale;
		// Pointer down for index 1: the index sits in the action's bits above
		// ACTION_POINTER_INDEX_SHIFT.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		// The fingers start 40 apart. Spreading to 80 doubles the scale, and spreading further to
		// 200 or closing to 10 leaves it at twice the fit scale.
		touch(image, second, 100, 100, 140, 100);
		touch(image, MotionEvent.ACTION_MOVE, 100, 100, 180, 100);
		assertEquals(2 * fit, values(image)[Matrix.MSCALE_X], 0.001f);
		touch(image, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		assertEquals(2 * fit, values(image)[Matrix.MSCALE_X], 0.001f);
		touch(image, MotionEvent.ACTION_MOVE, 100, 100, 110, 100);
		assertEquals(2 * fit, values(image)[Matrix.MSCALE_X], 0.001f);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 180, 100);
		touch(image, MotionEvent.ACTION_UP, 100, 100);
		float x = values(image)[Matrix.MTRANS_X];
		// The leftmost translate allowed is the view width minus the image width at twice the fit
		// scale, for example 320 − 600 × 2 × 0.533 = −320.
		float edge = image.getWidth() - 600 * 2 * fit;

		// Each move and the final up pan by their x change, 5 pixels each. The release then flings
		// further left, ending more than 50 pixels on but not past the edge.
		touch(image, MotionEvent.ACTION_DOWN, 200, 150);
		touch(image, MotionEvent.ACTION_MOVE, 195, 150);
		touch(image, MotionEvent.ACTION_MOVE, 190, 150);
		assertEquals(x - 10, values(image)[Matrix.MTRANS_X], 0.5f);
		touch(image, MotionEvent.ACTION_UP, 185, 150);
		float released = values(image)[Matrix.MTRANS_X];
		assertEquals(x - 15, released, 0.5f);
		settle(600);
		float rest = values(image)[Matrix.MTRANS_X];
		assertTrue(rest + " after " + released, rest < released - 50 && rest > edge);

		// A faster flick, 20 and then 40 pixels per 10 ms, runs into the edge and stops exactly
		// there.
		touch(image, MotionEvent.ACTION_DOWN, 100, 150);
		touch(image, MotionEvent.ACTION_MOVE, 80, 150);
		touch(image, MotionEvent.ACTION_UP, 40, 150);
		settle(600);
		assertEquals(edge, values(image)[Matrix.MTRANS_X], 0.5f);

		// A rightward flick followed by a new touch down stops the fling: the translate is the
		// same at 100 ms and at 400 ms, still within 100 pixels of the edge.
		touch(image, MotionEvent.ACTION_DOWN, 100, 150);
		touch(image, MotionEvent.ACTION_MOVE, 120, 150);
		touch(image, MotionEvent.ACTION_UP, 140, 150);
		touch(image, MotionEvent.ACTION_DOWN, 140, 150);
		settle(100);
		float stopped = values(image)[Matrix.MTRANS_X];
		settle(300);
		assertEquals(stopped, values(image)[Matrix.MTRANS_X], 0.001f);
		assertTrue(stopped < edge + 100);
	}
}
