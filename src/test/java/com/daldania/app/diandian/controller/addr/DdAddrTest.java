/*
 * Robolectric tests of the address screens, for a buyer that setUp creates and logs in. They add
 * an address with its region chosen through three chained levels of the region picker, edit one
 * into the default and delete it, and check the order of the save screen's refusals. After a save
 * or delete, each test runs pause and resume on the list screen so it reloads from the server
 * before its rows are read.
 */
package com.daldania.app.diandian.controller.addr;

import static com.daldania.app.diandian.FeedTestSupport.confirm;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.address;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.next;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Addresses: list, add with province, city and district picked in turn, edit, default, delete. */
@RunWith(RobolectricTestRunner.class)
public class DdAddrTest {

    private Activity caller;
    private DdTokenUser user;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        // buyer also logs the user in, so every screen acts for this user.
        user = buyer(caller, "买家");
    }

    /** Taps the first row of a province/city/district list once the server has filled it. */
    private static String pickFirst(DdSelectPcdActivity level) {
        // Returns the row's name so the caller can build the expected region text from the three
        // picks.
        RecyclerView list = level.findViewById(R.id.recyclerview);
        String name = text(row(list, 0), R.id.name);
        // Rows take the tap on addr_box, not on the row itself.
        row(list, 0).findViewById(R.id.addr_box).performClick();
        return name;
    }

    private static void fill(Activity save, String name, String tel, String address) {
        ((EditText) save.findViewById(R.id.name)).setText(name);
        ((EditText) save.findViewById(R.id.tel)).setText(tel);
        ((EditText) save.findViewById(R.id.address)).setText(address);
    }

    @Test
    public void addsADefaultAddressWithItsRegionAndListsIt() {
        ActivityController<DdUserAddrListActivity> listing = Robolectric.buildActivity(DdUserAddrListActivity.class,
                new Intent().putExtra("addressType", 1)).setup();
        listing.get().findViewById(R.id.add_new_addr).performClick();
        DdUserAddrSaveActivity save = next(listing.get(), DdUserAddrSaveActivity.class);
        fill(save, "张三", "13800000000", "幸福路1号");
        ((Switch) save.findViewById(R.id.isDefault)).setChecked(true);

        save.findViewById(R.id.to_pcd).performClick();
        // One activity class serves every level; each pick starts the next level from the one
        // tapped, so next is always called on the previous level.
        DdSelectPcdActivity provinces = next(save, DdSelectPcdActivity.class);
        String province = pickFirst(provinces);
        DdSelectPcdActivity cities = next(provinces, DdSelectPcdActivity.class);
        String city = pickFirst(cities);
        DdSelectPcdActivity districts = next(cities, DdSelectPcdActivity.class);
        String district = pickFirst(districts);
        // Picking a district is expected to close all three levels, not just the last one.
        assertTrue(provinces.isFinishing() && cities.isFinishing() && districts.isFinishing());
        // The region reads as the three names joined with no separator: province P, city C and
        // district D show as PCD.
        idleUntil(() -> text(save, R.id.pcdName).equals(province + city + district), "the region is not shown");

        save.findViewById(R.id.to_save).performClick();
        idleUntil(save::isFinishing, "the address was not saved");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // pause then resume makes the list reload, so the saved address appears.
        listing.pause().resume();
        View added = row(listing.get().findViewById(R.id.recyclerview), 0);
        assertEquals("张三", text(added, R.id.name));
        assertEquals("默认", text(added, R.id.isDefault));
        // The full address is the region text followed directly by the street.
        assertEquals(province + city + district + "幸福路1号", text(added, R.id.fullAddress));
    }

    @Test
    public void editsAnAddressIntoTheDefaultOneAndDeletesIt() {
        // Seeded through the server as not default (0), so the list first shows an empty marker.
        address(caller, user, "王五", 0);
        ActivityController<DdUserAddrListActivity> listing = Robolectric.buildActivity(DdUserAddrListActivity.class,
                new Intent().putExtra("addressType", 1)).setup();
        RecyclerView rows = listing.get().findViewById(R.id.recyclerview);
        assertEquals("", text(row(rows, 0), R.id.isDefault));
        row(rows, 0).findViewById(R.id.up_addr).performClick();
        DdUserAddrSaveActivity edit = next(listing.get(), DdUserAddrSaveActivity.class);
        assertEquals("王五", text(edit, R.id.name));
        // The delete button shows only when an existing address is being edited.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.del_addr).getVisibility());
        ((EditText) edit.findViewById(R.id.name)).setText("王五五");
        ((Switch) edit.findViewById(R.id.isDefault)).setChecked(true);
        edit.findViewById(R.id.to_save).performClick();
        idleUntil(edit::isFinishing, "the address was not updated");
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        listing.pause().resume();
        // Both the new name and the default marker must appear on row 0 before the test goes on.
        idleUntil(() -> "王五五".equals(text(row(rows, 0), R.id.name)) && "默认".equals(text(row(rows, 0), R.id.isDefault)),
                "the edited address is not listed as the default");
        row(rows, 0).findViewById(R.id.up_addr).performClick();
        DdUserAddrSaveActivity again = next(listing.get(), DdUserAddrSaveActivity.class);
        again.findViewById(R.id.del_addr).performClick();
        // The delete waits for a confirmation, which confirm gives.
        confirm();
        idleUntil(again::isFinishing, "the address was not deleted");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        listing.pause().resume();
        // With no addresses left, the list shows no_more_box.
        idleUntil(() -> listing.get().findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE, "the deleted address is still listed");
    }

    @Test
    public void refusesANewAddressWithoutNamePhoneStreetOrRegion() {
        DdUserAddrSaveActivity save = Robolectric.buildActivity(DdUserAddrSaveActivity.class,
                new Intent().putExtra("addressType", 1)).setup().get();
        // Each missing field is reported in a fixed order: name, phone, street, then region.
        String[] said = {"请输入收件人姓名", "请输入收件人电话", "请输入详细地址", "请选择省市区"};
        int[] fields = {R.id.name, R.id.tel, R.id.address};
        for (int i = 0; i < said.length; i++) {
            save.findViewById(R.id.to_save).performClick();
            assertEquals(said[i], ShadowToast.getTextOfLatestToast());
            // After each refusal the field just reported is filled, so the next save reaches the
            // next check. The region has no text field and stays unset, so the last save is
            // refused too.
            if (i < fields.length) ((EditText) save.findViewById(fields[i])).setText("x");
        }
        // No save went through, so the screen is still open.
        assertFalse(save.isFinishing());
    }
}
