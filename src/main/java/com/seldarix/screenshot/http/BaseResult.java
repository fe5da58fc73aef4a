/*
 * Generic envelope for a server JSON reply, holding a status code, a message and a payload of type
 * T in ds or items. RequestJavaBean fills it with Gson and then attaches the whole reply as a
 * JSONObject. ResponseListener reads the status and shows msg when the status is 0.
 */
package com.seldarix.screenshot.http;

import org.json.JSONObject;

public class BaseResult<T> {

    protected int status;
    protected String msg;
    protected T ds;
    /**
     * Set by RequestJavaBean.parseResponse after Gson parsing, so callers can read fields that the
     * typed payload does not map.
     */
    protected JSONObject jsonObject;
    private int qidongtu_time;
    public int getQidongtu_time() {
        return qidongtu_time;
    }

    public void setQidongtu_time(int qidongtu_time) {
        this.qidongtu_time = qidongtu_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getDs() {
        return ds;
    }

    public void setDs(T ds) {
        this.ds = ds;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * A second payload slot of the same type T as ds.
     */
    protected T items;

    public T getItems() {
        return items;
    }

    public void setItems(T items) {
        this.items = items;
    }
}
