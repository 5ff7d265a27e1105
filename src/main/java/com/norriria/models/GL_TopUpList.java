/*
 * Mutable record of one gold loan: acNo, roi, amounts, weights, packet number and minRenAmount,
 * each a string left null until set. It is Serializable along with its products list, whose
 * elements and their nominee lists are Serializable too, so a loan and its schemes can travel
 * together as one extra.
 */
package com.norriria.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One gold loan of the customer that can be topped up. products caches the schemes fetched for it
 * (empty until fetched).
 */
public class GL_TopUpList implements Serializable {
    private String acNo;
    private String roi;
    private String pledgeAmount;
    /**
     * Balance, interest, charge and settlementAmount are separate values; the class does not
     * compute the settlement from the others, so whoever fills it must set them consistently.
     */
    private String balance;
    private String interest;
    private String charge;
    private String settlementAmount;
    private String netWeight;
    private String grossWeight;
    private String goldPacketNumber;
    private String minRenAmount;
    /**
     * Starts as an empty list, not null, so getProducts can be iterated at once; setProducts keeps
     * the caller's list itself, not a copy, and accepts null.
     */
    private ArrayList<GL_TopUpProducts> products = new ArrayList<>();

    public String getAcNo() {
        return acNo;
    }

    public void setAcNo(String acNo) {
        this.acNo = acNo;
    }

    public String getRoi() {
        return roi;
    }

    public void setRoi(String roi) {
        this.roi = roi;
    }

    public String getPledgeAmount() {
        return pledgeAmount;
    }

    public void setPledgeAmount(String pledgeAmount) {
        this.pledgeAmount = pledgeAmount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(String settlementAmount) {
        this.settlementAmount = settlementAmount;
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

    public String getGoldPacketNumber() {
        return goldPacketNumber;
    }

    public void setGoldPacketNumber(String goldPacketNumber) {
        this.goldPacketNumber = goldPacketNumber;
    }

    public String getMinRenAmount() {
        return minRenAmount;
    }

    public void setMinRenAmount(String minRenAmount) {
        this.minRenAmount = minRenAmount;
    }

    /**
     * Returns the live list, so adding to it changes this record directly.
     */
    public ArrayList<GL_TopUpProducts> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<GL_TopUpProducts> products) {
        this.products = products;
    }
}
