/*
 * Shows one points order passed as JSON in the "order" extra and lets the user change its delivery
 * details while the order is pending. onCreate runs initData, initView and initAction in that
 * order, because the last two read the order field that initData fills. A physical-address edit
 * goes out to the address list screen and comes back through onActivityResult into setAddr.
 * setAddr snapshots the three labels, writes the new values and calls the server, and restoreAddr
 * puts the snapshot back on failure. A network-address edit is saved by DdMePointsUrlAddrActivity
 * itself, and this screen only displays the URL it returns.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.pojo.DdAddress;
import com.daldania.app.common.common.pojo.DdPointsOrder;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.addr.DdUserAddrListActivity;

public class DdMePointsOrderDetailActivity extends DdBaseActivity {


    /**
     * Parsed from the "order" extra; stays null when the extra is empty, and initView and
     * initAction read it directly.
     */
    private DdPointsOrder order;
    /**
     * Goods-type codes compared with order.getGoodsType(): 1 reveals the network-address box, 2
     * reveals the postal-address box, and any other value makes neither box visible here.
     */
    private int GOODS_TYPE_FICTITIOUS = 1;
    private int GOODS_TYPE_ENTITY = 2;
    /**
     * Address picked on the address list screen; setAddr and changePointsOrderInfo both read it,
     * so it must be set before either runs.
     */
    private DdAddress upAddrItem;
    /**
     * Label texts captured by setAddr just before it overwrites them, so restoreAddr can put them
     * back if the server rejects the change.
     */
    private CharSequence prevConsignee, prevTel, prevAddress;
    /**
     * Assigned only when the goods type is 1; onActivityResult writes a returned network address
     * into it.
     */
    private TextView virtualAddrUrlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.points_order_detail);
        // initData must come first because initView and initAction dereference order.
        initData();
        initView();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        String orderJson = getIntent().getStringExtra("order");
        if(!DdStringUtils.isEmpty(orderJson)) {
            this.order = JsonUtils.jsonToPojo(orderJson, DdPointsOrder.class);
        }
    }

    private void initView(){
        ((TextView) findViewById(R.id.consignee)).setText(order.getConsignee());//收货人
        ((TextView) findViewById(R.id.contact_tel)).setText(order.getContactTel());//联系方式
        // Example: goodsType 1 fills virtual_addr_url with order.getAddress() and shows
        // virtual_addr_box, while goodsType 2 puts the same address field into the address label
        // instead.
        if(order.getGoodsType() == GOODS_TYPE_FICTITIOUS){
            virtualAddrUrlView = findViewById(R.id.virtual_addr_url);
            virtualAddrUrlView.setText(order.getAddress());//地址
            ((LinearLayout) findViewById(R.id.virtual_addr_box)).setVisibility(View.VISIBLE);
        }
        if(order.getGoodsType() == GOODS_TYPE_ENTITY){
            ((TextView) findViewById(R.id.address)).setText(order.getAddress());//地址
            ((LinearLayout) findViewById(R.id.addr_box)).setVisibility(View.VISIBLE);
        }
        ImageView imageView = findViewById(R.id.image);//图片
        Glide.with(this).load(order.getGoodsImage()).into(imageView);
        // Used only to map the numeric order status to its display name through
        // getPointsOrderStatus().getName().
        StatusEnum statusEnum = new StatusEnum();

        ((TextView) findViewById(R.id.status)).setText(statusEnum.getPointsOrderStatus().getName(order.getStatus()));
        ((TextView) findViewById(R.id.goods_title)).setText(order.getGoodsTitle());//标题
        ((TextView) findViewById(R.id.quantity)).setText(order.getQuantity()+"");//N个
        ((TextView) findViewById(R.id.id)).setText("订单编号 "+order.getId());//编号
        ((TextView) findViewById(R.id.create_time)).setText("下单时间 "+DateUtils.getFormatTime(order.getCreateTime()));//时间
        ((TextView) findViewById(R.id.update_time)).setText("更新时间 "+DateUtils.getFormatTime(order.getUpdateTime()));//更新时间
        ((TextView) findViewById(R.id.price)).setText("兑换单价 "+order.getGoodsPrice()+"");//积分价
        ((TextView) findViewById(R.id.payment_amount)).setText(order.getAmount() + "积分");//总价
        ((TextView) findViewById(R.id.remark)).setText(" "+(!DdStringUtils.isEmpty(order.getRemark())?order.getRemark():""));//备注
    }

    public void initAction(){
        TextView addrUpView = findViewById(R.id.addr_up);
        TextView virtualAddrUrlUpView = findViewById(R.id.virtual_addr_url_up);
        // Both edit links are made visible only when the status equals the PENDING index, but
        // their click listeners below are attached in every status.
        if(StatusEnum.PointsOrderStatus.PENDING.getIndex() == order.getStatus()){//待处理时，才可以对地址进行修改
            addrUpView.setVisibility(View.VISIBLE);
            virtualAddrUrlUpView.setVisibility(View.VISIBLE);
        }
        addrUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DdUserAddrListActivity.class);
                // Passes addressType 1 to the list screen, which answers through onActivityResult
                // with DD_RESULTCODE_ADDR_SET.
                intent.putExtra("addressType",1);
                startActivityForResult(intent,DdResources.DD_REQUESTCODE_ADDR_SET);
            }
        });
        virtualAddrUrlUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DdMePointsUrlAddrActivity.class);
                // The URL screen saves the change to the server itself using this order id, so
                // this screen never sends the network address.
                intent.putExtra("orderId",order.getId());
                intent.putExtra("addrUrl",order.getAddress());
                startActivityForResult(intent,DdResources.DD_ADDR_URL_UP);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the result code and the request code must match; a cancelled pick matches neither
        // branch and changes nothing.
        if(DdResources.DD_RESULTCODE_ADDR_SET == resultCode && DdResources.DD_REQUESTCODE_ADDR_SET == requestCode){
            // The picked address comes back as JSON under "address"; if it parses to null, the
            // labels and the server are left untouched.
            DdAddress addr = JsonUtils.jsonToPojo(data.getStringExtra("address"),DdAddress.class);
            if(addr != null) {
                upAddrItem = addr;
                setAddr();//地址信息
            }
        }
        // The URL screen uses DD_ADDR_URL_UP as its result code too, so the same constant is
        // checked on both sides.
        if(DdResources.DD_ADDR_URL_UP == resultCode && DdResources.DD_ADDR_URL_UP == requestCode){
            String addrUrl = data.getStringExtra("address");
            if(!DdStringUtils.isEmpty(addrUrl)) {
                // Only the label changes here; the server was already updated by the URL screen
                // before it returned.
                this.virtualAddrUrlView.setText(addrUrl);

            }
        }
    }

    /**
     * Updates the visible consignee, phone and address first, then sends the change; the screen
     * goes back to the previous values if the server call fails.
     */
    private void setAddr(){
        // Snapshot taken before the overwrite; each new pick replaces the previous snapshot, so
        // only the most recent prior values can be restored.
        prevConsignee = ((TextView) findViewById(R.id.consignee)).getText();
        prevTel = ((TextView) findViewById(R.id.contact_tel)).getText();
        prevAddress = ((TextView) findViewById(R.id.address)).getText();
        ((TextView) findViewById(R.id.consignee)).setText(upAddrItem.getName());//收货人
        ((TextView) findViewById(R.id.contact_tel)).setText(upAddrItem.getTel());//联系人电话
        ((TextView) findViewById(R.id.address)).setText(upAddrItem.getFullAddress());//运送地址
        changePointsOrderInfo();//同时，对服务端的订单进行修改
    }

    private void changePointsOrderInfo(){
        // Sends the order id with the picked full address, phone and name, authenticated by the
        // current user's token.
        YzServiceImpl.getInstance().changePointsOrderInfo(this
                        , UserHolder.getInstance().getUser().getToken()
                        , order.getId()
                        , upAddrItem.getFullAddress()
                        , upAddrItem.getTel()
                        , upAddrItem.getName()
                        , new DdResult.Callback(){

                    @Override
                    public void success(DdResult re) {
                        // A 200 status confirms the change; other statuses and failed() restore
                        // the previous values.
                        if(re != null && re.getStatus() == 200){
                            showToast("更新成功");
                        } else {
                            restoreAddr();
                        }
                    }

                    @Override
                    public void failed(DdResult obj) {
                        restoreAddr();
                    }
                });
    }

    /**
     * Reverts the three labels to the snapshot taken in setAddr and shows a failure toast; used
     * for non-200 responses and for failed().
     */
    private void restoreAddr(){
        ((TextView) findViewById(R.id.consignee)).setText(prevConsignee);
        ((TextView) findViewById(R.id.contact_tel)).setText(prevTel);
        ((TextView) findViewById(R.id.address)).setText(prevAddress);
        showToast("更新失败");
    }
}
