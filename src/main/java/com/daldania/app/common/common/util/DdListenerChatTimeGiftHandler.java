/*
 * Runs a once-a-minute timed-gift loop for a voice or video chat and holds the customer-service
 * mode state. requestGeneralChatTimeGiftConfig loads the gift config and, when both gift id and
 * quantity are positive, starts the timer after the free time. Each tick posts a reward request
 * and reposts itself only on a 200 answer; a non-200 answer stops the timer, broadcasts the chat
 * end and shows the message. setCustomerService and removeCustomerService toggle a flag that
 * decides which of checkChatTimeGiftType and checkIsRequestShoppingChat acts, and the fee handler
 * reads the same flag. Two further queries only cache configs for their getters.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdChatTime;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;

/**
 * 计时送礼
 */
public class DdListenerChatTimeGiftHandler {
	// 每隔1分钟执行一次 60s - 60000
	private int delayMillis = 60 * 1000;
	// 执行次数
	private int countNumber = 24 * 60 * 60 * 1000;
	// 已执行次数
	private int chargeNumber;

	// 用来实现收费
	private Handler chargeHandler;
	/**
	 * Posted and removed as one object, so removeCallbacks cancels only this loop's pending tick.
	 */
	private Runnable chargeRunnable;

	// 单例
	private static DdListenerChatTimeGiftHandler mInstance;
	/**
	 * Set only by startChargeHandler, yet the reward call, toasts and broadcasts all use it.
	 */
	private Activity mActivity;
	// 通话主体
	private Long targetUserid;
	// 通话类型：语音通话、视频通话
	private Integer chatFeesType;
	// 计时送礼配置
	private DdChatTime chatTime;
	/**
	 * Every request method in this class resets it to 0 and nothing else assigns it, so the
	 * warning test compares 0 with the balance: a balance of 0.0 warns, 3.5 does not.
	 */
	private Long chargeUnitPrice;

	/**
	 * The fee handler calls this same instance to read isCustomerServiceType, so the mode flag is
	 * shared across both loops.
	 */
	public synchronized static DdListenerChatTimeGiftHandler getInstance() {
		if (mInstance == null) {
			mInstance = new DdListenerChatTimeGiftHandler();
		}
		return mInstance;
	}

	/**
	 * Binds the Handler to the Looper of the thread making the first start.
	 */
	private void setChargeHandler() {
		// 设置定时器
		chargeHandler = new Handler();
		chargeRunnable = new Runnable() {
			public void run() {
				// 执行自己的业务
				createChatTimeReward(new DdResult.DoAction() {
					@Override
					public void isDo(boolean isDo) {
						System.out.println("setChargeHandler--------------------》遍历数：" + chargeNumber);
						// A false result leaves the chain stopped, since only this branch reposts
						// the Runnable.
						if (isDo) {
							if (chargeNumber < countNumber) {
								chargeHandler.postDelayed(chargeRunnable, delayMillis);
							} else {
								chargeHandler.removeCallbacks(chargeRunnable);
							}
							chargeNumber++;
						}

					}
				});
			}
		};
	}

	/**
	 * 启动计费器
	 * 
	 * @param callerFreeTime   第一次请求前的延迟（毫秒）
	 */
	public void startChargeHandler(Activity mActivity, Long targetUserid, Integer chatFeesType, Integer callerFreeTime) {
		if (chargeHandler == null) {
			setChargeHandler();
		}
		// Cancels any pending tick so a second start does not double the loop.
		removeChargeHandler();

		this.mActivity = mActivity;
		this.targetUserid = targetUserid;
		this.chatFeesType = chatFeesType;
		this.chargeNumber = 0;

		System.out.println("freeTime-------------" + callerFreeTime + "秒后执行");
		// Milliseconds: a free time of 20 from the gift config arrives here as 20000.
		chargeHandler.postDelayed(chargeRunnable, callerFreeTime);
	}

	/**
	 * 关闭计时器
	 */
	public void removeChargeHandler() {
		if ((chargeHandler != null) && (chargeRunnable != null)) {
			System.out.println("removeChargeHandler------------------》");
			// 取消定时器
			chargeHandler.removeCallbacks(chargeRunnable);
		}
	}

