/*
 * Mutable holder of five String fields, address, image, videos, slogan and videoid, each read and
 * written only through its getter and setter. All five start as null, and every setter stores its
 * value as given, null included, with no checks.
 */
package com.example.qfzs.adapter;

/**
 * A site with its videos, or one video of a site.
 */
public class videoInfo {
    private String address;
    private String image;
    private String videos;
    private String slogan;
    private String videoid;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
