/*
 * A NoHttp request whose reply body is decoded as a string, parsed with Gson into T, and then
 * given the raw reply as a JSONObject through BaseResult. T must therefore be a BaseResult type.
 * The target comes from a Class or from a reflective Type, such as a generic BaseResult of a list.
 * Parameters added here are kept in a lazily created map that is logged with each reply.
 */
package com.seldarix.screenshot.http;

import com.google.gson.Gson;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJavaBean<T> extends Request<T> {

    private Class<T> clazz;
    private Map<String, Object> mParams;
    private Type mType;

    /**
     * The Class form suits plain types. The Type constructor below is used for generic targets and
     * leaves clazz null.
     */
    public RequestJavaBean(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    public RequestJavaBean(String url, RequestMethod requestMethod, Type type) {
        super(url, requestMethod);
        this.mType = type;
    }

    @Override
    public T parseResponse(Headers headers, byte[] bytes) throws JSONException {

        // The URL, parameters and raw body are logged before parsing, so they are visible even
        // when parsing throws.
        String result = StringRequest.parseResponseString(headers, bytes);
        Logger.e("url：" + url());
        Logger.e("params：" + new Gson().toJson(mParams));
        Logger.e("response：" + result);
        T t;
        if (clazz != null) {
            t = new Gson().fromJson(result, clazz);
        } else {
            t = new Gson().fromJson(result, mType);
        }
        ((BaseResult) t).setJsonObject(new JSONObject(result));
        return t;
    }

    /**
     * The map is created on first use. Later keys overwrite earlier ones with the same name.
     */
    public void addParams(Map<String, Object> params) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.putAll(params);
    }

    public void addParams(String key, Object value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
    }

    /**
     * Returns null until a parameter has been added.
     */
    public Map getParams() {
        return mParams;
    }
}
