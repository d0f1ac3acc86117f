/*
 * Defines the server base URL and the integer codes that BaseAsyncTask switches on to pick each
 * request's endpoint path. The codes only need to be distinct, and the shown code gives no meaning
 * to the gaps between them. Some codes share a path: INF_FINDSTYLELIST and INF_STYLEVO both post
 * to /m/style/findStyleList, and INF_ATTENTION and INF_ATTENTIONLIST both post to
 * /m/friends/findUserAttentionList. The base URL is read once, when the class loads, from the
 * lonsdle.server system property, and falls back to the built-in address when the property is
 * unset.
 */
package com.zenmelia.lonsdle.finals;

/**
 * 接口常量
 */
public class InterfaceFinals {

	// 系统属性 lonsdle.server 可指向另一台服务器（如本机的测试服务器）
	public static final String URL_HEAD = System.getProperty("lonsdle.server", "http://tshirt.lonsdale.cn/longshisheng");

	/**
	 * Built once at class load from URL_HEAD, so setting the system property after this class has
	 * loaded changes neither constant. The trailing slash lets a relative file path be appended
	 * directly.
	 */
	public static final String URL_FILE_HEAD = URL_HEAD + "/";
	// 获取字体列表
	public static final int INF_FINDFONTLIST = 1;

	// 获取素材图片列表
	public static final int INF_FINDSOURCEPICLIST = 2;

	// 获取款式列表
	public static final int INF_FINDSTYLELIST = 3;

	// 注册
	public final static int INF_REGIST = 20;

	// 发送验证码
	public final static int INF_SENDVERIFY = 21;

	// 手机验证
	public final static int INF_MOBILEVERIFY = 22;

	// 登录
	public final static int INF_LOGIN = 23;

	// 修改密码
	public final static int INF_ALTERPASSWORD = 24;
	
	// 产品列表
	public final static int INF_COMEPRODUCT = 25;

	// 发表评论
	public final static int INF_COMMENT = 26;

	// 评论列表
	public final static int INF_COMMENTLIST = 27;

	// 获取用户信息
	public final static int INF_INFORMTION = 28;
	
	// 我的关注人
	public final static int INF_ATTENTION = 29;
	
	// 添加到购物车
	public final static int INF_SHOPCAR = 30;
	
	// 款式列表
	public final static int INF_STYLEVO = 31;
	
	// 性价比列表
	public final static int INF_PRICESTYLE = 32;
	
	// 购物车列表
	public final static int INF_SHOPCARLIST = 33;
	
	// 删除购物车
	public final static int INF_DELETESHOPCAR = 34;
	
	// 搭配圈 分组
	public final static int INF_CIRCLEDETAILLIST = 35;
	
	// 搭配圈 list
	public final static int INF_CIRCLEINFORMITION= 36;
	

	// 关于我们
	public final static int INF_ABOUTMY = 37;
	
	// 升级
	public final static int INF_UPDATA = 38;
		
	// 通知
	public final static int INF_NOTICE = 39;
	
	// 私信
	public final static int INF_LETTER = 40;

	// 获取地址
	public final static int INF_FINDADDRESS = 41;

	// 生成订单
	public final static int INF_WRITEORDER = 42;
	
	/**
	 * BaseAsyncTask posts this code to /m/orders/checkOrderCanPay.
	 */
	public final static int INF_SELECTORDER = 43;
	
	// 修改购物车
	public final static int INF_UPATECARSHOP = 44;
	
	// 删除购物车商品
	public final static int INF_DELETEPRODUCT = 45;
	
	// 申请加入圈子
	public final static int INF_JIONCRICLE = 46;
	
	/**
	 * BaseAsyncTask posts this code to /m/pointlog/addPoint.
	 */
	public final static int INF_ADDPOINT = 47;
	
	/**
	 * BaseAsyncTask posts this code to /m/pointlog/canclePoint.
	 */
	public final static int INF_CANCLEPOINT = 48;
	
	// 用户协议
	public final static int INF_USERPROTOCOL = 49;
	
	// 获取省列表
	public final static int INF_PROVINCE = 50;
	
	// 获取市列表
	public final static int INF_CITY = 51;
	
	// 获取区县列表
	public final static int INF_DISTINCT = 52;
	
	// 创建收货地址
	public final static int INF_CREATEADDRESS = 53;
	
	// 获取收货地址
	public final static int INF_ADDRESSLIST = 54;
	
	// 删除收货地址
	public final static int INF_DELETEADDRESS = 55;
	
	// 我的点评
	public final static int INF_MYCOMMENTS = 56;
	
	// 点评我的
	public final static int INF_COMMENTSME = 57;
	
	// 关注我的
	public final static int INF_FANSLIST = 58;
	
	// 取消关注
	public final static int INF_CANCELATTENTION = 59;
	
	// 我关注的
	public final static int INF_ATTENTIONLIST = 60;
	
	// 添加关注
	public final static int INF_ADDATTENTION = 61;
	
	//验证手机号是否已注册
	public final static int INF_PHONENUMBER = 62;
	
	// 我的积分
	public final static int INF_INTEGRALLOGS = 63;
	
	// 我的佣金列表
	public final static int INF_PROFIT = 64;
	
	// 我的佣金详情
	public final static int INF_PROFITDETAIL = 65;
	
	// 获取我的订单列表
	public final static int INF_ORDERSVO = 66;
	
	//再次购买
	public final static int INF_BUYAGAIN = 67;
	
	//上传头像和圈子图片
	public final static int INF_PHOTOUPLOAD = 68;
	
	//取消订单
	public final static int INF_CANCELORDERS = 69;
	
	//删除订单
	public final static int INF_DELETEORDERS = 70;
	
	//获取用户信息
	public final static int INF_SEARCH = 71;
	
	//修改用户信息
	public final static int INF_EDITUSERINFO = 72;
	
	//修改收货地址
	public final static int INF_UPDATEADDRESS = 73;
	
	//删除评论
	public final static int INF_DELETECOMMENTS = 74;
	
	//退款
	public final static int INF_REFUND = 75;
	
	//微信下单
	public final static int INF_WXPLACEORDER = 76;
	
	//新关注已读
	public final static int INF_RESETNEWFLAGS = 77;
	
	//新评论已读
	public final static int INF_CHANGENEWFLAGS = 78;
	
	// 修改密码
	public final static int INF_UPDATEPASSWORD = 80;

	// 获取订单详情
	public final static int INF_GETORDERDETAIL = 81;
	
	// 获取圈子详情
	public final static int INF_IDCRICLEINFORMITION = 90;
	
	// 扫码
	public final static int INF_SCANCOUPON = 91;
	
	// 优惠券详情列表
	public final static int INF_COUPONLIST = 92;
	
	// 获取广告栏
	public final static int INF_BANNER = 96;
	
	// 获取积分折扣列表
	public final static int INF_DISCOUNT_INFO_LIST = 97;
 
	// 获取当前积分折扣
	public final static int INF_DISCOUNT = 99;
}
