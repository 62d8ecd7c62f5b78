/*
 * Static request helpers for goods, cart, category, favorites and ordering. Each one builds an
 * HttpParams form, often adds the access token from UserCache, and posts it to one fixed endpoint
 * through the shared GeekHttp instance. The response goes to the caller's NewResultCallBack. No
 * method returns a value or keeps state, so results arrive only through the callback. mainDetail
 * is the one method that chooses its endpoint and its parameter names from its type argument.
 */
package com.galronia.android.galronia.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.galronia.android.galronia.cache.UserCache;

public class Articlebo {
    //cart/list 购物车列表
    public static void cartList(NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        // cartList and goods_detail pass 0 as the first argument to post, while every other
        // request in this class passes 1.
        GeekHttp.getHttp().post(0, "https://api.bookmall.example/cart/list.htm", httpParams, resultCallBack);
    }

    //goods/detail 商品详情
    public static void goods_detail(String id, NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        httpParams.put("id", id);
        GeekHttp.getHttp().post(0, "https://api.bookmall.example/goods/detail.htm", httpParams, resultCallBack);
    }

    //cart/del 购物车商品删除
    public static void cartDel(String id, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        // The key is the plural ids, though one string is passed; its format is whatever the
        // caller supplies.
        params.put("ids", id);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/cart/del.htm", params, callBack);
    }

    //goods/sku_list 商品规格列表
    public static void goodsSkuList(int goodsId, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // Sends only the goods id and no access token, so this request does not depend on a cached
        // user.
        params.put("id", goodsId);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/sku_list.htm", params, callBack);
    }

    //cart/remove_favorite	移入收藏夹
    public static void cartRemoveFavorite(String id, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        params.put("ids", id);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/cart/remove_favorite.htm", params, callBack);
    }


    //cart/save 修改购物车信息
    public static void cartSave(String cartId, String number, String sku, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        params.put("id", cartId);
        params.put("number", number);
        params.put("skuId", sku);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/cart/save.htm", params, callBack);
    }

    //goods/category 商品分类数据
    public static void goods_category(NewResultCallBack callBack) {
        // Uses the post overload without HttpParams, so the request carries no fields at all.
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/category.htm", callBack);
    }

    //goods/category/info 商品二级分类数据
    public static void goods_category_info(String parentId, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("parentId", parentId);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/category/info.htm", params, callBack);
    }

    //goods/category/goods_list 获取分类商品
    //categoryId	分类Id
    //pageNum	页码
    public static void goods_list(String categoryId, int pageNum, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // The category id goes out under the key category, not categoryId.
        params.put("category", categoryId);
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/category/goods_list.htm", params, callBack);
    }

    //order/preview 创建订单前信息
    //goodsId  商品Id
    public static void order_preview(int goodsId, int number, int skuId, String type, String cartId, String goodsType, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        // For type goods the request sends goodsId, number and skuId. For any other type it sends
        // cartId instead and ignores those three arguments. type and goodsType go out in both
        // cases.
        if("goods".equals(type)){
            params.put("goodsId", goodsId);
            params.put("number", number);
            params.put("skuId", skuId);
            params.put("type", type);
            params.put("goodsType", goodsType);
        }else{
            params.put("type", type);
            params.put("cartId", cartId);
            params.put("goodsType", goodsType);
        }


        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/preview.htm", params, callBack);
    }

    //main/category 分类
    public static void main_category(String type,NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // Unlike MainBo.main_category, this version sends a type and routes the response through
        // NewResultCallBack.
        params.put("type", type);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/category.htm", params, callBack);
    }

    //cart/add 添加购物车
    public static void cart_add(int goodsId, int number, String sku, String type,
                                NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        params.put("goodsId", goodsId);
        // Here the sku string goes out under the key sku, while cartSave sends it as skuId.
        params.put("number", number);
        params.put("sku", sku);
        params.put("type", type);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/cart/add.htm", params, callBack);
    }

    //goods/favorite 商品收藏
    public static void goods_favorite(String id, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        // goods_favorite and cancle_goods_favorite send identical fields and differ only in
        // endpoint.
        params.put("id", id);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/favorite.htm", params, callBack);
    }

