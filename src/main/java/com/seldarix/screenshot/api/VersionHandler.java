/*
 * Parses the version XML into a VersionBean, and the nested gonggaoInfo element becomes a
 * GonggaoBean attached when it closes. Tags inside gonggaoInfo set GonggaoBean properties; all
 * other tags under root set VersionBean properties by name.
 */
package com.seldarix.screenshot.api;

import com.seldarix.screenshot.bean.GonggaoBean;
import com.seldarix.screenshot.bean.VersionBean;
import com.seldarix.screenshot.util.BeanUtil;

public class VersionHandler extends BaseHandler {
    private VersionBean versionBean;
    private GonggaoBean gonggaoBean;

    @Override
    protected void startElement(String localName) {
        if ("root".equals(localName)) {
            versionBean = new VersionBean();
            versionBean.setOn(true);
        } else if ("gonggaoInfo".equals(localName)) {
            gonggaoBean = new GonggaoBean();
            gonggaoBean.setOn(true);
        }
    }

    @Override
    protected void endElement(String localName, String value) {
        // Checked first so fields inside gonggaoInfo never land on the VersionBean; once it
        // closes, tags fall back to root.
        if (gonggaoBean != null && gonggaoBean.isOn()) {
            BeanUtil.setProperty(gonggaoBean, localName, value);
        } else if (versionBean != null && versionBean.isOn()) {
            BeanUtil.setProperty(versionBean, localName, value);
        }
        if ("root".equals(localName)) {
            versionBean.setOn(false);
        } else if ("gonggaoInfo".equals(localName)) {
            gonggaoBean.setOn(false);
            versionBean.setGonggaoBean(gonggaoBean);
        }
    }

    @Override
    protected Object getResult() {
        return versionBean;
    }
}
