/*
 * Records one sale's price income, the seller's own share and the sale date, all as Strings, so
 * any sum or comparison needs parsing first.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class ProceedsDetailVo implements Serializable{
private String saleProceeds;//售价收入
private String myProceeds;//出售收益（自己获得）
private String saleTime;//销售日期
public String getSaleProceeds() {
	return saleProceeds;
}
public void setSaleProceeds(String saleProceeds) {
	this.saleProceeds = saleProceeds;
}
public String getMyProceeds() {
	return myProceeds;
}
public void setMyProceeds(String myProceeds) {
	this.myProceeds = myProceeds;
}
public String getSaleTime() {
	return saleTime;
}
public void setSaleTime(String saleTime) {
	this.saleTime = saleTime;
}

}
