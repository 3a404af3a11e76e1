/*
 * Stores Infor entries in the as_infor table with the same Query and SqliteTemplate pattern:
 * inforToValues maps ten fields to columns on the way in and InforMapper fills an Infor from the
 * current row on the way out. Rows are addressed by _id for update and single delete, and by uid
 * for lookup and bulk delete. creatId derives a next id from the first row returned by findInfors,
 * which depends on that list being ordered by _id descending.
 */
package com.nd.tq.association.db.ims.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.core.im.bean.Infor;
import com.nd.tq.association.db.ims.Query;
import com.nd.tq.association.db.ims.RowMapper;
import com.nd.tq.association.db.ims.SqliteTemplate;

import java.util.List;

public class InforDao {

  private SqliteTemplate sqliteTemplate = new SqliteTemplate(AssnApplication
          .getContext());

  public InforDao(){

  }

  public long insert(Infor Infor) {
    Query q = new Query();
    q.into("as_infor").values(inforToValues(Infor));
    long result = sqliteTemplate.insert(q);
    return result;
  }

  public boolean deleteById(int id) {
    Query q = new Query();
    q.from("as_infor").where("_id = ?", id);
    return sqliteTemplate.delete(q);
  }

  public boolean deleteByUid(String uid) {
    Query q = new Query();
    // Deletes every row carrying this uid, not just one.
    q.from("as_infor").where("uid = ?", uid);
    return sqliteTemplate.delete(q);
  }

  public boolean update(Infor Infor) {
    return update(Infor.getId(), inforToValues(Infor));
  }

  public boolean update(int id, ContentValues newValues) {

    Query q = new Query();
    q.setTable("as_infor").where("_id=?", id + "").values(newValues);
    // Returns true only when the update reports more than zero changed rows; the id is bound as
    // text.
    return sqliteTemplate.update(q) > 0;
  }

  public List<Infor> findInfors() {
    Query q = new Query();
    // Ordered by _id descending, which creatId relies on to find the largest id at index 0.
    q.from("as_infor", null).orderBy("_id DESC");
    return sqliteTemplate.queryForList(q, new InforMapper());
  }

  public Infor findInfor(String uid) {
    Query q = new Query();
    q.from("as_infor", null)
    .where("uid=?", uid);
    // Lookup goes by uid rather than by the row _id.
    return sqliteTemplate.queryForObject(q, new InforMapper());
  }

  /**
   *
   * @Title: creatId
   * @Description: 生成提醒ID
   * @return int
   */
  public int creatId() {
    int ret = 0;
    List<Infor> infors = findInfors();
    // Example: stored ids 3, 7 and 5 come back as 7, 5, 3, so the result is 8, and an empty table
    // gives 1. The id is only computed here, not reserved, so two calls before any insert return
    // the same value.
    if (infors.size() == 0)
      ret = 1;
    else
      ret = infors.get(0).getId() + 1;
    return ret;
  }

  /**
   * 把对象转换成ContentValues
   *
   * @param infor 消息
   * @return Values
   */
  private ContentValues inforToValues(Infor infor) {
    // No _id is written, so update changes only these ten columns of the row chosen by its id
    // argument.
    ContentValues v = new ContentValues();

    v.put("uid", infor.getUid());
    v.put("icon", infor.getIcon());
    v.put("message", infor.getMsg());
    v.put("unread", infor.getUnread());
    v.put("rname", infor.getrName());
    v.put("sname", infor.getsName());
    v.put("notifyid", infor.getNotifyId());
    v.put("time", infor.getTime());
    v.put("type", infor.getType());
    v.put("ishint", infor.getIsHint());
    return v;
  }

  private static final class InforMapper implements RowMapper<Infor> {

    @Override
    public Infor mapRow(Cursor cursor, int rowNum) {
      Infor infor = new Infor();
      // A null or empty cursor yields an Infor with default field values instead of null.
      if (cursor != null && cursor.getCount() > 0) {
        infor.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        infor.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        infor.setMsg(cursor.getString(cursor.getColumnIndex("message")));
        infor.setrName(cursor.getString(cursor.getColumnIndex("rname")));
        infor.setsName(cursor.getString(cursor.getColumnIndex("sname")));
        infor.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        infor.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        infor.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        infor.setType(cursor.getInt(cursor.getColumnIndex("type")));
        infor.setNotifyId(cursor.getInt(cursor.getColumnIndex("notifyid")));
        infor.setIsHint(cursor.getInt(cursor.getColumnIndex("ishint")));
      }
      return infor;
    }
  }
}
