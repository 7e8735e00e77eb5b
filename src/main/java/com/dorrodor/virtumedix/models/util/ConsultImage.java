/*
 * Pairs an int image id with an image path, both given to the constructor.
 */
package com.dorrodor.virtumedix.models.util;

public class ConsultImage {
    public int imageId;
    public String imagePath;

    public ConsultImage(int imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }
}
