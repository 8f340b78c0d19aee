/*
 * Signs in by SMS code against a server that records each code it issues. open goes through the
 * router to LoginBySnsCodeActivity, enters a phone number with spaces, asks for a code and waits
 * until the server has issued one for MOBILE. One test enters that code and expects a signed-in,
 * non-VIP account; the other enters a wrong code and expects nobody signed in.
 */
package com.dradenix.mjweather.me;

import static com.dradenix.account.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dradenix.account.ServerRule;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.router.MJRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class LoginBySnsCodeTest {
    private static final String MOBILE = "13800138000";

    @Rule
    public ServerRule rule = new ServerRule();

    private Activity open() {
        // The route the me tab and the login gift dialog take.
        assertTrue(MJRouter.getInstance().build("login/snsCode").start());
        ActivityController<LoginBySnsCodeActivity> controller = Robolectric.buildActivity(LoginBySnsCodeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("138 0013 8000");
        // The number was typed with spaces, but the issued code is looked up under MOBILE without
        // them, so the request must carry the number without spaces for the wait to end.
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> rule.server.issuedCode(MOBILE) != null);
        return activity;
    }

    @Test
    public void signsInWithTheCodeTheServerSent() throws Exception {
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.et_code)).setText(rule.server.issuedCode(MOBILE));
        activity.findViewById(R.id.tv_action_login).performClick();
        // The method reference is polled until the activity finishes after a successful login.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AccountProvider account = AccountProvider.getInstance();
        assertTrue(account.isLogin());
        assertFalse(account.getIsVip());
        assertEquals(MOBILE, account.getCurrentUserInfo().mobile);
        // The expected nick, user8000, ends with the last four digits of MOBILE.
        assertEquals("user8000", account.getCurrentUserInfo().nick);
    }

    @Test
    public void aWrongCodeSignsNobodyIn() throws Exception {
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.et_code)).setText("wrong");
        activity.findViewById(R.id.tv_action_login).performClick();
        // The test first waits for a login request carrying the wrong code to be posted, then for
        // the screen to clear the code field, so the checks below run after the response.
        await(() -> rule.posted("json/account/login_by_code").contains("wrong"));
        await(() -> ((EditText) activity.findViewById(R.id.et_code)).getText().length() == 0);

        assertFalse(activity.isFinishing());
        assertFalse(AccountProvider.getInstance().isLogin());
    }
}
