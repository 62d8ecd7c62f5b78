/*
 * Builds and sends the shop's order-related requests: listing, creation, payment, detail, receipt
 * confirmation, cancellation, deletion, logistics tracking, reviews, after-sales, freight,
 * recharge and withdrawal. Every method follows the same path: it creates a fresh HttpParams, puts
 * the access token read from UserCache first, adds its own fields, then passes the request and the
 * caller's NewResultCallBack to GeekHttp.getHttp().post with an endpoint constant from URL. The
 * methods return void, so results arrive only through that callback. No state is kept between
 * calls; the token is read at each call, so a request made before login carries whatever UserCache
 * holds at that moment.
 */
package com.galronia.android.galronia.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.galronia.android.galronia.cache.UserCache;

/**
 * 订单
 */
public class Orderbo {

	/**
	 * 订单列表
	 */
	public static void orderList(int pageNum, String state,
			NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		// pageNum goes out as the int given, and state is put even when null or empty; the server
		// alone interprets both.
		params.put("pageNum", pageNum);
		params.put("state", state);
		GeekHttp.getHttp().post(1, URL.ORDER_LIST, params,
				callBack);
	}

	/**
	 * 创建订单
	 */
	public static void create_order(int goodsId, int skuId, int number,
			String delivery, String deliveryType, String mark,
			String ticketCode, String type, String cartId,
			String servicePointer, String discountType,
			NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		// Only the exact string "goods" picks a single-item purchase, sending goodsId, number and
		// skuId and ignoring cartId. Any other type, including null, sends cartId instead and
		// drops the three ints. For example, type "cart" with cartId "5" sends cartId=5 plus the
		// common fields.
		if ("goods".equals(type)) {
			params.put("goodsId", goodsId);
			params.put("number", number);
			params.put("skuId", skuId);
		} else {
			params.put("cartId", cartId);
		}
		// Optional fields are added only when TextUtils.isEmpty is false, so a null or "" mark
		// leaves the key out entirely rather than sending a blank value. deliveryType and type are
		// put unconditionally, even when empty.
		if (!TextUtils.isEmpty(delivery))
			params.put("delivery", delivery);
		params.put("deliveryType", deliveryType);
		if (!TextUtils.isEmpty(mark))
			params.put("mark", mark);
		if (!TextUtils.isEmpty(ticketCode))
			params.put("ticketCode", ticketCode);
		if (!TextUtils.isEmpty(discountType))
			params.put("discountType", discountType);
		params.put("type", type);
		if (!TextUtils.isEmpty(servicePointer))
			params.put("servicePointer", servicePointer);
		GeekHttp.getHttp().post(1, URL.CREATEORDER, params,
				callBack);
	}

	/**
	 * 确认支付
	 */
	public static void order_pay(String type, boolean isPay, String payId,
			String orderId, NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("type", type);
		// isPay chooses the identifier: true sends payId and ignores orderId, while false sends
		// orderId and ignores payId. Exactly one of the two ever goes out.
		if (isPay)
			params.put("payId", payId);
		else
			params.put("orderId", orderId);
		GeekHttp.getHttp().post(1, URL.ORDERPAY, params,
				callBack);
	}

	/**
	 * 订单详情
	 */
	public static void orderDetail(String key, String id,
			NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		// key must match "PAY_ID" or "ORDER_ID" exactly. Any other key, including null, adds
		// neither id, so the request carries only the token.
		if ("PAY_ID".equals(key))
			params.put("payId", id);
		else if ("ORDER_ID".equals(key))
			params.put("orderId", id);
		GeekHttp.getHttp().post(1, URL.ODER_DETAIL, params,
				callBack);
	}

	/**
	 * 确认收货
	 */
	public static void orderConfirm(String orderId, NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("orderId", orderId);
		GeekHttp.getHttp().post(1, URL.ORDER_CONFIRM, params,
				callBack);
	}

