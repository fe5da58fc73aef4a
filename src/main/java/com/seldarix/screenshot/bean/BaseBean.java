/*
 * Serializable base for beans. The on flag is transient, so it is left out of Java serialization
 * and, by default, out of Gson.
 */
package com.seldarix.screenshot.bean;

import java.io.Serializable;

/**
 * 解析xml时标记当前是否处于该节点内
 */
public class BaseBean implements Serializable {
    private transient boolean on;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
