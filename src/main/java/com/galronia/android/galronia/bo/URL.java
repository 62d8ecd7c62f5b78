/*
 * Holds the endpoint addresses the app's request helpers post to, as String constants grouped by
 * area: common services, home, goods, cart, search, user, feedback, delivery addresses, messages,
 * location, orders, book lending and donation, service points, and informational web pages. Most
 * constants are HOST followed by a relative path, so changing HOST moves all of those together.
 * SHARE_URL and HOST_OSS are written out in full and stay on their own hosts. Every value is a
 * compile-time constant that Java inlines into referencing classes such as Orderbo, so an edit
 * here takes effect there only after those classes are recompiled too.
 */
package com.galronia.android.galronia.bo;

public class URL {
	
	public static final String API_URL = "";
	// API Url
	public static final String HOST = "https://api.shop.example/";

	/**
	 * 阿里云
	 */
	public static final String CREATE_TOKEN = HOST + "common/alioss/distribute_token.htm";

	/**
	 * The main group sits under the main/ path prefix. The order of declarations matters for
	 * nothing here, because each constant is a standalone concatenation with HOST.
	 */
	public static final String MAIN_TIP = HOST + "main/tip.htm";
	public static final String MAIN_INDEX = HOST + "main/index.htm";
	public static final String MAIN_DETAIL = HOST + "main/detail.htm";
	public static final String MAIN_UPDATE = HOST + "main/update.htm";
	/**
	 * 商城首页
	 */
	public static final String MAINCATEGORY = HOST + "main/category.htm";// 商城分类接口
	/**
	 * MAIN_CATEGORY and MAINCATEGORY build the identical path, so either name reaches the same
	 * endpoint. Changing one does not change the other.
	 */
	public static final String MAIN_CATEGORY = HOST + "main/category.htm";
	/**
	 * LOG文章
	 */
	public static final String MAINHOT = HOST + "main/hot.htm";
	public static final String MAINANNOUNCEMENTLIST = HOST
			+ "main/announcement/list.htm";
	/**
	 * The path ends in an open id query parameter. Callers append the id directly, so id 42 yields
	 * the goods/web/detail.htm?id=42 path on HOST.
	 */
	public static final String ARTICLEDETAILSWEBURL = HOST
			+ "goods/web/detail.htm?id=";
	/**
	 * 分享地址
	 */
	public static final String SHARE_URL = "http://h5.shop.example/goods/detail.htm?id=";

	/**
	 * 商品
	 */
	public static final String EVALUATELIST = HOST + "goods/evaluate/list.htm";
	public static final String GOODSCATEGORY = HOST + "goods/category.htm";
	public static final String GOODSCATEGORYINFO = HOST + "goods/category/info.htm";
	public static final String GOODS_CATEGORY_BANNER = HOST
			+ "goods/category/banner.htm";
	/**
	 * The goods list is served under goods/category/, alongside the category info and banner
	 * endpoints rather than directly under goods/.
	 */
	public static final String GOODSLIST = HOST
			+ "goods/category/goods_list.htm";
	public static final String GOODSDETAIL = HOST + "goods/detail.htm";
	public static final String GOODS_RECOMMEND = HOST + "goods/recommend.htm";// 商品推荐
	public static final String GOODS_BRAND = HOST + "goods/brand.htm";//品牌推荐
	public static final String GOODSFAVORITE = HOST + "goods/favorite.htm";
	public static final String GOODSFAVORITECANCLE = HOST
			+ "goods/favorite/cancle.htm";
	public static final String GOODS_SKU_LIST = HOST + "goods/sku_list.htm";
	public static final String GOODS_SHARE = HOST+"goods/share.htm";
	/**
	 * 购物车
	 */
	public static final String CART_LIST = HOST + "cart/list.htm";
	public static final String CARTADD = HOST + "cart/add.htm";
	public static final String CART_DEL = HOST + "cart/del.htm";
	public static final String CART_SAVE = HOST + "cart/save.htm";
	public static final String CART_REMOVE_FAVORITE = HOST
			+ "cart/remove_favorite.htm";

	/**
	 * 搜索
	 */
	public static final String MAIN_SEARCH_RESULT = HOST
			+ "main/search/result.htm";
	public static final String MAIN_SEARCH_EMPTY = HOST
			+ "main/search/empty.htm";
	public static final String MAIN_SEARCH = HOST + "main/search.htm";

	/**
	 * 会员
	 */
	public static final String USER_LOGIN = HOST + "user/login.htm";
	public static final String USER_INFO = HOST + "user/info.htm";
	public static final String USER_SAVE = HOST + "user/save.htm";
	/**
	 * Verification codes come from the common/ prefix, not user/, even though they are grouped
	 * with the member endpoints.
	 */
	public static final String CHECK_CODE = HOST + "common/checkcode.htm";//发送验证码
	public static final String USER_REG = HOST + "user/reg.htm";
	public static final String USER_FIND_PWD = HOST + "user/find_pwd.htm";
	public static final String USER_CHANGE_PWD = HOST + "user/change_pwd.htm";
	public static final String USER_RECHARGE_RECORD = HOST
			+ "user/recharge_record.htm";//充值记录
	public static final String USERTICKETLIST = HOST + "user/ticket/list.htm";
	public static final String USERTICKETADD = HOST + "user/ticket/add.htm";
	public static final String FAVORITEGOODS = HOST + "user/favorite/goods.htm";
	public static final String BIND_MOBILE = HOST + "user/bind_mobile.htm";//手机绑定
	public static final String USER_BIND = HOST + "user/bind.htm";//账号绑定
	public static final String USER_UNBIND = HOST + "user/unbind.htm";//账号解绑
	public static final String USER_UNION_LOGIN = HOST+"user/union_login.htm";//三方登录
	public static final String MEMBERSHIP_POINTER_RECORD = HOST+"user/membership_pointer_record.htm";//积分列表
	/**
	 * 意见反馈
	 */
	public static final String FEEDBACK_LIST = HOST + "user/feedback/list.htm";
	public static final String FEEDBACK_SAVE = HOST + "user/feedback/save.htm";
	/**
	 * 配送地址
	 */
	public static final String DELIVERY_LIST = HOST + "user/delivery/list.htm";
	public static final String DELIVERY_ADD = HOST + "user/delivery/add.htm";
	public static final String DELIVERY_DEL = HOST + "user/delivery/del.htm";

