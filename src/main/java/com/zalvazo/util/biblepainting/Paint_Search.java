/*
 * Lists every painting as "artist - title" and filters the list as the user types. Each pick opens
 * Paint_PaintPlayer on that painting. ShowTitles loads all rows of bible_paintings once into a
 * TitleAdapter, and the search field's text watcher feeds each edit to setSearch, which refreshes
 * the list. The list stays empty until something is typed.
 */
package com.zalvazo.util.biblepainting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Paint_Search extends PaintActivity {

    EditText et_search;
    ListView lv_listview;
    TitleAdapter adapter;
    AdViewUtil ad;
    SQLiteDatabase smartDB;
    DataBaseHelper2 smartSQLAdapter;
    String YetArtist = "게르치노";
    String language = "kor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initWidget();
        ShowTitles();
        initAdView();

    }

    void initWidget() {
        et_search = (EditText) findViewById(R.id.et_search);
        lv_listview = (ListView) findViewById(R.id.lv_picture_list);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();

                // Every edit, including one that clears the field, goes to the adapter, which
                // redraws the list.
                adapter.setSearch(text);


            }
        });
    }

    /**
     * Reads idx, artist and title of every painting, ordered by artist, and installs the adapter.
     * initWidget's watcher uses adapter, so this must run before any text is entered.
     */
    void ShowTitles() {

        ArrayList<ArtTitle> titlelist = new ArrayList<ArtTitle>();
        smartSQLAdapter = DataBaseHelper2.getInstance(getApplicationContext(), Common.DBName);

        smartDB = smartSQLAdapter.getDatabase();

        String query = "select idx, artist_" + language + ", title_" + language + " from bible_paintings ORDER BY artist_" + language + " asc";
        Cursor cursor = smartDB.rawQuery(query, null);
        cursor.moveToFirst();

        for (; cursor.isAfterLast() == false; cursor.moveToNext()) {
            ArtTitle item = new ArtTitle();
            item.idx = cursor.getInt(0);
            item.artist = cursor.getString(1);
            item.title = cursor.getString(2);

            titlelist.add(item);


        }
        cursor.close();
        adapter = new TitleAdapter(getApplicationContext(), titlelist);
        lv_listview.setAdapter(adapter);
    }

    /**
     * Holds the full list and filters it on the fly with src. Nothing is removed, so clearing the
     * search brings every entry back into play.
     */
    public class TitleAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<ArtTitle> list;
        String src = "";

        public TitleAdapter(Context c, ArrayList<ArtTitle> list) {
            mContext = c;
            this.list = list;

        }

        /**
         * Stores the search text and tells the list to re-query its count and rows.
         */
        public void setSearch(String src) {
            this.src = src;
            notifyDataSetChanged();
        }

        /**
         * Counts the entries whose "artist - title" string contains src; the match is
         * case-sensitive. An empty src returns 0, so nothing is listed until text is entered.
         */
        @Override
        public int getCount() {
            int size = 0;
            if (src.length() == 0) return size;
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i).artist + " - " + list.get(i).title;
                if (value.contains(src)) {
                    size++;
                }
            }
            return size;
        }

        /**
         * Rebuilds the filtered list on each call and returns its position-th entry, so positions
         * line up with getCount's matches. For example, with src "Da", position 0 is the first
         * matching entry in artist order.
         */
        @Override
        public Object getItem(int position) {
            ArrayList<ArtTitle> list_result = new ArrayList<ArtTitle>();
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i).artist + " - " + list.get(i).title;
                if (src.length() == 0 || value.contains(src)) {
                    list_result.add(list.get(i));
                }
            }
            return list_result.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_list_text, null);
            }

            // A recycled row gets a new listener here, so a tap always opens the item now shown in
            // that row.
            final ArtTitle item = (ArtTitle) getItem(position);
            TextView textview = (TextView) convertView.findViewById(R.id.tv_list_textview);
            textview.setText(item.artist + " - " + item.title);
            textview.setSelected(true);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the artist, title and idx extras that Paint_PaintPlayer reads to load
                    // the artist's paintings and open this painting.
                    Intent intent_main = new Intent(getApplicationContext(), Paint_PaintPlayer.class);
                    intent_main.putExtra("artist", item.artist);
                    intent_main.putExtra("title", item.title);
                    intent_main.putExtra("idx", item.idx);
                    startActivity(intent_main);
                }
            });
            return convertView;
        }
    }

    /**
     * One row of the search list: the painting's idx and its artist and title in the chosen
     * language.
     */
    class ArtTitle {
        int idx;
        String artist, title;

    }

    private void initAdView() {
        ad = new AdViewUtil(getApplicationContext());
        ad.initAdView(findViewById(R.id.ll_banner), this, this);
    }

    private void DestroyAdView() {
        ad.DestroyAdView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DestroyAdView();
    }

    public void onClickBack(View view) {
        finish();
    }
}
