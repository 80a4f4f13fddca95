/*
 * Declares two callbacks, delete and replace, that take no arguments and return nothing.
 */
package com.nordato.pointslife.android.InterfaceMyself;

/**
 * 上传图片后，顶部常驻的删除和替换
 *
 */
public interface IUploadDelImage {

    void delete();

    void replace();
}
