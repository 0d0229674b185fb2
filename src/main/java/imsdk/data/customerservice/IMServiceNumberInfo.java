/*
 * Holds one service number's id, name, description, file id and numeric uid. It has plain getters
 * and setters with no checks, so any field may be null or unset.
 */
package imsdk.data.customerservice;

public class IMServiceNumberInfo
{
	private String serviceDesc;
	private String serviceFileID;
	private String serviceId;
	private String serviceName;
	/**
	 * Stays 0 until setUid is called.
	 */
	private long uid;

	public String getServiceDesc()
	{
		return serviceDesc;
	}

	public String getServiceFileID()
	{
		return serviceFileID;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public long getUid()
	{
		return uid;
	}

	public void setServiceDesc(String serviceDesc)
	{
		this.serviceDesc = serviceDesc;
	}

	public void setServiceFileID(String serviceFileID)
	{
		this.serviceFileID = serviceFileID;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public void setUid(long uid)
	{
		this.uid = uid;
	}

	@Override
	public String toString()
	{
		// The text covers id, name, file id and description but leaves out uid.
		return "IMServiceNumberInfo [serviceId=" + serviceId
				+ ", serviceName=" + serviceName + ", serviceFileID=" + serviceFileID
				+ ", serviceDesc=" + serviceDesc +"]";
	}
}
