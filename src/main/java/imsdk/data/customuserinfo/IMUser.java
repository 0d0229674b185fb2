/*
 * Plain holder for one user's custom id, nickname, main photo file id and coordinates. Each field
 * has its own getter and setter with no checks, so callers fill it piece by piece.
 */
package imsdk.data.customuserinfo;

/** 代表IMSDK用户的信息
 * 
 * */
public class IMUser
{
	private String customUserID;
	private String nickname;
	private String mainPhotoFileID;
	/**
	 * Both coordinates default to 0.0 until set, so an unset location reads the same as latitude
	 * 0, longitude 0.
	 */
	private double longitude;
	private double latitude;
	
	/** 自定义用户ID
	 * 
	 * */
	public String getCustomUserID()
	{
		return customUserID;
	}
	
	/** 地址纬度
	 * 
	 * */
	public double getLatitude()
	{
		return latitude;
	}
	
	/** 地址经度
	 * 
	 * */
	public double getLongitude()
	{
		return longitude;
	}
	
	/** 用户的主头像的FileID
	 * 
	 * */
	public String getMainPhotoFileID()
	{
		return mainPhotoFileID;
	}
	
	/** 用户的昵称
	 * 
	 * */
	public String getNickname()
	{
		return nickname;
	}
	
	
	//设置自定义用户ID
	public void setCustomUserID(String customUserID)
	{
		this.customUserID = customUserID;
	}

	//设置纬度
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	//设置经度
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	//设置用户头像文件ID
	public void setMainPhotoFileID(String mainPhotoFileID)
	{
		this.mainPhotoFileID = mainPhotoFileID;
	}

	//设置用户昵称
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
}
