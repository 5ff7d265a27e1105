package com.norriria.models;

import java.util.List;

/**
 * Gson model of the /feedback/complaint-categories/ reply: {"status": true, "data": [complaint,
 * ...]}, each complaint in the form of ComplaintStausData.
 */
public class ComplaintDetails {
    private boolean status;
    private List<ComplaintStausData> data;

    public boolean isStatus() {
        return status;
    }

    public List<ComplaintStausData> getData() {
        return data;
    }
}
