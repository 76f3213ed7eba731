/*
 * Runs the account-security screens against the test server as a newly registered, logged-in user.
 * Tests drive a screen's buttons and fields and wait for its toasts. Each result is then confirmed
 * independently with FeedTestSupport.me or a direct YzServiceImpl call. The merge and WeChat tests
 * switch the logged-in user through weChatUser or a simulated WeChat authorization. Some
 * assertions depend on which user is held at that moment.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.awaitStarted;
import static com.daldania.app.diandian.FeedTestSupport.awaitToast;
import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.captcha;
import static com.daldania.app.diandian.FeedTestSupport.confirm;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.me;
import static com.daldania.app.diandian.FeedTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.TradeSteps;
import com.daldania.app.diandian.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Account security: password, pay code, phone number, bindings, merging and writing off. */
@RunWith(RobolectricTestRunner.class)
public class DdMeAccountTest {

    /**
     * The activity used as the context for direct service calls and me lookups.
     */
    private Activity caller;
    /**
     * The phone-registered user from setUp. Its token and userid are used in later checks even
     * after another user logs in.
     */
    private DdTokenUser user;

    /**
     * Runs before every test, so each test gets its own account.
     */
    @Before
    public void loggedIn() {
        // Starts the test activity from FeedTestSupport. It is kept as the context for the service
        // calls below.
        caller = FeedTestSupport.start();
        user = FeedTestSupport.newUser(caller, "账号用户");
        FeedTestSupport.logIn(user);
    }

    /** A user registered through WeChat only (no phone number), logged in. */
    private DdTokenUser weChatUser(String code) {
        // Registers by WeChat code alone, with no phone number. The server returns the new
        // account's token as the result data.
        DdResult r = call(caller, (a, cb) -> YzServiceImpl.getInstance().regByWeixin(a, code, null, cb));
        DdTokenUser u = new DdTokenUser();
        u.setToken(r.getData().toString());
        // The userid is not in the registration result, so it is read back from the profile
        // fetched with the new token.
        u.setUserid(me(caller, u).getUserid());
        // From here on, the screens act as the WeChat-only user.
        FeedTestSupport.logIn(u);
        return u;
    }

    @Test
    public void passwordIsSetAndLogsIn() {
        Activity a = Robolectric.buildActivity(DdMePswActivity.class).setup().get();
        a.findViewById(R.id.to_save).performClick();
        // Saving with an empty field is refused before any request.
        awaitToast("请输入新密码");
        type(a, R.id.psw, "pw123456");
        a.findViewById(R.id.to_save).performClick();
        awaitToast("设置成功");
        String tel = me(caller, user).getTel();
        // The new password is proven by a separate login with the account's own phone number,
        // which must return status 200.
        DdResult login = call(caller, (c, cb) -> YzServiceImpl.getInstance().loginByTelPassword(c, tel, "pw123456", cb));
        assertEquals(200, (int) login.getStatus());
    }

    @Test
    public void payCodeMustBeSixDigitsAndIsSetWithACaptcha() {
        Activity a = Robolectric.buildActivity(DdMeChangePayCodeActivity.class).setup().get();
        String tel = me(caller, user).getTel();
        // A non-empty captcha makes the screen get past the captcha check, so the pay code rules
        // below are what refuse.
        type(a, R.id.captcha, "1");
        // "12345" has five characters, so it fails the length rule.
        type(a, R.id.payment_code, "12345");
        a.findViewById(R.id.to_enter).performClick();
        awaitToast("支付密码需为6位数字");
        // "12345a" has six characters and passes the length rule, so it is refused for the letter.
        // Length is therefore checked before digits.
        type(a, R.id.payment_code, "12345a");
        a.findViewById(R.id.to_enter).performClick();
        awaitToast("支付密码需为数字类型");

        // the screen asks for the captcha with the number it loaded
        idleUntil(() -> tel.equals(ReflectionHelpers.getField(a, "tel")), "the number was not loaded");
        // The captcha goes to the number the screen loaded, which the wait above confirmed matches
        // the account's number.
        String code = captcha(tel, a.findViewById(R.id.docode)::performClick);
        type(a, R.id.captcha, code);
        type(a, R.id.payment_code, "123456");
        a.findViewById(R.id.to_enter).performClick();
        // Accepts the confirmation dialog the screen shows before submitting.
        confirm();
        DdResult[] check = new DdResult[1];
        // The new pay code is confirmed by polling checkPaymentCode until it answers status 200.
        idleUntil(() -> (check[0] = call(caller, (c, cb) -> YzServiceImpl.getInstance().checkPaymentCode(c, user.getToken(), cb))).getStatus() == 200,
                "pay code not set");
    }

