package com.galronia.android.galronia.enums;

/**
 * The six order-list tabs; state is what order/list is sent, "" meaning every order.
 */
public enum OrderListEnum {
    all(""),
    unpaid("unpaid"),
    waitingSend("waitingSend"),
    waitReceive("waitReceive"),
    atferSales("afterSales"),
    done("done");

    private String state;

    OrderListEnum(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    /**
     * Changes the shared enum constant itself, so the new value is seen app-wide.
     */
    public OrderListEnum setState(String state) {
        this.state = state;
        return this;
    }
}
