package com.galronia.android.galronia.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The cart's spec pairs (name and value) and web addresses with their path encoded. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void skuInfoKeepsItsName() {
        assertEquals("尺寸", StringUtils.getSkuInfoList("颜色,尺寸", "蓝,A5").get(1).getSkuName());
    }

    @Test
    public void addressWithoutPathStaysAsIs() {
        assertEquals("https://h5.shop.example", StringUtils.formatURLPaht("https://h5.shop.example"));
    }
}
