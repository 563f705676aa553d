/*
 * Robolectric tests of screens that are started straight from an intent carrying the extras they
 * read: the share-for-gift page, the payment test screen, the old member profile, the old
 * add-to-collection list, the other collection detail, a member's publish and collect lists, and
 * the video player. Most of the tests use the old profile, covering paging, retries without
 * network, refreshes, row menus, deletes and recreation. sent(path) and last(path) read back
 * recorded requests. waitUntil polls for results that arrive later than settle() covers, such as
 * toasts and button text.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.PersonPublishActivity;
import com.umeng.socialize.ShareAction;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Screens that no other screen opens, started as the host would with the extras they read:
 * share for a gift, the payment test, the old profile, the old "add to collection", the other
 * collection detail and the video player.
 */
public class SpareScreensJobsTest extends AppTestCase {

    /** Signs in and opens the old profile of a member. */
    private PersonalActivityOld signedInOldProfile(String id) {
        // Signs in before the screen is built, so its requests carry the token.
        logIn();
        // The "达人" name is shown on the profile, as a test below checks.
        Intent open = intent(PersonalActivityOld.class).putExtra("id", id).putExtra("user_name", "达人");
        PersonalActivityOld profile = Robolectric.buildActivity(PersonalActivityOld.class, open).setup().get();
        settle();
        return profile;
    }

    private static Intent intent(Class<?> screen) {
        // Every screen here is started with the application as its context.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void shareGiftPageShowsTheEventAndOffersTheShareBoard() {
        logIn();
        ShareGiftActivity gift = Robolectric.buildActivity(ShareGiftActivity.class).setup().get();
        settle();
        // The share page's request carries the signed-in token.
        assertEquals("tok-1", sent("/api/v5/member/share.jhtml").param("token"));
        WebView page = gift.findViewById(R.id.share_webView);
        // The web view loads the page address returned for the event.
        assertEquals("https://shop.example/page/1.html", shadowOf(page).getLastLoadedUrl());

        gift.findViewById(R.id.img_shopping_bag).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the board's first choice; the share built from it carries the event's text and
        // page address.
        shadowOf(board).clickOnItem(0);
        assertEquals("Content 1", ShareAction.last().getText());
        assertEquals("https://shop.example/page/1.html", ShareAction.last().getTargetUrl());
    }

    @Test
    public void paymentTestAsksForWeChatAndAlipayOrders() {
        // Built with no sign-in; both payment requests are sent anyway.
        PayTestActivity pay = Robolectric.buildActivity(PayTestActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.input_num)).setText("1");
        ((EditText) pay.findViewById(R.id.input_sn_order)).setText("SN1");
        pay.findViewById(R.id.pay).performClick();
        settle();
        // The WeChat button asks for a unified order with POST.
        assertEquals("POST", sent("/fin/pay/wx/order/unifiedorder/").method);
        // No WeChat on the device.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您未安装微信,请重新选择付款方式"));

        ((EditText) pay.findViewById(R.id.input_name)).setText("test");
        ((EditText) pay.findViewById(R.id.input_order)).setText("SN2");
        ((EditText) pay.findViewById(R.id.input_sum)).setText("0.01");
        pay.findViewById(R.id.alipy_pay).performClick();
        settle();
        Backend.Request ali = sent("/fin/pay/ali/order/pay/");
        // The Alipay order number and sum come from input_order and input_sum, not from the WeChat
        // fields.
        assertEquals("SN2", ali.param("order_no"));
        assertEquals("0.01", ali.param("total_fee"));
        // The failure toast arrives late, so it is polled for.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oldProfileShowsTheMemberAndFollowsThem() {
        PersonalActivityOld profile = signedInOldProfile("2");
        assertEquals("2", sent("/api/v5/user/userIndex.jhtml").param("id"));
        // The old profile's publish list starts at page_index 1 and puts it in the URL.
        assertTrue(sent("/b180/api/v1/content/publish/list/user/2/").url.contains("page_index=1"));
        String shown = shownText(profile);
        // The name comes from the intent, and the post and like counts come from the server.
        assertTrue(shown, shown.contains("达人") && shown.contains("发布 1") && shown.contains("点赞 1"));

