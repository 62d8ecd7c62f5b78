/*
 * Lists courier companies, each with a display title and a code name that, for every constant
 * here, equals the constant's own name. Enum constants are single shared instances, so setName and
 * setTitle change the values seen by every user in the process.
 */
package com.galronia.android.galronia.enums;

public enum ExpressXueEnum {
    huitongkuaidi("百世汇通", "huitongkuaidi"),
   debangwuliu("德邦物流", "debangwuliu"),
    ems("ems", "ems"),
    tiantian("天天快递", "tiantian"),//天天快递
    shentong("申通快递", "shentong"),
    shunfeng("顺丰", "shunfeng"),
    yuantong("圆通速递", "yuantong"),
    zhongtong("中通速递", "zhongtong"),
    yunda("韵达快运", "yunda"),
    zhaijisong("宅急送", "zhaijisong");

    private String title;
    private String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    ExpressXueEnum(String title, String name) {
        this.title = title;
        this.name = name;
    }

    ExpressXueEnum(String title) {
        this.title = title;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
