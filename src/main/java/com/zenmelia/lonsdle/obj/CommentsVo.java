/*
 * Carries a comment with its text, id, time, publisher, receiver and product, the same kinds of
 * fields as CommentsListObj but with the text named content and the id tId.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class CommentsVo implements Serializable{
	private String content;
	/**
	 * A String, unlike the int tId in BannerBean, so compare ids with equals rather than ==.
	 */
	private String tId;
	private ConsumerVo publisher;
	private ConsumerVo receiver;
	private String createTime;
	private ProductVo productVo;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ProductVo getProductVo() {
		return productVo;
	}
	public void setProductVo(ProductVo productVo) {
		this.productVo = productVo;
	}
	public String gettId() {
		return tId;
	}
	public void settId(String tId) {
		this.tId = tId;
	}
	public ConsumerVo getPublisher() {
		return publisher;
	}
	public void setPublisher(ConsumerVo publisher) {
		this.publisher = publisher;
	}
	public ConsumerVo getReceiver() {
		return receiver;
	}
	public void setReceiver(ConsumerVo receiver) {
		this.receiver = receiver;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
