/*
 * Declares the Retrofit endpoint set for the app's backend, and each method describes one HTTP
 * request relative to the base URL of the Retrofit instance that creates it. A caller passes plain
 * strings, and the annotations place them under fixed query keys, form fields or a body. Retrofit
 * returns an unsent Call, and the request goes out only when the caller executes or enqueues it.
 * The converter then decodes the response into the named model class. The interface holds no state
 * and has no required call order, but a Call object can be run only once, so a retry needs
 * clone().
 */
package unnamed

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

import lorrotec.connect.model.AddProfileMainResponse
import lorrotec.connect.model.AppVersionResponse
import lorrotec.connect.model.ChangePasswordResponse
import lorrotec.connect.model.DisagreeResponse
import lorrotec.connect.model.EBillMainResponse
import lorrotec.connect.model.ForgotPasswordMainResponse
import lorrotec.connect.model.GenerateOTPMainResponse
import lorrotec.connect.model.GetAdvanceRental
import lorrotec.connect.model.GetAppsVideoMainResponse
import lorrotec.connect.model.GetBillHistoryMainResponse
import lorrotec.connect.model.GetBodPacksMainResponse
import lorrotec.connect.model.GetCityLead
import lorrotec.connect.model.GetComplaintHistoryMainResponse
import lorrotec.connect.model.GetComplaintMainResponse
import lorrotec.connect.model.GetComplaintProcessMainResponse
import lorrotec.connect.model.GetCouponsMainResponse
import lorrotec.connect.model.GetDndMainResponse
import lorrotec.connect.model.GetDndRequestStatus
import lorrotec.connect.model.GetDodPacksMainResponse
import lorrotec.connect.model.GetFLTData
import lorrotec.connect.model.GetFupLimitCheck
import lorrotec.connect.model.GetHelpNextLevelData
import lorrotec.connect.model.GetHomeImgesMainResponse
import lorrotec.connect.model.GetHomeImgesMainResponseNew
import lorrotec.connect.model.GetHomeScreenMainResponse
import lorrotec.connect.model.GetMultiplePlanDetails
import lorrotec.connect.model.GetNDCMainResponse
import lorrotec.connect.model.GetOfferMainResponse
import lorrotec.connect.model.GetOutstandingMainResponse
import lorrotec.connect.model.GetPaymentHistoryMainResponse
import lorrotec.connect.model.GetPlanDetailsMainResponse
import lorrotec.connect.model.GetPointStamentMainResponse
import lorrotec.connect.model.GetProfileMainResponse
import lorrotec.connect.model.GetRatingData
import lorrotec.connect.model.GetRedeemPointsMainResponse
import lorrotec.connect.model.GetReferHistoryMainResponse
import lorrotec.connect.model.GetSupportMasterMainResponse
import lorrotec.connect.model.GetTDDATA
import lorrotec.connect.model.GetTdList
import lorrotec.connect.model.GetTdOtpForAll
import lorrotec.connect.model.GetTouchPointsMainResponse
import lorrotec.connect.model.GetValidateOtp
import lorrotec.connect.model.GetVasPackMainResponse
import lorrotec.connect.model.GetVodPacksMainResponse
import lorrotec.connect.model.LoginDetailResponse
import lorrotec.connect.model.MakeOtherPaymentMainResponse
import lorrotec.connect.model.MakePaymentGPayMainResponse
import lorrotec.connect.model.MakePaymentResponse
import lorrotec.connect.model.NewConnectionMainResponse
import lorrotec.connect.model.PrepaidDnValidationMainResponse
import lorrotec.connect.model.PrepaidHomeImgesMainResponse
import lorrotec.connect.model.RatingMainResponse
import lorrotec.connect.model.RegistrationDetailsMainResponse
import lorrotec.connect.model.RemoveProfileMainResponse
import lorrotec.connect.model.SaveBODRequestMainResponse
import lorrotec.connect.model.SaveDODRequestMainResponse
import lorrotec.connect.model.SaveDndComplaintMainResponse
import lorrotec.connect.model.SaveDndRequestMainResponse
import lorrotec.connect.model.SaveGameCounterMainResponse
import lorrotec.connect.model.SaveRequestMainResponse
import lorrotec.connect.model.SaveVODRequestMainResponse
import lorrotec.connect.model.SaveVasRequestMainResponse
import lorrotec.connect.model.ScratchDetailsMainResponse
import lorrotec.connect.model.SelectedImageDetailsMainResponse
import lorrotec.connect.model.SendReferFriendMainResponse
import lorrotec.connect.model.SmaashMainResponse
import lorrotec.connect.model.TDMainResponse
import lorrotec.connect.model.UpdateProfileImageMainResponse
import lorrotec.connect.model.UpdateProfileMainResponse
import lorrotec.connect.model.UpdateScratchCardMainResponse
import lorrotec.connect.model.ValidateMSISDNMainResponse
import lorrotec.connect.model.ValidateRegDetailMainResponse
import lorrotec.connect.model.ValidateWithOtpData
import lorrotec.connect.model.WelComeTdData
import lorrotec.connect.model.WelcomeFinalResponse
import lorrotec.connect.model.validateLoginDetialsData

