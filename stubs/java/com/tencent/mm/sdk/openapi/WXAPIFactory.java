// Stand-in for the WeChat SDK's WXAPIFactory (a sign-in service, not rebuilt here). No WeChat app
// is here, so a request reaches nothing and sendReq answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendAuth.Req req) {
				return false;
			}
		};
	}
}
