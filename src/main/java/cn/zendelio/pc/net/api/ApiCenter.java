/*
 * Declares the JSON API as a Retrofit interface. Each method maps to a path relative to
 * Constant.HOST and returns an Observable of a BaseEntity envelope, which ApiCallback reads,
 * treating non-null data as success. The Gson converter set up in ApiClient serializes request
 * objects. Since nearly every call has a body, the signing interceptor adds its headers to it.
 * CheckUpdate is the only GET and has no body, so it goes out unsigned. Methods are grouped by
 * service prefix: user account, SMS, update, shop and payment, machine queries, store and pick
 * operations, and manager actions.
 */
package cn.zendelio.pc.net.api;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.UpdateEntity;
import cn.zendelio.pc.entity.request.QChangePhoneNo;
import cn.zendelio.pc.entity.request.QChangePwd;
import cn.zendelio.pc.entity.request.QCreateUser;
import cn.zendelio.pc.entity.request.QDoChangeRoadType;
import cn.zendelio.pc.entity.request.QDoEmergencyOpen;
import cn.zendelio.pc.entity.request.QDoPickByUnlimited;
import cn.zendelio.pc.entity.request.QDoPickByUser;
import cn.zendelio.pc.entity.request.QDoPrePickByUser;
import cn.zendelio.pc.entity.request.QDoQueryByUnlimited;
import cn.zendelio.pc.entity.request.QDoRoadInvadJust;
import cn.zendelio.pc.entity.request.QDoStoreByUser;
import cn.zendelio.pc.entity.request.QGetInvadJustList;
import cn.zendelio.pc.entity.request.QGetInvadJustOpenRoadRealCode;
import cn.zendelio.pc.entity.request.QGetMachineRoad;
import cn.zendelio.pc.entity.request.QGetNewPurchaseGoods;
import cn.zendelio.pc.entity.request.QManagerCardLogin;
import cn.zendelio.pc.entity.request.QPreEmergencyOpen;
import cn.zendelio.pc.entity.request.QPreOpenInvadJust;
import cn.zendelio.pc.entity.request.QRechargeGoods;
import cn.zendelio.pc.entity.request.QSubmitShopGoods;
import cn.zendelio.pc.entity.request.QUserBaseInfo;
import cn.zendelio.pc.entity.request.QUserBingCard;
import cn.zendelio.pc.entity.request.QUserPWDLogin;
import cn.zendelio.pc.entity.request.QUserPhoneSMSLogin;
import cn.zendelio.pc.entity.response.MAuthMachine;
import cn.zendelio.pc.entity.response.MCreateUser;
import cn.zendelio.pc.entity.response.MDoEmergencyOpen;
import cn.zendelio.pc.entity.response.MDoPickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MGetCanChangeRoadType;
import cn.zendelio.pc.entity.response.MGetInvadJustList;
import cn.zendelio.pc.entity.response.MGetInvadJustOpenRoadRealCode;
import cn.zendelio.pc.entity.response.MGetMachineRoad;
import cn.zendelio.pc.entity.response.MGetNewPurchaseGoods;
import cn.zendelio.pc.entity.response.MIdleRoadTypeAndTcp;
import cn.zendelio.pc.entity.response.MOnlinePayState;
import cn.zendelio.pc.entity.response.MPreEmergencyOpen;
import cn.zendelio.pc.entity.response.MPreOpenInvadJust;
import cn.zendelio.pc.entity.response.MRechargeGoods;
import cn.zendelio.pc.entity.response.MSubmitShopGoods;
import cn.zendelio.pc.entity.response.MUserCenterInfo;
import cn.zendelio.pc.entity.response.MUserLogin;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Obtained from ApiClient.getService(ApiCenter.class). Each call returns a cold Observable, so no
 * request is sent until it is subscribed.
 */
public interface ApiCenter {
    //用户中心
    //注册用户接口
    @POST("UserInfoService/CreateUser")
    Observable<BaseEntity<MCreateUser>> CreateUser(@Body QCreateUser body);

