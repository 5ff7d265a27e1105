/*
 * A mutable bean whose fields start null and are filled one by one through setters; nothing is
 * validated or copied, so each getter returns whatever was last set.
 */
package com.norriria.models;

/** One entry of the bank's details (a branch, an ATM, a contact) under its category. */
public class CategoryDetails {
    private String category;
    private String title;
    private String address1;
    private String address2;
    private String phoneNo;
    private String mail;
    /**
     * Stored by reference, so later changes to the caller's array show through; it can be set but
     * has no getter in this class.
     */
    private byte[] image;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
