/*
 * Wraps each user-related server endpoint in a static call. Each call copies its fields into a new
 * HttpParams and hands it, with the caller's callback, to GeekHttp.getHttp().post, using 1 as the
 * first argument and an endpoint constant from URL. No state is kept between calls, and each
 * request starts from an empty parameter set. Calls that act for a signed-in user read the access
 * token from UserCache at the moment of the call, so they depend on that token having been stored
 * first. Optional fields are added only when TextUtils.isEmpty reports them non-empty, which drops
 * both null and "". The methods return nothing, so the reply reaches the caller only through the
 * supplied callback.
 */
package com.galronia.android.galronia.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.geek.http.ResultCallBack;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseApplication;
import com.galronia.android.galronia.util.LocationUtils;
import com.galronia.android.galronia.util.StringUtils;

/**
 * Description: 用户相关业务处理
 */

public class Userbo {


    /**
     * 用户注册
     *
     * @param mac
     * @param longitude
     * @param latitude
     * @param resultCallBack
     */
    public static void register(
            String mobile,
            String password,
            String checkCode,
            String nickname,
            String deviceToken,
            String serverPointer,
            String mac,
            String longitude,
            String latitude,

            ResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        // Every field here is put without a check, so an empty value is still sent as a field. The
        // caller supplies the MAC and the coordinates, while deviceType is fixed to "ANDROID".
        // Unlike the other calls, register takes a ResultCallBack rather than a NewResultCallBack.
        param.put("mobile", mobile);
        param.put("password", password);
        param.put("checkCode", checkCode);
        param.put("deviceType", "ANDROID");
        param.put("deviceToken", deviceToken);
        param.put("serverPointer", serverPointer);
        param.put("nickname", nickname);
        param.put("macAdd", mac);
        param.put("longitude", longitude);
        param.put("latitude", latitude);

        //请求接口
        GeekHttp.getHttp().post(1, URL.USER_REG, param, resultCallBack);
    }

    /**
     * 用户登录
     *
     * @param resultCallBack
     */
    public static void Login(String mobile, String password, String deviceToken, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("mobile", mobile);
        param.put("password", password);
        param.put("deviceType", "ANDROID");
        param.put("deviceToken", deviceToken);
        // Unlike register, the MAC is not passed in but read from the application context through
        // StringUtils.getMac each time the method runs. No token is read because the caller is not
        // yet signed in.
        param.put("macAdd", StringUtils.getMac(BaseApplication.getContext()));
        //请求登录接口
        GeekHttp.getHttp().post(1, URL.USER_LOGIN, param, resultCallBack);
    }

    /**
     * 快捷登录
     */
    public static void userUnionLogin(String unionId, String type, String avatarUrl, String nickName, String deviceToken, NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        // All six caller fields are sent unchecked. The MAC is obtained the same way as in Login,
        // so both sign-in paths report the device identically.
        param.put("deviceType", "ANDROID");
        param.put("unionId", unionId);
        param.put("type", type);
        param.put("avatarUrl", avatarUrl);
        param.put("nickName", nickName);
        param.put("deviceToken", deviceToken);
        param.put("macAdd", StringUtils.getMac(BaseApplication.getContext()));
        //请求登录接口
        GeekHttp.getHttp().post(1, URL.USER_UNION_LOGIN, param, resultCallBack);
    }


    /**
     * 个人信息修改
     *
     * @param accessToken
     * @param nickname
     * @param password
     * @param serverPointer
     * @param resultCallBack
     */
    public static void userSave(String accessToken, String nickname, String password, String serverPointer, NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        // This overload takes the access token from the caller instead of UserCache. It sends
        // password, serverPointer and nickname without checking them, so an empty value still goes
        // out as a field.
        param.put("password", password);
        param.put("serverPointer", serverPointer);
        param.put("accessToken", accessToken);
        param.put("nickname", nickname);
        GeekHttp.getHttp().post(1, URL.USER_SAVE, param, resultCallBack);
    }

