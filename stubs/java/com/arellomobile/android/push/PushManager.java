// Stands in for Pushwoosh's old SDK PushManager: there is no push service here, so startup
// registers with nothing and reports no error.
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {
	public PushManager(Context context, String appId, String senderId) {
	}

	public void onStartup(Context context) {
	}
}
