/*
 * Builds one Module and its Regions from a module XML document, assigning each closing tag's text
 * to the innermost open bean by property name through BeanUtil.
 */
package com.seldarix.screenshot.api;

import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.bean.Region;
import com.seldarix.screenshot.util.BeanUtil;

public class LocalModuleHandler extends BaseHandler {
    private Module module;
    private Region region;

    @Override
    protected void startElement(String localName) {
        if ("module".equals(localName)) {
            module = new Module();
            module.setOn(true);
        } else if ("region".equals(localName)) {
            region = new Region();
            region.setOn(true);
        }
    }

    @Override
    protected void endElement(String localName, String value) {
        // isOn marks an open bean; a closed one keeps its reference, so tags after </region> go to
        // the module again. A region must sit inside a module, since its close calls
        // module.addRegion.
        if (region != null && region.isOn()) {
            BeanUtil.setProperty(region, localName, value);
        } else if (module != null && module.isOn()) {
            BeanUtil.setProperty(module, localName, value);
        }
        if ("region".equals(localName)) {
            region.setOn(false);
            module.addRegion(region);
        } else if ("module".equals(localName)) {
            module.setOn(false);
        }
    }

    @Override
    public Object getResult() {
        return module;
    }
}
