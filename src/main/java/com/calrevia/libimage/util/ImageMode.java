package com.calrevia.libimage.util;

/**
 * 图像显示比例
 * 默认比例     最佳比例      缩放比例     平移比例    放大镜
 */
public enum ImageMode {
    DEFAULT,WLWC, ZOOM, TRANSLATION, MAGNIFIER
}
