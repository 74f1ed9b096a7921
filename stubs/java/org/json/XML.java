/*
 * Stand-in for org.json's XML class (the org.json:json jar would clash with the org.json that Android holds):
 * toJSONObject turns an XML document into nested JSONObjects. An element that holds only text becomes that text,
 * attributes and child elements become keys, a repeated element an array, text beside children "content".
 */
package org.json;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XML {
	public static JSONObject toJSONObject(String xml) throws JSONException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
		JSONObject result = new JSONObject();
		result.put(root.getTagName(), toValue(root));
		return result;
	}

	/**
	 * Text and attribute values stay Strings; org.json's XML turns numeric and boolean ones into
	 * numbers and booleans.
	 */
	private static Object toValue(Element element) throws JSONException {
		JSONObject object = new JSONObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			object.accumulate(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				object.accumulate(node.getNodeName(), toValue((Element) node));
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		String content = text.toString().trim();
		if (object.length() == 0) {
			return content;
		}
		if (content.length() > 0) {
			object.put("content", content);
		}
		return object;
	}
}
