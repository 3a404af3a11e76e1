package com.nd.tq.association.db;

/**
 * Column and table names for user_table; DBHelper builds its schema from these.
 */
public class DbConstant {

	// sqlite Database
	public static final String DB_SQLITE = "AssnDB";

	// table name
	public static final String USER_TABLE = "user_table";

	// user info
	public static final String USER_ID = "_id";// ID
	public static final String USER_ACCOUNT = "account";// 账号
	public static final String USER_PWD = "pwd";// 密码
	/**
	 * thirdId and thirdType identify a login made through another account provider.
	 */
	public static final String USER_THIRD_ID = "thirdId";// 3登录ID
	public static final String USER_THIRD_TYPE = "thirdType";// 3登录类型（qq.sina.wx）
	public static final String USER_PHONE = "phone";// 手机号码
	public static final String USER_HEAD_PATH = "head";// 头像本地路径
	public static final String USER_GENDER = "gender";// 性别
	/**
	 * The stored column name is spelled "relalName"; renaming it breaks existing databases.
	 */
	public static final String USER_REAL_NAME = "relalName";// 真实姓名
	public static final String USER_NICKNAME = "nickName";// 昵称
	public static final String USER_SCHOOL_ID = "schoolId";// 学校ID
	public static final String USER_SCHOOL_NAME = "schoolName";// 学校名称
	/**
	 * Holds a count, not a flag: a value above zero marks the user as a club head.
	 */
	public static final String USER_CLUB_COUNT = "clubCount";// 是否是社长（如果社长数>0,则为社长）
	public static final String USER_IDENTIFY = "identify";// 用户身份（对应 web 端Identify）
}
