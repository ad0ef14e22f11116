package com.zalvazo.util.biblepainting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Singleton helper that opens a database copied from the assets file of the same name. It rebuilds
 * alarmList whenever the stored version is below DATABASE_VERSION.
 */
public class DataBaseHelper2 extends SQLiteOpenHelper{

	final private static String TAG = "DataBaseHelper2";
	
	
	// The Android's default system path of your application database.
	private static String DB_PATH_PREFIX = "/data/data/";
	private static String DB_PATH_SUFFIX = "/databases/";
	
	private Context context;
	
	
	private static final int DATABASE_VERSION = 3;
	private static final String NEW_TABLE = "Create table alarmList(alarmDate TEXT, alarmMessage TEXT, rCode INTEGER, alarmtime LONG, settingtime TEXT, alarmstats TEXT);";
	
	private static SQLiteDatabase sqliteDb;
	private static DataBaseHelper2 instance;
	
	private DataBaseHelper2(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
		this.context = context;
		Log.i(TAG, "Create or Open database : " + name );

	}
	
	private static void initialize(Context context, String dbName)
	{
		// Only the first call does any work. Later calls return the same instance and ignore their
		// context and dbName.
		if(instance == null)
		{
			// The asset is copied only when a read-only open fails, so a database already on the
			// device is never overwritten.
			if( checkDatabase(context, dbName) == false ) {
				// copy the bundled database from the assets into the system path
				try {
					copyDataBase(context, dbName);
					} catch (IOException e) {
						// A failed copy is only logged. The helper is still built, and because
						// onCreate makes no tables the new file is empty.
						Log.e(TAG, "Database " + dbName + " does not exists and there is no Original Version in Asset dir" );
					}		
			}
			Log.i(TAG, "Try to create instance of database (" + dbName + ")" );			
			instance = new DataBaseHelper2( context, dbName , null, DATABASE_VERSION);
			// Opening for writing here is what runs onCreate or onUpgrade, so version handling
			// happens inside getInstance.
			sqliteDb = instance.getWritableDatabase();
			Log.i(TAG, "instance of database (" + dbName + ") created !" );
		}	
	}
	
	public final static DataBaseHelper2 getInstance(Context context, String dbName) 
	{			
		initialize(context, dbName);
		
		return instance;
	}
	
	public SQLiteDatabase getDatabase() {
		return sqliteDb;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate : nothing to do");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onCreate : nothing to do");

		try
		{
			// The drop is wrapped because the table may be absent. Every upgrade discards all
			// alarm rows and recreates the table empty.
			db.execSQL("drop table alarmList");
		}
		catch(SQLiteException e)
		{
		}
		db.execSQL(NEW_TABLE);
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase(String dbName) throws IOException {
		copyDataBase(context, dbName);
	}
	
	private static void copyDataBase(Context context, String dbName) throws IOException {

		//Open your local db as the input stream
		InputStream myInput = null;
		try {
			Log.i(TAG, "get Original file " + context.getAssets() + dbName );
			myInput = context.getAssets().open(dbName);
			
		} catch (Exception e) {	
			Log.i(TAG, "original DB file error");
		}
		
		Log.i(TAG, "myInput - " + myInput );
		
		// The directory is made before the output stream, because FileOutputStream cannot create a
		// missing parent folder.
		String dbPath = DB_PATH_PREFIX + context.getPackageName() + DB_PATH_SUFFIX;
		if( new File(dbPath).exists() == false) {

			Log.i(TAG, "there are no file - " + dbPath);
			(new File(dbPath)).mkdir();
		}
		else {
			Log.i(TAG, "thare are exist file - " + dbPath);
		}
		
		// This check runs after the directory step, so a missing asset still leaves the databases
		// folder in place.
		if (myInput == null) {
			throw new IOException("No original database in assets: " + dbName);
		}
		
		dbPath = DataBaseHelper2.getDatabasePath(context, dbName);
		
		Log.i(TAG, "Trying to copy local DB to : " + dbPath );
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(dbPath);
		Log.i(TAG, "Prepared OutputStream" );
		
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
 
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
 
		Log.i(TAG, "DB (" + dbName + ") copied!" );	
		
	}
	
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	
	public boolean checkDatabase(String dbName) {
		return checkDatabase(context, dbName);
		
	}
	
	
	public static boolean checkDatabase(Context context, String dbName) {
		SQLiteDatabase checkDB = null;	
		try{
			String myPath = DataBaseHelper2.getDatabasePath(context, dbName);
			Log.i(TAG, "Trying to conntect to : " + myPath );
			checkDB = SQLiteDatabase.openDatabase( myPath, null, SQLiteDatabase.OPEN_READONLY);
			Log.i(TAG, "Database " + dbName + " found!" );
			checkDB.close();
		}
		catch(SQLiteException e){
			Log.i(TAG, "Database " + dbName + " does not exists!" );
		}
		
		// True only when the file opened as an SQLite database. A missing or unreadable file makes
		// openDatabase throw, which leaves checkDB null.
		return checkDB == null ? false : true;
	
	}
	
	
	
	private String getDatabasePath(String dbName) {
		return getDatabasePath(context, dbName);	
	}
	
	private static String getDatabasePath(Context context, String dbName) {		
		return context.getDatabasePath(dbName).getPath();
	}
	
	
	

}
