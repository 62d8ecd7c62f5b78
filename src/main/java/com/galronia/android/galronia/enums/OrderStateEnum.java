/*
 * Describes each order state with the texts and colors an order screen needs: a short state label,
 * its color, a notice line, the notice color and a text used for book orders. Colors are kept as
 * #rrggbb strings and turned into ints on each call to the color getters. Several constants share
 * a label; for example done and recived carry the same state text, so getState alone cannot tell
 * them apart.
 */
package com.galronia.android.galronia.enums;

import android.graphics.Color;

import com.galronia.android.galronia.R;

public enum OrderStateEnum {
    unpaid("待付款", "#d6a41d", "支付剩余时间： ", "#d6a41d", "待付款"),
    waitingSend("待发货", "#4a4a59", "等待卖家发货", "#d6a41d", "待发书"),
    waitReceive("待收货", "#4a4a59", "等待确认收货", "#d6a41d", "待收书"),
    done("已完成", "#4a4a59", "订单已完成", "#d6a41d", "买家已评价"),
    recived("已完成", "#4a4a59", "已确认收货", "#d6a41d", "已完成"),
    cancle("已取消", "#4a4a59", "订单已取消", "#d6a41d", "已取消"),
    waitDelivery("待提货", "#4a4a59", "等待卖家提货", "#d6a41d", "待提货"),
    waitRefund("待退款", "#4a4a59", "等待商家退款", "#d6a41d", "待退款"),
    refund("已退款", "#4a4a59", "商家已退款", "#d6a41d", "已退款"),

    close("已关闭", "#4a4a59", "订单已关闭", "#d6a41d", "已关闭"),//关闭
    afterSalesAudio("处理中", "#4a4a59", "售后审核中", "#d6a41d", "处理中"),//售后审核中
    afterSalesDeal("处理中", "#4a4a59", "售后处理中", "#d6a41d", "处理中"),//售后处理中
    afterSalesDone("售后已完成", "#4a4a59", "售后完成", "#d6a41d", "售后已完成"),//售后完成
    afterSalesClose("已关闭", "#4a4a59", "售后关闭", "#d6a41d", "已关闭"),//售后关闭
    pendingEvaluation("待评价", "#4a4a59", "待评价", "#d6a41d", "待评价"),
    waitComfirm("待发货", "#4a4a59", "待发货", "#d6a41d", "waitComfirm"),
    waitingReturn("待归还", "#d6a41d", "支付剩余时间： ", "#d6a41d", "待归还"),
    overtime("超时", "#d6a41d", "支付剩余时间： ", "#d6a41d", "超时"),
    waitingComment("待评价", "#d6a41d", "支付剩余时间： ", "#d6a41d", "等待买家评价");


    private String state;

    private String stateNotice;
    private String colorString;
    private String noticeColorString;
    private String bookStateText;

    OrderStateEnum(String state, String colorString, String stateNotice, String noticeColorString, String bookStateText) {
        this.state = state;
        this.stateNotice = stateNotice;
        this.colorString = colorString;
        this.noticeColorString = noticeColorString;
        this.bookStateText = bookStateText;
    }

    public String getState() {
        return state;
    }

    /**
     * Color.parseColor converts the stored string on every call; for example #4a4a59 gives the
     * ARGB int 0xFF4A4A59.
     */
    public int getColorId() {
        int parseColor = R.color.text_black;
        try {
            parseColor = Color.parseColor(colorString);
        } catch (Exception e) {
        }
        return parseColor;
    }

    public int getNoticeColorId() {
        int parseColor = R.color.text_black;
        try {
            parseColor = Color.parseColor(noticeColorString);
        } catch (Exception e) {
        }
        return parseColor;
    }

    public String getBookStateText() {
        return bookStateText;
    }

    /**
     * Package-private, so only code in this package can change a constant's book text, and the
     * change holds for every holder of that constant.
     */
    OrderStateEnum setBookStateText(String bookStateText) {
        this.bookStateText = bookStateText;
        return this;
    }

    public String getStateNotice() {
        return stateNotice;
    }
}
