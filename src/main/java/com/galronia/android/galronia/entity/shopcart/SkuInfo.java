/*
 * Holds one chosen SKU attribute as a name/value pair, both starting as empty strings; setters
 * return this for chaining, and toString joins them as name:value.
 */
package com.galronia.android.galronia.entity.shopcart;

/**
 * 商品列表Sku示例
 */
public class SkuInfo {

  private String skuName = "";
  private String skuValue = "";

  public String getSkuName() {
    return skuName;
  }

  public SkuInfo setSkuName(String skuName) {
    this.skuName = skuName;
    return this;
  }

  public String getSkuValue() {
    return skuValue;
  }

  public SkuInfo setSkuValue(String skuValue) {
    this.skuValue = skuValue;
    return this;
  }

  @Override
  public String toString() {
    return skuName + ":" + skuValue;
  }
}
