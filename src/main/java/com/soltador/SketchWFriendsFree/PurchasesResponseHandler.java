/*
 * Records the purchases returned by the server. The XML reply is parsed, and when /Response/status
 * is "1", each purchaseData element holds a JSON purchase that is stored in the menu's purchase
 * database as synced. The shared wait dialog is dismissed when the request finishes.
 */
package com.soltador.SketchWFriendsFree;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.soltador.store.log.SoltadorLog;
import com.soltador.game.DialogHelper;
import com.soltador.common.XmlUtils;

class PurchasesResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
	final MainMenu menu;

	PurchasesResponseHandler(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void onSuccess(String s)
	{
		try
		{
			Document document = XmlUtils.parseXmlCoalescing(s);
			XPathFactory xpathfactory = XPathFactory.newInstance();
			XPath xpath = xpathfactory.newXPath();
			// Any other status, or a missing one, stores nothing.
			if (xpath.compile("/Response/status").evaluate(document).equals("1"))
			{
				NodeList nodelist = (NodeList) xpath
						.compile("/Response/Purchase/purchaseData")
						.evaluate(document, XPathConstants.NODESET);
				int i = 0;
				do
				{
					if (i >= nodelist.getLength())
						break;
					// The first child's text, trimmed, is taken as the JSON string.
					String s1 = nodelist.item(i).getFirstChild()
							.getTextContent().trim();
					SoltadorLog.logInfo(s1);
					try
					{
						JSONObject jsonobject = new JSONObject(s1);
						String s2 = jsonobject.optString("orderId");
						String s3 = jsonobject.optString("productId");
						int k1 = jsonobject.optInt("purchaseState");
						int l1 = jsonobject.optInt("quantity");
						// getLong throws when purchaseTime is missing, unlike the opt calls above,
						// which default to empty text or 0; the inner catch then skips just this
						// entry.
						long l2 = jsonobject.getLong("purchaseTime");
						menu.purchaseDb.recordSyncedPurchase(s2, s3,
								l1, k1, l2, "");
					} catch (Exception exception1)
					{
						exception1.printStackTrace();
					}
					i++;
				} while (true);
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
