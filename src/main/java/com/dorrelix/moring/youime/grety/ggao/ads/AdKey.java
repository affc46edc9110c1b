package com.dorrelix.moring.youime.grety.ggao.ads;

import android.text.TextUtils;

/**
 * The AdKey is used to identify which type of ad is requested
 */

public class AdKey {
    /**
     * Used as a HashMap key in AdManager, so fields must not be changed through the setters while
     * the key is stored there.
     */
    String adId;
    int type;
    int format;

    public String getAdId() {
        return adId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getType() {
        return type;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    /**
     * Matches hashCode: equal keys share type, format and adId, and a null adId equals only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AdKey) {
            AdKey adKey = (AdKey) obj;
            return this.type == adKey.type &&
                    this.format == adKey.format &&
                    TextUtils.equals(this.adId, adKey.adId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (adId + ";" + type + ";" + format).hashCode();
    }

    /**
     * Used as the prefs key for error counts, so changing this format drops the stored counts.
     */
    @Override
    public String toString() {
        return hashCode() + "["+ adId + "-" + type+"-"+format+"]";
    }
}