/**
 * Nearly all methods are GET calls that carry every value in the query string. Every parameter is
 * a non-null String, so every key is always sent; an empty string still appears as "key=". Query
 * keys are sent exactly as spelled, and this file mixes userID, userId, userid and user_uid across
 * endpoints. When changing a call, copy the key spelling from that method's annotation.
 */
interface ApiInterface {

    /**
     * Sends seven keys, msisdn, uname, password, otp, deviceType, deviceId and tokenId, in the
     * declared order, and decodes the result as RegistrationDetailsMainResponse.
     */
    @GET("NewRegistration")
    fun newRegistration(@Query("msisdn") msisdn: String, @Query("uname") uname: String, @Query("password") password: String,
                        @Query("otp") otp: String, @Query("deviceType") deviceType: String, @Query("deviceId") deviceId: String,
                        @Query("tokenId") tokenId: String): Call<RegistrationDetailsMainResponse>

    /**
     * The key is deviceId here, and generateOtp below also takes one.
     */
    @GET("validateOTP")
    fun validateOTP(@Query("msisdn") msisdn: String, @Query("otp") otp: String, @Query("deviceId") deviceId: String): Call<GetValidateOtp>

    /**
     * The Kotlin parameter order differs from several other login calls, so callers must match
     * arguments by position against this signature.
     */
    @GET("loginDetailsTD")
    fun getLoginDetails(@Query("uname") uname: String, @Query("password") password: String,
                        @Query("deviceId") deviceId: String, @Query("tokenId") tokenId: String,
                        @Query("deviceType") deviceType: String): Call<LoginDetailResponse>

    /**
     * Takes six keys, including otp. The mobile number goes under mobileNo rather than the msisdn
     * key used by validateOTP.
     */
    @GET("validateLoginRegDetailsOtp")
    fun getLoginDetailsNew(@Query("mobileNo") mobileNo: String, @Query("userid") userid: String,
                           @Query("deviceId") deviceId: String, @Query("deviceType") deviceType: String,
                           @Query("tokenId") tokenId: String, @Query("otp") otp: String): Call<ValidateWithOtpData>

    /**
     * The wire name comes from the annotation, not the Kotlin name, so the argument bound to
     * parameter uname is sent as mobileNo. The flag value is passed through unchanged.
     */
    @GET("validateLoginRegDetailsNew")
    fun getLoginValidate(@Query("mobileNo") uname: String, @Query("deviceId") deviceId: String,
                         @Query("tokenId") tokenId: String, @Query("deviceType") deviceType: String,
                         @Query("flag") flag: String): Call<validateLoginDetialsData>

    /**
     * Takes one key, userID, with the capital ID spelling.
     */
    @GET("getOfferDetails")
    fun getOfferDetails(@Query("userID") userID: String): Call<GetOfferMainResponse>

    /**
     * Returns the same model type as getProfileNew below, but from a different path.
     */
    @GET("getProfile")
    fun getProfileData(@Query("userID") userID: String): Call<GetProfileMainResponse>

    /**
     * The path string is the URL segment itself, so editing its spelling changes which endpoint is
     * called.
     */
    @GET("chagePassword")
    fun chagePassword(@Query("userId") userId: String, @Query("oldPassword") oldPassword: String,
                      @Query("newPassword") newPassword: String): Call<ChangePasswordResponse>

    /**
     * Uses the lowercase key userid together with mdn.
     */
    @GET("removeProfile")
    fun removeProfileData(@Query("userid") userid: String, @Query("mdn") mdn: String): Call<RemoveProfileMainResponse>

