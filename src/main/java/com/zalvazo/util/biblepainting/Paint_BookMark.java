/*
 * Shows the user's bookmarked paintings and a "continue viewing" link, both read from the app's
 * shared preferences, and lets the user delete bookmarks. onCreate wires the widgets. Each
 * onResume then refreshes the ads, rebuilds the list from the "BOOKMARK" string and binds a new
 * adapter. The mode_delete field is read by the button handler, the confirm dialog and the row
 * adapter, and it switches rows between opening the player and showing checkboxes. Deleting
 * removes the checked items and writes the rest back to "BOOKMARK", so the stored string and the
 * shown list stay in step.
 */
package com.zalvazo.util.biblepainting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Paint_BookMark extends PaintActivity {
	ImageView btn_delete;
	ListView lv_listview;
	TextView tv_last;

	SQLiteDatabase smartDB;
	DataBaseHelper2 smartSQLAdapter;

	/**
	 * Holds the bookmark rows; onResume replaces it and hands the same instance to the adapter, so
	 * check flags set by row taps are the ones the delete logic reads here.
	 */
	ArrayList<Listitem> arraylist = new ArrayList<Listitem>();
	int mode_delete = 0; // 0이면 일반모드 1이면 삭제모드
	AdViewUtil ad;
	SharedPreferences settings_prefs;
	SharedPreferences.Editor editor;

	private void initAdView() {
		// Each resume builds a new helper, so the one before it is released first.
		if (ad != null) {
			DestroyAdView();
		}
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(findViewById(R.id.ll_banner), Paint_BookMark.this,
				Paint_BookMark.this);
		ad.initMediumView(this);
	}

	private void DestroyAdView() {
		ad.DestroyAdView();
	}

	protected void onDestroy() {
		super.onDestroy();
		DestroyAdView();
	}

	void initWidget() {
		// Mode 0 opens the app-private preferences file named after the package; the editor is
		// kept for later writes from the delete dialog.
		settings_prefs = getSharedPreferences(getPackageName(), 0);
		editor = settings_prefs.edit();

		lv_listview = (ListView) findViewById(R.id.lv_bonus_list);
		tv_last = (TextView) findViewById(R.id.tv_last_go);
		// Only a placeholder; onResume swaps in a real listener when a last-viewed entry exists.
		tv_last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		btn_delete = (ImageView) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering delete mode clears earlier checks so a new selection starts empty.
				// Adding 1 then taking mod 2 toggles the mode between 0 and 1 (1+1=2, 2%2=0).
				if (mode_delete == 0) {
					for (int i = 0; i < arraylist.size(); i++) {
						arraylist.get(i).check = false;
					}

					btn_delete.setBackgroundResource(R.drawable.btn_ok_selector);
					mode_delete++;
					mode_delete %= 2;
					adapter.notifyDataSetChanged();
				} else {
					// In delete mode a second tap is the confirm step.
					DeletePopup();
				}
			}
		});
	}

	/**
	 * Counts the checked rows; with none checked it just leaves delete mode, otherwise it asks
	 * before removing anything.
	 */
	void DeletePopup() {
		int count = 0;
		for (int i = 0; i < arraylist.size(); i++) {
			if (arraylist.get(i).check)
				count++;
		}
		if (count == 0) {
			btn_delete.setBackgroundResource(R.drawable.btn_delete_selector);
			mode_delete++;
			mode_delete %= 2;

			adapter.notifyDataSetChanged();
		} else {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage("선택하신 항목을 삭제하시겠습니까?").setCancelable(false);
			// The medium ad view goes into the dialog only when the helper returns one.
			if (ad.GetMediumView(Paint_BookMark.this) != null)
				alt_bld.setView(ad.GetMediumView(Paint_BookMark.this));

			alt_bld.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Removing at i shifts the next item into slot i, so i-- makes the
							// loop look at that slot again; with checks [true, true, false] both
							// true entries go and the false one stays.
							for (int i = 0; i < arraylist.size(); i++) {

								if (arraylist.get(i).check) {
									arraylist.remove(i);
									i--;
								}
							}
							// Re-encodes each remaining item as idx/artist/title followed by ";",
							// e.g. "3/A/B;7/C/D;". An empty list stores "", which onResume reads
							// as no bookmarks.
							String bookmark = "";
							for (int i = 0; i < arraylist.size(); i++) {
								bookmark += arraylist.get(i).idx + "/"
										+ arraylist.get(i).artist + "/"
										+ arraylist.get(i).title + ";";
							}
							editor.putString("BOOKMARK", bookmark);
							editor.commit();

							// Both buttons end the same way: a new medium view, the delete icon
							// restored, delete mode left and the list redrawn.
							ad.initMediumView(Paint_BookMark.this);
							btn_delete
									.setBackgroundResource(R.drawable.btn_delete_selector);
							mode_delete++;
							mode_delete %= 2;

							adapter.notifyDataSetChanged();
						}
					});

			alt_bld.setNegativeButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							ad.initMediumView(Paint_BookMark.this);
							btn_delete
									.setBackgroundResource(R.drawable.btn_delete_selector);
							mode_delete++;
							mode_delete %= 2;

							adapter.notifyDataSetChanged();
						}
					});
			alt_bld.show();
		}
	}

	@Override
	protected void onResume() {
		initAdView();

		// "LAST" holds a single idx/artist/title entry, and an empty value hides the link. The
		// split depends on "/", so artist and title must not contain it, and idx must parse as an
		// int.
		String lastgo = settings_prefs.getString("LAST", "");
		final Listitem item;
		if (lastgo.length() > 0) {
			String[] last = lastgo.split("/");
			item = new Listitem();
			item.idx = Integer.parseInt(last[0]);
			item.artist = last[1];
			item.title = last[2];
			tv_last.setVisibility(View.VISIBLE);
			tv_last.setText(item.artist + " - " + item.title + " 이어보기");
			tv_last.setSelected(true);
			tv_last.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent playIntent = new Intent(getApplicationContext(),
							Paint_PaintPlayer.class);
					playIntent.putExtra("artist", item.artist);
					playIntent.putExtra("title", item.title);
					playIntent.putExtra("idx", item.idx);
					startActivity(playIntent);
				}
			});
		} else {
			tv_last.setVisibility(View.GONE);
		}
		String bookmark = settings_prefs.getString("BOOKMARK", "");
		// A new list on each resume keeps entries from piling up; split drops the empty piece
		// after the final ";", so "3/A/B;" gives one entry.
		arraylist = new ArrayList<Listitem>();
		if (bookmark.length() > 0) {
			String[] bookmarks = bookmark.split(";");
			for (int i = 0; i < bookmarks.length; i++) {
				String[] bookmarkdata = bookmarks[i].split("/");
				Listitem tempitem = new Listitem();
				tempitem.idx = Integer.parseInt(bookmarkdata[0]);
				tempitem.artist = bookmarkdata[1];
				tempitem.title = bookmarkdata[2];
				arraylist.add(tempitem);
			}
		}
		// Built here rather than in onCreate, so the button handlers that call adapter depend on
		// the first resume having run.
		adapter = new ContentsAddressAdaptor(Paint_BookMark.this,
				R.layout.row_list_bookmark, arraylist);

		lv_listview.setAdapter(adapter);

		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);
		initWidget();
	}

	/**
	 * Draws "artist - title" rows. In delete mode it adds a checkbox that shows and toggles each
	 * item's check flag.
	 */
	private class ContentsAddressAdaptor extends ArrayAdapter<Listitem> {
		private ArrayList<Listitem> lists;
		Context mtx;

		public ContentsAddressAdaptor(Context context, int textViewResourceId,
				ArrayList<Listitem> lists) {
			super(context, textViewResourceId, lists);
			this.lists = lists;
			mtx = context;

		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {

			// Reuses a recycled row view when one is passed in, and inflates a new one only
			// otherwise.
			if (convertview == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertview = vi.inflate(R.layout.row_list_bookmark, null);
			}

			TextView tv_title = (TextView) convertview
					.findViewById(R.id.tv_list_textview);
			ImageView btn_checkbox = (ImageView) convertview
					.findViewById(R.id.btn_check_box);

			if (mode_delete == 0) {
				btn_checkbox.setVisibility(View.GONE);
			} else {
				btn_checkbox.setVisibility(View.VISIBLE);
				if (lists.get(position).check) {
					btn_checkbox
							.setBackgroundResource(R.drawable.btn_checkbox_select);

				} else {
					btn_checkbox
							.setBackgroundResource(R.drawable.btn_checkbox);
				}
				// Toggling the flag and then calling notifyDataSetChanged redraws the row, so the
				// checkbox image matches the new state.
				btn_checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lists.get(position).check = !lists.get(position).check;
						notifyDataSetChanged();
					}
				});
			}

			tv_title.setText(lists.get(position).artist + " - "
					+ lists.get(position).title);
			tv_title.setSelected(true);
			// Row taps open the player only in normal mode; in delete mode they do nothing.
			convertview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode_delete == 0) {
						Intent playIntent = new Intent(getApplicationContext(),
								Paint_PaintPlayer.class);
						playIntent.putExtra("artist", lists.get(position).artist);
						playIntent.putExtra("title", lists.get(position).title);
						playIntent.putExtra("idx", lists.get(position).idx);
						startActivity(playIntent);

					}
				}
			});
			return convertview;
		}
	}

	ContentsAddressAdaptor adapter;

	/**
	 * One bookmark entry; check marks it for deletion and is never written to preferences.
	 */
	class Listitem {
		int idx;
		String artist;
		String title;
		boolean check = false;
	}

	public void onClickBack(View v) {
		finish();
	}
}