        profile.findViewById(R.id.personal_attention).performClick();
        // The button text changes after the follow answer, so it is polled for.
        waitUntil(() -> "已关注".contentEquals(((TextView) profile.findViewById(R.id.personal_attention)).getText()));
        assertEquals("2", sent("/api/v5/member/subscribe/subscribeUser.jhtml").param("id"));
        // After following, the fan count reads 4.
        assertEquals("4", ((TextView) profile.findViewById(R.id.fans_num)).getText().toString());
    }

    @Test
    public void oldProfileLikesAskForAFailedPageAgain() {
        Intent open = intent(PersonalActivityOld.class).putExtra("id", "77");
        PersonalActivityOld profile = Robolectric.buildActivity(PersonalActivityOld.class, open).setup().get();
        settle();
        profile.findViewById(R.id.per_dianzan).performClick();
        settle();
        // Page 2 answers with a web page, not the list; the next pull asks for it again.
        dragUp(profile.findViewById(R.id.personal_dianzan_Recycler));
        dragUp(profile.findViewById(R.id.personal_dianzan_Recycler));
        // Two requests for page 2, the failed one and the retry, so a failed page is asked for
        // again.
        assertEquals(2, Backend.requests().stream().filter(r -> r.path.endsWith("/like/user/77/list/")
                && "2".equals(r.param("page_index"))).count());
    }

    @Test
    public void oldProfileLikesAskForTheLastPageAgainAfterARefresh() {
        Intent open = intent(PersonalActivityOld.class).putExtra("id", "78");
        PersonalActivityOld profile = Robolectric.buildActivity(PersonalActivityOld.class, open).setup().get();
        settle();
        profile.findViewById(R.id.per_dianzan).performClick();
        settle();
        // Page 2 is the last page; after a pull to refresh the list goes on to it again.
        View list = profile.findViewById(R.id.personal_dianzan_Recycler);
        dragUp(list);
        pullToRefresh(list);
        dragUp(list);
        // Two requests for page 2, before and after the refresh, so a refresh resets paging to the
        // first page.
        assertEquals(2, Backend.requests().stream().filter(r -> r.path.endsWith("/like/user/78/list/")
                && "2".equals(r.param("page_index"))).count());
    }

    @Test
    public void oldProfileLikesTakeAHeartAfterARefreshThatFollowsAFailedFirstLoad() {
        logIn();
        // The flag is saved before the profile opens, and only then is a heart tapped.
        prefs().saveBoolean("is_btn_show", true);
        Intent open = intent(PersonalActivityOld.class).putExtra("id", "77");
        // No network while the profile opens; its published and liked lists both say so.
        PersonalActivityOld profile = withoutNetwork(
                () -> Robolectric.buildActivity(PersonalActivityOld.class, open).setup().get(),
                () -> ShadowToast.shownToastCount() >= 2);
        profile.findViewById(R.id.per_dianzan).performClick();
        settle();
        View list = profile.findViewById(R.id.personal_dianzan_Recycler);
        pullToRefresh(list);
        // The heart sends a like only after the refresh has loaded the rows the failed first load
        // missed.
        row(list, "Name 77").findViewById(R.id.type_one_favor).performClick();
        settle();
        Backend.Request thumb = sent("/b82/api/v5/thumb");
        // A like from this list is sent with type "inform" and the row's id.
        assertEquals("inform", thumb.param("type"));
        assertEquals("77", thumb.param("id"));
    }

    @Test
    public void oldProfileOpensACollectionsMenuAfterTheListsLastPage() {
        PersonalActivityOld profile = signedInOldProfile("19");
        // The list is laid out tall and flung up past its end; after the fling and its 1 s delay
        // the next page, an empty one, is asked for.
        View list = profile.findViewById(R.id.personal_publish_Recycler);
        dragUp(list);
        // The next page asked for is page_index 2.
        assertEquals("2", sent("/b180/api/v1/content/publish/list/user/19/").param("page_index"));

        row(list, "合辑 91").findViewById(R.id.type_four_more_rl).performClick();
        settle();
        // A collection row's menu offers "删除合辑".
        assertTrue(dialogText(), dialogText().contains("删除合辑"));
    }

    @Test
    public void oldProfileOpensANewsItemsMenu() {
        PersonalActivityOld profile = signedInOldProfile("19");
        View list = profile.findViewById(R.id.personal_publish_Recycler);
        row(list, "资讯 92").findViewById(R.id.type_one_more_rl).performClick();
        settle();
        // A news row's menu offers "删除资讯".
        assertTrue(dialogText(), dialogText().contains("删除资讯"));
    }

    @Test
    public void oldProfileListAsksForAPageThatFailedWithNoNetworkAgain() {
        PersonalActivityOld profile = signedInOldProfile("23");
        View list = profile.findViewById(R.id.personal_publish_Recycler);
        // No network for the first try of page 2, which waits for its loading row to go.
        withoutNetwork(() -> dragUp(list), () -> {
            tall(list);
            return !texts(list).contains("正在加载...");
        });
        dragUp(list);
        // The retry asks for page 2 again, and its collection 101 appears.
        assertEquals("2", last("/b180/api/v1/content/publish/list/user/23/").param("page_index"));
        tall(list);
        assertTrue(texts(list).contains("合辑 101"));
    }

    @Test
    public void oldProfileListStaysInStepAfterACollectionIsDeletedOnItsPage() {
        PersonalActivityOld profile = signedInOldProfile("23");
        View list = profile.findViewById(R.id.personal_publish_Recycler);
        dragUp(list);
        assertEquals("2", sent("/b180/api/v1/content/publish/list/user/23/").param("page_index"));

        // Collection 101, from page 2, is opened and deleted on its own page.
        row(list, "合辑 101").findViewById(R.id.ll_layout).performClick();
        settle();
        CollectionDetailActivity detail = follow(profile, CollectionDetailActivity.class);
        settle();
        // On the detail page, rl_shopping_bag opens the menu; wrong_other and tv_button_two delete
        // and confirm.
        detail.findViewById(R.id.rl_shopping_bag).performClick();
        dialogTap(R.id.wrong_other);
        dialogTap(R.id.tv_button_two);
        assertTrue(detail.isFinishing());
        // The detail's result tells the profile which row to remove.
        shadowOf(profile).receiveResult(shadowOf(profile).peekNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        settle();
        tall(list);
        List<String> shown = texts(list);
        // Only collection 101 goes; the rows from both pages around it stay.
        assertTrue(shown.toString(), !shown.contains("合辑 101") && shown.contains("合辑 91")
                && shown.contains("资讯 100") && shown.contains("合辑 102"));

        // The menu of collection 102 deletes collection 102.
        row(list, "合辑 102").findViewById(R.id.type_four_more_rl).performClick();
        settle();
        dialogTap(R.id.wrong_other);
        dialogTap(R.id.tv_button_two);
        // After the removal shifted the rows, the menu still targets the row it was opened from.
        assertTrue(last("/content/publish/theme_item/detail/").path.endsWith("/102/"));
    }

    @Test
    public void aRecreatedOldProfileAsksForTheSameMember() {
        Intent open = intent(PersonalActivityOld.class).putExtra("id", "2").putExtra("user_name", "达人");
        ActivityController<PersonalActivityOld> profile = Robolectric.buildActivity(PersonalActivityOld.class, open).setup();
        settle();
        // Clears recorded requests, so only the recreated tabs' requests are checked.
        Backend.reset();
        // A turn of the screen: the system recreates the profile and its two tabs.
        profile.recreate();
        settle();
        // Both recreated tabs still ask for member 2 from the intent.
        assertEquals("/b180/api/v1/content/publish/list/user/2/", last("/content/publish/list/").path);
        assertEquals("/b180/api/v1/content/like/user/2/list/", last("/content/like/").path);
    }

    @Test
    public void oldProfileMenuAfterADeleteAndARefreshDeletesItsOwnRow() {
        PersonalActivityOld profile = signedInOldProfile("19");
        View list = profile.findViewById(R.id.personal_publish_Recycler);
        row(list, "资讯 92").findViewById(R.id.type_one_more_rl).performClick();
        settle();
        dialogTap(R.id.wrong_other);
        dialogTap(R.id.tv_button_two);
        // The stand-in still lists news item 92, so the refresh brings back all ten rows.
        pullToRefresh(list);
        row(list, "资讯 100").findViewById(R.id.type_one_more_rl).performClick();
        settle();
        dialogTap(R.id.wrong_other);
        dialogTap(R.id.tv_button_two);
        // After the refresh, news item 100's menu deletes item 100 and not the row that moved into
        // its old place.
        assertEquals("/b180/api/v1/content/publish/inform/detail/100/", last("/detail/").path);
    }

    @Test
    public void oldJoinCollectionAddsTheLookToAChosenCollection() {
        logIn();
        // The id is put as an int, yet it is sent as the text "5".
        Intent open = intent(JoinCollectionActivityOld.class).putExtra(JoinCollectionActivityOld.EXTRA_ID, 5);
        JoinCollectionActivityOld join = Robolectric.buildActivity(JoinCollectionActivityOld.class, open).setup().get();
        settle();
        assertEquals("5", sent("/b82/api/v3/goods/findcollocationwiththeme").param("colloctionId"));
        RecyclerView list = join.findViewById(R.id.join_collection_xrv);
        View row = null;
        // Scans the visible children until one shows "Name 2"; if none does, row stays null and
        // the click throws.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (texts(list.getChildAt(i)).contains("Name 2")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        settle();
        Backend.Request add = sent("/b82/api/v3/goods/addthemeitemcollocation");
        // The tapped collection and the look from the intent are sent together.
        assertEquals("2", add.param("themeItemId"));
        assertEquals("5", add.param("collocationId"));
        assertEquals("收集成功", ShadowToast.getTextOfLatestToast());
        // A successful add shows its toast and closes the screen.
        assertTrue(join.isFinishing());
    }

    @Test
    public void oldJoinCollectionAsksAgainAfterAFailedPageOrRefresh() {
        logIn();
        Intent open = intent(JoinCollectionActivityOld.class).putExtra(JoinCollectionActivityOld.EXTRA_ID, 6);
        JoinCollectionActivityOld join = Robolectric.buildActivity(JoinCollectionActivityOld.class, open).setup().get();
        settle();
        View list = join.findViewById(R.id.join_collection_xrv);
        // No network for the first try of page 2, then for the first try of a refresh; each
        // waits for its loading row to go.
        withoutNetwork(() -> dragUp(list), () -> {
            tall(list);
            return !texts(list).contains("正在加载...");
        });
        dragUp(list);
        // The retry asks for pageIndex 2 again.
        assertEquals("2", last("/b82/api/v3/goods/findcollocationwiththeme").param("pageIndex"));
        // No tall() here; the wait ends once the refresh text is gone from the list.
        withoutNetwork(() -> pullToRefresh(list), () -> !texts(list).contains("正在刷新..."));
        pullToRefresh(list);
        // A refresh asks for pageIndex 1.
        assertEquals("1", last("/b82/api/v3/goods/findcollocationwiththeme").param("pageIndex"));
    }

    @Test
    public void otherCollectionDetailShowsTheCollectionAndTakesAPraise() {
        logIn();
        Intent open = intent(NewCollectionDetailActivity.class).putExtra("theme_id", "1");
        NewCollectionDetailActivity detail = Robolectric.buildActivity(NewCollectionDetailActivity.class, open).setup().get();
        settle();
        // The theme_id extra is sent as "thememItemId".
        assertEquals("1", sent("/b82/api/v5/goods/findcollocationlist").param("thememItemId"));
        assertEquals("Name 1", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());

        detail.findViewById(R.id.ll_praise).performClick();
        settle();
        Backend.Request thumb = sent("/b82/api/v5/thumb");
        assertEquals("theme_item", thumb.param("type"));
        assertEquals("1", thumb.param("id"));
        View icon = detail.findViewById(R.id.img_praise);
        // After the praise, the icon's background is the red drawable.
        assertEquals(R.drawable.dianzan_red, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void praiseSendsALoggedOutUserToLogin() {
        Intent open = intent(NewCollectionDetailActivity.class).putExtra("theme_id", "1");
        NewCollectionDetailActivity detail = Robolectric.buildActivity(NewCollectionDetailActivity.class, open).setup().get();
        settle();
        detail.findViewById(R.id.ll_praise).performClick();
        // Praising while signed out opens the login screen.
        follow(detail, LoginActivity.class);
    }

    @Test
    public void membersPublishAndCollectListsAreShown() {
        logIn();
        Intent open = intent(PersonPublishActivity.class).putExtra(PersonPublishActivity.userIdKey, "2")
                .putExtra(PersonPublishActivity.nameKey, "达人").putExtra(PersonPublishActivity.typeKey, "member");
        PersonPublishActivity person = Robolectric.buildActivity(PersonPublishActivity.class, open).setup().get();
        settle();
        // The member index is asked for with the signed-in token.
        assertEquals("tok-1", sent("/api/v5/member/index.jhtml").param("token"));
        Backend.Request published = sent("/b82/api/v5/brand/findbranddynamic");
        assertEquals("2", published.param("id"));
        // The publish list is asked for with the member's id and the "member" type from the
        // intent.
        assertEquals("member", published.param("type"));
        assertEquals("2", sent("/b82/api/v5/brand/findthumb").param("id"));
        String shown = shownText(person);
        assertTrue(shown, shown.contains("达人") && shown.contains("13800000000") && shown.contains("Name 1"));
    }

    @Test
    public void videoPlaysTheGivenAddress() {
        Intent open = intent(PlayVedioActivity.class).putExtra("url", "https://shop.example/video/1.mp4");
        PlayVedioActivity player = Robolectric.buildActivity(PlayVedioActivity.class, open).setup().get();
        VideoView video = player.findViewById(R.id.vedioView);
        assertEquals("https://shop.example/video/1.mp4", shadowOf(video).getVideoURIString());
        // The video is playing right after setup, with no tap needed.
        assertTrue(video.isPlaying());
        // The back label beside the video.
        ((ViewGroup) video.getParent()).getChildAt(1).performClick();
        // Tapping the back label closes the player.
        assertTrue(player.isFinishing());
    }
}
