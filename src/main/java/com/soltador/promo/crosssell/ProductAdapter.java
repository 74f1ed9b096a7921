/*
 * Binds the list of Product objects to grid items and reuses inflated views through
 * ProductViewHolder tags. Each item gets a background color from a fixed palette, rotated by a
 * random start chosen once per adapter. It also shows the name, the caption and a status tag
 * image. When CrossSellDialog.imageLoader is set, it also loads the icon and, on tablets only, the
 * thumbnail.
 */
package com.soltador.promo.crosssell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import com.soltador.analytics.AppInfo;
import com.soltador.resources.IdResources;
import com.soltador.resources.LayoutResources;

@SuppressWarnings({ "rawtypes", "unchecked" })
class ProductAdapter extends ArrayAdapter {
	private ArrayList products;
	private LayoutInflater inflater;
	private final int[] colors = new int[] { 0xFF04C5B0, 0xFFE97C5D, 0xFF2BB5DA, 0xFFF3CF47, 0xFFC08BD3 };
	private final int colorCount;
	// Random start index into the palette; it is fixed for this adapter's lifetime, so colors stay
	// stable while scrolling.
	private final int colorOffset;

	public ProductAdapter(Context context, ArrayList apps) {
		super(context, LayoutResources.cs_single_app_item,apps);
		inflater = LayoutInflater.from(context);
		colorCount = colors.length;
		colorOffset = new Random().nextInt(colorCount);
		products = apps;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		final ProductViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(LayoutResources.cs_single_app_item, parent, false);
			viewHolder = new ProductViewHolder();

			viewHolder.container = (ViewGroup) convertView.findViewById(IdResources.setbgColor);
			viewHolder.tagImage = (ImageView) convertView.findViewById(IdResources.cs_tag_image);
			if (!AppInfo.isPhone) {
				// On phones thumbnailImage stays null, so the thumbnail branch below must run
				// only on tablets.
				viewHolder.thumbnailImage = (ImageView) convertView.findViewById(IdResources.cs_thumbnail_image);
			}
			viewHolder.nameView = (TextView) convertView.findViewById(IdResources.cs_app_name);
			viewHolder.descriptionView = (TextView) convertView.findViewById(IdResources.cs_description);
			viewHolder.iconImage = (ImageView) convertView.findViewById(IdResources.cs_app_icon_image);
			convertView.setTag(viewHolder);
		} else {
			// A reused view carries the holder that was stored in its tag when it was first
			// inflated.
			viewHolder = (ProductViewHolder) convertView.getTag();
		}

		Product product = (Product)products.get(position);
		if (CrossSellDialog.imageLoader != null) {
			{
				viewHolder.iconImage.setTag(product.getIconUrl());
				CrossSellDialog.imageLoader.displayImage(product.getIconUrl(), viewHolder.iconImage);
				
				if (!AppInfo.isPhone) {
					viewHolder.thumbnailImage.setTag(product.getThumbnailUrl());
					CrossSellDialog.imageLoader.displayImage(product.getThumbnailUrl(), viewHolder.thumbnailImage);
				}
			}
		}
		// Consecutive positions step through the palette; with offset 3, position 4 uses index (3
		// + 4) % 5 = 2.
		int mColor = colors[(colorOffset + position) % colorCount];
		viewHolder.container.setBackgroundColor(mColor);
		viewHolder.nameView.setText(product.name);
		viewHolder.descriptionView.setText(product.caption);

		// NORMAL has no drawable (resource id 0), so its tag is cleared instead of set, which also
		// removes a tag left on a reused view.
		if (product.status== ProductStatus.NORMAL) {
			viewHolder.tagImage.setImageBitmap(null);
		} else {
			viewHolder.tagImage.setImageResource(product.status.getResId());
		}
		return convertView;
	}
}
