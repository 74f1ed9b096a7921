/*
 * Holds one cross-sell product parsed from XML and builds its image URLs from the shared baseUrl,
 * the product folder and, for thumbnails and screenshots, the platform subfolder.
 */
package com.soltador.promo.crosssell;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class Product {
	/**
	 * This field is static, so one value serves every product; ProductXmlHandler sets it from the
	 * apps element and it is concatenated as is.
	 */
	public static String baseUrl;
	public String name;
	public String caption;
	public String description;
	public String folder;
	private String iconName;
	private String platform;
	public String webUrl;
	public String twitterUrl;
	public String facebookUrl;

	public ProductStatus status;
	public ArrayList<String> screenshots;
	public boolean active;
	public String url;
	public String price;
	public String salePrice;
	/**
	 * platform is the subfolder used in thumbnail and image URLs.
	 */
	public Product(String platform){
		this.platform = platform;
	}
	
	public String getIconUrl(){
		return baseUrl + folder + "/" +iconName;
	}
	
	public void setIconName(String iconName){
		this.iconName = iconName;
	}

	private String thumbnailName;
	public String getThumbnailUrl(){
		// With folder "f", platform "p" and thumbnail name "t.png", this returns baseUrl +
		// "f/p/t.png".
		return baseUrl + folder + "/" +platform +"/" + thumbnailName;
	}
	
	public void setThumbnailName(String thumbnailName){
		this.thumbnailName = thumbnailName;
	}
	
	public String getImageUrl(String fileName){
		return baseUrl + folder + "/" +platform +"/" + fileName;
	}
}
