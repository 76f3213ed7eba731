/*
 * Exercises the login screens against the test server. It covers captcha login, rejected input,
 * the WeChat authorization path, registration of an unknown WeChat account and the agreement
 * pages. Every test starts logged out from FeedTestSupport.start. Captchas are obtained by tapping
 * the screen's own "get code" button through captcha. Started screens are taken from awaitStarted
 * and then built as real activities, so each flow runs across screens as the app would.
 */
package com.daldania.app.diandian.controller.login;

import static com.daldania.app.diandian.FeedTestSupport.awaitStarted;
import static com.daldania.app.diandian.FeedTestSupport.awaitToast;
import static com.daldania.app.diandian.FeedTestSupport.captcha;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.wxapi.WXEntryActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login: phone and captcha, WeChat authorization and registration, the agreement screens. */
@RunWith(RobolectricTestRunner.class)
public class DdLoginTest {

    /**
     * Runs before every test, so each test begins with no user held.
     */
    @Before
    public void loggedOut() {
        FeedTestSupport.start();
    }

    @Test
    public void phoneAndLoggedCaptchaLogTheUserInEverywhere() {
        DdLoginDoActivity a = Robolectric.buildActivity(DdLoginDoActivity.class).setup().get();
        // Switches the login screen from password mode to captcha mode, which shows the cmd_*
        // fields used below.
        a.findViewById(R.id.pmd_to_cmd).performClick();
        // A fresh number each run, so no account left by an earlier test is reused.
        String tel = FeedTestSupport.newTel();
        type(a, R.id.cmd_tel, tel);
        Button docode = a.findViewById(R.id.cmd_docode);
        // The captcha is requested by clicking the screen's own button, and the code sent for this
        // number is returned.
        String code = captcha(tel, docode::performClick);
        // After a captcha is sent, the button counts down ("N秒后重新获取") and stays disabled until the
        // countdown ends.
        idleUntil(() -> docode.getText().toString().endsWith("秒后重新获取"), "no countdown on the captcha button");
        assertTrue(!docode.isEnabled());

        type(a, R.id.cmd_code, code);
        a.findViewById(R.id.cmd_do).performClick();
        awaitToast("登录成功");
        DdTokenUser user = UserHolder.getInstance().getUser();
        // A successful login must store both the app token and the KLM token on the held user.
        assertTrue(user.getToken() != null && user.getKlmToken() != null);
        Intent main = awaitStarted(a, DdMainActivity.class);
        // The main screen is started with FLAG_ACTIVITY_CLEAR_TASK, so the login screens are
        // removed from the back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The chat SDK's logged-in user is the numeric userid as a string. This is polled because
        // the chat login completes after the toast.
        idleUntil(() -> String.valueOf(user.getUserid()).equals(V2TIMManager.getInstance().getLoginUser()), "not logged in to chat");
    }

    @Test
    public void blankNumberAndWrongCaptchaAreRefused() {
        DdLoginDoActivity a = Robolectric.buildActivity(DdLoginDoActivity.class).setup().get();
        a.findViewById(R.id.pmd_to_cmd).performClick();
        // Asking for a captcha with an empty number is refused before any request is made.
        a.findViewById(R.id.cmd_docode).performClick();
        awaitToast("请输入电话号码");

        String tel = FeedTestSupport.newTel();
        type(a, R.id.cmd_tel, tel);
        String code = captcha(tel, a.findViewById(R.id.cmd_docode)::performClick);
        // Appending "1" to the real code makes it wrong, so the server answers "验证码错误".
        type(a, R.id.cmd_code, code + "1");
        a.findViewById(R.id.cmd_do).performClick();
        awaitToast("验证码错误");
        // A refused login leaves no user in UserHolder.
        assertNull(UserHolder.getInstance().getUser());
    }

    @Test
    public void weChatLoginNeedsConsentAndTheApp() {
        DdLoginActivity a = Robolectric.buildActivity(DdLoginActivity.class).setup().get();
        // The first tap is refused because the consent box is not yet ticked.
        a.findViewById(R.id.to_weixin).performClick();
        awaitToast("请阅读并同意用户协议和隐私政策");
        // Tapping the consent label ticks the is_agree checkbox.
        a.findViewById(R.id.do_is_agree).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.is_agree)).isChecked());
        a.findViewById(R.id.to_weixin).performClick();
        // With consent given, the next step fails only because Robolectric has no WeChat client.
        awaitToast("您还未安装微信客户端");
    }

    @Test
    public void anUnknownWeChatAccountRegistersWithAPhoneNumber() {
        DdLoginActivity login = Robolectric.buildActivity(DdLoginActivity.class).setup().get();
        // nanoTime makes the code unique, so the server sees an account it does not know and asks
        // for registration.
        String wxCode = "wx" + System.nanoTime();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = wxCode;
        // Calling onResp directly stands in for the WeChat SDK delivering an authorization result.
        entry.onResp(resp);
        // The WeChat entry screen finishes itself once it has handled the response.
        assertTrue(entry.isFinishing());

        // The registration screen is started from the login screen and carries the WeChat code as
        // "weixinCode".
        Intent reg = awaitStarted(login, DdWxRegActivity.class);
        assertEquals(wxCode, reg.getStringExtra("weixinCode"));
        Activity r = Robolectric.buildActivity(DdWxRegActivity.class, reg).setup().get();
        String tel = FeedTestSupport.newTel();
        type(r, R.id.cmd_tel, tel);
        String code = captcha(tel, r.findViewById(R.id.cmd_docode)::performClick);
        type(r, R.id.cmd_code, code);
        r.findViewById(R.id.cmd_do).performClick();
        awaitToast("登录成功");
        // The new account's openid is the WeChat code it was registered with, as the test server
        // records it.
        assertEquals(wxCode, UserHolder.getInstance().getUser().getOpenid());
    }

    @Test
    public void aCancelledWeChatSignInShowsTheRefusalAndOpensNoRegistration() {
        DdLoginActivity login = Robolectric.buildActivity(DdLoginActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode -2 is the WeChat SDK's user-cancelled code.
        resp.errCode = -2;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        awaitToast("微信授权失败");
        // A cancelled sign-in starts no screen from the login activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementAndPrivacyPolicyOpenFromTheLoginScreen() {
        DdLoginActivity a = Robolectric.buildActivity(DdLoginActivity.class).setup().get();
        a.findViewById(R.id.agreement).performClick();
        // The agreement screen is built from the intent the login screen actually started, so any
        // extras it carries are kept.
        Activity agreement = Robolectric.buildActivity(DdAgreementActivity.class, awaitStarted(a, DdAgreementActivity.class)).setup().get();
        a.findViewById(R.id.privacy_policy).performClick();
        Activity policy = Robolectric.buildActivity(DdPrivacyPolicyActivity.class, awaitStarted(a, DdPrivacyPolicyActivity.class)).setup().get();
        TextView agreementText = agreement.findViewById(R.id.cent);
        TextView policyText = policy.findViewById(R.id.cent);
        // Both texts come from the server, so the test polls until both views are filled.
        idleUntil(() -> agreementText.getText().length() > 0 && policyText.getText().length() > 0, "no text from the server");
        // Each page's text begins with its own title line: "用户协议" for the agreement and "隐私政策" for
        // the privacy policy.
        assertTrue(agreementText.getText().toString().startsWith("用户协议\n"));
        assertTrue(policyText.getText().toString().startsWith("隐私政策\n"));
    }
}
