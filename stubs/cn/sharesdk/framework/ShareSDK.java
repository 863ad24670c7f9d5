/* Stand-in for ShareSDK, a sharing and sign-in service that no registry serves: only what this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
		// The stand-in has no keys or servers to set up.
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
