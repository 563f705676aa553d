/*
 * Covers customer service: the service page reached from the "my" hub's grid, its dial and mail
 * confirm dialogs, the helpdesk chat, and the order page's contact button. Helpers open the page
 * as a user would, answer a confirm dialog, and follow into the chat screen with replies handled.
 * Each check reads intents from the shadow's queue of started activities, which also lets a test
 * assert that nothing was started.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Customer service: the service page, the helpdesk chat, and asking about an order. */
public class CustomerServiceJobsTest extends AppTestCase {

    /** Logs in and opens the service page from the "my" hub's grid, as a user does. */
    private static CustomerServiceActivity openServicePage() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.my_diary_layout).performClick();
        settle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview_account);
        // Item 4 of the account grid is the service entry. Its child view, position and id are all
        // passed as 4.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        return follow(main, CustomerServiceActivity.class);
    }

    /** Taps a row of the service page and answers its confirm dialog with the button given. */
    private static Intent confirm(Activity page, int row, int button) {
        page.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns and gives null when none is queued.
        // That keeps successive calls apart and lets the cancel test assert null.
        return shadowOf(page).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Settles before and after following, so the chat is read only after both the button's work
     * and the chat's own loading are handled.
     */
    private static ServiceOnLinesActivity contactService(Activity from, int button) {
        from.findViewById(button).performClick();
        settle();
        ServiceOnLinesActivity chat = follow(from, ServiceOnLinesActivity.class);
        settle();
        return chat;
    }

    @Test
    public void theServicePageDialsTheNumberAndWritesToTheAddressItShows() {
        CustomerServiceActivity page = openServicePage();
        // The number and the mail address must show as consecutive lines, separated by the mail
        // label.
        assertTrue(shownText(page).contains("400-000-0000\n客服邮箱\nservice@example.com"));

        // tv_button_two confirms. The dial intent must carry exactly the number the page shows, as
        // a tel: URI.
        Intent dial = confirm(page, R.id.rl_service_number, R.id.tv_button_two);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        Intent mail = confirm(page, R.id.rl_emial, R.id.tv_button_two);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@example.com", mail.getDataString());
    }

    @Test
    public void chattingWithCustomerServiceShowsTheMessageSent() {
        ServiceOnLinesActivity chat = contactService(openServicePage(), R.id.ll_service_online);
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class).setText("请问何时发货？");
        find(root, Button.class).performClick();
        settle();
        // The sent text appears in the chat prefixed with "u1: ".
        assertTrue(shownText(chat), shownText(chat).contains("u1: 请问何时发货？"));
    }

    @Test
    public void askingAboutAnOrderSendsTheOrderCard() {
        logIn();
        OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        settle();
        // The label prefix is stripped from order_num, leaving the bare order number. The chat
        // must then show it in its order card, between "] 订单号:" and a line break.
        String sn = text(order, R.id.order_num).replace("订单编号：", "");
        ServiceOnLinesActivity chat = contactService(order, R.id.ll_service);
        assertTrue(shownText(chat), shownText(chat).contains("] 订单号:" + sn + "\n"));
    }

    @Test
    public void waitingInAConfirmDialogStartsNothing() {
        CustomerServiceActivity page = openServicePage();
        // tv_button_one only closes the dialog, so neither row starts an activity.
        assertNull(confirm(page, R.id.rl_service_number, R.id.tv_button_one));
        assertNull(confirm(page, R.id.rl_emial, R.id.tv_button_one));
    }

    @Test
    public void withoutAChatIdTheOnlineServiceOpensNothing() {
        logIn();
        // Clearing userid after login leaves the online service with no id to open a chat with, so
        // tapping it starts nothing.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveString("userid", "");
        CustomerServiceActivity page = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        page.findViewById(R.id.ll_service_online).performClick();
        settle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
