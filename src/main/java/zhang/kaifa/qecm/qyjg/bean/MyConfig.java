/*
 * Central constants with no methods: a base server address, endpoint strings formed by appending a
 * request path to that address, and int codes. The Chinese comments tag each int code with the
 * request or screen it goes with. Other code reads these static fields directly. The endpoint
 * strings are computed once, in declaration order, when the class is first initialized, and every
 * later read sees those stored values.
 */
package zhang.kaifa.qecm.qyjg.bean;

/**
 * SETVER_ADDTRESS must stay declared above every URL that uses it, because Java rejects a
 * simple-name forward reference in a static initializer. The String fields are public static but
 * not final, so any class can reassign them. Reassigning SETVER_ADDTRESS after initialization does
 * not rebuild the URLs, which still hold the address they were joined with. The public static
 * final int codes are compile-time constants that the compiler copies into classes that use them.
 * Changing one therefore takes effect in those classes only after they are recompiled.
 */
public class MyConfig {

    /**
     * 服务器地址
     */
    public static String SETVER_ADDTRESS = "http://portal.example";

    /**
     * 上传图片链接
     */
    public static String UPLOAD_IMG_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Api/ysupload";
    /**
     * 上传视频链接
     */
    public static String UPLOAD_VIDEO_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/add_shipin";
    /**
     * 登录接口
     */
    public static String LOGIN_URL = SETVER_ADDTRESS + "/index.php/home/Advapp/userLogin";

    //忘记密码接口
    public static String FORGET_PASSWORD_URL = SETVER_ADDTRESS + "/index.php/home/Advapp/forgotpwd";
    //获取验证码接口
    public static String VERIFICATION_CODE_URL = SETVER_ADDTRESS + "/index.php/home/Advapp/getyzm";
    //首页接口
    public static String HOME_DATA_URL = SETVER_ADDTRESS + "/index.php/Home/Advapp/shouyeManage";
    //修改密码
    public static String MODIFY_PASSWORD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/updatepwd";
    //有效广告接口
    public static String EFFECTIVE_AD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/youxiao_id";
    //系统消息接口
    public static String SYSTEM_MESSAGE_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/tishi_ids";
    //有效广告数据接口
    public static String EFFECTIVE_AD_DATA_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/xiangqing_all";
    //新增广告接口
    public static String CREATE_AD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/adv_new";
    //未通过接口
    public static String NOT_THROUGH_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/del_id";
    //待审核接口
    public static String PENDING_AUDIT_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/not_shenghe_id";
    //已过期接口
    public static String EXPRIED_AD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/guoqi_id";
    //待审核详情
    public static String PENDING_AUDIT_DATA_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/not_shenghe_xiangqing";
    //未通过详情
    public static String NOT_THROUGH_DATA_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/del_xiangqing";
    //添加卡
    public static String ADD_CARD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/ka_all";
    //修改信息
    public static String MODIFT_INFO_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/wanshan_add";
    //提取用户信息接口
    public static String USER_INFO_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/user_all";
    //充值记录接口
    public static String RECHARGE_RECORD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/chongzhi_all";
    //财务报表接口
    public static String FINANCIAL_STATEMENTS_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/caiwu_all_biao";
    //播放情况接口
    public static String PLAY_AD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/shouye_all_biao";
    //删除广告接口
    public static String DELETE_AD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/del_youxiao";
    //删除充值记录接口
    public static String DELETE_RECHARGE_RECORD_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/del_chongzhi";
    /**
     * Like the other endpoint fields, this is the base address joined to a path once, when
     * MyConfig is initialized. As a single shared static, a reassignment here changes the value
     * for every reader from then on.
     */
    public static String FINANCIAL_STATEMENTS_HOME_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/caiwu_all";
    //已过期广告数据接口
    public static String EXPIRED_AD_DATA_UREL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/xiangqing_guoqi";
    //广告监控地图接口
    public static String MAP_UREL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/monit_id";
    //消息详情接口
    public static String CHECK_MESSAGE_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/dianji_new";
    //所有设备接口
    public static String EQUIPEMENT_DATA_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/mlist";

