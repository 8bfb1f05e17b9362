/*
 * Client for the app's backend: each public method takes the caller's RequestParams, sets a
 * one-minute connect timeout on it, usually shows a loading indicator through the stored context,
 * and starts an asynchronous xUtils request whose reply arrives as the entity type named in its
 * RequestCallback. The callback checks that entity's status, which depending on the type is an int
 * statusCode, a string status or code, or a boolean success flag, and then calls
 * HttpCallback.onSuccess or onFailure with the caller's requestTag so one listener can tell many
 * requests apart. The payload differs per method: the whole entity, its data, its message, a fixed
 * text or an empty string. Request errors reach the listener only in methods whose callback
 * overrides onError to call it.
 */
package com.example.administrator.yiluxue.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.ui.entity.AboutUsInfo;
import com.example.administrator.yiluxue.ui.entity.ActivateCodeInfo;
import com.example.administrator.yiluxue.ui.entity.AddShoppingCarInfo;
import com.example.administrator.yiluxue.ui.entity.AddTestNumInfo;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.ui.entity.AliPayNewInfo;
import com.example.administrator.yiluxue.ui.entity.BaseEntitys;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.ui.entity.CertificateInfo;
import com.example.administrator.yiluxue.ui.entity.CheckClassListInfo;
import com.example.administrator.yiluxue.ui.entity.CivilClassInfo;
import com.example.administrator.yiluxue.ui.entity.ClassInfoExamInfo;
import com.example.administrator.yiluxue.ui.entity.ClassRecommendInfo;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.entity.ClassResourceListInfo;
import com.example.administrator.yiluxue.ui.entity.ClassofExamInfo;
import com.example.administrator.yiluxue.ui.entity.CodeEntity;
import com.example.administrator.yiluxue.ui.entity.CommitPassWordInfo;
import com.example.administrator.yiluxue.ui.entity.CreateOrderInfo;
import com.example.administrator.yiluxue.ui.entity.DaiFuInfo;
import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;
import com.example.administrator.yiluxue.ui.entity.FaceDetectionInfo;
import com.example.administrator.yiluxue.ui.entity.ForgetPasswordInfo;
import com.example.administrator.yiluxue.ui.entity.ForumDetailInfo;
import com.example.administrator.yiluxue.ui.entity.ForumListInfo;
import com.example.administrator.yiluxue.ui.entity.GetUserGuidInfor;
import com.example.administrator.yiluxue.ui.entity.HelpInfo;
import com.example.administrator.yiluxue.ui.entity.InVoiceListInfo;
import com.example.administrator.yiluxue.ui.entity.LearningRecordInfo;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MajorEntity;
import com.example.administrator.yiluxue.ui.entity.MessageInfo;
import com.example.administrator.yiluxue.ui.entity.MyBalanceInfo;
import com.example.administrator.yiluxue.ui.entity.MyClassInfo;
import com.example.administrator.yiluxue.ui.entity.MyCollectionInfo;
import com.example.administrator.yiluxue.ui.entity.NewsListInfo;
import com.example.administrator.yiluxue.ui.entity.NoticeListInfo;
import com.example.administrator.yiluxue.ui.entity.OrderDetailsInfo;
import com.example.administrator.yiluxue.ui.entity.OrderListNewInfo;
import com.example.administrator.yiluxue.ui.entity.PayByBalanceInfo;
import com.example.administrator.yiluxue.ui.entity.ProCourseCategoryInfo;
import com.example.administrator.yiluxue.ui.entity.ProfessionalInfo;
import com.example.administrator.yiluxue.ui.entity.ProfessionalTypeInfo;
import com.example.administrator.yiluxue.ui.entity.QuestionnaireInfo;
import com.example.administrator.yiluxue.ui.entity.SearchClassListInfo;
import com.example.administrator.yiluxue.ui.entity.ShoppingCarInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterDetailInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.ui.entity.SubmitExamInfo;
import com.example.administrator.yiluxue.ui.entity.TestListInfo;
import com.example.administrator.yiluxue.ui.entity.UnitInfo;
import com.example.administrator.yiluxue.ui.entity.UpdateHeadInfo;
import com.example.administrator.yiluxue.ui.entity.UpdateStudyProgressInfo;
import com.example.administrator.yiluxue.ui.entity.UserCommitInfo;
import com.example.administrator.yiluxue.ui.entity.VersionUpdateInfo;
import com.example.administrator.yiluxue.ui.entity.WechatNewInfo;
import com.example.administrator.yiluxue.ui.entity.WrongSubjectInfo;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.LogUtils;

import org.xutils.ex.HttpException;
import org.xutils.x;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Keeps no per-request state: each request's listener and tag are captured by its own anonymous
 * callback, so several requests can be in flight from one instance at the same time.
 */
public class HttpRequestClient {

    private static final String LOG_TAG = HttpRequestClient.class.getSimpleName();
    /**
     * Used in this class only as the target of ToastUtils.showLoading; it is public and not final,
     * so replacing it changes where later loading indicators appear.
     */
    public Context context;

    public HttpRequestClient(Context context) {
        this.context = context;
    }

