/*
 * Holds one product selection line: the product reference, the chosen options (sex, size, print,
 * pack, material), the separate price components and a total, plus the owner id and creation time.
 * Every field is a String and no setter validates its input, so prices and count need parsing
 * before any arithmetic. Fields start as null and change only through their setters.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class SaleCarVo implements Serializable{

	private String tId;//项目id
	private String productId;//商品id
	private String productColor;//原始商品颜色
	private String productIcon;//商品图片
	/**
	 * Compare as text, for example "1".equals(getProductHasBack()); a null value fails that test
	 * without throwing.
	 */
	private String productHasBack;//是否有反面（1--有，0--没有）
	private String sex;//性别
	private String size;//尺寸
	private String print;//印花方式
	private String pack;//包装
	private String material;//商品原料
	private String productDesc;//描述
	private String styleName;//分类
	/**
	 * Not derived from basePrice, packPrice, materialPrice, printPrice, designerCost or count;
	 * setTotal stores whatever it is given, so the total can drift from the parts if only they are
	 * changed.
	 */
	private String total;//总计
	private String designerCost;//设计费
    private String createTime;//创建时间
    private String consumerId;//用户id
    private String basePrice;	//基本价格
    /**
     * A String, so "2" must be parsed before it is multiplied by a price; Integer.parseInt throws
     * on null or non-digit text.
     */
    private String count;//商品数量
    private String packPrice;//包装价格
    private String materialPrice;//material_price:	材料价格
    private String printPrice;//print_price:	印花价格
    public String getProductHasBack() {
		return productHasBack;
	}
	public void setProductHasBack(String productHasBack) {
		this.productHasBack = productHasBack;
	}
	public String getProductColor() {
		return productColor;
	}
	public void setProductColor(String productColor) {
		this.productColor = productColor;
	}
    public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public String getPrint() {
		return print;
	}
	public void setPrint(String print) {
		this.print = print;
	}
	public String getBasePrice() {
		return basePrice;
	}
	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}
	public String getPack() {
		return pack;
	}
	public void setPack(String pack) {
		this.pack = pack;
	}
	public String getStyleName() {
		return styleName;
	}
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getMaterialPrice() {
		return materialPrice;
	}
	public void setMaterialPrice(String materialPrice) {
		this.materialPrice = materialPrice;
	}
	public String getDesignerCost() {
		return designerCost;
	}
	public void setDesignerCost(String designerCost) {
		this.designerCost = designerCost;
	}
	public String getProductIcon() {
		return productIcon;
	}
	public void setProductIcon(String productIcon) {
		this.productIcon = productIcon;
	}
	public String getPrintPrice() {
		return printPrice;
	}
	public void setPrintPrice(String printPrice) {
		this.printPrice = printPrice;
	}
	public String getPackPrice() {
		return packPrice;
	}
	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}
}
