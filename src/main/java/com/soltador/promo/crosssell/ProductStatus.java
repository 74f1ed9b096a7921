/*
 * Maps the status label from the product XML to a tag drawable shown on each grid item; NORMAL
 * carries resource id 0 and is shown with no tag.
 */
package com.soltador.promo.crosssell;

import com.soltador.resources.DrawableResources;

enum ProductStatus {

	SALE("sale", DrawableResources.cs_tag_sale), 
	NORMAL("normal", 0), 
	FREE("free", DrawableResources.cs_tag_free), 
	NEW("new", DrawableResources.cs_tag_new);

	private int resId;
	private String label;

	/**
	 * Compares labels ignoring case; an unknown or null label falls back to NORMAL.
	 */
	public static ProductStatus fromLabel(String status) {
		ProductStatus statuses[] = ProductStatus.values();
		
		for (int i = 0; i < statuses.length; i++) {
			if (statuses[i].label.equalsIgnoreCase(status)) {
				return statuses[i];
			}
		}
		return ProductStatus.NORMAL;
	}
	
	private ProductStatus(String label,int resId){
		this.label = label;
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