    /**
     * Calls the addProfileNew path with five keys, including otp and device details.
     */
    @GET("addProfileNew")
    fun addProfileData(@Query("userID") userID: String, @Query("msisdn") msisdn: String, @Query("deviceId") deviceId: String,
                       @Query("deviceType") deviceType: String, @Query("otp") otp: String): Call<AddProfileMainResponse>

    /**
     * Sends a single mdn key.
     */
    @GET("forgotPassword")
    fun forgetPasword(@Query("mdn") mdn: String): Call<ForgotPasswordMainResponse>

    /**
     * The Kotlin names msisdn and acc_no are sent under the keys directoryNo and accNo. The two
     * methods below take the same eight-argument list but use the keys msisdn and acc_no. amount
     * is passed as text with no formatting, so "499" goes out as amount=499 and the caller decides
     * any decimals.
     */
    @GET("initPaymentRequestNew")
    fun initPaymentRequest(@Query("directoryNo") msisdn: String, @Query("accNo") acc_no: String,
                           @Query("emailID") emailID: String, @Query("alt_msisdn") alt_msisdn: String,
                           @Query("paymentType") paymentType: String, @Query("vendorID") vendorID: String,
                           @Query("amount") amount: String, @Query("source") source: String): Call<MakePaymentResponse>

    /**
     * Calls the MakePayment path with the same argument list as initPaymentRequest. The keys here
     * are msisdn and acc_no, and the result decodes as MakeOtherPaymentMainResponse.
     */
    @GET("MakePayment")
    fun makeOtherPayment(@Query("msisdn") msisdn: String, @Query("acc_no") acc_no: String,
                         @Query("emailID") emailID: String, @Query("alt_msisdn") alt_msisdn: String,
                         @Query("paymentType") paymentType: String, @Query("vendorID") vendorID: String,
                         @Query("amount") amount: String, @Query("source") source: String): Call<MakeOtherPaymentMainResponse>

    /**
     * Uses the same eight keys as makeOtherPayment but decodes the result as
     * MakePaymentGPayMainResponse.
     */
    @GET("InitiateGPaymentReq")
    fun InitiateGPaymentReq(@Query("msisdn") msisdn: String, @Query("acc_no") acc_no: String,
                            @Query("emailID") emailID: String, @Query("alt_msisdn") alt_msisdn: String,
                            @Query("paymentType") paymentType: String, @Query("vendorID") vendorID: String,
                            @Query("amount") amount: String, @Query("source") source: String): Call<MakePaymentGPayMainResponse>

    /**
     * Sends ten transaction fields. The result is typed Any, so there is no model class, and the
     * caller receives whatever object the configured converter produces.
     */
    @GET("pushTPresponse")
    fun pushTPresponse(@Query("Transaction_ID") transactionId: String, @Query("txn_status") txn_status: String,
                       @Query("txn_msg") txn_msg: String, @Query("txn_err_msg") txn_err_msg: String,
                       @Query("tpsl_bank_cd") tpsl_bank_cd: String, @Query("tpsl_txn_id") tpsl_txn_id: String,
                       @Query("tpsl_txn_time") tpsl_txn_time: String, @Query("BankTransactionID") bankTransactionId: String,
                       @Query("Email") email: String, @Query("MobileNo") mobileNo: String): Call<Any>

    /**
     * The whole request is one caller-built string sent as the body. The static headers label both
     * the request and the expected reply as JSON.
     */
    @POST("updatePayTmPaymentResp")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun updatePayTmPaymentResp(@Body pRequest: String): Call<Any>

    /**
     * Query keys are bound by position, so the second argument always goes out as Transaction_ID
     * and the third as txn_status, whatever the Kotlin names say. Callers must order values by the
     * keys. This call alone asks for an XML reply through its Accept header.
     */
    @GET("MakePayment1234")
    @Headers("Accept: Application/xml")
    fun pushTPresponsep(@Query("OrderID") orderId: String, @Query("Transaction_ID") txn_status: String,
                        @Query("txn_status") txn_msg: String, @Query("txn_msg") txn_err_msg: String,
                        @Query("bankCode") tpsl_bank_cd: String, @Query("bankTransId") tpsl_txn_id: String,
                        @Query("tpsl_txn_time") tpsl_txn_time: String, @Query("finalResp") finalResp: String): Call<Any>

