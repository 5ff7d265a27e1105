package com.norriria.models;

/**
 * Gson model of one complaint as the bank sends it, in the complaint list and in the
 * "complaintStausData" object of /feedback/complaint-details/. complaint_image is the file name
 * under the server's ComplaintDoc folder, or empty.
 */
public class ComplaintStausData {
    private String complaint_id;
    private String customer_complaint_title;
    private String customer_complaint_details;
    private String customer_complaint_date;
    private String complaint_status;
    private String complaint_image;

    public String getComplaint_id() {
        return complaint_id;
    }

    public String getCustomer_complaint_title() {
        return customer_complaint_title;
    }

    public String getCustomer_complaint_details() {
        return customer_complaint_details;
    }

    public String getCustomer_complaint_date() {
        return customer_complaint_date;
    }

    public String getComplaint_status() {
        return complaint_status;
    }

    public String getComplaint_image() {
        return complaint_image;
    }
}
