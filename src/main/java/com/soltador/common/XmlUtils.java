package com.soltador.common;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * Provides static utility methods for working with XML and W3C documents
 * 
 */
public class XmlUtils {

	/**
	 * Parse the specified xmlString into a W3C Document object
	 * 
	 * @param xmlString
	 * @return document
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static Document parseXml(String xmlString) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbf);
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xmlString));
		Document doc = db.parse(is);
		return doc;
	}

	public static Document parseXmlCoalescing(String xmlString) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Coalescing joins CDATA sections into the text nodes around them.
		dbf.setCoalescing(true);
		disableExternalEntities(dbf);
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xmlString));
		Document doc = db.parse(is);
		return doc;
	}

	/**
	 * Turns off external entities and DTD loading where the parser supports it.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Each feature is set in turn, so if one is not supported the ones after it stay
			// unset.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
	}

}
