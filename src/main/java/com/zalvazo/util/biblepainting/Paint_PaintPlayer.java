/*
 * Shows the paintings of one artist one at a time, reading them from the bible_paintings table
 * into titlelist and tracking the shown one with cu_page. initTitles picks the starting painting
 * from the intent's "artist" and "idx" extras, and setPaintView redraws for cu_page. setPaintView
 * also writes the current idx and title back into the intent, and the bookmark, "LAST" and check
 * code build their "idx/artist/title" key from those extras. Stepping past either end of the list
 * loads the neighbouring artist through NextArtist or PrevArtist. Display mode, bookmarks and the
 * last viewed painting are kept in the app's private SharedPreferences.
 */
package com.zalvazo.util.biblepainting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Paint_PaintPlayer extends PaintActivity {

    PaintImageView iv_main;
    TextView tv_artist, tv_title;
    ImageView btn_prev, btn_next, btn_bookmark, btn_save;
    Button btn_showtype;
    Dialog dialogDetail;
    Toast mToast;
    SharedPreferences settings_prefs;
    SharedPreferences.Editor editor;
    View parent;
    SQLiteDatabase smartDB;
    DataBaseHelper2 smartSQLAdapter;
    ArrayList<Paints> titlelist;
    AdViewUtil ad;

    /**
     * Index into titlelist of the painting on screen; it must stay within 0..titlelist.size()-1
     * because every view update reads titlelist.get(cu_page).
     */
    int cu_page = 0;
    /**
     * Persisted under the "ShowType" preference key and passed to iv_main.init on every view
     * update.
     */
    int ShowType = 0; // 0: fit, 1: slide


    /**
     * Suffix that picks the artist_ and title_ columns in every query here, for example
     * artist_kor.
     */
    String language = "kor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paintview);

        setB_playbgm(true);


        parent = findViewById(R.id.parent);
        settings_prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = settings_prefs.edit();
        // Restores the display mode saved by the show-type button, defaulting to fit (0) on first
        // run.
        ShowType = settings_prefs.getInt("ShowType", 0);

        // initTitles must run before setPaintView, which reads titlelist and cu_page.
        initWidget();
        initTitles();
        initAdView();

        setPaintView();


    }

    void initWidget() {
        iv_main = (PaintImageView) findViewById(R.id.iv_paint_image);
        tv_title = (TextView) findViewById(R.id.tv_picture_title);
        tv_artist = (TextView) findViewById(R.id.tv_picture_artist);
        btn_prev = (ImageView) findViewById(R.id.btn_page_previous);
        btn_next = (ImageView) findViewById(R.id.btn_page_next);
        btn_showtype = (Button) findViewById(R.id.btn_picture_showtype);
        btn_bookmark = (ImageView) findViewById(R.id.btn_page_bookmark);
        btn_save = (ImageView) findViewById(R.id.btn_page_save);

    }

    /**
     * Loads every row whose artist matches the "artist" extra and sets cu_page to the row whose
     * idx equals the "idx" extra. At least one row must match, or setPaintView's
     * titlelist.get(cu_page) fails.
     */
    void initTitles() {

        titlelist = new ArrayList<Paints>();
        smartSQLAdapter = DataBaseHelper2.getInstance(getApplicationContext(), Common.DBName);

        smartDB = smartSQLAdapter.getDatabase();

        // The artist name is bound as a parameter. Ordering by the artist column, which is equal
        // for every returned row, leaves the order among these paintings to the database.
        String query = "select idx, artist_" + language + ", title_" + language + ", img, desc from bible_paintings where artist_" + language + " = ? ORDER BY artist_" + language + " asc";
        Cursor cursor = smartDB.rawQuery(query, new String[]{String.valueOf(getIntent().getStringExtra("artist"))});
        cursor.moveToFirst();
        // With no "idx" extra this is 0, and if no row matches, cu_page stays 0 and the artist's
        // first painting is shown.
        int idx = getIntent().getIntExtra("idx", 0);
        for (; cursor.isAfterLast() == false; cursor.moveToNext()) {
            Paints item = new Paints();
            item.idx = cursor.getInt(0);
            item.artist = cursor.getString(1);
            item.title = cursor.getString(2);
            item.img = cursor.getString(3);
            item.desc = cursor.getString(4);
            if (cursor.getInt(0) == idx) {
                // The size before adding is this item's future index. For example, if the matching
                // painting is the third row read, two items are already in the list, so cu_page
                // becomes 2.
                cu_page = titlelist.size();
            }
            titlelist.add(item);

        }
        cursor.close();


    }

    /**
     * Shows titlelist[cu_page] and syncs the intent extras, the "LAST" preference, the bookmark
     * state and the show-type button to it. Every page change and mode toggle ends here.
     */
    private void setPaintView() {
        Common.setImages(this, iv_main, titlelist.get(cu_page).img, 0);
        tv_artist.setText(titlelist.get(cu_page).artist);
        tv_title.setText(titlelist.get(cu_page).title);
        tv_title.setSelected(true);


        // Later bookmark and "LAST" keys read idx and title back from the intent, so they must be
        // updated before those keys are built.
        getIntent().putExtra("idx", titlelist.get(cu_page).idx);
        getIntent().putExtra("title", titlelist.get(cu_page).title);


        // Builds the "idx/artist/title" key, the same format the bookmark code uses. The artist
        // extra is only rewritten when NextArtist or PrevArtist changes artist.
        String last = getIntent().getIntExtra("idx", 1) + "/" + getIntent().getStringExtra("artist") + "/" + getIntent().getStringExtra("title");
        editor.putString("LAST", last);
        editor.commit();
        checkBookmark();
        // The button shows the mode a tap would switch to: in fit mode (0) it shows the slide
        // image, otherwise the fit-center image.
        if (ShowType == 0) {
            btn_showtype.setBackgroundResource(R.drawable.btn_slide_selector);

        } else {
            btn_showtype.setBackgroundResource(R.drawable.btn_fitcenter_selector);
        }

        // Queued with post, so init runs on a later pass of the UI thread rather than inside the
        // current call.
        iv_main.post(new Runnable() {
            @Override
            public void run() {
                iv_main.init(ShowType);
            }
        });
    }

    /**
     * Marks the bookmark button selected when the "BOOKMARK" string, a list of "idx/artist/title;"
     * entries, contains the current painting's key.
     */
    void checkBookmark() {
        String bss = getIntent().getIntExtra("idx", 1) + "/" + getIntent().getStringExtra("artist") + "/" + getIntent().getStringExtra("title");

        String bookmarketlist = settings_prefs.getString("BOOKMARK", "");
        if (bookmarketlist.length() > 0 && bookmarketlist.contains(bss)) {
            btn_bookmark.setSelected(true);
        } else {
            btn_bookmark.setSelected(false);
        }
    }

    /**
     * Called at the end of the current artist's list. It takes the idx one past the current
     * painting, wrapping 512 to 1, looks up that row's artist, and loads all of that artist's
     * paintings starting at page 0. For example, current idx 40 loads the artist of row 41.
     */
    void NextArtist() {
        int NextIDX, max = 512;
        NextIDX = titlelist.get(cu_page).idx;
        if (NextIDX == max) {
            NextIDX = 1;
        } else {
            NextIDX++;
        }

        smartSQLAdapter = DataBaseHelper2.getInstance(getApplicationContext(), Common.DBName);
        smartDB = smartSQLAdapter.getDatabase();
        String query = "select artist_" + language + " from bible_paintings where idx = " + NextIDX;
        Cursor cursor = smartDB.rawQuery(query, null);
        cursor.moveToFirst();
        // If no row has that idx, the name stays "none" and the second query is run with it.
        String name = "none";
        for (; cursor.isAfterLast() == false; cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        cursor.close();

        // Resets the page first so that the first painting of the new list is the one written into
        // the intent.
        cu_page = 0;
        titlelist = new ArrayList<Paints>();
        smartSQLAdapter = DataBaseHelper2.getInstance(getApplicationContext(), Common.DBName);

        smartDB = smartSQLAdapter.getDatabase();

        String query2 = "select idx, artist_" + language + ", title_" + language + ", img, desc from bible_paintings where artist_" + language + " = ? ORDER BY artist_" + language + " asc";
        Cursor cursor2 = smartDB.rawQuery(query2, new String[]{String.valueOf(name)});
        cursor2.moveToFirst();

        for (; cursor2.isAfterLast() == false; cursor2.moveToNext()) {
            Paints item = new Paints();
            item.idx = cursor2.getInt(0);
            item.artist = cursor2.getString(1);
            item.title = cursor2.getString(2);
            item.img = cursor2.getString(3);
            item.desc = cursor2.getString(4);
            titlelist.add(item);


        }

        cursor2.close();
        // Unlike setPaintView, this also rewrites the artist extra, because the artist has
        // changed.
        getIntent().putExtra("idx", titlelist.get(cu_page).idx);
        getIntent().putExtra("artist", titlelist.get(cu_page).artist);
        getIntent().putExtra("title", titlelist.get(cu_page).title);


    }

    /**
     * Mirror of NextArtist for stepping backwards. It takes the previous idx, wrapping 1 to 512,
     * loads that row's artist, and starts on the last painting of the list.
     */
    void PrevArtist() {
        int PrevIDX, max = 512;
        PrevIDX = titlelist.get(cu_page).idx;
        if (PrevIDX == 1) {
            PrevIDX = max;
        } else {
            PrevIDX--;
        }

        smartSQLAdapter = DataBaseHelper2.getInstance(getApplicationContext(), Common.DBName);
        smartDB = smartSQLAdapter.getDatabase();
        String query = "select artist_" + language + " from bible_paintings where idx = " + PrevIDX;
        Cursor cursor = smartDB.rawQuery(query, null);
        cursor.moveToFirst();
        String name = "none";
        for (; cursor.isAfterLast() == false; cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        cursor.close();

        titlelist = new ArrayList<Paints>();
        smartSQLAdapter = DataBaseHelper2.getInstance(getApplicationContext(), Common.DBName);

        smartDB = smartSQLAdapter.getDatabase();

        String query2 = "select idx, artist_" + language + ", title_" + language + ", img, desc from bible_paintings where artist_" + language + " = ? ORDER BY artist_" + language + " asc";
        Cursor cursor2 = smartDB.rawQuery(query2, new String[]{String.valueOf(name)});
        cursor2.moveToFirst();

        for (; cursor2.isAfterLast() == false; cursor2.moveToNext()) {
            Paints item = new Paints();
            item.idx = cursor2.getInt(0);
            item.artist = cursor2.getString(1);
            item.title = cursor2.getString(2);
            item.img = cursor2.getString(3);
            item.desc = cursor2.getString(4);
            titlelist.add(item);


        }
        // Set after the loop because the list's size is only known then. With 5 paintings, cu_page
        // becomes 4.
        cu_page = titlelist.size() - 1;
        cursor2.close();
        getIntent().putExtra("idx", titlelist.get(cu_page).idx);
        getIntent().putExtra("artist", titlelist.get(cu_page).artist);
        getIntent().putExtra("title", titlelist.get(cu_page).title);


    }

    /**
     * One row of bible_paintings: its idx, artist and title in the chosen language, image
     * reference and description.
     */
    class Paints {
        int idx;
        String artist, title, img, desc;

    }

    /**
     * Click handler shared by the player buttons, dispatched on the view id.
     */
    public void onClickPlayer(View view) {
        switch (view.getId()) {
            case R.id.btn_page_bookmark: {
                // A selected button means the current key is stored, so this tap removes it.
                if (btn_bookmark.isSelected()) {
                    String bss = getIntent().getIntExtra("idx", 1) + "/" + getIntent().getStringExtra("artist") + "/" + getIntent().getStringExtra("title");

                    // Removes the key together with its ";" separator, matching how entries are
                    // added below.
                    String bookmarketlist = settings_prefs.getString("BOOKMARK", "").replace(bss + ";", "");
                    editor.putString("BOOKMARK", bookmarketlist);
                    editor.commit();
                    Toast.makeText(this, "북마크에서 삭제되었습니다.", Toast.LENGTH_LONG).show();
                } else {
                    String bss = getIntent().getIntExtra("idx", 1) + "/";
                    bss += getIntent().getStringExtra("artist") + "/" + getIntent().getStringExtra("title");


                    String bookmarketlist = settings_prefs.getString("BOOKMARK", "");
                    // New entries go at the front, so the stored string reads newest first, for
                    // example "12/artist/title;7/artist/title;".
                    bookmarketlist = bss + ";" + bookmarketlist;
                    editor.putString("BOOKMARK", bookmarketlist);
                    editor.commit();
                    Toast.makeText(this, "북마크에 추가되었습니다.", Toast.LENGTH_LONG).show();

                }
                // Refreshes the button from the just-saved preference rather than toggling it
                // directly.
                checkBookmark();
                break;
            }
            case R.id.btn_page_next: {
                // On the last painting, moving forward loads the next artist instead of going past
                // the list.
                if (cu_page + 1 >= titlelist.size()) {
                    NextArtist();
                    setPaintView();

                } else {
                    cu_page++;
                    setPaintView();
                }

                break;
            }
            case R.id.btn_page_previous: {

                // On the first painting, moving back loads the previous artist and lands on its
                // last painting.
                if (cu_page - 1 < 0) {
                    PrevArtist();
                    setPaintView();

                } else {
                    cu_page--;
                    setPaintView();
                }

                break;
            }
            case R.id.btn_page_save: {
                // If a permission is missing, it is requested and nothing is saved; the user has
                // to tap save again once it is granted.
                if (!checkPermissions()) return;

                Drawable d = iv_main.getDrawable();
                if (d != null)
                    d.setCallback(null);
                // Only bitmap drawables can be saved; any other drawable is silently skipped.
                if (d instanceof BitmapDrawable) {
                    Bitmap bm = ((BitmapDrawable) d).getBitmap();
                    // The string returned by the save call is shown as a toast; ShowToast ignores
                    // an empty string.
                    ShowToast(Common.saveBitmaptoJpeg(this, bm));

                }

                break;
            }
            case R.id.btn_picture_showtype: {
                // Flips between 0 (fit) and 1 (slide) and saves the choice so later launches start
                // in the same mode.
                ShowType = (ShowType + 1) % 2;
                editor.putInt("ShowType", ShowType);
                editor.commit();
                setPaintView();
            }
        }
    }


    /**
     * Returns true only when every entry in permissions is already granted. Otherwise it requests
     * just the missing ones under MULTIPLE_PERMISSIONS and returns false.
     */
    private boolean checkPermissions() {
        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            //로컬 권한 체크
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int MULTIPLE_PERMISSIONS = 101;

    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Shows the no-permission toast for each of the two storage permissions that came back denied,
     * and also when the result array is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // The result lists only the permissions that were requested, so each one
                        // is matched by name rather than by position in this.permissions.
                        if (permissions[i].equals(this.permissions[0])) {//READ_EXTERNAL_STORAGE
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToast();
                            }
                        } else if (permissions[i].equals(this.permissions[1])) {//WRITE_EXTERNAL_STORAGE
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToast();
                            }
                        }
                    }
                } else {
                    showNoPermissionToast();
                }
                return;
            }
        }
    }

    private void showNoPermissionToast() {
        Toast.makeText(this, "권한 요청에 동의 해주셔야 이용 가능합니다. 설정에서 권한 허용 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
    }

    public void onClickDesc(View view) {
        DescPopup();
    }

    /**
     * Builds a fresh description dialog for the current painting, first dismissing any one still
     * showing so they don't stack.
     */
    void DescPopup() {
        if (dialogDetail != null && dialogDetail.isShowing()) {
            dialogDetail.dismiss();
        }
        dialogDetail = new Dialog(Paint_PaintPlayer.this, R.style.Theme_Translucent);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view_dialog = mInflater.inflate(R.layout.layout_popup_message, null);

        // A listener that does nothing makes the root view clickable, so taps on it are consumed
        // there.
        view_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        dialogDetail.setCancelable(true);
        dialogDetail.setContentView(view_dialog);
        TextView tv_title, tv_artist, tv_desc;
        tv_title = (TextView) view_dialog.findViewById(R.id.tv_popup_title);
        tv_artist = (TextView) view_dialog.findViewById(R.id.tv_popup_artist);
        tv_desc = (TextView) view_dialog.findViewById(R.id.tv_popup_desc);

        tv_title.setText(titlelist.get(cu_page).title);
        tv_artist.setText(titlelist.get(cu_page).artist);
        // Missing or empty descriptions show as blank text.
        if (titlelist.get(cu_page).desc != null && titlelist.get(cu_page).desc.length() > 0) {
            tv_desc.setText(titlelist.get(cu_page).desc);
        } else {
            tv_desc.setText("");
        }


        Button btn_cancel = (Button) view_dialog.findViewById(R.id.btn_popup_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialogDetail.dismiss();
            }
        });


        dialogDetail.show();
    }

    /**
     * Reuses one Toast instance, so a new message replaces the text of the previous one.
     */
    void ShowToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if (msg.length() > 0) {
            mToast.setText(msg);
            mToast.show();
        }
    }

    private void initAdView() {
        ad = new AdViewUtil(getApplicationContext());
        ad.initAdView(findViewById(R.id.ll_banner), this, this);
    }

    private void DestroyAdView() {
        ad.DestroyAdView();
    }

    /**
     * Stops iv_main's slide mode and releases the view tree's references before the activity is
     * destroyed. The ad view is destroyed after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        iv_main.SlideOff();
        ViewUnbindHelper.unbindReferences(parent);
        super.onDestroy();
        DestroyAdView();
    }

    public void onClickBack(View view) {
        finish();
    }
}
