/*
 * Group bean with mid, title, right title and its modules, kept in the order added. getModules
 * returns the live list, so callers' changes alter this group.
 */
package com.seldarix.screenshot.bean;

import java.util.ArrayList;

public class ModuleList extends BaseBean {
    private String mid;
    private String title;
    private String rightTitle;
    private ArrayList<Module> modules = new ArrayList<>();

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public void addModule(Module module) {
        modules.add(module);
    }

    public ArrayList<Module> getModules() {
        return modules;
    }
}
