package com.norriria.models;

import java.util.List;

/**
 * Gson model of the /feedback/complaint-details/ reply: {"status": true, "complaintStausData":
 * {...}, "remarks": [{"remark": "...", "remark_date": "..."}, ...]}.
 */
public class ComplaintStatusDetailsModel {
    private ComplaintStausData complaintStausData;
    private List<Remark> remarks;

    public ComplaintStausData getComplaintStausData() {
        return complaintStausData;
    }

    public List<Remark> getRemarks() {
        return remarks;
    }

    /**
     * One remark the bank added to the complaint.
     */
    public static class Remark {
        private String remark;
        private String remark_date;

        public String getRemark() {
            return remark;
        }

        public String getRemark_date() {
            return remark_date;
        }
    }
}
