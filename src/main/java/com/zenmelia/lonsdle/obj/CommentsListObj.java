/*
 * Carries one comment record: its text, item id, creation time, the two users involved and the
 * product it concerns. Being Serializable, it writes its referenced objects too, so any non-null
 * ConsumerVo or ProductVo it holds must also be serializable or writing fails.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class CommentsListObj implements Serializable {

    private String cotent;//内容
    private String tid;//评论项目id
    private ConsumerVo receiver;//接收者
    private ConsumerVo publisher;//发布者
    /**
     * Kept as a plain String; no date parsing or format check happens here.
     */
    private String createTime;
    private ProductVo productVo;//商品对象
    public String getCotent() {
        return cotent;
    }
    public void setCotent(String cotent) {
        this.cotent = cotent;
    }
    public String getTid() {
        return tid;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    public ConsumerVo getReceiver() {
        return receiver;
    }
    public void setReceiver(ConsumerVo receiver) {
        this.receiver = receiver;
    }
    public ConsumerVo getPublisher() {
        return publisher;
    }
    public void setPublisher(ConsumerVo publisher) {
        this.publisher = publisher;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public ProductVo getProductVo() {
        return productVo;
    }
    public void setProductVo(ProductVo productVo) {
        this.productVo = productVo;
    }


}
