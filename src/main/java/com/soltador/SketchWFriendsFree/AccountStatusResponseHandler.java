/*
 * Handles the server's reply to an account-status request for the main menu: a progress dialog is
 * shown in onStart and dismissed in onFinish, a network failure clears the PendingBlackListCall
 * preference and shows a retry message, and a parsed reply whose accountStatus is "blacklisted"
 * stores that status, clears the pending flag and shows the ban message through the menu.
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

class AccountStatusResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final MainMenu menu;

	AccountStatusResponseHandler(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	@Override
	public void onStart() {
		DialogHelper.createDialog(this.menu, "Please wait...").show();
	}

	@Override
	public void onFailure(Throwable th, String str) {
		AppUtils.putPrefInt(this.menu.getApplicationContext(), "PendingBlackListCall", 0);
		new CommonDialog(this.menu, "", "Something went wrong! Try Again").show();
	}

	@Override
	public void onSuccess(String str) {
		try {
			Document parseXml = XmlUtils.parseXml(str);
			XPath newXPath = XPathFactory.newInstance().newXPath();
			// XPath evaluate returns the element's text, or an empty string when the element is
			// absent, so a missing accountStatus skips the ban branch and any parse error is
			// silently ignored.
			String evaluate = newXPath.compile("/Response/status").evaluate(parseXml);
			String evaluate2 = newXPath.compile("/Response/accountStatus").evaluate(parseXml);
			SoltadorLog.logInfo(evaluate);
			SoltadorLog.logInfo(evaluate2);
			if (evaluate2.equals("blacklisted")) {
				AppUtils.putPrefString(this.menu.getApplicationContext(), "accountStatus", evaluate2);
				AppUtils.putPrefInt(this.menu.getApplicationContext(), "PendingBlackListCall", 0);
				this.menu.showServerMessage("You've been banned!", "You have been banned from playing Sketch W Friends as you've repeatedly used foul language! We did warn you.");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onFinish() {
		DialogHelper.dismiss();
	}
}
