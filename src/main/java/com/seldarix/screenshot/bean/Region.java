/*
 * Holds one region of a template: its id, overlay image paths, the picture placed in it with its
 * rotation and crop flag, and a warp mesh of meshw by meshh cells whose vertex coordinates are in
 * template pixels. getMeshRect reduces that mesh to its bounding box.
 */
package com.seldarix.screenshot.bean;

import android.graphics.RectF;

public class Region extends BaseBean {
    private int rid;
    private String overlay;
    private String overlayLocal;
    // 选区中放入的图片
    private String img;
    private int degree;
    private boolean crop;
    private int meshw;
    private int meshh;
    // (meshw+1)*(meshh+1) 个顶点坐标 x,y，单位为模板图片像素
    private float[] meshDots;

    public int getRid() {
        return rid;
    }

    public String getOverlay() {
        return overlay;
    }

    public String getOverlayLocal() {
        return overlayLocal;
    }

    public void setOverlayLocal(String overlayLocal) {
        this.overlayLocal = overlayLocal;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns this so that setImg and setDegree can be chained.
     */
    public Region setImg(String img) {
        this.img = img;
        return this;
    }

    public int getDegree() {
        return degree;
    }

    public Region setDegree(int degree) {
        this.degree = degree;
        return this;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getMeshw() {
        return meshw;
    }

    public int getMeshh() {
        return meshh;
    }

    public float[] getMeshDots() {
        return meshDots;
    }

    /**
     * 网格顶点的外接矩形
     */
    public RectF getMeshRect() {
        // Needs at least one x,y pair, and starts from a zero-size rect at the first vertex. For
        // example, dots 20,20,80,20,20,180,80,180 union the other three vertices into left 20, top
        // 20, right 80, bottom 180.
        RectF rect = new RectF(meshDots[0], meshDots[1], meshDots[0], meshDots[1]);
        for (int i = 2; i + 1 < meshDots.length; i += 2) {
            rect.union(meshDots[i], meshDots[i + 1]);
        }
        return rect;
    }
}
