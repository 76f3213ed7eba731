/*
 * Shows the signed-in user's messages in a paged RecyclerView and sends each tapped message to a
 * screen chosen by its message type. doAction wires the list and adapter once. doData, onRefresh
 * and onLoadmore all feed getListData, which asks the service for the adapter's current page and
 * appends the parsed rows. The first load and refresh reset the adapter through initData before
 * fetching, while load-more only appends. Tapping an unread message also calls messageHasBeenRead,
 * and every service method here returns early when UserHolder holds no user.
 */
package com.daldania.app.diandian.controller.msg;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdMsg;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallItem;
import com.daldania.app.common.common.pojo.DdStallOrder;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.answer.DdAnswerDetailActivity;
import com.daldania.app.diandian.controller.answer.DdEvaluationDetailActivity;
import com.daldania.app.diandian.controller.answer.DdQuestionDetailActivity;
import com.daldania.app.diandian.controller.detail.DdDetailActivity;
import com.daldania.app.diandian.controller.home.DdHomeActivity;
import com.daldania.app.diandian.controller.item.DdItemActivity;
import com.daldania.app.diandian.controller.me.DdMeCertificationActivity;
import com.daldania.app.diandian.controller.me.DdMeCertificationTaskActivity;
import com.daldania.app.diandian.controller.order.DdBuyOrderDetailActivity;

import java.util.List;

public class DdMsgThreeFragment extends DdBaseCFragment {

    /**
     * Looked up in initDo; doAdapter needs it set before it can attach the layout manager and
     * adapter.
     */
    private RecyclerView recyclerView;
    private int layoutItemId;
    /**
     * Holds the loaded rows and the paging position (getPage, getRows) that every fetch reads, so
     * the load, refresh and load-more paths all share its state.
     */
    private RCommonAdapter myAdapter;

    /**
     * initDo must run first because doAdapter reads both recyclerView and layoutItemId.
     */
    @Override
    protected void doAction() {
        initDo();
        doAdapter();
    }

    private void initDo() {

        // getView() is null until the fragment's view exists, so this lookup only works once that
        // view has been created.
        recyclerView = getView().findViewById(R.id.recyclerview);
        layoutItemId = R.layout.msg_item;
    }

