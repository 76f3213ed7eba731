/*
 * Robolectric tests of DdSearchActivity. The first posts three notices, two of which contain one
 * word, and checks that the query in "wd" lists exactly those two, newest first. The second
 * submits queries through the SearchView. An empty query starts nothing and keeps the screen open;
 * any other query starts a new DdSearchActivity carrying it in "wd" and finishes the current one.
 */
package com.daldania.app.diandian.controller.search;

import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.notice;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search: the query in "wd" lists the server's matching notices; a new query reopens the screen. */
@RunWith(RobolectricTestRunner.class)
public class DdSearchActivityTest {

    @Test
    public void aQueryListsTheMatchingNoticesNewestFirst() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser author = newUser(caller, "搜索作者");
        // The nanoTime suffix keeps the word unique, so notices from earlier runs on the same
        // server cannot match and change the count of 2.
        String word = "露营" + System.nanoTime();
        notice(caller, author, word + "装备", "", "", "");
        notice(caller, author, "无关的动态", "", "", "");
        notice(caller, author, "去" + word, "", "", "");

        DdSearchActivity search = Robolectric.buildActivity(DdSearchActivity.class, new Intent().putExtra("wd", word)).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // The list loads asynchronously, so the test waits for exactly two rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 2, "matching notices not listed");
        // The notice posted last comes first: "去" + word was posted after word + "装备".
        assertEquals("去" + word, ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(word + "装备", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aNewQueryReopensSearchWithItAndAnEmptyOneIsRefused() {
        FeedTestSupport.start();
        DdSearchActivity search = Robolectric.buildActivity(DdSearchActivity.class, new Intent().putExtra("wd", "旧词")).setup().get();
        SearchView box = search.findViewById(R.id.search);

        // Passing true submits the query, which fires the screen's submit handling.
        box.setQuery("", true);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());

        box.setQuery("新词", true);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DdSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新词", next.getStringExtra("wd"));
        assertTrue(search.isFinishing());
    }
}
