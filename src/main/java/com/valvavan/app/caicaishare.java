/*
 * Bridges page script to ShareSDK. share parses the JSON request, fills ShareParams for the named
 * platform, registers this object as listener and starts the share. The listener callbacks turn
 * each outcome into a numeric code posted to toastHandler, which shows the matching toast through
 * the activity returned by valvavan.getInstance(). currentPlatform and platformName hold the
 * latest share's target, and onComplete reads them for its follow-up step.
 */
package com.valvavan.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class caicaishare implements PlatformActionListener  {
	/**
	 * Set on each share call and read by onComplete, so callbacks act on the most recently
	 * requested platform even when an earlier share finishes later.
	 */
	private Platform currentPlatform;
	private String platformName;
	/**
	 * Created without a Looper, so it posts to the thread that built this object, which is the
	 * activity thread in valvavan.onCreate. arg1 picks the text: 1 authorization failed, 2 Wechat
	 * client missing, 3 Wechat client too old, 4 share failed, 6 QQ missing or too old, and 5 or
	 * any other value shows success.
	 */
	private Handler toastHandler = new Handler(){
		public void handleMessage(Message msg) {
			 
			String msgstr = "分享成功";
	    	if(msg.arg1==1){
	    		msgstr = "授权失败";
	    	}
	    	else if(msg.arg1==2){
	    		msgstr="您未安装微信，请安装微信";
	    	}
	    	else if(msg.arg1==3){
	    		msgstr="您的微信版本过低，请升级微信";
	    	}
	    	else if(msg.arg1==4){
	    		msgstr="分享失败";
	    	}
	    	else if(msg.arg1==5){
	    		msgstr="分享成功";
	    	}
	    	else if(msg.arg1==6){
	    		msgstr="QQ 版本过低或没有安装，请升级或安装QQ";
	    	} 
	    	Toast.makeText(valvavan.getInstance(), msgstr,
   				 Toast.LENGTH_SHORT).show();
		}	
	};	
	
	/**
	 * args is a JSON object whose plat key names the ShareSDK platform and decides which of text,
	 * title, url, imgpath and address are read. A required key that is missing throws
	 * JSONException before sharing starts. Status ok means the share was handed off, not that it
	 * finished.
	 */
	@JavascriptInterface
    public JSONObject share(String args) throws JSONException  {
		JSONObject json = new JSONObject();
		JSONObject pJSON = new JSONObject(args);
		Platform.ShareParams sp = new Platform.ShareParams();
		
		// plat is read again for each branch below. A value that matches no branch falls through
		// with empty params and is still shared.
		platformName=pJSON.getString("plat");
		currentPlatform = ShareSDK.getPlatform(valvavan.getInstance(),
				pJSON.getString("plat"));
		if ("SinaWeibo".equals(pJSON.getString("plat"))) {
			sp.setText(pJSON.getString("text"));
			sp.setImageUrl(pJSON.getString("imgpath"));
		} else if ("TencentWeibo".equals(pJSON.getString("plat"))) {
			sp.setText(pJSON.getString("text"));
			sp.setImageUrl(pJSON.getString("imgpath"));
		} else if ("QZone".equals(pJSON.getString("plat"))) {
			sp.setTitle(pJSON.getString("title"));
			// The title link and site name are fixed here, and the url key becomes the site url
			// instead.
			sp.setTitleUrl("http://app.example");
			sp.setSite("猜猜");
			sp.setSiteUrl(pJSON.getString("url"));
			sp.setText(pJSON.getString("text"));
			sp.setImageUrl(pJSON.getString("imgpath"));
		} else if ("Wechat".equals(pJSON.getString("plat"))) {
			sp.setShareType(4);
			sp.setTitle(pJSON.getString("title"));
			sp.setUrl(pJSON.getString("url"));
			sp.setText(pJSON.getString("text"));
			// Wechat targets read imgpath as a local image path, as Douban does, rather than as an
			// image URL.
			sp.setImagePath(pJSON.getString("imgpath"));
		} else if ("WechatMoments".equals(pJSON.getString("plat"))) {
			sp.setShareType(4);
			sp.setTitle(pJSON.getString("title"));
			sp.setUrl(pJSON.getString("url"));
			sp.setText(pJSON.getString("text"));
			sp.setImagePath(pJSON.getString("imgpath"));
		} else if ("Renren".equals(pJSON.getString("plat"))) {
			// Renren uses text for both the title and the body, and title becomes the comment.
			sp.setTitle(pJSON.getString("text"));
			sp.setTitleUrl(pJSON.getString("url"));
			sp.setComment(pJSON.getString("title"));
			sp.setText(pJSON.getString("text"));
		} else if ("Email".equals(pJSON.getString("plat"))) {
			sp.setTitle(pJSON.getString("title"));
			sp.setText(pJSON.getString("text"));
			// Email is the only branch that requires the address key.
			sp.setAddress(pJSON.getString("address"));
			sp.setImageUrl(pJSON.getString("imgpath"));
		} else if ("ShortMessage".equals(pJSON.getString("plat"))) {
			// Joins the two values with one space, so text "Hi" and url "x" give "Hi x".
			sp.setText(pJSON.getString("text") + " "
					+ pJSON.getString("url"));
		} else if ("Douban".equals(pJSON.getString("plat"))) {
			sp.setText(pJSON.getString("text"));
			sp.setImagePath(pJSON.getString("imgpath"));
		} else if ("QQ".equals(pJSON.getString("plat"))) {
			sp.setText(pJSON.getString("text"));
			sp.setImageUrl(pJSON.getString("imgpath"));
			sp.setTitle(pJSON.getString("title"));
			sp.setTitleUrl(pJSON.getString("url"));
		}
		// The listener must be set before share so that the callbacks reach this object.
		currentPlatform.setPlatformActionListener(this);
		currentPlatform.share(sp);
		json.put("Status", "ok");
		return json;
    }
	
	
	/**
	 * Cancelling shows no toast.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
    }

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		//分享完成后的处理
		 
	    	if(action!=6){
	    		// Any action other than 6 queues the success toast and then runs the per-platform
	    		// follow-up; action 6 does neither.
	    		Message msg = new Message();
		    	msg.arg1 = 5;
		    	toastHandler.sendMessage(msg);
	    	//此处加入关注代码 
	    	if("SinaWeibo".equals(platformName))
	    	{
	    		// Follow-ups run after the success toast is queued, so a failure below can show a
	    		// second toast.
	    		currentPlatform.followFriend("1000000001");
	    	}
	    	else if("TencentWeibo".equals(platformName))
	    	{
	    		currentPlatform.followFriend("example_account");
	    	}
	    	else if("Wechat".equals(platformName) || "WechatMoments".equals(platformName)){
	    		 final String packageName = "com.tencent.mm";
	    			PackageInfo packageInfo = null;
	    			try {
	    				// getPackageInfo throws when the package is absent, and the catch turns
	    				// that into code 2. The null check covers a null return.
	    				packageInfo = valvavan.getInstance().getPackageManager().getPackageInfo(packageName, 0);
	    			} catch (Throwable t) {
	    				Message msg2 = new Message();
	    				msg2.arg1 = 2;
	    				toastHandler.sendMessage(msg2);
	    				t.printStackTrace();
	    				return;
	    			}
	    			if (packageInfo == null) {
	    				// 未安装微信
	    				Message msg2 = new Message();
	    				msg2.arg1 = 2;
	    				toastHandler.sendMessage(msg2);
	    				return;
	    			}
	    			
	    			// The view intent is pinned to that package. If nothing there resolves it,
	    			// code 2 is shown and no activity starts.
	    			Intent intent = new Intent(Intent.ACTION_VIEW);
	    			intent.setData(Uri.parse("http://weixin.qq.com/r/EXAMPLE_ACCOUNT_ID"));
	    			intent.setPackage(packageName);

	    			ResolveInfo info = valvavan.getInstance().getPackageManager().resolveActivity(intent, 0);
	    			if (info == null) {
	    				// 版本太低
	    				Message msg2 = new Message();
	    				msg2.arg1 = 2;
	    				toastHandler.sendMessage(msg2);
	    				return;
	    			}
	    			
					// Starting the activity can still fail, and that failure also shows code 2.
					try {
						valvavan.getInstance().startActivity(intent);
					} catch (Throwable t) {
						Message msg2 = new Message();
	    				msg2.arg1 = 2;
	    				toastHandler.sendMessage(msg2);
						t.printStackTrace();
	    			}
	    	 
	    	}
	    	}
    }
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Order matters: action 1 wins over any exception type and action 6 stays silent. After
		// that, the exception's simple class name picks the code, and anything else gives 4.
		t.printStackTrace();
    	
    	//添加错误通知的Toast
    	if(action==1){
    		Message msg = new Message();
    		msg.arg1 = 1;
    		toastHandler.sendMessage(msg);
    	}
    	else if(action==6){
    		return;
    	}
    	else if("WechatClientNotExistException".equals(t.getClass().getSimpleName())){
    		Message msg = new Message();
    		msg.arg1 = 2;
    		toastHandler.sendMessage(msg);
    	}
    	else if("WechatTimelineNotSupportedException".equals(t.getClass().getSimpleName()) || "WechatFavoriteNotSupportedException".equals(t.getClass().getSimpleName())){
    		Message msg = new Message();
    		msg.arg1 = 3;
    		toastHandler.sendMessage(msg);
    	}
    	else if("QClientNotExistException".equals(t.getClass().getSimpleName())){
    		Message msg = new Message();
    		msg.arg1 = 6;
    		toastHandler.sendMessage(msg);
    	}
    	else {
    		Message msg = new Message();
    		msg.arg1 = 4;
    		toastHandler.sendMessage(msg);
    	}

    }
	
	
}
