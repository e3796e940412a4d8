package fr.pelrovik.ouestcharlie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the numbers of the open levels in SQLite, one instance for the app. Level "0" is open
 * from the first start.
 */
public class ToolsBDD extends SQLiteOpenHelper {

	private static final String BASE = "ouestcharlie.db";
	private static final String TABLE = "partie";
	static ToolsBDD instance;

	private ToolsBDD(Context context) {
		super(context, BASE, null, 1);
	}

	public static synchronized ToolsBDD getInstance(Context context) {
		if (instance == null) {
			instance = new ToolsBDD(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (num TEXT PRIMARY KEY)");
		insert(db, "0");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Opens level num; opening it again changes nothing. */
	public void insertPartie(String num) {
		insert(getWritableDatabase(), num);
	}

	private static void insert(SQLiteDatabase db, String num) {
		ContentValues values = new ContentValues();
		values.put("num", num);
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Tells whether level num is open. */
	public boolean checkPartie(String num) {
		Cursor c = getReadableDatabase().query(TABLE, null, "num = ?", new String[] {num}, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
