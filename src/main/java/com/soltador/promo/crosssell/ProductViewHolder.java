/*
 * Caches the child views of one grid item so ProductAdapter can rebind a reused view without
 * searching it again.
 */
package com.soltador.promo.crosssell;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder {
    /**
     * Stays null on phones.
     */
    public ImageView thumbnailImage;
    public ImageView tagImage;
    public ImageView iconImage;
    public ViewGroup container;
    public TextView nameView;
    public TextView descriptionView;
}
