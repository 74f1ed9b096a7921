/*
 * Reports the outcome of a name-change request back to the main menu. The reply's status decides
 * the path: "1" saves the requested name to the sketchWithFriendName preference, refreshes the
 * shown name, leaves edit mode, hides the edit button frame and greets the player; "0" and "2"
 * refresh, leave edit mode and show the server's message; any other status shows nothing. Network
 * failures and parse errors both show a generic retry dialog, and the progress dialog from onStart
 * is dismissed in onFinish.
 */
package com.soltador.SketchWFriendsFree;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;
import com.soltador.common.XmlUtils;
import com.soltador.game.DialogHelper;
import com.soltador.store.log.SoltadorLog;

class ChangeNameResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final MainMenu menu;
	private final String sketchName;

	ChangeNameResponseHandler(MainMenu mainMenu, String str) {
		this.sketchName = str;
		this.menu = mainMenu;
	}

	/**
	 * Runs before the request, showing the "Saving..." progress dialog that onFinish() later dismisses.
	 */
	@Override
	public void onStart() {
		DialogHelper.createDialog(this.menu, "Saving...").show();
	}

	@Override
	public void onFailure(Throwable th, String str) {
		new CommonDialog(this.menu, "", "Something went wrong! Try Again").show();
	}

	@Override
	public void onSuccess(String str) {
		try {
			Document parseXml = XmlUtils.parseXml(str);
			XPath newXPath = XPathFactory.newInstance().newXPath();
			String evaluate = newXPath.compile("/Response/status").evaluate(parseXml);
			String evaluate2 = newXPath.compile("/Response/message").evaluate(parseXml);
			SoltadorLog.logInfo(evaluate);
			SoltadorLog.logInfo(evaluate2);
			if (evaluate.equals("1")) {
				// The preference is written before refreshPlayerName runs, so the refresh happens
				// after the stored name has changed; visibility 4 below is INVISIBLE.
				AppUtils.putPrefString(this.menu.getApplicationContext(), "sketchWithFriendName", this.sketchName);
				this.menu.refreshPlayerName();
				this.menu.setNameEditMode(false);
				this.menu.userEditBtnFrame.setVisibility(4);
				new CommonDialog(this.menu, "Awesome!", "Happy Doodling " + this.sketchName + "!").show();
			} else if (evaluate.equals("0")) {
				this.menu.refreshPlayerName();
				this.menu.setNameEditMode(false);
				new CommonDialog(this.menu, "", evaluate2).show();
			} else if (evaluate.equals("2")) {
				this.menu.refreshPlayerName();
				this.menu.setNameEditMode(false);
				new CommonDialog(this.menu, "", evaluate2).show();
			}
		} catch (Exception e) {
			new CommonDialog(this.menu, "", "Something went wrong! Try Again").show();
		}
	}

	@Override
	public void onFinish() {
		DialogHelper.dismiss();
	}
}
