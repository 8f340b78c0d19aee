/*
 * Checks the credit features for a signed-in user against fixture replies for task status and the
 * growth center. Before each test, a login with an ID and a token is saved and a matching UserInfo
 * row is stored, so the credit code finds a current user. One test completes the sign-in task and
 * waits for the completion report and its toast. The other fetches the user's credits and checks
 * the fields stored on the user.
 */
package com.dradenix.credit;

import static com.dradenix.account.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenix.account.ServerRule;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.credit.data.CreditManager;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditManagerTest {

    @Rule
    public ServerRule rule = new ServerRule("json/credit/task_status.json", "json/credit/growth_center.json");

    @Before
    public void signIn() {
        LoginResultEntity login = new LoginResultEntity();
        login.sns_id = "10001";
        login.access_token = "token";
        AccountProvider.getInstance().saveLoginInfo(login);
        UserInfo user = new UserInfo();
        user.sns_id = "10001";
        // The same sns_id as the saved login, which ties the stored user row to that login.
        UserInfoSQLiteManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
    }

    @Test
    public void theSignInTaskIsReportedOnceTheTaskListIsIn() {
        // The report goes out asynchronously after this call returns, so both the posted body and
        // the toast are awaited rather than checked at once.
        CreditTaskHelper.taskDone(RuntimeEnvironment.getApplication(), CreditTaskType.REGISTER_LOGIN, null, true);

        // The complete_tasks body must list task number 1 for the sign-in task.
        await(() -> rule.posted("json/credit/complete_tasks").contains("\"task_nums\":[1]"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text carries the reward amounts from the fixture: ink +10 and shells +5.
        assertEquals("Sign in ink +10 shells +5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUsersCreditsAreStored() {
        CreditManager.INSTANCE.requestUserCredits();

        // inkrity reaching 120 shows that the stored user was updated. grade, ink_shell and star
        // are then read from the same record.
        await(() -> AccountProvider.getInstance().getCurrentUserInfo().inkrity == 120);
        UserInfo user = AccountProvider.getInstance().getCurrentUserInfo();
        assertEquals(2, user.grade);
        assertTrue(user.ink_shell == 15 && user.star == 3);
    }
}
