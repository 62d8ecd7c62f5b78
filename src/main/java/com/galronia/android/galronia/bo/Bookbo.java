/*
 * Static request helpers for the book-lending features: sending books in, browsing the library,
 * and renting, renewing and returning books. Each call builds HttpParams, attaches the access
 * token from UserCache and posts to a fixed endpoint through GeekHttp. The outcome is delivered to
 * the NewResultCallBack. There is no shared state and no required call order between them.
 */
package com.galronia.android.galronia.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.galronia.android.galronia.cache.UserCache;

public class Bookbo {
    //order/send_book/list 寄书书籍列表
    public static void sendBookList(String type, int pageNum, NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        httpParams.put("type", type);
        httpParams.put("pageNum", pageNum);
        // Every request in this class passes 1 as the first argument to post.
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/send_book/list.htm", httpParams, resultCallBack);
    }


    //order/send_book/del 删除寄书书籍
    public static void sendBookDel(int id, NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        // Deletion identifies the sent book by its numeric id.
        httpParams.put("id", id);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/send_book/del.htm", httpParams, resultCallBack);
    }


    //order/send_book/save 保存寄书书籍
    public static void sendBookSave(int id, String title, String picture, String price, String category, String bookDes, NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        // sendBookSave posts the full book record keyed by id, and its description key is bookDes.
        // orderSendBook uses des instead and sends no id.
        httpParams.put("id", id);
        httpParams.put("title", title);
        httpParams.put("picture", picture);
        httpParams.put("price", price);
        httpParams.put("category", category);
        httpParams.put("bookDes", bookDes);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/send_book/save.htm", httpParams, resultCallBack);
    }


    //goods/book/list图书馆
    public static void goodsBookList(int pageNum,String category ,String title,String timeOrder,String popOrder, NewResultCallBack callBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        // category is left out when null or empty. title and both order values are passed to put
        // unchecked.
        if(!TextUtils.isEmpty(category)){
            httpParams.put("category", category);
        }
        httpParams.put("title", title);
        httpParams.put("pageNum", pageNum);
        httpParams.put("timeOrder", timeOrder);
        httpParams.put("popOrder", popOrder);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/goods/book/list.htm", httpParams, callBack);
    }

    //order/book/list 在租图书列表
    public static void bookOrderList(int pageNum,String type,NewResultCallBack callBack){
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getAccessToken());
        params.put("pageNum", pageNum);
        // The caller's type argument is sent under the key state.
        params.put("state", type);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/book/list.htm", params, callBack);
    }

    //order/send_book 寄书
    public static void orderSendBook(String title,
                                     String description, String category, String price, String picture,
                                     NewResultCallBack resultCallBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());

        httpParams.put("title", title);
        httpParams.put("des", description);

        httpParams.put("category", category);
        httpParams.put("price", price);
        httpParams.put("picture", picture);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/send_book.htm", httpParams, resultCallBack);
    }

    //main/category/book 图书馆分类
    public static void categoryBook(NewResultCallBack resultCallBack){
        HttpParams httpParams = new HttpParams();
        // Library categories still send the access token, unlike the goods category calls in
        // Articlebo.
        httpParams.put("accessToken", UserCache.getAccessToken());
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/main/category/book.htm", httpParams, resultCallBack);
    }

    //order/book/relet  图书续租
    public static void bookRelet(String orderId, String days,NewResultCallBack resultCallBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        httpParams.put("orderId", orderId);
        // days is sent as a string under the key reletDay.
        httpParams.put("reletDay", days);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/book/relet.htm", httpParams, resultCallBack);
    }


    //order/book/return  图书归还
    public static void bookReturn(String orderId ,NewResultCallBack resultCallBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", UserCache.getAccessToken());
        // Besides the token, a return needs only the order id.
        httpParams.put("orderId", orderId);
        GeekHttp.getHttp().post(1, "https://api.bookmall.example/order/book/return.htm", httpParams, resultCallBack);
    }
}