    //当日消耗接口
    public static String CONSUMPTION_TODAY_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/dayconsu";
    //累计消耗接口
    public static String CUMULATIVWE_CONSUMPTION_URL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/dailyconsu";
    //间接支付接口
    public static String BEECLOUD_ZHIFU_UREL = SETVER_ADDTRESS + "/index.php?s=/Home/Advapp/payinfo";
    //支付宝支付接口
    public static String ZHIFUBAO_URL = SETVER_ADDTRESS + "/index.php?s=/Home/pay/doalipay";

    /**
     * 支付页面
     */
    public static final int BEECLOUD_ZHIFU = 57;
    /**
     * 支付宝支付
     */
    public static final int ZHIFUBAO = 56;
    /**
     * 查看详情
     */
    public static final int CHECK_MESSAGE = 52;

    /**
     * 消耗今日标题
     */
    public static final int CONSUMPTION_TODAY = 54;
    /**
     * 累计消耗数据
     */
    public static final int CUMULATIVWE_CONSUMPTION = 55;

    /**
     * 所有设备广告数据
     */
    public static final int EQUIPEMENT_DATA = 53;
    /**
     * 已过期详情数据
     */
    public static final int EXPIRED_AD_DATA = 51;
    /**
     * 广告监控地图界面数据
     */
    public static final int MAP = 51;
    /**
     * 删除充值记录
     */
    public static final int DELETE_RECHARGE_RECORD = 50;
    /**
     * 删除广告
     */
    public static final int DELETE_AD = 50;
    /**
     * 播放情况界面数据
     */
    public static final int PLAY_AD = 48;
    /**
     * 首页数据
     */
    public static final int FINANCIAL_STATEMENTS_HOME = 51;
    /**
     * 财务报表数据
     */
    public static final int FINANCIAL_STATEMENTS = 40;
    /**
     * 充值记录数据
     */
    public static final int RECHARGE_RECORD = 41;
    /**
     * 提取用户信息待审核
     */
    public static final int USER_INFO = 39;
    /**
     * 修改个人信息待审核
     */
    public static final int MODIFT_INFO = 38;
    //添加卡申请的数据
    public static final int ADD_CARD = 37;
    /**
     * 未通过详情数据
     */
    public static final int NOT_THROUGH_DATA = 36;
    /**
     * 待审核详情数据
     */
    public static final int PENDING_AUDIT_DATA = 35;
    /**
     * 已过期广告数据
     */
    public static final int EXPRIED_AD = 34;
    /**
     * 展示待审核广告数据
     */
    public static final int PENDING_AUDIT = 33;
    /**
     * 展示未通过广告数据
     */
    public static final int NOT_THROUGH = 32;
    /**
     * 有效广告详情数据
     */
    public static final int EFFECTIVE_AD_DATA = 24;
    /**
     * 系统消息数据
     */
    public static final int SYSTEM_MESSAGE = 23;
    /**
     * 有效广告数据
     */
    public static final int EFFECTIVE_AD = 22;
    /**
     * 首页数据
     */
    public static final int HOME_DATA = 20;
    /**
     * 修改密码
     */
    public static final int MODIFY_PASSWORD = 21;
    /**
     * 登录界面
     */
    public static final int LOGIN = 17;
    /**
     * 忘记密码
     */

    public static final int FORGET_PASSWORD = 18;
    /**
     * 获取验证码
     */
    public static final int VERIFICATION_CODE = 19;
    /**
     * 新建广告数据
     */
    public static final int CREATE_AD = 25;


    //商家id
    public static final String PARTNER = "";
    //商家账号
    public static final String SELLER = "";
    //商家私钥
    public static final String RSA_PRIVATE = "";

    //关闭对话框
    public static final int DISMISSDIALOG = 145;

    private static final int SDK_PAY_FLAG = 1;

    private static final String TN_URL_01 = "http://203.0.113.84:8091/sim/getacptn";


}
