/*
 * Serializable holder for one folder's images: its name, a count and the ImageItem list.
 */
package com.nordato.pointslife.t4.android.img;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 封装一个类，存储从指定目录获取到的图片集合
 */
public class ImageBucket implements Serializable {
    private static final long serialVersionUID = -4763936456427107255L;
    public int count = 0;
    public String bucketName;
    // 这就是那个集合
    public ArrayList<ImageItem> imageList;
}
