/*
 * Binds a list of notice items into a RecyclerView. Each row shows its text, author, praise,
 * share, gift and comment counters and an optional goods link, plus either a video block or an
 * image grid. Subclasses add row content through fillConvert and react to scroll stops through
 * scrollStateChangedAction. The constructor registers a broadcast receiver, and doAdapter must
 * then run before anything reads myAdapter; doPlayType, with playType set first, wires
 * scroll-driven playback through DdTXVodPlayer. Counter changes are broadcast tagged with the
 * activity's toString, so receivers in the same activity skip them while other screens update
 * matching items.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.DdStallInfo;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdAnimation;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.GiftMediaPop;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.TweenImageView;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdNoticeVideoActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;
import com.daldania.app.diandian.controller.item.DdItemActivity;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class DdMediumNotice extends DdMediumItem {

	/**
	 * When true, doAdapter builds the two layout params and the matrix, and video rows are sized
	 * by cover orientation instead of choosing between crop and fit.
	 */
	private boolean isAdjustHeightSize = false;
	private Matrix matrix;
	/**
	 * Decides whether an idle scroll stop starts playback; when onePauseIsAllPause is set, toPlay
	 * rewrites it from the player's pause state, so a user pause turns autoplay off for later
	 * rows.
	 */
	private boolean isAutoPlay;
	private boolean onePauseIsAllPause;
	private boolean isVdNewPagePlay;
	/**
	 * Read only by doPlayType, so it must be assigned before that call; values other than 0, 1 and
	 * 2 configure nothing.
	 */
	public int playType;
	private LinearLayoutManager linearLayoutManager;
	private RCommonAdapter myAdapter;
	private Activity activity;
	private Context context;
	private RecyclerView recyclerView;
	private int layoutItemId;
	private boolean isAttach;
	/**
	 * Holder last handed to toPlay; a null holder never replaces it.
	 */
	private RCommonViewHolder currentHolder;
	private GiftMediaPop giftMd;
	private ShareMediaPop shareMd;
	/**
	 * Set together with currentShareItem by a share tap, because the share pop's callback only
	 * receives the share type.
	 */
	private TextView currentShareCountView;
	private DdNoticeItem currentShareItem;
	private CommentMdPop commentMdPop;
	/**
	 * Starts at -1 so the first idle scroll stop, where thisIndex is still 0, always counts as a
	 * new row.
	 */
	public int currentPosition = -1;
	/**
	 * Set together with currentGiftBoxView by a gift tap and read by successReward to update that
	 * row.
	 */
	private DdNoticeItem currentGiftItem;
	private View currentGiftBoxView;
	private BroadcastReceiver notifyDataReceiver;
	private LinearLayout.LayoutParams vdModelParamsContent;
	private LinearLayout.LayoutParams vdModelParamsFixedHeight;
	/**
	 * Threshold used in onScrolled: when the last visible index minus the first exceeds it, the
	 * row after the first visible one becomes the target.
	 */
	private int limitVal = 1;
	
	public boolean isDefaultPlay;

	/**
	 * Registers the data receiver at once, so onDestroy must run later to unregister it; activity
	 * and context hold the same object.
	 */
	public DdMediumNotice(FragmentActivity activityParam,
			RecyclerView recyclerViewParam, int layout, boolean isAttachParam,
			boolean isAdjustHeightSizeParam) {
		activity = activityParam;
		context = activityParam;
		recyclerView = recyclerViewParam;
		layoutItemId = layout;
		isAttach = isAttachParam;
		isAdjustHeightSize = isAdjustHeightSizeParam;
		regReceiverToNotifyDataSetChanged();
	}

	public RCommonViewHolder getCurrentHolder() {
		return currentHolder;
	}

	public RCommonAdapter getMyAdapter() {
		return myAdapter;
	}

	/**
	 * Builds the pops, layout manager and adapter, then attaches the adapter. Any exception during
	 * setup is only logged, and the method returns whatever myAdapter holds, which is null if the
	 * failure came before the adapter was created.
	 */
	public RCommonAdapter doAdapter() {
		
		try {
			giftMd = new GiftMediaPop(context, R.id.svgaImage) {
				public void successReward(DdSendGiftMsg eventMessage,
						Long targetId) {
					// The reward count is updated only when a gift box view was recorded; a null
					// count counts as 0, so null becomes 1 and 4 becomes 5. The broadcast below is
					// sent either way.
					if (currentGiftBoxView != null) {
						currentGiftItem
								.setRewardCount((currentGiftItem.getRewardCount() != null ? currentGiftItem.getRewardCount() : 0L) + 1);

						TextView giftCountView = (TextView) currentGiftBoxView
								.findViewById(R.id.gift_count);
						if (giftCountView != null)
							giftCountView.setText(currentGiftItem
									.getRewardCount() + "");

						TextView giftShowIconView = (TextView) currentGiftBoxView
								.findViewById(R.id.gift_show_icon);
						if (giftShowIconView != null)
							giftShowIconView.setVisibility(View.VISIBLE);
					}

					sendNotifyDataBroad(currentGiftItem.getId(),
							currentGiftItem.getPraiseCount(),
							currentGiftItem.getShareCount(),
							currentGiftItem.getIsPraise(),
							currentGiftItem.getCommentCount(),
							currentGiftItem.getRewardCount());
				}

				public void closeDismiss(DdGift ddGift) {
					
				}

			};

			shareMd = new ShareMediaPop(context, activity) {

				public void toShare(int shareType) {
					toDoShare(shareType);
				}

			};
			
			commentMdPop = new CommentMdPop(context, activity);
			
			linearLayoutManager = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(linearLayoutManager);

			// For paged lists, nested scrolling is turned off and the snap helper settles on one
			// row at a time.
			if(isAttach){
				recyclerView.setNestedScrollingEnabled(false);
				PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
				pagerSnapHelper.attachToRecyclerView(recyclerView);
			}
			
			if(isAdjustHeightSize){
				vdModelParamsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Fixed-height params used for portrait covers; the matrix below shifts those
				// covers up by 320 pixels when they are drawn with the MATRIX scale type.
				vdModelParamsFixedHeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000);
				
				matrix = new Matrix();
				matrix.setTranslate(0, -320);
			}
			
			recyclerView.setItemAnimator(new DefaultItemAnimator());
		
			// Runs on every bind of a recycled holder, so each visibility and listener below is
			// set in both branches to clear state left from the previous item.
			myAdapter = new RCommonAdapter<DdNoticeItem>(context, layoutItemId) {
				@Override
				public void convert(RCommonViewHolder holder, DdNoticeItem item) {

					holder.setText(R.id.title, item.getTitle())
							.setText(R.id.des, item.getContent())
							.setText(R.id.time,
									DateUtils.fromTodayMin(item.getCreateTime()))
							.setText(
									R.id.nickname,
									item.getAuthor().getNickname() != null ? "@"
											+ item.getAuthor().getNickname()
											: "@点点用户");

					holder.getView(R.id.title).setVisibility(
							!DdStringUtils.isEmpty(item.getTitle()) ? View.VISIBLE
									: View.GONE);

					TextView desView = (TextView) holder.getView(R.id.des);
					if (desView != null)
						desView.setVisibility(!DdStringUtils.isEmpty(item
								.getContent()) ? View.VISIBLE : View.GONE);

					setDesToggle(holder, item);
					if (!DdStringUtils.isEmpty(item.getAuthor()
							.getHeadPortrait())) {
						holder.setImageUrl(context, R.id.usericon, item
								.getAuthor().getHeadPortrait());
					} else {
						holder.setImageResource(R.id.usericon, R.mipmap.hp01);
					}

					// Tapping the avatar or the nickname opens DdHomeActivity with the author's
					// userid under "homeUserid".
					holder.getView(R.id.usericon).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent targetIntent = new Intent(context,
											DdHomeActivity.class);
									targetIntent
											.putExtra("homeUserid", item
													.getAuthor().getUserid());
									context.startActivity(targetIntent);
								}
							});

					holder.getView(R.id.nickname).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent targetIntent = new Intent(context,
											DdHomeActivity.class);
									targetIntent
											.putExtra("homeUserid", item
													.getAuthor().getUserid());
									context.startActivity(targetIntent);
								}
							});

					final TweenImageView praise = (TweenImageView) holder
							.getView(R.id.praise);

					// Only an isPraise of 1 shows the filled icon; null, 0 or any other value
					// shows the plain one.
					if (!DdStringUtils.isEmpty(item.getIsPraise())
							&& item.getIsPraise() == 1) {
						praise.setImageResource(R.drawable.praise01);
					} else {
						praise.setImageResource(R.mipmap.praise);
					}

					final TextView praiseCountView = (TextView) holder
							.getView(R.id.praise_count);

					praiseCountView.setText(item.getPraiseCount() + "");

					((LinearLayout) holder.getView(R.id.praise_box))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									// A null or 0 flag adds a praise and a flag of 1 removes it;
									// any other value makes the tap do nothing.
									if (DdStringUtils.isEmpty(item
											.getIsPraise())
											|| item.getIsPraise() == 0) {
										createPraise(item, praise,
												praiseCountView);
									} else if (!DdStringUtils.isEmpty(item
											.getIsPraise())
											&& item.getIsPraise() == 1) {
										cancelPraise(item, praise,
												praiseCountView);
									}
								}
							});

					final TextView shareCountView = (TextView) holder
							.getView(R.id.share_count);
					shareCountView.setText(item.getShareCount() + "");

					((LinearLayout) holder.getView(R.id.share_box))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									currentShareItem = item;
									currentShareCountView = shareCountView;
									shareMd.showPop(v);
								}
							});

					TextView giftCountView = (TextView) holder
							.getView(R.id.gift_count);

					// Shows an empty string instead of the count when DdStringUtils reports the
					// reward count as empty.
					if (giftCountView != null)
						giftCountView.setText((!DdStringUtils.isEmpty(item
								.getRewardCount()) ? item.getRewardCount() : "")
								+ "");

					ImageView giftView = (ImageView) holder
							.getView(R.id.gift);

					if (giftView != null)
						giftView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								// Remembers the tapped item and this row's gift_box so
								// successReward can update the counter of the row that sent the
								// gift.
								currentGiftItem = item;
								currentGiftBoxView = holder
										.getView(R.id.gift_box);

								giftMd.showPop(v,
										item.getAuthor().getHeadPortrait(),
										TypeEnum.GiftType.NOTICE.getIndex(),
										item.getId(), item.getAuthor()
												.getUserid());
							}
						});

					((LinearLayout) holder.getView(R.id.comment_box))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									commentMdPop.showPop(v, item.getId(), 1);
								}
							});

					((TextView) holder.getView(R.id.comment_count))
							.setText(item.getCommentCount() + "");

					final DdStallInfo ddGoods = item.getStallInfo();

					// The goods link appears only when stall info exists and the stall id is
					// non-empty; otherwise it is hidden so a recycled row does not keep a previous
					// link.
					if (ddGoods != null && !DdStringUtils.isEmpty(item.getStallId())) {

						holder.getView(R.id.to_item).setVisibility(View.VISIBLE);
						holder.setText(R.id.item_title, ddGoods.getGoodsTitle());

						holder.getView(R.id.to_item).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent targetIntent = new Intent(
												context, DdItemActivity.class);
										targetIntent.putExtra("goodsId",
												ddGoods.getGoodsId());
										targetIntent.putExtra("stallId",
												item.getStallId());
										targetIntent.putExtra("sellUserid",
												item.getAuthor().getUserid());
										context.startActivity(targetIntent);
									}
								});
					} else
						holder.getView(R.id.to_item).setVisibility(View.GONE);

					final LinearLayout vdModelView = (LinearLayout) holder
							.getView(R.id.vdModel);
					final RecyclerView imagesRecyclerView = (RecyclerView) holder
							.getView(R.id.imagesRecycler);
					List<String> vds = item.getVideos();
					List<String> images = item.getImages();

					// Any non-empty video list selects the video block and hides the image grid;
					// otherwise the image grid is filled and shown and the video block is hidden.
					if (vds != null && vds.size() > 0) {

						final ImageView videoCoverView = (ImageView) holder.getView(R.id.videoCover);
						
						// Worked case with adjustment on: a "720x1280" cover is portrait, so the
						// block takes the fixed 1000-pixel height and the cover uses the matrix; a
						// landscape cover fills the parent and is fitted centred.
						if(isAdjustHeightSize){
							videoCoverView.setMinimumHeight(200);
							if (isHMax(holder.getAdapterPosition())) {
								vdModelView.setLayoutParams(vdModelParamsFixedHeight);
								videoCoverView.setScaleType(ImageView.ScaleType.MATRIX);
								videoCoverView.setImageMatrix(matrix);
								ViewGroup.LayoutParams params = videoCoverView.getLayoutParams();
								params.width = vdModelView.getLayoutParams().width;
								videoCoverView.setLayoutParams(params);
							} else {
								vdModelView.setLayoutParams(vdModelParamsContent);
								videoCoverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								ViewGroup.LayoutParams params = videoCoverView.getLayoutParams();
								params.width = vdModelView.getLayoutParams().width;
								videoCoverView.setLayoutParams(params);
							}
						} else {
							// Without height adjustment, covers near a 9:16 ratio or with no size
							// are centre-cropped, and all other covers are fitted.
							if (isVdScreen(holder.getAdapterPosition())) {
								videoCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							} else {
								videoCoverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
						}
						
						holder.setImageUrl(context, R.id.videoCover,
								getVideoCover(holder.getAdapterPosition()));
						TXCloudVideoView videoView = (TXCloudVideoView) holder
								.getView(R.id.video_view);
						// Stops and detaches any player surface left from this holder's previous
						// binding before the cover is shown again.
						videoView.stop(false);
						videoView.removeVideoView();
						holder.getView(R.id.vdModel).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										vdPlayWay(holder, item);
									}
								});
						holder.getView(R.id.vdControl).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										vdPlayWay(holder, item);
									}
								});
						holder.getView(R.id.sound).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										// Mute is toggled on the shared player, not per row.
										setChangeMute();
									}
								});
						if (imagesRecyclerView != null)
							imagesRecyclerView.setVisibility(View.GONE);
						vdModelView.setVisibility(View.VISIBLE);

					} else {
						if (imagesRecyclerView != null) {
							DdImgAdapterUtil.doImagesAdapter(activity, images,
									imagesRecyclerView);
							imagesRecyclerView.setVisibility(View.VISIBLE);
						}
						vdModelView.setVisibility(View.GONE);
					}

					// Called last, so a subclass can override anything set above for the same row.
					fillConvert(holder, item);
				}
			};
			recyclerView.setAdapter(myAdapter);
		} catch (Exception e) {
			Log.e("TAG", "400");
		}
		
		return myAdapter;
	}

	/**
	 * The action string must match the one set in sendNotifyDataBroad; registering as not exported
	 * keeps other apps from delivering to this receiver.
	 */
	public void regReceiverToNotifyDataSetChanged() {
		IntentFilter filter = new IntentFilter("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
		notifyDataReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				doToNotifyDataSetChanged(intent);
			}
		};

		System.out.println("regReceiverToNotifyDataSetChanged-------------->");
		ContextCompat.registerReceiver(activity, notifyDataReceiver, filter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Applies a counter change from another screen to every item in this list with the same id,
	 * then refreshes the list once if anything matched.
	 */
	private void doToNotifyDataSetChanged(final Intent intent) {

		String className = intent.getStringExtra("className");
		
		// Broadcasts with no sender name, or from the same activity, are skipped because that
		// screen has already updated its own rows.
		if (DdStringUtils.isEmpty(className) || className.equals(activity.toString()))
			return;
		
		Long id = intent.getLongExtra("id", 0);
		Long commentCount = intent.getLongExtra("commentCount", 0);
		Long praiseCount = intent.getLongExtra("praiseCount", 0);
		Long shareCount = intent.getLongExtra("shareCount", 0);
		Long rewardCount = intent.getLongExtra("rewardCount", 0);
		int isPraise = intent.getIntExtra("isPraise", 0);

		String upItem = intent.getStringExtra("upItem");

		int upType = intent.getIntExtra("upType", 0);

		// Missing extras default to 0, so an id of 0 means no target and nothing is changed.
		if (id == 0)
			return;

		boolean isUp = false;
		DdNoticeItem newItem = null;

		// Relies on doAdapter having created myAdapter before any broadcast arrives.
		List<DdNoticeItem> dataSource = myAdapter.getDataSource();
		if (dataSource != null && dataSource.size() > 0) {
			int i = 0;
			for (DdNoticeItem item : dataSource) {
				// Every item with a matching id is updated, since the loop does not stop at the
				// first match.
				if (item.getId().equals(id)) {

					// upType 1 updates only the comment count, and upType 2 replaces the item with
					// the one parsed from "upItem" if parsing succeeds; any other value, including
					// the default 0 used by sendNotifyDataBroad, copies praise, share and reward
					// counts and the praise flag.
					if (upType == 1)
						item.setCommentCount(commentCount);
					else if (upType == 2) {
						newItem = JsonUtils.jsonToPojo(upItem,
								DdNoticeItem.class);
						if (newItem != null) {
							// Replacing an element by index is not a structural change, so it does
							// not break the running for-each loop.
							dataSource.set(i, newItem);
							System.out.println("addup---------------->"
									+ JsonUtils.objectToJson(item));
						}
					} else {
						item.setPraiseCount(praiseCount);
						item.setShareCount(shareCount);
						item.setRewardCount(rewardCount);
						item.setIsPraise(isPraise);
					}
					
					isUp = true;
				}
				i++;
			}
			if (isUp)
				myAdapter.notifyDataSetChanged();
		}
		System.out
				.println("doToNotifyDataSetChanged通知执行了-------》"
						+ activity.toString());
	}

	/**
	 * Broadcast with no extras, sent when a praise or share is attempted with no logged-in user.
	 */
	private void sendLoginBroad() {
		Intent mIntent = new Intent();
		mIntent.setAction("DD_RECEIVER_LOGIN");
		context.sendBroadcast(mIntent);
	}

	/**
	 * Packs the item's current counters with the activity's toString as sender; no upType is set,
	 * so receivers take their default branch and the comment count passed here is not applied.
	 */
	private void sendNotifyDataBroad(Long id, Long praiseCount,
			Long shareCount, Integer isPraise, Long commentCount,
			Long rewardCount) {

		Intent mIntent = new Intent();
		mIntent.putExtra("id", id);
		mIntent.putExtra("commentCount", commentCount);
		mIntent.putExtra("praiseCount", praiseCount);
		mIntent.putExtra("shareCount", shareCount);
		mIntent.putExtra("rewardCount", rewardCount);
		mIntent.putExtra("isPraise", isPraise);
		mIntent.putExtra("className", activity.toString());
		mIntent.setAction("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
		activity.sendBroadcast(mIntent);
	}

	/**
	 * With new-page playback (playType 1), a tap opens DdNoticeVideoActivity with the item's
	 * noticeType and id, adding isDefaultPlay only when it is true; otherwise the row plays
	 * inline.
	 */
	private void vdPlayWay(RCommonViewHolder holder, DdNoticeItem item) {
		if(isVdNewPagePlay) {
			Intent targetIntent = new Intent(context, DdNoticeVideoActivity.class);
			targetIntent.putExtra("noticeType", item.getNoticeType());
			targetIntent.putExtra("id", item.getId());
			
			if(isDefaultPlay)
				targetIntent.putExtra("isDefaultPlay", isDefaultPlay);
			
			context.startActivity(targetIntent);
		} else
			toPlay(holder);
	}

	/**
	 * Each call adds another scroll listener. Every scroll updates that listener's thisIndex, and
	 * each idle stop on a row different from currentPosition either plays that row and calls
	 * scrollStateChangedAction, or tells the player to stop anything not at that index.
	 */
	public void onScrollAutoPlay() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			int thisIndex = 0;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {

					if (currentPosition != thisIndex) {

						currentPosition = thisIndex;

						if (isAutoPlay) {
							
							// This lookup returns null when no holder is laid out at that
							// position, and toPlay then returns without playing.
							RCommonViewHolder holder = (RCommonViewHolder)recyclerView.findViewHolderForLayoutPosition(thisIndex);
							
							toPlay(holder);

							scrollStateChangedAction();
						} else
							DdTXVodPlayer.getInstance(context)
									.setNotContainsToStopPlay(thisIndex);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// linearLayoutManager.findFirstVisibleItemPosition()获取当前页面可视区域能看到的所有条目中第一条item 的索引
				int currentIndex = linearLayoutManager
						.findFirstVisibleItemPosition();
				// linearLayoutManager.findLastVisibleItemPosition()是获取当前页面可视区域能看到的
				// 所以条目中最后一条item 的 索引
				if (linearLayoutManager.findLastVisibleItemPosition()
						- currentIndex > limitVal) {
					// Example with limitVal 1: rows 3 to 5 visible gives 5 - 3 = 2 > 1, so row 4
					// is chosen; with limitVal 0, rows 3 and 4 visible already picks row 4.
					currentIndex++;
				}
				// 将最新的可见性索引赋值给thisIndex
				thisIndex = currentIndex;
			}
		});
	}

	/**
	 * Collapsed text is capped at 3 lines and expanded text uses the line count stored on the
	 * item, so the open state survives recycling. After layout, the posted task stores the
	 * measured line count on the item and shows the toggle only above 3 lines; the text itself
	 * becomes tappable only then, while the toggle always is.
	 */
	private void setDesToggle(RCommonViewHolder holder, final DdNoticeItem item) {
		final TextView des = (TextView) holder.getView(R.id.des);
		final TextView desToggle = (TextView) holder.getView(R.id.des_toggle);

		if (des == null || desToggle == null)
			return;

		des.setMaxLines(item.isDesOpen() ? item.getMaxLines() : 3);
		desToggle.setText(item.isDesOpen() ? "收起" : "全文");

		des.post(new Runnable() {
			public void run() {
				item.setMaxLines(des.getLineCount());
				if (des.getLineCount() > 3) {
					desToggle.setVisibility(View.VISIBLE);
					des.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toDoToggle(des, desToggle, 3, item);
						}
					});
				} else
					desToggle.setVisibility(View.GONE);
			}
		});

		desToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDoToggle(des, desToggle, 3, item);
			}
		});
	}

	/**
	 * Flips between maxLines and the item's stored line count and records the new state on the
	 * item, which setDesToggle reads on the next bind.
	 */
	private void toDoToggle(TextView desView, TextView desToggleView,
			int maxLines, DdNoticeItem item) {
		if (item.isDesOpen()) {
			desView.setMaxLines(maxLines);// 原始数量
			desView.postInvalidate();
			desToggleView.setText("全文");
			item.setDesOpen(false);
		} else {
			desToggleView.setText("收起");
			desView.setMaxLines(item.getMaxLines());// 原始数量
			desView.postInvalidate();
			item.setDesOpen(true);
		}
	}

	/**
	 * Returns the first video URL of the item at position, or null when the position is out of
	 * range, the JSON round trip yields null, or there are no videos.
	 */
	public String getVdUrl(int position) {
		if (position >= 0 && position + 1 <= myAdapter.getDataSource().size()) {
			DdNoticeItem itemNew = JsonUtils.jsonToPojo(
					JsonUtils.objectToJson(myAdapter.getDataSource().get(
							position)), DdNoticeItem.class);
			if (itemNew == null)
				return null;
			List<String> vds = itemNew.getVideos();
			if (vds != null && vds.size() > 0) {
				return vds.get(0);
			}
			return null;
		}
		return null;
	}

	/**
	 * Unlike getVdUrl, this does not check the range, so position must be a valid index into the
	 * data source.
	 */
	public String getVideoCover(int position) {

		DdNoticeItem itemNew = JsonUtils.jsonToPojo(
				JsonUtils.objectToJson(myAdapter.getDataSource().get(position)),
				DdNoticeItem.class);
		if (itemNew == null)
			return null;
		List<String> coverImages = itemNew.getVideoCovers();
		if (coverImages != null && coverImages.size() > 0) {
			return coverImages.get(0);
		}

		return null;
	}

	/**
	 * Returns the first entry of the item's cover sizes, expected as width "x" height; it has the
	 * same index precondition as getVideoCover.
	 */
	public String videoCoverSizes(int position) {

		DdNoticeItem itemNew = JsonUtils.jsonToPojo(
				JsonUtils.objectToJson(myAdapter.getDataSource().get(position)),
				DdNoticeItem.class);
		if (itemNew == null)
			return null;
		List<String> videoCoverSizes = itemNew.getVideoCoverSizes();
		if (videoCoverSizes != null && videoCoverSizes.size() > 0) {
			return videoCoverSizes.get(0);
		}

		return null;
	}

	/**
	 * Portrait test: "720x1280" gives 1280 > 720, so it returns true; a missing size or one
	 * without "x" returns false.
	 */
	public boolean isHMax(int postion) {
		String coverSize = videoCoverSizes(postion);
		if (!StringUtils.isEmpty(coverSize) && coverSize.contains("x")) {
			float video_width = Float.parseFloat(coverSize.split("x")[0]);
			float video_heigth = Float.parseFloat(coverSize.split("x")[1]);
			if (video_heigth > video_width) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the decimal text of width divided by height with the prefix "0.56": "720x1280"
	 * gives "0.5625", which is true, and "1280x720" gives "1.7777778", which is false. A missing
	 * or malformed size returns true, so such covers are cropped.
	 */
	public boolean isVdScreen(int postion) {
		String coverSize = videoCoverSizes(postion);

		if (!StringUtils.isEmpty(coverSize) && coverSize.contains("x")) {
			float video_width = Float.parseFloat(coverSize.split("x")[0]);
			float video_heigth = Float.parseFloat(coverSize.split("x")[1]);
			String vw = String.valueOf(video_width / video_heigth);

			return vw.indexOf("0.56") == 0;
		}
		return true;
	}

	/**
	 * Passes the row's adapter position, the whole data source and the row's item view to the
	 * player. When onePauseIsAllPause is set, the player's pause state after the call decides
	 * whether later scroll stops autoplay.
	 */
	public void toPlay(RCommonViewHolder currentHolder) {
		
		if(currentHolder == null)
			return;
		
		this.currentHolder = currentHolder;

		View thisView = currentHolder.getView(R.id.item);
		
		DdTXVodPlayer.getInstance(context).toPlay(
				currentHolder.getAdapterPosition(), myAdapter.getDataSource(), thisView);
		if (onePauseIsAllPause) {
			if (DdTXVodPlayer.getInstance(context).getIsPause())
				isAutoPlay = false;
			else
				isAutoPlay = true;
		}
	}

	/**
	 * Sets the scroll-related fields and registers the scroll listener, which reads those fields
	 * only when scrolling happens, then passes the loop, mute, sound-icon and reset options to the
	 * player.
	 */
	private void confPlay(boolean isLoop, boolean isMute, boolean isShowSoundIcon,
			boolean isHideVdControlWhenReset, boolean onePauseIsAllPause, boolean isAutoPlay, int limitValParam, boolean isVdNewPagePlayParam) {

		this.isAutoPlay = isAutoPlay;

		this.onScrollAutoPlay();
		
		this.onePauseIsAllPause = onePauseIsAllPause;
		
		this.limitVal = limitValParam;
		
		this.isVdNewPagePlay = isVdNewPagePlayParam;
		
		DdTXVodPlayer.getInstance(context).conf(isLoop, isMute, isShowSoundIcon,
				isHideVdControlWhenReset);
	}

	/**
	 * playType 0 and 1 start muted, unlooped and paused, and are told apart only by whether a tap
	 * opens DdNoticeVideoActivity. playType 2 autoplays unmuted and looped, without the sound
	 * icon, and advances on any two visible rows. Any other value leaves playback
	 * unconfigured.
	 */
	public void doPlayType() {
		if (playType == 0) {
			 confPlay(false, true, true, false, true, false, 1, false);
		} else if (playType == 1) {
			confPlay(false, true, true, false, true, false, 1, true);
		} else if (playType == 2) {
			confPlay(true, false, false, true, false, true, 0, false);
		}
	}

	/**
	 * Affects whatever DdTXVodPlayer.getInstance returns, not a single row.
	 */
	public void setChangeMute() {
		DdTXVodPlayer.getInstance(context).setChangeMute();
	}

	/**
	 * Clears playback through the same player instance that every row here uses.
	 */
	public void doRelease() {
		System.out.println("doRelease清空播放--------》" + activity.toString());
		DdTXVodPlayer.getInstance(context).clear();
	}

	/**
	 * Unregisters the receiver registered in the constructor, using the same activity it was
	 * registered on.
	 */
	public void onDestroy() {
		if (notifyDataReceiver != null) {
			System.out
					.println("doToNotifyDataSetChanged通知销毁了-------》"
							+ activity.toString());
			activity.unregisterReceiver(notifyDataReceiver);
		}
	}

	/**
	 * Needs a share item and a logged-in user; with no user, only the login broadcast is sent. The
	 * app-wide shareMap is reset to hold this item's id and type, and the first image URL serves
	 * as the thumbnail, with a decoded logo bitmap when there are no images.
	 */
	private void toDoShare(int shareType) {

		if(currentShareItem == null)
			return;

		if (UserHolder.getInstance().getUser() == null) {
			sendLoginBroad();
			return;
		}
		
		if (DdApplication.instance().shareMap == null)
			DdApplication.instance().shareMap = new HashMap<>();
		else
			DdApplication.instance().shareMap.clear();

		DdApplication.instance().shareMap.put("targetId", currentShareItem.getId());
		DdApplication.instance().shareMap.put("targetType",
				currentShareItem.getNoticeType());

		String titleText = currentShareItem.getTitle();
		String descrText = "点点拼团就是省钱";

		String imgUrl = null;
		if(currentShareItem.getImages() != null && currentShareItem.getImages().size()> 0){
			imgUrl = currentShareItem.getImages().get(0);
		}
		
		if(imgUrl == null){
			// 获取图片信息
			Bitmap b = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.logo108);

			WxToolUtil.getInstance(context).toShareWebpage(
					UserHolder.getInstance().getUser().getOpenid(),
					"https://m.groupbuy.example/ddNotice?id=" + currentShareItem.getId()
							+ "&ddRemid="
							+ UserHolder.getInstance().getUser().getUserid(),
					titleText, descrText, b, shareType);
		} else {
			WxToolUtil.getInstance(context).toShareWebpage(
					UserHolder.getInstance().getUser().getOpenid(),
					"https://m.groupbuy.example/ddNotice?id=" + currentShareItem.getId()
							+ "&ddRemid="
							+ UserHolder.getInstance().getUser().getUserid(),
					titleText, descrText, imgUrl, shareType);
		}

		// Two seconds later the share count is raised by one (null counts as 0), shown and
		// broadcast, whatever the share's outcome; the item and view are read when the delay ends,
		// not when it is scheduled.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				currentShareItem.setShareCount((currentShareItem.getShareCount() != null ? currentShareItem.getShareCount() : 0L) + 1);
				currentShareCountView.setText(currentShareItem.getShareCount()
						+ "");
				sendNotifyDataBroad(currentShareItem.getId(),
						currentShareItem.getPraiseCount(),
						currentShareItem.getShareCount(),
						currentShareItem.getIsPraise(),
						currentShareItem.getCommentCount(),
						currentShareItem.getRewardCount());
			}
		}, 2000);
	}

	/**
	 * Requires a logged-in user. Only a status of 200 animates the icon, raises the count (null
	 * becomes 1, 4 becomes 5), sets the flag to 1 and broadcasts; failures and other statuses
	 * change nothing.
	 */
	private void createPraise(final DdNoticeItem item,
			final TweenImageView praise, final TextView praiseCountView) {
		if (UserHolder.getInstance().getUser() == null) {
			sendLoginBroad();
			return;
		}
		YzServiceImpl.getInstance().createNoticePraise(activity,
				UserHolder.getInstance().getUser().getToken(), item.getId(),
				item.getAuthor().getUserid(), new DdResult.Callback() {
					public void success(DdResult result) {
						if (result != null && result.getStatus() == 200) {
							praise.setImageResource(R.drawable.level_lists);
							DdAnimation.onHeader(praise, 50, 1, 2);
							DdAnimation.onScale(praise, 500, 0.5f, 0.2f, 1.0f,
									0.2f, 1.0f);
							item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L) + 1);
							praiseCountView.setText(item.getPraiseCount() + "");
							item.setIsPraise(1);

							sendNotifyDataBroad(item.getId(),
									item.getPraiseCount(), item.getShareCount(),
									item.getIsPraise(), item.getCommentCount(),
									item.getRewardCount());
						}
					}

					public void failed(DdResult result) {
					}
				});
	}

	/**
	 * Same flow as createPraise in reverse: on a status of 200 the icon follows the view's tag (1
	 * selects praise00), the count drops by one (5 becomes 4, null becomes -1), the flag becomes 0
	 * and the change is broadcast.
	 */
	private void cancelPraise(final DdNoticeItem item,
			final TweenImageView praise, final TextView praiseCountView) {
		if (UserHolder.getInstance().getUser() == null) {
			sendLoginBroad();
			return;
		}
		YzServiceImpl.getInstance().cancelNoticePraise(activity,
				UserHolder.getInstance().getUser().getToken(), item.getId(),
				item.getAuthor().getUserid(), new DdResult.Callback() {
					public void success(DdResult result) {
						if (result != null && result.getStatus() == 200) {
							Integer changeImg = (Integer) praise.getTag();
							if (changeImg != null && changeImg == 1)
								praise.setImageResource(R.mipmap.praise00);
							else
								praise.setImageResource(R.mipmap.praise);
							DdAnimation.onScale(praise, 500, 0.8f, 0.2f, 1.0f);
							item.setPraiseCount((item.getPraiseCount() != null ? item.getPraiseCount() : 0L) - 1);
							praiseCountView.setText(item.getPraiseCount() + "");
							item.setIsPraise(0);
							sendNotifyDataBroad(item.getId(),
									item.getPraiseCount(), item.getShareCount(),
									item.getIsPraise(), item.getCommentCount(),
									item.getRewardCount());
						}
					}

					public void failed(DdResult result) {
					}
				});
	}

	/**
	 * Called at the end of every row bind with the same holder and item.
	 */
	public abstract void fillConvert(RCommonViewHolder holder,
			DdNoticeItem item);

	/**
	 * Called only after autoplay has started the row at a new idle scroll position.
	 */
	public abstract void scrollStateChangedAction();
}
