/*
 * Serializable entry holding a content text, a reply text and a long replyTime, readable through
 * getters only.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;

public class Opinion implements Serializable {
    private String content;
    private String reply;
    private long replyTime;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public long getReplyTime() {
        return replyTime;
    }
}
