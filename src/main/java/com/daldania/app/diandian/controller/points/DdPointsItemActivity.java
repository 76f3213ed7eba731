/*
 * Shows one points-exchange product: it reads the goods id from the launching intent, fetches that
 * single item, fills the header views, and passes the remaining images to the single detail page
 * in the ViewPager. onCreate must run initAction, initData and initView in that order, because the
 * fetch uses goodsId, the pager needs the adapter, and setItemData writes into views and the order
 * button that initView looked up. The quantity stepper shares the maximum field with setItemData,
 * and sharing and ordering both need goodsItem from a successful load. A pull-to-refresh fetches
 * again and redraws everything.
 */
package com.daldania.app.diandian.controller.points;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.pojo.DdPointsGoodsItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.YzService;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ShareMediaPop;
import com.daldania.app.diandian.common.util.WxToolUtil;
import com.daldania.app.diandian.controller.trade.DdCreatePointsOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class DdPointsItemActivity extends DdBaseActivity {

    /**
     * Comes from the "goodsId" intent extra and is 0 when that extra is missing.
     */
    private Long goodsId;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerAdapter mPageAdapter;
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();

    private DdPointsItemOneFragment oneFragment;

    private ShareMediaPop shareMd;

    private TextView num;

    /**
     * Holds the parsed rows of the last successful fetch; only the first element is shown.
     */
    private List<DdPointsGoodsItem> itemList;
    private DdPointsGoodsItem goodsItem;

    /**
     * Stock of the loaded item and the upper bound for the quantity stepper; it stays null until
     * the first load.
     */
    private Long maximum;

    private TextView statusView;

    private Button toCreateOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.points_item_main);

        initAction();
        initData();
        initView();
        doRefresh(fragmentList, viewPager);
        getListData();
    }

    private void initAction() {
        goodsId = getIntent().getLongExtra("goodsId", 0L);
    }

    /**
     * Each refresh repeats the same single-item query, so status, stock and the order button are
     * rebuilt from fresh data.
     */
    @Override
    public void onRefreshActionBefore() {
        super.onRefreshActionBefore();

        getListData();
    }

    /**
     * Load-more is turned off because the page only ever shows one item.
     */
    @Override
    public void onRefreshConf(RefreshLayout refreshLayout) {
        super.onRefreshConf(refreshLayout);
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * Titles and fragments are parallel lists, and the adapter reads both by position, so they
     * must stay the same length; getCount uses the title count.
     */
    private void initData() {
        titleList.clear();
        titleList.add("详情");

        fragmentList.clear();
        oneFragment = new DdPointsItemOneFragment();
        fragmentList.add(oneFragment);

        mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }

            @Override
            public int getCount() {
                return titleList.size();
            }
        };
    }

    private void initView() {

        shareMd = new ShareMediaPop(this, this) {
            @Override
            public void toShare(int scene) {
                toDoShare(scene);
            }
        };

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With the single page this passes 0.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);

        num = (TextView) findViewById(R.id.num);
        ImageView reduce = (ImageView) findViewById(R.id.reduce);
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read back from the displayed text, so the TextView itself is the
                // only store of the chosen amount.
                Long n = Long.valueOf(num.getText().toString());
                // Stops the count at 1, so a tap on 1 leaves it unchanged.
                if (n > 1) {
                    num.setText("" + (n - 1));
                }
            }
        });
        ImageView add = (ImageView) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long n = Long.valueOf(num.getText().toString());
                // maximum stays null until setItemData runs, so a tap before the item loads does
                // nothing; afterwards the quantity is capped at the stock.
                if (maximum != null && n < maximum) {
                    num.setText("" + (n + 1));
                }
            }
        });

        toCreateOrder = (Button) findViewById(R.id.to_create_order);

        ImageView toShare = (ImageView) findViewById(R.id.to_share);
        toShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMd.showPop(view);
            }
        });

    }

    /**
     * goodsItem is only set after a successful load, so sharing before then does nothing.
     */
    private void toDoShare(final int type) {

        if (goodsItem == null) {
            return;
        }
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }

        // The first product image becomes the share thumbnail; with no images the bundled logo
        // bitmap is used.
        String imgUrl = null;

        if (goodsItem.getImages() != null && goodsItem.getImages().size() > 0) {
            imgUrl = goodsItem.getImages().get(0);
        }

        if (imgUrl == null) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.logo108);
            // The shared page address carries the goods id and the sharer's user id, so both must
            // be known here.
            WxToolUtil.getInstance(this).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://mobile.shop.example/ddPoints?goodsId=" + goodsItem.getId() + "&ddRemid=" + UserHolder.getInstance().getUser().getUserid(),
                    goodsItem.getTitle(), "积分超值兑换", bm, type);
        } else {
            WxToolUtil.getInstance(this).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://mobile.shop.example/ddPoints?goodsId=" + goodsItem.getId() + "&ddRemid=" + UserHolder.getInstance().getUser().getUserid(),
                    goodsItem.getTitle(), "积分超值兑换", imgUrl, type);
        }
    }

    private void getListData() {
        YzService service = YzServiceImpl.getInstance();

        // The goods id is sent as a string, and the status and failure checks below decide whether
        // the page changes at all.
        service.getPointsGoodsList(this, String.valueOf(goodsId), 0, 1, 1, new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                // A null result or any status other than 200 leaves the page as it was.
                if (data == null || data.getStatus() != 200) {
                    return;
                }

                EUDataGridResult dataGridResult = (EUDataGridResult) data.getData();
                if (dataGridResult != null) {
                    // The rows are turned into JSON and parsed again to get typed
                    // DdPointsGoodsItem objects.
                    itemList = JsonUtils.jsonToList(JsonUtils.objectToJson(dataGridResult.getRows()), DdPointsGoodsItem.class);
                    if (itemList != null && itemList.size() > 0) {
                        goodsItem = itemList.get(0);
                        setItemData();
                    }
                }
            }

            // A failed request is ignored, so the page keeps its empty or previous content.
            @Override
            public void failed(DdResult data) {

            }
        });
    }

    private void setItemData() {

        ImageView image = (ImageView) findViewById(R.id.image);
        if (goodsItem.getImages() != null && goodsItem.getImages().size() > 0) {
            Glide.with(getApplicationContext()).load(goodsItem.getImages().get(0)).into(image);
        }

        // The first image is the header; the remaining ones go to the detail list
        List<String> images = goodsItem.getImages();
        // For example, images [a, b, c] show a as the header and pass [b, c] to the fragment,
        // while a single image passes an empty list.
        if (images != null && images.size() >= 1) {
            int i = 0;
            List<String> imgs = new ArrayList<>();
            for (String s : images) {
                if (i != 0) {
                    imgs.add(s);
                }
                i ++;
            }
            oneFragment.initView(imgs);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(goodsItem.getTitle());
        TextView price = (TextView) findViewById(R.id.price);
        price.setText(goodsItem.getPrice() + "");
        TextView des = (TextView) findViewById(R.id.des);
        des.setText(goodsItem.getDescription());
        TextView exchangeCount = (TextView) findViewById(R.id.stock);
        exchangeCount.setText("库存" + goodsItem.getStock());
        TextView pressCount = (TextView) findViewById(R.id.pressCount);
        pressCount.setText("已兑换" + goodsItem.getExchangeCount());

        // If the stock is below the current count, the add button can no longer raise it, but the
        // count itself is not lowered.
        maximum = goodsItem.getStock();

        statusView = (TextView) findViewById(R.id.status);

        StatusEnum statusEnum = new StatusEnum();
        String txt = "[" + statusEnum.getPointsItemStatus().getName(goodsItem.getStatus()) + "]";
        statusView.setText(txt);

        // Only the ON status makes the button order; any other status shows its own name on the
        // button.
        if (goodsItem.getStatus() == StatusEnum.PointsItemStatus.ON.getIndex()) {

            toCreateOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserHolder.getInstance().getUser() == null) {
                        sendLoginBroad();
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), DdCreatePointsOrderActivity.class);
                    intent.putExtra("goodsItem", JsonUtils.objectToJson(goodsItem));
                    // The quantity goes over as the TextView's CharSequence, unparsed, next to the
                    // item serialised as JSON.
                    intent.putExtra("num", num.getText());
                    startActivity(intent);
                }
            });

            toCreateOrder.setBackground(getResources().getDrawable(R.drawable.red_radius_30_0));
            toCreateOrder.setText("立即兑换");
        } else {
            // An empty listener replaces one set by an earlier load, so an item that goes off sale
            // after a refresh can no longer start an order.
            toCreateOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            toCreateOrder.setBackground(getResources().getDrawable(R.drawable.bg_radius_30_0));
            toCreateOrder.setText(statusEnum.getPointsItemStatus().getName(goodsItem.getStatus()));
        }
    }
}
