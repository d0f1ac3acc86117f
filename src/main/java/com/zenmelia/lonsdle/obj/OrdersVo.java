/*
 * Holds one order: its ids, a timestamp for each stage, the delivery contact, shipping details,
 * amounts, coupon and payment references, plus a list of OrderDetailVo lines. Every scalar field
 * is a String, so amounts and times carry no numeric or date type and whoever computes with them
 * must parse them. Nothing in the class checks or links fields, so any of them may stay null until
 * its setter is called. Serializable, so a non-empty odList must hold serializable elements or
 * writing fails.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class OrdersVo implements Serializable {
    private String tId;//订单项目id
    private String consumerId;//买家id
    private String createTime;//创建时间
    private String payTime;//付款时间
    private String sendTime;//商家发货时间
    private String completeTime;//买家确认收货时间
    private String cancleTime;//自动取消订单时间
    private String refundTime;//退货时间
    /**
     * Null until setOdList is called; check before iterating.
     */
    private ArrayList<OrderDetailVo> odList;//订单详情清单
    /**
     * Separate from tId; both are plain Strings and no link between them is kept here.
     */
    private String orderNumer;//订单编号
    private String receiveAddress;//收货详细地址
    private String receiveName;//收货人姓名
    private String receiveTel;//收货人电话
    private String receiveZip;//收货人邮编
    private String expressCompany;//快递公司名称
    private String expressNo;//快递公司单号
    private String expressType;//快递类型
    private String doTime;//操作时间
    private String payType;//支付方式
    /**
     * A String, so compare with equals against the text codes in the note below, for example
     * "4".equals(getOrderStatus()); a null status fails that test without throwing.
     */
    private String orderStatus;//订单状态
    //0，等待买家付款；1，等待买家确认；2：等待卖家发货；3：等待买家确认收货；4，完成；5，退货审核中；6，交易关闭（订单超时取消或本人取消）；7,已退货（退货后状态）12,商品下架
    private String orderAmount;//订单总额
    /**
     * Each amount field is an independent String; nothing in this class keeps them consistent with
     * one another or with the lines in odList.
     */
    private String expressAmount;//邮费
    private String integralAmount;//积分折扣
    /**
     * The three coupon fields have no checks and may stay null when the order carries no values
     * for them.
     */
    private String couponAmount;
    private String coupon;
    private String couponName;
    /**
     * Set only through setPayNo; like every field here it starts as null.
     */
    private String payNo;



    public String getCouponAmount() {
        return couponAmount;
    }
    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }
    public String getCoupon() {
        return coupon;
    }
    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
    public String getCouponName() {
        return couponName;
    }
    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
    public String getCancleTime() {
        return cancleTime;
    }
    public void setCancleTime(String cancleTime) {
        this.cancleTime = cancleTime;
    }
    public String getExpressType() {
        return expressType;
    }
    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }
    public String getRefundTime() {
        return refundTime;
    }
    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }
    public String getReceiveName() {
        return receiveName;
    }
    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }
    public String getOrderStatus() {
        return orderStatus;
    }
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
    public String getExpressCompany() {
        return expressCompany;
    }
    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }
    public String getOrderAmount() {
        return orderAmount;
    }
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }
    public String getExpressAmount() {
        return expressAmount;
    }
    public void setExpressAmount(String expressAmount) {
        this.expressAmount = expressAmount;
    }
    public String getIntegralAmount() {
        return integralAmount;
    }
    public void setIntegralAmount(String integralAmount) {
        this.integralAmount = integralAmount;
    }
    public String getReceiveAddress() {
        return receiveAddress;
    }
    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }
    public String getCompleteTime() {
        return completeTime;
    }
    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }
    public String gettId() {
        return tId;
    }
    public void settId(String tId) {
        this.tId = tId;
    }
    public String getConsumerId() {
        return consumerId;
    }
    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    /**
     * Returns the stored list itself, not a copy, so callers that add or remove entries change
     * this order.
     */
    public ArrayList<OrderDetailVo> getOdList() {
        return odList;
    }
    /**
     * Keeps the caller's list by reference; later changes the caller makes show through getOdList.
     */
    public void setOdList(ArrayList<OrderDetailVo> odList) {
        this.odList = odList;
    }
    public String getReceiveZip() {
        return receiveZip;
    }
    public void setReceiveZip(String receiveZip) {
        this.receiveZip = receiveZip;
    }
    public String getOrderNumer() {
        return orderNumer;
    }
    public void setOrderNumer(String orderNumer) {
        this.orderNumer = orderNumer;
    }
    public String getSendTime() {
        return sendTime;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    public String getPayTime() {
        return payTime;
    }
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
    public String getPayType() {
        return payType;
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }
    public String getReceiveTel() {
        return receiveTel;
    }
    public void setReceiveTel(String receiveTel) {
        this.receiveTel = receiveTel;
    }
    public String getDoTime() {
        return doTime;
    }
    public void setDoTime(String doTime) {
        this.doTime = doTime;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }
}