    /**
     * Shortcuts that callers pass as the httpMethod argument; the methods that call
     * request(httpMethod, ...) send with whichever verb is passed in.
     */
    public static final HttpMethod GET_METHOD = HttpMethod.GET;
    public static final HttpMethod POST_METHOD = HttpMethod.POST;

    /**
     * 激活码
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestActivateCode(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        // 1000 * 60 = 60,000 ms, a one-minute connect limit. It is written onto the caller's own
        // params object, so reusing that object for another call keeps this timeout; every request
        // method below starts with this same step.
        params.setConnectTimeout(1000 * 60);
        // Shows a loading indicator with empty text before the request is queued; the request runs
        // asynchronously and this method returns at once, before any reply.
        ToastUtils.showLoading(context, "");
        // Issued as a GET; the reply is handed to onSuccess below as an ActivateCodeInfo.
        x.http().get(params, new RequestCallback<ActivateCodeInfo>() {
            @Override
            public void onSuccess(ActivateCodeInfo result) {
                super.onSuccess(result);
                // Both "0" and "1" count as success and forward the server message, e.g. status
                // "1" with mes "ok" calls onSuccess(tag, "ok"); any other status forwards the same
                // mes to onFailure. getStatus() is dereferenced directly, so the reply must carry
                // a status.
                if (result.getStatus().equalsIgnoreCase("0") || result.getStatus().equalsIgnoreCase("1")) {
                    httpCallback.onSuccess(requestTag, result.getMes());
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }
        });
    }

    /**
     * 获取验证码接口
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestCode(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // The verb comes from httpMethod, so the caller decides between GET and POST, for example
        // by passing GET_METHOD.
        x.http().request(httpMethod, params, new RequestCallback<CodeEntity>() {

            @Override
            public void onSuccess(CodeEntity result) {
                super.onSuccess(result);
                // An int statusCode of 0 hands the whole CodeEntity to the listener; any other
                // code passes the entity's data field as the failure payload.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors are only logged here; nothing in this callback passes them on to
            // httpCallback, so the listener gets no call when the request fails.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.e("", "onError  : " + ex.toString());
            }
        });
    }

    /**
     * 版本信息检查更新接口
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void checkVersionUpdate(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                   RequestParams params) {
        // Unlike most methods this one shows a visible loading text; its order relative to the
        // timeout has no effect, since nothing is sent until post is called.
        ToastUtils.showLoading(context, "正在加载，请稍后...");
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<VersionUpdateInfo>() {
            @Override
            public void onSuccess(VersionUpdateInfo result) {
                super.onSuccess(result);
                // Logs the body that was sent; params is read inside the callback, which compiles
                // because the parameter is never reassigned.
                LogUtils.debug(params.getBodyContent().toString() + "");
                // Both branches forward the data field, so the listener tells success from failure
                // only by which of its methods is called, not by the payload.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }

            }

        });
    }

    /**
     * 需要测试的列表
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestTestList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<TestListInfo>() {
            @Override
            public void onSuccess(TestListInfo result) {
                super.onSuccess(result);
                // Success passes the whole TestListInfo; failure passes its info text rather than
                // its data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getInfo());
                }
            }

        });
    }

    /**
     * 增加测试次数
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAddTestNum(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AddTestNumInfo>() {
            @Override
            public void onSuccess(AddTestNumInfo result) {
                super.onSuccess(result);
                // In this entity statusCode is compared as the string "0", unlike the int
                // comparisons elsewhere; success forwards data and failure forwards info.
                if (result.getStatusCode().equals("0")) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getInfo());
                }
            }

        });
    }

    /**
     * 获取用户Guid（单点登录）
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestUserGuid(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        // No loading indicator is shown for this request, unlike most methods in this class.
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<GetUserGuidInfor>() {
            @Override
            public void onSuccess(GetUserGuidInfor result) {
                super.onSuccess(result);
                // A status of "0" returns the whole GetUserGuidInfor; any other status passes its
                // mes text.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

            // Errors are only logged; the listener is not called from this branch.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.e("", "单点登录功能 get onError ：" + ex.toString());
            }
        });
    }

    /**
     * 获取微信支付
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestWechatPay(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        // No loading indicator is shown here; the outcome comes purely from the callback below.
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<WechatNewInfo>() {
            @Override
            public void onSuccess(WechatNewInfo result) {
                super.onSuccess(result);
                // Success is read from the boolean isIsSuccess flag rather than from a status
                // code; when it is false, errorMessage becomes the failure text.
                if (result.isIsSuccess()) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getErrorMessage());
                }
            }

            // Any error delivered to onError still reaches the listener, with an empty message, so
            // the caller can leave its waiting state even though the text does not say what went
            // wrong.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug("***onError*Wechart**" + ex.toString());
                httpCallback.onFailure(requestTag, "");
            }
        });
    }

    public void requestRawString(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.log("********result***" + result);
            }
        });
    }

    /**
     * 错题集
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestWrongSubjects(final HttpCallback httpCallback,
                                     final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<WrongSubjectInfo>() {
            @Override
            public void onSuccess(WrongSubjectInfo result) {
                super.onSuccess(result);
                // An int statusCode of 0 passes the whole WrongSubjectInfo; any other code passes
                // its data field as the failure payload.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 我的余额接口
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestMyBalance(final HttpCallback httpCallback,
                                 final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<MyBalanceInfo>() {
            @Override
            public void onSuccess(MyBalanceInfo result) {
                super.onSuccess(result);
                // Same 0-or-not split: success hands over the whole MyBalanceInfo, failure its
                // data field.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 上传学习进度
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void uploadStudyProgress(final HttpCallback httpCallback,
                                    final String requestTag, RequestParams params) {
        // Progress uploads show no loading indicator, unlike most requests in this class.
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<UpdateStudyProgressInfo>() {
            @Override
            public void onSuccess(UpdateStudyProgressInfo result) {
                super.onSuccess(result);
                // The parsed result is logged through toString before its code is checked.
                LogUtils.debug("学习进度上传result：" + result.toString());
                // Here the success marker is a string code field equal to "0"; failure passes msg
                // instead of data or mes.
                if (result.getCode().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMsg());
                }
            }

            // Errors are forwarded with ex.getMessage(), which can be null for exceptions created
            // without a message, so the listener's failure text may be null.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, ex.getMessage());
            }
        });
    }

    /**
     * 订单详情
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestOrderDetails(final HttpCallback httpCallback,
                                    final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<OrderDetailsInfo>() {
            @Override
            public void onSuccess(OrderDetailsInfo result) {
                super.onSuccess(result);
                // String status "0" passes the whole OrderDetailsInfo; anything else passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 订单列表
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestOrderList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<OrderListNewInfo>() {
            @Override
            public void onSuccess(OrderListNewInfo result) {
                super.onSuccess(result);
                // statusCode is a string in this entity and is compared with "0"; failure passes
                // info.
                if (result.getStatusCode().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getInfo());
                }
            }

        });
    }

    /**
     * 余额支付、
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestPayByBalance(final HttpCallback httpCallback,
                                    final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<PayByBalanceInfo>() {
            @Override
            public void onSuccess(PayByBalanceInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole PayByBalanceInfo; otherwise its data is the
                // failure payload.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 加入购物车
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAddToCart(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                // Success and failure both forward mes, so the listener sees the server's text
                // either way; requestAddToCartQuiet and requestCartItem instead send an empty
                // string on success.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result.getMes());
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 上传头像
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void uploadHeadImage(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        // Head image uploads show no loading indicator.
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<UpdateHeadInfo>() {
            @Override
            public void onSuccess(UpdateHeadInfo result) {
                super.onSuccess(result);
                // Both branches forward data, so only the called method tells the listener whether
                // the upload worked.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });

    }


    /**
     * 获取人脸采集token
     *
     * @param httpCallback
     * @param tag
     * @param params
     */
    public void requestFaceCollect(final HttpCallback httpCallback, final String tag, RequestParams params) {
        // Face-collection requests show no loading indicator.
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<FaceDetectionInfo>() {
            @Override
            public void onSuccess(FaceDetectionInfo result) {
                super.onSuccess(result);

                // Logs both the sent body and the parsed reply before the status is examined.
                LogUtils.debug(params.getBodyContent().toString() + "");

                LogUtils.debug(result + "");

                // The constant is on the left, so a null statusCode is not dereferenced and falls
                // through to onFailure. "200" and "401" both go to onSuccess with the whole
                // entity, so the listener must read statusCode itself to tell a valid token from
                // an expired one.
                if ("200".equals(result.getStatusCode())) {
                    httpCallback.onSuccess(tag, result);
                } else if ("401".equals(result.getStatusCode())) {
                    //token失效
                    httpCallback.onSuccess(tag, result);
                } else {
                    // Any other status, e.g. "500", reports info as the failure message.
                    httpCallback.onFailure(tag, result.getInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug("人脸采集token失效信息:" + ex.toString());


                // When the error is an HttpException, its error code string decides between the
                // token-expiry path and a plain failure.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    // 得到错误码
                    String errorMsg = httpEx.getMessage();
                    String errorCode = httpEx.getErrorCode();
                    // 得到错误结果
                    String result = httpEx.getResult();
                    LogUtils.debug("onError: errorCode = " + errorCode + "\n" + "onError: errorMsg = " + errorMsg + "\n" + "errorResult= " + result);

                    // An error code of "401" becomes a new FaceDetectionInfo with statusCode "401"
                    // and empty info, passed to onSuccess. The listener thus handles an expired
                    // token the same way whether the "401" came in the reply body or as an error.
                    if ("401".equals(errorCode)) {
                        FaceDetectionInfo faceDetectionInfo = new FaceDetectionInfo();
                        faceDetectionInfo.setStatusCode(errorCode);
                        faceDetectionInfo.setInfo("");
                        httpCallback.onSuccess(tag, faceDetectionInfo);//空字符串不予显示
                    } else {
                        // Any other HttpException code reports ex.toString() as the failure text.
                        httpCallback.onFailure(tag, ex.toString());
                    }
                } else {   // 其他错误
                    // Errors that are not HttpException only have their message and text logged,
                    // and ex.toString() goes to onFailure.
                    String errorMsg = ex.getMessage();
                    String result = ex.toString();
                    LogUtils.debug("onError: errorMsg = " + errorMsg + "\n" + "errorResult = " + result);
                    httpCallback.onFailure(tag, ex.toString());

                }
            }

        });
    }


