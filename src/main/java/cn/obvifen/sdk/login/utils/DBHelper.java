/*
 * Keeps the SDK's local login data in one SQLite database reached through a shared DBHelper
 * instance: a "native" table of saved accounts and two small tables holding a mobile sign and an
 * Android ID string. Account rows pass through SDK_ACCOUNT. Its toContenValues lowercases the name
 * and runs name and password through SE before writing, and buildSdkAccountFromCursor runs them
 * back through SE on read. Every name-based query applies the same lowercase-then-SE step, so the
 * WHERE clause compares against the stored form. Reads and updates of the sign and ID tables touch
 * only the row whose _id is 1, while their insert methods take the id from the caller. Account
 * methods are synchronized on the instance; the sign and ID methods are not.
 */
package cn.obvifen.sdk.login.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.SE;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	private static final String CMGE_DB = "Obvifen_sdk";
	/**
	 * Raising this number makes Android call onUpgrade, which only reruns the create-if-not-exists
	 * statements, so existing tables keep their columns and rows.
	 */
	private static final int DB_VERSION = 29;
	public static final String TABLE_NAME = "native";
	public static final String Table_Sign = "only_mobile_table_new";
	public static final String AndroidId_Table = "only_androidid_table";
	public static final String USERID = "user_id";
	public static final String USERNAME = "user_name";
	public static final String PASSWORD = "user_password";
	public static final String VALID = "is_valid";
	public static final String AUTOLOGIN = "auto_login";
	public static final String LASTLOGINTIME = "last_login_time";
	public static final String NumberSig = "_id";
	public static final String Imkey = "mobile_sign";
	/**
	 * Both key constants are "_id", so getMobileSign can filter Table_Sign with ANumberSig and
	 * still hit that table's key column.
	 */
	public static final String ANumberSig = "_id";
	public static final String AkeySig = "android_id";

	private static DBHelper mInstance = null;

	/**
	 * Synchronized on the class so two threads cannot each build a helper; the Context from the
	 * first call is the one kept, and later ctx arguments are ignored.
	 */
	public static synchronized DBHelper getInstance(Context ctx) {
		if (null == mInstance) {
			mInstance = new DBHelper(ctx);
		}
		return mInstance;
	}

	public static class SDK_ACCOUNT {

		/**
		 * Empty name and password make isEmpty() true until both are filled in, and a
		 * last_login_time of 0 makes toContenValues stamp the current time when the account is
		 * written.
		 */
		public SDK_ACCOUNT() {
			user_id = "";
			user_name = "";
			user_password = "";
			is_valid = 1;// 0-invalid, 1-valid
			auto_login = 1;// 0-do not auto login, 1-auto login when re-open
			last_login_time = 0;
		}

		public String user_id;
		public String user_name;
		public String user_password;
		public int is_valid;
		public int auto_login;
		// last_login_time: 登陆时间，以android的System.currentTimeMillis()为准
		public long last_login_time;

		/**
		 * Reads the row the cursor currently points at without moving it; callers iterating a
		 * cursor are responsible for advancing it.
		 */
		public static SDK_ACCOUNT buildSdkAccountFromCursor(Cursor cur) {
			if (null == cur || cur.isAfterLast())
				return null;
			SDK_ACCOUNT acc = new SDK_ACCOUNT();
			// data from db
			acc.user_id = cur.getString(cur.getColumnIndex(USERID));
			acc.user_name = SE.DO_DECRYPT_BASE64(cur.getString(cur
					.getColumnIndex(USERNAME)));
			acc.user_password = SE.DO_DECRYPT_BASE64(cur.getString(cur
					.getColumnIndex(PASSWORD)));
			// A decoded password equal to the text "null", after trimming, is treated as no
			// password.
			if (acc.user_password.trim().equals("null")) {
				acc.user_password = "";
			}
			acc.is_valid = cur.getInt(cur.getColumnIndex(VALID));
			acc.auto_login = cur.getInt(cur.getColumnIndex(AUTOLOGIN));
			acc.last_login_time = cur.getLong(cur
					.getColumnIndex(LASTLOGINTIME));
			return acc;
		}

		public ContentValues toContenValues() {
			ContentValues values = new ContentValues();
			values.put(USERID, user_id);
			// 用户名统一以小写保存
			values.put(USERNAME, SE.DO_ENCRYPT_BASE64(user_name
					.toLowerCase()));
			// The password is transformed but not lowercased, unlike the name, so it keeps its
			// original case.
			values.put(PASSWORD, SE.DO_ENCRYPT_BASE64(user_password));
			values.put(VALID, is_valid);
			values.put(AUTOLOGIN, auto_login);
			// if last_login_time not-set, use current time
			if (0 == last_login_time)
				values.put(LASTLOGINTIME, System.currentTimeMillis());
			else
				values.put(LASTLOGINTIME, last_login_time);
			return values;
		}

		@Override
		public String toString() {
			// The password is masked because this string is written to the log by getAllAccounts.
			return "user_id=" + user_id + " user_name=" + user_name
					+ " user_password=***" + " auto_login="
					+ auto_login + " is_valid=" + is_valid
					+ " last_login_time=" + last_login_time + "\n";
		}

		/**
		 * Returns true if either name or password is empty; updateAccount, insertNewAccount and
		 * isAccountPresent reject such accounts before touching the database.
		 */
		public boolean isEmpty() {
			if ("".equals(user_name) || "".equals(user_password))
				return true;
			return false;
		}
	}

	public DBHelper(Context context) {
		super(context, CMGE_DB, null, DB_VERSION);
	}

	/**
	 * The account table gets an autoincrement key, while the sign and ID tables take their _id
	 * from the caller; "if not exists" lets onUpgrade call this again on an existing database.
	 */
	public void onCreate(SQLiteDatabase db) {
		String sqlStr = "create table if not exists"
				+ " native "
				+ "( "
				+ NumberSig
				+ " integer primary key autoincrement , "
				+ USERID
				+ " varchar(100),"
				+ USERNAME
				+ " varchar(100),"
				+ PASSWORD
				+ " varchar(100),"
				+ VALID
				+ " integer, "
				+ AUTOLOGIN
				+ " integer, "
				+ LASTLOGINTIME
				+ " integer);";
		db.execSQL(sqlStr);
		sqlStr ="create table if not exists"
				+ " "+Table_Sign+"  "
				+ " (  "
				+ NumberSig
				+ " integer primary key , "
				+ Imkey
				+ " varchar(100) "
				+ ");";
		db.execSQL(sqlStr);
		sqlStr ="create table if not exists"
				+ " "+AndroidId_Table+"  "
				+ " (  "
				+ ANumberSig
				+ " integer primary key , "
				+ AkeySig
				+ " varchar(100) "
				+ ");";
		db.execSQL(sqlStr);

	}
	
