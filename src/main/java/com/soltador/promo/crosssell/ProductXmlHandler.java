/*
 * Builds Product objects from SAX events of the product XML. Each product is added to products
 * when its app element opens, and later elements fill it in through currentProduct. Text elements
 * collect character data in textBuffer, which startElement resets to an empty string and every
 * endElement clears, and the trimmed text is stored in the matching field. Store details are read
 * only from the child element named after the dialog's platform, and finding that element also
 * marks the product active.
 */
package com.soltador.promo.crosssell;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ProductXmlHandler is sax xml event handler parse product configuration xml
 * event fired from product loader task. The parsed products are collected
 * in products.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class ProductXmlHandler extends DefaultHandler {
	final CrossSellDialog owner;
	final ArrayList products = new ArrayList();
	private Product currentProduct;
	private boolean inStoreDetails;
	// Characters may arrive in several calls for one element, so they are appended instead of
	// assigned.
	private String textBuffer;
	
	public ProductXmlHandler(CrossSellDialog dialog) {
		owner = dialog;
	}
	
	private void appendText(String value){
		textBuffer += value;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		appendText(new String(ch, start, length));
	}	
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("name")) {
			currentProduct.name = textBuffer.trim();
		} else if (qName.equalsIgnoreCase("caption")) {
			currentProduct.caption = textBuffer.trim();
		} else if (qName.equalsIgnoreCase("desc")) {
			currentProduct.description = textBuffer.trim();
		} else if (qName.equalsIgnoreCase("thumbnail")) {
			currentProduct.setThumbnailName(textBuffer.trim());
		} else if (qName.equalsIgnoreCase("icon")) {
			currentProduct.setIconName(textBuffer.trim());
		} else if (qName.equalsIgnoreCase("image")) {
			currentProduct.screenshots.add(textBuffer.trim());
		} else if (qName.equalsIgnoreCase("web")) {
			currentProduct.webUrl = textBuffer.trim();
		} else if (qName.equalsIgnoreCase("fb")) {
			currentProduct.facebookUrl = textBuffer.trim();
		} else if (qName.equalsIgnoreCase("tw")) {
			currentProduct.twitterUrl = textBuffer.trim();
		}else if (qName.equalsIgnoreCase("storeDetails")) {
			inStoreDetails = false;
		}
		textBuffer = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		
		if (qName.equalsIgnoreCase("apps")) {
			// Sets the static base for all products, including any parsed earlier.
			Product.baseUrl = attributes.getValue("baseurl");
		} else if (qName.equalsIgnoreCase("app")) {
			// The platform code is the subfolder of the product's image paths.
			currentProduct = new Product(owner.platform);
			currentProduct.folder = attributes.getValue("folder");			
			products.add(currentProduct);
		} else if (qName.equalsIgnoreCase("name") 
				|| qName.equalsIgnoreCase("caption") 
				|| qName.equalsIgnoreCase("desc") 
				|| qName.equalsIgnoreCase("thumbnail") 
				|| qName.equalsIgnoreCase("icon") 
				|| qName.equalsIgnoreCase("image") 
				|| qName.equalsIgnoreCase("web") 
				|| qName.equalsIgnoreCase("fb") 
				|| qName.equalsIgnoreCase("tw")) {
			this.textBuffer = "";
		} else if (qName.equalsIgnoreCase("screenshots")) {
			// A screenshots element must come before its image elements, which add to this list.
			currentProduct.screenshots = new ArrayList();
		} else if (qName.equalsIgnoreCase("storeDetails")) {
			inStoreDetails = true;
		} else if (qName.equalsIgnoreCase(owner.platform) && inStoreDetails) {
				currentProduct.active = true;
				currentProduct.url = attributes.getValue("url");
				currentProduct.status = ProductStatus.fromLabel(attributes.getValue("status"));
				currentProduct.price = attributes.getValue("price");
				currentProduct.salePrice = attributes.getValue("saleprice");				
		}
	}

}