    /**
     * 获取人脸验证的token
     *
     * @param httpCallback
     * @param tag
     * @param params
     */
    public void requestFaceVerify(final HttpCallback httpCallback, final String tag, RequestParams params) {
        // Face-verification requests show no loading indicator.
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<FaceDetectionInfo>() {
            @Override
            public void onSuccess(FaceDetectionInfo result) {
                super.onSuccess(result);
                LogUtils.debug(params.getBodyContent().toString() + "");

                LogUtils.debug(result + "");

                // Same split as requestFaceCollect: "200" and "401" both reach onSuccess with the
                // whole entity, and the listener reads statusCode to tell them apart.
                if ("200".equals(result.getStatusCode())) {
                    httpCallback.onSuccess(tag, result);
                } else if ("401".equals(result.getStatusCode())) {
                    //token失效
                    httpCallback.onSuccess(tag, result);
                } else {
                    // TextUtils.isEmpty is true for both null and "", so a missing info is passed
                    // as "" instead of null; e.g. info null gives onFailure(tag, "").
                    String msg = TextUtils.isEmpty(result.getInfo()) ? "" : result.getInfo();
                    httpCallback.onFailure(tag, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug("人脸验证token失效信息:" + ex.toString());

                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    // 得到错误码
                    String errorMsg = httpEx.getMessage();
                    String errorCode = httpEx.getErrorCode();
                    // 得到错误结果
                    String result = httpEx.getResult();
                    LogUtils.debug("onError: errorCode = " + errorCode + "\n" + "onError: errorMsg = " + errorMsg + "\n" + "errorResult= " + result);

                    // A "401" error is turned into a synthetic entity with empty info and
                    // delivered through onSuccess, matching the body-level "401" path above.
                    if ("401".equals(errorCode)) {
                        FaceDetectionInfo faceDetectionInfo = new FaceDetectionInfo();
                        faceDetectionInfo.setStatusCode(errorCode);
                        faceDetectionInfo.setInfo("");
                        httpCallback.onSuccess(tag, faceDetectionInfo);//空字符串不予显示
                    } else {
                        // Other HTTP error codes fail with ex.toString().
                        httpCallback.onFailure(tag, ex.toString());
                    }
                } else {   // 其他错误
                    String errorMsg = ex.getMessage();
                    String result = ex.toString();
                    LogUtils.debug("onError: errorMsg = " + errorMsg + "\n" + "errorResult = " + result);
                    // Non-HTTP errors also fail with ex.toString() after being logged.
                    httpCallback.onFailure(tag, ex.toString());

                }
            }

        });
    }


