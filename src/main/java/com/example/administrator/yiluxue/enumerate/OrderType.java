/*
 * Maps order type codes, the strings "1" to "9", to their Chinese display names. fromCode scans
 * values() in order and returns null for an unknown code, and getNameByCode turns that null into
 * an empty string. Codes must match exactly, so "01" or " 1" are not found.
 */
package com.example.administrator.yiluxue.enumerate;

/**
 * Description: 订单类型编码
 */

public enum OrderType {

    /**
     * typeCode
     * 1.自购课程 5.考试
     * 2.培训     6.订单代付
     * 3.培训资料  7.补课
     * 4.账户充值
     * 8.直播课程
     * 9:电子书购买
     */
    PurchaseCourse("1","自购课程"),
    OrganizeTraining("2","培训"),
    TrainingMaterials("3","培训教材"),
    AccountRecharge("4","账户充值"),
    Re_examPurchase("5","考试"),
    OrderPayment("6","订单代付"),
    MakeUp("7","补课"),
    LiveCourse("8","直播课程"),
    E_bookPurchase("9","电子书购买");

    private final String typeCode;
    private final String typeName;

    private OrderType(String typeCode,String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public static String getNameByCode(String typeCode){
        OrderType orderType = OrderType.fromCode(typeCode);
        if (orderType==null){
            return "";
        }
        return orderType.getName();
    }

    public String getName() {
        return typeName;
    }

    public static OrderType fromCode(String typeCode){
        for (OrderType type : OrderType.values()){
            // equals is called on the argument, so a null code throws NullPointerException here
            // instead of returning null.
            if (typeCode.equals(type.typeCode)){
                return type;
            }
        }
        return null;
    }

}