/**
 * Returns the sign stored in the row with _id 1, or "" when that row is missing or reading it
 * throws; the cursor is closed on both paths.
 */
public String getMobileSign() {

		String selection = ANumberSig + "=?";
		String[] selectionArgs = { "1" };

		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query(Table_Sign, null, selection, selectionArgs, null, null,
				null);
		try {
			if (cur!=null&&cur.moveToFirst()) {

				String key = cur
						.getString(cur.getColumnIndex(Imkey));
				cur.close();
				return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cur != null) {
			cur.close();
		}

		return "";

	}
	/**
	 * A null or empty sign returns false without opening the database; otherwise true only when a
	 * row with _id 1 exists and was changed.
	 */
	public boolean updateMobilesign(String mobileSign) {
		
		if(mobileSign==null||mobileSign.equals("")){
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(Imkey, mobileSign);
		// Starts true and is cleared when no row matched or the update threw.
		boolean updated= true;
		try {
			SQLiteDatabase db = getWritableDatabase();
			int cnt = db.update(Table_Sign, values, "_id=?", new String[]{"1"});
			if (cnt > 0) {
				Logger.print_red("DBHelper.updateMobilesign(...)",
						"update a record");
			}else{
				updated=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
				updated= false;
		}
			
		return updated;
	}
	/**
	 * The caller's id becomes the row's _id; SQLiteDatabase.insert returns -1 on a conflict such
	 * as an existing _id, which leaves inserted false.
	 */
	public boolean insetMobileSign(int id, String mobileSign) {
		if(mobileSign==null||mobileSign.equals("")){
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(Imkey, mobileSign);
		values.put(NumberSig, id);
		boolean inserted=false;
		try {

			SQLiteDatabase db = getWritableDatabase();
			long newId = db.insert(Table_Sign, null, values);
			if (newId > 0) {
				Logger.e("DBHelper", "DBHelper.insetMobileSign() - "
						+ values.toString());
				inserted=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inserted;


	}
	/**
	 * Same lookup as getMobileSign, against the Android ID table.
	 */
	public String getAndroidid() {

		String selection = ANumberSig + "=?";
		String[] selectionArgs = { "1" };

		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query(AndroidId_Table, null, selection, selectionArgs, null, null,
				null);
		try {
			if (cur!=null&&cur.moveToFirst()) {

				String key = cur
						.getString(cur.getColumnIndex(AkeySig));
				cur.close();
				return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cur != null) {
			cur.close();
		}

		return "";

	}
	
	/**
	 * True when the table holds any row at all, whatever its _id or value; it does not check that
	 * row 1 exists.
	 */
	public boolean isvaildAndroidId(){
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query(AndroidId_Table, null, null, null, null, null,
				null);
		int count = cur.getCount();
		cur.close();
		return count>=1;
	}
	/**
	 * Same row count test as isvaildAndroidId, applied to the mobile sign table.
	 */
	public boolean isvaildSing(){
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query(Table_Sign, null, null, null, null, null,
				null);
		int count = cur.getCount();
		cur.close();
		return count>=1;
	}
	
	
	/**
	 * Mirrors updateMobilesign: false for a null or empty key, when no row with _id 1 exists, or
	 * when the update throws.
	 */
	public boolean updateAndroid(String key) {
		
		if(key==null||key.equals("")){
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(AkeySig, key);
		boolean updated= true;
		try {
			SQLiteDatabase db = getWritableDatabase();
			int cnt = db.update(AndroidId_Table, values, "_id=?", new String[]{"1"});
			if (cnt > 0) {
				Logger.print_red("DBHelper.updateAndroid(...)",
						"update a record");
			}else{
				updated=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
				updated= false;
		}
			
		return updated;
	}
	
	
	/**
	 * Mirrors insetMobileSign for the Android ID table; the caller chooses the _id.
	 */
	public boolean insertAndroidId(int id, String key) {
		if(key==null||key.equals("")){
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(AkeySig, key);
		values.put(ANumberSig, id);
		boolean inserted=false;
		try {

			SQLiteDatabase db = getWritableDatabase();
			long newId = db.insert(AndroidId_Table, null, values);
			if (newId > 0) {
				Logger.e("DBHelper", "DBHelper.insetAndroidId() - "
						+ values.toString());
				inserted=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inserted;


	}
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		onCreate(db);
	}

	/**
	 * @return null for an empty name, otherwise the stored account or an empty SDK_ACCOUNT if none
	 */
	public synchronized SDK_ACCOUNT getAccountByName(String username) {
		// Built before the argument check, so a valid name with no matching row yields a default
		// SDK_ACCOUNT with empty strings rather than null; callers can tell the two apart with
		// isEmpty().
		SDK_ACCOUNT acc = new SDK_ACCOUNT();
		if (null == username || "".equals(username))
			return null;
		Cursor cur = null;
		// 保持检索与存入的大小写一致
		username = SE.DO_ENCRYPT_BASE64(username.toLowerCase());

		String selection = USERNAME + "=?";
		String[] selectionArgs = { username };

		SQLiteDatabase db = getWritableDatabase();

		cur = db
				.query(TABLE_NAME, null, selection, selectionArgs, null,
						null, null);
		// Only the first matching row is read, and unlike buildSdkAccountFromCursor a decoded
		// password of "null" is not cleared here.
		if (cur != null && cur.moveToFirst()) {
			// data from db
			acc.auto_login = cur.getInt(cur.getColumnIndex(AUTOLOGIN));
			acc.is_valid = cur.getInt(cur.getColumnIndex(VALID));
			acc.last_login_time = cur.getLong(cur
					.getColumnIndex(LASTLOGINTIME));
			acc.user_id = cur.getString(cur.getColumnIndex(USERID));

			acc.user_name = SE.DO_DECRYPT_BASE64(cur
					.getString(cur.getColumnIndex(USERNAME)));
			acc.user_password = SE.DO_DECRYPT_BASE64(cur
					.getString(cur.getColumnIndex(PASSWORD)));
		}
		if (cur != null)
			cur.close();
		return acc;
	}

	public synchronized ArrayList<SDK_ACCOUNT> getAllAccounts() {
		ArrayList<SDK_ACCOUNT> list = new ArrayList<SDK_ACCOUNT>();
		SQLiteDatabase db = getWritableDatabase();

		// Ordered by last_login_time descending, so the most recently used account comes first in
		// the list.
		Cursor cur = db.query(TABLE_NAME, null,
				null, null, null, null, LASTLOGINTIME + " desc");

		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				SDK_ACCOUNT acc = SDK_ACCOUNT.buildSdkAccountFromCursor(cur);
				if (null != acc) {
					Logger.print_red("DBHelper.getAllAccounts() - ",
							acc.toString());
					list.add(acc);
				}
				cur.moveToNext();
			}
		}
		cur.close();
		return list;
	}

	/*
	 * 不在输出没有注册的用户的登陆记录
	 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
		ArrayList<SDK_ACCOUNT> list = new ArrayList<SDK_ACCOUNT>();
		SQLiteDatabase db = getWritableDatabase();

		// Rows whose is_valid was set to 0 by setAccountInvalid are left out; the order is still
		// newest login first.
		String selection = VALID + "=1";

		Cursor cur = db.query(TABLE_NAME, null,
				selection, null, null, null, LASTLOGINTIME + " desc");

		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				SDK_ACCOUNT acc = SDK_ACCOUNT.buildSdkAccountFromCursor(cur);
				if (null != acc) {
					list.add(acc);
				}
				cur.moveToNext();
			}
		}

		cur.close();
		return list;
	}

	/**
	 * @return -1 -- param invalid ; > 0 -- updated ok other -- failed
	 */
	public synchronized int updateAccount(SDK_ACCOUNT newObj) {
		// Returns -1 for a null or empty account or on an exception, otherwise the number of rows
		// whose stored name matched, which may be 0.
		int cnt = -1;
		if (newObj == null || newObj.isEmpty())
			return -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// username:保持检索与存入的大小写一致
			String name = SE.DO_ENCRYPT_BASE64(newObj.user_name
					.toLowerCase());

			// toContenValues also rewrites last_login_time: with last_login_time still 0 the row
			// gets System.currentTimeMillis(), so an update also refreshes the login time unless
			// the caller set a value.
			cnt = db.update(TABLE_NAME, newObj.toContenValues(),
					USERNAME + " =?", new String[] { name });
			if (cnt > 0) {
				Logger.print_red("DBHelper.updateAccount(...)",
						"update a record");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cnt = -1;
		}
		return cnt;
	}

	/**
	 * @return -1 -- param invalid ; > 0 -- insert ok other -- failed
	 */
	public synchronized long insertNewAccount(SDK_ACCOUNT newObj) {
		// Nothing here stops a second row with the same name from being added; isAccountPresent
		// can be called first to test for one.
		long newId = -1;
		if (newObj == null || newObj.isEmpty())
			return -1;

		try {
			SQLiteDatabase db = getWritableDatabase();
			newId = db.insert(TABLE_NAME, null, newObj.toContenValues());
			if (newId > 0) {
				Logger.e("DBHelper", "DBHelper.insertNewAccount() - "
						+ newObj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			newId = -1;
		}
		return newId;
	}

	/**
	 * @return -1 -- param invalid ; > 0 -- updated ok other -- failed
	 */
	public synchronized int setAccountInvalid(String username) {
		// Stays -1 when the argument is empty or the update throws, and becomes 0 when no stored
		// name matches.
		int cnt = -1;
		if (null == username || "".equals(username))
			return -1;
		try {
			// 保持检索与存入的大小写一致
			String name = SE.DO_ENCRYPT_BASE64(username
					.toLowerCase());

			ContentValues values = new ContentValues();
			values.put(VALID, 0);
			SQLiteDatabase db = getWritableDatabase();
			cnt = db.update(TABLE_NAME, values, USERNAME + "=?",
					new String[] { name });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cnt;
	}

	/**
	 * @return true - has been deleted successfully false - deleted failed
	 */
	public synchronized boolean deleteAccountByUsername(String username) {

		// Removes every row with the matching stored name and returns true if at least one was
		// deleted.
		if (null == username || "".equals(username))
			return false;
		// 保持检索与存入的大小写一致
		username = SE.DO_ENCRYPT_BASE64(username.toLowerCase());
		SQLiteDatabase db = getWritableDatabase();
		int cnt = db.delete(TABLE_NAME, USERNAME + "=?",
				new String[] { username });
		if (cnt > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns false when the table was already empty, even though nothing failed.
	 */
	public synchronized boolean deleteAllAccounts() {
		SQLiteDatabase db = getWritableDatabase();
		int cnt = db.delete(TABLE_NAME, null,
				null);
		if (cnt > 0)
			return true;
		else
			return false;
	}

	@SuppressLint("DefaultLocale")
	public synchronized boolean isAccountPresent(SDK_ACCOUNT newObj) {

		// Only the name is matched, yet an account with an empty password is still rejected here
		// by isEmpty().
		if (newObj == null || newObj.isEmpty())
			return false;
		// 保持检索与存入的大小写一致
		String name = SE.DO_ENCRYPT_BASE64(newObj.user_name
				.toLowerCase());

		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.query(TABLE_NAME, null, USERNAME + "=?",
				new String[] { name }, null, null, null);

		if (cur.getCount() < 1) {
			Logger.e("ssssss", "false");
			cur.close();
			return false;
		} else {
			Logger.e("ssssss", "true");
			cur.close();
			return true;
		}

	}

}
