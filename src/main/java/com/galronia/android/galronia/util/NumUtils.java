package com.galronia.android.galronia.util;

import com.galronia.android.galronia.entity.OrderMessageBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumUtils {

    /**
     * 价格显示：保留两位小数并去掉末尾的0，如 8.50 -> "8.5"，8.00 -> "8"
     */
    public static String initPrice(double price) {
        // valueOf uses the double's decimal text, so 8.005 rounds up to 8.01; toPlainString keeps
        // 10.0 as "10" instead of "1E+1".
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * 积分抵扣金额：订单总额的 memshipDiscount% （1积分抵1元），不超过现有积分
     */
    public static double getJinfenDiscount(OrderMessageBean bean) {
        // Example: total 88.5 and memshipDiscount 10 give 8.85; with membershipPoint 5 the min
        // returns 5.0.
        BigDecimal discount = BigDecimal.valueOf(bean.getTotalPrice())
                .multiply(BigDecimal.valueOf(bean.getMemshipDiscount()))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        return discount.min(BigDecimal.valueOf(bean.getMembershipPoint())).doubleValue();
    }
}
