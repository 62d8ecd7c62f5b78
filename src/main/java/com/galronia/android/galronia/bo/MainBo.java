/*
 * Static request helpers for the home page, search, recommendations, messages and update checks.
 * Each builds HttpParams and posts to a fixed endpoint through GeekHttp. The calls differ in how
 * they treat login. Some add the token only when UserCache holds a user, mainSearch always sends
 * the key, and others send the token unconditionally or not at all. main_category and
 * main_announcement_list take a plain ResultCallBack, so their responses skip the invalid-login
 * handling in NewResultCallBack.
 */
package com.galronia.android.galronia.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.geek.http.ResultCallBack;
import com.galronia.android.galronia.cache.UserCache;

public class MainBo {

    //首页
    public static void main_index(NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // The token is added only when a user is cached, so the home page can be requested while
        // logged out.
        if(UserCache.getUser()!=null) {
            httpParams.put("accessToken", UserCache.getAccessToken());
        }
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/index.htm", httpParams, resultCallBack);
    }

    //分类
    public static void main_category(ResultCallBack resultCallBack){
        // Takes no parameters and a plain ResultCallBack, so a 10002 code reaches the caller like
        // any other result.
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/category.htm", resultCallBack);
    }

    //main/announcement/list 公告列表
    public static void main_announcement_list(int pageNum,ResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // pageNum is always sent; the token is sent only when a user is cached, as in main_index.
        httpParams.put("pageNum", pageNum);
        if(UserCache.getUser()!=null) {
            httpParams.put("accessToken", UserCache.getAccessToken());
        }
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/announcement/list.htm", httpParams, resultCallBack);
    }

    //main/search 搜索页面信息
    public static void mainSearch(NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // The accessToken key is always present: it holds an empty value when no user is cached
        // and the stored token otherwise.
        if(UserCache.getUser()==null) {
            httpParams.put("accessToken", "");
        }else{
            httpParams.put("accessToken", UserCache.getAccessToken());
        }
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/search.htm", httpParams, resultCallBack);
    }

    //main/search/result 搜索结果商品列表
    public static void mainSearchResult(String key,int pageNum,String timeOrder,String priceorder,String transportType,String brand,NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // Unlike mainSearch, this request reads the token without checking for a cached user.
        httpParams.put("accessToken", UserCache.getAccessToken());
        httpParams.put("key", key);
        httpParams.put("pageNum", pageNum);
        httpParams.put("timeOrder", timeOrder);
        // The lower-case priceorder argument is sent under the key priceOrder.
        httpParams.put("priceOrder", priceorder);
        httpParams.put("transportType", transportType);
        httpParams.put("brand", brand);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/search/result.htm", httpParams, resultCallBack);
    }


    //main/search/empty 搜索失败
    public static void mainSearchEmpty(NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/search/empty.htm", httpParams, resultCallBack);
    }

    //main/hot 默认书籍列表
    public static void main_hot(int pageNum,String timeOrder,String priceorder,String transportType,NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // main_hot sends no token and no search key. It pages with the same ordering and transport
        // filters as a search.
        httpParams.put("pageNum", pageNum);
        httpParams.put("timeOrder", timeOrder);
        httpParams.put("priceOrder", priceorder);
        httpParams.put("transportType", transportType);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/hot.htm", httpParams, resultCallBack);
    }


    //goods/recommend商品推荐，或相似推荐
    public static void goodsRecommend(String id,String timeOrder, String priceOrder, String transportType,String type,NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", id);
        httpParams.put("timeOrder", timeOrder);
        httpParams.put("priceOrder", priceOrder);
        httpParams.put("transportType", transportType);
        // type is added only when non-empty; id and the filter fields go out regardless.
        if (!TextUtils.isEmpty(type)) {
            httpParams.put("type", type);
        }
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/recommend.htm",httpParams, resultCallBack);
    }


    //user/message/list 消息列表
    public static void messageList(int pageNum, NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // messageList and messageLogistics send the same fields and differ only in endpoint.
        httpParams.put("accessToken", UserCache.getAccessToken());
        httpParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/user/message/list.htm", httpParams, resultCallBack);
    }

    //user/message/logistics消息中的物流消息列表
    public static void messageLogistics(int pageNum, NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        httpParams.put("pageNum", pageNum);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/user/message/logistics.htm", httpParams, resultCallBack);
    }

    //main/update 检查app数据
    public static void mainUpdate(String version, NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // source is fixed to ANDROID, and version comes from the caller.
        httpParams.put("source", "ANDROID");
        httpParams.put("version", version);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/update.htm", httpParams, resultCallBack);
    }

    //main/tip 首页显示数据
    public static void mainTip( NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // Posts an empty HttpParams, so the request carries no fields.
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/tip.htm", httpParams, resultCallBack);
    }

}
