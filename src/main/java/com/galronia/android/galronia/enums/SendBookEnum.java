package com.galronia.android.galronia.enums;

/**
 * The three sent-book tabs: state is sent as type to order/send_book/list, title is the tab label.
 */
public enum SendBookEnum {
    audit("audit", "待审核"),
    done("done", "已审核"),
    received("received", "已收书");

    private String state;
    private String title;

    SendBookEnum(String state, String title) {
        this.state = state;
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }
}
