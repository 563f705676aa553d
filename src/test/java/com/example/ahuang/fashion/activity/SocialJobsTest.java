/*
 * Robolectric tests of the social screens: likes from the look and collection lists, a member's
 * profile with their posts and goods, following members and paging their follow lists, the login
 * redirect for signed-out users, and editing or deleting one's own posts. openProfile builds a
 * member profile with an id and a display name made from it. backgroundOf returns the resource id
 * a view's background was inflated from, which is how the tests tell a gray like icon from a red
 * one. Requests are checked through last(path), which returns the latest recorded request for that
 * path.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.FollowingActivity;
import com.example.ahuang.fashion.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Likes, profiles and their posts, follows and follow lists, managing my own posts. */
public class SocialJobsTest extends AppTestCase {

    private static PersonalActivity openProfile(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra("id", id).putExtra("user_name", "Name " + id);
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        settle();
        return profile;
    }

    private static int backgroundOf(View v) {
        // Works only for a background inflated from a resource; getCreatedFromResId then returns
        // that resource id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void likeALookAndACollectionFromTheLists() {
        logIn();
        // Saved before the list is built; the signed-out test sets the same flag before checking
        // its like button.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("is_btn_show", true);
        LooksListActivity looks = Robolectric.buildActivity(LooksListActivity.class).setup().get();
        settle();
        View favor = row(looks.getWindow().getDecorView(), "Memo 1").findViewById(R.id.type_two_favor);
        // Before the tap, the look's like icon is the gray drawable.
        assertEquals(R.drawable.dianzan_gray, backgroundOf(favor));
        favor.performClick();
        settle();
        Backend.Request like = last("/b82/api/v5/thumb");
        // A look's like is sent with type "collocation" and the look's id.
        assertEquals("collocation", like.param("type"));
        assertEquals("1", like.param("id"));
        assertEquals("tok-1", like.param("token"));
        tall(looks.getWindow().getDecorView());
        // The row is looked up again after tall(), and its like button must now use the red
        // drawable.
        assertEquals(R.drawable.dianzan_red,
                backgroundOf(row(looks.getWindow().getDecorView(), "Memo 1").findViewById(R.id.type_two_favor)));

        CollectionsListActivity collections = Robolectric.buildActivity(CollectionsListActivity.class).setup().get();
        settle();
        View heart = row(collections.getWindow().getDecorView(), "Memo 1").findViewById(R.id.type_four_favor);
        heart.performClick();
        settle();
        // A like from the collection list is sent with type "theme_item" instead.
        assertEquals("theme_item", last("/b82/api/v5/thumb").param("type"));
    }

