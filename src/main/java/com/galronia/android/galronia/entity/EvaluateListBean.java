/*
 * Read-only entry of an avastar, nickname, createTime, content text and a thumb list of strings;
 * thumb is null, not empty, when never filled.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class EvaluateListBean {
    private String avastar;
    private String nickname;
    private long createTime;
    private String content;
    private List<String> thumb;

    public String getAvastar() {
        return avastar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public List<String> getThumb() {
        return thumb;
    }
}