	/**
	 * 站内信
	 */
	public static final String MESSAGE_LIST = HOST + "user/message/list.htm";
	public static final String MESSAGE_LOGISTICS = HOST + "user/message/logistics.htm";
	/**
	 * 地区
	 */
	public static final String LOCATION_POST_AREA = HOST
			+ "location/post_area.htm";
	

	/**
	 * 订单
	 */
	public static final String ORDER_LIST = HOST + "order/list.htm";
	/**
	 * Orderbo.orderDetail posts to this constant under its name as spelled, ODER_DETAIL, so
	 * renaming it requires updating that call as well.
	 */
	public static final String ODER_DETAIL = HOST + "order/detail.htm";
	public static final String ORDER_CONFIRM = HOST + "order/confirm.htm";
	public static final String ORDER_CANCLE = HOST + "order/cancle.htm";
	public static final String ORDER_DEL = HOST + "order/del.htm";
	public static final String ORDERPREVIEW = HOST + "order/preview.htm";
	/**
	 * Orderbo.create_order posts here, while ORDERPAY serves Orderbo.order_pay.
	 */
	public static final String CREATEORDER = HOST + "order/create_order.htm";
	public static final String ORDERPAY = HOST + "order/pay.htm";
	public static final String LOGISTICS_TRACKING = HOST
			+ "order/logistics_tracking.htm";//物流
	public static final String ORDER_RECHARGE = HOST + "order/recharge.htm";//充值
	public static final String ORDER_WITHDRAW = HOST + "order/withdraw.htm";//提现
	/**
	 * Orderbo.orderWeightPrice posts here for the freight query.
	 */
	public static final String ORDER_WEIGHT_PRICE = HOST + "order/weight_price.htm";
	
	/** 评价 **/
	public static final String ORDER_EVALUATE = HOST + "order/evaluate.htm";
	/** 商品售后 **/
	public static final String ORDER_AFTER_SALE = HOST
			+ "order/after_sales.htm";
	/** 续借 **/
	public static final String BOOK_RELET = HOST + "order/book/relet.htm";

	/** 归还 **/
	public static final String BOOK_RETURN = HOST + "order/book/return.htm";
	/** 借阅列表 **/
	public static final String ORDER_BOOK_LIST = HOST + "order/book/list.htm";

	/**
	 * A static .html page on HOST, unlike the .htm endpoints around it.
	 */
	public static final String H5_SHARE_BOOK = HOST + "book.html";

	public static final String GOODS_BOOK_LIST = HOST + "goods/book/list.htm";
	/**
	 * This is a different path from ORDER_AFTER_SALE (order/after_sales.htm).
	 * Orderbo.orderAfterSale posts to ORDER_AFTER_SALE, not to this one.
	 */
	public static final String ORDER_AFTER_SALES = HOST + "order/apply_after_sales.htm";
	
	/**
	 * 服务点
	 */
	public static final String SERVICE_POINT_CHANGE = HOST + "user/service_point/change.htm";
	/**
	 * Service point change and info share the user/service_point/ prefix, while the location-based
	 * service pointer lookup below lives under location/.
	 */
	public static final String SERVICE_POINT_INFO = HOST + "user/service_point/info.htm";
	
	/**
	 * 学校
	 */
	public static final String LOCATION_SERVICE_POINTER = HOST + "location/service_pointer.htm";
	public static final String LOCATION_SCHOOL = HOST + "location/school.htm";
	/**
	 * Per its comment, this returns a recommended province, city and district from latitude and
	 * longitude.
	 */
	public static final String LOCATION_CURRENT = HOST + "location/current.htm";//根据经纬度获取推荐省市区
	
	/**
	 * The donated-book list, save and delete endpoints sit under order/send_book/, next to the
	 * ORDER_SEND_BOOK submission endpoint.
	 */
	public static final String SEND_BOOK_DEL = HOST + "order/send_book/del.htm";
	public static final String SEND_BOOK_LIST = HOST + "order/send_book/list.htm";
	public static final String SEND_BOOK_SAVE = HOST + "order/send_book/save.htm";
	
	/** 添加图书图 **/
	public static final String ORDER_SEND_BOOK = HOST + "order/send_book.htm";
	/**
	 * The book category endpoint lives under main/category/, not under goods/ like the other
	 * category endpoints.
	 */
	public static final String CATEGORY_BOOK = HOST + "main/category/book.htm";
	/**
	 * 图书公益流程
	 */
	public static final String SEND_BOOK_INTRO = HOST + "web/send_book_intro.htm";//	点及赠书流程
	/**
	 * Both web/ entries are informational pages, one for the donation process and one for the
	 * membership points rules, rather than data endpoints.
	 */
	public static final String MEMBERSHIP_POINT_INTRO = HOST + "web/membership_point_intro.htm";//	会员积分规则
	
	/** 阿里OSS服务器 */
	public static final String HOST_OSS = "http://img-oss.shop.example/";
	
}
