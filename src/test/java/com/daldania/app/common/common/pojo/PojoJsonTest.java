/*
 * Checks that server answers and stored objects survive JSON the way the screens handle them. A
 * paged notice answer is parsed into a page, its rows are re-read as notice items, and one item is
 * round-tripped for the edit screen. The login user, an address list and a WeChat sign answer are
 * parsed and must keep their fields. Status and type enums must map server codes to the right
 * constants and names.
 */
package com.daldania.app.common.common.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.daldania.app.common.common.util.JsonUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PojoJsonTest {

    @Test
    public void pagedAnswerReachesTheListRowsAndTheEditScreen() {
        // The row carries a field, newField, that DdNoticeItem does not declare, so parsing must
        // pass over unknown keys. goodsTitle keeps its "|" as plain text.
        String json = "{\"status\":200,\"msg\":\"OK\",\"data\":{\"total\":23,\"rows\":[{\"id\":7,\"title\":\"t\","
                + "\"createTime\":1600000000000,\"author\":{\"userid\":5,\"nickname\":\"n\",\"headPortrait\":\"h\"},"
                + "\"images\":[\"a.jpg\"],\"isPraise\":1,\"praiseCount\":3,\"noticeType\":7,\"stallId\":9,"
                + "\"stallInfo\":{\"goodsId\":2,\"goodsTitle\":\"a|b\",\"goodsImages\":[\"g.jpg\"]},\"newField\":0}]}}";
        // List screens cast the data to EUDataGridResult and turn its rows into their own type.
        EUDataGridResult page = (EUDataGridResult) DdResult.formatToPojo(json, EUDataGridResult.class).getData();
        // total is the server's count of all rows, 23 here, not the one row this page holds.
        assertEquals(23, page.getTotal());
        // The page's rows come back untyped, so they are written back to JSON and read again as
        // DdNoticeItem.
        List<DdNoticeItem> rows = JsonUtils.jsonToList(JsonUtils.objectToJson(page.getRows()), DdNoticeItem.class);
        DdNoticeItem item = rows.get(0);
        // userid is compared as a Long, so the author's JSON number 5 must land as Long 5.
        assertEquals(Long.valueOf(5), item.getAuthor().getUserid());
        assertEquals("g.jpg", item.getStallInfo().getGoodsImages().get(0));
        // isPraise is an Integer wrapper, so intValue() would throw if the key were missing.
        assertEquals(1, item.getIsPraise().intValue());

        // The edit screen gets the row as JSON and restores its channel from the stored code.
        item.setDesOpen(true);
        // desOpen is set on the client only, and the round trip must still parse with it present.
        DdNoticeItem edited = JsonUtils.jsonToPojo(JsonUtils.objectToJson(item), DdNoticeItem.class);
        // createTime travels as epoch milliseconds and comes back as the same instant:
        // 1600000000000 gives new Date(1600000000000L).
        assertEquals(new Date(1600000000000L), edited.getCreateTime());
        assertEquals("n", edited.getAuthor().getNickname());
        // The stored code 7 is looked up through a DEFAULT constant and must give the same
        // GO_AND_PLAY instance.
        assertSame(TypeEnum.NoticeType.GO_AND_PLAY, TypeEnum.NoticeType.DEFAULT.getNoticeType(edited.getNoticeType()));

        // The notice video screen continues from the page and row the server located.
        EUDataGridPageResult located = (EUDataGridPageResult) DdResult.formatToPojo(
                "{\"status\":200,\"msg\":\"OK\",\"data\":{\"rows\":[{}],\"currentPage\":3,\"currentRow\":4}}",
                EUDataGridPageResult.class).getData();
        // EUDataGridPageResult adds the located page and row to a page answer. Here they are page
        // 3, row 4, beside a single empty row.
        assertEquals(3, located.getCurrentPage());
        assertEquals(4, located.getCurrentRow());
    }

    /**
     * Round-trips the login user and checks that an address list and a pay sign parse with their
     * typed fields.
     */
    @Test
    public void loginUserAddressesAndPaySignKeepTheirFields() {
        // UserHolder stores the login user as JSON and reads it back on the next start.
        DdTokenUser user = new DdTokenUser();
        user.setToken("tk");
        user.setKlmToken("ktk");
        user.setUserid(42L);
        user.setNickname("nick");
        user.setOpenid("oid");
        // Every field set above must come back, or the next start would lose the token or the id.
        DdTokenUser stored = JsonUtils.jsonToPojo(JsonUtils.objectToJson(user), DdTokenUser.class);
        assertEquals("tk", stored.getToken());
        assertEquals("ktk", stored.getKlmToken());
        assertEquals(Long.valueOf(42), stored.getUserid());
        assertEquals("nick", stored.getNickname());
        assertEquals("oid", stored.getOpenid());

        // formatToList returns untyped data, so the list is cast unchecked. Its elements must
        // already be DdAddress for get(0) to work.
        List<DdAddress> addresses = (List<DdAddress>) DdResult.formatToList("{\"status\":200,\"msg\":\"OK\",\"data\":"
                + "[{\"addressId\":1,\"isDefault\":1,\"districtCode\":110105,\"fullAddress\":\"f\"}]}", DdAddress.class).getData();
        assertEquals(1, addresses.get(0).getIsDefault().intValue());
        // districtCode 110105 must parse as an Integer, not as a string.
        assertEquals(Integer.valueOf(110105), addresses.get(0).getDistrictCode());

        // The WeChat sign answer names one parameter "package", a Java keyword.
        DdWxSign sign = (DdWxSign) DdResult.formatToPojo("{\"status\":200,\"msg\":\"OK\",\"data\":"
                + "{\"appid\":\"a\",\"prepayid\":\"p\",\"package\":\"Sign=WXPay\",\"timestamp\":\"1\"}}", DdWxSign.class).getData();
        // The JSON key package is read through getPackageValue, because package cannot be a Java
        // field name.
        assertEquals("Sign=WXPay", sign.getPackageValue());
        assertEquals("p", sign.getPrepayid());
    }

    @Test
    public void serverCodesMapToTheirConstantsAndNames() {
        // Name lookups here go through a StatusEnum instance's getters, not through the nested
        // enums directly.
        StatusEnum statusEnum = new StatusEnum();
        // The stall item table is the same as the group sell item table beside it.
        SellGroupItemStatusEnum.SellItemStatus group = SellGroupItemStatusEnum.SellItemStatus.ITEM_NOTAUDITED;
        // Every code from 0 to 11 must give the same name in both tables.
        for (int code = 0; code <= 11; code++) {
            assertEquals(group.getName(code), statusEnum.getSellItemStatus().getName(code));
        }
        // ITEM_ONSALE carries server code 5.
        assertEquals(5, StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex());
        // The cashier compares the payment status with the number behind Pay's text.
        assertEquals(Integer.valueOf(1), Integer.valueOf(StatusEnum.Pay.PAY_SUCCESS.toString()));
        // Code 1 is named "支付成功", the same code PAY_SUCCESS's text gives.
        assertEquals("支付成功", statusEnum.getPayStatus().getName(1));
        // An unknown code such as 99 gives null, not an exception.
        assertNull(statusEnum.getOrderStatus().getName(99));

        // getForumType(2) returns the ANCHOR constant itself, whichever constant it is called on.
        assertSame(TypeEnum.ForumType.ANCHOR, TypeEnum.ForumType.DEFAULT.getForumType(2));
        assertEquals("视频聊天", TypeEnum.GiftType.NOTICE.getName(8));
        // getName goes by the code passed in, not by the constant it is called on:
        // MIDDLE.getName(1) gives the name for code 1.
        assertEquals("很差", TypeEnum.ScoreType.MIDDLE.getName(1));
        // Pickers hand the chosen constant back as JSON.
        assertSame(TypeEnum.ScoreType.GOOD, JsonUtils.jsonToPojo(JsonUtils.objectToJson(TypeEnum.ScoreType.GOOD),
                TypeEnum.ScoreType.class));
    }
}
