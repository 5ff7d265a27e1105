/*
 * A plain mutable record: four strings describing the account, all null until set, plus a
 * selection flag that a list can flip per row.
 */
package com.norriria.models;

/**
 * An external bank account of the customer, as /Payments/GetCustomerExternalAccount lists it;
 * selected marks the row picked in GL_AccountsAdapter.
 */
public class GL_AccountsData {
    private String extAcNo;
    private String bank;
    private String branchName;
    private String ifscCode;
    /**
     * A primitive, so every new record starts unselected; setSelected changes only this object, so
     * keeping just one row selected is up to the caller.
     */
    private boolean selected;

    public String getExtAcNo() {
        return extAcNo;
    }

    public void setExtAcNo(String extAcNo) {
        this.extAcNo = extAcNo;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
