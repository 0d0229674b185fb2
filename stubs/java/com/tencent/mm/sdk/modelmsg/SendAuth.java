// Stand-in for the WeChat SDK's SendAuth (a sign-in service, not rebuilt here).
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
	public static class Req {
		public String scope;
		public String state;
	}
}
