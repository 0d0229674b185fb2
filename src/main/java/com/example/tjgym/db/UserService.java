package com.example.tjgym.db;

import java.util.Map;

/**
 * The logged-in user kept on the device.
 */
public interface UserService {
	/** params: id, UserID, UserNickName, UserHeadImg, IMSDKUserId, IMSDKPassWord, UserPhone, Remark */
	public boolean addUser(Object[] params);

	/** The user stored under selectionArgs[0], or an empty map when there is none. */
	public Map<String, Object> vewUser(String[] selectionArgs);
}
