/*
 * Holds the gongzhonghao image address and a growing list of VipBean entries.
 */
package com.seldarix.screenshot.bean;

import java.util.ArrayList;

public class VipInfo extends BaseBean {
    // 公众号二维码图片
    private String gongzhonghao;
    /**
     * Starts as an empty list so that addVipBean can append without creating it first.
     */
    private ArrayList<VipBean> vipBeans = new ArrayList<>();

    public String getGongzhonghao() {
        return gongzhonghao;
    }

    public void addVipBean(VipBean vipBean) {
        vipBeans.add(vipBean);
    }
}