    //用户登录系列
    @POST("UserInfoService/UserPWDLogin")
    Observable<BaseEntity<MUserLogin>> UserPWDLogin(@Body QUserPWDLogin body);

    /**
     * Returns the same MUserLogin as the password login, so both login paths can be handled alike.
     */
    @POST("UserInfoService/UserPhoneSMSLogin")
    Observable<BaseEntity<MUserLogin>> UserPhoneSMSLogin(@Body QUserPhoneSMSLogin body);

    /**
     * Bodies typed Object accept anything Gson can serialize, such as a map, so their fields are
     * not checked at compile time.
     */
    @POST("UserInfoService/UserCardPWDLogin")
    Observable<BaseEntity<MUserLogin>> UserCardPWDLogin(@Body Object body);

    @POST("UserInfoService/UserCardLogin")
    Observable<BaseEntity<MUserLogin>> UserCardLogin(@Body Object body);

    /**
     * Boolean results count as success whenever data is non-null, so a false value still arrives
     * in onSuccess and must be checked there.
     */
    @POST("UserInfoService/ChangeUserBaseInfo")
    Observable<BaseEntity<Boolean>> ChangeUserBaseInfo(@Body QUserBaseInfo body);

    /**
     * Returns QUserBaseInfo, the same type ChangeUserBaseInfo sends, so a fetched object can be
     * edited and posted back.
     */
    @POST("UserInfoService/GetUserBaseInfo")
    Observable<BaseEntity<QUserBaseInfo>> GetUserBaseInfo(@Body Object body);

    @POST("UserInfoService/GetUserCenterInfo")
    Observable<BaseEntity<MUserCenterInfo>> GetUserCenterInfo(@Body Object body);

    @POST("UserInfoService/ChangePhoneNo")
    Observable<BaseEntity<Boolean>> ChangePhoneNo(@Body QChangePhoneNo body);

    @POST("UserInfoService/ChangePhonePWD")
    Observable<BaseEntity<Boolean>> ChangePhonePWD(@Body QChangePwd body);

    @POST("UserInfoService/UserBingCard")
    Observable<BaseEntity<Boolean>> UserBingCard(@Body QUserBingCard body);

    //公共服务
    //手机发送验证码接口
    @POST("SMS/GetPhoneSMS")
    Observable<BaseEntity<Boolean>> GetPhoneSMS(@Body Object body);

    //版本更新
    @Headers({
            "Accept: application/json",
            "Content-type: application/json"
    })
    @GET("CheckUpdate")
    Observable<BaseEntity<UpdateEntity>> CheckUpdate(@Query("Code") String code, @Query("Ver") String ver);

    //购物支付模块
    @POST("ShopProvideService/GetRechargeGoods")
    Observable<BaseEntity<MRechargeGoods>> GetRechargeGoods(@Body QRechargeGoods body);

    @POST("ShopProvideService/GetNewPurchaseGoods")
    Observable<BaseEntity<MGetNewPurchaseGoods>> GetNewPurchaseGoods(@Body QGetNewPurchaseGoods body);

    @POST("ShopProvideService/SubmitShopGoods")
    Observable<BaseEntity<MSubmitShopGoods>> SubmitShopGoods(@Body QSubmitShopGoods body);

    /**
     * All three pay-state calls return MOnlinePayState, so cancel, database and cache results
     * share one model.
     */
    @POST("ShopProvideService/CancelPrepayOrder")
    Observable<BaseEntity<MOnlinePayState>> CancelPrepayOrder(@Body Object body);

    @POST("ShopProvideService/GetOnlinePayStateModelByDB")
    Observable<BaseEntity<MOnlinePayState>> GetOnlinePayStateModelByDB(@Body Object body);

    /**
     * Uses the ShopCacheService prefix rather than ShopProvideService, but it goes to the same
     * host.
     */
    @POST("ShopCacheService/GetOnlinePayStateModelByCache")
    Observable<BaseEntity<MOnlinePayState>> GetOnlinePayStateModelByCache(@Body Object body);

