/*
 * Runs a once-a-minute billing loop for a voice or video chat. getChatServiceFeeByType loads the
 * fee config for a chat type and, when the fee is positive, stores the unit price and starts the
 * timer after the free period. Each tick posts a fee request and reposts itself only when the
 * server answers 200. A non-200 answer cancels the timer, broadcasts that the audio or video chat
 * must end and shows the server message, while a missing logged-in user cancels it and broadcasts
 * a login intent. The singleton's fields carry this session state between the config query and the
 * ticks.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdServiceFee;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;

/**
 * 计时收费实现
 */
public class DdListenerChatServiceHandler {
	// 每隔1分钟执行一次 60s - 60000
	private int delayMillis = 60 * 1000;
	// 执行次数
	private int countNumber = 24 * 60 * 60 * 1000;
	// 已执行次数
	private int chargeNumber;

	// 用来实现收费
	private Handler chargeHandler;
	/**
	 * The same Runnable object is always posted and removed, so removeCallbacks cancels exactly
	 * the pending tick of this loop.
	 */
	private Runnable chargeRunnable;

	// 单例
	private static DdListenerChatServiceHandler mInstance;
	/**
	 * Assigned only in startChargeHandler; the service calls, toasts and broadcast methods all
	 * read it, so they rely on a start having happened.
	 */
	private Activity mActivity;
	// 通话主体
	private Long targetUserid;
	// 通话类型：语音通话、视频通话
	private Integer chatFeesType;
	// 服务计时配置
	private DdServiceFee serviceFee;
	/**
	 * Reset to 0 before each config query and set to the fee only when that fee is positive.
	 */
	private Long chargeUnitPrice;

	/**
	 * Lazy, synchronized singleton: every caller shares one timer and one set of session fields.
	 */
	public synchronized static DdListenerChatServiceHandler getInstance() {
		if (mInstance == null) {
			mInstance = new DdListenerChatServiceHandler();
		}
		return mInstance;
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so the first start must come
	 * from a thread that has one, such as the main thread.
	 */
	private void setChargeHandler() {
		// 设置定时器
		chargeHandler = new Handler();
		chargeRunnable = new Runnable() {
			public void run() {
				// 执行自己的业务
				createChatServiceFee(new DdResult.DoAction() {
					@Override
					public void isDo(boolean isDo) {
						System.out.println("setChargeHandler--------------------》遍历数：" + chargeNumber);
						// Only a successful tick reposts; a false result ends the chain because
						// nothing posts the Runnable again.
						if (isDo) {
							if (chargeNumber < countNumber) {
								// The next tick is timed from when the answer arrives, so request
								// latency adds to each 60000 ms period.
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
	 * @param serviceFeeTime  第一次请求前的延迟（毫秒）
	 */
	public void startChargeHandler(Activity mActivity, Long targetUserid, Integer chatFeesType, Integer serviceFeeTime) {
		if (chargeHandler == null) {
			setChargeHandler();
		}
		// Cancelling before posting keeps a restart from running two tick chains at once.
		removeChargeHandler();

		this.mActivity = mActivity;
		this.targetUserid = targetUserid;
		this.chatFeesType = chatFeesType;
		this.chargeNumber = 0;

		System.out.println("serviceFreeTime-------------" + serviceFeeTime + "秒后执行");
		// The delay is in milliseconds; from getChatServiceFeeByType a free time of 30 becomes
		// 30000.
		chargeHandler.postDelayed(chargeRunnable, serviceFeeTime);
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

	private void createChatServiceFee(final DdResult.DoAction doAction) {
		// doAction is not invoked on this path, so the loop is not rescheduled.
		if (UserHolder.getInstance().getUser() == null) {
			chargeHandler.removeCallbacks(chargeRunnable);
			sendLoginBroad();
			return;
		}
		YzServiceImpl.getInstance().createChatServiceFee(mActivity, UserHolder.getInstance().getUser().getToken(), targetUserid, serviceFee.getChatFeesId(), null, new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {
				if ((ddResult != null) && (ddResult.getStatus() == 200)) {
					// The response data is read as the remaining balance; a non-numeric value
					// throws NumberFormatException.
					Float balance = Float.valueOf(ddResult.getData().toString());

					// With a unit price of 10, a balance of 50.0 shows the warning and 51.0 does
					// not; billing continues either way.
					if ((chargeUnitPrice * 5 >= balance)) {
						Toast.makeText(mActivity, "当前聊天余额快要不足，请及时充值！", Toast.LENGTH_LONG).show();
					}

					if (doAction != null) {
						doAction.isDo(true);
					}
				} else {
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
				// A transport failure only stops rescheduling; no end-of-chat broadcast or toast
				// is sent.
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
	public void checkChatServiceFeeType(Activity mActivity, Long targetUserid, Integer chatFeesType, final DdResult.DoAction doAction) {
		// 非客服模式时获取服务计时配置
		if (!DdListenerChatTimeGiftHandler.getInstance().isCustomerServiceType()) {
			// In customer-service mode nothing is queried and doAction is never called.
			getChatServiceFeeByType(mActivity, targetUserid, chatFeesType, doAction);
		}
	}

	/**
	 * 查询服务计时配置，有收费时启动计费
	 */
	private void getChatServiceFeeByType(final Activity mActivity, final Long targetUserid, final Integer chatFeesType, final DdResult.DoAction doAction) {
		chargeUnitPrice = 0L;

		YzServiceImpl.getInstance().getChatServiceFeeByType(mActivity, UserHolder.getInstance().getUser().getToken(), chatFeesType, new DdResult.Callback() {
			@Override
			public void success(DdResult ddResult) {
				if ((ddResult != null) && (ddResult.getStatus() == 200)) {
					serviceFee = (DdServiceFee) ddResult.getData();

					// A missing or non-positive fee starts no timer and calls doAction neither
					// way.
					if ((null != serviceFee) && (serviceFee.getServiceFee() > 0)) {
						chargeUnitPrice = serviceFee.getServiceFee();

						if (doAction != null) {
							doAction.isDo(true);
						}
						System.out.println("开始getChatServiceFeeByType");
						// 启动计费
						startChargeHandler(mActivity, targetUserid, chatFeesType, serviceFee.getServiceFreeTime() * 1000);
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
	 * 通知用户退出登录
	 */
	public void sendLoginBroad() {
		// Sends an Intent that carries only its action string; whichever receiver is registered
		// for it decides what happens.
		Intent mIntent = new Intent();
		mIntent.setAction("DD_RECEIVER_LOGIN");
		mActivity.sendBroadcast(mIntent);
	}

	/**
	 * 关闭语音聊天房间、结束语音聊天
	 */
	public void sendFinishChatAudioBroad() {
		Intent mIntent = new Intent();
		mIntent.setAction("DD_RECEIVER_CHAT_AUDIO_FINISH");
		mActivity.sendBroadcast(mIntent);
	}

	/**
	 * 关闭视频聊天房间、结束视频聊天
	 */
	public void sendFinishChatVideoBroad() {
		Intent mIntent = new Intent();
		mIntent.setAction("DD_RECEIVER_CHAT_VIDEO_FINISH");
		mActivity.sendBroadcast(mIntent);

	}

}
