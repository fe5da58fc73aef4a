/*
 * Carries a version code and a gonggao bean for a version answer; only the bean has a setter here.
 */
package com.seldarix.screenshot.bean;

public class VersionBean extends BaseBean {
    private int versionCode;
    private GonggaoBean gonggaoBean;

    public int getVersionCode() {
        return versionCode;
    }

    public GonggaoBean getGonggaoBean() {
        return gonggaoBean;
    }

    public void setGonggaoBean(GonggaoBean gonggaoBean) {
        this.gonggaoBean = gonggaoBean;
    }
}
