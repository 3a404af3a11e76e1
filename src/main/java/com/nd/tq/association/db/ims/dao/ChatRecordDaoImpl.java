/*
 * Keeps chat messages in the as_chatrecord table, scoped by the owning account uid and by a peer,
 * given as fid or userid, matched against either uidfrom or uidto. Queries mix ? placeholders with
 * string values quoted through escape and run on a shared SqliteTemplate; chatRecordToValues turns
 * records into column values and ChatRecordMapper turns rows back into ChatRecord objects. The
 * islast flag marks the latest message per uid: insertChatRecord clears the previous holder before
 * inserting the new one, and findLastMessage and findLastMessages read that flag. Page counts use
 * ceiling division over matched row counts.
 */
package com.nd.tq.association.db.ims.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.db.ims.Query;
import com.nd.tq.association.db.ims.RowMapper;
import com.nd.tq.association.db.ims.SqliteTemplate;
import com.nd.tq.association.db.ims.UDatabase;

import java.util.List;

public class ChatRecordDaoImpl implements IChatRecordDao {

  private SqliteTemplate sqliteTemplate = new SqliteTemplate(AssnApplication
      .getContext());
  private static final String TAG = "ChatRecordDAOImpl";

  // 转义单引号，用于拼接到带引号的SQL字符串中
  private static String escape(String value) {
    // Doubles each single quote so the value can sit inside '...' in SQL text, e.g. O'Neil becomes
    // O''Neil; a null value becomes the text null through String.valueOf.
    return String.valueOf(value).replace("'", "''");
  }

  @Override
  public boolean deleteAllChatRecord() {
    Query q = new Query();
    q.from("as_chatrecord");
    // No condition is added, so the delete covers the records of every uid.
    return sqliteTemplate.delete(q);
  }

  /*
   * 根据自身UID获取聊天列表中的最后一条消息
   */
  @Override
  public ChatRecord findLastMessage(String uid) {
    Query q = new Query();
    // Matches the row for this uid that insertChatRecord left flagged islast=1.
    q.from("as_chatrecord", null)
        .where("(uid = '" + escape(uid) + "')")
        .where("islast=1");
    return sqliteTemplate.queryForObject(q, new ChatRecordMapper());
  }

  @Override
  public long insertChatRecord(ChatRecord chatrecord) {
    // The new record is marked as the latest before anything is written.
    chatrecord.setIsLast(1);
    String uid = chatrecord.getUid();

    // The previous latest row is cleared before the insert; clearing afterwards would let
    // findLastMessage pick up the new row and clear it instead.
    ChatRecord lastChat = findLastMessage(uid);
    if (lastChat != null) {
      lastChat.setIsLast(0);
      // updateChatRecord rewrites every mapped column from the object just read back, so the other
      // columns are written with the values they already hold.
      updateChatRecord(lastChat);
    }

    Query q = new Query();
    q.into("as_chatrecord").values(chatRecordToValues(chatrecord));
    long result = sqliteTemplate.insert(q);
    // The insert's row id is cast to int and stored on the caller's object, so a later
    // updateChatRecord(chatrecord) targets this row.
    chatrecord.setId((int) result);
    return result;
  }

  @Override
  public boolean updateChatRecord(ChatRecord chatrecord) {
    return updateChatRecord(chatrecord.getId(), chatRecordToValues(chatrecord));
  }

  public boolean updateChatRecord(int id, ContentValues newValues) {

    Query q = new Query();
    // The id is bound as text and only the columns present in newValues are written; the result is
    // true when at least one row changed.
    q.setTable("as_chatrecord").where("_id=?", id + "")
        .values(newValues);
    return sqliteTemplate.update(q) > 0;
  }

  public boolean deleteChatRecord(long uidfrom) {
    Query q = new Query();
    // uidfrom is joined in as a number without quotes and matched as either sender or recipient,
    // across all owning uids.
    q.from("as_chatrecord").where(
        "(uidfrom = " + uidfrom + " or uidto"
            + "=" + uidfrom + ")");
    return sqliteTemplate.delete(q);
  }

  @Override
  public boolean deleteChatRecordById(String id) {
    Query q = new Query();
    // Deletes by msgid, the message id, not by the row _id.
    q.from("as_chatrecord").where("msgid = ?", id);
    return sqliteTemplate.delete(q);
  }

  public ChatRecord findChatRecord(int id) {
    Query q = new Query();
    q.from("as_chatrecord", null).where("_id =?", id + "");
    return sqliteTemplate.queryForObject(q, new ChatRecordMapper());
  }

  // 获取所有的聊天Message列表
  @Override
  public List<ChatRecord> findChatRecord() {
    Query q = new Query();
    q.from("as_chatrecord", null).orderBy("createdat DESC");
    return sqliteTemplate.queryForList(q, new ChatRecordMapper());
  }