    /**
     * This overload takes five strings where the other userSave takes four, and it sends only the
     * fields that are non-empty. Passing null or "" for everything but sign therefore yields a
     * request holding just accessToken and sign. Both overloads post to the same USER_SAVE
     * endpoint.
     */
    public static void userSave(String avatar, String sign, String nickname, String sex, String birthday, NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        param.put("accessToken", UserCache.getAccessToken());
        if (!TextUtils.isEmpty(nickname)) {
            param.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(avatar)) {
            param.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(sign)) {
            param.put("sign", sign);
        }
        if (!TextUtils.isEmpty(sex)) {
            param.put("sex", sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            param.put("birthday", birthday);
        }
        GeekHttp.getHttp().post(1, URL.USER_SAVE, param, resultCallBack);
    }

    /**
     * 获取用户信息
     *
     * @param resultCallBack
     */
    public static void userInfo(NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        // The cached token is the only field, and it is sent as UserCache returns it, with no
        // emptiness check.
        param.put("accessToken", UserCache.getAccessToken());
        GeekHttp.getHttp().post(1, URL.USER_INFO, param, resultCallBack);
    }


    /**
     * 我的地址簿列表
     *
     * @param resultCallBack
     */
    public static void delivery_list(NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        param.put("accessToken", UserCache.getAccessToken());
        GeekHttp.getHttp().post(1, URL.DELIVERY_LIST, param, resultCallBack);
    }


    /**
     * 保存地址簿
     *
     * @param defaultFlag
     * @param name
     * @param telNo
     * @param province
     * @param city
     * @param district
     * @param address
     * @param school
     * @param grade
     * @param id
     * @param resultCallBack
     */
    public static void delivery_add(int defaultFlag, String name, String telNo, String province, String city, String district, String address, String school, String grade, String id, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken", UserCache.getAccessToken());
        // This overload always sends defaultFlag as an int along with name, telNo, province, city
        // and district. Address, school, grade and id are dropped when null or empty. With an
        // empty id the request to DELIVERY_ADD carries no id field; with id "12" it carries id=12.
        param.put("defaultFlag", defaultFlag);
        param.put("name", name);
        param.put("telNo", telNo);
        param.put("province", province);
        param.put("city", city);
        param.put("district", district);
        if (!TextUtils.isEmpty(address)) {
            param.put("address", address);
        }
        if (!TextUtils.isEmpty(school)) {
            param.put("school", school);
        }
        if (!TextUtils.isEmpty(grade)) {
            param.put("grade", grade);
        }
        if (!TextUtils.isEmpty(id)) {
            param.put("id", id);
        }
        GeekHttp.getHttp().post(1, URL.DELIVERY_ADD, param, resultCallBack);
    }

    /**
     * 设置默认地址
     *
     * @param id
     * @param defaultFlag
     * @param resultCallBack
     */
    public static void delivery_add(int id, int defaultFlag, NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        param.put("accessToken", UserCache.getAccessToken());
        // This overload reuses the DELIVERY_ADD endpoint with only id and defaultFlag, so no name,
        // phone or region fields are sent. Java tells it apart from the full overload by its (int,
        // int, callback) signature.
        param.put("id", id);
        param.put("defaultFlag", defaultFlag);

        //请求添加收货地址接口
        GeekHttp.getHttp().post(1, URL.DELIVERY_ADD, param, resultCallBack);
    }


    /**
     * 删除地址簿
     *
     * @param id
     * @param resultCallBack
     */
    public static void delivery_del(int id, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken", UserCache.getAccessToken());
        // Here id is an int, whereas the full delivery_add takes it as a String.
        param.put("id", id);
        GeekHttp.getHttp().post(1, URL.DELIVERY_DEL, param, resultCallBack);
    }

    /**
     * 兑换卡券
     *
     * @param serialCode
     * @param resultCallBack
     */
    public static void ticket_add(String serialCode, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken", UserCache.getAccessToken());
        // serialCode is passed on unchecked, together with the cached token.
        param.put("serialCode", serialCode);
        GeekHttp.getHttp().post(1, URL.USERTICKETADD, param, resultCallBack);
    }


    /**
     * 卡券列表
     */
    public static void ticket_list(int state, String checkIds, NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        param.put("accessToken", UserCache.getAccessToken());
        // checkIds is sent under the key "ids" and only when it is non-empty.
        if (!TextUtils.isEmpty(checkIds)) {
            param.put("ids", checkIds);
        }
        // The state argument is sent under the key "pageNum". ticket_list(2, null, cb) therefore
        // sends accessToken and pageNum=2 with no ids.
        param.put("pageNum", state);
        GeekHttp.getHttp().post(1, URL.USERTICKETLIST, param, resultCallBack);
    }
    /**
     * The old password goes under "password" and the new one under "newPassword", with the token
     * taken from UserCache.
     */
    public static void userChangePwd( String oldPwd,String newPwd,NewResultCallBack resultCallBack){
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        param.put("password",oldPwd);
        param.put("newPassword",newPwd);
        GeekHttp.getHttp().post(1, URL.USER_CHANGE_PWD,param,resultCallBack);
    }
    /**
     * No token is used; mobile and checkCode go with the request instead. The new password goes
     * under "password", the same key userChangePwd uses for the old one.
     */
    public static void userFindPwd( String mobile,String checkCode,String newPwd,NewResultCallBack resultCallBack){
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        param.put("mobile",mobile);
        param.put("checkCode",checkCode);
        param.put("password",newPwd);
        GeekHttp.getHttp().post(1, URL.USER_FIND_PWD,param,resultCallBack);
    }
    /**
     * 获取学校
     */
    public static void locationSchool(NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        // The request carries no fields at all, not even a token.
        GeekHttp.getHttp().post(1, URL.LOCATION_SCHOOL, param, resultCallBack);
    }

    /**
     *地址定位
     */
    public static void locationCurrent(String schoolLongitude, NewResultCallBack resultCallBack) {
        //新建一个参数类的对象
        HttpParams param = new HttpParams();
        // Each coordinate is added only when the matching LocationUtils string is non-empty. The
        // value actually sent is read from StringCache under "longitude" or "latitude", so the
        // test and the value come from different stores.
        if (!(TextUtils.isEmpty(LocationUtils.longitudeStr))){
            param.put("longitude", StringCache.get("longitude"));
        }
        if (!(TextUtils.isEmpty(LocationUtils.latitudeStr))){
            param.put("latitude", StringCache.get("latitude"));
        }
        if (!(TextUtils.isEmpty(schoolLongitude))){
            // schoolLongitude is sent under the key "schoolId" when it is non-empty.
            param.put("schoolId", schoolLongitude);
        }
        GeekHttp.getHttp().post(1, URL.LOCATION_CURRENT, param, resultCallBack);
    }
    /**
     服务点列表
     */
    public static void locationService(String schoolLongitude,int pageNum, String name,String postArea,NewResultCallBack resultCallBack){
        //新建一个参数类的对象
        HttpParams param=new HttpParams();
        // Here both the emptiness test and the value come from StringCache, which is read twice
        // per coordinate. With no cached position, the request goes out without coordinates.
        if (!(TextUtils.isEmpty(StringCache.get("longitude")))){
            param.put("longitude",StringCache.get("longitude"));
        }
        if (!(TextUtils.isEmpty(StringCache.get("latitude")))){
            param.put("latitude",StringCache.get("latitude"));
        }
        if (!(TextUtils.isEmpty(schoolLongitude))){
            param.put("schoolId", schoolLongitude);
        }
        if (!(TextUtils.isEmpty(name))){
            param.put("name", name);
        }
        if (!(TextUtils.isEmpty(postArea))){
            param.put("postArea", postArea);
        }
        // pageNum is always sent, while the other fields are optional. locationService("", 1,
        // null, null, cb) sends only pageNum plus any cached position.
        param.put("pageNum",pageNum);
        GeekHttp.getHttp().post(1,URL.LOCATION_SERVICE_POINTER,param,resultCallBack);
    }


    /**
     * 区域列表
     *
     * @param resultCallBack
     */
    public static void locationPostArea(int districtId,NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        // districtId is sent under the key "pageNum".
        param.put("pageNum",districtId);
        GeekHttp.getHttp().post(1, URL.LOCATION_POST_AREA, param, resultCallBack);
    }

    /**
     * 其它方式登录 绑定新手机号
     *
     * @param mobile
     * @param code
     * @param token
     * @param type
     * @param loginType
     * @param mac
     * @param longitude
     * @param latitude
     * @param resultCallBack
     */
    public static void bindMobile(String mobile, String code, String token, String type, String loginType, String mac, String longitude, String latitude, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        // The token comes from the caller rather than UserCache, and regType is always "new".
        // Every field except loginType is sent unchecked; loginType is added only when non-empty.
        param.put("mobile",mobile);
        param.put("checkCode",code);
        param.put("accessToken",token);
        param.put("macAdd",mac);
        param.put("regType","new");
        param.put("longitude",longitude);
        param.put("latitude",latitude);
        param.put("type",type);
        if (!TextUtils.isEmpty(loginType)) {
            param.put("loginType", loginType);
        }
        GeekHttp.getHttp().post(1,URL.BIND_MOBILE,param,resultCallBack);
    }
    /**
     * 用户解绑
     * @param type
     * @param resultCallBack
     */
    public static void userUnbind(String type, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        // Only the cached token and type are sent, with no check on type.
        param.put("accessToken",UserCache.getAccessToken());
        param.put("type",type);
        GeekHttp.getHttp().post(1,URL.USER_UNBIND,param,resultCallBack);
    }
    /**
     * 账号绑定
     * @param unionId
     * @param type
     * @param resultCallBack
     */
    public static void userBind(String unionId, String type, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        param.put("type",type);
        // userBind sends the same token and type fields as userUnbind, with unionId added.
        param.put("unionId",unionId);
        GeekHttp.getHttp().post(1,URL.USER_BIND,param,resultCallBack);
    }
    /**
     * 获取验证码接口
     * @param mobile
     * @param type
     */
    public static void check_code(String mobile,String type, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("type",type);
        // The phone number goes under "mobileNo" here, unlike the "mobile" key used by register,
        // Login, userFindPwd and bindMobile.
        param.put("mobileNo",mobile);
        GeekHttp.getHttp().post(1,URL.CHECK_CODE,param,resultCallBack);
    }
    /**
     * 用户反馈记录
     * @param pageNum
     */
    public static void feedback_list(int pageNum, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        // pageNum is sent as given, with no lower bound checked.
        param.put("pageNum",pageNum);
        GeekHttp.getHttp().post(1,URL.FEEDBACK_LIST,param,resultCallBack);
    }

    /**
     * 保存用户反馈
     * @param content
     * @param contact
     * @param resultCallBack
     */
    public static void feedback_save(String content, String contact, NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        // content and contact are sent unchecked, so an empty contact still goes out as a field.
        param.put("content",content);
        param.put("contact",contact);
        GeekHttp.getHttp().post(1,URL.FEEDBACK_SAVE,param,resultCallBack);
    }

    /**
     * The cached token is the only field sent to SERVICE_POINT_INFO.
     */
    public static void servicePointInfo(NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        GeekHttp.getHttp().post(1,URL.SERVICE_POINT_INFO,param,resultCallBack);
    }

    /**
     * The new serverPointer is sent with the cached token and is not checked, so an empty value
     * still goes out.
     */
    public static void servicePointChange(String serverPointer,NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        param.put("serverPointer",serverPointer);
        GeekHttp.getHttp().post(1,URL.SERVICE_POINT_CHANGE,param,resultCallBack);
    }

    /**
     * pageNum is passed straight through to MEMBERSHIP_POINTER_RECORD alongside the cached token.
     */
    public static void membershipPointer(int pageNum ,NewResultCallBack resultCallBack) {
        HttpParams param = new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        param.put("pageNum",pageNum);
        GeekHttp.getHttp().post(1,URL.MEMBERSHIP_POINTER_RECORD,param,resultCallBack);
    }

    /**
     * Same shape as membershipPointer, posting the cached token and pageNum to
     * USER_RECHARGE_RECORD.
     */
    public static void userRechargeRecord( int pageNum ,NewResultCallBack callBack){
        HttpParams param=new HttpParams();
        param.put("accessToken",UserCache.getAccessToken());
        param.put("pageNum",pageNum);
        GeekHttp.getHttp().post(1,URL.USER_RECHARGE_RECORD,param,callBack);
    }
}
