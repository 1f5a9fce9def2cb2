/*
 * Runs sign-in, password reset, password change, sign-out, profile editing and bank card screens
 * under Robolectric against the PortalServer that Harness.start() returns before each test. Each
 * test types into EditTexts, clicks buttons, then waits for a toast, a finishing activity or a
 * started activity, and checks the outcome through the saved uid, later sign-ins, PortalServer's
 * own data and HTTP requests to it. tap() clears earlier toasts first, so a wait or check after it
 * only sees text produced by that click.
 */
package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zhang.kaifa.qecm.qyjg.Harness.fromMembersTab;
import static zhang.kaifa.qecm.qyjg.Harness.next;
import static zhang.kaifa.qecm.qyjg.Harness.open;
import static zhang.kaifa.qecm.qyjg.Harness.signIn;
import static zhang.kaifa.qecm.qyjg.Harness.text;
import static zhang.kaifa.qecm.qyjg.Harness.waitToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import portal.PortalServer;
import zhang.kaifa.qecm.qyjg.activitys.AddYHCard;
import zhang.kaifa.qecm.qyjg.activitys.ForgetPasswordAty;
import zhang.kaifa.qecm.qyjg.activitys.HomeAty;
import zhang.kaifa.qecm.qyjg.activitys.LoginAty;
import zhang.kaifa.qecm.qyjg.activitys.ModifyInformationAty;
import zhang.kaifa.qecm.qyjg.activitys.ModifyPasswordAty;
import zhang.kaifa.qecm.qyjg.activitys.SelectPicActivity;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.http.HttpUtils;
import zhang.kaifa.qecm.qyjg.util.Util;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Toast text the screens show when a request fails, here caused by the unknown uid "999".
     */
    private static final String SERVER_ERROR = "服务器异常，请稍后重试";
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so a password or card changed in one test is not seen by
        // the next.
        server = Harness.start();
    }

    // ------------------------------------------------------------------ helpers

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a view after forgetting earlier toasts, so a repeated text is seen anew. */
    private static void tap(Activity a, int id) {
        // Without this reset a toast left from an earlier step with the same text would satisfy
        // the next check at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    private static void waitFinishing(final Activity a) throws InterruptedException {
        // Polls through Harness.waitFor, with the limit 8000 used throughout, until the activity
        // is finishing.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return a.isFinishing();
            }
        }, 8000);
    }

    private static String savedUid() {
        return Util.getUserName(RuntimeEnvironment.getApplication());
    }

    private static String started(Activity a) {
        // Class name of the intent Harness.next gives for the activity, or null when it gives
        // none.
        Intent intent = next(a);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signs in on a fresh LoginAty (no saved user) and tells whether it went on to HomeAty. */
    private static boolean signInWorks(String user, String password) throws InterruptedException {
        signIn("");
        final LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        type(login, R.id.et_log_username, user);
        type(login, R.id.et_log_password, password);
        tap(login, R.id.bt_log);
        // Stops waiting on either outcome: the screen finishing after success or a toast telling
        // of a refusal.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        }, 8000);
        // Success needs both the finish and HomeAty as the next screen; a refusal leaves its toast
        // for the caller to check.
        return login.isFinishing() && HomeAty.class.getName().equals(started(login));
    }

    /**
     * Asks the server for the profile of uid "1" over the app's own HttpUtils and parses the reply
     * as one JSON object.
     */
    private static JsonObject profileOnServer() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "1");
        return JsonParser.parseString(HttpUtils.submitPostData(MyConfig.USER_INFO_URL, params, "utf-8"))
                .getAsJsonObject();
    }

    // ------------------------------------------------------------------ 1. stay signed in

    @Test
    public void afterASignInTheAppOpensHomeStraightAway() throws Exception {
        // The first sign-in saves the user, so a second LoginAty finishes right away and goes to
        // HomeAty without a form.
        assertTrue(signInWorks(Harness.USER, Harness.PASSWORD));
        LoginAty again = Robolectric.buildActivity(LoginAty.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeAty.class.getName(), started(again));
    }

    // ------------------------------------------------------------------ 2. forgotten password

    private ForgetPasswordAty openForgetPassword() {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        login.findViewById(R.id.tv_log_forget_user_password).performClick();
        return open(ForgetPasswordAty.class, next(login));
    }

    private void askForCode(ForgetPasswordAty aty, String phone, String told) throws InterruptedException {
        type(aty, R.id.et_forget_username, Harness.USER);
        type(aty, R.id.et_forget_phone, phone);
        tap(aty, R.id.tv_get_verification);
        waitToast(told);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        ForgetPasswordAty aty = openForgetPassword();
        // The server answers a user with a matching phone number by issuing a code, which
        // lastCode() then returns.
        askForCode(aty, "13800138000", "验证码获取成功");
        type(aty, R.id.et_forgetidentifying_code, server.lastCode());
        type(aty, R.id.et_forget_password, "newpass1");
        tap(aty, R.id.bt_forgetpassword);
        final ShadowActivity shadow = Shadows.shadowOf(aty);
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadow.peekNextStartedActivity() != null;
            }
        }, 8000);
        assertEquals(HomeAty.class.getName(), started(aty));
        // A successful reset signs the user in as uid "1".
        assertEquals("1", savedUid());

        // The old password no longer works, and the new one does.
        assertFalse(signInWorks(Harness.USER, Harness.PASSWORD));
        assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(signInWorks(Harness.USER, "newpass1"));
    }

    @Test
    public void theResetNeedsAMatchingPhoneAndTheRightCode() throws Exception {
        ForgetPasswordAty aty = openForgetPassword();
        // Nothing is typed yet, so the user name is asked for first.
        tap(aty, R.id.tv_get_verification);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        askForCode(aty, "13900139000", "用户名与手机号不匹配");

        askForCode(aty, "13800138000", "验证码获取成功");
        type(aty, R.id.et_forget_password, "newpass1");
        tap(aty, R.id.bt_forgetpassword);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Chooses a code that is surely different from the one issued.
        type(aty, R.id.et_forgetidentifying_code, server.lastCode().equals("000000") ? "111111" : "000000");
        tap(aty, R.id.bt_forgetpassword);
        waitToast("验证码错误或已过期");
        // A wrong code starts no screen and leaves the old password working.
        assertNull(next(aty));
        assertTrue(signInWorks(Harness.USER, Harness.PASSWORD));
    }

    // ------------------------------------------------------------------ 3. change password

    private static void fillPasswords(Activity a, String name, String old, String neu, String again) {
        type(a, R.id.tv_modify_name, name);
        type(a, R.id.tv_modify_old_password, old);
        type(a, R.id.tv_modify_new_password, neu);
        type(a, R.id.tv_modify_enter_password, again);
    }

    @Test
    public void thePasswordIsChangedFromTheMembersTab() throws Exception {
        signIn("1");
        ModifyPasswordAty aty = open(ModifyPasswordAty.class, fromMembersTab(R.id.rel_members_modify_password));
        fillPasswords(aty, Harness.USER, Harness.PASSWORD, "abcdef", "abcdef");
        tap(aty, R.id.btn_modify_password_enter);
        waitToast("密码修改成功");
        waitFinishing(aty);
        assertTrue(signInWorks(Harness.USER, "abcdef"));
        assertFalse(signInWorks(Harness.USER, Harness.PASSWORD));
    }

    @Test
    public void eachRefusalOfAPasswordChangeIsTold() throws Exception {
        // With the unknown uid "999" the server refuses the change, shown as the general error.
        signIn("999");
        ModifyPasswordAty aty = Robolectric.buildActivity(ModifyPasswordAty.class).setup().get();
        fillPasswords(aty, Harness.USER, Harness.PASSWORD, "abcdef", "abcdef");
        tap(aty, R.id.btn_modify_password_enter);
        waitToast(SERVER_ERROR);

        // The same screen is used again after the saved uid is switched to "1".
        signIn("1");
        fillPasswords(aty, Harness.USER, "", "abcdef", "abcdef");
        tap(aty, R.id.btn_modify_password_enter);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        // Each row is name, old password, new password (typed twice) and the toast the server's
        // refusal should produce.
        String[][] cases = {
                {"lisi", Harness.PASSWORD, "abcdef", "用户名错误"},
                {Harness.USER, "111111", "abcdef", "原密码错误"},
                {Harness.USER, Harness.PASSWORD, Harness.PASSWORD, "密码修改失败"}};
        // tap() clears the toasts before each case, so the same screen must show each refusal in
        // turn.
        for (String[] c : cases) {
            fillPasswords(aty, c[0], c[1], c[2], c[2]);
            tap(aty, R.id.btn_modify_password_enter);
            waitToast(c[3]);
        }
        // After all the refusals the screen is still open and the original password still signs
        // in.
        assertFalse(aty.isFinishing());
        assertTrue(signInWorks(Harness.USER, Harness.PASSWORD));
    }

    // ------------------------------------------------------------------ 4. sign out

    @Test
    public void signingOutForgetsTheUserAndAsksForASignIn() throws Exception {
        signIn("1");
        LoginAty login = open(LoginAty.class, fromMembersTab(R.id.rel_members_exit));
        // Signing out clears the saved uid, so this LoginAty stays open and shows its form instead
        // of going on to HomeAty.
        assertEquals("", savedUid());
        assertFalse(login.isFinishing());
        assertNull(started(login));
        assertTrue(login.findViewById(R.id.bt_log).isShown());
    }

    // ------------------------------------------------------------------ 5. profile

    private static void waitProfile(final Activity a, final String email) throws InterruptedException {
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return email.equals(text(a.findViewById(R.id.ed_updata_user2)));
            }
        }, 8000);
    }

    /** Picks the file through SelectPicActivity (answering its ACTION_PICK) and hands the result back. */
    private static void pickPicture(Activity aty, File file) {
        // The screen first starts SelectPicActivity for a result; that picker then starts the
        // system ACTION_PICK.
        ShadowActivity.IntentForResult toPicker = Shadows.shadowOf(aty).getNextStartedActivityForResult();
        SelectPicActivity picker = open(SelectPicActivity.class, toPicker.intent);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the picker's request with the temporary file, after which the picker should
        // finish with its own result.
        Shadows.shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the screen that asked for the picture.
        Shadows.shadowOf(aty).receiveResult(toPicker.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProfileIsEditedWithAnIdPicture() throws Exception {
        signIn("1");
        final ModifyInformationAty aty = open(ModifyInformationAty.class,
                fromMembersTab(R.id.rel_members_perfect_information));
        waitProfile(aty, "demo@example.com");
        assertEquals("demo", text(aty.findViewById(R.id.ed_updata_user1)));
        assertEquals("张三", text(aty.findViewById(R.id.ed_updata_user3)));
        assertEquals("110101199001011234", text(aty.findViewById(R.id.ed_updata_use4)));
        assertEquals(0, ((Spinner) aty.findViewById(R.id.spacer)).getSelectedItemPosition());

        // A tiny 8 x 6 PNG written to a temporary file that is deleted when the JVM exits.
        File picture = File.createTempFile("id-front", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picture);
        tap(aty, R.id.tv_upload_img1);
        pickPicture(aty, picture);
        // Waits until the latest dialog exists and is no longer showing, taken as the end of the
        // upload.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 8000);

        type(aty, R.id.ed_updata_user2, "new@example.com");
        type(aty, R.id.ed_updata_user3, "张三丰");
        type(aty, R.id.ed_updata_use4, "810000199001011234");
        ((Spinner) aty.findViewById(R.id.spacer)).setSelection(1);
        // Runs pending main-thread work so the spinner's new selection takes effect before saving.
        ShadowLooper.idleMainLooper();
        tap(aty, R.id.bt_updata);
        waitToast("修改成功");
        waitFinishing(aty);

        // A new screen loads the profile from the server again, so these checks read what was
        // saved.
        ModifyInformationAty again = Robolectric.buildActivity(ModifyInformationAty.class).setup().get();
        waitProfile(again, "new@example.com");
        assertEquals("张三丰", text(again.findViewById(R.id.ed_updata_user3)));
        assertEquals("810000199001011234", text(again.findViewById(R.id.ed_updata_use4)));
        assertEquals(1, ((Spinner) again.findViewById(R.id.spacer)).getSelectedItemPosition());
        JsonObject saved = profileOnServer();
        // Only the front picture was picked, so the back picture keeps the path the server already
        // had.
        assertEquals("/Uploads/card/1_oppos.png", saved.get("card_oppos").getAsString());
        InputStream served = new URL(MyConfig.SETVER_ADDTRESS + saved.get("card_pos").getAsString()).openStream();
        // The file the server serves back must be byte for byte the one that was picked.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        served.close();
    }

    @Test
    public void theProfileNeedsItsFieldsAndAFailedLoadIsTold() throws Exception {
        signIn("1");
        ModifyInformationAty aty = Robolectric.buildActivity(ModifyInformationAty.class).setup().get();
        waitProfile(aty, "demo@example.com");
        // An empty name is refused before any request, so the toast is there right after the tap.
        type(aty, R.id.ed_updata_user3, "");
        tap(aty, R.id.bt_updata);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        signIn("999");
        ModifyInformationAty unknown = Robolectric.buildActivity(ModifyInformationAty.class).setup().get();
        // No tap precedes this wait, so earlier toasts are cleared here by hand.
        ShadowToast.reset();
        waitToast(SERVER_ERROR);
        // A failed load leaves the fields empty.
        assertEquals("", text(unknown.findViewById(R.id.ed_updata_user2)));
        type(unknown, R.id.ed_updata_user2, "new@example.com");
        type(unknown, R.id.ed_updata_user3, "张三丰");
        type(unknown, R.id.ed_updata_use4, "810000199001011234");
        tap(unknown, R.id.bt_updata);
        // Checked right after the tap, without waiting, and the screen stays open.
        assertEquals(SERVER_ERROR, ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());
        // The profile of uid "1" on the server keeps its old name.
        assertEquals("张三", profileOnServer().get("realname").getAsString());
    }

    // ------------------------------------------------------------------ 6. bank card

    /** The cards the stand-in keeps, as JSON. */
    private static String cards(PortalServer server) throws Exception {
        // Reads the server's private field store, then that object's cards field, and serializes
        // the list with Gson.
        Field field = PortalServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        field = store.getClass().getDeclaredField("cards");
        field.setAccessible(true);
        return new Gson().toJson(field.get(store));
    }

    private static void pickBank(Activity aty, int which) {
        // Clicking the bank field opens a list dialog, found as the latest dialog.
        aty.findViewById(R.id.editText2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at position which; the clicked view is not needed here.
        dialog.getListView().performItemClick(null, which, which);
        // Lets the selection reach the bank field before it is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBankCardIsAdded() throws Exception {
        signIn("1");
        AddYHCard aty = Robolectric.buildActivity(AddYHCard.class).setup().get();
        type(aty, R.id.editText, "王五");
        type(aty, R.id.editText3, "6217000010009876543");
        tap(aty, R.id.btn_add_crad);
        // Name and card number alone are refused until a bank is picked.
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        // Item 2 of the list is 建设银行, as the next check shows.
        pickBank(aty, 2);
        assertEquals("建设银行", text(aty.findViewById(R.id.editText2)));
        tap(aty, R.id.btn_add_crad);
        waitToast("添加成功");
        assertTrue(aty.isFinishing());
        // The new card is the last one in the list, with the uid, name, bank and number as
        // entered.
        assertTrue(cards(server).endsWith(
                "{\"uid\":\"1\",\"name\":\"王五\",\"cardname\":\"建设银行\",\"cardid\":\"6217000010009876543\"}]"));
    }

    @Test
    public void aWrongCardNumberOrAFailedReplyIsTold() throws Exception {
        // The unknown uid makes the server refuse the first attempt.
        signIn("999");
        AddYHCard aty = Robolectric.buildActivity(AddYHCard.class).setup().get();
        pickBank(aty, 0);
        type(aty, R.id.editText, "王五");
        type(aty, R.id.editText3, "6217000010009876543");
        tap(aty, R.id.btn_add_crad);
        waitToast(SERVER_ERROR);

        signIn("1");
        // With uid "1" a four-digit number is refused on the screen, which stays open.
        type(aty, R.id.editText3, "1234");
        tap(aty, R.id.btn_add_crad);
        waitToast("请输入正确的银行卡号");
        assertFalse(aty.isFinishing());
        // Neither attempt stored a card under this name.
        assertFalse(cards(server).contains("王五"));
    }
}
