/*
 * Main menu that opens the list, search and bookmark screens, shares the app or opens its store
 * page, toggles background music, and asks for confirmation before exiting on back. Ads are
 * rebuilt on each resume and released in onDestroy. The "SOUND" preference, which defaults to
 * false, is shown on the sixth button in onCreate and flipped by that same button.
 */
package com.zalvazo.util.biblepainting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class Paint_Main extends PaintActivity {

	AdViewUtil ad;
	SharedPreferences settings_prefs;
	SharedPreferences.Editor editor;
	int theme = 0;

	@Override
	protected void onResume() {
		initAdView();
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows an exit dialog; only its positive button calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(Paint_Main.this);
			alt_bld.setMessage("종료 하시겠습니까?");
			if (ad.GetMediumView(Paint_Main.this) != null)
				alt_bld.setView(ad.GetMediumView(Paint_Main.this));
			alt_bld.setPositiveButton("종료", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});

			// Closing the dialog without exiting, by this button or by cancelling, prepares a new
			// medium view for the next dialog.
			alt_bld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					ad.initMediumView(Paint_Main.this);
				}
			});
			alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					ad.initMediumView(Paint_Main.this);
				}
			});
			alt_bld.show();
			return true;
		}
		return false;
	}

	public void onClickMainMenu(View v) {
		switch (v.getId()) {
		case R.id.btn_main1:
			startActivity(new Intent(getApplicationContext(), Paint_List.class));

			break;
		case R.id.btn_main2:
			startActivity(new Intent(getApplicationContext(), Paint_Search.class));
			break;
		case R.id.btn_main3:
			startActivity(new Intent(getApplicationContext(), Paint_BookMark.class));
			break;
		case R.id.btn_main4:
			Share.share(this);
			break;
		case R.id.btn_main5:
			Share.market(this);
			break;
		case R.id.btn_main6:
			// Flips the stored flag and commits before reading it back; e.g. false becomes true,
			// the button shows as selected and PlayBGM starts.
			editor.putBoolean("SOUND", !settings_prefs.getBoolean("SOUND", false));
			editor.commit();
			v.setSelected(settings_prefs.getBoolean("SOUND", false));
			if (settings_prefs.getBoolean("SOUND", false)) {
				PlayBGM();
			} else {
				ReleaseBGM();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Launches the given package if it is installed, otherwise opens its store page.
	 */
	void MyCompanyAd(String Package) {
		if (isInstalledApplication(Package)) {
			startActivity(this.getPackageManager().getLaunchIntentForPackage(Package));
		} else {
			Share.market(this, Package);
		}

	}

	private boolean isInstalledApplication(String pkgName) {
		PackageManager pm = this.getPackageManager();
		try {
			// getApplicationInfo throws NameNotFoundException when the package is not installed,
			// and that maps to false.
			pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setB_playbgm(true);

		settings_prefs = getSharedPreferences(getPackageName(), 0);
		editor = settings_prefs.edit();
		// The button's selected state mirrors the saved flag from the start.
		findViewById(R.id.btn_main6).setSelected(settings_prefs.getBoolean("SOUND", false));

	}

	private void initAdView() {
		// Each resume builds a new helper, so the one before it is released first.
		if (ad != null) {
			DestroyAdView();
		}
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(findViewById(R.id.ll_banner), Paint_Main.this, Paint_Main.this);
		ad.initMediumView(this);
	}

	private void DestroyAdView() {
		ad.DestroyAdView();
	}

	protected void onDestroy() {
		super.onDestroy();
		DestroyAdView();
	}

}
