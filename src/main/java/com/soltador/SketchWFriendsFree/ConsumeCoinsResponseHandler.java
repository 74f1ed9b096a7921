/*
 * Receives the server reply to a coin-consume request and reads /Response/status from the XML
 * body. When that status is exactly "1", it resets the CoinConsumed preference to 0.
 */
package com.soltador.SketchWFriendsFree;

import com.soltador.common.AppUtils;
import com.soltador.common.XmlUtils;

import org.w3c.dom.Document;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

class ConsumeCoinsResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final FingerPaint paint;

    ConsumeCoinsResponseHandler(FingerPaint paint) {
        this.paint = paint;
    }

    @Override
    public void onSuccess(String str) {
        try {
            Document parseXml = XmlUtils.parseXml(str);
            XPath newXPath = XPathFactory.newInstance().newXPath();
            String evaluateXPath = AppUtils.evaluateXPath("/Response/status", parseXml, newXPath);
            // If the node is missing or holds any other status, CoinConsumed is left unchanged,
            // and the empty catch below gives the same result when parsing throws.
            if (evaluateXPath != null && evaluateXPath.equals("1")) {
                AppUtils.putPrefInt(this.paint.getApplicationContext(), "CoinConsumed", 0);
            }
        } catch (Exception e) {
        }
    }
}
