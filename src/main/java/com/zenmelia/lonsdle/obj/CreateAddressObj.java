package com.zenmelia.lonsdle.obj;

/**
 * 新建的收货地址（与地址列表项相同）
 */
public class CreateAddressObj extends AddressListObj {
}