  // 获取每一个用户最后一条聊天记录列表
  @Override
  public List<ChatRecord> findLastMessages() {
    Query q = new Query();
    // Reads every row still flagged islast=1, newest createdat first; each result has analyMessage
    // run on it, and a null list is returned unchanged.
    q.from("as_chatrecord", null).where("islast=1")
        .orderBy("createdat DESC");

    List<ChatRecord> records = sqliteTemplate.queryForList(q,
        new ChatRecordMapper());
    if (records != null) {
      for (ChatRecord rd : records) {
        rd.analyMessage();
      }
    }
    return records;
  }

  /*
   * 分页获取聊天信息 页数+每页数量
   */
  @Override
  public List<ChatRecord> findpageCompoundChatRecord(int pageID, int pageSize,
      String fid, String uid, int msgtype) {
    // pageID counts from 0: pageID 2 with pageSize 20 builds "40,20", which in SQLite's LIMIT
    // offset,count form skips 40 rows and returns the next 20 of the _id-descending order.
    String limitpar = pageID * pageSize + "," + pageSize;
    Query q = new Query();
    q.from("as_chatrecord", null)
        .where("uid = ?", uid)
        .where("(uidfrom = '" + escape(fid) + "' or "
            + "uidto = '" + escape(fid) + "')")
        .where("(type = " + msgtype + " or "
            + "type=20480 ) ")
        .orderBy("_id DESC").limit(limitpar);
    return sqliteTemplate.queryForList(q, new ChatRecordMapper());
  }

  /*
   * 获取未读消息数量
   */
  @Override
  public int findUnreadCount(String uid) {
    int ret = 0;
    Query q = new Query();

    // Only the isread column is fetched; the count comes from stepping through the cursor row by
    // row, so it equals the number of unread rows for this uid.
    q.from("as_chatrecord", new String[] { "isread" })
        .where("uid = ?", uid)
        .where("isread = ?", 0);

    Cursor cur = sqliteTemplate.queryForCursor(q);
    while (cur.moveToNext())
      ret++;
    cur.close();
    return ret;
  }

  @Override
  public int findPageCount(int pageSize, String userid) {
    int pageNum = 0;
    int ret = 0;
    Query q = new Query();
    q.from("as_chatrecord", new String[] { "_id" }).where(
        "uid = ?", userid);

    Cursor cur = sqliteTemplate.queryForCursor(q);

    if (cur != null) {
      pageNum = cur.getCount();
      cur.close();
    }

    // Ceiling division that needs pageSize above zero: 25 rows with pageSize 10 give 25/10 = 2
    // with remainder 5, so 3 pages; 0 rows give 0 without dividing.
    if (pageNum > 0) {
      ret = pageNum / pageSize;
      if (pageNum % pageSize != 0) {
        ret = ret + 1;
      }
    }
    return ret;
  }

