/*
 * Confirms the purchase of a stall item before the order is placed. The item arrives as JSON in
 * the "stallItem" extra and the quantity as a string in "num". The screen shows the price, the
 * quantity, an attribute choice, a delivery address and the total including freight. onResume
 * fetches the user's addresses and adopts the first row; showing it triggers a freight and stock
 * query for the current quantity and district. Quantity and address changes re-run that query, and
 * the submit button requires the freight answer first. A successful order passes its payment order
 * id to the cashier screen.
 */
package com.daldania.app.diandian.controller.trade;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldania.app.common.common.pojo.DdAddress;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallFreight;
import com.daldania.app.common.common.pojo.DdStallItem;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.addr.DdUserAddrListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DdCreateOrderActivity extends DdBaseActivity {

	/**
	 * Attribute text the user tapped last. It is appended to the order remark when non-empty.
	 */
	private String selectAttr;
	private TextView addrAdd;
	private LinearLayout addrBoxSelect;
	private DdStallItem stallItem;
	/**
	 * Quantity, kept between 1 and maximum by the minus and plus buttons; the counter text mirrors
	 * it.
	 */
	private Long numVal;
	private Double thisPrice;
	private Long maximum;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * True only after a freight answer has arrived for the current address. The submit handler
	 * refuses to order while it is false.
	 */
	private boolean isCheckEdAddrItem;
	private Runnable runnable;
	/**
	 * Freight in cents from the last successful freight query, or 0 until one succeeds.
	 */
	private long freightMn;
	private DdAddress addrItem;
	private TextView payMn;
	private Button createOrder;
	private List<TextView> attrItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_order);

		initView();
		initAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMyAddressList();

	}

	private void initView() {
		Intent activityIntent = this.getIntent();
		String ddStallItemStr = activityIntent.getStringExtra("stallItem");
		this.stallItem = JsonUtils.jsonToPojo(ddStallItemStr, DdStallItem.class);
		numVal = Long.parseLong(activityIntent.getStringExtra("num"));
		ImageView image = findViewById(R.id.image);
		Glide.with(getApplicationContext()).load(stallItem.getGoodsImages() == null || stallItem.getGoodsImages().isEmpty() ? "" : stallItem.getGoodsImages().get(0)).into(image);
		TextView title = findViewById(R.id.item_title);
		title.setText(stallItem.getGoodsTitle());
		final TextView counter = (TextView) findViewById(R.id.num);
		counter.setText(numVal + "");
		this.maximum = stallItem.getMaximum();
		TextView price = findViewById(R.id.price);
		// Prices are held in cents, so 1999 displays as 19.99.
		price.setText(String.format("%.2f", getPrice() / 100D));

		this.payMn = findViewById(R.id.payMn);
		payMn.setText(getCountPrice(numVal));
		ImageView reduceNum = findViewById(R.id.reduce);
		reduceNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read back from the counter text. Minus stops at 1, and each change
				// re-queries freight because numVal is sent with that query.
				long inputNumVal = Long.valueOf(counter.getText().toString());
				if (inputNumVal > 1) {
					long newVal = inputNumVal - 1;
					numVal = Long.valueOf(newVal);
					counter.setText(numVal + "");
					getStallFreight();
				}
			}
		});
		ImageView addNum = findViewById(R.id.add);
		addNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long inputNumVal = Long.valueOf(counter.getText().toString());
				// Plus stops at the item's maximum and, like minus, re-queries freight after
				// updating numVal.
				if (inputNumVal < maximum) {
					long newVal = inputNumVal + 1;
					numVal = Long.valueOf(newVal);
					counter.setText(numVal + "");
					getStallFreight();
				}
			}
		});

		this.addrAdd = findViewById(R.id.addr_add);
		addrAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the flag blocks submission until the address picked on return has its
				// own freight answer.
				isCheckEdAddrItem = false;

				Intent intent = new Intent(getApplicationContext(), DdUserAddrListActivity.class);
				intent.putExtra("addressType", 1);
				startActivityForResult(intent, DdResources.DD_REQUESTCODE_ADDR_SET);
			}
		});
		this.addrBoxSelect = findViewById(R.id.addr_box_select);
		addrBoxSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isCheckEdAddrItem = false;

				Intent intent = new Intent(getApplicationContext(), DdUserAddrListActivity.class);
				intent.putExtra("addressType", 1);
				startActivityForResult(intent, DdResources.DD_REQUESTCODE_ADDR_SET);
			}
		});

		this.createOrder = findViewById(R.id.create_order);
		createOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (stallItem == null) {
					showToast("数据错误");
					return;
				}
				if (addrItem == null) {
					showToast("请设置收货地址");
					return;
				}
				if (!isCheckEdAddrItem) {
					showToast("地址加载中，请稍后");
					return;
				}
				createStallOrder();
			}
		});

		LinearLayout createOrderBox = (LinearLayout) findViewById(R.id.create_order_box);
		// Tapping this container hides the soft keyboard.
		createOrderBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftKeyboardUtil.hideSoftKeyboard(DdCreateOrderActivity.this);
			}
		});

		setAttrItemLayout();
	}

	private void setAttrItemLayout(){
		LinearLayout attrBox = findViewById(R.id.attr_box);
		// One tappable label is built per attribute. With no attributes the box is hidden and
		// attrItemList stays null; only these labels call setAttrItem.
		if (stallItem.getGoodsAttributes() != null && stallItem.getGoodsAttributes().size() != 0) {
			attrItemList = new ArrayList<>();
			for (String attr : stallItem.getGoodsAttributes()) {
				final TextView attrItem = new TextView(this);
				attrItem.setText(attr);
				final LinearLayout.LayoutParams attrItemParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Margins are raw pixels, while the side padding converts 15 dp to pixels.
				attrItemParam.setMargins(10, 0, 10, 0);
				attrItem.setLayoutParams(attrItemParam);
				attrItem.setGravity(Gravity.CENTER);
				attrItem.setPadding(
					DisplayUtil.dip2px(this.getApplicationContext(), 15),
					0,
					DisplayUtil.dip2px(this.getApplicationContext(), 15),
					0
				);
				attrItem.setBackground(this.getResources().getDrawable(R.drawable.white_radius_20_0));
				attrItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each listener captures its own attr and label, so a tap records that
						// label's text and highlights it.
						selectAttr = attr;
						setAttrItem(attrItem);
					}
				});
				attrBox.addView(attrItem);
				attrItemList.add(attrItem);
			}
			attrBox.setVisibility(View.VISIBLE);
		} else {
			attrBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Every label is reset to the unselected look before the tapped one is marked, so at most one
	 * label appears selected.
	 */
	private void setAttrItem(TextView attrItem) {
		for (TextView item : attrItemList) {
			item.setBackground(this.getResources().getDrawable(R.drawable.white_radius_20_0));
			item.setTextColor(this.getResources().getColor(R.color.DdTitleGrayColor));
		}
		attrItem.setBackground(this.getResources().getDrawable(R.drawable.white_radius_20_1));
		attrItem.setTextColor(this.getResources().getColor(R.color.DdWhiteColor));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 处理修改地址修改结果
		 */
		if (DdResources.DD_RESULTCODE_ADDR_SET == resultCode
			&& DdResources.DD_REQUESTCODE_ADDR_SET == requestCode) {

			// Only the chosen address is stored here. onResume runs afterwards and reloads the
			// list with this address's id, and that path displays the address and queries freight.
			String addressStr = data.getStringExtra("address");
			DdAddress address = JsonUtils.jsonToPojo(addressStr, DdAddress.class);
			if (address != null) {
				addrItem = address;
			}
		}
	}

	/**
	 * Fills the name, phone and address fields from addrItem and swaps the add prompt for the
	 * address box. It then queries freight, so callers must set addrItem first.
	 */
	private void setAddr() {
		TextView name = (TextView)findViewById(R.id.name);
		System.out.println("name--------->" + name);
		name.setText(addrItem.getName());
		TextView tel = (TextView)findViewById(R.id.tel);
		tel.setText(addrItem.getTel());
		TextView fullAddress = (TextView)findViewById(R.id.fullAddress);
		fullAddress.setText(addrItem.getFullAddress());
		addrAdd.setVisibility(View.GONE);
		addrBoxSelect.setVisibility(View.VISIBLE);
		getStallFreight();
	}


	/**
	 * Takes the first entry of the "prices" array inside the item's price JSON. Returns 0 when
	 * that array is empty or missing.
	 */
	private Long getPrice() {
		// The price field is itself a JSON string. Its "prices" entry is re-serialized and parsed
		// as a list of maps, and "price" is read as a cent amount.
		List<Map> priceList = JsonUtils.jsonToList(
			JsonUtils.objectToJson(JsonUtils.jsonToPojo(stallItem.getPrice(), Map.class).get("prices")),
			Map.class
		);
		if (priceList != null && priceList.size() > 0) {
			return Long.valueOf(priceList.get(0).get("price").toString());
		}
		return 0L;
	}

	private String getCountPrice(Long val) {
		// Total in currency units: price × quantity plus freight, all in cents, each divided by
		// 100. Example: price 1999, quantity 2, freight 500 gives 39.98 + 5.00 = "44.98".
		return String.format("%.2f", getPrice() * val / 100D + freightMn / 100D);
	}

	private void getStallFreight() {
		// With no address no query can be made, so the total is recomputed locally with whatever
		// freight is currently held.
		if (addrItem == null && stallItem != null) {
			payMn.setText(getCountPrice(numVal));
		} else {
			if (addrItem == null || stallItem == null) {
				return;
			}
			// The query sends the stall id, the quantity and the address's district code.
			YzServiceImpl yzService = YzServiceImpl.getInstance();
			yzService.getStallFreight(this, UserHolder.getInstance().getUser().getToken(),
				stallItem.getStallId(), numVal, addrItem.getDistrictCode(), new DdResult.Callback() {
					@Override
					public void success(DdResult ddResult) {
						if (ddResult != null) {
							if (ddResult.getStatus() == 200) {
								DdStallFreight stallFreight = (DdStallFreight) ddResult.getData();
								freightMn = stallFreight.getFreight();

								// A stock-out value of 1 greys out, relabels and disables the
								// submit button; any other value restores it.
								if (stallFreight.getStockOut() == 1) {
									createOrder.setBackgroundResource(R.drawable.bg_radius_30_0);
									createOrder.setText("当前地区暂缺货");
									createOrder.setClickable(false);
								} else {
									createOrder.setBackgroundResource(R.drawable.red_radius_30_0);
									createOrder.setText("提交订单");
									createOrder.setClickable(true);
								}

								TextView freight = (TextView) findViewById(R.id.freight);
								// Zero freight shows a free-shipping label instead of 0.00.
								String freightMnStr = freightMn == 0 ? "包邮" : String.format("%.2f", freightMn / 100D);
								freight.setText(freightMnStr);

								payMn.setText(getCountPrice(numVal));
								// The flag is set last, so a submit can pass only after the
								// freight and the total have been updated.
								isCheckEdAddrItem = true;
							}
						}
					}

					@Override
					public void failed(DdResult ddResult) {

					}
				});
		}

	}


	private void getMyAddressList() {
		// With no address held, type 1 is sent with no id; once one is held, type 2 is sent with
		// its id. The first row returned is adopted either way.
		Long defaultAddrId = null;
		int addrType = 1;
		if (addrItem != null) {
			defaultAddrId = addrItem.getAddressId();
			addrType = 2;
		}

		YzServiceImpl yzService = YzServiceImpl.getInstance();
		yzService.getMyAddressList(this,
			UserHolder.getInstance().getUser().getToken(),
			null, defaultAddrId, 1, addrType, 1,
			20, new DdResult.Callback() {

				@Override
				public void success(DdResult ddResult) {
					if (ddResult != null) {
						if (ddResult.getStatus() == 200) {
							EUDataGridResult addressGridData = (EUDataGridResult) ddResult.getData();
							if (addressGridData != null) {
								List<DdAddress> addressListInfos = JsonUtils.jsonToList(
									JsonUtils.objectToJson(addressGridData.getRows()),
									DdAddress.class
								);

								if (addressListInfos != null && addressListInfos.size() > 0) {
									addrItem = addressListInfos.get(0);
									setAddr();
								} else {
									// An empty list clears the address and shows the add prompt,
									// so the submit handler refuses until an address is set.
									addrItem = null;
									addrAdd.setVisibility(View.VISIBLE);
									addrBoxSelect.setVisibility(View.GONE);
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

	private void createStallOrder() {
		// The button is made unclickable before the request, so further taps are ignored while it
		// runs.
		createOrderBtn(false);
		EditText remark = (EditText) findViewById(R.id.remark);
		String txt = remark.getText().toString();

		// The chosen attribute travels inside the remark: "fast" with attribute "Red" becomes
		// "fast" followed by a bracketed extra-note tag holding "Red".
		if (!DdStringUtils.isEmpty(selectAttr)) {
			txt = txt + " [附加备注-" + selectAttr + "]";
		}

		YzServiceImpl yzService = YzServiceImpl.getInstance();
		yzService.createStallOrder(this, UserHolder.getInstance().getUser().getToken(),
			stallItem.getStallId(), numVal, addrItem.getDistrictCode(),
			addrItem.getFullAddress(), addrItem.getTel(),
			addrItem.getName(), txt, new DdResult.Callback() {
				@Override
				public void success(DdResult ddResult) {
					if (ddResult != null && ddResult.getStatus() == 200) {
						Intent intent = new Intent(getApplicationContext(), DdCashierActivity.class);
						// On success the result data is the payment order id, parsed to Long for
						// the cashier screen.
						intent.putExtra("payOrderId", Long.valueOf(ddResult.getData().toString()));
						intent.putExtra("isItemBuyOrder", true);
						startActivity(intent);
					} else {
						showToast(ddResult != null ? ddResult.getMsg() : "系统繁忙");
					}
					// The button is re-enabled after every outcome, subject to the delay in
					// createOrderBtn.
					createOrderBtn(true);
				}

				@Override
				public void failed(DdResult ddResult) {
					showToast(ddResult != null && ddResult.getMsg() != null ? ddResult.getMsg() : "提交失败，请稍后重试");
					createOrderBtn(true);
				}
			});
	}

	/**
	 * Disabling takes effect at once, but enabling waits 1000 ms on a Handler, so a quick tap
	 * right after a response is still ignored.
	 */
	private void createOrderBtn(final boolean isOkClick) {
		if (!isOkClick) {
			createOrder.setClickable(isOkClick);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					createOrder.setClickable(isOkClick);
				}
			}, 1000L);
		}
	}

	private void initAction() {

	}

}
