package com.pelvelio.bangmang.dao;

import com.pelvelio.bangmang.model.FriendInfo;

import java.util.List;

/**
 * Every operation is keyed by userId, which matches the userId column of t_friends, so rows of
 * different users stay apart. The remarkName used by updateFriendRemarkName exists only from
 * database version 2.
 */
public interface FriendsDAO extends BaseDAO {
	
	/**
	 * 存储好友对象
	 * @param friend
	 * @param userId
	 */
	public void saveFriend(FriendInfo friend, String userId);
	
	/**
	 * 储存一组好友对象
	 * @param friends
	 * @param userId
	 */
	public void saveFriends(List<FriendInfo> friends, String userId);
	
	/**
	 * 删除该用户的所有好友信息
	 * @param userId
	 * @return
	 */
	public int deleteAllFriends(String userId);
	
	/**
	 * 删除在除goodFriend之外的所有好友信息
	 * @param goodFriends
	 * @param userId
	 */
	public void deleteFriendsNotIn(List<String> goodFriends, String userId);
	
	/**
	 * 查询该用户的所有好友信息
	 * @param userId
	 * @return
	 */
	public List<FriendInfo> queryAllFriends(String userId);
	
	/**
	 * 查询好友信息
	 * @param userId
	 * @param friendId
	 * @return
	 */
	public FriendInfo queryFriend(String userId, String friendId);
	
	/**
	 * 删除好友信息
	 * @param userId
	 * @param friendId
	 * @return
	 */
	public boolean deleteFriend(String userId, String friendId);
	
	/**
	 * 搜索该用户的好友
	 * @param nickName
	 * @return
	 */
	public List<FriendInfo> searchFriends(String userId, String nickName, String userPhone);
	
	/**
	 * 判断userId是否是friendId的好友
	 * @param userId
	 * @param friendId
	 * @return
	 */
	public boolean isFriend(String userId, String friendId);

	/**
	 *
	 * @param userId
	 * @param friendUserId 好友的id
	 * @param remarkName 新的备注名字
	 * @return 是否更新成功
	 */
	public boolean updateFriendRemarkName(String userId , String friendUserId , String remarkName);
}