    /**
     * Sends five keys, including password and flag, to validateLoginRegDetails.
     */
    @GET("validateLoginRegDetails")
    fun validateRegDetails(@Query("msisdn") msisdn: String, @Query("uname") uname: String,
                           @Query("password") password: String, @Query("deviceId") deviceId: String,
                           @Query("flag") flag: String): Call<ValidateRegDetailMainResponse>

    /**
     * Uses the uppercase key MSISDN, unlike the other calls.
     */
    @GET("checkFULlimit")
    fun getCheckFULLimit(@Query("MSISDN") msisdn: String): Call<GetFupLimitCheck>

    /**
     * Sends mdn and accNo together in one request.
     */
    @GET("validateMSISDN")
    fun search_mdn_accNo(@Query("mdn") mdn: String, @Query("accNo") accNo: String): Call<ValidateMSISDNMainResponse>

    /**
     * Has exactly the same parameters and response type as saveVasRequest, so only the path
     * differs between the two.
     */
    @GET("savegetAdvanceRentalPlanDetails")
    fun saveAdvanceRental(@Query("subsAccountNo") subsAccountNo: String, @Query("vasCode") vasCode: String,
                          @Query("otp") otp: String, @Query("email") email: String,
                          @Query("mdn") mdn: String): Call<SaveVasRequestMainResponse>

    /**
     * Sends subsAccountNo, vasCode, otp, email and mdn.
     */
    @GET("saveVasRequest")
    fun saveVasRequest(@Query("subsAccountNo") subsAccountNo: String, @Query("vasCode") vasCode: String,
                       @Query("otp") otp: String, @Query("email") email: String,
                       @Query("mdn") mdn: String): Call<SaveVasRequestMainResponse>

    /**
     * Adds a vasRemove key that the DOD and BOD variants lack. The account key here is subAccNo,
     * not the subsAccountNo used by the VAS calls.
     */
    @GET("saveVODRequest")
    fun saveVODRequest(@Query("subAccNo") subAccNo: String, @Query("vasCode") vasCode: String,
                       @Query("otp") otp: String, @Query("vasRemove") vasRemove: String): Call<SaveVODRequestMainResponse>

    /**
     * Sends three keys: subAccNo, vasCode and otp.
     */
    @GET("saveDODRequest")
    fun saveDODRequest(@Query("subAccNo") subAccNo: String, @Query("vasCode") vasCode: String,
                       @Query("otp") otp: String): Call<SaveDODRequestMainResponse>

    /**
     * Same shape as saveDODRequest, with its own path and response type.
     */
    @GET("saveBODRequest")
    fun saveBODRequest(@Query("subAccNo") subAccNo: String, @Query("vasCode") vasCode: String,
                       @Query("otp") otp: String): Call<SaveBODRequestMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getAdvanceRentalPlanDetails")
    fun getAdvanceRentalPacks(@Query("subsID") subsID: String): Call<GetAdvanceRental>

    // full URL is supplied by the caller
    @GET
    fun getNewConnection(@Url url: String): Call<NewConnectionMainResponse>

    /**
     * Sends thirteen uppercase keys with a result typed Any. The caller supplies every transaction
     * field as text in the declared order.
     */
    @GET("MakePrpdPayment")
    fun makePrpdPayment(@Query("TRANSACTION_ID") transactionId: String, @Query("PLAN_CODE") planCode: String,
                        @Query("PLAN_TYPE") planType: String, @Query("SUBSCRIBER_UID") subscriberUid: String,
                        @Query("STATUS") status: String, @Query("RESULT") result: String,
                        @Query("TXN_ERR_MSG") txnErrMsg: String, @Query("TPSL_BANK_CD") tpslBankCd: String,
                        @Query("TPSL_TXN_ID") tpslTxnId: String, @Query("TPSL_TXN_TIME") tpslTxnTime: String,
                        @Query("BANKTRANSACTIONID") bankTransactionId: String, @Query("EMAIL") email: String,
                        @Query("MOBILE") mobile: String): Call<Any>

    /**
     * Sends mdn and userId.
     */
    @GET("getNdncStatus")
    fun getNdncStatus(@Query("mdn") mdn: String, @Query("userId") userId: String): Call<GetNDCMainResponse>

    /**
     * Takes one key, subsID, which is shared by several of the history and plan lookups.
     */
    @GET("getBillHistory")
    fun getBillHistory(@Query("subsID") subsID: String): Call<GetBillHistoryMainResponse>

