package com.norriria.models;

import java.io.Serializable;

/**
 * The bank's answer to a fund transfer request: the transaction id, the OTP reference, the fees and
 * the amount. Passed to IMPSOTPVerfcnFndTrnsfrActivity as the "responseObj" extra.
 */
public class TrnResponse implements Serializable {
    private String txnID;
    private String otpRefNo;
    private String fees;
    private String trnAmount;

    public String getTxnID() {
        return txnID;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }

    public String getOtpRefNo() {
        return otpRefNo;
    }

    public void setOtpRefNo(String otpRefNo) {
        this.otpRefNo = otpRefNo;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getTrnAmount() {
        return trnAmount;
    }

    public void setTrnAmount(String trnAmount) {
        this.trnAmount = trnAmount;
    }
}