    @Test
    public void phoneNumberIsChangedWithBothCaptchas() {
        DdMeChangeTelActivity a = Robolectric.buildActivity(DdMeChangeTelActivity.class).setup().get();
        String oldTel = me(caller, user).getTel();
        TextView shown = a.findViewById(R.id.old_tel);
        // The captcha button is used only after the old number is shown, which means the screen
        // has loaded it.
        idleUntil(() -> shown.getText().length() > 0, "old number not shown");
        String oldCode = captcha(oldTel, a.findViewById(R.id.old_docode)::performClick);
        type(a, R.id.old_code, oldCode);
        // Verifying the old number's captcha reveals the section for the new number.
        a.findViewById(R.id.old_do).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.new_box).getVisibility());
        String newTel = FeedTestSupport.newTel();
        type(a, R.id.new_tel, newTel);
        String newCode = captcha(newTel, a.findViewById(R.id.new_docode)::performClick);
        type(a, R.id.new_code, newCode);
        // The new number needs its own captcha before the change is submitted.
        a.findViewById(R.id.new_do).performClick();
        awaitToast("更新成功");
        // The server's profile now holds the new number.
        assertEquals(newTel, me(caller, user).getTel());
    }

    @Test
    public void bindingAnotherAccountsPhoneLeadsToMergingThem() {
        // This number belongs to the setUp user. Binding it from another account is what triggers
        // the merge.
        String takenTel = me(caller, user).getTel();
        // Switches to a WeChat-only user, who then tries to bind the number that is already taken.
        weChatUser("wxmerge" + System.nanoTime());
        DdMeBindTelActivity a = Robolectric.buildActivity(DdMeBindTelActivity.class).setup().get();
        type(a, R.id.cmd_tel, takenTel);
        String code = captcha(takenTel, a.findViewById(R.id.cmd_docode)::performClick);
        type(a, R.id.cmd_code, code);
        a.findViewById(R.id.cmd_do).performClick();
        // Because the number belongs to another account, binding opens the merge screen instead of
        // succeeding.
        Intent merge = awaitStarted(a, DdMeAccountMergeActivity.class);

        Activity m = Robolectric.buildActivity(DdMeAccountMergeActivity.class, merge).setup().get();
        m.findViewById(R.id.to_merge).performClick();
        // After merging, the held user becomes the setUp user's account, identified by its userid.
        idleUntil(() -> user.getUserid().equals(UserHolder.getInstance().getUser().getUserid()), "accounts not merged");
        // The merged account keeps the phone number that was bound.
        assertEquals(takenTel, me(caller, UserHolder.getInstance().getUser()).getTel());
    }

    @Test
    public void weChatIsBoundFromItsAuthorizationAndUnbound() {
        Activity a = Robolectric.buildActivity(DdMeBindWxActivity.class).setup().get();
        // The binding screen tries to open WeChat as soon as it starts, which fails under
        // Robolectric.
        awaitToast("您还未安装微信客户端");
        String wxCode = "wxbind" + System.nanoTime();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = wxCode;
        // A WeChat authorization result delivered directly completes the binding that the screen
        // started.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        awaitToast("绑定成功");
        // The bound openid is the authorization code itself, as the test server records it.
        assertEquals(wxCode, UserHolder.getInstance().getUser().getOpenid());

        Activity third = Robolectric.buildActivity(DdMeBindThirdPartyActivity.class).setup().get();
        View unbind = third.findViewById(R.id.unbind_wx);
        // The unbind button appears only once the screen has loaded the account as bound to
        // WeChat.
        idleUntil(() -> unbind.getVisibility() == View.VISIBLE, "WeChat not shown as bound");
        unbind.performClick();
        // Unbinding asks for confirmation first.
        confirm();
        awaitToast("解绑成功");
        assertEquals(View.VISIBLE, third.findViewById(R.id.bind_wx).getVisibility());
        // Unbinding clears the openid on the server, not just on the screen.
        assertNull(me(caller, user).getOpenid());
    }

    @Test
    public void realNameAndPlatformNeedTheirInput() {
        // With type 1, the submitted name is saved as the account's wxName, as the assertion below
        // checks.
        Intent intent = new Intent().putExtra("type", 1);
        Activity name = Robolectric.buildActivity(DdMeBindNameActivity.class, intent).setup().get();
        name.findViewById(R.id.to_save).performClick();
        awaitToast("请输入真实姓名");
        type(name, R.id.bindName, "张三");
        name.findViewById(R.id.to_save).performClick();
        awaitToast("提交成功");
        assertEquals("张三", me(caller, user).getWxName());

        Activity platform = Robolectric.buildActivity(DdMeBindPlatformActivity.class).setup().get();
        platform.findViewById(R.id.to_save).performClick();
        // Saving with no platform chosen is refused.
        awaitToast("请选择平台");
    }

    @Test
    public void aPlatformIsPickedFromTheListAndItsAccountBound() {
        Activity platform = Robolectric.buildActivity(DdMeBindPlatformActivity.class).setup().get();
        // Opens the platform list from the platform_name field and picks row 0, whose box view
        // returns the choice.
        TradeSteps.pickFromList(platform, R.id.platform_name, DdMeBindPlatformListActivity.class, 0, R.id.box);
        String picked = ((TextView) platform.findViewById(R.id.platform_name)).getText().toString();
        // The first platform in the server's list.
        assertEquals("团购商城", picked);
        type(platform, R.id.platform_account, "dd-account-7");
        platform.findViewById(R.id.to_save).performClick();
        awaitToast("操作成功");

        // A fresh screen loads the saved binding from the server and shows both the platform and
        // the account.
        Activity again = Robolectric.buildActivity(DdMeBindPlatformActivity.class).setup().get();
        idleUntil(() -> picked.contentEquals(((TextView) again.findViewById(R.id.platform_name)).getText()), "the bound platform is not shown");
        assertEquals("dd-account-7", ((TextView) again.findViewById(R.id.platform_account)).getText().toString());
    }

    @Test
    public void accountIsWrittenOff() {
        Activity a = Robolectric.buildActivity(DdMeAccountActivity.class).setup().get();
        // The account screen's entries appear once its data has loaded, and the write-off is
        // started only after that.
        idleUntil(() -> a.findViewById(R.id.to_change_tel).getVisibility() == View.VISIBLE, "phone entry not shown");
        a.findViewById(R.id.write_off).performClick();
        // Writing off asks for confirmation.
        confirm();
        // A written-off account leaves no user held.
        idleUntil(() -> UserHolder.getInstance().getUser() == null, "user not cleared");
        // The profile lookup with the old token returns nothing once the account is written off.
        assertNull(me(caller, user));
    }
}
