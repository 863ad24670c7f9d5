/*
 * Stand-in for ShareSDK, a sharing and sign-in service that no registry serves: only what this app
 * calls. A share finishes at once, unless the platform's client app is missing from the device.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_FOLLOWING_USER = 6;
	private static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		if (("Wechat".equals(name) || "WechatMoments".equals(name)) && !installed("com.tencent.mm")) {
			listener.onError(this, ACTION_SHARE, new WechatClientNotExistException());
		} else if ("QQ".equals(name) && !installed("com.tencent.mobileqq")) {
			listener.onError(this, ACTION_SHARE, new QClientNotExistException());
		} else {
			// Completes at once on the caller's thread, with the set params returned as the
			// result; ShareSDK itself returns from share immediately and calls the listener later
			// from its own thread.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(sp.params));
		}
	}

	public void followFriend(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("account", account);
		listener.onComplete(this, ACTION_FOLLOWING_USER, res);
	}

	private boolean installed(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setText(String text) { params.put("text", text); }
		public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
		public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
		public void setTitle(String title) { params.put("title", title); }
		public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
		public void setSite(String site) { params.put("site", site); }
		public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
		public void setUrl(String url) { params.put("url", url); }
		public void setComment(String comment) { params.put("comment", comment); }
		public void setAddress(String address) { params.put("address", address); }
		public void setShareType(int shareType) { params.put("shareType", shareType); }
	}

	public static class WechatClientNotExistException extends Exception {
	}

	public static class QClientNotExistException extends Exception {
	}
}
