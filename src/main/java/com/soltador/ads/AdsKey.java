/*
 * Mutable holder for per-network ad unit keys, filled through the setters before being handed to
 * AdManager.init, which keeps the object and returns it from getAdsKey. In the code shown only the
 * Amazon key is read, by init when the platform is AMAZON outside dev mode. The fields are
 * package-private, so code in the same package can read them without the getters.
 */
package com.soltador.ads;

/**
 * There is no constructor, so every key stays null until its setter is called.
 */
public class AdsKey {

    String amazonAdKey;
    String greyStripBannerAdKey;
    String greyStripIntertitialAdKey;
    /**
     * Mobile and tablet MoPub keys are kept as separate banner and interstitial pairs.
     */
    String moPubMobileBannerKey;

    String moPubMobileInterstialKey;

    String moPubTabletBannerKey;
    String moPubTabletInterstialKey;
    String vungleInterstitialKey;

    public String getAmazonAdKey() {
        return amazonAdKey;
    }

    public String getGreyStripBannerAdKey() {
        return greyStripBannerAdKey;
    }

    public String getGreyStripIntertitialAdKey() {
        return greyStripIntertitialAdKey;
    }


    public String getMoPubMobileBannerKey() {
        return moPubMobileBannerKey;
    }

    public String getMoPubMobileInterstialKey() {
        return moPubMobileInterstialKey;
    }

    public String getMoPubTabletBannerKey() {
        return moPubTabletBannerKey;
    }

    public String getMoPubTabletInterstialKey() {
        return moPubTabletInterstialKey;
    }

    public String getVungleInterstitialKey() {
        return vungleInterstitialKey;
    }

    public void setAmazonAdKey(String amazonAdKey) {
        this.amazonAdKey = amazonAdKey;
    }

    public void setGreyStripBannerAdKey(String greyStripBannerAdKey) {
        this.greyStripBannerAdKey = greyStripBannerAdKey;
    }

    public void setGreyStripIntertitialAdKey(String greyStripIntertitialAdKey) {
        this.greyStripIntertitialAdKey = greyStripIntertitialAdKey;
    }

    public void setMoPubMobileBannerKey(String moPubMobileBannerKey) {
        this.moPubMobileBannerKey = moPubMobileBannerKey;
    }

    public void setMoPubMobileInterstialKey(String moPubMobileInterstialKey) {
        this.moPubMobileInterstialKey = moPubMobileInterstialKey;
    }

    public void setMoPubTabletBannerKey(String moPubTabletBannerKey) {
        this.moPubTabletBannerKey = moPubTabletBannerKey;
    }

    public void setMoPubTabletInterstialKey(String moPubTabletInterstialKey) {
        this.moPubTabletInterstialKey = moPubTabletInterstialKey;
    }

    public void setVungleInterstitialKey(String vungleInterstitialKey) {
        this.vungleInterstitialKey = vungleInterstitialKey;
    }
}