    /**
     * Note the lowercase h in the path getComplainthistory.
     */
    @GET("getComplainthistory")
    fun getComplainthistory(@Query("subsID") subsID: String): Call<GetComplaintHistoryMainResponse>

    /**
     * otpType is passed through as given, so the caller picks the OTP purpose.
     */
    @GET("generateOTP")
    fun generateOtp(@Query("msisdn") msisdn: String, @Query("deviceId") deviceId: String,
                    @Query("otpType") otpType: String): Call<GenerateOTPMainResponse>

    /**
     * Updates the alternate number and email without OTP fields.
     */
    @GET("updateProfile")
    fun updateProfileData(@Query("subsAccNo") subsAccNo: String, @Query("altMdn") altMdn: String,
                          @Query("emailID") emailID: String, @Query("updatedBy") updatedBy: String): Call<UpdateProfileMainResponse>

    /**
     * Same fields as updateProfileData plus otp and otpType, and both decode into
     * UpdateProfileMainResponse.
     */
    @GET("updateCustProfile")
    fun updateCustProfile(@Query("subsAccNo") subsAccNo: String, @Query("altMdn") altMdn: String,
                          @Query("emailID") emailID: String, @Query("otp") otp: String,
                          @Query("otpType") otpType: String, @Query("updatedBy") updatedBy: String): Call<UpdateProfileMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getPlanDetails")
    fun getPlanDetails(@Query("subsID") subsID: String): Call<GetPlanDetailsMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getPaymentHistory")
    fun getPaymentHistory(@Query("subsID") subsID: String): Call<GetPaymentHistoryMainResponse>

    /**
     * Sends six keys and reuses the SaveDndRequestMainResponse model for its result.
     */
    @GET("updateNdncStatus")
    fun updateNdncStatus(@Query("mdn") mdn: String, @Query("prType") prType: String,
                         @Query("userId") userId: String, @Query("ndncSourceMode") ndncSourceMode: String,
                         @Query("phonetype") phonetype: String, @Query("ndncCategory") ndncCategory: String): Call<SaveDndRequestMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getOutstanding")
    fun getOutStanding(@Query("subsID") subsID: String): Call<GetOutstandingMainResponse>

    /**
     * Uses the key subID rather than subsID, plus flag and emailID.
     */
    @GET("eBillActStatus")
    fun ebillStatus(@Query("subID") subID: String, @Query("flag") flag: String,
                    @Query("emailID") emailID: String): Call<EBillMainResponse>

    /**
     * Calls the getTdDesForAll path with subsID.
     */
    @GET("getTdDesForAll")
    fun getTdData(@Query("subsID") subsID: String): Call<GetTDDATA>

    //TD LIST
    @GET("getTdList")
    fun getTdList(@Query("userID") userID: String): Call<GetTdList>

    /**
     * Needs both userID and directoryNo.
     */
    @GET("getHomeScreenNew")
    fun getHomeScreen(@Query("userID") userID: String, @Query("directoryNo") directoryNo: String): Call<GetHomeScreenMainResponse>

    /**
     * Keyed by taskUid, like getTdOtpForAll below.
     */
    @GET("getTdChargesForAll")
    fun getFlTDat(@Query("taskUid") taskUid: String): Call<GetFLTData>

    /**
     * Takes a single taskUid key.
     */
    @GET("getTdOtpForAll")
    fun getTdOtpForAll(@Query("taskUid") taskUid: String): Call<GetTdOtpForAll>

    /**
     * The argument named mdn is sent as taskUid. This has the same keys and response type as
     * saveTdRequest, which posts to a different path.
     */
    @GET("tdpOtpAuto")
    fun tdpOtpAuto(@Query("taskUid") mdn: String, @Query("userUid") userUid: String, @Query("otp") otp: String): Call<TDMainResponse>

    //send request for disagree welcome call
    @GET("saveWelcomeCallComplaint")
    fun saveDisagree(@Query("categoryID") categoryID: String, @Query("mdn") mdn: String,
                     @Query("subscriber_uid") subscriber_uid: String, @Query("action") action: String,
                     @Query("remarks") remarks: String): Call<DisagreeResponse>

    /**
     * Sends catID, subAccNo and remarks.
     */
    @GET("saveRequest")
    fun saveRequest(@Query("catID") catID: String, @Query("subAccNo") subAccNo: String,
                    @Query("remarks") remarks: String): Call<SaveRequestMainResponse>

