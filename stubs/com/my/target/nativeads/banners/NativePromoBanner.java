// Local stand-in for the myTarget SDK (not the SDK): lets the project's code run; no network.
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

/** The assets of a loaded native ad; a null text means the ad has none. */
public class NativePromoBanner {
    private final String mTitle;
    private final String mDescription;
    private final String mCtaText;
    private final String mAdvertisingLabel;
    private final String mDomain;
    private final String mAgeRestrictions;
    private final ImageData mIcon;
    private final ImageData mImage;

    public NativePromoBanner(String title, String description, String ctaText, String advertisingLabel,
                             String domain, String ageRestrictions, ImageData icon, ImageData image) {
        mTitle = title;
        mDescription = description;
        mCtaText = ctaText;
        mAdvertisingLabel = advertisingLabel;
        mDomain = domain;
        mAgeRestrictions = ageRestrictions;
        mIcon = icon;
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCtaText() {
        return mCtaText;
    }

    public String getAdvertisingLabel() {
        return mAdvertisingLabel;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getAgeRestrictions() {
        return mAgeRestrictions;
    }

    public ImageData getIcon() {
        return mIcon;
    }

    public ImageData getImage() {
        return mImage;
    }
}
