/*
 * Mutable record of one scheme for topping up a loan: ids, roi, scheme, duration, mode, due date,
 * rate per gram, settlement, maxLoanAmount, effectAmount and its nominees. All values are strings;
 * nothing is derived or checked here.
 */
package com.norriria.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A top-up scheme offered for a gold loan; passed to GL_TopUpRepledgeActivity as an intent extra.
 */
public class GL_TopUpProducts implements Serializable {
    /**
     * id and productId are separate fields; id has only a setter, while productId can be read
     * back.
     */
    private String id;
    private String productId;
    private String roi;
    private String scheme;
    private String duration;
    private String mode;
    private String dueDate;
    private String marketValuePerGram;
    private String settlementAmount;
    private String maxLoanAmount;
    /**
     * Stored as given, beside maxLoanAmount and settlementAmount, without being computed from
     * them.
     */
    private String effectAmount;
    /**
     * Unlike the products list in GL_TopUpList this starts null, so getNomineeList returns null
     * until setNomineeList runs and callers must check; the list is kept by reference, not copied.
     */
    private ArrayList<GL_NomineeData> nomineeList;

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoi() {
        return roi;
    }

    public void setRoi(String roi) {
        this.roi = roi;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getMarketValuePerGram() {
        return marketValuePerGram;
    }

    public void setMarketValuePerGram(String marketValuePerGram) {
        this.marketValuePerGram = marketValuePerGram;
    }

    public String getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(String settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public String getMaxLoanAmount() {
        return maxLoanAmount;
    }

    public void setMaxLoanAmount(String maxLoanAmount) {
        this.maxLoanAmount = maxLoanAmount;
    }

    public String getEffectAmount() {
        return effectAmount;
    }

    public void setEffectAmount(String effectAmount) {
        this.effectAmount = effectAmount;
    }

    public ArrayList<GL_NomineeData> getNomineeList() {
        return nomineeList;
    }

    public void setNomineeList(ArrayList<GL_NomineeData> nomineeList) {
        this.nomineeList = nomineeList;
    }
}
