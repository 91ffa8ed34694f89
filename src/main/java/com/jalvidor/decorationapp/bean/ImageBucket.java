/*
 * Groups images under a bucket name with a count starting at zero.
 */
package com.jalvidor.decorationapp.bean;

import java.util.List;

public class ImageBucket {
    /**
     * Nothing here ties count to imageList's size.
     */
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