    //goods/favorite/cancle取消商品收藏
    public static void cancle_goods_favorite(String id, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        params.put("id", id);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/favorite/cancle.htm", params, callBack);
    }

    //user/favorite/goods 商品收藏列表
    public static void favorite_goods(int pageNum,NewResultCallBack callBack){
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/user/favorite/goods.htm", params, callBack);
    }

    //goods/evaluate/list 获取商品评论
    public static void evaluate_list(int pageNum,String goodsId,NewResultCallBack callBack){
        HttpParams params = new HttpParams();
        // Only the page number and the goods id are sent, with no access token.
        params.put("pageNum", pageNum);
        params.put("id", goodsId);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/evaluate/list.htm", params, callBack);
    }

    //goods/share 商品分享
    public static void goodsShare(String goodsId,NewResultCallBack callBack){
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        params.put("id", goodsId);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/share.htm", params, callBack);
    }

    //main/detail	商品列表通用接口
    public static void mainDetail(int id, String brand, String timeOrder, String priceOrder, String type,
                                  int pageNum, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // A negative id leaves out both id and category. For the two index category types the id
        // is sent as category, and otherwise as id. Example: mainDetail(5, b, t, p,
        // "indexCategory", 2, cb) sends category=5, type=indexCategory and pageNum=2 to
        // goods/category/goods_list.
        if (id >= 0) {
            if("indexCategoryHot".equals(type)||"indexCategory".equals(type)){
                params.put("category", id);
            }else{
                params.put("id", id);
            }
        }
        params.put("brand", brand);
        params.put("timeOrder", timeOrder);
        params.put("priceOrder", priceOrder);
        // type is omitted when it is null, empty or other. For other, the URL below still switches
        // to goods/recommend.
        if (!TextUtils.isEmpty(type) && !type.equals("other")) {
            params.put("type", type);
        }
        params.put("pageNum", pageNum);

        // This default endpoint is kept when type matches none of the branches below. That
        // includes null, because each check calls equals on the literal.
        String url = "https://api.bookmall.example/main/detail.htm";
        // The chain maps type to one of three endpoints. category, indexCategory and
        // indexCategoryHot go to goods/category/goods_list. goods, index, alert and other go to
        // goods/recommend. hot, icon and templet stay on main/detail.
        if ("category".equals(type)) {
            url = "https://api.bookmall.example/goods/category/goods_list.htm";
        } else if ("goods".equals(type)) {
            url = "https://api.bookmall.example/goods/recommend.htm";
        }else if ("index".equals(type)) {
            url = "https://api.bookmall.example/goods/recommend.htm";
        }else if ("hot".equals(type)) {
            url = "https://api.bookmall.example/main/detail.htm";
        }else if ("icon".equals(type)) {
            url = "https://api.bookmall.example/main/detail.htm";
        }else if ("indexCategory".equals(type)) {
            url = "https://api.bookmall.example/goods/category/goods_list.htm";
        }else if ("alert".equals(type)) {
            url = "https://api.bookmall.example/goods/recommend.htm";
        }else if ("templet".equals(type)) {
            url = "https://api.bookmall.example/main/detail.htm";
        }else if ("indexCategoryHot".equals(type)) {
            url = "https://api.bookmall.example/goods/category/goods_list.htm";
        }else if ("other".equals(type)){
            url = "https://api.bookmall.example/goods/recommend.htm";
        }
        GeekHttp.getHttp().post(1, url, params, callBack);
    }

    //goods/category/banner 分类下面的商城广告
    public static void goodsCategoryBanner(String type, String catId, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // id is added only for a non-empty catId, so a null or empty catId sends type alone.
        if(!TextUtils.isEmpty(catId)){
            params.put("id", catId);
        }
        params.put("type", type);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/category/banner.htm", params, callBack);
    }

    //goods/brand 品牌商品
    public static void goodsBrand(NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        // Posts an empty HttpParams, unlike goods_category, which uses the overload without
        // parameters.
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/brand.htm", params, callBack);
    }
}
