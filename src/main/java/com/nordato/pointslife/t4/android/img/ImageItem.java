/*
 * Has no fields beyond serialVersionUID, so it carries no picture data itself.
 */
package com.nordato.pointslife.t4.android.img;

import java.io.Serializable;

/**
 * 相册目录（ImageBucket）中的一张图片。可序列化，随 ImageBucket 一起传递；项目中没有代码读写它的内容。
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