    @Test
    public void aLooksAuthorProfileShowsTheirPostsAndGoods() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LooksDetailsActivity.class).putExtra("looks_id", "1");
        LooksDetailsActivity look = Robolectric.buildActivity(LooksDetailsActivity.class, open).setup().get();
        settle();
        look.findViewById(R.id.ll_user).performClick();
        PersonalActivity profile = follow(look, PersonalActivity.class);
        settle();
        // The author of look 1 is member 1, whose info and publish list are asked for.
        assertEquals("1", last("/content/user_info/").param("id"));
        // Another member's posts come from a path ending in their id, unlike one's own list below.
        assertTrue(last("/content/publish/list/").path.endsWith("/publish/list/user/1/"));
        tall(profile.getWindow().getDecorView());
        String shown = shownText(profile);
        assertTrue(shown, shown.contains("MemberName 1") && shown.contains("Introduction 1") && shown.contains("Memo 2"));

        profile.findViewById(R.id.per_dianzan).performClick();
        settle();
        // The goods tab asks for the member's products by the same id.
        assertEquals("1", last("/user/listUserProducts.jhtml").param("id"));
        assertTrue(shownText(profile), shownText(profile).contains("BrandName 1"));
    }

    @Test
    public void aProfileGoodsWithFiveImagesPagesToTheFifth() {
        PersonalActivity profile = openProfile("3");
        profile.findViewById(R.id.per_dianzan).performClick();
        settle();
        assertEquals("3", last("/user/listUserProducts.jhtml").param("id"));
        View item = row(profile.getWindow().getDecorView(), "Name 5");
        ViewPager pager = item.findViewById(R.id.assistant_viewpager);
        // Index 4 is the fifth page; false jumps straight there without an animation.
        pager.setCurrentItem(4, false);
        // Runs the main looper's queued work, so the page change is applied before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(shownText(profile), shownText(profile).contains("BrandName 5"));
    }

    @Test
    public void followAUserThenSomeoneTheyFollow() {
        logIn();
        PersonalActivity profile = openProfile("2");
        profile.findViewById(R.id.personal_attention).performClick();
        settle();
        Backend.Request sent = last("/subscribe/subscribeUser.jhtml");
        assertEquals("2", sent.param("id"));
        assertEquals("tok-1", sent.param("token"));
        // After following, the button text switches to "已关注".
        assertEquals("已关注", ((TextView) profile.findViewById(R.id.personal_attention)).getText().toString());

        profile.findViewById(R.id.ll_attention).performClick();
        FollowingActivity following = follow(profile, FollowingActivity.class);
        settle();
        // The follow list opened from ll_attention is titled "关注" and lists who member 2 follows.
        assertEquals("关注", ((TextView) following.findViewById(R.id.title)).getText().toString());
        assertEquals("2", last("/user/listUserSubscribes.jhtml").param("id"));
        View name3 = row(following.getWindow().getDecorView(), "Name 3");
        name3.findViewById(R.id.following_item_follow_btn).performClick();
        settle();
        assertEquals("3", last("/subscribe/subscribeUser.jhtml").param("id"));
        View updated = row(following.getWindow().getDecorView(), "Name 3");
        assertEquals("已关注", ((TextView) updated.findViewById(R.id.following_item_follow_btn)).getText().toString());
        // Following Name 3 from the list updates that row's button and raises its fan count to 4.
        assertEquals("粉丝 4", ((TextView) updated.findViewById(R.id.following_item_fans_tv)).getText().toString());

        // The same FollowingActivity, opened from ll_fans, shows member 2's fans instead.
        profile.findViewById(R.id.ll_fans).performClick();
        FollowingActivity fans = follow(profile, FollowingActivity.class);
        settle();
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.title)).getText().toString());
        assertEquals("2", last("/user/listUserFans.jhtml").param("id"));
    }

    @Test
    public void aFollowListThatFailedToLoadIsRefreshedAndPagedAgain() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowingActivity.class)
                .putExtra(FollowingActivity.EXTRA_USER_ID, "12");
        // withoutNetwork waits until the first toast has appeared, so the failure has been
        // handled.
        FollowingActivity following = withoutNetwork(
                () -> Robolectric.buildActivity(FollowingActivity.class, intent).setup().get(),
                () -> ShadowToast.shownToastCount() == 1);
        // With no rows loaded, the failed first load shows the empty view.
        assertEquals(View.VISIBLE, following.findViewById(R.id.empty_rl).getVisibility());
        View list = following.findViewById(R.id.following_xrv);
        pullToRefresh(list);
        // A refresh that succeeds hides the empty view again.
        assertEquals(View.GONE, following.findViewById(R.id.empty_rl).getVisibility());

        withoutNetwork(() -> dragUp(list), () -> ShadowToast.shownToastCount() == 2);
        // A failed next page keeps the empty view hidden, since rows are already shown.
        assertEquals(View.GONE, following.findViewById(R.id.empty_rl).getVisibility());

        dragUp(list);
        // The retry asks for page "2" again, the page that failed.
        assertEquals("2", last("/user/listUserSubscribes.jhtml").param("pageNumber"));
        View root = following.getWindow().getDecorView();
        tall(root);
        // Rows from the first and the retried page are both on screen.
        assertTrue(shownText(following), find(root, "Follow 1") != null && find(root, "Follow 10") != null);
    }

    @Test
    public void aFollowListRefreshedToAnEmptyPageEndsTheRefreshAndDropsItsRows() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowingActivity.class)
                .putExtra(FollowingActivity.EXTRA_USER_ID, "14");
        FollowingActivity following = Robolectric.buildActivity(FollowingActivity.class, intent).setup().get();
        settle();
        View root = following.getWindow().getDecorView();
        tall(root);
        assertTrue(shownText(following), find(root, "Name 1") != null);

        // From here user 14 follows no one: their route answers an empty page while the backend is set paid.
        Backend.setPaid(true);
        pullToRefresh(following.findViewById(R.id.following_xrv));
        // Exactly two list requests were made: the first load and the refresh.
        assertEquals(2, count("/api/v5/user/listUserSubscribes.jhtml"::equals));
        // An empty page turns the empty view back on.
        assertEquals(View.VISIBLE, following.findViewById(R.id.empty_rl).getVisibility());
        tall(root);
        assertNull(shownText(following), find(root, "Name 1"));
        // The refresh header text is gone, so the refresh has ended.
        assertNull(shownText(following), find(root, "正在刷新..."));
    }

    @Test
    public void signedOutUserIsSentToLoginToFollowOrLike() {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("is_btn_show", true);
        PersonalActivity profile = openProfile("2");
        profile.findViewById(R.id.personal_attention).performClick();
        // Following while signed out opens the login screen instead of sending a request.
        follow(profile, LoginActivity.class);

        LooksListActivity looks = Robolectric.buildActivity(LooksListActivity.class).setup().get();
        settle();
        row(looks.getWindow().getDecorView(), "Memo 1").findViewById(R.id.type_two_favor).performClick();
        // Runs queued main-thread work so the login start is recorded before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        follow(looks, LoginActivity.class);
        settle();
        // Neither the like nor the follow tap sent anything.
        assertTrue(Backend.requests().stream().noneMatch(r -> r.path.contains("/thumb") || r.path.contains("subscribe")));
    }

    @Test
    public void manageMyOwnPostsFromMyProfile() {
        logIn();
        PersonalActivity mine = openProfile("1");
        // One's own posts come from a path ending "/publish/list/", with no user id after it.
        assertTrue(last("/content/publish/list/").path.endsWith("/publish/list/"));

        // my look: edit its title through the "..." menu
        row(mine.getWindow().getDecorView(), "Memo 1").findViewById(R.id.e_shop_more_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In the look's menu, the wrong_size option opens the look editor.
        dialogTap(R.id.wrong_size);
        JoinCollectionActivity edit = follow(mine, JoinCollectionActivity.class);
        settle();
        // The editor opens titled "编辑搭配" for an existing look.
        assertEquals("编辑搭配", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.publish_looks_title_et)).setText("Weekend look");
        edit.findViewById(R.id.title_right).performClick();
        settle();
        // The new title is sent as "name" to the detail path of look 1.
        Backend.Request saved = last("/content/publish/collocation/detail/1/");
        assertEquals("Weekend look", saved.param("name"));
        // peek… leaves the recorded start in place while its intent is used to hand back the
        // editor's result.
        shadowOf(mine).receiveResult(shadowOf(mine).peekNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        tall(mine.getWindow().getDecorView());
        // The edited title shows on the profile once the result is received.
        assertTrue(shownText(mine), shownText(mine).contains("Weekend look"));

        // my unpublished collection: delete it
        row(mine.getWindow().getDecorView(), "Memo 2").findViewById(R.id.e_shop_more_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In a collection's menu, wrong_other asks to delete and tv_button_two confirms.
        dialogTap(R.id.wrong_other);
        dialogTap(R.id.tv_button_two);
        // The delete is sent with the DELETE method to collection 2's detail path.
        assertEquals("DELETE", last("/content/publish/theme_item/detail/2/").method);
        tall(mine.getWindow().getDecorView());
        // The deleted collection's row is gone from the profile.
        assertNull(find(mine.getWindow().getDecorView(), "Memo 2"));
    }
}
