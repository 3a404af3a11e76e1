/*
 * Stores announcements in the as_announce table through a SqliteTemplate built from the
 * application context. Each operation builds a Query naming the table, an optional condition and
 * values, then hands it to the template to insert, delete, update or read. Writes pass through
 * announceToValues, which copies seven fields into column values, and reads come back through
 * AnnounceMapper, which fills an Announce from the current cursor row including its _id.
 */
package com.nd.tq.association.db.ims.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.core.im.bean.Announce;
import com.nd.tq.association.db.ims.Query;
import com.nd.tq.association.db.ims.RowMapper;
import com.nd.tq.association.db.ims.SqliteTemplate;

import java.util.List;

public class AnnounceDaoImpl implements IAnnounceDao {

  /**
   * One template per DAO instance, created when the DAO is constructed; every method below sends
   * its Query through it.
   */
  private SqliteTemplate sqliteTemplate =
      new SqliteTemplate(AssnApplication.getContext());

  @Override
  public long insertMsg(Announce announce){
    Query q = new Query();
    q.into("as_announce")
      .values(announceToValues(announce));
    // The insert result is returned as is and not written back into announce, so a caller that
    // needs the new row id must take it from the return value.
    long result = sqliteTemplate.insert(q);
    return result;
  }

  @Override
  public boolean deleteAnnounceById(int id) {
    Query q = new Query();
    q.from("as_announce")
        .where("_id = ?", id);
    return sqliteTemplate.delete(q);
  }
  
  @Override
  public boolean deleteAnnounceBySid(String sid) {
    Query q = new Query();
    q.from("as_announce")
        .where("sid = ?", sid);
    return sqliteTemplate.delete(q);
  }

  @Override
  public boolean updateAnnounce(Announce announce){
    // The row is located by announce.getId(); since announceToValues writes no _id column, the
    // update never changes the row's id.
    return updateAnnounce(announce.getId(), announceToValues(announce));
  }

  /**
   * Rewrites every column in newValues on the row whose _id matches, with the id passed as text.
   * Returns true only when update reports at least one changed row.
   */
  public boolean updateAnnounce(int id,ContentValues newValues){
    Query q = new Query();
    q.setTable("as_announce")
     .where("_id=?", id+"")
     .values(newValues);
    return sqliteTemplate.update(q) > 0;
  }

  @Override
  public List<Announce> findAnnounces(){
    Query q = new Query();
    q.from("as_announce", null)
    .orderBy("time DESC");
    return sqliteTemplate.queryForList(q, new AnnounceMapper());
  }

	@Override
	public Announce findAnnounce(String sid) {
		Query q = new Query();
		q.from("as_announce", null)
		.where("sid=?",sid);
		// Lookup goes by sid rather than by the row _id.
		return sqliteTemplate.queryForObject(q, new AnnounceMapper());
	}

  /**
   * 把公告对象转换成ContentValues
   *
   * @param announce 公告对象
   * @return Values
   */
  private ContentValues announceToValues(Announce announce){
    ContentValues v = new ContentValues();

    v.put("body", announce.getBody());
    v.put("isread", announce.getIsRead());
    v.put("person", announce.getPerson());
    v.put("pic", announce.getPic());
    v.put("sid", announce.getSid());
    v.put("time", announce.getTime());
    v.put("title", announce.getTitle());

    return v;
  }

  private static final class AnnounceMapper
      implements RowMapper<Announce> {

    @Override
    public Announce mapRow(Cursor cursor, int rowNum) {
      Announce announce = new Announce();
      // When the cursor is null or empty the Announce is returned with only default field values,
      // not null, so a missing row cannot be told apart by a null check.
      if(cursor != null && cursor.getCount() > 0){
        announce.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        announce.setBody(cursor.getString(cursor.getColumnIndex("body")));
        announce.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
        announce.setPerson(cursor.getString(cursor.getColumnIndex("person")));
        announce.setPic(cursor.getString(cursor.getColumnIndex("pic")));
        announce.setSid(cursor.getString(cursor.getColumnIndex("sid")));
        announce.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        announce.setTitle(cursor.getString(cursor.getColumnIndex("title")));
      }
      return announce;
    }
  }
}
