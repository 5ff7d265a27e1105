/*
 * Mutable record of one gold packet: where it is held, its weights, item count and values, plus a
 * selection flag for list screens. Every numeric quantity is kept as a string, so any arithmetic
 * needs parsing by the caller.
 */
package com.norriria.models;

import java.io.Serializable;

/**
 * One unreleased gold packet from /Payments/GetAvailablePacketsList. Passed between screens as an
 * intent extra, so it is Serializable.
 */
public class GL_PacketsData implements Serializable {
    /**
     * slNo and marketValuePerGram have setters only, so they travel with the object but can't be
     * read from it in this class.
     */
    private String slNo;
    private String secBranch;
    private String branchName;
    private String goldPacketNo;
    private String itemName;
    /**
     * A string, not a boolean, so checks must compare its text; this class gives it no meaning.
     */
    private String isImageExist;
    private String netWeight;
    private String grossWeight;
    private String totalItems;
    private String marketValuePerGram;
    /**
     * Stored apart from the per-gram rate and the weights and never recomputed from them, so the
     * three can disagree if set inconsistently.
     */
    private String totalMarketValue;
    /**
     * Primitive, so it defaults to false; as part of the serialized state it survives being passed
     * as an intent extra.
     */
    private boolean selected;

    public void setSlNo(String slNo) {
        this.slNo = slNo;
    }

    public String getSecBranch() {
        return secBranch;
    }

    public void setSecBranch(String secBranch) {
        this.secBranch = secBranch;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getGoldPacketNo() {
        return goldPacketNo;
    }

    public void setGoldPacketNo(String goldPacketNo) {
        this.goldPacketNo = goldPacketNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getIsImageExist() {
        return isImageExist;
    }

    public void setIsImageExist(String isImageExist) {
        this.isImageExist = isImageExist;
    }

    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    public String getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(String grossWeight) {
        this.grossWeight = grossWeight;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    public void setMarketValuePerGram(String marketValuePerGram) {
        this.marketValuePerGram = marketValuePerGram;
    }

    public String getTotalMarketValue() {
        return totalMarketValue;
    }

    public void setTotalMarketValue(String totalMarketValue) {
        this.totalMarketValue = totalMarketValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
