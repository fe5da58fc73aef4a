/*
 * Holds ModuleList groups in the order they were added. getList returns the live list.
 */
package com.seldarix.screenshot.bean;

import java.util.ArrayList;

public class ModuleContainer extends BaseBean {
    private ArrayList<ModuleList> list = new ArrayList<>();

    public void addModuleList(ModuleList moduleList) {
        list.add(moduleList);
    }

    public ArrayList<ModuleList> getList() {
        return list;
    }
}