	private void createChatTimeReward(final DdResult.DoAction doAction) {
		// No doAction call here, so the loop ends until started again.
		if (UserHolder.getInstance().getUser() == null) {
			chargeHandler.removeCallbacks(chargeRunnable);
			sendLoginBroad();
			return;
		}
		YzServiceImpl.getInstance().createChatTimeReward(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, chatFeesType, new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {
				if ((ddResult != null) && (ddResult.getStatus() == 200)) {
					// The data must parse as a number or Float.valueOf throws.
					Float balance = Float.valueOf(ddResult.getData().toString());
					System.out.println("createChatTimeReward Ok --------------------------------->" + balance);
					if ((chargeUnitPrice * 5 >= balance)) {
						Toast.makeText(mActivity, "当前聊天余额快要不足，请及时充值！", Toast.LENGTH_LONG).show();
					}

					if (doAction != null) {
						doAction.isDo(true);
					}
				} else {
					System.out.println("createChatTimeReward over");
					// The server's refusal ends gifting and, through the broadcast, the chat
					// itself.
					removeChargeHandler();

					if (chatFeesType == TypeEnum.ChatFeesType.AUDIO.getIndex()) {
						sendFinishChatAudioBroad();
					} else if (chatFeesType == TypeEnum.ChatFeesType.VIDEO.getIndex()) {
						sendFinishChatVideoBroad();
					}

					if (ddResult != null) {
						Toast.makeText(mActivity, ddResult.getMsg().replace("用户", "当前"), Toast.LENGTH_LONG).show();
					}

					if (doAction != null) {
						doAction.isDo(false);
					}
				}
			}

			@Override
			public void failed(DdResult ddResult) {
				// A failed request only stops rescheduling; the chat is not ended.
				if (doAction != null) {
					doAction.isDo(false);
				}
			}
		});
	}

	/**
	 * 判断是双方用户的服务查询，还是客服—用户的服务查询
	 * 
	 * @param mActivity
	 * @param targetUserid
	 * @param chatFeesType
	 * @param doAction
	 */
	public void checkChatTimeGiftType(Activity mActivity, Long targetUserid, Integer chatFeesType, final DdResult.DoAction doAction) {
		// 获取赠送配置
		if (!isCustomerServiceType) {
			// Runs only outside customer-service mode; checkIsRequestShoppingChat covers the
			// opposite case, so for any flag state just one of the two acts.
			requestGeneralChatTimeGiftConfig(mActivity, targetUserid, chatFeesType, doAction);

		}
	}

	public void checkIsRequestShoppingChat(Activity mActivity, Long targetUserid, Integer chatFeesType, final DdResult.DoAction doAction) {
		// 客服模式时发起购物咨询
		if (isCustomerServiceType) {

			// Customer-service path: sends the stored consultation text and starts no timer.
			requestShoppingChat(mActivity, targetUserid, chatFeesType, doAction);

		}
	}

	/**
	 * 查询计时送礼配置，有礼物时启动计时
	 */
	private void requestGeneralChatTimeGiftConfig(final Activity mActivity, final Long targetUserid, final Integer chatFeesType, final DdResult.DoAction doAction) {
		chargeUnitPrice = 0L;

		YzServiceImpl.getInstance().requestGeneralChatTimeGiftConfig(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, chatFeesType, new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {
				if ((ddResult != null) && (ddResult.getStatus() == 200)) {
					chatTime = (DdChatTime) ddResult.getData();

					// doAction must be non-null here; if either gift id or quantity is not
					// positive, no timer starts and doAction is not called.
					if ((chatTime.getGiftId() > 0) && (chatTime.getQuantity() > 0)) {
						doAction.isDo(true);
						// 启动计时
						startChargeHandler(mActivity, targetUserid, chatFeesType, chatTime.getFreeTime() * 1000);
					}
				} else {
					doAction.isDo(false);
				}
			}

			@Override
			public void failed(DdResult ddResult) {
			}
		});
	}

	/**
	 * Fetches the same config without resetting the price or starting a timer, only caching it for
	 * getCallerChatTimeMsg.
	 */
	public void getRequestGeneralChatTimeGiftConfig(final Activity mActivity, final Long targetUserid, Integer chatFeesType, final DdResult.DoAction doAction) {

		YzServiceImpl.getInstance().requestGeneralChatTimeGiftConfig(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, chatFeesType, new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {
				System.out.println("uuuummmm-getRequestGeneralChatTimeGiftConfig---------" + JsonUtils.objectToJson(ddResult));
				if ((ddResult != null) && (ddResult.getStatus() == 200)) {
					// Overwritten even when the response data is null.
					callerChatTimeMsg = (DdChatTime) ddResult.getData();
					doAction.isDo(true);
				} else {
					doAction.isDo(false);
				}
			}

			@Override
			public void failed(DdResult ddResult) {
			}
		});
	}

	private DdChatTime callerChatTimeMsg;

	public DdChatTime getCallerChatTimeMsg() {
		return callerChatTimeMsg;
	}

	// 客服内容
	private String customerServiceContent;

	public String getCustomerServiceContent() {
		return customerServiceContent;
	}

	private void requestShoppingChat(final Activity mActivity, final Long targetUserid, final Integer chatFeesType, final DdResult.DoAction doAction) {
		chargeUnitPrice = 0L;

		// customerServiceContent comes from setCustomerService and is null after
		// removeCustomerService.
		YzServiceImpl.getInstance().requestShoppingChat(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, chatFeesType, customerServiceContent, new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {

				if ((ddResult != null) && (ddResult.getStatus() == 200)) {

					if (doAction != null) {
						doAction.isDo(true);
					}

				} else {
					if (doAction != null) {
						doAction.isDo(false);
					}
				}
			}

			@Override
			public void failed(DdResult ddResult) {

			}
		});
	}

	/**
	 * Caches the config keyed on the other user for getChatTimeMsg; no timer is started.
	 */
	public void getChatTimeGiftConfigByFromUserid(Activity mActivity, Long targetUserid, Integer chatFeesType, final DdResult.DoAction doAction) {

		chargeUnitPrice = 0L;

		YzServiceImpl.getInstance().getChatTimeGiftConfigByFromUserid(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, chatFeesType, new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {
				System.out.println("uuuummmm-getChatTimeGiftConfigByFromUserid---------" + JsonUtils.objectToJson(ddResult));
				if ((ddResult != null) && (ddResult.getStatus() == 200)) {
					DdChatTime result = (DdChatTime) ddResult.getData();
					// A null result keeps the previously cached value rather than clearing it.
					if (result != null) {
						chatTimeMsg = result;
					}

					doAction.isDo(true);
				} else {
					doAction.isDo(false);
				}
			}

			@Override
			public void failed(DdResult ddResult) {
			}
		});
	}

	private DdChatTime chatTimeMsg;

	public DdChatTime getChatTimeMsg() {
		return chatTimeMsg;
	}

	// 客服功能开关
	private boolean isCustomerServiceType;

	/**
	 * Turning the flag on makes checkChatServiceFeeType skip the fee query and switches this class
	 * to the shopping-chat path.
	 */
	public void setCustomerService(String info) {
		isCustomerServiceType = true;
		this.customerServiceContent = info;
	}

	/**
	 * Clears the text along with the flag so a later session does not resend stale content.
	 */
	public void removeCustomerService() {
		isCustomerServiceType = false;
		customerServiceContent = null;
	}

	public boolean isCustomerServiceType() {
		return isCustomerServiceType;
	}

	/**
	 * 通知用户退出登录
	 */
	public void sendLoginBroad() {
		// Sends an Intent with only an action string through mActivity; the registered receiver
		// handles the rest.
		Intent mIntent = new Intent();
		mIntent.setAction("DD_RECEIVER_LOGIN");
		mActivity.sendBroadcast(mIntent);
	}
	/**
	 * 关闭语音聊天房间、结束语音聊天
	 */
	public void sendFinishChatAudioBroad(){
		Intent mIntent = new Intent();
		mIntent.setAction("DD_RECEIVER_CHAT_AUDIO_FINISH");
		mActivity.sendBroadcast(mIntent);
	}
	
	/**
	 * 关闭视频聊天房间、结束视频聊天
	 */
	public void sendFinishChatVideoBroad(){
		Intent mIntent = new Intent();
		mIntent.setAction("DD_RECEIVER_CHAT_VIDEO_FINISH");
		mActivity.sendBroadcast(mIntent);
		
	}

}
