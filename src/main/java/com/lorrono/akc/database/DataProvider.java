/*
 * Serves two tables, prescriptions and notifications, from an SQLite file shipped as a raw
 * resource, through content URIs that name either a whole table or one numeric row. onCreate
 * copies the bundled file into the app's database directory when no openable database exists
 * there, then keeps one writable handle in the static myDataBase. The query, insert, update and
 * delete methods all use that handle, so none of them works before onCreate has run. Insert,
 * update and delete call notifyChange, and query attaches its URI to the cursor it returns so that
 * observers can re-query.
 */
package com.lorrono.akc.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorrono.akc.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataProvider extends ContentProvider {

	public static final String ID = "_id";
	public static final String FLAG = "fav_flag";


	public static final String PRE_ID = "pre_id";
	public static final String DATE = "date";
	public static final String DRNAME = "drname";
	public static final String MEDICINE = "medicine_name";
	public static final String DOSE = "dose";
	public static final String MEAL = "meal";
	public static final String NO_TIME_DAY = "no_times_day";
	public static final String NO_OF_DAYS = "no_of_days";
	public static final String ORDER_QUANTITY = "order_quantity";


	public static final String N_ID = "id";
	public static final String N_MESSAGE = "message";
	public static final String N_TYPE = "type";
	public static final String N_DOCTORS_TYPE = "doctor_type";


	/**
	 * Replaced in the helper's constructor with the real database directory from getDatabasePath,
	 * so checkDataBase and copyDataBaseFiles use the device's actual location.
	 */
	private static String DB_PATH = "/data/data/com.lorrono.akc/databases/";

	/**
	 * Static and shared by every CRUD method; null until onCreate runs, and reassigned after an
	 * upgrade copy because copyDataBaseFiles closes the helper's earlier handle.
	 */
	public static SQLiteDatabase myDataBase;

	public static final String DATABASE_NAME = "kongunad.sqlite";
	private static final int VERSION_NAME = 2;

	//table names
	public static final String TBL_PRESCRIPTION_LIST = "Precription";
	public static final String TBL_NOTIFICATION = "Notification_table";


	//Content Provider
	public static final Uri PRESCRIPTION_URI = Uri.parse("content://com.lorrono.akc.database.DataProvider/prescriptionuri");
	public static final Uri NOTIFICATIONVIEW_URI = Uri.parse("content://com.lorrono.akc.database.DataProvider/notificationuri");


	//for Uri matcher
	private static final int GETALLPRESCRIPTION = 1;
	private static final int GETPRESCRIPTIONID = 2;
	private static final int GETALLNOTIFICATION = 3;
	private static final int GETNOTIFICATIONID = 4;


	// Creates a UriMatcher object.
	private static final UriMatcher uriMatcher;  
	static {  
		// URIs that match no pattern return NO_MATCH (-1) and reach each method's default or
		// fall-through path; "#" matches only digits, so ".../prescriptionuri/12" maps to
		// GETPRESCRIPTIONID while ".../prescriptionuri/abc" matches nothing.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);  
		uriMatcher.addURI("com.lorrono.akc.database.DataProvider", "prescriptionuri", GETALLPRESCRIPTION);  
		uriMatcher.addURI("com.lorrono.akc.database.DataProvider", "prescriptionuri/#", GETPRESCRIPTIONID);  
		uriMatcher.addURI("com.lorrono.akc.database.DataProvider", "notificationuri", GETALLNOTIFICATION);  
		uriMatcher.addURI("com.lorrono.akc.database.DataProvider", "notificationuri/#", GETNOTIFICATIONID);
	}


	@Override  
		public String getType(Uri URI) {  
			// Both tables return the same dir and item MIME strings, so a caller can tell
			// single-row from table URIs by type, but not one table from the other.
			switch (uriMatcher.match(URI))
			{
			case GETALLPRESCRIPTION:
				return "vnd.android.cursor.dir/vnd.test.dataturi";
			case GETPRESCRIPTIONID:
				return "vnd.android.cursor.item/vnd.test.datauri";


			case GETALLNOTIFICATION:
				return "vnd.android.cursor.dir/vnd.test.dataturi";
			case GETNOTIFICATIONID:
				return "vnd.android.cursor.item/vnd.test.datauri";

			default:
				throw new IllegalArgumentException("Invalid URI : " + URI);
			}
		} 

	@Override  
		public boolean onCreate() {  
			// VERSION_NAME is passed to the helper; raising it makes the next open call onUpgrade,
			// after which the whole file is replaced with the bundled copy, dropping any rows stored
			// on the device.
			MyDataBaseHelper data = new MyDataBaseHelper(getContext(), DATABASE_NAME, null, VERSION_NAME);
			// Copies the bundled file only when no database at DB_PATH can be opened read-write;
			// an existing file is left as is unless onUpgrade later sets upgraded.
			data.createDataBase();
			myDataBase = data.getWritableDatabase();
			// The helper can't be reopened from inside onUpgrade, so the copy runs here, once the
			// open is done, and the copied file is opened in its place.
			if (data.upgraded) {
				try {
					data.copyDataBaseFiles();
				} catch (IOException e) {
					e.printStackTrace();
				}
				myDataBase = data.getWritableDatabase();
			}
			// Reports failure to the system only when no handle was obtained.
			return (myDataBase == null) ? false : true;

		}  

	@Override  
		public Uri insert(Uri uri, ContentValues values) {  

			// Only the whole-table URIs are accepted; row URIs, and any insert that returns -1 on
			// failure, end at the IllegalArgumentException below.
			switch (uriMatcher.match(uri))
			{  

			case GETALLPRESCRIPTION: 
				// The second argument is SQLite's null-column hack, which is consulted only when
				// values is empty.
				long row = myDataBase.insert(TBL_PRESCRIPTION_LIST, "prescriptionuri" , values);

				if (row > 0) {  
					// A new row id of 7 yields ".../prescriptionuri/7", which is both notified and
					// returned to the caller.
					Uri uris = ContentUris.withAppendedId(PRESCRIPTION_URI, row);  
					getContext().getContentResolver().notifyChange(uris, null);  
					return uris;  
				}  
				break;
			case GETALLNOTIFICATION:

				long rownum = myDataBase.insert(TBL_NOTIFICATION, "notificationuri" , values);

				if (rownum > 0) {  
					Uri urin = ContentUris.withAppendedId(NOTIFICATIONVIEW_URI, rownum);  
					getContext().getContentResolver().notifyChange(urin, null);  
					return urin;  
				}

			}
			throw new IllegalArgumentException("Invalid URI : " + uri);

		}  


	@Override  
		public Cursor query(Uri uri, String[] projection, String selection,  
				String[] selectionArgs, String sortOrder) {  

			SQLiteQueryBuilder sqliteQB = new SQLiteQueryBuilder();

			switch (uriMatcher.match(uri))  
			{   
			case GETALLPRESCRIPTION : 
				sqliteQB.setTables(TBL_PRESCRIPTION_LIST);
				break;
			case GETPRESCRIPTIONID:
				sqliteQB.setTables(TBL_PRESCRIPTION_LIST);
				// Segment 1 is the digits after the table segment, for example "12" from
				// "prescriptionuri/12", giving "_id=12", which the builder ANDs with any caller
				// selection.
				sqliteQB.appendWhere(ID + "=" + uri.getPathSegments().get(1));
				break;
			case GETALLNOTIFICATION :
				sqliteQB.setTables(TBL_NOTIFICATION);
				break;
			case GETNOTIFICATIONID:
				sqliteQB.setTables(TBL_NOTIFICATION);
				sqliteQB.appendWhere(ID + "=" + uri.getPathSegments().get(1));
				break;
			}



			Cursor c = sqliteQB.query(myDataBase, projection, selection,  
					selectionArgs, null, null, sortOrder);  

			// Registers the cursor for notifyChange calls made on this URI by insert, update and
			// delete.
			c.setNotificationUri(getContext().getContentResolver(), uri);  
			return c;  
		}  

	@Override  
		public int update(Uri uri, ContentValues values, String selection,  
				String[] selectionArgs) {  
			// Ends as the number of rows SQLite reports changed; zero is returned unchanged.
			int count = 0;  

			switch (uriMatcher.match(uri))  
			{  

			case GETALLPRESCRIPTION:
				count = myDataBase.update(TBL_PRESCRIPTION_LIST, values,  
						selection, selectionArgs);  
				break;
			case GETPRESCRIPTIONID:  
				String id = uri.getPathSegments().get(1);  
				// The caller's selection is wrapped in parentheses so that an OR inside it cannot
				// widen the match: "_id=12" plus "a=1 OR b=2" becomes "_id=12 AND (a=1 OR b=2)".
				count = myDataBase.update(TBL_PRESCRIPTION_LIST, values, ID + "=" + id + (!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""),  
						selectionArgs);  
				break;  
			case GETALLNOTIFICATION:
				count = myDataBase.update(TBL_NOTIFICATION, values,
						selection, selectionArgs);
				break;
			case GETNOTIFICATIONID: 
				String idd = uri.getPathSegments().get(1);  
				count = myDataBase.update(TBL_NOTIFICATION, values, ID + "=" + idd + (!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""),  
						selectionArgs); 
				break;

			default:   
				throw new IllegalArgumentException("Invalid URI:" + uri);   
			}  
			// Notifies observers even when no row changed.
			getContext().getContentResolver().notifyChange(uri, null);  
			return count;  
		}  


	@Override  
		public int delete(Uri uri, String selection, String[] selectionArgs) {  
			int count = 0;

			switch (uriMatcher.match(uri)){  
			case GETALLPRESCRIPTION:  
				// With a null selection SQLite deletes every row in the table and returns that
				// count.
				count = myDataBase.delete(TBL_PRESCRIPTION_LIST, selection, selectionArgs);  
				break;  
			case GETPRESCRIPTIONID: 
				String id = uri.getPathSegments().get(1);  
				// Uses the same id-plus-parenthesised-selection clause as update, so only row 12
				// can be removed through ".../prescriptionuri/12".
				count = myDataBase.delete(TBL_PRESCRIPTION_LIST, ID + "=" + id + (!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);  
				break;


			case GETALLNOTIFICATION:
				count = myDataBase.delete(TBL_NOTIFICATION, selection, selectionArgs);  
				break;
			case GETNOTIFICATIONID: 
				String idd = uri.getPathSegments().get(1);  
				count = myDataBase.delete(TBL_NOTIFICATION, ID + "=" + idd + (!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);  
				break;

			default:   
				throw new IllegalArgumentException("Invalid URI : " + uri);     
			}   
			getContext().getContentResolver().notifyChange(uri, null);  
			return count;  
		}  
	/**
	 * Supplies no schema of its own; the tables come from the bundled file, and onCreate here is
	 * empty for that reason.
	 */
	private class MyDataBaseHelper extends SQLiteOpenHelper {
		private final Context mContext;
		// Set by onUpgrade: the bundled copy is due.
		boolean upgraded;

		public MyDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			mContext = context;
			DB_PATH = context.getDatabasePath(name).getParent() + "/";
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgraded = true;
		}

		public void createDataBase() {
			if(!checkDataBase())
			{
				try {
					// Opening through the helper first creates the database directory and an empty
					// file, so the FileOutputStream in copyDataBaseFiles has a place to write.
					this.getReadableDatabase();
					copyDataBaseFiles();
				} catch (IOException e) {
					Log.e("Exceptiopn", e.getMessage(), e);
				}
			}
		}
		/**
		 * A missing or unreadable file makes openDatabase throw SQLiteException, which is
		 * swallowed, so the result is simply whether a read-write open succeeded; the probe handle
		 * is closed straight away.
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDatabase = null;
			try {
				String mPath = DB_PATH
						+ DATABASE_NAME;
				checkDatabase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLiteException e) {}
			if(checkDatabase != null) {
				checkDatabase.close();
			}
			return checkDatabase != null ? true : false;
		}

		// Overwrites the database file with the bundled raw resource
		private void copyDataBaseFiles() throws IOException {
			// Closing the helper after this open releases its handle before the file under it is
			// overwritten.
			this.getReadableDatabase();
			this.close();
			String FILE = DB_PATH + DATABASE_NAME;
			OutputStream myOutput = new FileOutputStream(FILE);
			byte[] buffer = new byte[1024];
			// Each listed resource is appended in order to the same output file; with the single
			// entry here, the file becomes an exact copy of that resource.
			int[] RawFiles = { R.raw.kongunad};
			int i = 0;
			for (i = 0; i < RawFiles.length; i++) {
				InputStream myInput = mContext.getResources().openRawResource(
						RawFiles[i]);

				int count = 0;
				// read returns -1 at the end of the stream; a 2,500-byte resource is written as
				// chunks of 1024, 1024 and 452 bytes.
				while ((count = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, count);
					myOutput.flush();
				}
				myInput.close();
			}
			myOutput.flush();
			myOutput.close();
		}
	}


}
