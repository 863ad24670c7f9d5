/*
 * Cordova activity that initialises ShareSDK, keeps itself in a static for the share bridge, and
 * exposes a caicaishare object to page script.
 */
package com.valvavan.app;

import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class valvavan extends CordovaActivity
{
	
	private static valvavan instance;
	private caicaishare shareBridge;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
    	super.setIntegerProperty("splashscreen", R.drawable.splash);
        super.onCreate(savedInstanceState);
        instance=this;
        ShareSDK.initSDK(this);//初始化ShareSDK
        
        super.init();
        shareBridge=new caicaishare();
        // Registered before loadUrl, so the start page can call share on the global caicaishare.
        appView.addJavascriptInterface(shareBridge, "caicaishare");
        super.loadUrl(Config.getStartUrl());
    }
    
    public static valvavan getInstance()
    {
    	return instance;
    }

   
}
