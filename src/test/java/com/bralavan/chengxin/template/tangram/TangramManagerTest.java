/*
 * Robolectric tests that drive the shared TangramManager against a real RecyclerView in a bare
 * Activity, loading a one-card template and checking what its sticky category tab and the home
 * adapter do. Each list test first calls bindList, which puts the list in a sized root, attaches
 * the card loader and installs a fresh manager as the shared instance. tearDown destroys and
 * clears that instance and releases the loader, so the next test starts with none. Tests lay the
 * list out at 1080x1920 with the main looper drained, then click tabs and read what a Subscriber
 * recorded. They also read the adapter's footer position and text, and how CXRoundImageView turns
 * a radius extra into pixels.
 */
package com.bralavan.chengxin.template.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.R;
import com.bralavan.chengxin.base.mode.GoodsCategory;
import com.bralavan.chengxin.template.eventbus.TemplateEventBus;
import com.bralavan.chengxin.template.tangram.adapter.CXTangramHomeAdapter;
import com.bralavan.chengxin.template.tangram.helper.TangramCardLoader;
import com.bralavan.chengxin.template.tangram.tkcomponent.CXRoundImageView;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tmall.wireless.tangram.eventbus.Event;
import com.tmall.wireless.tangram.structure.BaseCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * The home template list: cards from the template JSON, the sticky category tab switching the
 * feed through the template event bus, and the load-more footer after the cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TangramManagerTest {

    /**
     * One one-column container holding one CX_StickyTabLayout cell; the tests expect it to give
     * exactly one card and, with load-more on, two adapter items.
     */
    private static final String TEMPLATE = "[{\"type\":\"container-oneColumn\",\"id\":\"tab\","
            + "\"items\":[{\"type\":\"CX_StickyTabLayout\"}]}]";

    /**
     * Shared by bindList and tearDown: attached to each list test's activity and list, and
     * released after every test.
     */
    private final TangramCardLoader cardLoader = new TangramCardLoader();

    /** Stands for the home page: its methods are named like the events. */
    public static class Subscriber {
        /**
         * One args map per switchFeedData call, in dispatch order; the tests check its size to
         * prove that clicking the already selected tab posts nothing.
         */
        final List<Map<String, String>> switches = new ArrayList<>();

        /** Events are pooled and cleared after dispatch, so the arguments are copied. */
        public void switchFeedData(Event event) {
            // The tests read categoryId, categoryType and categoryName from it, all as strings.
            switches.add(new HashMap<>(event.args));
        }

        public void refreshDataFromChangeCity(Event event) {
        }
    }

    /**
     * Steps run in this order: the list is sized and set as content, the loader is attached, then
     * the new manager is made the shared instance before it is bound, since the tests and tearDown
     * reach it only through getInstance.
     */
    private RecyclerView bindList(Activity activity) {
        RecyclerView recyclerView = new RecyclerView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The same 1080x1920 size that layout measures with.
        root.addView(recyclerView, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(root);
        cardLoader.attach(activity, recyclerView);
        TangramManager.setInstance(new TangramManager(activity));
        TangramManager.getInstance().bindRecyclerView(recyclerView);
        return recyclerView;
    }

    /**
     * Drains the main looper before and after an exact 1080x1920 measure and layout, so work
     * queued by data changes runs before the pass and work queued during the pass runs before the
     * caller's assertions.
     */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The radius test never calls bindList, so there may be no instance here; clearing it to
        // null keeps the next test from seeing a destroyed manager.
        if (TangramManager.getInstance() != null) {
            TangramManager.getInstance().destroy();
            TangramManager.setInstance(null);
        }
        cardLoader.release();
    }

    @Test
    public void categoryTabSwitchPostsFeedEventWithTheCategory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = bindList(activity);
        Subscriber subscriber = new Subscriber();
        TangramManager.getInstance().registerEvents(TemplateEventBus.getInstance(), subscriber);

        // setData answers false for text that is not a template and true for TEMPLATE, which
        // yields the single card holding the feed tab.
        assertFalse(TangramManager.getInstance().setData("not a template"));
        assertTrue(TangramManager.getInstance().setData(TEMPLATE));
        assertEquals(1, TangramManager.getInstance().getCardCount());
        assertTrue(TangramManager.getInstance().hasFeedTab());
        // The layout binds the tab cell, after which getStickyTabLayout is expected to return its
        // view.
        layout(recyclerView);

        assertNotNull(TangramManager.getInstance().getStickyTabLayout());
        // Two categories: id 7 of type 1 first, then id 9 of type 2, named 水果; the expected args
        // below come from the second one, turned into strings.
        List<GoodsCategory> categories = new Gson().fromJson(
                "[{\"id\":7,\"categoryType\":1,\"name\":\"推荐\"},{\"id\":9,\"categoryType\":2,\"name\":\"水果\"}]",
                new TypeToken<List<GoodsCategory>>() { }.getType());
        TangramManager.getInstance().getStickyTabLayout().setCategories(categories);
        RecyclerView tabs = TangramManager.getInstance().getStickyTabLayout().findViewById(R.id.mCategoryRecycler);
        // A second layout lets the category RecyclerView create both tab children before they are
        // clicked.
        layout(recyclerView);

        // The selected first tab posts nothing; the second one switches the feed to its category.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        // Drains the main looper so anything posted on it reaches the subscriber before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one switch, from the second tab, with its id 9 and type 2.
        assertEquals(1, subscriber.switches.size());
        Map<String, String> args = subscriber.switches.get(0);
        assertEquals("9", args.get("categoryId"));
        assertEquals("2", args.get("categoryType"));
        assertEquals("水果", args.get("categoryName"));
    }

    @Test
    public void footerFollowsTheCardsAndTellsWhenNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = bindList(activity);
        assertTrue(TangramManager.getInstance().setData(TEMPLATE));
        // The adapter set on the list by binding is a CXTangramHomeAdapter, which owns the footer.
        CXTangramHomeAdapter adapter = (CXTangramHomeAdapter) recyclerView.getAdapter();

        // One tab cell, then the footer.
        assertEquals(2, adapter.getItemCount());
        // Position 1 follows the only card and carries the footer's view type 9999.
        assertEquals(9999, adapter.getItemViewType(1));
        // Set before layout so the footer is bound with the no-more text.
        adapter.showNoMore();
        layout(recyclerView);
        // findViewHolderForAdapterPosition only finds the footer because the layout above created
        // its holder.
        TextView footerText = recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_load_more);
        assertEquals(activity.getString(R.string.home_no_more), footerText.getText().toString());

        // Turning load-more off drops the footer, leaving one item for the one card.
        adapter.setLoadMoreEnabled(false);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void withoutLoadMoreTheLastCardIsStillBoundAsACard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = bindList(activity);
        Subscriber subscriber = new Subscriber();
        TangramManager.getInstance().registerEvents(TemplateEventBus.getInstance(), subscriber);
        ((CXTangramHomeAdapter) recyclerView.getAdapter()).setLoadMoreEnabled(false);
        assertTrue(TangramManager.getInstance().setData(TEMPLATE));
        layout(recyclerView);

        TangramManager.getInstance().getStickyTabLayout().setCategories(new Gson().fromJson(
                "[{\"id\":7,\"categoryType\":1,\"name\":\"推荐\"},{\"id\":9,\"categoryType\":2,\"name\":\"水果\"}]",
                new TypeToken<List<GoodsCategory>>() { }.getType()));
        RecyclerView tabs = TangramManager.getInstance().getStickyTabLayout().findViewById(R.id.mCategoryRecycler);
        layout(recyclerView);
        // Only the second tab is clicked; the first is already selected and would post nothing.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tab, the only and last card, was bound by its card binder, so its tabs switch the feed.
        assertEquals(1, subscriber.switches.size());
        assertEquals("9", subscriber.switches.get(0).get("categoryId"));
    }

    @Test
    public void aFractionalOrTextRadiusRoundsTheImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous subclass store the radius for the test to read.
        float[] applied = {0};
        CXRoundImageView image = new CXRoundImageView(activity) {
            @Override
            public void setAllRadius(float radius) {
                // Captures the pixel radius that postBindView passes on.
                applied[0] = radius;
            }
        };
        BaseCell cell = new BaseCell();
        // A numeric radius of 6.5 is expected to be applied as dp2px(6), so the fraction is
        // dropped before the dp conversion.
        cell.extras.put("image", "https://img.example/a.png").put("radius", 6.5);
        image.postBindView(cell);
        assertEquals(SizeUtils.dp2px(6), applied[0], 0);
        // The same key given as the text "8" is read as 8 dp.
        cell.extras.put("radius", "8");
        image.postBindView(cell);
        assertEquals(SizeUtils.dp2px(8), applied[0], 0);
    }
}

