package com.galronia.android.galronia.enums;

/**
 * @describe 订单商品状态枚举
 */

public enum OrderGoodsStateEnum {
    normal("申请售后"),//正常
    waitRefund("待退款"),//待退款
    refunding("退款待处理"),//退款中
    waitChange("换货待处理"),//待换货
    changing("换货中"),//换货中
    refunded("已退款"),//已退款
    changed("已换货"),//已换货
    close("已关闭");//已关闭

    /**
     * Label shown for each goods line, e.g. normal shows the 申请售后 action, not a status word.
     */
    private String state;



    OrderGoodsStateEnum(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

}
