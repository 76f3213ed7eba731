/*
 * Shows one group-buy stall of a product, loaded from the intent's goodsId, stallId and
 * sellUserid, and lets the user order, share, chat with the seller or set a start reminder.
 * onCreate reads the extras, builds the single-tab pager and looks up the views, then getListData
 * fetches every stall of the same goods. The callback picks which stall to show and calls
 * setItemData, which fills the header, price tiers, buttons, counts and related-stall list from
 * the shared stallItem field. A Handler-driven once-a-second runnable updates the start or end
 * countdown and moves the stall from upcoming to running to ended. The reminder calls and a tap on
 * a related stall change stallItem and then redraw parts of the screen in place.
 */
package com.daldania.app.diandian.controller.item;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.daldania.app.common.common.pojo.DdDisplayCount;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallItem;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdListenerChatTimeGiftHandler;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ShareMediaPop;
import com.daldania.app.diandian.common.util.WxToolUtil;
import com.daldania.app.diandian.controller.trade.DdCreateOrderActivity;
import com.daldania.app.diandian.union.im.utils.TUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DdItemActivity extends DdBaseActivity {

    /**
     * Detail tab; setItemData gives it every product image after the first.
     */
    private DdItemOneFragment oneFragment;
    private FragmentPagerAdapter mPageAdapter;
    /**
     * Kept the same length as fragmentList, because the adapter's getCount reads this list while
     * getItem indexes fragmentList.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HorizontalScrollView scrollView;
    private LinearLayout linear,otherItem;
    private TextView num, countDownStartTime,wishCount,salesCount,stallCount;
    private Button toCreateOrder,toCreateWish;
    private DdStallItem stallItem;
    /**
     * Per-order quantity cap from the stall. It stays null until the first load, so the plus
     * button does nothing until then.
     */
    private Long maximum;
    /**
     * Read from the intent with a default of 0, so none of them is null after initAction. stallId
     * and sellUserid can later be replaced when a different stall is chosen.
     */
    private Long stallId,sellUserid,goodsId;
    /**
     * Defaults to true when the extra is missing. When true, a requested stall that is not on sale
     * can be swapped for a better match.
     */
    private boolean isFindOnSale;
    /**
     * Every stall of the same goods from the last fetch. Both the stall picker and the
     * related-stall list read it.
     */
    private List<DdStallItem> itemList;
    /**
     * Price of the highest tier the current quantity reaches, or 0 when none is reached.
     */
    private long currentPrice;
    /**
     * Shown quantity, which is the stall's initial quantity plus its paid quantity. Price tiers
     * are compared against this number.
     */
    private long currentQuantity;
    private ShareMediaPop shareMd;
    private TextView stallStatus;
    /**
     * Label for the reminder button once a reminder is set. It is filled only after a reminder is
     * created in this screen.
     */
    private String wishBtnMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_main);
        // Must run before initView, which reads sellUserid to hide or show the chat icon.
        initAction();
        // Builds the adapter and fragment list that initView attaches to the ViewPager, so it must
        // come before initView.
        initData();
        initView();
        doRefresh(fragmentList,viewPager);
        // The stall data arrives asynchronously. Until it does, stallItem is null, and share and
        // chat return without doing anything.
        getListData();

    }

    @Override
    public void onRefreshActionBefore() {
        super.onRefreshActionBefore();
        // Pull-to-refresh fetches the stall list again and redraws the selected stall.
        getListData();
    }

    @Override
    public void onRefreshConf(RefreshLayout refreshLayout) {
        super.onRefreshConf(refreshLayout);
        // The page is one stall, so there is nothing more to load.
        refreshLayout.setEnableLoadmore(false);
    }

    private void initData() {

        titleList.clear();
        titleList.add("详情");
        fragmentList.clear();
        oneFragment = new DdItemOneFragment();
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

        shareMd = new ShareMediaPop(this, this){
            @Override
            public void toShare(int type) {
               toDoShare(type);
            }
        };

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With one fragment this passes 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size()-1);
        tabLayout.setupWithViewPager(viewPager);

        scrollView = findViewById(R.id.scroll_view);
        linear = findViewById(R.id.linear);
        otherItem = findViewById(R.id.other_item);
        num = findViewById(R.id.num);
        ImageView reduce = findViewById(R.id.reduce);
        // Decrement with a floor of 1. For example, "3" becomes "2", while "1" stays "1".
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long number = Long.valueOf(num.getText().toString());
                if(number > 1){
                    number = number - 1;
                    num.setText(number + "");
                }
            }
        });
        ImageView add = findViewById(R.id.add);
        // Increment only while below maximum. With maximum 5, "4" becomes "5" and later taps leave
        // it at "5".
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long number = Long.valueOf(num.getText().toString());
                if(maximum != null && number < maximum){
                    number = number + 1;
                    num.setText(number + "");
                }
            }
        });
        toCreateOrder = findViewById(R.id.to_create_order);
        toCreateWish = findViewById(R.id.to_wish);

        ImageView toShare = findViewById(R.id.to_share);
        toShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMd.showPop(v);
            }
        });

        ImageView toChat = findViewById(R.id.chat);
        // A sellUserid of 0 means the intent gave no seller, so the chat entry is hidden.
        if(sellUserid == 0) {
            toChat.setVisibility(View.GONE);
        }else{
            toChat.setVisibility(View.VISIBLE);
        }
        toChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user it asks for login instead of opening the chat.
                if(UserHolder.getInstance().getUser()==null){
                    sendLoginBroad();
                }else{
                    if(sellUserid != null && sellUserid!=0){
                        startChatActivity();
                    }
                }
            }
        });

        TextView groupRule = findViewById(R.id.group_rule);
        groupRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdItemActivity.this,DdGroupRuleActivity.class);
                startActivity(intent);
            }
        });

        countDownStartTime = findViewById(R.id.count_down_start_time);

        wishCount = findViewById(R.id.wish_count);
        salesCount = findViewById(R.id.sales_count);
        stallCount = findViewById(R.id.stall_count);
    }


    /**
     * Shares a link to this stall, using the title as the headline and either the first product
     * image or the bundled logo bitmap as the thumbnail. The link carries goodsId, stallId,
     * sellUserid and the sharer's own userid.
     */
    private void toDoShare(int shareType){
        // Nothing is shared before the stall data has loaded.
        if(stallItem == null){
            return;
        }
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }

        String imageUrl = null;
        if(stallItem.getGoodsImages()!=null && stallItem.getGoodsImages().size()>0){
            imageUrl = stallItem.getGoodsImages().get(0);
        }
        if(imageUrl == null){
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo108);
            WxToolUtil.getInstance(this).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://mobile.groupbuy.example/ddItem?goodsId="+stallItem.getGoodsId()+"&stallId="+stallItem.getStallId()+"&sellUserid="+sellUserid+"&ddRemid="+UserHolder.getInstance().getUser().getUserid(),
                    stallItem.getGoodsTitle(),
                    "点点拼团就是省钱",
                    thumb, shareType);

        }else{
            WxToolUtil.getInstance(this).toShareWebpage(
                    UserHolder.getInstance().getUser().getOpenid(),
                    "https://mobile.groupbuy.example/ddItem?goodsId="+stallItem.getGoodsId()+"&stallId="+stallItem.getStallId()+"&sellUserid="+sellUserid+"&ddRemid="+UserHolder.getInstance().getUser().getUserid(),
                    stallItem.getGoodsTitle(),
                    "点点拼团就是省钱",
                    stallItem.getGoodsImages().get(0), shareType);
        }

    }


    /**
     * Stores the goods title with DdListenerChatTimeGiftHandler before opening a one-to-one chat
     * with sellUserid. onDestroy removes that value again.
     */
    private void startChatActivity(){
        if(stallItem == null){
            return;
        }
        DdListenerChatTimeGiftHandler.getInstance().setCustomerService(stallItem.getGoodsTitle());
        TUIUtils.startChat(String.valueOf(sellUserid), "联系卖家", V2TIMConversation.V2TIM_C2C);
    }

    private void initAction(){
        Intent intent = getIntent();
        stallId = intent.getLongExtra("stallId",0l);
        sellUserid = intent.getLongExtra("sellUserid",0l);
        goodsId = intent.getLongExtra("goodsId",0l);
        isFindOnSale = intent.getBooleanExtra("isFindOnSale",true);
    }


    /**
     * Fetches the stalls of goodsId and selects the one whose id equals stallId. Only the first
     * such stall is handled, because of the break. If none matches, or the result fails or is
     * empty, nothing on screen changes.
     */
    private void getListData(){
        YzServiceImpl.getInstance().getSameGoodsStallList(this,goodsId,0, 1, 200,new DdResult.Callback(){
            @Override
            public void success(DdResult ddresult) {
                // Only status 200 with a non-null data grid is used. A failed call is ignored
                // without any message.
                if(ddresult!=null && ddresult.getStatus().intValue() == 200){
                    EUDataGridResult euResult = (EUDataGridResult)ddresult.getData();
                    if(euResult!=null){
                        // The rows are serialized to JSON and parsed back, which turns the generic
                        // row objects into DdStallItem instances.
                        itemList = JsonUtils.jsonToList(JsonUtils.objectToJson(euResult.getRows()),DdStallItem.class);
                        if(itemList!=null && itemList.size()>0){
                            for(DdStallItem item:itemList){
                                if(stallId.equals(item.getStallId())){
                                    boolean isFind = false;
                                    // A requested stall that is not on sale is replaced only when
                                    // isFindOnSale is set and doFindShowItem finds an alternative.
                                    if(isFindOnSale){
                                        if(item.getStatus().intValue()!=StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex()){
                                            String accurateTitle = "";
                                            // The title is split at "|". For "Brand|Red 500g",
                                            // accurateTitle becomes "Red 500g". Any other number
                                            // of parts leaves it empty.
                                            String[] titles = item.getGoodsTitle().split("\\|");
                                            if(titles.length == 2){
                                                accurateTitle = titles[1];
                                            }
                                            DdStallItem itm = doFindShowItem(accurateTitle);
                                            if(itm!=null){
                                                isFind = true;
                                                stallId = itm.getStallId();
                                                stallItem = itm;
                                                // sellUserid is still taken from the originally
                                                // matched item, not from the replacement itm.
                                                sellUserid = item.getServiceUserid();
                                                setItemData();
                                            }
                                        }
                                    }
                                    // With no replacement, the requested stall is shown as it is,
                                    // whatever its status.
                                    if(!isFind){
                                        stallItem = item;
                                        sellUserid = item.getServiceUserid();
                                        setItemData();
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
            @Override
            public void failed(DdResult ddResult) {

            }
        });
    }

    /**
     * Picks a stall to show in place of one that is not on sale. It tries three passes in order:
     * an on-sale stall whose second title part equals accurateTitle, then the first on-sale stall
     * in list order, then the off-sale stall with the latest finish time. It returns null when all
     * three fail.
     */
    private DdStallItem doFindShowItem(String accurateTitle) {
        DdStallItem item = null;
        for(DdStallItem it:itemList){
            if(it.getStatus().intValue()!=StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex()){
                continue;
            }

            String[] titles = it.getGoodsTitle().split("\\|");
            // split drops trailing empty strings, so a two-part title never has an empty second
            // part. An empty accurateTitle therefore falls through to the next pass.
            if(titles.length == 2 && titles[1].equals(accurateTitle)){
                item = it;
                break;
            }
        }
        if(item == null){
            for(DdStallItem it:itemList){
                if(it.getStatus().intValue()==StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex()){
                    item = it;
                    break;
                }
            }
        }

        if(item == null){
            // Starting at 0 with a strict greater-than means ties keep the earliest stall in the
            // list. A finish time at or before the epoch is never picked.
            long maxTime = 0L;
            int count = 0;
            int latestIndex = -1;
            for(DdStallItem it:itemList){
                if(it.getStatus().intValue()==StatusEnum.SellItemStatus.ITEM_OFFSALE.getIndex()){
                    if(it.getFinishTime().getTime()>maxTime){
                        maxTime = it.getFinishTime().getTime();
                        latestIndex = count;
                    }
                }
                // count tracks each item's position in the list for every item, so latestIndex
                // indexes itemList directly.
                count ++;
            }
            if(latestIndex>-1){
                item = itemList.get(latestIndex);
            }
        }
        return item;
    }

    /**
     * Redraws everything for the current stallItem. It relies on the views found in initView and
     * on itemList, both of which must already be set. It is called after a fetch and when a
     * related stall is tapped.
     */
    private void setItemData(){
        ImageView goodsImage = findViewById(R.id.image);
        if(stallItem.getGoodsImages()!=null && stallItem.getGoodsImages().size()>0){
            Glide.with(getApplicationContext()).load(stallItem.getGoodsImages().get(0)).into(goodsImage);
        }

        List<String> goodsImages = stallItem.getGoodsImages();
        // The first image is shown in the header, and the rest go to the detail tab. With a single
        // image, the tab gets an empty list.
        if(goodsImages!=null && goodsImages.size()>=1){
            int a = 0;
            List<String> images = new ArrayList<>();
            for (String image :goodsImages){
                if(a!=0){
                    images.add(image);
                }
                a = a+1;
            }
            oneFragment.initView(images);
        }

        TextView title = findViewById(R.id.title);
        title.setText(stallItem.getGoodsTitle().replace("|",""));
        TextView pressCountView = findViewById(R.id.pressCount);
        // For example, an initial quantity of 5 and a paid quantity of 12 give 17, shown as
        // "已拼17单". Price tiers are then compared against 17.
        currentQuantity = stallItem.getInitQuantity() + stallItem.getPaidQuantity();
        pressCountView.setText("已拼" + currentQuantity + "单");

        maximum = stallItem.getMaximum();
        System.out.println("maximum------------->"+maximum);
        stallStatus = findViewById(R.id.stall_status);
        StatusEnum se = new StatusEnum();
        // The bracketed status text set here is overwritten later by doWishAction for on-sale and
        // off-sale stalls.
        stallStatus.setText("["+se.getSellItemStatus().getName(stallItem.getStatus().intValue())+"]");

        // Only an on-sale stall gets a working order button. The quantity is read from the stepper
        // at tap time, and the stall is passed as JSON. Any other status gets a no-op listener,
        // the grey background and the status name as the label.
        if(stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex()){
            toCreateOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserHolder.getInstance().getUser()==null){
                        sendLoginBroad();
                    }else{
                        // Logged-in users go to order creation with the stall and the chosen
                        // quantity.
                        Intent intent = new Intent(getApplicationContext(),DdCreateOrderActivity.class);
                        intent.putExtra("stallItem", JsonUtils.objectToJson(stallItem));
                        intent.putExtra("num", num.getText());
                        startActivity(intent);
                    }
                }
            });
            toCreateOrder.setBackground(getResources().getDrawable(R.drawable.red_radius_30_0));
            toCreateOrder.setText("立即拼团");
        }else{
            // A no-op listener replaces any order listener left from an earlier on-sale stall, for
            // example after switching to a related stall.
            toCreateOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            toCreateOrder.setBackground(getResources().getDrawable(R.drawable.bg_radius_30_0));
            toCreateOrder.setText(se.getSellItemStatus().getName(stallItem.getStatus().intValue()));
        }

        // downTimeType 1 means the stall has not started and 2 means it is running. Only these two
        // values start the countdown, and a stall past its end time sets neither.
        if(stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex()){
            if (stallItem.getStartTime().getTime() > System.currentTimeMillis()) {
                // downTimeType is only raised here and never reset to 0 in this method, so it can
                // keep its value from a stall shown earlier.
                downTimeType = 1;
            }
            if (stallItem.getStartTime().getTime() <= System.currentTimeMillis() && System.currentTimeMillis() < stallItem.getEndTime().getTime()) {
                downTimeType = 2;
            }
            if (downTimeType > 0) {
                countDownStartTime.setVisibility(View.VISIBLE);
                startStartHandler(0);
            }
        }else{
            countDownStartTime.setVisibility(View.GONE);
            removeStartHandler();
        }

        // Runs after the order button is set up, because it decides which of the order and
        // reminder buttons is visible.
        doWishAction();

        toDoCount(stallItem.getWishCount(),stallItem.getSalesCount(),stallItem.getStallCount());

        // The stall price is parsed as a JSON object whose "prices" entry is re-read as a list of
        // tier maps, each with "price" and "number".
        Map priceJson = JsonUtils.jsonToPojo(stallItem.getPrice(), Map.class);
        Object prices = priceJson.get("prices");
        String obj = JsonUtils.objectToJson(prices);
        List<Map> mapList = JsonUtils.jsonToList(obj, Map.class);
        createChildLinearLayout(mapList);

        LinearLayout groupReward = (LinearLayout)findViewById(R.id.group_reward);
        groupReward.setVisibility(View.GONE);
        // The rebate entry is shown only when a first-level rebate exists. Its tap opens a screen
        // with the three rebate levels as JSON rows.
        if(!DdStringUtils.isEmpty(stallItem.getTeam0Rebate())){
            groupReward.setVisibility(View.VISIBLE);
            groupReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DdItemActivity.this, DdGroupRebateActivity.class);
                    List<Map<String,Object>> rebates = new ArrayList<>();
                    Map<String,Object> team0 = new HashMap<>();
                    team0.put("des","团长返利     ");
                    team0.put("rebate",stallItem.getTeam0Rebate());
                    rebates.add(team0);
                    Map<String,Object> team1 = new HashMap<>();
                    team1.put("des","团长一级返利");
                    team1.put("rebate",stallItem.getTeam1Rebate());
                    rebates.add(team1);
                    Map<String,Object> team2 = new HashMap<>();
                    team2.put("des","团长二级返利");
                    team2.put("rebate",stallItem.getTeam2Rebate());
                    rebates.add(team2);
                    intent.putExtra("item",JsonUtils.objectToJson(rebates));
                    startActivity(intent);
                }
            });
        }

        // Runs last so the related list excludes the stall that stallId now names.
        setOtherItem();
    }

    /**
     * Shows each non-empty, positive count with its label. The wish count is shown only when the
     * reminder button is, meaning on sale but not yet started, or off sale.
     */
    private void toDoCount(Long wishCountNum,Long salesCountNum,Long stallCountNum){
        if(!DdStringUtils.isEmpty(stallCountNum) && stallCountNum>0){
            stallCount.setText("已团" + stallCountNum + "期");
            stallCount.setVisibility(View.VISIBLE);
        }else{
            stallCount.setVisibility(View.GONE);
        }

        if(!DdStringUtils.isEmpty(salesCountNum) && salesCountNum>0){
            salesCount.setText("共" + salesCountNum + "单");
            salesCount.setVisibility(View.VISIBLE);
        }else{
            salesCount.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so this reads (on sale and not started) or off sale.
        if(stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex() && stallItem.getStartTime().getTime() > System.currentTimeMillis() || stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_OFFSALE.getIndex()){
            if(!DdStringUtils.isEmpty(wishCountNum) && wishCountNum>0){
                wishCount.setText("设置提醒"+wishCountNum+"人");
                wishCount.setVisibility(View.VISIBLE);
            }else{
                wishCount.setVisibility(View.GONE);
            }
        }else{
            wishCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the reminder button's look and action from isWish. A value of 0 offers to create a
     * reminder, with the label depending on whether the stall has started. A value of 1 offers to
     * cancel after a confirm dialog. Any other value leaves the button as it was. It then swaps
     * the reminder and order buttons and rewrites the status label.
     */
    private void doWishAction() {

        if (stallItem.getIsWish() == 0) {
            boolean isStart = true;
            if (System.currentTimeMillis() < stallItem.getStartTime().getTime()) {
                isStart = false;
            }
            toCreateWish.setBackground(getResources().getDrawable(isStart ? R.drawable.og_radius_30 : R.drawable.green_radius_30));
            toCreateWish.setText(isStart ? "设置再次开团提醒" : "设置开团提醒");
            toCreateWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createGoodsWish(null);
                }
            });
        } else if (stallItem.getIsWish() == 1) {
            toCreateWish.setBackground(getResources().getDrawable(R.drawable.green_radius_30));
            // After a reminder is created here, the button shows wishBtnMsg. Otherwise it uses the
            // default "already set" label.
            toCreateWish.setText(DdStringUtils.isEmpty(wishBtnMsg)? "已设置开团提醒": wishBtnMsg);
            toCreateWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDoEnter("确定取消开团提醒？", new DdResult.DoAction() {
                        @Override
                        public void isDo(boolean isCancel) {
                            // Cancellation runs only when the dialog reports a confirmation.
                            if(isCancel){
                                cancelGoodsWish(null);
                            }
                        }
                    });
                }
            });
        }

        // The reminder button replaces the order button while the stall is upcoming or ended.
        // While it is running, the order button shows.
        if(stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex() && stallItem.getStartTime().getTime() > System.currentTimeMillis() || stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_OFFSALE.getIndex()) {
            toCreateWish.setVisibility(View.VISIBLE);
            toCreateOrder.setVisibility(View.GONE);
        }else{
            toCreateWish.setVisibility(View.GONE);
            toCreateOrder.setVisibility(View.VISIBLE);
        }

        // Statuses other than on sale and off sale keep the label that setItemData wrote.
        if(stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex()){
            if (stallItem.getStartTime().getTime() > System.currentTimeMillis()) {
                stallStatus.setText("[即将开始]");
            }else{
                stallStatus.setText("[进行中]");
            }
        }else if(stallItem.getStatus().intValue() == StatusEnum.SellItemStatus.ITEM_OFFSALE.getIndex()){
            stallStatus.setText("[已结束]");
        }
    }

    /**
     * Draws one view per price tier in list order and highlights every tier whose order count
     * currentQuantity has reached. currentPrice ends as the price of the last reached tier in that
     * order. For example, with tiers (1990, 10) and (1590, 50) and a quantity of 30, only the
     * first tier is highlighted and the estimate is 1990.
     */
    private void createChildLinearLayout(List<Map> mapList){
        // Clears the tiers of a previously shown stall before adding the new ones.
        linear.removeAllViews();
        currentPrice = 0;

        for(Map child:mapList){
            View tierView = LayoutInflater.from(DdItemActivity.this).inflate(R.layout.attr_item, null);
            TextView price = (TextView)tierView.findViewById(R.id.price);
            Long tierPrice = Long.valueOf(child.get("price").toString());
            price.setText(DdStringUtils.getTwoMath(tierPrice));
            TextView number = (TextView)tierView.findViewById(R.id.number);
            long num = Long.parseLong(child.get("number").toString());
            number.setText(num+"单");
            if(currentQuantity>=num){
                LinearLayout attrBox = (LinearLayout)tierView.findViewById(R.id.attr_box);
                attrBox.setBackgroundColor(getResources().getColor(R.color.DdOGREDColor));
            }
            System.out.println("计算价格-------------》  "+currentQuantity);
            if( (currentQuantity - num) >= 0){
                // currentPrice is reset before the loop, so if no tier is reached it shows 0.
                currentPrice = tierPrice;
            }
            linear.addView(tierView);
        }

        TextView currentPriceText = (TextView)findViewById(R.id.current_price);
        currentPriceText.setText("预估价 "+DdStringUtils.getTwoMath(currentPrice));
    }

    /**
     * Lists every other on-sale stall from itemList. The heading is shown only when at least one
     * stall is listed.
     */
    private void setOtherItem(){
        otherItem.removeAllViews();
        TextView otherTitle= findViewById(R.id.other_title);
        otherTitle.setVisibility(View.GONE);
        for(DdStallItem item:itemList){
            if(!stallId.equals(item.getStallId()) && item.getStatus().equals(StatusEnum.SellItemStatus.ITEM_ONSALE.getIndex())){
                otherTitle.setVisibility(View.VISIBLE);
                View view = LayoutInflater.from(DdItemActivity.this).inflate(R.layout.item_relation_item, null);
                ImageView goodsImage = view.findViewById(R.id.image);
                // Stalls without images load a null model, so the placeholder icon is shown.
                Glide.with(getApplicationContext()).load(item.getGoodsImages()!=null && item.getGoodsImages().size()>0 ? item.getGoodsImages().get(0) : null).placeholder(R.mipmap.img_icon1).into(goodsImage);
                TextView title = view.findViewById(R.id.title);
                title.setText(item.getGoodsTitle().replace("|",""));
                LinearLayout toTheItem = view.findViewById(R.id.to_the_item);
                toTheItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching stalls redraws from the cached item without a network call,
                        // and sellUserid is not changed.
                        stallItem = item;
                        stallId = stallItem.getStallId();
                        setItemData();
                    }
                });
                otherItem.addView(view);
            }
        }
    }

    /**
     * Creates a reminder for the current goodsId and stallId. On success it marks the stall as
     * wished, redraws the button and shows the counts returned in the result data. Every caller
     * here passes null for doAction. doAction is told true after any response and false on a
     * transport failure.
     */
    private void createGoodsWish(DdResult.DoAction doAction) {
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().createGoodsWish(this, UserHolder.getInstance().getUser().getToken(),goodsId,stallId, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if (ddResult != null && ddResult.getStatus().intValue() == 200) {
                    showToast("创建提醒成功");
                    // Must be set before doWishAction so the new button label shows this message.
                    wishBtnMsg = "创建提醒成功";
                    stallItem.setIsWish(1);
                    doWishAction();

                    DdDisplayCount ddDisplayCount = (DdDisplayCount)ddResult.getData();
                    toDoCount(ddDisplayCount.getWishCount(),ddDisplayCount.getSalesCount(),ddDisplayCount.getStallCount());
                }else{
                    // A null response shows a generic busy message instead of a server message.
                    showToast(ddResult != null ? ddResult.getMsg() : "系统繁忙");
                }
                if(doAction!=null){
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult ddResult) {
                if(doAction!=null){
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * Mirror of createGoodsWish. On success it clears isWish, redraws the button and updates the
     * counts from the result data. wishBtnMsg keeps its value for the next time a reminder is set.
     */
    private void cancelGoodsWish(DdResult.DoAction doAction) {
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().cancelGoodsWish(this, UserHolder.getInstance().getUser().getToken(),goodsId,stallId, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                if (ddResult != null && ddResult.getStatus().intValue() == 200) {
                    showToast("取消提醒成功");

                    stallItem.setIsWish(0);
                    doWishAction();

                    DdDisplayCount ddDisplayCount = (DdDisplayCount)ddResult.getData();
                    toDoCount(ddDisplayCount.getWishCount(),ddDisplayCount.getSalesCount(),ddDisplayCount.getStallCount());
                }else{
                    showToast(ddResult != null ? ddResult.getMsg() : "系统繁忙");
                }
                if(doAction!=null){
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult ddResult) {
                if(doAction!=null){
                    doAction.isDo(false);
                }
            }
        });
    }

    /**
     * 倒计时
     */
    private int downTimeType;
    /**
     * Counts ticks since the last startStartHandler call. The runnable stops rescheduling itself
     * once this reaches countNumber.
     */
    private int startNumber;
    private Handler startHandler;
    private Runnable startRunnable;
    /**
     * Tick period of the countdown runnable.
     */
    private int delayMillis = 1000;//设置间隔时间
    /**
     * 3600000*24 is 86,400,000, which fits in an int. It is compared with startNumber, which
     * counts ticks, not milliseconds.
     */
    private int countNumber = 3600000*24;//设置倒计时总持续时间


    /**
     * Creates the Handler and runnable on first use, and cancels any pending tick so only one
     * chain runs. It then resets the tick count and posts the first tick after delayMs.
     */
    public void startStartHandler(Integer delayMs) {
        if(startHandler == null){
            setStartHandler();
        }
        removeStartHandler();
        startNumber = 0;
        System.out.println("startStartHandler-------------" + delayMs + "秒后执行");
        //开始倒计时
        startHandler.postDelayed(startRunnable, delayMs);
    }

    /**
     * Builds the countdown tick. Each tick first schedules the next one, then writes the countdown
     * text, then checks for the start and end transitions.
     */
    private void setStartHandler() {
        startHandler = new Handler();
        startRunnable = new Runnable() {
            @Override
            public void run() {
                if (startNumber < countNumber) {
                    startHandler.postDelayed(startRunnable, delayMillis);//间隔1秒
                } else {
                    startHandler.removeCallbacks(startRunnable);
                }
                // The start countdown stays for 2 seconds past the start time, so the "started"
                // text is visible before the display switches to the end time.
                if (stallItem.getStartTime().getTime() + 2 * 1000 > System.currentTimeMillis()) {//开始时间
                   countDownStartTime.setText(DateUtils.getCountDownTime("开团时间", "开始啦，快抢购吧！", stallItem.getStartTime()));
                } else {//结束时间
                   countDownStartTime.setText(DateUtils.getCountDownTime("结束时间", "结束啦，感谢参与！", stallItem.getEndTime()));
                }
                // When an upcoming stall reaches its start time, the buttons are redrawn and the
                // mode becomes running. The tick just scheduled is cancelled and the chain resumes
                // after 5 seconds.
                if (downTimeType == 1 && System.currentTimeMillis() >= stallItem.getStartTime().getTime()) {
                    doWishAction();
                    removeStartHandler();
                    downTimeType = 2;
                    startStartHandler(1000*5);
                }
                // When a running stall reaches its end time, it is marked off sale and not wished,
                // and the buttons are redrawn. The chain is then stopped for good, since the next
                // tick was cancelled. The counts are not refreshed here.
                if (downTimeType == 2 && System.currentTimeMillis() >= stallItem.getEndTime().getTime()) {
                    stallItem.setIsWish(0);
                    stallItem.setStatus(StatusEnum.SellItemStatus.ITEM_OFFSALE.getIndex());
                    doWishAction();
                    removeStartHandler();
                }
                startNumber++;
            }
        };
    }

    /**
     * Cancels the pending tick, if the handler exists. A tick that is already running can still
     * post the next one.
     */
    public void removeStartHandler(){
        if (startHandler != null && startRunnable != null) {
            System.out.println("removeStartHandler------------------》");
            startHandler.removeCallbacks(startRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy-------------------DdListenerChatTimeGiftHandler");
        // Removes the value that startChatActivity stored.
        DdListenerChatTimeGiftHandler.getInstance().removeCustomerService();
        // Stops the countdown so no tick touches the views of the destroyed activity.
        removeStartHandler();
    }
}