    /**
     * Sends userID plus an imageType string passed through as given.
     */
    @GET("SelectedImageDetails")
    fun getSelectedImageDetails(@Query("userID") userID: String, @Query("imageType") imageType: String): Call<SelectedImageDetailsMainResponse>

    /**
     * Both static headers are attached even though this GET carries no body.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("updateCouponCode")
    fun updateCouponCode(@Query("subsID") subsID: String, @Query("couponCode") couponCode: String): Call<SmaashMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getCouponCode")
    fun getCouponCode(@Query("subsID") subsID: String): Call<GetCouponsMainResponse>

    /**
     * Hits the same path and key as prepaidHomeImages at the end of the interface. Only the model
     * that decodes the reply differs.
     */
    @GET("getImageDetails")
    fun getHomeImages(@Query("userID") userID: String): Call<GetHomeImgesMainResponse>

    /**
     * The key is cust_mdn.
     */
    @GET("salesLeadReferalStatus")
    fun getReferHistory(@Query("cust_mdn")cust_mdn: String): Call<GetReferHistoryMainResponse>

    /**
     * Six keys use cust_ and ref_ prefixes. The referrer's number and account go in ref_mdn and
     * ref_account_no.
     */
    @GET("customerReferral")
    fun sendReferData(@Query("cust_name")cust_name: String, @Query("cust_mobile_no")cust_mobile_no: String,
                      @Query("cust_email_id")cust_email_id: String, @Query("cust_city")cust_city: String,
                      @Query("ref_mdn")ref_mdn: String, @Query("ref_account_no")ref_account_no: String): Call<SendReferFriendMainResponse>

    //GET TP CODES
    @GET("getPointStatement")
    fun getPointStatement(@Query("subsNo")subsNo: String): Call<GetPointStamentMainResponse>

    /**
     * Takes a single userID key.
     */
    @GET("getTouchPoint")
    fun getTouchPoint(@Query("userID")userID: String): Call<GetTouchPointsMainResponse>

    /**
     * Takes a single userId key.
     */
    @GET("getDndMaster")
    fun getDndMaster(@Query("userId")userId: String): Call<GetDndMainResponse>

    /**
     * Takes a single userId key.
     */
    @GET("getComplaintMst")
    fun getComplaintMst(@Query("userId")userId: String): Call<GetComplaintMainResponse>

    /**
     * Keyed by subsUid.
     */
    @GET("getSupportMaster")
    fun getSupportMaster(@Query("subsUid")subsUid: String): Call<GetSupportMasterMainResponse>

    /**
     * date and time are plain strings, so their format is whatever the caller builds. All eight
     * keys are always sent.
     */
    @GET("saveDndComplaint")
    fun saveDndComplaint(@Query("user_uid")user_uid: String, @Query("directory_no")directory_no: String,
                         @Query("date")date: String, @Query("time")time: String,
                         @Query("cli")cli: String, @Query("desc")desc: String,
                         @Query("custName")custName: String, @Query("mobileNo")mobileNo: String): Call<SaveDndComplaintMainResponse>

    /**
     * Keyed by dataId, the same key complaintProcessNew takes with msisdn.
     */
    @GET("getComplaintSubCatMst")
    fun getComplaintSubCatMst(@Query("dataId")dataId: String): Call<GetHelpNextLevelData>

    /**
     * Sends msisdn and dataId.
     */
    @GET("complaintProcessNew")
    fun getComplaintProcess(@Query("msisdn")msisdn: String, @Query("dataId")dataId: String): Call<GetComplaintProcessMainResponse>

    /**
     * Keyed by directory_no.
     */
    @GET("checkExistingDndComplaint")
    fun getDndStatus(@Query("directory_no")directory_no: String): Call<GetDndRequestStatus>

    /**
     * Keyed by subscriberUid in camel case.
     */
    @GET("getWelcomeCallDetails")
    fun getWelComeTd(@Query("subscriberUid") subscriberUid: String): Call<WelComeTdData>

    /**
     * The argument named taskUid is sent under the snake-case key subscriber_uid, along with otp
     * and otpType.
     */
    @GET("WelcomeCallClosure")
    fun getWelComeTdFInal(@Query("subscriber_uid") taskUid: String, @Query("otp") otp: String, @Query("otpType") otpType: String): Call<WelcomeFinalResponse>

