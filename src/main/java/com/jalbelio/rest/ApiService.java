/*
 * Declares the server's REST endpoints as a Retrofit interface, with one method per server action,
 * so that a Retrofit instance can generate the HTTP client. Each method POSTs to a relative path
 * that Retrofit resolves against the configured base URL. Each returns an unexecuted Call, and no
 * response model exists until the caller runs it with execute or enqueue. Every method except
 * registration sends one JSON object as the body; registration sends multipart form data.
 */
package com.jalbelio.rest;

import com.jalbelio.models.DamageData;
import com.jalbelio.models.ForgotNewPasswordSetData;
import com.jalbelio.models.ForgotPasswordData;
import com.jalbelio.models.NoticeData;
import com.jalbelio.models.ProfileData;
import com.jalbelio.models.UserBookBicycle;
import com.jalbelio.models.UserBookingData;
import com.jalbelio.models.UserCheckAlreadyRegister;
import com.jalbelio.models.UserCheckApplocationVersion;
import com.jalbelio.models.UserLogin;
import com.jalbelio.models.UserLogout;
import com.jalbelio.models.UserRegister;
import com.jalbelio.models.UserSuggestion;
import com.jalbelio.models.UserUpdatePassword;
import com.jalbelio.models.UserUpdatePhoneDetails;
import com.jalbelio.models.ZoneData;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiService {

    /**
     * The JsonObject body is written by whichever converter the Retrofit instance was built with,
     * and the reply is parsed into the declared model type; the JSON methods below all follow this
     * pattern.
     */
    @POST("appUserLogin")
    Call<UserLogin> getuserlogin(@Body JsonObject body);

    @POST("appUserLogout")
    Call<UserLogout> getuserlogout(@Body JsonObject body);

    @POST("appUserProfile")
    Call<ProfileData> getuserprofile(@Body JsonObject body);

    @POST("appUserForgotPassword")
    Call<ForgotPasswordData> getuserforgotpassword(@Body JsonObject body);

    @POST("appUserForgotNewPasswordSet")
    Call<ForgotNewPasswordSetData> getuserforgotnewpasswordset(@Body JsonObject body);

    @POST("appUserUpdatePassword")
    Call<UserUpdatePassword> getuserupdatepassword(@Body JsonObject body);

    @POST("appUserCheckAlreadyRegister")
    Call<UserCheckAlreadyRegister> getusercheckalreadyregister(@Body JsonObject body);

    @POST("appUserBookBicycle")
    Call<UserBookBicycle> getuserbookbicycle(@Body JsonObject body);

    @POST("saveSuggestion")
    Call<UserSuggestion> getusersavesuggestion(@Body JsonObject body);

    @POST("updateUserPhoneDetails")
    Call<UserUpdatePhoneDetails> getuserupdatephonedetails(@Body JsonObject body);

    @POST("checkUserAppVersion")
    Call<UserCheckApplocationVersion> getusercheckapkversion(@Body JsonObject body);

    @POST("getZoneData")
    Call<ZoneData> getzonedata(@Body JsonObject body);

    @POST("getUserBookingData")
    Call<UserBookingData> getuserbookingdata(@Body JsonObject body);

    @POST("getDamageListData")
    Call<DamageData> getdamagedata(@Body JsonObject body);

    @POST("getNoticeData")
    Call<NoticeData> getnoticedata(@Body JsonObject body);

    /**
     * The two unnamed parts must be MultipartBody.Part values that carry their own
     * Content-Disposition headers. The two named RequestBody parts and each map entry become plain
     * form fields, named by the annotation value or the map key.
     */
    @Multipart
    @POST("submitNewUserRegister")
    Call<UserRegister> getuserregister(@Part MultipartBody.Part image,
                                       @Part("use_image") RequestBody imageStatus,
                                       @Part MultipartBody.Part id_proof,
                                       @Part("use_id_proof") RequestBody idProofStatus,
                                       @PartMap HashMap<String, String> map);
}
