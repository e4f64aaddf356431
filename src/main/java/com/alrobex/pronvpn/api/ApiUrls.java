/*
 * Collects the server addresses the app calls as string constants, each built by appending a fixed
 * path to one base address read from BaseApplication, plus an array of complete fallback addresses
 * that do not use that base. Every constant is static and final, so each is computed once when the
 * class is first loaded and is never rebuilt.
 */
package com.alrobex.pronvpn.api;

import com.alrobex.pronvpn.BaseApplication;

public class ApiUrls {

    /**
     * Copied from BaseApplication.mainDataUrl when this class is initialized, and every endpoint
     * below is joined onto it at that same moment, so changing mainDataUrl after ApiUrls has
     * loaded leaves all of these strings unchanged.
     */
    public static final String baseUrl = BaseApplication.mainDataUrl;


    /**
     * 注册
     */
    public static final String jsqapi_consumer_register = baseUrl + "/jsqapi/consumer/register";

    /**
     * 登录
     */
    public static final String loginUrl = baseUrl + "/login";
    /**
     * Unlike loginUrl just above, which sits directly under the base, this address uses the
     * /jsqapi/consumer prefix shared with register and send_code.
     */
    public static final String jsqapi_consumer_signed = baseUrl + "/jsqapi/consumer/signed";

    /**
     * 发送验证码
     */
    public static final String jsqapi_consumer_send_code = baseUrl + "/jsqapi/consumer/send_code";

    /**
     * 检测更新
     */
    public static final String jsqapi_system_update = baseUrl + "/jsqapi/system/update";

    /**
     * 修改密码
     */
    public static final String setpasswordUrl = baseUrl + "/jsqapi/consumer/set_password";

    /**
     * 检测登录
     */
    public static final String isSignedUrl = baseUrl + "/jsqapi/consumer/is_signed";

    /**
     * 广告
     */
    public static final String gethometgUrl = baseUrl + "/jsqapi/system/advertisement";

    /**
     * 发送分享邀请码日志
     */
    public static final String sendShareUrl = baseUrl + "/jsqapi/consumer/share_log";

    /**
     * 服务器列表
     */
    public static final String getServerListUrl = baseUrl + "/jsqapi/node";

    /**
     * 检测新版本
     */
    public static final String getNewAppUrl = baseUrl + "/jsqapi/system/type";

    /**
     * 公告
     */
    public static final String jsqapi_ann = baseUrl + "/jsqapi/ann";

    /**
     * 用户信息
     */
    public static final String jsqapi_consumer_info = baseUrl + "/jsqapi/consumer/info";

    /**
     * 兑换码
     */
    public static final String jsqapi_cdkey = baseUrl + "/jsqapi/cdkey";

    /**
     * 签到
     */
    public static final String jsqapi_consumer_receive_time = baseUrl + "/jsqapi/consumer/receive_time";

    /**
     * 支付页地址
     */
    public static final String payUrl = baseUrl + "/pay";

    /**
     * 获取订单列表
     */
    public static final String getOrderListUrl = baseUrl + "/api/pay/order_list.php";


    /**
     * These eight paths have neither the /jsqapi prefix nor a file extension, unlike the
     * documented endpoints above and the .php order list, but they are built from the same
     * baseUrl.
     */
    public static final String nodeIndex = baseUrl + "/node/index";
    public static final String findPassword = baseUrl + "/consumer/find-password";
    public static final String announcementDetail = baseUrl + "/announcement/detail";
    public static final String orderPay = baseUrl + "/order/pay";
    public static final String orderSave = baseUrl + "/order/save";
    public static final String announcementIndex = baseUrl + "/announcement/index";
    public static final String productIndex = baseUrl + "/product/index";
    public static final String purchaseHistory = baseUrl + "/order/purchase-history";


    /**
     * 预留方案地址列表
     */
    public static final String[] mainUrls = {
            "https://api.mirror-one.example/v1/main.dat?201909android",
            "https://api.mirror-two.example/v1/main.dat?201909android",
            "https://api.mirror-three.example/v1/main.dat?201909android",
            "https://api.mirror-four.example/v1/main.dat?201909android",
            "https://raw.githubusercontent.com/example-user-one/update/master/main.dat",
            "https://gitee.com/example-user-two/example-repo/raw/master/main.dat"};
}