    /**
     * Has the same keys as tdpOtpAuto, and the argument named mdn is again sent as taskUid.
     */
    @GET("saveTdRequest")
    fun saveTdRequest(@Query("taskUid") mdn: String, @Query("userUid") userUid: String, @Query("otp") otp: String): Call<TDMainResponse>

    //GET PLAN DETAILS FOR MULTI LINE
    @GET("getBundlePlanOfferDetails")
    fun getZeeFivePlan(@Query("DirectoryNumber") otpType: String): Call<GetMultiplePlanDetails>

    /**
     * Sends param and pType straight through.
     */
    @GET("prepaidDnValidation")
    fun prepaidDnValidation(@Query("param") param: String, @Query("pType") pType: String): Call<PrepaidDnValidationMainResponse>

    /**
     * Decodes into the same GetProfileMainResponse as getProfileData.
     */
    @GET("getProfileNew")
    fun getProfileNew(@Query("userID") userID: String): Call<GetProfileMainResponse>

    /**
     * Sends sub_act_id and sub_act_no.
     */
    @GET("redeemPoints")
    fun getRedeemPoints(@Query("sub_act_id") sub_act_id: String, @Query("sub_act_no") sub_act_no: String): Call<GetRedeemPointsMainResponse>

    //SCRATCH
    @GET("getScratchCardDetails")
    fun getScratchResponse(@Query("directory_no") newsSource: String): Call<ScratchDetailsMainResponse>

    /**
     * Takes a single tblId key.
     */
    @GET("updateScratchCardDetails")
    fun updateScratchCardDetails(@Query("tblId") tblId: String): Call<UpdateScratchCardMainResponse>

    /**
     * Fields go form-encoded in the request body rather than the URL, so a long base64 image
     * string does not lengthen the URL. Retrofit encodes characters such as + / = in the value.
     */
    @FormUrlEncoded
    @POST("updateProfileImage")
    fun updateProfileImage(@Field("subsAccNo") subsAccNo: String, @Field("base64String") base64String: String): Call<UpdateProfileImageMainResponse>

    //APP VERSION
    @POST("appVersionNew")
    fun getAppVersion(): Call<AppVersionResponse>
    //VIDEO
    @GET("getAppsVideo")
    fun getAppsVideo(@Query("userID")userID: String): Call<GetAppsVideoMainResponse>
    //FEEDBACK (the questions of a category, as RatingActivity takes them)
    @GET("getFeedbackMstDetails")
    fun getHomeFeedApi(@Query("userID")userID: String,@Query("feedback_flag")feedback_flag: String): Call<ArrayList<GetRatingData>>

    /**
     * Keyed by subsAccountNo, like saveVasRequest.
     */
    @GET("getVasPacksNew")
    fun getVasPacks(@Query("subsAccountNo")subsAccountNo: String): Call<GetVasPackMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getVodPacks")
    fun getVodPacks(@Query("subsID")subsID: String): Call<GetVodPacksMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getBodPacks")
    fun getBodPacks(@Query("subsID")subsID: String): Call<GetBodPacksMainResponse>

    /**
     * Takes a single subsID key.
     */
    @GET("getDodPacks")
    fun getDodPacks(@Query("subsID")subsID: String): Call<GetDodPacksMainResponse>

    /**
     * Takes no arguments, so the request is just the path.
     */
    @GET("getLeadCityList")
    fun getCityData(): Call<GetCityLead>

    /**
     * Sends mdn and planCode.
     */
    @GET("saveGameCounter")
    fun saveGameCounter(@Query("mdn")mdn: String,@Query("planCode")planCode: String): Call<SaveGameCounterMainResponse>

    /**
     * Calls the getImageDetailsNew path with userID.
     */
    @GET("getImageDetailsNew")
    fun getHomeImagesNew(@Query("userID") userID: String): Call<GetHomeImgesMainResponseNew>

    /**
     * jsonStrParam carries a JSON text inside the query string. Retrofit percent-encodes
     * characters such as quotes and braces, and the server has to decode them.
     */
    @GET("feedbackProcess")
    fun getfeedbackProcess(@Query("userId") userId: String,
                           @Query("catId") catId: String,
                           @Query("jsonStrParam") jsonStrParam: String): Call<RatingMainResponse>


    /**
     * Uses the same path and key as getHomeImages but decodes the reply as
     * PrepaidHomeImgesMainResponse.
     */
    @GET("getImageDetails")
    fun prepaidHomeImages(@Query("userID") userID: String): Call<PrepaidHomeImgesMainResponse>


}
