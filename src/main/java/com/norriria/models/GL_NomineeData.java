/*
 * Plain mutable record of a nominee's identity and contact details, every field a string that
 * stays null until its setter runs; nothing is checked or formatted.
 */
package com.norriria.models;

import java.io.Serializable;

/**
 * A nominee of a gold loan account. Kept in GL_TopUpProducts, so it is Serializable.
 */
public class GL_NomineeData implements Serializable {
    /**
     * All fields are strings, which are serializable, so a nominee list inside a top-up product
     * serializes with no extra work; no serialVersionUID is declared, so Java computes one from
     * the class shape.
     */
    private String name;
    private String relation;
    /**
     * Age and date of birth are kept separately and this class does not keep them consistent; age
     * has a setter but no getter here.
     */
    private String age;
    private String dob;
    private String house;
    private String residence;
    private String post;
    private String state;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
