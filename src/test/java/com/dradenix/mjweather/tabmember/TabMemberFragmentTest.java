/*
 * Adds TabMemberFragment to a bare activity and waits for the prefecture list built from the stub.
 * It then posts a purchase-success event on the bus and expects the fragment to request the
 * prefecture data a second time.
 */
package com.dradenix.mjweather.tabmember;

import static com.dradenix.account.ServerRule.await;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.bus.Bus;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class TabMemberFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule("json/member_new/prefecture.json");

    @Test
    public void showsThePrefectureAndReloadsAfterAPurchase() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabMemberFragment tab = new TabMemberFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView rows = tab.getView().findViewById(R.id.rv);
        // header, recommendations, belt, mall, privileges
        await(() -> rows.getAdapter().getItemCount() == 5);

        Bus.getInstance().post(new BuyMemberSuccessEvent());
        // The posted text for the path holds one line per request, so two lines mean the initial
        // load plus one reload after the purchase.
        await(() -> rule.posted("json/member_new/prefecture").split("\n").length == 2);
    }
}
