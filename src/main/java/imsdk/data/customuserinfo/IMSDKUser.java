/*
 * Static helpers that request one or several user records by handing the id or id list and the
 * listener to f.a.
 */
package imsdk.data.customuserinfo;

import am.imsdk.b.f;

import imsdk.data.IMMyself;

import java.util.List;

public class IMSDKUser
{
	/** 获取IMSDK的单个用户信息
	 * 
	 * */
	public static void requestUserInfo(String userID, IMMyself.OnActionListener listener)
	{
		f.a(userID, listener);
	}
	
	/** 获取IMSDK的多个用户信息
	 * 
	 * */
	public static void requestUserInfo(List userIDs, IMMyself.OnActionListener listener)
	{
		f.a(userIDs, listener);
	}
}
