/*
 * Opens the member home page the way the router does and checks its rows and bottom button for a
 * non-member and for a paid member. ServerRule serves the home data. open() routes to
 * "member/main" with source 3 and builds MemberHomeActivity from the intent the router started. It
 * then waits until fl_status is GONE, after which the page has its data. The second test replaces
 * the server answer before calling open(), so the very first request already gets the new answer.
 */
package com.dradenix.newmember;

import static com.dradenix.account.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.newmember.home.ui.MemberHomeActivity;
import com.dradenix.router.MJRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class MemberHomeTest {

    @Rule
    public ServerRule rule = new ServerRule("json/member_new/home.json");

    private Activity open() {
        // The way the me tab's head opens it.
        assertTrue(MJRouter.getInstance().build("member/main").withInt("source", 3).start());
        // The router only starts an intent, so the test builds the activity from the intent it
        // recorded.
        Activity activity = Robolectric.buildActivity(MemberHomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // fl_status turning GONE marks the end of loading, so the checks that follow see the
        // loaded page.
        await(() -> activity.findViewById(R.id.fl_status).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsTheMemberHomeOfANonMember() {
        Activity activity = open();

        RecyclerView rows = activity.findViewById(R.id.rv);
        // header, member privileges, member plus, activity banner
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Become a member", ((TextView) activity.findViewById(R.id.view_bottom)).getText().toString());
    }

    @Test
    public void aPaidMembershipTheServerAnswersShowsAsSuch() {
        // An answer with is_vip set to 1 marks a paid member, and it must be set before open()
        // sends its request.
        rule.server.answer("json/member_new/home",
                "{\"rc\":{\"c\":0,\"p\":\"\"},\"user_member_info\":{\"is_vip\":1,\"vip_end_time\":0}}");
        Activity activity = open();

        // This answer yields only one row, against four for the non-member.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals("Renew membership", ((TextView) activity.findViewById(R.id.view_bottom)).getText().toString());
    }
}
