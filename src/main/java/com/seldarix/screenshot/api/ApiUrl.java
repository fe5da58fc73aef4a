/*
 * Remote XML addresses for modules, version and VIP data; they are static but not final, so they
 * can be reassigned.
 */
package com.seldarix.screenshot.api;

public class ApiUrl {
    public static String GET_MODULE = "http://screenshot-api.example/pages/api/modules.xml";
    public static String GET_VERSION = "http://screenshot-api.example/pages/api/version.xml";
    public static String GET_VIP_INFO = "http://screenshot-api.example/pages/api/vip.xml";
}
