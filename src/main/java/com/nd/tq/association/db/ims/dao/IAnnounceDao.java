package com.nd.tq.association.db.ims.dao;

import com.nd.tq.association.core.im.bean.Announce;

import java.util.List;

/**
 * Storage contract for announcements. updateAnnounce updates an announcement by its id.
 */
public interface IAnnounceDao {

  /**
   * @Description: 插入公告记录
   * @param announce 公告对象
   * @return 插入记录ID
   */
	public abstract long insertMsg(Announce announce);

	/**
	 * 根据公告的id删除公告
	 * 
	 * @param id 公告id
	 * @return true 删除成功， false: 删除失败
	 */
	public abstract boolean deleteAnnounceById(int id);

	/**
	 * 根据公告的sid删除公告
	 * 
	 * @param sid 公告sid
	 * @return true 删除成功， false: 删除失败
	 */
	public abstract boolean deleteAnnounceBySid(String sid);

	/**
	 * 根据公告编号更新公告
	 * 
	 * @param announce 公告
	 * @return true 更新成功， false: 更新失败
	 */
	public abstract boolean updateAnnounce(Announce announce);

	/**
	 * 获取存储的公告列表
	 * 
	 * @return 公告列表
	 */
	public abstract List<Announce> findAnnounces();

	/**
	 * 根据sid查找公告
	 * 
	 * @param sid 公告sid
	 * @return 公告
	 */
	public abstract Announce findAnnounce(String sid);
}
