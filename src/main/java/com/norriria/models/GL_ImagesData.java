package com.norriria.models;

/**
 * One item image of a gold packet; imageFile is the Base64 image the dialog decodes.
 */
public class GL_ImagesData {
    private String slNo;
    private String itemQty;
    private String itemWeight;
    private String itemName;
    private String imageFile;

    public void setSlNo(String slNo) {
        this.slNo = slNo;
    }

    public void setItemQty(String itemQty) {
        this.itemQty = itemQty;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }
}
