/*
 * Mutable record of one scheme and its eligibility figures, all kept as strings; unlike the packet
 * and top-up models it is not Serializable, so it can't be put in an intent as a Serializable
 * extra.
 */
package com.norriria.models;

/**
 * One gold loan scheme offered for the selected packets.
 */
public class GL_SchemesData {
    private String productID;
    private String scheme;
    private String isOD;
    private String eligiblePercentage;
    private String marketValue;
    /**
     * Set directly, not derived here from marketValue and eligiblePercentage.
     */
    private String eligibleAmount;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getIsOD() {
        return isOD;
    }

    public void setIsOD(String isOD) {
        this.isOD = isOD;
    }

    public void setEligiblePercentage(String eligiblePercentage) {
        this.eligiblePercentage = eligiblePercentage;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getEligibleAmount() {
        return eligibleAmount;
    }

    public void setEligibleAmount(String eligibleAmount) {
        this.eligibleAmount = eligibleAmount;
    }
}
