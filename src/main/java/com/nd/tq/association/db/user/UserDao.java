/*
 * Reads and writes rows of the local SQLite table user_table, which caches User objects keyed by
 * the _id column. Every method opens the database through the DBManager singleton for the given
 * Context and hands the SQL work to the shared SQLiteTemplate instance. save and updateUser map a
 * User into columns field by field, and getUser maps the columns back. updatePwdById,
 * updatePwdByAccount, updateHead, updateRealName and updateClubCount each change one column of the
 * matched row.
 */
package com.nd.tq.association.db.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.smart.db.SQLiteTemplate;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.db.DBManager;

/**
 * All methods are static and keep no state between calls.
 */
public class UserDao {

	/**
	 * 判断用户是否存在
	 * 
	 * @param ctx
	 * @param accountId
	 * 
	 * @return
	 */
	public static boolean isExist(Context ctx, String accountId) {

		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
		// True when a row's _id equals accountId; the match is on _id, not on the account column,
		// so pass the user id here.
		return sqliteTemplate.isExistsByField(sdb, "user_table", "_id", accountId);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param ctx
	 * @param user
	 * 
	 */
	public static long save(Context ctx, User user) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();

		ContentValues values = new ContentValues();
		values.put("_id", user.get_id());
		values.put("account", user.getAccount());
		// The password is written only when it is non-empty, so a User loaded without a password
		// does not store an empty one; the column is left out of the insert instead.
		if (!TextUtils.isEmpty(user.getPwd())) {
			values.put("pwd", user.getPwd());
		}
		values.put("thirdId", user.getThirdParty_id());
		values.put("thirdType", user.getThirdParty_type());
		values.put("phone", user.getPhoneNo());
		values.put("head", user.getHeadFid());
		values.put("gender", user.getGender());
		values.put("identify", user.getIdentity());
		values.put("relalName", user.getRealName());
		values.put("nickName", user.getNick());
		values.put("clubCount", user.getGroup_count());
		// With no School attached, schoolId and schoolName are left out of the insert rather than
		// written as null.
		if (user.getSchool() != null) {
			values.put("schoolId", user.getSchool().get_id());
			values.put("schoolName", user.getSchool().getSchoolName());
		}

		// Returns whatever the template's insert reports. For a row that may already exist, check
		// isExist first and use updateUser instead.
		return sqliteTemplate.insert(sdb, "user_table", values);

	}

	/**
	 * 根据账号信息查询用户
	 * 
	 * @param ctx
	 * @param userId
	 * @return
	 */
	public static User getUser(Context ctx, String userId) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();

		String sql = "select * from user_table where _id=?";
		// Concatenating with an empty string turns a null userId into the text "null", which is
		// then bound as the _id to match.
		String[] params = { "" + userId };
		// The mapper reads each column by name, so these names must match the ones written by save
		// and updateUser, including relalName and identify as spelled.
		User user = sqliteTemplate.queryForObject(new SQLiteTemplate.RowMapper<User>() {
			@Override
			public User mapRow(Cursor cursor, int index) {
				User user = new User();
				user.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				user.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				user.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
				user.setThirdParty_id(cursor.getString(cursor.getColumnIndex("thirdId")));
				user.setThirdParty_type(cursor.getString(cursor.getColumnIndex("thirdType")));
				user.setPhoneNo(cursor.getString(cursor.getColumnIndex("phone")));
				user.setHeadFid(cursor.getString(cursor.getColumnIndex("head")));
				user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				user.setIdentity(cursor.getString(cursor.getColumnIndex("identify")));
				user.setRealName(cursor.getString(cursor.getColumnIndex("relalName")));
				user.setNick(cursor.getString(cursor.getColumnIndex("nickName")));
				user.setGroup_count(cursor.getInt(cursor.getColumnIndex("clubCount")));
				// 封装School对象
				School school = new School();
				school.set_id(cursor.getString(cursor.getColumnIndex("schoolId")));
				school.setSchoolName(cursor.getString(cursor.getColumnIndex("schoolName")));

				user.setSchool(school);
				return user;
			}
		}, sdb, sql, params);

