/*
 * Template bean. It holds ids, title, thumbnail, remote image, type, a checked flag, local image
 * and module paths, and a list of regions. Because it extends BaseBean it is Serializable and can
 * travel as an Intent extra; MainActivity also stores it as Gson JSON.
 */
package com.seldarix.screenshot.bean;

import java.util.ArrayList;

public class Module extends BaseBean {
    private String mid;
    private String pmid;
    private String title;
    private String thumb;
    private String img;
    private int type;
    private String imgLocal;
    private boolean checked;
    private String localModulePath;
    private ArrayList<Region> regionList = new ArrayList<>();

    public String getMid() {
        return mid;
    }

    public String getPmid() {
        return pmid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgLocal() {
        return imgLocal;
    }

    public void setImgLocal(String imgLocal) {
        this.imgLocal = imgLocal;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLocalModulePath() {
        return localModulePath;
    }

    public void setLocalModulePath(String localModulePath) {
        this.localModulePath = localModulePath;
    }

    /**
     * Returns the live list, so callers' changes alter this module.
     */
    public ArrayList<Region> getRegionList() {
        return regionList;
    }

    public void addRegion(Region region) {
        regionList.add(region);
    }

    /**
     * Linear search that returns the first region with a matching rid, or null when there is none.
     * For duplicate rids, later regions are never returned.
     */
    public Region getRegion(int rid) {
        for (Region region : regionList) {
            if (region.getRid() == rid) {
                return region;
            }
        }
        return null;
    }
}
