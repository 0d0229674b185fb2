/*
 * Forwards a failure message from the a_2.c callback to an IMMyself listener; with no listener
 * given, the failure is ignored.
 */
package imsdk.data.custommessage;

import am.imsdk.d.a_2;

import imsdk.data.IMMyself;

class IMMyselfCustomMessageActionListener implements a_2.c
{
	private final IMMyself.OnActionListener listener;
	IMMyselfCustomMessageActionListener(IMMyself.OnActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onActionFailedEnd(String errMsg)
	{
		if(listener != null)
			listener.onFailure(errMsg);
	}
}
