/*
 * Robolectric tests drive the valvavan activity and the JavaScript bridge it registers on its
 * WebView as "caicaishare", which takes JSON argument strings and reports the outcome through a
 * toast. Each test gets a new activity from start() and destroys it in destroy(). The ShareSDK
 * stub decides between success and a missing-client error by asking the shadow package manager.
 * Tests that need WeChat present must call installWechat() before sharing. Toasts are read only
 * after the main looper has been idled.
 */
package com.valvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class valvavanTest {
	/**
	 * Two paths end with this text: a WeChat share with no client installed, and a WechatMoments
	 * share where the account cannot be opened.
	 */
	private static final String WECHAT_MISSING = "您未安装微信，请安装微信";

	private ActivityController<valvavan> controller;
	private valvavan activity;
	private WebView web;
	private caicaishare bridge;

	@Before
	public void start() {
		// setup() takes the activity through create, start, resume and visible, so the WebView and
		// splash dialog exist before they are looked up.
		controller = Robolectric.buildActivity(valvavan.class).setup();
		activity = controller.get();
		// If the activity gives its WebView another id, this is null and the shadowOf call below
		// throws.
		web = activity.findViewById(100);
		// The shadow keeps each object added through addJavascriptInterface under its JavaScript
		// name; this is null if nothing was added under that name.
		bridge = (caicaishare) shadowOf(web).getJavascriptInterface("caicaishare");
	}

	@After
	public void destroy() {
		// Cordova's splash plugin keeps its dialog in static fields.
		controller.destroy();
	}

	/**
	 * Checks the bridge's immediate reply first: even a share whose client is missing answers "ok"
	 * there and shows its failure only in the toast.
	 */
	private String toastAfterShare(String args) throws JSONException {
		assertEquals("ok", bridge.share(args).getString("Status"));
		return latestToast();
	}

	private String latestToast() {
		// Runs the tasks queued on the main looper so that a toast posted from a listener callback
		// is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when no toast has been shown in this test, which the assertNull checks rely on.
		return ShadowToast.getTextOfLatestToast();
	}

	private void installWechat() {
		PackageInfo wechat = new PackageInfo();
		// The stub looks this package up with getPackageInfo to decide whether WeChat exists. The
		// QQ package is never installed here, so QQ shares always report a missing client.
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
	}

	@Test
	public void startLoadsStartPageWithBridgeAndSplash() {
		assertSame(activity, valvavan.getInstance());
		assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(bridge);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareReadsThePlatformsKeysAndToastsSuccess() throws JSONException {
		// The stub runs no client check for these platforms, so the share completes and the
		// success text comes from onComplete.
		assertEquals("分享成功", toastAfterShare("{plat:'SinaWeibo',text:'Hi',imgpath:'a.png'}"));
		assertEquals("分享成功",
				toastAfterShare("{plat:'Email',title:'T',text:'Hi',address:'a@b.cn',imgpath:'a.png'}"));
	}

	@Test
	public void missingRequiredKeyThrowsBeforeSharing() {
		// Unlike the Email arguments above, these lack "address", so reading them fails before any
		// share starts and no toast follows.
		assertThrows(JSONException.class,
				() -> bridge.share("{plat:'Email',title:'T',text:'Hi',imgpath:'a.png'}"));
		assertNull(latestToast());
	}

	@Test
	public void missingClientAppToastsItsText() throws JSONException {
		assertEquals(WECHAT_MISSING,
				toastAfterShare("{plat:'Wechat',title:'T',text:'Hi',url:'u',imgpath:'a.png'}"));
		assertEquals("QQ 版本过低或没有安装，请升级或安装QQ",
				toastAfterShare("{plat:'QQ',title:'T',text:'Hi',url:'u',imgpath:'a.png'}"));
	}

	/**
	 * This class is declared here, not in the ShareSDK package, yet it still brings the
	 * outdated-WeChat toast below, so the bridge tells this failure apart by its name.
	 */
	static class WechatTimelineNotSupportedException extends Exception {
	}

	@Test
	public void errorToastDependsOnActionAndFailure() {
		// Action 6 is the stub's following action, and an error there shows nothing. Action 1
		// shows an authorization failure. Action 9 (sharing) shows the outdated-WeChat text or the
		// generic share failure, depending on the exception.
		bridge.onError(null, 6, new Exception());
		assertNull(latestToast());
		bridge.onError(null, 1, new Exception());
		assertEquals("授权失败", latestToast());
		bridge.onError(null, 9, new WechatTimelineNotSupportedException());
		assertEquals("您的微信版本过低，请升级微信", latestToast());
		bridge.onError(null, 9, new Exception());
		assertEquals("分享失败", latestToast());
	}

	@Test
	public void wechatShareOpensTheAccountInWechat() throws JSONException {
		installWechat();
		// Only an intent that matches this one resolves to the handler below. The next test
		// installs WeChat without it, and no activity starts.
		Intent follow = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/r/EXAMPLE_ACCOUNT_ID"))
				.setPackage("com.tencent.mm");
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "com.tencent.mm";
		handler.activityInfo.name = "com.tencent.mm.Follow";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(follow, handler);

		assertEquals("分享成功",
				toastAfterShare("{plat:'Wechat',title:'T',text:'Hi',url:'u',imgpath:'a.png'}"));
		// filterEquals compares action, data, package and similar fields but ignores extras and
		// flags.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertTrue(follow.filterEquals(started));
	}

	@Test
	public void wechatThatCannotOpenTheAccountToastsMissing() throws JSONException {
		installWechat();
		// The stub share succeeds because WeChat is installed, yet the missing text appears
		// because nothing resolves the follow intent.
		assertEquals(WECHAT_MISSING,
				toastAfterShare("{plat:'WechatMoments',title:'T',text:'Hi',url:'u',imgpath:'a.png'}"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