    /**
     * 加入购物车
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAddToCartQuiet(final HttpCallback httpCallback, final String requestTag,
                                      RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                // Success sends an empty string, so there is no server text for the listener to
                // show; failure still passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, "");
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAliPay(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AliPayNewInfo>() {
            @Override
            public void onSuccess(AliPayNewInfo result) {
                super.onSuccess(result);
                // Success is decided by the boolean isIsSuccess flag; on false, errorMessage is
                // the failure text.
                if (result.isIsSuccess()) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getErrorMessage());
                }
            }

            // Any error reaches the listener as onFailure with an empty message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, "");
            }
        });
    }

    /**
     * 加入购物车
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAddToCartWithMessage(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                            RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                // Success always sends the fixed "加入购物车成功！" text, whatever mes says; failure
                // passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, "加入购物车成功！");
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }
        });
    }

    /**
     * 修改专业
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void changeMajor(HttpMethod httpMethod, final HttpCallback httpCallback,
                            final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<CommitPassWordInfo>() {
            @Override
            public void onSuccess(CommitPassWordInfo result) {
                super.onSuccess(result);
                // Requires both statusCode 0 and a true isData, e.g. statusCode 0 with data false
                // still goes to onFailure. The failure text is always empty, so the server's
                // reason is not passed on.
                if (result.getStatusCode() == 0 && result.isData()) {
                    httpCallback.onSuccess(requestTag, "修改专业成功");
                } else {
                    httpCallback.onFailure(requestTag, "");
                }
            }

        });
    }

    /**
     * 基本的实体类
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestBaseEntity(HttpMethod httpMethod, final HttpCallback httpCallback,
                                  final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<BaseEntitys>() {
            @Override
            public void onSuccess(BaseEntitys result) {
                super.onSuccess(result);
                // Success sends an empty string and failure sends an empty string as well; only
                // the called method carries the outcome.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, "");
                } else {
                    // The server's info is logged but not forwarded to the listener.
                    LogUtils.debug(result.getInfo());
                    httpCallback.onFailure(requestTag, "");
                }
            }

        });
    }

    /**
     * 修改密码
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void changePassword(HttpMethod httpMethod, final HttpCallback httpCallback,
                               final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<CommitPassWordInfo>() {
            @Override
            public void onSuccess(CommitPassWordInfo result) {
                super.onSuccess(result);
                // Same two-part check as changeMajor: statusCode 0 and a true isData are both
                // needed before the fixed success text is sent; failure is always an empty string.
                if (result.getStatusCode() == 0 && result.isData()) {
                    httpCallback.onSuccess(requestTag, "修改密码成功");
                } else {
                    httpCallback.onFailure(requestTag, "");
                }
            }

        });
    }

    /**
     * 提交用户信息
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void commitUserInfo(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                               RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // The verb comes from httpMethod, which the caller chooses.
        x.http().request(httpMethod, params, new RequestCallback<UserCommitInfo>() {
            @Override
            public void onSuccess(UserCommitInfo result) {
                super.onSuccess(result);
                // Logs the whole parsed reply before checking it.
                LogUtils.debug(result.toString() + "");
                // Success sends an empty string; failure passes data, which carries the server's
                // message.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, "");
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors are only logged; the listener is not called when the request fails.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug(ex.toString() + "");
            }
        });
    }

    /**
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestCartItem(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                // Status "0" sends an empty success string; any other status passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, "");
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestForgetPassword(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                      RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<ForgetPasswordInfo>() {
            @Override
            public void onSuccess(ForgetPasswordInfo result) {
                super.onSuccess(result);
                // Both branches pass the whole ForgetPasswordInfo, so the listener's onFailure
                // receives an entity object, not a message string.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result);
                }
            }

        });
    }

    /**
     * 获取基本的数据信息
     */
    public void requestBaseData(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<BaseEntitys>() {
            @Override
            public void onSuccess(BaseEntitys result) {
                super.onSuccess(result);
                // Both branches forward data; the listener learns the outcome from which method is
                // called.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }

            }

        });
    }

    /**
     * 课程推荐
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestClassRecommend(HttpMethod httpMethod, final HttpCallback httpCallback,
                                      final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<ClassRecommendInfo>() {
            @Override
            public void onSuccess(ClassRecommendInfo result) {
                super.onSuccess(result);

                // Int statusCode 0 forwards data to onSuccess; otherwise the same data field goes
                // to onFailure.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }

            }

        });
    }

    /**
     * 课程资源
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestClassResource(HttpMethod httpMethod, final HttpCallback httpCallback,
                                     final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<ClassResourceInfo>() {
            @Override
            public void onSuccess(ClassResourceInfo result) {
                super.onSuccess(result);
                // Success passes the whole ClassResourceInfo, while failure passes only its data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }

            }

            // Nothing is added beyond super.onError, so the listener is not told about request
            // errors.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }

        });
    }

    /**
     * 我的收藏
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestMyCollection(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                    RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<MyCollectionInfo>() {
            @Override
            public void onSuccess(MyCollectionInfo result) {
                super.onSuccess(result);
                // String status "0" returns the whole MyCollectionInfo; otherwise mes is the
                // failure text.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 区县,城市信息,专业信息
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestBaseList(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<BaseEntitys>() {
            @Override
            public void onSuccess(BaseEntitys result) {
                super.onSuccess(result);
                // data is forwarded in both branches, so the caller reads its meaning from which
                // callback fires.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 帖子详情
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestForumDetail(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                   RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // Sent as a GET.
        x.http().get(params, new RequestCallback<ForumDetailInfo>() {
            @Override
            public void onSuccess(ForumDetailInfo result) {
                super.onSuccess(result);
                // Status "0" passes the whole ForumDetailInfo; any other status passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 帖子列表
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestForumList(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                                 RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // Sent as a GET; status "0" yields the whole ForumListInfo and otherwise mes.
        x.http().get(params, new RequestCallback<ForumListInfo>() {
            @Override
            public void onSuccess(ForumListInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 学习中心 -》 我的培训班
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestStudyCenterClasses(HttpMethod httpMethod, final HttpCallback httpCallback,
                                          final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<StudyCenterInfo>() {
            @Override
            public void onSuccess(StudyCenterInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole StudyCenterInfo; any other code passes info.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getInfo());
                }
            }

            // Errors notify the listener first, with ex.toString() as the text, and are then
            // logged.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, ex.toString());
                LogUtils.debug("学习中心培训班列表  error ：" + ex.toString());
            }

        });
    }

    /**
     * 获取专业
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestMajors(HttpMethod httpMethod, final HttpCallback httpCallback, final String requestTag,
                              RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<MajorEntity>() {
            @Override
            public void onSuccess(MajorEntity result) {
                super.onSuccess(result);
                if (result.getStatusCode() == 0) {
                    // Logs data before passing the whole MajorEntity on as the success payload.
                    LogUtils.debug(result.getData() + "");
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors are only logged; the listener gets no call for them.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug("onError : " + ex.toString());
            }

        });
    }

    /**
     * 获取新闻
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestNewsList(HttpMethod httpMethod, final HttpCallback httpCallback,
                                final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<NewsListInfo>() {
            @Override
            public void onSuccess(NewsListInfo result) {
                super.onSuccess(result);
                // Success passes the whole NewsListInfo; failure passes data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors are only logged and do not reach the listener.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug(ex.toString() + "");
            }

        });
    }


    /**
     * 首页通知
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestNoticeList(HttpMethod httpMethod, final HttpCallback httpCallback,
                                  final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<NoticeListInfo>() {
            @Override
            public void onSuccess(NoticeListInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole NoticeListInfo; otherwise data is the failure
                // payload.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 生成订单
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void createOrder(HttpMethod httpMethod, final HttpCallback httpCallback,
                            final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<CreateOrderInfo>() {
            @Override
            public void onSuccess(CreateOrderInfo result) {
                super.onSuccess(result);
                // Both branches forward only data; createOrderWithInfo instead hands the whole
                // CreateOrderInfo to onSuccess.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 我的专业信息
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestProfessionalInfo(HttpMethod httpMethod, final HttpCallback httpCallback,
                                        final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<ProfessionalInfo>() {
            @Override
            public void onSuccess(ProfessionalInfo result) {
                super.onSuccess(result);
                // Failure passes an empty string, so the server's reason is not shown to the
                // listener.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, "");
                }
            }

        });
    }

    /**
     * 获取省份信息
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestProvinceList(HttpMethod httpMethod, final HttpCallback httpCallback,
                                    final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<BaseEntitys>() {
            @Override
            public void onSuccess(BaseEntitys result) {
                super.onSuccess(result);
                // Success forwards data after logging; failure forwards info rather than data.
                if (result.getStatusCode() == 0) {
                    LogUtils.debug("成功获取省份");
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getInfo());
                }
            }

        });
    }

    /**
     * 搜索课程
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void searchClasses(HttpMethod httpMethod, final HttpCallback httpCallback,
                              final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<SearchClassListInfo>() {
            @Override
            public void onSuccess(SearchClassListInfo result) {
                super.onSuccess(result);

                // data goes out in both branches, so only the chosen callback marks the outcome.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 获取购物车列表
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestShoppingCart(HttpMethod httpMethod, final HttpCallback httpCallback,
                                    final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // Sent as a GET; requestCartList fetches a ShoppingCarInfo with a POST instead.
        x.http().get(params, new RequestCallback<ShoppingCarInfo>() {
            @Override
            public void onSuccess(ShoppingCarInfo result) {
                super.onSuccess(result);
                // Success passes only data, unlike requestCartList, which passes the whole entity.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 获取单位信息
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestUnitList(HttpMethod httpMethod, final HttpCallback httpCallback,
                                final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<UnitInfo>() {
            @Override
            public void onSuccess(UnitInfo result) {
                super.onSuccess(result);
                // Success forwards data; failure forwards info.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getInfo());
                }
            }

            // Errors are only logged; the listener is not called.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug(ex.getMessage() + "");
            }

        });
    }

    /**
     * 检查电话号码是否已经注册
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void checkPhoneRegistered(HttpMethod httpMethod, final HttpCallback httpCallback,
                                     final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<CodeEntity>() {
            @Override
            public void onSuccess(CodeEntity result) {
                super.onSuccess(result);
                // The branches are mirrored here: statusCode 0 calls onFailure with data, and any
                // other code calls onSuccess with the fixed "改手机号已被注册！" text, e.g. statusCode 1
                // leads to onSuccess(tag, "改手机号已被注册！").
                if (result.getStatusCode() == 0) {
                    httpCallback.onFailure(requestTag, result.getData());
                } else {
                    httpCallback.onSuccess(requestTag, "改手机号已被注册！");
                }
            }
        });
    }

    /**
     * 登陆
     *
     * @param httpMethod
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestLogin(HttpMethod httpMethod, final HttpCallback httpCallback,
                             final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().request(httpMethod, params, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                super.onSuccess(result);
                // Success passes data after logging the reply; failure passes the whole LoginInfo,
                // so the listener's onFailure receives an object rather than a string.
                if (result.getStatusCode() == 0) {
                    LogUtils.debug(result.toString() + ",,,,,,,,,," + result.getData());
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result);
                }
            }

        });
    }

    /**
     * 问卷调查
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestQuestionnaire(final HttpCallback httpCallback, final String requestTag,
                                     RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // Sent as a GET; status "0" gives the whole QuestionnaireInfo and otherwise mes.
        x.http().get(params, new RequestCallback<QuestionnaireInfo>() {
            @Override
            public void onSuccess(QuestionnaireInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * Face-capture request with no token-expiry handling and no loading indicator: only a body
     * status of "200" counts as success.
     */
    public void requestFaceCaptureSimple(final HttpCallback httpCallback, final String tag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<FaceDetectionInfo>() {
            @Override
            public void onSuccess(FaceDetectionInfo result) {
                super.onSuccess(result);
                LogUtils.debug(params.getBodyContent().toString() + "");

                LogUtils.debug(result + "");

                // A body status of "401" is not treated specially here and goes to onFailure with
                // info, unlike requestFaceCapture.
                if ("200".equals(result.getStatusCode())) {
                    httpCallback.onSuccess(tag, result);
                } else {

                    httpCallback.onFailure(tag, result.getInfo());
                }
            }

            // Every error, including an HTTP "401", goes to onFailure as ex.toString().
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(tag, ex.toString());
            }

        });
    }

    /**
     * 课程、考试列表
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestExamClasses(final HttpCallback httpCallback, final String requestTag,
                                   RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<ClassofExamInfo>() {
            @Override
            public void onSuccess(ClassofExamInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole ClassofExamInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 加入购物车
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAddToCartNotice(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                // Both branches forward mes, so the listener gets the server text whether or not
                // the item was added.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result.getMes());
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }
        });
    }

    /**
     * Face-capture request with the same "200"/"401" handling as requestFaceVerify and no loading
     * indicator.
     */
    public void requestFaceCapture(final HttpCallback httpCallback, final String tag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        x.http().post(params, new RequestCallback<FaceDetectionInfo>() {
            @Override
            public void onSuccess(FaceDetectionInfo result) {
                super.onSuccess(result);
                LogUtils.debug(params.getBodyContent().toString() + "");

                LogUtils.debug(result + "");

                // "200" and "401" both go to onSuccess with the entity, and the listener tells
                // them apart by statusCode.
                if ("200".equals(result.getStatusCode())) {
                    httpCallback.onSuccess(tag, result);
                } else if ("401".equals(result.getStatusCode())) {
                    //token失效
                    httpCallback.onSuccess(tag, result);
                } else {
                    // Empty or null info is sent as "", so onFailure never receives null from this
                    // branch.
                    String msg = TextUtils.isEmpty(result.getInfo()) ? "" : result.getInfo();
                    httpCallback.onFailure(tag, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug("人脸抓拍token失效信息:" + ex.toString());

                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    // 得到错误码
                    String errorMsg = httpEx.getMessage();
                    String errorCode = httpEx.getErrorCode();
                    // 得到错误结果
                    String result = httpEx.getResult();
                    LogUtils.debug("onError: errorCode = " + errorCode + "\n" + "onError: errorMsg = " + errorMsg + "\n" + "errorResult= " + result);

                    // An HTTP "401" becomes a synthetic entity with statusCode "401" and empty
                    // info, delivered through onSuccess like the body-level case.
                    if ("401".equals(errorCode)) {
                        FaceDetectionInfo faceDetectionInfo = new FaceDetectionInfo();
                        faceDetectionInfo.setStatusCode(errorCode);
                        faceDetectionInfo.setInfo("");
                        httpCallback.onSuccess(tag, faceDetectionInfo);//空字符串不予显示
                    } else {
                        httpCallback.onFailure(tag, ex.toString());
                    }
                } else {   // 其他错误
                    String errorMsg = ex.getMessage();
                    String result = ex.toString();
                    LogUtils.debug("onError: errorMsg = " + errorMsg + "\n" + "errorResult = " + result);
                    // Non-HTTP errors are logged and then reported with ex.toString().
                    httpCallback.onFailure(tag, ex.toString());

                }
            }

        });
    }

    /**
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAddCartWithItem(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                // Status "0" hands the whole AddShoppingCarInfo to the listener; any other status
                // passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }
        });
    }

    /**
     * Creates an order and, unlike createOrder, passes the whole CreateOrderInfo on success;
     * failure passes data.
     */
    public void createOrderWithInfo(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<CreateOrderInfo>() {
            @Override
            public void onSuccess(CreateOrderInfo result) {
                super.onSuccess(result);
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }
        });
    }

    /**
     * 加入购物车后再次发起同一请求
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestChainedAddToCart(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // The callback keeps the params, listener and tag so it can post the same params again
        // after the first reply; the listener is called only from that second reply, and the
        // repeated post keeps the one-minute timeout set just above.
        x.http().post(params, new AddCartChainCallback(this, params, httpCallback, requestTag));
    }

    /**
     * 加入购物车
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestCartAddViaGet(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // Sent as a GET; status "0" yields the whole entity and otherwise mes.
        x.http().get(params, new RequestCallback<AddShoppingCarInfo>() {
            @Override
            public void onSuccess(AddShoppingCarInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 提交考试答案
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void submitExam(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<SubmitExamInfo>() {
            @Override
            public void onSuccess(SubmitExamInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole SubmitExamInfo; any other code passes data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 待付款
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestPendingPayments(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<DaiFuInfo>() {
            @Override
            public void onSuccess(DaiFuInfo result) {
                super.onSuccess(result);
                // String status "0" passes the whole DaiFuInfo; otherwise mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }


    /**
     * 购物车列表
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestCartList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<ShoppingCarInfo>() {
            @Override
            public void onSuccess(ShoppingCarInfo result) {
                super.onSuccess(result);
                // Status "0" passes the whole ShoppingCarInfo; any other status passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 关于我们
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestAboutUs(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<AboutUsInfo>() {
            @Override
            public void onSuccess(AboutUsInfo result) {
                super.onSuccess(result);
                // data goes out in both branches; the called method carries the outcome.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result.getData());
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }


        });
    }


    /**
     * 查找书籍
     */
    public void requestBooks(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<BooksInfo>() {
            @Override
            public void onSuccess(BooksInfo result) {
                super.onSuccess(result);
                // String status "0" returns the whole BooksInfo; any other status passes mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 证书查询
     */
    public void requestCertificates(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<CertificateInfo>() {
            @Override
            public void onSuccess(CertificateInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole CertificateInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors reach the listener with an empty message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, "");
            }

        });
    }

    /**
     * 学习中心 -》 我的培训班 -》进入课程
     */
    public void requestStudyCenterDetail(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<StudyCenterDetailInfo>() {
            @Override
            public void onSuccess(StudyCenterDetailInfo result) {
                super.onSuccess(result);
                // statusCode 0 gives the whole StudyCenterDetailInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 学习中心 -》 我的培训班 -》进入课程
     */
    public void requestCheckClassList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<CheckClassListInfo>() {
            @Override
            public void onSuccess(CheckClassListInfo result) {
                super.onSuccess(result);
                // statusCode 0 gives the whole CheckClassListInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 课程资源列表-》公需课
     */
    public void requestCivilClasses(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<CivilClassInfo>() {
            @Override
            public void onSuccess(CivilClassInfo result) {
                super.onSuccess(result);
                // statusCode 0 gives the whole CivilClassInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors reach the listener as onFailure with an empty string.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, "");
            }
        });
    }

    /**
     * 课程资源列表-》考卷
     */
    public void requestClassExamInfo(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<ClassInfoExamInfo>() {
            @Override
            public void onSuccess(ClassInfoExamInfo result) {
                super.onSuccess(result);
                // statusCode 0 gives the whole ClassInfoExamInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

        });
    }

    /**
     * 课程资源列表-》最多
     */
    public void requestClassResourceList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<ClassResourceListInfo>() {
            @Override
            public void onSuccess(ClassResourceListInfo result) {
                super.onSuccess(result);
                // statusCode 0 gives the whole ClassResourceListInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors are logged and then reported to the listener with an empty message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.debug("课程资源 公需课：" + ex.toString());
                httpCallback.onFailure(requestTag, "");
            }
        });
    }

    /**
     * 待付款订单
     */
    public void requestPaymentList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<DaifuListInfo>() {
            @Override
            public void onSuccess(DaifuListInfo result) {
                super.onSuccess(result);
                // String status "0" passes the whole DaifuListInfo; otherwise mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 帮助
     */
    public void requestHelp(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<HelpInfo>() {
            @Override
            public void onSuccess(HelpInfo result) {
                super.onSuccess(result);
                // String status "0" passes the whole HelpInfo; otherwise mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }

    /**
     * 发票列表
     */
    public void requestInvoiceList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<InVoiceListInfo>() {
            @Override
            public void onSuccess(InVoiceListInfo result) {
                super.onSuccess(result);
                // String status "0" passes the whole InVoiceListInfo; otherwise mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

            // Errors are reported with ex.toString() as the failure text.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, ex.toString());
            }

        });
    }

    /**
     * 地址列表
     */
    public void requestAddressList(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // Sent as a GET; status "0" yields the whole AddressInfo and otherwise mes.
        x.http().get(params, new RequestCallback<AddressInfo>() {
            @Override
            public void onSuccess(AddressInfo result) {
                super.onSuccess(result);
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

        });
    }


    /**
     *  我的学习记录
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestLearningRecords(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        // The verb is fixed to POST through request(), which sends the same way as the post calls
        // used elsewhere.
        x.http().request(HttpMethod.POST, params, new RequestCallback<LearningRecordInfo>() {
            @Override
            public void onSuccess(LearningRecordInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole LearningRecordInfo; any other code passes
                // info.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getInfo());
                }
            }

            // Errors notify the listener with ex.toString() before being logged.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, ex.toString());
                LogUtils.debug("学习中心培训班列表  error ：" + ex.toString());
            }

        });
    }
    /**
     * 消息中心
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestMessages(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo result) {
                super.onSuccess(result);
                // String status "0" passes the whole MessageInfo; otherwise mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

            // Errors reach the listener with an empty message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, "");
            }

        });
    }

    /**
     * 我的班级
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestMyClasses(final HttpCallback httpCallback, final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<MyClassInfo>() {
            @Override
            public void onSuccess(MyClassInfo result) {
                super.onSuccess(result);
                // String status "0" passes the whole MyClassInfo; otherwise mes.
                if (result.getStatus().equals("0")) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getMes());
                }
            }

            // Errors reach the listener with an empty message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, "");
            }

        });
    }

    /**
     * 专业类别获取
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestProfessionalTypes(final HttpCallback httpCallback,
                                         final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<ProfessionalTypeInfo>() {
            @Override
            public void onSuccess(ProfessionalTypeInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole ProfessionalTypeInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors reach the listener with an empty message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, "");
            }

        });
    }

    /**
     * 专业分类获取
     *
     * @param httpCallback
     * @param requestTag
     * @param params
     */
    public void requestCourseCategories(final HttpCallback httpCallback,
                                        final String requestTag, RequestParams params) {
        params.setConnectTimeout(1000 * 60);
        ToastUtils.showLoading(context, "");
        x.http().post(params, new RequestCallback<ProCourseCategoryInfo>() {
            @Override
            public void onSuccess(ProCourseCategoryInfo result) {
                super.onSuccess(result);
                // Int statusCode 0 passes the whole ProCourseCategoryInfo; otherwise data.
                if (result.getStatusCode() == 0) {
                    httpCallback.onSuccess(requestTag, result);
                } else {
                    httpCallback.onFailure(requestTag, result.getData());
                }
            }

            // Errors reach the listener as onFailure with an empty string, so the caller can leave
            // its waiting state.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                httpCallback.onFailure(requestTag, "");
            }

        });
    }

}
