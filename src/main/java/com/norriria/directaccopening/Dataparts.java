package com.norriria.directaccopening;

/**
 * One entry of a relation, state, district or post list from the bank: the code sent back to the
 * bank and the name shown in the spinner.
 */
public class Dataparts {
    private String code;
    private String displayName;

    public Dataparts() {
    }

    public Dataparts(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