  // 根据用户账号，对话方，消息类型查询消息
  @Override
  public List<ChatRecord> findFriendMsg(String uid, String userid,
      int start, int size, int msgtype) {
    // A negative start is clamped, so start -5 with size 10 gives "0,10".
    if (start < 0) {
      start = 0;
    }

    // Here start is a row offset, unlike the page number taken by the other findFriendMsg.
    String limitpar = start + "," + size;
    Query q = new Query();
    try {
      q.from("as_chatrecord", null).where("uid = '" + escape(uid) + "'")
          .where("(uidfrom = '" + escape(userid) + "' or "
              + "uidto = '" + escape(userid) + "')")
          .where("(type = " + msgtype + " ) ")
          .orderBy("_id DESC").limit(limitpar);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return sqliteTemplate.queryForList(q, new ChatRecordMapper());
  }

  // 根据用户账号查询消息
  @Override
  public List<ChatRecord> findFriendMsg(String uid, int pageIndex, int pageSize,
      int msgtype) {
    // The offset is pageIndex * pageSize rows, so pageIndex 0 returns the newest pageSize rows by
    // _id.
    String limitpar = pageIndex * pageSize + "," + pageSize;
    Query q = new Query();
    try {
      q.from("as_chatrecord", null).where("uid = '" + escape(uid) + "'")
          .orderBy("_id DESC").limit(limitpar);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sqliteTemplate.queryForList(q, new ChatRecordMapper());
  }

  // 获取消息在数据库存储的总页数
  @Override
  public int getPageNum(int pageSize, String fid, String uid, int msg_type) {
    int pageNum = 0;
    int ret = 0;
    Query q = new Query();
    // Counts _id rows under this uid where fid is sender or recipient and type equals msg_type.
    q.from(
        "as_chatrecord",
        new String[] { "_id" }
        )
        .where(
            "((uidfrom = '" + escape(fid) + "' and "
                + "uid = '" + escape(uid) + "') or (uidto"
                + " = '" + escape(fid) + "' and uid = '" + escape(uid) + "'))")
        .where("uid = ?", uid)
        .where("type = ?", msg_type);
    Cursor cur = sqliteTemplate.queryForCursor(q);
    if (cur != null) {
      pageNum = cur.getCount();
      cur.close();
    }
    // Same ceiling division as findPageCount: 41 rows with pageSize 20 give 41/20 = 2 with
    // remainder 1, so 3 pages.
    if (pageNum > 0) {
      ret = pageNum / pageSize;
      if (pageNum % pageSize != 0) {
        ret = ret + 1;
      }
    }
    return ret;
  }

//true: 消息在数据库是已存在,需要过滤掉,false: 消息在数据库是不存在
  @Override
  public boolean isExists(int createdAt, long msgid, String uidfrom,
      String message) {
    // This check builds its Query on the handle from UDatabase's getDb(false) and calls select
    // directly instead of going through sqliteTemplate.
    Query q = new Query(UDatabase.getInstance(AssnApplication.getContext())
        .getDb(false));
    q.from("as_chatrecord", null)
        .where("createdat = ?", createdAt)
        .where("msgid = ?", msgid)
        .where("uidfrom = ?", uidfrom)
        .where("message = ?", message)
        .orderBy("_id DESC");
    Cursor cur = q.select();
    // All four of createdat, msgid, uidfrom and message must match the same row; a different
    // message text alone makes the message count as new.
    boolean result = cur != null && cur.getCount() > 0;
    cur.close();
    return result;
  }

  /**
   * 把消息对象转换成ContentValues
   * 
   * @param record 消息
   * @return Values
   */
  private ContentValues chatRecordToValues(ChatRecord record) {
    // Writes fifteen columns and leaves out _id, so an update never changes a row's id.
    ContentValues v = new ContentValues();

    v.put("uidfrom", record.getUidFrom());
    v.put("uidto", record.getUidTo());
    v.put("type", record.getType());
    v.put("icon", record.getIcon());
    v.put("gicon", record.getGroupIcon());
    v.put("message", record.getMessage());
    v.put("isread", record.getISRead());
    v.put("uid", record.getUid());
    v.put("msgid", record.getMsgid());
    v.put("createdat", record.getCreatedAt());
    v.put("islast", record.getIsLast());
    v
        .put(
            "fromname",
            record.getFromName());
    v
        .put(
            "groupname",
            record.getGroupName());
    v.put("isfailed", record.getIsFail());
    v.put("level", record.getLevel());
    return v;
  }

  private static final class ChatRecordMapper implements
      RowMapper<ChatRecord> {

    @Override
    public ChatRecord mapRow(Cursor cursor, int rowNum) {
      ChatRecord chatrecord = new ChatRecord();
      // With a null or empty cursor a ChatRecord holding only default values is returned rather
      // than null.
      if (cursor != null && cursor.getCount() > 0) {
        chatrecord
            .setId(cursor.getInt(cursor.getColumnIndex("_id")));
        chatrecord
            .setUidTo(cursor.getString(cursor
                .getColumnIndex("uidto")));
        chatrecord
            .setUidFrom(cursor.getString(cursor
                .getColumnIndex("uidfrom")));
        chatrecord.setType(cursor.getInt(cursor.getColumnIndex("type")));
        chatrecord.setMessage(cursor.getString(cursor
            .getColumnIndex("message")));
        chatrecord
            .setISRead(cursor.getInt(cursor.getColumnIndex("isread")));
        chatrecord
            .setUid(cursor.getString(cursor.getColumnIndex("uid")));
        chatrecord
            .setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        chatrecord.setGroupIcon(cursor.getString(cursor
            .getColumnIndex("gicon")));
        chatrecord
            .setMsgid(cursor.getLong(cursor.getColumnIndex("msgid")));

        chatrecord.setCreatedAt(cursor.getInt(cursor
            .getColumnIndex("createdat")));
        chatrecord.setFromName(cursor.getString(cursor
            .getColumnIndex("fromname")));
        chatrecord.setGroupName(cursor.getString(cursor
            .getColumnIndex("groupname")));

        chatrecord
            .setLevel(cursor.getString(cursor.getColumnIndex("level")));
        chatrecord
            .setIsLast(cursor.getInt(cursor.getColumnIndex("islast")));
        chatrecord
            .setIsFail(cursor.getInt(cursor.getColumnIndex("isfailed")));
      }
      return chatrecord;
    }
  }

  @Override
  public boolean deleteChatRecordByUid(String uid, String fid) {
    Query q = new Query();
    // Only rows of type 0 or 20480 with fid as sender or recipient are removed; other types for
    // that peer stay.
    q.from("as_chatrecord").where("uid = ?", uid).where("(type = 0 or type=20480 ) ")
        .where("(uidfrom = '" + escape(fid) + "' or uidto = '" + escape(fid) + "')");
    return sqliteTemplate.delete(q);
  }

  @Override
  public boolean deleteChatRecordByUid(String UserID) {
    Query q = new Query();
    // Removes every record owned by this uid, whatever the peer or type.
    q.from("as_chatrecord")
     .where("uid=?", UserID);
    return sqliteTemplate.delete(q);
  }

  @Override
  public List<ChatRecord> findChatRecords(String fid, String uid) {
    Query q = new Query();
    // Only type 0 rows are returned, newest createdat first.
    q.from("as_chatrecord", null).where(
        " ( uidfrom = '" + escape(fid) + "' or uidto"
            + " = '" + escape(fid) + "' ) ").where("uid = ?", uid).where("type = 0")
        .orderBy("createdat DESC");
    return sqliteTemplate.queryForList(q, new ChatRecordMapper());
  }

}
