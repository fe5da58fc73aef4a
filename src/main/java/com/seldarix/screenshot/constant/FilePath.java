/*
 * Holds one constant, the file name of a PNG image.
 */
package com.seldarix.screenshot.constant;

public class FilePath {

    public static final String AD_GONGZHONGHAO = "AD_GONGZHONGHAO.png";
}