    //主板模块(只读)
    @POST("MachineInfoService/GetIdleRoadTypeAndTcpState")
    Observable<BaseEntity<MIdleRoadTypeAndTcp>> GetIdleRoadTypeAndTcpState(@Body Object body);

    /**
     * For list payloads, an empty list is non-null, so ApiCallback reports it as success, not
     * failure.
     */
    @POST("MachineInfoService/GetCanChangeRoadType")
    Observable<BaseEntity<List<MGetCanChangeRoadType>>> GetCanChangeRoadType(@Body Object body);

    @POST("MachineInfoService/AuthMachine")
    Observable<BaseEntity<MAuthMachine>> AuthMachine(@Body Object body);

    //主板模块
    @POST("ISMPProvideService/DoStoreByUser")
    Observable<BaseEntity<MDoStoreByUser>> DoStoreByUser(@Body QDoStoreByUser body);

    /**
     * Picking by user is split into a pre-pick call and a pick call, each with its own request and
     * response types.
     */
    @POST("ISMPProvideService/DoPrePickByUser")
    Observable<BaseEntity<MDoPrePickByUser>> DoPrePickByUser(@Body QDoPrePickByUser body);

    @POST("ISMPProvideService/DoPickByUser")
    Observable<BaseEntity<MDoPickByUser>> DoPickByUser(@Body QDoPickByUser body);

    /**
     * Unlike the user variant, this returns only a Boolean.
     */
    @POST("ISMPProvideService/DoPickByUnlimited")
    Observable<BaseEntity<Boolean>> DoPickByUnlimited(@Body QDoPickByUnlimited body);

    /**
     * DoPrePickUnlimited and DoStoreByUnlimited share QDoQueryByUnlimited as their request type
     * but return different models.
     */
    @POST("ISMPProvideService/DoPrePickUnlimited")
    Observable<BaseEntity<MDoPrePickUnlimited>> DoPrePickUnlimited(@Body QDoQueryByUnlimited body);

    @POST("ISMPProvideService/DoStoreByUnlimited")
    Observable<BaseEntity<MDoStoreByUnlimited>> DoStoreByUnlimited(@Body QDoQueryByUnlimited body);

    @POST("ISMPProvideService/DoChangeRoadType")
    Observable<BaseEntity<Boolean>> DoChangeRoadType(@Body QDoChangeRoadType body);

    //驱动板模块
    @POST("ManagerService/GetMachineRoad")
    Observable<BaseEntity<List<MGetMachineRoad>>> GetMachineRoad(@Body QGetMachineRoad body);

    @POST("ManagerService/ManagerCardLogin")
    Observable<BaseEntity<Boolean>> ManagerCardLogin(@Body QManagerCardLogin body);

    /**
     * The InvadJust calls each take their own request type; only DoRoadInvadJust returns a plain
     * Boolean.
     */
    @POST("ManagerService/PreOpenInvadJust")
    Observable<BaseEntity<MPreOpenInvadJust>> PreOpenInvadJust(@Body QPreOpenInvadJust body);

    @POST("ManagerService/GetInvadJustList")
    Observable<BaseEntity<List<MGetInvadJustList>>> GetInvadJustList(@Body QGetInvadJustList body);

    @POST("ManagerService/GetInvadJustOpenRoadRealCode")
    Observable<BaseEntity<MGetInvadJustOpenRoadRealCode>> GetInvadJustOpenRoadRealCode(@Body QGetInvadJustOpenRoadRealCode body);

    @POST("ManagerService/DoRoadInvadJust")
    Observable<BaseEntity<Boolean>> DoRoadInvadJust(@Body QDoRoadInvadJust body);

    /**
     * Follows the same pre/do pattern, each step with its own request and response model.
     */
    @POST("ManagerService/PreEmergencyOpen")
    Observable<BaseEntity<MPreEmergencyOpen>> PreEmergencyOpen(@Body QPreEmergencyOpen body);

    @POST("ManagerService/DoEmergencyOpen")
    Observable<BaseEntity<MDoEmergencyOpen>> DoEmergencyOpen(@Body QDoEmergencyOpen body);
}
