/*
 * Describes one product: its ids, flags, timestamps, the owning ConsumerVo, many image path
 * variants, counters, prices and two nested lists for comments and extra pictures. Nearly every
 * field is a String, including counts, prices and the yes/no flags, so callers parse or compare
 * text; isChecked is the only Boolean. Getters return the stored objects and lists directly, so
 * changes made through them change this product. Being Serializable, a write also walks
 * consumerVo, commentsList and otherIconList, whose non-null contents must be serializable.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductVo implements Serializable{
    private String tId;//商品项目id
    private String description;//商品描述
    /**
     * These is-flags are Strings, not booleans, and their values are not checked here; test them
     * with equals against the exact text the data uses.
     */
    private String isRecommend;//是否推荐
    private String isOfficial;//是否官方
    private String isSale;//是否在售
    private String publicTime;//发布时间
    private String createTime;//提交时间
    private ConsumerVo consumerVo;//会员对象
    private String circleTypeId;//所属同类汇总id
    /**
     * Front and back images come in plain, small, T-shirt, T-shirt small and T-shirt small500
     * forms, ten fields in all, each set on its own. Nothing fills one variant from another, so a
     * variant that is never set stays null.
     */
    private String iconFront;//正面icon
    private String iconBack;//反面icon
    private String iconFront_small; //正面缩略图icon
    private String iconBack_small;  //反面缩略图icon
    private String iconFrontTshirt;//T衫正面icon
    private String iconBackTshirt;//T衫反面icon
    private String iconFrontTshirt_small;//T衫正面缩略图icon
    private String iconBackTshirt_small;//T衫反面缩略图icon
    private String iconFrontTshirt_small500;
    private String iconBackTshirt_small500;
    /**
     * Counts are Strings; to bump one, parse it, add one and store it back, so "12" becomes "13".
     * Nothing here updates commentsCount when commentsList changes.
     */
    private String commentsCount;//评论数
    private String pointCount;//点赞数
    private String saleCount;//售出量
    private String sex;
    private String color;//颜色
    private String styleName;//标签名称
    /**
     * Prices are text as well; no rounding, currency or sum logic lives in this class.
     */
    private String designCost;//设计费用
    private String saleAmount;//销售价格
    private String ispoint;
    private String maxLine;
    /**
     * Wrapper type, so it starts null rather than false; unboxing it in a condition before
     * setIsChecked is called throws NullPointerException.
     */
    private Boolean isChecked;//评论页面的单选区分开
    /**
     * Null until setCommentsList is called; getCommentsList hands back this same list, so adding
     * to it changes this product.
     */
    private ArrayList<CommentsVo> commentsList;//评论列表
	/**
	 * Same rules as commentsList: null until set, and returned by reference rather than copied.
	 */
	private ArrayList<Picture> otherIconList;//其他图片
	
	
    public String getIsOfficial() {
        return isOfficial;
    }
    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }
    public String getSaleAmount() {
        return saleAmount;
    }
    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }
    public String getIconBackTshirt_small500() {
        return iconBackTshirt_small500;
    }
    public void setIconBackTshirt_small500(String iconBackTshirt_small500) {
        this.iconBackTshirt_small500 = iconBackTshirt_small500;
    }
    public String getIconFrontTshirt_small500() {
        return iconFrontTshirt_small500;
    }
    public void setIconFrontTshirt_small500(String iconFrontTshirt_small500) {
        this.iconFrontTshirt_small500 = iconFrontTshirt_small500;
    }
    public String getMaxLine() {
        return maxLine;
    }
    public void setMaxLine(String maxLine) {
        this.maxLine = maxLine;
    }
    public Boolean getIsChecked() {
        return isChecked;
    }
    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public ConsumerVo getConsumerVo() {
        return consumerVo;
    }
    public void setConsumerVo(ConsumerVo consumerVo) {
        this.consumerVo = consumerVo;
    }
    public String getSaleCount() {
        return saleCount;
    }
    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }
    public String getIspoint() {
        return ispoint;
    }
    public void setIspoint(String ispoint) {
        this.ispoint = ispoint;
    }
    public String getIconBackTshirt_small() {
        return iconBackTshirt_small;
    }
    public void setIconBackTshirt_small(String iconBackTshirt_small) {
        this.iconBackTshirt_small = iconBackTshirt_small;
    }
    public String getIconBack_small() {
        return iconBack_small;
    }
    public void setIconBack_small(String iconBack_small) {
        this.iconBack_small = iconBack_small;
    }
    public String getIconFrontTshirt_small() {
        return iconFrontTshirt_small;
    }
    public void setIconFrontTshirt_small(String iconFrontTshirt_small) {
        this.iconFrontTshirt_small = iconFrontTshirt_small;
    }
    public String gettId() {
        return tId;
    }
    public void settId(String tId) {
        this.tId = tId;
    }
    public String getCircleTypeId() {
        return circleTypeId;
    }
    public void setCircleTypeId(String circleTypeId) {
        this.circleTypeId = circleTypeId;
    }
    public String getCommentsCount() {
        return commentsCount;
    }
    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }
    public String getIconFrontTshirt() {
        return iconFrontTshirt;
    }
    public void setIconFrontTshirt(String iconFrontTshirt) {
        this.iconFrontTshirt = iconFrontTshirt;
    }
    public String getIsRecommend() {
        return isRecommend;
    }
    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }
    public String getIconBackTshirt() {
        return iconBackTshirt;
    }
    public void setIconBackTshirt(String iconBackTshirt) {
        this.iconBackTshirt = iconBackTshirt;
    }
    public String getIconFront_small() {
        return iconFront_small;
    }
    public void setIconFront_small(String iconFront_small) {
        this.iconFront_small = iconFront_small;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getPointCount() {
        return pointCount;
    }
    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }
    public String getPublicTime() {
        return publicTime;
    }
    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }
    public String getIsSale() {
        return isSale;
    }
    public void setIsSale(String isSale) {
        this.isSale = isSale;
    }
    public String getIconBack() {
        return iconBack;
    }
    public void setIconBack(String iconBack) {
        this.iconBack = iconBack;
    }
    public String getIconFront() {
        return iconFront;
    }
    public void setIconFront(String iconFront) {
        this.iconFront = iconFront;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public String getStyleName() {
        return styleName;
    }
    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }
    public String getDesignCost() {
        return designCost;
    }
    public void setDesignCost(String designCost) {
        this.designCost = designCost;
    }

    public ArrayList<CommentsVo> getCommentsList() {
        return commentsList;
    }
    
	public ArrayList<Picture> getOtherIconList() {
		return otherIconList;
	}
	
	public void setOtherIconList(ArrayList<Picture> otherIconList) {
		this.otherIconList = otherIconList;
	}
	
    public void setCommentsList(ArrayList<CommentsVo> commentsList) {
        this.commentsList = commentsList;
    }
}
