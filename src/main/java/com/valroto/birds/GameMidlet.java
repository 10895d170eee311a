/*
 * Runs the MIDlet lifecycle, with a start ad before the game and an end ad on exit. startApp
 * requests the start ad through the ad manager only once, and hands over to startMainApp once the
 * manager's startMainApp flag is set. startMainApp builds the canvas and its thread on the first
 * call and shows the canvas on every call. constructorMainApp must run before quit or showEndAd,
 * because it stores the static midlet reference they use.
 */
package com.valroto.birds;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Display2;
import unnamed.GameCanvas;
import unnamed.GameScreen2;
import unnamed.ImageLoader;

public class GameMidlet extends MIDlet {

	/**
	 * Ad settings shared by startApp and showEndAd; each one replaces the table with a fresh one
	 * before filling it.
	 */
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	/**
	 * Guard flags so a repeated startApp or showEndAd call does not build a second ad request.
	 */
	static boolean isStartInstanceRunning = false;
	static boolean isEndInstanceRunning = false;
	
	public void pauseMainApp() {
	    // The canvas is null until startMainApp has run once, so pausing before then does nothing.
	    if (canvas != null) {
		    canvas.setPaused(true);
	    }
	}

	
	public void startMainApp() {
	    // 首次启动时创建画布并启动游戏线程
	    if (canvas == null) {
		    canvas = new GameCanvas(this);
		    // The initial screen is set before the thread starts, so it is in place before the
		    // canvas's run begins.
		    GameCanvas.setInitialScreen(new GameScreen2());
		    Thread t = new Thread(canvas);
		    t.start();
	    }

	    try {
	        // Runs on every call, so a resume shows the existing canvas again without starting a
	        // second thread.
	        Display.getDisplay(this).setCurrent(canvas);
	    } catch (Exception e) {
	        System.out.println("Exception " + e);
	    }
	
	}
/**
 * Single canvas shared through getCanvas; its thread is started only once.
 */
private static GameCanvas canvas;
public static void showEndAd() {
	midlet.destroyApp(true);
	// Uses the static instance stored by constructorMainApp, so that method must have run first.
	vservMidlet = midlet;
	if (isEndInstanceRunning) {
		return;
	}
	isEndInstanceRunning = true;
	configHashTable = new Hashtable();
	configHashTable.put("zoneId", "YOUR_ZONE_ID");
	configHashTable.put("staticAdResource",
			"Your_Resource_Name.Extention");
	configHashTable.put("staticAdTemplate", "staticAd_end.txt");
	configHashTable.put("supportedScreens",
			"352x288|300x250|216x162|168x126|120x90");
	configHashTable.put("staticAdPosition", "0");
	configHashTable.put("staticAdOnlyOnFailure", "false");
	configHashTable.put("viewMandatory", "true");
	configHashTable.put("showAds", "true");

	new VservManager(vservMidlet, configHashTable).showAtEnd();
}
// The main menu's exit: ends the game through the end ad.
public static void quit() {
	showEndAd();
}
public static GameCanvas getCanvas() {
    return canvas;
}

    public void constructorMainApp() {
    	midlet=this;
        screen = Display2.getInstance();
        // Fixed 640x360 layout; Camera and GameLogic read these sizes back from Display2.
        screen.setWidth(640);
        screen.setHeight(360);
        screen.setFullScreen(false);
        screen.setTouchEnabled(true);
        screen.setTickInterval(80);
        screen.setDebugMode(false);
        screen.setSplashDelay(200);
        screen.setNotice("本游戏为全屏触摸功能，请点击相应位置实现相应功能\n游戏仅支持横屏游戏，请勿竖置手机进行游戏");
        screen.setFooter("运营公司：\n星河互娱\n客服电话：\n000-00000000");
        screen.setKey("YOUR_SECRET_KEY_");
        screen.setMode(0);
        screen.setLayout(ImageLoader.defaultLayout);

    }

    protected void startApp() {

		// While the flag is false, the start ad is still pending, so the game is not created yet.
		if (VservManager.startMainApp) {
			startMainApp();
			return;
		}
		if (isStartInstanceRunning) {
			return;
		}
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("staticAdResource",
				"Your_Resource_Name.Extention");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("showAds", "true");

		new VservManager(this, configHashTable).showAtStart();
    }

    public void pauseApp() {
    	// Pausing is ignored until the game has been handed over, since the canvas is created only
    	// by startMainApp.
    	if (!VservManager.startMainApp) {
			return;
		}
    	pauseMainApp();
        
    }

    public void destroyApp(boolean unconditional) {

    }

    private Display2 screen;

    private static GameMidlet midlet;
}
