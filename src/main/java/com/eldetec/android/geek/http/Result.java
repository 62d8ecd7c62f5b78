/*
 * Server response with a string code, where only "0" means success, plus a message, raw JSON data
 * and paging counts. data stays a JsonElement until the caller reads it as an object, a list or a
 * string, and each of these returns null when data is absent or JSON null.
 */
package com.eldetec.android.geek.http;

import com.eldetec.android.geek.utils.PrintUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * {"retCode":"0","msg":"…","data":…,"pageNum":n,"totalPage":n,"totalCount":n}
 */
public class Result {

    private static final Gson gson = new Gson();

    private String retCode;
    private String msg;
    private JsonElement data;
    private int pageNum;
    private int totalPage;
    private int totalCount;

    public Result() {
    }

    /**
     * Used by GeekHttp to build local failures; Results from the server come from Gson through the
     * no-arg constructor.
     */
    Result(String retCode, String msg) {
        this.retCode = retCode;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return "0".equals(retCode);
    }

    public void printErrorMsg() {
        PrintUtil.toastMakeText(msg);
    }

    public <T> T getObj(Class<T> cls) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        try {
            return gson.fromJson(data, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> List<T> getListObj(Class<T> cls) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        try {
            // TypeToken builds the List-of-cls type at runtime, because a Class cannot carry a
            // generic element type.
            return gson.fromJson(data, TypeToken.getParameterized(List.class, cls).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // A primitive gives its bare value, e.g. abc instead of the quoted JSON "abc"; objects and
        // arrays give their JSON text.
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    public String getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
