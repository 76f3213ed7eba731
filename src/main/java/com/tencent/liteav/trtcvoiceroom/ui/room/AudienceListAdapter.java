/*
 * Displays voice-room audience members in a RecyclerView. A LinkedList sets the row order, and a
 * HashMap keyed by userId blocks duplicates and finds members for removal. addMember, removeMember
 * and addMembers update both structures together and then refresh the whole list. The
 * constructor's list is stored by reference, so the caller's list changes as members come and go.
 * The public isUmd flag chooses, at bind time, between a bare head image and an
 * avatar-plus-nickname row whose taps open the member's home.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.basic.ImageLoader;
import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.ui.utils.DdRoomUtil;
import com.tencent.liteav.trtcvoiceroom.ui.widget.msg.AudienceEntity;
import com.daldania.app.common.common.util.DdStringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天室成员列表适配器
 */
public class AudienceListAdapter extends RecyclerView.Adapter<AudienceListAdapter.ViewHolder> {
    private static final String TAG = AudienceListAdapter.class.getSimpleName();

    private Context                            mContext;
    /**
     * Must hold exactly the members in mDataList; if the two drift apart, addMember skips or
     * duplicates rows and removeMember misses them.
     */
    private HashMap<String, AudienceEntity>    mChatSalonMap;
    private LinkedList<AudienceEntity>         mDataList;
    /**
     * Read only inside bind, so changing it affects rows bound afterwards; rows already on screen
     * keep their old mode until the list is refreshed.
     */
    public boolean                             isUmd;

    public AudienceListAdapter(Context context, LinkedList<AudienceEntity> list) {
        mContext = context;
        mDataList = list;
        mChatSalonMap = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trtcvoiceroom_item_audience, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // LinkedList.get walks from an end of the list, so each bind costs time that grows with
        // the position.
        AudienceEntity member = mDataList.get(position);
        holder.bind(mContext, member);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addMember(AudienceEntity member) {
        if (member == null) {
            return;
        }
        if (member.userId == null) {
            return;
        }
        // A repeated userId is ignored even if other fields differ: adding two entities with
        // userId "42" keeps only the first. New members go to the front, so the newest shows at
        // position 0.
        if (!mChatSalonMap.containsKey(member.userId)) {
            mDataList.addFirst(member);
            mChatSalonMap.put(member.userId, member);
            notifyDataSetChanged();
        }
    }

    public void removeMember(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AudienceEntity member = mChatSalonMap.get(userId);
        if (member != null) {
            // Uses the instance stored in the map, so the row is found even when the caller only
            // knows the userId.
            mDataList.remove(member);
            mChatSalonMap.remove(userId);
            notifyDataSetChanged();
        }
    }

    public void addMembers(List<AudienceEntity> entityList) {
        if (entityList != null) {
            for (AudienceEntity member : entityList) {
                addMember(member);
            }
        }
        // addMember already refreshes after each new member; this call also runs when entityList
        // is null or adds nothing.
        notifyDataSetChanged();
    }

    /**
     * Returns the live map rather than a copy, so writing to it puts it out of step with the
     * displayed list.
     */
    public HashMap<String, AudienceEntity> getChatSalonMap() {
        return mChatSalonMap;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mImgHead;
        public CircleImageView avatar;
        public TextView nickname;


        public ViewHolder(final View itemView) {
            super(itemView);
            initView(itemView);
        }

        public void bind(Context context, final AudienceEntity entity) {
            // Both branches set all three views' visibility because a recycled holder may still
            // show the other mode's views.
            if (!isUmd) {
                mImgHead.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.GONE);
                nickname.setVisibility(View.GONE);
                ImageLoader.loadImage(context, mImgHead, entity.userAvatar, R.drawable.trtcvoiceroom_ic_head);
            } else {
                mImgHead.setVisibility(View.GONE);
                avatar.setVisibility(View.VISIBLE);
                nickname.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, avatar, entity.userAvatar, R.drawable.trtcvoiceroom_ic_head);
                // An empty nickname falls back to a fixed default label.
                nickname.setText(DdStringUtils.isEmpty(entity.nickname) ? "点点用户" : entity.nickname);
                nickname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // userId must be a decimal number here; Long.valueOf throws
                        // NumberFormatException for anything else, including null.
                        DdRoomUtil.getInstance().getThisActivity().sendToHome(Long.valueOf(entity.userId));
                    }
                });
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DdRoomUtil.getInstance().getThisActivity().sendToHome(Long.valueOf(entity.userId));
                    }
                });
            }
        }


        private void initView(View itemView) {
            mImgHead = itemView.findViewById(R.id.img_head);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
