package com.example.qfzs.gridimg;

/**
 * One cell of a photo grid: the image's url and the text under it.
 */
public class ImageAndText {
    private String imageUrl;
    private String text;

    /**
     * Both values are fixed here; there are no setters.
     */
    public ImageAndText(String imageUrl, String text) {
        this.imageUrl = imageUrl;
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }
}
