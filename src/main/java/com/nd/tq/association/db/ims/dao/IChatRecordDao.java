package com.nd.tq.association.db.ims.dao;

import com.nd.tq.association.core.im.bean.ChatRecord;

import java.util.List;

/**
 * Storage contract for chat records. Most lookups and deletes are limited to one account uid.
 * findChatRecord(), findLastMessages() and deleteAllChatRecord() cover all accounts.
 */
public interface IChatRecordDao {

  /**
   * @Description: 插入消息记录
   * @param chatrecord 消息对象
   * @return 插入消息ID
   */
  public abstract long insertChatRecord(ChatRecord chatrecord);

  /**
   * 根据自身UID获取聊天列表中的最后一条消息
   * 
   * @param uid 自身UID
   * @return 聊天记录对象
   */
  public abstract ChatRecord findLastMessage(String uid);

  /**
   * 根据消息的msgid删除消息
   * 
   * @param id 消息id
   * @return true 删除成功， false: 删除失败
   */
  public abstract boolean deleteChatRecordById(String id);

  /**
   * Deletes the account's type 0 and 20480 records exchanged with fid, in either direction.
   */
  boolean deleteChatRecordByUid(String uid,String fid);

  /**
   * Deletes every record stored under the given account, whatever its peer or type.
   */
  boolean deleteChatRecordByUid(String userID);

  /**
   * 根据消息编号更新消息
   * 
   * @param record 消息
   * @return true 更新成功， false: 更新失败
   */
  public abstract boolean updateChatRecord(ChatRecord record);

  /**
   * 获取存储的聊天记录列表
   * 
   * @return 聊天记录列表
   */
  public abstract List<ChatRecord> findChatRecord();

  /**
   * 获取每一个用户最后一次聊天记录列表
   * 
   * @return 聊天记录列表
   */
  public abstract List<ChatRecord> findLastMessages();

  /**
   * 根据自身用户UID和指定分页大小的搜索与指定对方UID的聊天信息
   * 
   * @param pageID 分页ID
   * @param pageSize 分页消息大小
   * @param FriendID 指定对方ID
   * @param userID 自身用户UID
   * @param MsgType 消息类型
   * @return 聊天记录列表
   */
  public abstract List<ChatRecord> findpageCompoundChatRecord(int pageID,
      int pageSize, String FriendID, String userID, int MsgType);

  /**
   * 根据UID获取消息列表
   * 
   * @param uid
   * @param pageID 分页ID
   * @param pageSize 分组消息大小
   * @param MsgType
   * @return 消息列表
   */
  public abstract List<ChatRecord> findFriendMsg(String uid, int pageID,
      int pageSize, int MsgType);

  /**
   * 根据UID获取好友消息列表
   * 
   * @param uid
   * @param userid 对话方
   * @param start 起始位置
   * @param size 消息数量
   * @param msgtype
   * @return 消息列表
   */
  List<ChatRecord> findFriendMsg(String uid, String userid,
      int start, int size, int msgtype);

  /**
   * 根据fid & uid 获取消息列表
   * 
   * @param fid
   * @param uid
   * @return 消息列表
   */
  List<ChatRecord> findChatRecords(String fid, String uid);

  /**
   * 获取消息查询总页数
   * 
   * @param pageSize 每页条目数
   * @param uid
   * @return 总页数
   */
  int findPageCount(int pageSize, String uid);

  /**
   * 获取数据库存储的总消息页数
   * 
   * @param size 页大小
   * @return 总页数
   */
  int getPageNum(int size, String fid, String uid, int msg_type);

  /**
   * 删除所有聊天记录
   * 
   * @return 删除成功则返回为true，删除失败则为false
   */
  public abstract boolean deleteAllChatRecord();

  /**
   * 指定用户未读消息
   * 
   * @param uid
   * @return 未读消息数量
   */
  public abstract int findUnreadCount(String uid);

  /**
   * Returns true when a record with the same createdAt, msgid, sender and message is already
   * stored, so the incoming one can be dropped as a duplicate.
   */
  boolean isExists(int createdAt, long msgid, String uidfrom, String message);

}
