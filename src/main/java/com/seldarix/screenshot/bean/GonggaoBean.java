/*
 * Carries only an int id, readable through getId.
 */
package com.seldarix.screenshot.bean;

/**
 * 公告
 */
public class GonggaoBean extends BaseBean {
    private int id;

    public int getId() {
        return id;
    }
}