		return user;
	}

	/**
	 * 更新用户
	 * 
	 * @param ctx
	 * @param user
	 */
	public static void updateUser(Context ctx, User user) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();

		ContentValues values = new ContentValues();
		values.put("_id", user.get_id());
		values.put("account", user.getAccount());
		// As in save, an empty password leaves the stored one untouched, so updateUser cannot
		// clear it; deletPwd and the updatePwd methods can.
		if (!TextUtils.isEmpty(user.getPwd())) {
			values.put("pwd", user.getPwd());
		}
		values.put("thirdId", user.getThirdParty_id());
		values.put("thirdType", user.getThirdParty_type());
		values.put("phone", user.getPhoneNo());
		values.put("head", user.getHeadFid());
		values.put("gender", user.getGender());
		values.put("identify", user.getIdentity());
		values.put("relalName", user.getRealName());
		values.put("nickName", user.getNick());
		values.put("clubCount", user.getGroup_count());
		// Without a School, the stored school columns keep their old values.
		if (user.getSchool() != null) {
			values.put("schoolId", user.getSchool().get_id());
			values.put("schoolName", user.getSchool().getSchoolName());
		}

		// The row is selected by the same _id that is also written into values, so the key itself
		// stays unchanged.
		String where = "_id=?";
		String[] args = { "" + user.get_id() };
		sqliteTemplate.update(sdb, "user_table", values, where, args);
	}

	/**
	 * delet pwd
	 * 
	 * @param ctx
	 * @param user
	 */
	public static void deletPwd(Context ctx, User user) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();

		ContentValues values = new ContentValues();
		values.put("_id", user.get_id());
		values.put("account", user.getAccount());
		// Unlike updateUser, the password is written unconditionally, so a User whose pwd is null
		// or empty overwrites the stored password with that value. All other columns are rewritten
		// from the same User.
		values.put("pwd", user.getPwd());
		values.put("thirdId", user.getThirdParty_id());
		values.put("thirdType", user.getThirdParty_type());
		values.put("phone", user.getPhoneNo());
		values.put("head", user.getHeadFid());
		values.put("gender", user.getGender());
		values.put("identify", user.getIdentity());
		values.put("relalName", user.getRealName());
		values.put("nickName", user.getNick());
		values.put("clubCount", user.getGroup_count());
		if (user.getSchool() != null) {
			values.put("schoolId", user.getSchool().get_id());
			values.put("schoolName", user.getSchool().getSchoolName());
		}
		String where = "_id=?";
		String[] args = { "" + user.get_id() };
		sqliteTemplate.update(sdb, "user_table", values, where, args);
	}

	/**
	 * 根据主键修改密码
	 * 
	 * @param ctx
	 * @param userId
	 * @param pwd
	 */
	public static void updatePwdById(Context ctx, String userId, String pwd) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
		ContentValues cv = new ContentValues();
		// Only the pwd column is set, so every other column of the matched row keeps its value; a
		// null pwd stores NULL.
		cv.put("pwd", pwd);
		String where = "_id=?";
		String[] args = { "" + userId };
		sqliteTemplate.update(sdb, "user_table", cv, where, args);
	}

	/**
	 * 根据账号修改密码
	 * 
	 * @param ctx
	 * @param account
	 * @param pwd
	 */
	public static void updatePwdByAccount(Context ctx, String account, String pwd) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
		ContentValues cv = new ContentValues();
		cv.put("pwd", pwd);
		// Matched by account rather than _id, so every row with that account value gets the new
		// password.
		String where = "account=?";
		String[] args = { "" + account };
		sqliteTemplate.update(sdb, "user_table", cv, where, args);
	}

	/**
	 * 更新头像
	 * 
	 */
	public static void updateHead(Context ctx, String userId, String headFid) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
		ContentValues cv = new ContentValues();
		cv.put("head", headFid);
		String where = "_id=?";
		String[] args = { "" + userId };
		sqliteTemplate.update(sdb, "user_table", cv, where, args);
	}

	/**
	 * 更新真实姓名
	 * 
	 * @param ctx
	 * @param userId
	 * @param relalName
	 */
	public static void updateRealName(Context ctx, String userId, String relalName) {
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
		ContentValues cv = new ContentValues();
		cv.put("relalName", relalName);
		String where = "_id=?";
		String[] args = { "" + userId };
		sqliteTemplate.update(sdb, "user_table", cv, where, args);
	}
	
	/**
	 * 更新社团数量
	 * 
	 * @param ctx
	 * @param userId
	 * @param clubCount
	 */
	public static void updateClubCount(Context ctx, String userId, int clubCount){
		SQLiteDatabase sdb = DBManager.getInstance(ctx).openDatabase();
		SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
		ContentValues cv = new ContentValues();
		// Stores the given count as is; it is not added to the previous value.
		cv.put("clubCount", clubCount);
		String where = "_id=?";
		String[] args = { "" + userId };
		sqliteTemplate.update(sdb, "user_table", cv, where, args);
	}

}
