/*
 * Declares no fields of its own, so all its state comes from BaseBean.
 */
package com.seldarix.screenshot.bean;

public class VipBean extends BaseBean {
}
