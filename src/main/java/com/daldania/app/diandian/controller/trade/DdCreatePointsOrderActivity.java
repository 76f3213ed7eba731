/*
 * Shows a points-redemption checkout screen for one goods item passed in as JSON, lets the user
 * pick a quantity up to the item's stock, and submits the exchange to the service. For physical
 * goods, each resume reloads a delivery address and checks its district code against the item's
 * undeliverable-area list, which can lock the submit button; virtual goods instead need a typed
 * network address. The item, quantity and chosen address live in fields shared by the click
 * handlers, the address callbacks and the submit path.
 */
package com.daldania.app.diandian.controller.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.pojo.DdAddress;
import com.daldania.app.common.common.pojo.DdPointsGoodsItem;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.addr.DdUserAddrListActivity;

import java.util.List;

/**
 * 积分兑换商品 创建订单
 */


public class DdCreatePointsOrderActivity extends DdBaseActivity {
	private LinearLayout addrBoxSelect;
	private TextView addrAdd;
	/**
	 * Delivery address, set by the address-list result or by getMyAddressList; null means none is
	 * chosen yet.
	 */
	private DdAddress addrItem;
	private DdPointsGoodsItem goodsItem;
	/**
	 * Current quantity; getCountPrice multiplies by it, and it is sent as the order count.
	 */
	private Long numVal;
	/**
	 * Upper bound for the quantity, taken from the item's stock.
	 */
	private Long maximum;
	private TextView payMn;
	private Button createOrder;
	/**
	 * Captured from the input box only when submit is tapped, then read by createOrder.
	 */
	private String virtualAddrUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定布局文件
		setContentView(R.layout.create_points_order);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a newly picked address is reloaded here by its
		// id.
		if(goodsItem.getType() == TypeEnum.PointsItemType.ENTITY.getIndex()){
			//设置收货地址
			getMyAddressList();
		}
	}

	private void initView(){
		Intent intent = getIntent();
		String item = intent.getStringExtra("goodsItem");
		//转成记录ITEM
		goodsItem = JsonUtils.jsonToPojo(item, DdPointsGoodsItem.class);
		//数量
		String num = intent.getStringExtra("num");
		// The caller must pass "num" as a numeric string, or Long.valueOf throws before any view
		// is set up.
		numVal = Long.valueOf(num);

		ImageView image   = (ImageView)findViewById(R.id.image);
		// Only the first image is shown; the item is expected to carry at least one.
		Glide.with(getApplicationContext()).load(goodsItem.getImages().get(0)).into(image);
		TextView  itemTitle   = (TextView)findViewById(R.id.item_title);
		itemTitle.setText(goodsItem.getTitle());
		//数量
		final TextView num_val = (TextView)findViewById(R.id.num);
		num_val.setText(""+numVal);
		//商品类型
		TextView  itemType   = (TextView)findViewById(R.id.type);
		itemType.setText(this.getGoodsType(goodsItem.getType()));
		//限购
		maximum = goodsItem.getStock();
		//兑换比

		TextView  item_price   = (TextView)findViewById(R.id.price);
		item_price.setText(goodsItem.getPrice()+"积分");
		//支付
		payMn = (TextView)findViewById(R.id.payMn);
		payMn.setText(getCountPrice());
		//网络地址输入框
		if( goodsItem.getType() == TypeEnum.PointsItemType.FICTITIOUS.getIndex() ){
			LinearLayout virtual_addr_box =(LinearLayout)findViewById(R.id.virtual_addr_box);
			virtual_addr_box.setVisibility(View.VISIBLE);
		}
		ImageView reduce   = (ImageView)findViewById(R.id.reduce);
		reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read back from the label rather than the field, so the label and
				// numVal must stay in step.
				Long valTemp =Long.valueOf(num_val.getText().toString());
				// Keeps the quantity at one or more, e.g. 2 becomes 1, but 1 stays 1.
				if(valTemp > 1){
					numVal=valTemp-1;
					num_val.setText(""+String.valueOf(numVal));
					payMn.setText(getCountPrice());
				}
			}
		});

		ImageView increase   = (ImageView)findViewById(R.id.add);
		increase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long valTemp =Long.valueOf(num_val.getText().toString());
				// Stops at the stock, e.g. with stock 5 a count of 5 is not raised.
				if(valTemp < maximum){
					numVal= valTemp+1;
					num_val.setText(""+String.valueOf(numVal));
					payMn.setText(getCountPrice());
				}
			}
		});

		//添加地址按钮
		addrAdd = (TextView)findViewById(R.id.addr_add);
		addrAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到选择地址
				Intent intent = new Intent(getApplicationContext(), DdUserAddrListActivity.class);
				intent.putExtra("addressType", 1);
				// Both the add link and the address box open the same picker; the result comes
				// back through onActivityResult.
				startActivityForResult(intent,DdResources.DD_REQUESTCODE_ADDR_SET);
			}
		});
		addrBoxSelect = (LinearLayout) findViewById(R.id.addr_box_select);
		addrBoxSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到选择地址
				Intent intent = new Intent(getApplicationContext(),
						DdUserAddrListActivity.class);
				intent.putExtra("addressType", 1);
				startActivityForResult(intent, DdResources.DD_REQUESTCODE_ADDR_SET);
			}
		});

		//创建订单
		createOrder = (Button)findViewById(R.id.create_order);
		createOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(goodsItem ==null){
					showToast("数据错误");
					return;
				}
				// Physical goods need an address and virtual goods need a non-empty URL; any other
				// type goes straight to confirmation.
				if(goodsItem.getType() == TypeEnum.PointsItemType.ENTITY.getIndex()){
					if(addrItem ==null){
						showToast("请设置收货地址");
						return;
					}
				}else if(goodsItem.getType() == TypeEnum.PointsItemType.FICTITIOUS.getIndex()){
					EditText virtual_addr_url = (EditText)findViewById(R.id.virtual_addr_url);
					virtualAddrUrl = virtual_addr_url.getText().toString();
					if(DdStringUtils.isEmpty(virtualAddrUrl)){
						showToast("请输入网络地址");
						return;
					}
				}
				//是否要购买
				isDoEnter("确定提交订单？", new DdResult.DoAction() {
					@Override
					public void isDo(boolean isOk) {
						if(isOk){
							createOrder();
						}
					}
				});
			}
		});
		//收货地址栏，键盘关闭事件
		LinearLayout create_order_box = (LinearLayout)findViewById(R.id.create_order_box);
		create_order_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoftKeyboardUtil.hideSoftKeyboard(DdCreatePointsOrderActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the result code and the request code must match; the picked address arrives as JSON
		// under "address". The view is not redrawn here, because the following onResume reloads
		// it.
		if(DdResources.DD_RESULTCODE_ADDR_SET == resultCode){
			if(DdResources.DD_REQUESTCODE_ADDR_SET == requestCode){
				String address = data.getStringExtra("address");
				DdAddress item = JsonUtils.jsonToPojo(address, DdAddress.class);
				if(item !=null){
					//修改已选地址参数
					addrItem = item;
				}
			}
		}
	}

	/**
	 * Maps the raw type value to its label, e.g. 1 gives virtual and 2 gives physical; other
	 * values give an empty label.
	 */
	private String getGoodsType(Integer type){
		if(type==1){
			return "虚拟";
		}else if(type==2){
			return "实物";
		}else {
			return "";
		}
	}

	/*
	 * 设置默认地址
	 */
	private void setAddr(){		
		TextView  name   = (TextView)findViewById(R.id.name);
		System.out.println("name--------->"+name);
		name.setText(addrItem.getName());
		//手机 
		TextView  tel   = (TextView)findViewById(R.id.tel);
		tel.setText(addrItem.getTel());
		//地址
		TextView  fullAddress   = (TextView)findViewById(R.id.fullAddress);
		fullAddress.setText(addrItem.getFullAddress());
		
		// Swaps the add link for the filled address box, then re-checks delivery for the new
		// district.
		addrAdd.setVisibility(View.GONE);
		addrBoxSelect.setVisibility(View.VISIBLE);
		checkUndeliverableArea();
	}
	/*
	 * 计算钱数
	 */
	private String getCountPrice(){
		// Total points as a string, e.g. price 50 and quantity 3 give "150".
		return ""+goodsItem.getPrice()*numVal;
	}

	/**
	 * 检查地区
	 * 检查收货地址是否属于 “不配送区域”
	 */
	private void checkUndeliverableArea(){
		// Returns early with no area list or no address, leaving the button as it is.
		if( DdStringUtils.isEmpty(this.goodsItem.getUndeliverableArea())  || this.addrItem ==null || goodsItem == null ){
			return;
		}
		//将传过来的商品数据类型中的“不可配送的区域”转换成 String[]
		String[]  goodsAreaStr     = goodsItem.getUndeliverableArea().split(",");
		// Assumes six-digit codes: two digits each for province, city and district.
		String currentCode = String.valueOf(addrItem.getDistrictCode());
		System.out.println("currentCode-----------------"+currentCode);
		System.out.println("areaArray-----------------"+JsonUtils.objectToJson(goodsAreaStr));
		
		String addrProvince = currentCode.substring(0, 2);
		String addrCity = currentCode.substring(2, 4);
		String addrDistrict = currentCode.substring(4, 6);
		boolean isCanSend   = true;//表示可以发送
		
		System.out.println("mp-----------------"+addrProvince);
		System.out.println("mc-----------------"+addrCity);
		System.out.println("ma-----------------"+addrDistrict);
		
		for(int i=0;i<goodsAreaStr.length;i++){
			String s = goodsAreaStr[i];
			
			String areaProvince = s.substring(0, 2);
			String areaCity = s.substring(2, 4);
			String areaDistrict = s.substring(4, 6);
			
			//当用户选择的地址区域属于“不可的配送区域”
			if( areaProvince.equals(addrProvince) &&  ("0000").equals(areaCity+areaDistrict) ){
				isCanSend=false;
				break;
			}
			
			// An entry ending in "00" blocks one city, e.g. "110100" blocks addresses starting
			// "1101".
			if( areaProvince.equals(addrProvince) && areaCity.equals(addrCity) && ("00").equals(areaDistrict)  ){
				isCanSend=false;
				break;
			}
			
			// Otherwise the entry must equal the address code in all three parts to block it.
			if( areaProvince.equals(addrProvince) && areaCity.equals(addrCity) && areaDistrict.equals(addrDistrict)  ){
				isCanSend=false;
				break;
			}
		}

		// A blocked area greys the button and makes it unclickable; otherwise its normal look and
		// click are restored.
		if( isCanSend==false ){
			createOrder.setBackgroundResource(R.drawable.bg_radius_30_0);
			createOrder.setText("当前地区暂缺货");
			createOrder.setClickable(false);
		}else{
			createOrder.setBackgroundResource(R.drawable.red_radius_30_0);
			createOrder.setText("提交订单");
			createOrder.setClickable(true);
		}
	}
	//初始化取默认地址
	private void getMyAddressList(){
		Long addrId  = null;
		// With no chosen address, type 1 asks for the default address; with one, type 2 asks for
		// it by id. Both request page 1 of 20.
		int addrType = 1;
		if(this.addrItem!=null){
			addrId=addrItem.getAddressId();
			addrType=2;
		}
		//取出默认地址
		YzServiceImpl.getInstance().getMyAddressList(
				this,
				UserHolder.getInstance().getUser().getToken(),
				null,
				addrId,
				1,
				addrType,
				1,
				20,
				new DdResult.Callback() {
					@Override
					public void failed(DdResult result) {
					}
					@Override
					public void success(DdResult result) {
						if(result!=null &&  result.getStatus() == 200){
							EUDataGridResult page = (EUDataGridResult)result.getData();
							if(page!=null){
								// Rows are converted through JSON into address objects, and only
								// the first is used.
								List<?> list  = JsonUtils.jsonToList(JsonUtils.objectToJson(page.getRows()),DdAddress.class);
								if(list!=null && list.size()>0){
									addrItem=(DdAddress)list.get(0);
									setAddr();
								}else{
									// An empty list clears the address and shows the add link, so
									// submit will then ask for an address.
									addrItem = null;
									addrAdd.setVisibility(View.VISIBLE);
									addrBoxSelect.setVisibility(View.GONE);
								}							
							}
						}
					}
				});
	}
	private void createOrder(){
		String addr ;
		String tel ;
		String name ;
		// Physical goods send the address's full text, phone and name; virtual goods send only the
		// URL; other types send all three as null.
		if( goodsItem.getType() == TypeEnum.PointsItemType.ENTITY.getIndex() ){
			addr = addrItem.getFullAddress();
			tel = addrItem.getTel();
			name =addrItem.getName();
		}else if( goodsItem.getType() == TypeEnum.PointsItemType.FICTITIOUS.getIndex() ){
			addr = virtualAddrUrl;
			tel = null;
			name = null;
		}else{
			addr = null;
			tel = null;
			name = null;
		}
		//锁定按钮
		createOrderBtn(false);
		YzServiceImpl.getInstance().createPointsExchange(
				this,
				UserHolder.getInstance().getUser().getToken(),
				goodsItem.getId(),
				numVal,
				addr,
				tel,
				name,
				new DdResult.Callback() {
					@Override
					public void failed(DdResult result) {
						showToast("操作失败");
						//解锁按钮
						createOrderBtn(true);
					}
					@Override
					public void success(DdResult result) {
						if ( result!=null &&  result.getStatus() == 200 ) {
							showToast("操作成功");
							// Sets the application's isToPointsOrder flag before opening the main
							// screen.
							DdApplication.instance().isToPointsOrder=true;
							//回到主页面
		                    Intent intent=new Intent(getBaseContext(), DdMainActivity.class);
		                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    startActivity(intent);
						}else if(result != null){
							// A non-200 reply shows the server message; a null reply shows
							// nothing.
							showToast(result.getMsg());
						}
						//解锁按钮
						createOrderBtn(true);
					}
				});
	}

	/**
	 * Disabling is immediate, but enabling waits one second on a Handler bound to the calling
	 * thread's looper. It always makes the button clickable again, even if the delivery check had
	 * locked it.
	 */
	private void createOrderBtn(final boolean isOkClick){
		if(isOkClick==false){
			createOrder.setClickable(isOkClick);
		}else{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					createOrder.setClickable(isOkClick);
				}
			}, 1000);
		}
	}
}
