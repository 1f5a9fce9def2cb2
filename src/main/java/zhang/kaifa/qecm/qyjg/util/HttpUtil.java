/*
 * Runs the app's server calls off the calling thread and hands each reply back through an Android
 * Handler, plus one helper that checks whether a string parses as JSON. Each request method copies
 * its arguments into a HashMap of form fields. It starts a new Thread, optionally sleeps, and
 * posts the fields to a URL from MyConfig through HttpUtils.submitPostData using the shared
 * charset edcode. When the reply is non-null it is wrapped in a Message whose what is a MyConfig
 * code and whose obj is the raw reply string. Nothing waits for the thread, so the caller learns
 * the outcome only in its Handler.
 */
package zhang.kaifa.qecm.qyjg.util;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.http.HttpUtils;
import zhang.kaifa.qecm.qyjg.nets.Logg;

/**
 * Holds only static members and no per-call state besides the shared TAG and edcode. Two calls of
 * the same method start two independent threads, so their Messages may reach the Handler in either
 * order.
 */
public class HttpUtil {

    /**
     * Prefix for log output; it is joined to the reply with no separator, so a reply of ok is
     * logged as HttpUtilok.
     */
    private static final String TAG = "HttpUtil";
    /**
     * Charset name passed as the third argument of each submitPostData call in this class. It is
     * static and not final, so a change here would affect every later request from any method.
     */
    private static String edcode = "utf-8";

