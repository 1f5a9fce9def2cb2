/*
 * Checks LoginAty against the Harness account. A correct password finishes the screen, starts
 * HomeAty and stores user name "1". A wrong password shows a toast and stores nothing, and an
 * empty user name is rejected before any loading dialog opens. The last test posts directly to the
 * login URL to show that encrypted and plain values are both accepted.
 */
package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static zhang.kaifa.qecm.qyjg.Harness.next;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import zhang.kaifa.qecm.qyjg.activitys.HomeAty;
import zhang.kaifa.qecm.qyjg.activitys.LoginAty;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.http.HttpUtils;
import zhang.kaifa.qecm.qyjg.util.Util;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private LoginAty aty;

    @Before
    public void setUp() throws Exception {
        Harness.start();
        aty = Robolectric.setupActivity(LoginAty.class);
    }

    /**
     * Fills both fields and presses the login button, as a user would.
     */
    private void signIn(String user, String password) {
        ((EditText) aty.findViewById(R.id.et_log_username)).setText(user);
        ((EditText) aty.findViewById(R.id.et_log_password)).setText(password);
        aty.findViewById(R.id.bt_log).performClick();
    }

    @Test
    public void demoAccountSignsInAndOpensHome() throws Exception {
        signIn(Harness.USER, Harness.PASSWORD);
        // Login replies asynchronously; the activity finishing is taken as the sign of success,
        // waited for up to 5000 ms.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return aty.isFinishing();
            }
        }, 5000);
        assertEquals(HomeAty.class.getName(), next(aty).getComponent().getClassName());
        assertEquals("1", Util.getUserName(aty));
    }

    @Test
    public void wrongPasswordIsToldAndStays() throws Exception {
        signIn(Harness.USER, "654321");
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
        assertFalse(aty.isFinishing());
        assertNull(next(aty));
        // With no successful login, the stored user name reads as an empty string rather than
        // null.
        assertEquals("", Util.getUserName(aty));
    }

    @Test
    public void emptyUserNameIsToldAndNothingSent() {
        signIn("", Harness.PASSWORD);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // The loading dialog opens only when a request goes out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void valuesEncryptedByTheAppArriveAsTyped() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", RsaU.addStringPublickey(Harness.USER));
        params.put("password", RsaU.addStringPublickey(Harness.PASSWORD));
        // The reply's "login" field is 1 when the values are accepted and 0 when rejected. The
        // last case changes only the password, to an encrypted wrong one.
        assertEquals(1, loginStatus(params));
        // Plain values (some screens send them) are taken as they are.
        params.put("username", Harness.USER);
        params.put("password", Harness.PASSWORD);
        assertEquals(1, loginStatus(params));
        params.put("password", RsaU.addStringPublickey("1234567"));
        assertEquals(0, loginStatus(params));
    }

    /**
     * Posts the form straight to the login URL, bypassing the activity, and reads "login" from the
     * JSON reply as an int.
     */
    private int loginStatus(Map<String, String> params) {
        String reply = HttpUtils.submitPostData(MyConfig.LOGIN_URL, params, "utf-8");
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("login").getAsInt();
    }
}
