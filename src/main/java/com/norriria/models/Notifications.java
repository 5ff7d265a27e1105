/*
 * Immutable notification record whose content is fixed by the constructor; only nid changes
 * afterwards, and only the message can be read back here.
 */
package com.norriria.models;

/** A stored notification (type 1: payment, 2: PCA). */
public class Notifications {
    /**
     * Left at 0 by the constructor and assigned later through setNid, since it is the one field
     * that isn't final.
     */
    private int nid;
    private final String from;
    private final String message;
    private final String mid;
    private final String refCaption;
    private final String referenceNos;
    private final String amount;
    private final int type;
    private final String date;

    public Notifications(String from, String message, String mid, String refCaption, String referenceNos,
                         String amount, int type, String date) {
        this.from = from;
        this.message = message;
        this.mid = mid;
        this.refCaption = refCaption;
        this.referenceNos = referenceNos;
        this.amount = amount;
        this.type = type;
        this.date = date;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getMessage() {
        return message;
    }
}