    /**
     * 验证字符串是否是一个合法的json字符串
     */
    public static boolean isGoodJson(String json) {
        // Parses only to see whether Gson accepts the text; the parsed tree is thrown away. A
        // JsonParseException or any subclass of it ends in false; any other exception type is not
        // caught and reaches the caller.
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            // Goes to standard output rather than through Logg, so the rejected text shows up
            // where System.out is routed and not under TAG.
            System.out.println("bad json: " + json);
            return false;
        }
    }

    /**
     * Posts username and password as form fields and reports the reply under MyConfig.LOGIN. It
     * returns at once; the reply arrives later on the Handler's thread.
     */
    public static void login(final String username, final String password, final Handler handler) {
        // The request runs on a fresh thread because it blocks until the server answers. Unlike
        // most methods below, this one does not sleep before sending.
        new Thread(new Runnable() {
            public void run() {
                String uel = MyConfig.LOGIN_URL;
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                // The values go into the map as given, without the "" + conversion used elsewhere,
                // so a null username or password stays null in the map rather than becoming the
                // text null.
                String strResult = HttpUtils.submitPostData(uel, params, edcode);
                // Logs whatever came back, including a null reply, which is logged as
                // HttpUtilnull.
                Logg.d(TAG + strResult);
                // submitPostData answers "-2" when the request fails, so the handler hears of
                // every request.
                if (strResult != null) {
                    // A new Message per reply; what tells the Handler which request this answer
                    // belongs to, and obj carries the reply string unparsed, so the Handler must
                    // do any JSON parsing itself.
                    Message message = new Message();
                    message.what = MyConfig.LOGIN;
                    message.obj = strResult;
                    // Delivery happens on the thread that owns the Handler's Looper, so a Handler
                    // made on the main thread may update views. A null handler throws here on the
                    // worker thread, and only when a reply is non-null.
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Sends six fields and reports the reply under MyConfig.FORGET_PASSWORD. As in login, the
     * values are stored without conversion, so nulls stay null.
     */
    public static void forgetPassword(final String username, final String password,
                                      final String num, final String phone, final String bnum, final String btime, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String uel = MyConfig.FORGET_PASSWORD_URL;
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("phone", phone);
                params.put("num", num);
                params.put("bnum", bnum);
                params.put("btime", btime);
                // Blocks this worker thread until submitPostData returns; the map already holds
                // all six fields at this point.
                String strResult = HttpUtils.submitPostData(uel, params, edcode);
                Logg.d(TAG + strResult);
                if (strResult != null) {
                    Message message = new Message();
                    message.what = MyConfig.FORGET_PASSWORD;
                    message.obj = strResult;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Sends both newpwd and newpwd2 unchanged; no check here that they match, so any comparison is
     * left to the caller or the server. The reply is tagged MyConfig.MODIFY_PASSWORD.
     */
    public static void modifyPassword(final String uid, final String name, final String oldpwd,
                                      final String newpwd, final String newpwd2, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String uel = MyConfig.MODIFY_PASSWORD_URL;
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("name", name);
                params.put("oldpwd", oldpwd);
                params.put("newpwd", newpwd);
                params.put("newpwd2", newpwd2);
                // Only the five fields put above are sent; the values are stored raw, so a null
                // argument stays null in the map.
                String strResult = HttpUtils.submitPostData(uel, params, edcode);
                Logg.d(TAG + strResult);
                if (strResult != null) {
                    Message message = new Message();
                    message.what = MyConfig.MODIFY_PASSWORD;
                    message.obj = strResult;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Sends the name under the key username together with phone, and reports under
     * MyConfig.VERIFICATION_CODE without any delay before the request.
     */
    public static void verificationCode(final String name, final String phone, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String uel = MyConfig.VERIFICATION_CODE_URL;
                Map<String, String> params = new HashMap<String, String>();
                // The "" + prefix turns every value into a String, so a null name is sent as the
                // four letters null rather than as a missing field.
                params.put("username", "" + name);
                params.put("phone", "" + phone);
                String strResult = HttpUtils.submitPostData(uel, params, edcode);
                Logg.d(TAG + strResult);
                if (strResult != null) {
                    Message message = new Message();
                    message.what = MyConfig.VERIFICATION_CODE;
                    message.obj = strResult;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Asks for one page of data for uid and reports under MyConfig.HOME_DATA. The page number is
     * sent as decimal text, so page 3 becomes the field value 3.
     */
    public static void getHomeData(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The request starts only after this one second pause, so the Handler hears
                    // back no sooner than a second after the call.
                    Thread.sleep(1000);
                    String uel = MyConfig.HOME_DATA_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.HOME_DATA;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    // Reached only if the thread is interrupted during the pause; then no request
                    // is made and no Message is sent, so the Handler hears nothing for this call.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Same flow as getHomeData with a one second pause, posting uid and page to EFFECTIVE_AD_URL
     * and tagging the reply MyConfig.EFFECTIVE_AD.
     */
    public static void effectiveAd(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.EFFECTIVE_AD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.EFFECTIVE_AD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the pause skips both the request and the Message.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Pages through data for uid the same way, tagging the reply MyConfig.SYSTEM_MESSAGE.
     */
    public static void systemMessage(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.SYSTEM_MESSAGE_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    // The int page was turned into text above; page 0 is sent as 0 with no range
                    // check here.
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.SYSTEM_MESSAGE;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Adds an id field to the uid and page pair; all three are sent as text, so a null id goes out
     * as null. The reply is tagged MyConfig.EFFECTIVE_AD_DATA.
     */
    public static void effectiveAdData(final String uid, final int page, final String id, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.EFFECTIVE_AD_DATA_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    // The id string is passed through unchanged apart from the null to text
                    // conversion; nothing here checks that it is numeric.
                    params.put("id", "" + id);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.EFFECTIVE_AD_DATA;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Sends the nine ad fields as text after a one second pause and reports under
     * MyConfig.CREATE_AD. Only the values are posted here; adv_pic and adv_video travel as plain
     * strings like the others.
     */
    public static void createAd(final String uid, final String title, final String adv_price,
                                final String adv_plnum, final String create_time, final String adv_plan,
                                final String adv_pic, final String adv_video, final String device_id, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.CREATE_AD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    // Each of the nine values goes through "" +, so any null argument is posted as
                    // the text null; callers that mean an empty field must pass an empty string.
                    params.put("uid", "" + uid);
                    params.put("title", "" + title);
                    params.put("adv_price", "" + adv_price);
                    params.put("adv_plnum", "" + adv_plnum);
                    params.put("create_time", "" + create_time);
                    params.put("adv_plan", "" + adv_plan);
                    params.put("adv_pic", "" + adv_pic);
                    params.put("adv_video", "" + adv_video);
                    params.put("device_id", "" + device_id);
                    // All nine fields are in the map before this call, and the map is not touched
                    // afterwards.
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.CREATE_AD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Pages through entries for uid after a one second pause and reports under
     * MyConfig.PENDING_AUDIT.
     */
    public static void pendingAudit(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.PENDING_AUDIT_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);

                    // A null reply is logged above but sent nowhere, so the Handler cannot tell it
                    // apart from a request that is still running.
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.PENDING_AUDIT;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Same paging flow as pendingAudit, posting to NOT_THROUGH_URL and tagging the reply
     * MyConfig.NOT_THROUGH.
     */
    public static void notThrough(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.NOT_THROUGH_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);

                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.NOT_THROUGH;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Same paging flow, posting to EXPRIED_AD_URL and tagging the reply MyConfig.EXPRIED_AD; the
     * constant names are used as they stand in MyConfig.
     */
    public static void expiredAd(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.EXPRIED_AD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.EXPRIED_AD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Takes one id and sends no page field, so the whole reply comes back in one Message tagged
     * MyConfig.PENDING_AUDIT_DATA.
     */
    public static void pendingAuditData(final String uid, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.PENDING_AUDIT_DATA_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    // The argument named uid is posted under the key id, so the value passed in is
                    // whatever the server should read as id.
                    params.put("id", "" + uid);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {

                        Message message = new Message();
                        message.what = MyConfig.PENDING_AUDIT_DATA;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mirrors pendingAuditData for NOT_THROUGH_DATA_URL, with the same single field and a reply
     * tagged MyConfig.NOT_THROUGH_DATA.
     */
    public static void notThroughData(final String uid, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.NOT_THROUGH_DATA_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    // As above, the uid argument is sent under the key id.
                    params.put("id", "" + uid);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.NOT_THROUGH_DATA;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Posts uid, name, cardname and cardid after a one second pause and reports under
     * MyConfig.ADD_CARD.
     */
    public static void addCrad(final String uid, final String name, final String cardname, final String cardid, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.ADD_CARD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("name", "" + name);
                    params.put("cardname", "" + cardname);
                    params.put("cardid", "" + cardid);
                    // Nothing is validated before sending; an empty cardid is posted as an empty
                    // field and a null one as the text null.
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.ADD_CARD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends eight profile fields as text after a one second pause and reports under
     * MyConfig.MODIFT_INFO. Parameter order differs from the field names, so callers must match
     * arguments by position: card_oppos comes before card_pos.
     */
    public static void modifyInfo(final String uid, final String card_oppos, final String card_pos, final String certtype,
                                  final String email, final String idnumber, final String realname, final String username, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.MODIFT_INFO_URL;
                    // HashMap keeps no insertion order, so the order of the puts below does not
                    // fix the order the fields are read back from the map.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("card_pos", "" + card_pos);
                    params.put("card_oppos", "" + card_oppos);
                    params.put("certtype", "" + certtype);
                    params.put("email", "" + email);
                    params.put("idnumber", "" + idnumber);
                    params.put("realname", "" + realname);
                    params.put("username", "" + username);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.MODIFT_INFO;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Pages through records for uid and tags the reply MyConfig.RECHARGE_RECORD.
     */
    public static void rechargeRecord(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.RECHARGE_RECORD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.RECHARGE_RECORD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends only uid, with no page, and tags the single reply MyConfig.USER_INFO.
     */
    public static void selectUserInfo(final String uid, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.USER_INFO_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.USER_INFO;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends a page of records for uid limited by the two time strings, tagging the reply
     * MyConfig.FINANCIAL_STATEMENTS. The key timeodl is spelled as the server field is spelled
     * here and must not be renamed alone.
     */
    public static void selectFinancialStatements(final String uid, final int page, final String timeodl, final String timenew,
                                                 final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    // 假设此时执行网络请求
                    String uel = MyConfig.FINANCIAL_STATEMENTS_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    // Both time values are passed as given text; no format or order check is made
                    // here, so an older bound after the newer one is sent as is.
                    params.put("timeodl", "" + timeodl);
                    params.put("timenew", "" + timenew);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.FINANCIAL_STATEMENTS;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Same four fields and flow as selectFinancialStatements, posted to PLAY_AD_URL and tagged
     * MyConfig.PLAY_AD.
     */
    public static void selectPlayAd(final String uid, final int page, final String timeodl, final String timenew,
                                    final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.PLAY_AD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    params.put("timeodl", "" + timeodl);
                    params.put("timenew", "" + timenew);
                    // Only the MyConfig URL and the what code distinguish this request from
                    // selectFinancialStatements.
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.PLAY_AD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends only id. The reply is tagged 50, the code every ad-delete handler waits for.
     */
    public static void deleteAd(final String id, final Handler handler) {
        // Runs after a one second pause like the list requests; an interrupt during it cancels the
        // delete with no Message sent.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.DELETE_AD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", "" + id);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        // The Handler must compare what with MyConfig.DELETE_AD to tell this reply
                        // from others sent to the same Handler.
                        message.what = MyConfig.DELETE_AD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends one id to DELETE_RECHARGE_RECORD_URL after a one second pause and tags the reply
     * MyConfig.DELETE_RECHARGE_RECORD.
     */
    public static void deleteRecharged(final String id, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.DELETE_RECHARGE_RECORD_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", "" + id);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.DELETE_RECHARGE_RECORD;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same paging flow as the other list requests but with a half second pause, so it sends sooner
     * than the one second methods started at the same moment.
     */
    public static void financialStatementsHome(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Half the delay of its neighbours; an interrupt here still skips the request
                    // and the Message.
                    Thread.sleep(500);
                    String uel = MyConfig.FINANCIAL_STATEMENTS_HOME_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.FINANCIAL_STATEMENTS_HOME;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Takes id before page, unlike effectiveAdData, which takes page before id; callers must
     * follow this order. The reply is tagged MyConfig.EXPIRED_AD_DATA.
     */
    public static void expiredAdData(final String uid, final String id, final int page,
                                     final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.EXPIRED_AD_DATA_UREL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("id", "" + id);
                    params.put("page", "" + page);
                    // The URL comes from MyConfig.EXPIRED_AD_DATA_UREL, a different constant from
                    // EXPRIED_AD_URL used by expiredAd.
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.EXPIRED_AD_DATA;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends one id with no pause and no try block, so the request starts as soon as the thread
     * runs. The reply is tagged MyConfig.MAP.
     */
    public static void map(final String id, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String uel = MyConfig.MAP_UREL;
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + id);
                // With no sleep there is no InterruptedException to handle; an interrupt does not
                // stop this thread before the request.
                String strResult = HttpUtils.submitPostData(uel, params, edcode);
                Logg.d(TAG + strResult);
                if (strResult != null) {
                    Message message = new Message();
                    message.what = MyConfig.MAP;
                    message.obj = strResult;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Takes id first and uid second, the reverse of most methods here; both are sent as text with
     * no delay and the reply is tagged MyConfig.CHECK_MESSAGE.
     */
    public static void check_message(final String id, final String uid, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String uel = MyConfig.CHECK_MESSAGE_URL;
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", "" + uid);
                params.put("id", "" + id);
                String strResult = HttpUtils.submitPostData(uel, params, edcode);
                Logg.d(TAG + strResult);
                // Only a non-null reply reaches the Handler; a null one is just logged.
                if (strResult != null) {
                    Message message = new Message();
                    message.what = MyConfig.CHECK_MESSAGE;
                    message.obj = strResult;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Keys the request by aid rather than uid, with pldate and a page number, after a one second
     * pause. The reply is tagged MyConfig.EQUIPEMENT_DATA.
     */
    public static void selectEquipmentData(final String aid, final String pldate, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.EQUIPEMENT_DATA_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("aid", "" + aid);
                    // pldate is sent as the caller gave it; no date parsing happens here.
                    params.put("pldate", "" + pldate);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.EQUIPEMENT_DATA;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends uid, page and the dtime string after a one second pause and tags the reply
     * MyConfig.CONSUMPTION_TODAY.
     */
    public static void selectConsumptionToday(final String uid, final int page, final String dtime, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.CONSUMPTION_TODAY_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    // dtime is passed through as text, so the caller decides which day it names
                    // and in which format.
                    params.put("dtime", "" + dtime);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.CONSUMPTION_TODAY;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Pages through data for uid with no time field, tagging the reply
     * MyConfig.CUMULATIVWE_CONSUMPTION.
     */
    public static void selectCumulatviewConsumption(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.CUMULATIVWE_CONSUMPTION_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.CUMULATIVWE_CONSUMPTION;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Same uid and page paging flow, posted to ZHIFUBAO_URL and tagged MyConfig.ZHIFUBAO.
     */
    public static void zhifubao(final String uid, final int page, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.ZHIFUBAO_URL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    params.put("page", "" + page);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.ZHIFUBAO;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends uid, money, type and sernum as text after a one second pause and tags the reply
     * MyConfig.BEECLOUD_ZHIFU. The amount is a String and is posted exactly as given, with no
     * number parsing or rounding here.
     */
    public static void beeCloud(final String uid, final String money, final String type, final String sernum, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String uel = MyConfig.BEECLOUD_ZHIFU_UREL;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", "" + uid);
                    // A money value of 12.50 goes out as the text 12.50; a null one goes out as
                    // the text null.
                    params.put("money", "" + money);
                    params.put("type", "" + type);
                    params.put("sernum", "" + sernum);
                    String strResult = HttpUtils.submitPostData(uel, params, edcode);
                    Logg.d(TAG + strResult);
                    if (strResult != null) {
                        Message message = new Message();
                        message.what = MyConfig.BEECLOUD_ZHIFU;
                        message.obj = strResult;
                        // As with the other methods, the raw reply is all the Handler receives, so
                        // it must parse the result itself.
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


}
