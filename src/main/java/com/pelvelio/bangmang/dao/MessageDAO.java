package com.pelvelio.bangmang.dao;

import com.pelvelio.bangmang.model.Message.AbstractMessage;

import java.util.List;

/**
 * Backed by t_messages, whose id is an autoincrement integer. save reports failure as -1, so
 * callers must check for it before using the returned id.
 */
public interface MessageDAO extends BaseDAO{
	
	/**
	 * 储存消息
	 * @param msg
	 * @return id值，若为-1则保存失败
	 */
	public int save(AbstractMessage msg);
	
	
	/**
	 * 修改消息，主要用于修改消息的发送状态
	 * @param msg
	 * @return
	 */
	public boolean updateMessage(AbstractMessage msg);
	
	/**
	 * 根据messageId查询消息
	 * @param messageId
	 * @return
	 */
	public AbstractMessage queryMessage(String messageId);
	
	/**
	 * 消息查询
	 * @param offset
	 * @param limit
	 * @return
	 */
	public List<AbstractMessage> queryMessage(int offset, int limit, String fromId, String toId);
	
	/**
	 * 查询某个timestamp之后的消息
	 * @param timestamp 从哪个时间点开始
	 * @return
	 */
	public List<AbstractMessage> queryMessageFromId(long timestamp, String ownerId);
	
	/**
	 * 清除聊天记录
	 * @param ownerId
	 * @param otherId
	 * @return 是否清除成功
	 */
	public boolean clearMessage(String ownerId, String otherId);
}
