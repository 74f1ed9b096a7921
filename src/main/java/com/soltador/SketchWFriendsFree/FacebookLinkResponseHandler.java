/*
 * Handles the server reply to a Facebook link request, showing a wait dialog while the request
 * runs and dismissing it at the end. On success the XML is parsed with XPath. Only when
 * /Response/status is "1" does it show a reward dialog, store the uuid, username, edit permission,
 * account status and coins in preferences and in SettingsStore, and refresh the coin label.
 */
package com.soltador.SketchWFriendsFree;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import com.soltador.store.log.SoltadorLog;
import com.soltador.game.DialogHelper;
import com.soltador.registration.RegistrationData;
import com.soltador.storage.SettingsStore;
import com.soltador.common.AppUtils;
import com.soltador.common.XmlUtils;

class FacebookLinkResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
	final MainMenu menu;

	FacebookLinkResponseHandler(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onStart()
	{
		DialogHelper.createDialog(menu, "Please Wait...")
				.show();
	}

	@Override
	public void onSuccess(String s)
	{
		SoltadorLog.logInfo((new StringBuilder("FB :")).append(s)
				.toString());
		try
		{
			Document document = XmlUtils.parseXml(s);
			XPath xpath = XPathFactory.newInstance().newXPath();
			String s1 = AppUtils.evaluateXPath("/Response/status",
					document, xpath);
			SettingsStore settingsstore = new SettingsStore(menu);
			settingsstore.load();
			// A null or any other status skips every update, and the loaded store is not saved.
			if (s1 != null && s1.equals("1"))
			{
				String s2 = AppUtils.evaluateXPath(
						"/Response/message", document, xpath);
				String s3 = AppUtils.evaluateXPath("/Response/uuid",
						document, xpath);
				String s4 = AppUtils.evaluateXPath("/Response/username",
						document, xpath);
				boolean flag;
				String s5;
				int i1;
				int j1;
				int k1;
				String s6;
				RegistrationData registrationdata;
				if (AppUtils.evaluateXPath(
						"/Response/allowEditUsername", document, xpath)
						.equals("1"))
					flag = true;
				else
					flag = false;
				s5 = AppUtils.evaluateXPath("/Response/accountStatus",
						document, xpath);
				// parseInt throws NumberFormatException on text that is not a number; the outer
				// catch takes it, and nothing below is stored.
				i1 = Integer.parseInt(AppUtils.evaluateXPath(
						"/Response/totalCoins", document, xpath));
				j1 = Integer.parseInt(AppUtils.evaluateXPath(
						"/Response/coinsAwarded", document, xpath));
				k1 = Integer.parseInt(AppUtils.evaluateXPath(
						"/Response/bonusCoinsAwarded", document, xpath));
				s6 = AppUtils.evaluateXPath(
						"/Response/bonusCoinsMessage", document, xpath);
				registrationdata = new RegistrationData();
				registrationdata.title = s2;
				registrationdata.cancelable = false;
				registrationdata.coinsAwarded = j1;
				registrationdata.bonusCoinsAwarded = k1;
				registrationdata.message = s6;
				// Shown before any value is stored, so the dialog stays up even if a later step
				// throws.
				menu.showRewardDialog(registrationdata,
						false);
				settingsstore.putString("NewApiUUID", s3);
				AppUtils.putPrefString(menu, "sketchWithFriendName",
						s4);
				AppUtils.putPrefBoolean(menu, "allowEditUsername",
						flag);
				AppUtils.putPrefString(menu, "accountStatus", s5);
				AppUtils.putPrefInt(menu, "totalCoins", i1);
				// Today's total is written only when something was awarded: 5 and 10 store 15,
				// while 0 and 0 keep the earlier value.
				if (j1 > 0 || k1 > 0)
				{
					AppUtils.putPrefInt(menu, "totalCoinsToday", j1
							+ k1);
					settingsstore.putInt("totalCoinsToday", j1
							+ k1);
				}
				settingsstore.putInt("totalCoins", i1);
				settingsstore.save();
				menu.updateCoinLabel();
				// Set last, so it becomes true only after every step above has completed.
				AppUtils.putPrefBoolean(menu,
						"fbDetailSentToServer", true);
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	@Override
	public void onFinish()
	{
		DialogHelper.dismiss();
	}
}
