package com.norriria.models;

/**
 * One banner of the home screen carousel, from the "BannerListOpening" list of the login reply:
 * its type and the address of its image.
 */
public class GL_BannersModel {
    private String type;
    private String url;

    public GL_BannersModel(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