    private void doAdapter() {

        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // convert runs on every bind, so the click listeners are replaced each time and always
        // capture the item now shown in that row.
        myAdapter = new RCommonAdapter<DdMsg>(getContext(), layoutItemId) {
            @Override
            public void convert(final RCommonViewHolder holder, final DdMsg item) {

                // A null sender nickname falls back to a fixed default label.
                holder.setText(R.id.nickname, item.getFromNickname() != null ? item.getFromNickname() : "点点用户");
                holder.setText(R.id.title, item.getTitle());
                holder.setText(R.id.des, item.getContent());
                holder.setText(R.id.time, DateUtils.getTime(item.getCreateTime()));
                // Only status 2 shows the read label; any other value, including 1, shows the
                // unread label.
                holder.setText(R.id.message_status, item.getMessageStatus() == 2 ? "已读" : "未读");

                // 类型48的消息不显示昵称
                if (item.getMessageType() == 48) {
                    holder.getView(R.id.nickname).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.nickname).setVisibility(View.VISIBLE);
                }

                // An empty portrait URL sets a bundled default image, which also replaces any
                // picture left on a recycled row.
                if (!DdStringUtils.isEmpty(item.getFromHeadPortrait())) {
                    holder.setImageUrl(DdMsgThreeFragment.this.getContext(), R.id.usericon, item.getFromHeadPortrait());
                } else {
                    holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                }

                // Tapping the avatar opens the sender's home page, passing fromUserid under the
                // "homeUserid" key.
                holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 用户主页
                        Intent intent = new Intent(getActivity(), DdHomeActivity.class);
                        intent.putExtra("homeUserid", item.getFromUserid());
                        startActivity(intent);
                    }
                });

                holder.getView(R.id.msg_box).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 点击消息：未读的先标记为已读
                        if (item.getMessageStatus() == 1) {

                            messageHasBeenRead(item.getId(), new DdResult.DoAction() {
                                @Override
                                public void isDo(boolean isDo) {
                                    holder.setText(R.id.message_status, "已读");
                                    // Updating the item as well as the row keeps it showing as
                                    // read when the row is rebound after scrolling, and stops a
                                    // second tap from calling the service again.
                                    item.setMessageStatus(2);
                                }
                            });
                        }

                        // 按消息类型跳转到对应页面
                        if (item.getMessageType() == 101) {
                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdQuestionDetailActivity.class);
                            intent.putExtra("id", item.getTargetId());
                            startActivity(intent);
                        } else if(item.getMessageType() == 103) {
                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdEvaluationDetailActivity.class);
                            intent.putExtra("id", item.getTargetId());
                            startActivity(intent);
                        } else if(item.getMessageType() == 48) {
                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdItemActivity.class);
                            // For this type, additionalId is sent as goodsId, targetId as stallId
                            // and the sender as sellUserid.
                            intent.putExtra("goodsId", item.getAdditionalId());
                            intent.putExtra("stallId", item.getTargetId());
                            intent.putExtra("sellUserid", item.getFromUserid());
                            intent.putExtra("isFindOnSale", false);
                            startActivity(intent);
                        } else if(item.getMessageType() == 41 || item.getMessageType() == 42 || item.getMessageType() == 43
                                || item.getMessageType() == 44 || item.getMessageType() == 45 || item.getMessageType() == 46
                                || item.getMessageType() == 47 || item.getMessageType() == 49) {

                            // 点单订单详情
                            getMyStallOrderDetailById(item.getTargetId());

                        } else if(item.getMessageType() == 61) {
                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdMeCertificationTaskActivity.class);
                            startActivity(intent);
                        } else if(item.getMessageType() == 62 || item.getMessageType() == 63) {

                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdMeCertificationActivity.class);
                            startActivity(intent);
                        } else if(item.getMessageType() == 71 || item.getMessageType() == 81 ||
                                item.getMessageType() == 91 || item.getMessageType() == 92) {
                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdDetailActivity.class);
                            // Types 91 and 92 pass additionalId, while 71 and 81 pass targetId.
                            // For example, a type 91 message opens the detail for its
                            // additionalId.
                            intent.putExtra("id", item.getMessageType() == 91 || item.getMessageType() == 92 ? item.getAdditionalId() : item.getTargetId());
                            startActivity(intent);
                        } else if(item.getMessageType() == 72 || item.getMessageType() == 83 ||
                                item.getMessageType() == 102 || item.getMessageType() == 104) {
                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdAnswerDetailActivity.class);
                            // Only type 104 passes additionalId; types 72, 83 and 102 pass
                            // targetId.
                            intent.putExtra("id", item.getMessageType() == 104 ? item.getAdditionalId() : item.getTargetId());
                            startActivity(intent);
                        } else if(item.getMessageType() == 82) {
                            Intent intent = new Intent(DdMsgThreeFragment.this.getContext(), DdQuestionDetailActivity.class);
                            // Like type 101, this branch passes targetId.
                            intent.putExtra("id", item.getTargetId());
                            startActivity(intent);
                        }

                    }
                });

            }
        };
        recyclerView.setAdapter(myAdapter);
    }


    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }

    @Override
    public void doData() {
        super.doData();
        // Sets the inherited isDoData flag, then resets the adapter and loads the first page with
        // no completion callback.
        isDoData = true;
        myAdapter.initData();
        getListData(null);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // The adapter is reset before the fetch, so the rows appended afterwards start from its
        // reset state instead of adding to the old list.
        myAdapter.initData();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // No reset here: the fetch uses the adapter's current page and appends to the rows already
        // shown.
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishLoadmore();
            }
        });
    }


    // service

    /**
     * 获取消息列表
     */
    private void getListData(final DdResult.DoAction doAction) {
        // With no user this returns without calling doAction, so a pending refresh or load-more
        // indicator is not finished here.
        if (UserHolder.getInstance().getUser() == null) return;
        YzServiceImpl.getInstance().getMyMessageList(getActivity(), UserHolder.getInstance().getUser().getToken(),
                0, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // When the view is gone, the UI updates are skipped, but doAction below
                        // still runs.
                        if (result != null && result.getStatus() == 200 && getView() != null) {
                            EUDataGridResult bean = (EUDataGridResult) result.getData();
                            if (bean != null) {
                                // The rows go through JSON and back so that the generic row
                                // objects become typed DdMsg instances.
                                List<DdMsg> dataList = JsonUtils.jsonToList(JsonUtils.objectToJson(bean.getRows()), DdMsg.class);
                                myAdapter.appendDataSource(dataList);
                            }
                            // The total (0 when there is no data) lets the adapter decide whether
                            // to show the no_more_box view.
                            myAdapter.isDisplayNoMore(getView(), bean != null ? bean.getTotal() : 0L, R.id.no_more_box);
                        }
                        // doAction receives true whenever the success callback fires, whatever the
                        // status, so the refresh or load-more indicator finishes in either case.
                        if (doAction != null) {
                            doAction.isDo(true);
                        }
                    }
                    @Override
                    public void failed(DdResult result) {
                        if (doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });
    }

    /**
     * 消息被用户点击后标记为已读
     */
    private void messageHasBeenRead(Long item, final DdResult.DoAction doAction) {
        // doAction is called without a null check in both callbacks, so callers must pass a
        // non-null one.
        if (UserHolder.getInstance().getUser() == null) return;
        YzServiceImpl.getInstance().messageHasBeenRead(getActivity(), UserHolder.getInstance().getUser().getToken(),
                item, new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // A null result or any status other than 200 is reported as false.
                        if (result != null && result.getStatus() == 200) {
                            doAction.isDo(true);
                        } else {
                            doAction.isDo(false);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        doAction.isDo(false);
                    }
                });
    }

    /**
     * 根据id查询点单信息并打开订单详情
     * @param stallOrderId
     */
    private void getMyStallOrderDetailById(Long stallOrderId) {
        if (UserHolder.getInstance().getUser() == null) return;
        YzServiceImpl.getInstance().getMyStallOrderDetailById(getActivity(), UserHolder.getInstance().getUser().getToken(),
                stallOrderId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // A null result or a status other than 200, like the empty failed
                        // callback, leaves the tap with only its read marking.
                        if (result == null || result.getStatus() != 200) return;
                        DdStallOrder item = (DdStallOrder) result.getData();
                        if (item != null) {
                            Intent intent = new Intent(getContext(), DdBuyOrderDetailActivity.class);
                            // The whole order is passed as a JSON string under "stallOrderItem",
                            // for the detail screen to parse back.
                            intent.putExtra("stallOrderItem", JsonUtils.objectToJson(item));
                            startActivity(intent);
                        }
                    }
                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }

    /**
     * 根据stallId查询点单详情并打开商品页
     * @param stallId
     */
    private void getStallDetailById(Long stallId) {
        if (UserHolder.getInstance().getUser() == null) return;
        YzServiceImpl.getInstance().getStallDetailById(getActivity(), UserHolder.getInstance().getUser().getToken(),
                stallId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // As with the order lookup, a non-200 or null result opens nothing.
                        if (result == null || result.getStatus() != 200) return;
                        DdStallItem item = (DdStallItem) result.getData();
                        if (item != null) {
                            Intent intent = new Intent(getContext(), DdItemActivity.class);
                            intent.putExtra("goodsId", item.getGoodsId());
                            // The intent extras come from the fetched item, not from the stallId
                            // argument.
                            intent.putExtra("stallId", item.getStallId());
                            intent.putExtra("sellUserid", item.getServiceUserid());
                            // FLAG_ACTIVITY_NEW_TASK is set on this launch, unlike the other
                            // launches in this class.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }
}
