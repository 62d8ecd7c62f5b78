/*
 * Lists the states of a book order, pairing a state code equal to the constant's name with a
 * display text. The chaining setters change the shared constant itself, so a change affects every
 * later use of it.
 */
package com.galronia.android.galronia.enums;

public enum OrderBookEnum {
    waitingSend("waitingSend", "待发书"),
    waitReceive("waitReceive", "待收书"),
    waitingReturn("waitingReturn", "待归还"),
    overtime("overtime", "超时"),
    waitingComment("waitingComment", "待评价"),
    done("done", "完成");

    private String state;
    private String text;

    OrderBookEnum(String state, String text) {
        this.state = state;
        this.text = text;
    }

    public String getState() {
        return state;
    }

    public OrderBookEnum setState(String state) {
        this.state = state;
        return this;
    }

    public String getText() {
        return text;
    }

    public OrderBookEnum setText(String text) {
        this.text = text;
        return this;
    }
}
