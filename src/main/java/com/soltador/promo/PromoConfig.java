/*
 * One promo entry that adds image settings to the base fields. toString gives a one-line summary.
 */
package com.soltador.promo;

public class PromoConfig extends PromoBase {
    public String url;
    public String imageUrl;
    public int maxImages;

    PromoConfig() {
    }

    @Override
    public String toString() {
        return "Name: " + name + ", Id: " + id + ", Priority: " + priority + ", MaxImages: " + maxImages;
    }

}
