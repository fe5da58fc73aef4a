/*
 * Parses the module catalogue XML into a tree of root, modulelist, module and region beans. Each
 * closing tag's text goes through BeanUtil to the innermost bean still marked on, and closing a
 * bean attaches it to its parent. The result is a ModuleContainer holding every list, module and
 * region.
 */
package com.seldarix.screenshot.api;

import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.bean.ModuleContainer;
import com.seldarix.screenshot.bean.ModuleList;
import com.seldarix.screenshot.bean.Region;
import com.seldarix.screenshot.util.BeanUtil;

public class ModuleHandler extends BaseHandler {
    private ModuleContainer moduleContainer;
    private ModuleList moduleList;
    private Module module;
    private Region region;

    @Override
    protected void startElement(String localName) {
        if ("root".equals(localName)) {
            moduleContainer = new ModuleContainer();
            moduleContainer.setOn(true);
        } else if ("modulelist".equals(localName)) {
            moduleList = new ModuleList();
            moduleList.setOn(true);
        } else if ("module".equals(localName)) {
            module = new Module();
            module.setOn(true);
        } else if ("region".equals(localName)) {
            region = new Region();
            region.setOn(true);
        }
    }

    @Override
    protected void endElement(String localName, String value) {
        // Checking from region outward picks the innermost open bean; a closed bean stays
        // referenced but off, so later tags fall through to its parent.
        if (region != null && region.isOn()) {
            BeanUtil.setProperty(region, localName, value);
        } else if (module != null && module.isOn()) {
            BeanUtil.setProperty(module, localName, value);
        } else if (moduleList != null && moduleList.isOn()) {
            BeanUtil.setProperty(moduleList, localName, value);
        } else if (moduleContainer != null && moduleContainer.isOn()) {
            BeanUtil.setProperty(moduleContainer, localName, value);
        }
        // Each close attaches the finished bean to the current parent, so the XML must nest region
        // in module, module in modulelist, and modulelist in root.
        if ("region".equals(localName)) {
            region.setOn(false);
            module.addRegion(region);
        } else if ("module".equals(localName)) {
            module.setOn(false);
            moduleList.addModule(module);
        } else if ("modulelist".equals(localName)) {
            moduleList.setOn(false);
            moduleContainer.addModuleList(moduleList);
        } else if ("root".equals(localName)) {
            moduleContainer.setOn(false);
        }
    }

    @Override
    protected Object getResult() {
        return moduleContainer;
    }
}
