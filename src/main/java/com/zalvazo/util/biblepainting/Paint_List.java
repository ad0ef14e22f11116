/*
 * Lets the user browse paintings first by artist, then by title, reading the bible_paintings table
 * through the shared DataBaseHelper2 database. ShowArtist and ShowTitles each run a query, restyle
 * the two tabs, record the tab in f_tab and set a fresh adapter on the single ListView. Tapping an
 * artist stores it in YetArtist and shows that artist's titles. Tapping a title starts the player
 * with idx, artist and title extras. Back, from the button or the key, returns from the title tab
 * to the artist tab before it closes the screen.
 */
package com.zalvazo.util.biblepainting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Paint_List extends PaintActivity {
	ListView lv_listview;

	Button btn_tab1, btn_tab2;
	/**
	 * The second tab shows this artist until an artist row is tapped and replaces it.
	 */
	String YetArtist = "게르치노";

	TextView tv_title;

	SQLiteDatabase smartDB;
	DataBaseHelper2 smartSQLAdapter;

	/**
	 * Suffix for the column names, so "kor" selects artist_kor and title_kor.
	 */
	String language = "kor";

	AdViewUtil ad;

	/**
	 * 1 while the artist list is shown and 2 while titles are shown; both back handlers read it.
	 */
	int f_tab = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picturelist);
		initWidget();

		ShowArtist();
		initAdView();
	}

	void initWidget() {
		lv_listview = (ListView) findViewById(R.id.lv_picture_list);
		tv_title = (TextView) findViewById(R.id.tv_picture_title);
		btn_tab1 = (Button) findViewById(R.id.btn_picture_tab1);
		btn_tab2 = (Button) findViewById(R.id.btn_picture_tab2);
	}

	public void onClickBibletab(View view) {
		switch (view.getId()) {

		case R.id.btn_picture_tab1:
			ShowArtist();
			break;
		case R.id.btn_picture_tab2:
			ShowTitles(YetArtist);
			break;
		default:
			break;
		}
	}

	void ShowArtist() {
		f_tab = 1;

		tv_title.setText("성경명화 감상");
		btn_tab1.setBackgroundResource(R.drawable.btn_tabmenu_active);
		btn_tab1.setTextColor(Color.parseColor("#405228"));
		btn_tab2.setBackgroundResource(R.drawable.btn_tabmenu_selector);
		btn_tab2.setTextColor(Color.parseColor("#828282"));

		final ArrayList<String> list = new ArrayList<String>();

		Cursor cursor;
		smartSQLAdapter = DataBaseHelper2.getInstance(
				getApplicationContext(), Common.DBName);
		smartDB = smartSQLAdapter.getDatabase();

		// Grouping by artist_kor gives one row per artist. HAVING MIN(idx) keeps a group only when
		// its smallest idx is non-zero, and the result is sorted by the language column.
		String tempstr = "select artist_" + language
				+ " from bible_paintings  GROUP BY artist_kor"
				+ " HAVING MIN(idx) ORDER BY artist_" + language + " asc";
		cursor = smartDB.rawQuery(tempstr, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and the list shows empty.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			list.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();

		ArtistAdapter adapter = new ArtistAdapter(getApplicationContext(), list);
		lv_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	void ShowTitles(String artist) {
		f_tab = 2;

		tv_title.setText(artist);
		btn_tab1.setBackgroundResource(R.drawable.btn_tabmenu_selector);
		btn_tab1.setTextColor(Color.parseColor("#828282"));
		btn_tab2.setBackgroundResource(R.drawable.btn_tabmenu_active);
		btn_tab2.setTextColor(Color.parseColor("#405228"));
		final ArrayList<ArtTitle> list = new ArrayList<ArtTitle>();

		Cursor cursor;
		smartSQLAdapter = DataBaseHelper2.getInstance(
				getApplicationContext(), Common.DBName);
		smartDB = smartSQLAdapter.getDatabase();
		// The artist is bound as a query parameter; only the language suffix is concatenated into
		// the SQL.
		String tempstr = "select idx, artist_" + language + ", title_"
				+ language + " from bible_paintings where artist_" + language
				+ " = ? ORDER BY artist_kor asc";

		cursor = smartDB.rawQuery(tempstr, new String[] { artist });
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			ArtTitle item = new ArtTitle();
			item.idx = cursor.getInt(0);
			item.artist = cursor.getString(1);
			item.title = cursor.getString(2);
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();

		TitleAdapter adapter2 = new TitleAdapter(getApplicationContext(),
				list);
		lv_listview.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
	}

	private void initAdView() {
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(findViewById(R.id.ll_banner), Paint_List.this,
				Paint_List.this);
	}

	private void DestroyAdView() {
		ad.DestroyAdView();
	}

	protected void onDestroy() {
		super.onDestroy();
		DestroyAdView();
	}

	/**
	 * Same rule as the back key: from the titles tab it goes back to artists, and from the artists
	 * tab it closes the screen.
	 */
	public void onClickBack(View v) {
		if (f_tab != 1) {
			ShowArtist();
		} else {
			finish();
		}
	}

	public void onClickSearch(View v) {
		startActivity(new Intent(getApplicationContext(), Paint_Search.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (f_tab != 1) {
				ShowArtist();
			} else {
				finish();
			}
			// Returning true consumes back, so the default finish does not also run.
			return true;
		}
		}
		return false;
	}

	public class ArtistAdapter extends BaseAdapter {
		private Context mContext;
		ArrayList<String> list;

		// Constructor
		public ArtistAdapter(Context c, ArrayList<String> list) {
			mContext = c;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * getView reads the list by position directly, so getItem and getItemId only return fixed
		 * values.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_list_text, null);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.tv_list_textview);
			text.setText(list.get(position));
			text.setSelected(true);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Stored so that the second tab reopens this artist later.
					YetArtist = list.get(position);

					ShowTitles(YetArtist);
				}
			});
			return convertView;
		}
	}

	class ArtTitle {
		int idx;
		String artist;
		String title;
	}

	public class TitleAdapter extends BaseAdapter {
		private Context mContext;
		ArrayList<ArtTitle> list;

		// Constructor
		public TitleAdapter(Context c, ArrayList<ArtTitle> list) {
			mContext = c;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_list_text, null);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.tv_list_textview);
			text.setText(list.get(position).title);
			text.setSelected(true);
			// The extras give the player the painting's idx, artist and title.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent playIntent = new Intent(getApplicationContext(),
							Paint_PaintPlayer.class);
					playIntent.putExtra("artist", list.get(position).artist);
					playIntent.putExtra("title", list.get(position).title);
					playIntent.putExtra("idx", list.get(position).idx);
					startActivity(playIntent);

				}
			});
			return convertView;
		}
	}
}