	/**
	 * 取消订单
	 */
	public static void orderCancle(String orderId, NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("orderId", orderId);
		GeekHttp.getHttp().post(1, URL.ORDER_CANCLE, params,
				callBack);
	}

	/**
	 * 删除订单
	 */
	public static void orderDel(String orderId, NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("orderId", orderId);
		GeekHttp.getHttp().post(1, URL.ORDER_DEL, params,
				callBack);
	}

	/**
	 * 订单物流跟踪
	 */
	public static void logisticsTracking(String logisticsNo,
			String logisticscompany, NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("logisticsNo", logisticsNo);
		params.put("logisticscompany", logisticscompany);
		GeekHttp.getHttp().post(1, URL.LOGISTICS_TRACKING,
				params, callBack);
	}

	/**
	 * 订单评价
	 */
	public static void orderEvaluate(String orderId, String goodsId,
			String score, String neatness, String rich, String picture,
			String content, String type, NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("orderId", orderId);
		params.put("goodsId", goodsId);
		// score, neatness and rich are left out when empty, but picture, content and type are
		// always put, even when null or empty.
		if (!TextUtils.isEmpty(score))
			params.put("score", score);
		if (!TextUtils.isEmpty(neatness))
			params.put("neatness", neatness);
		if (!TextUtils.isEmpty(rich))
			params.put("rich", rich);
		params.put("picture", picture);
		params.put("content", content);
		params.put("type", type);
		GeekHttp.getHttp().post(1, URL.ORDER_EVALUATE,
				params, callBack);
	}

	/**
	 * 申请售后
	 */
	public static void orderAfterSale(String orderId, String orderGoodsId,
			String amount, String picture, String reason, String type,
			String logisticsCompany, String logisticsNo,
			NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("orderId", orderId);
		params.put("orderGoodsId", orderGoodsId);
		params.put("amount", amount);
		// picture and the two logistics fields are optional and skipped when empty. orderId,
		// orderGoodsId, amount, reason and type are always sent.
		if (!TextUtils.isEmpty(picture))
			params.put("picture", picture);
		params.put("reason", reason);
		params.put("type", type);
		if (!TextUtils.isEmpty(logisticsCompany))
			params.put("logisticsCompany", logisticsCompany);
		if (!TextUtils.isEmpty(logisticsNo))
			params.put("logisticsNo", logisticsNo);
		GeekHttp.getHttp().post(1, URL.ORDER_AFTER_SALE,
				params, callBack);
	}

	/**
	 * 运费查询
	 */
	public static void orderWeightPrice(String goodsId, String number,
			String deliveryId, NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		// The goodsId argument is sent under the plural key goodsIds, so callers must pass the
		// value in whatever form that key expects.
		params.put("goodsIds", goodsId);
		params.put("number", number);
		params.put("deliveryId", deliveryId);
		GeekHttp.getHttp().post(1, URL.ORDER_WEIGHT_PRICE,
				params, callBack);
	}

	/**
	 * 充值
	 */
	public static void orderRecharge(String amount, String payType,
			NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		// The amount argument is sent under the key price, not amount.
		params.put("price", amount);
		params.put("payType", payType);
		GeekHttp.getHttp().post(1, URL.ORDER_RECHARGE,
				params, callBack);
	}

	/**
	 * 提现
	 */
	public static void orderWithdraw(String amount, String payType,
			String alipayAccount, String realName, String openid,
			NewResultCallBack callBack) {
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getAccessToken());
		params.put("price", amount);
		params.put("payType", payType);
		// Only the exact "alipay" payType sends alipayAccount and realName. Any other payType,
		// including null, sends openid alone, and the Alipay fields are ignored.
		if ("alipay".equals(payType)) {
			params.put("alipayAccount", alipayAccount);
			params.put("realName", realName);
		} else {
			params.put("openid", openid);
		}
		GeekHttp.getHttp().post(1, URL.ORDER_WITHDRAW,
				params, callBack);
	}
}
