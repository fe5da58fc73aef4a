/*
 * Parses the VIP XML into a VipInfo, collecting each VipBean child with addVipBean when its tag
 * closes. Tag names are matched case-sensitively, so VipBean must be written exactly so.
 */
package com.seldarix.screenshot.api;

import com.seldarix.screenshot.bean.VipBean;
import com.seldarix.screenshot.bean.VipInfo;
import com.seldarix.screenshot.util.BeanUtil;

public class VipInfoHandler extends BaseHandler {
    private VipInfo vipInfo;
    private VipBean vipBean;

    @Override
    protected void startElement(String localName) {
        if ("root".equals(localName)) {
            vipInfo = new VipInfo();
            vipInfo.setOn(true);
        } else if ("VipBean".equals(localName)) {
            vipBean = new VipBean();
            vipBean.setOn(true);
        }
    }

    @Override
    protected void endElement(String localName, String value) {
        // Tags inside an open VipBean set its properties and the others under root set VipInfo's,
        // matched by tag name through BeanUtil.
        if (vipBean != null && vipBean.isOn()) {
            BeanUtil.setProperty(vipBean, localName, value);
        } else if (vipInfo != null && vipInfo.isOn()) {
            BeanUtil.setProperty(vipInfo, localName, value);
        }

        if ("root".equals(localName)) {
            vipInfo.setOn(false);
        } else if ("VipBean".equals(localName)) {
            vipBean.setOn(false);
            vipInfo.addVipBean(vipBean);
        }
    }

    @Override
    protected Object getResult() {
        return vipInfo;
    }
}
