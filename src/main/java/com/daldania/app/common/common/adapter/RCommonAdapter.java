/*
 * Base RecyclerView adapter over a list of items, with an optional header view at position 0 and
 * an optional footer view at the last position. When a header exists, item positions are shifted
 * by one, and getItemCount adds one for each extra view. getItemViewType picks header, footer or
 * normal, so onCreateViewHolder can wrap the stored view or inflate the item layout. A page
 * counter supports paged loading: initData resets it, marks the next non-empty append to replace
 * the list, and counts the reset. In grid and staggered layouts, the header and footer span the
 * full width.
 */
package com.daldania.app.common.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @packageName：com.daldania.app.common.common.adapter
 * RecyclerView 通用适配器
 */
public abstract class RCommonAdapter<T> extends RecyclerView.Adapter<RCommonViewHolder> {
  private final static String TAG = "MyAdapter";
  /**
   * Null means no header; setting it directly skips the insert notice that addHeaderView sends.
   */
  public View VIEW_HEADER;
  public View VIEW_FOOTER;
  /**
   * Kept from the first attach and used to reach the GridLayoutManager.
   */
  private RecyclerView rV;
  /**
   * Set by addData and reset to -1 by removeData.
   */
  private int addDataPosition = -1;//加载数据的下标位置
  private Context context;
  private List<T> dataSource;//数据源定义
  private int itemId;
  /**
   * View type ids; every data row uses TYPE_NORMAL.
   */
  private int TYPE_NORMAL = 1000;
  private int TYPE_HEADER = 1001;
  private int TYPE_FOOTER = 1002;
  private int page = 1;
  /**
   * Default page size of 20 for callers building requests.
   */
  private int rows = 20;
  private boolean isInit = true;
  // Counts the initData calls, so a reply to a request made before the list was cleared can be told apart.
  private int initCount;

  public RCommonAdapter(Context context, int itemId) {
    this.context = context;
    this.dataSource = new ArrayList<>();
    this.itemId = itemId;
  }

  public RCommonAdapter(Context context, List<T> dataSource, int itemId) {
    this.context = context;
    this.dataSource = dataSource;
    this.itemId = itemId;
  }

  //数据添加,做初始化判断，从而得到列表的数据
  public void appendDataSource(List<T> newItems) {
    if (newItems != null && newItems.size() > 0) {
      // Example: after initData, appending 20 items clears the list, adds them and moves the page
      // from 1 to 2; a later append of 5 keeps all 25 and moves it to 3.
      if (this.isInit) {
        this.dataSource.clear();
        this.isInit = false;
      }
      this.dataSource.addAll(newItems);
      notifyDataSetChanged();
      setPageNext();
    }
  }

  public void isDisplayNoMore(View view,long count,int idNoMore) {
    //数据为空判断：第一页第一次加载就为空，应该隐藏列表显示对应无数据提示
    LinearLayout ll_nomore = view.findViewById(idNoMore);
    // Only an empty first page clears the list and shows the empty layout; an empty later page
    // hides it. The id must name a LinearLayout inside view.
    if(count==0&&page==1){
      dataSource.clear();
      notifyDataSetChanged();
      ll_nomore.setVisibility(View.VISIBLE);
    }else {
      ll_nomore.setVisibility(View.GONE);
    }
  }

  public void checkDataSourceDisplay(View view, int idNullDataLayout){
    //列表数据清空判断：下拉刷新，初始化数据源
    LinearLayout ll_nomore = view.findViewById(idNullDataLayout);
    // Unlike isDisplayNoMore, this checks only the list size, whatever the page.
    if(getDataSource().size() == 0){
      notifyDataSetChanged();
      ll_nomore.setVisibility(View.VISIBLE);
    }else {
      ll_nomore.setVisibility(View.GONE);
    }
  }

  public void dataSourceClear(){
    //数据清空，下拉刷新操作
    if(dataSource!=null){
      // Does not notify, so callers should follow with checkDataSourceDisplay or a notify call.
      dataSource.clear();
    }
  }

  public List<T> getDataSource() {
    return dataSource;
  }

  public void setDataSource(List<T> dataSource) {
    // Swaps the reference only; page and isInit keep their values.
    this.dataSource = dataSource;
    notifyDataSetChanged();
  }

  @Override
  public RCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Header and footer holders wrap the stored views instead of inflating a layout.
    if (viewType == TYPE_FOOTER) {
      return new RCommonViewHolder(VIEW_FOOTER);
    }
    if (viewType == TYPE_HEADER) {
      return new RCommonViewHolder(VIEW_HEADER);
    }
    RCommonViewHolder holder = new RCommonViewHolder(
            LayoutInflater.from(context).inflate(itemId, parent, false));

    return holder;
  }

  @Override
  public void onBindViewHolder(RCommonViewHolder holder, final int position) {
    // Header and footer have nothing to bind; only data rows reach convert.
    if (isHeaderView(position)) {
      return;
    }
    if (!isFooterView(position)) {
      // Example: with a header, adapter position 3 shows the item at index 2.
      if (haveHeaderView()) {
        //消除header 占的item
        convert(holder, dataSource.get(position - 1));
      } else {
        convert(holder, dataSource.get(position));
      }
    }
  }

  @Override
  public int getItemCount() {
    // Example: 10 items with a header and a footer give 12 rows, with the footer at position 11.
    int count = (dataSource == null ? 0 : dataSource.size());
    if (VIEW_FOOTER != null) {
      count++;
    }
    if (VIEW_HEADER != null) {
      count++;
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    if (isHeaderView(position)) {
      return TYPE_HEADER;
    }
    if (isFooterView(position)) {
      return TYPE_FOOTER;
    }
    return TYPE_NORMAL;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    try {
      // Keeps only the first RecyclerView this adapter is attached to.
      if (rV == null && recyclerView != null) {
        rV = recyclerView;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addHeaderView(View headerView) {
    // Replacing an existing header swaps the field without any change notice.
    if (haveHeaderView()) {
      VIEW_HEADER = headerView;
    } else {
      // A new header gets full width and wrap-content height, then is announced as inserted at
      // position 0.
      headerView.setLayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      VIEW_HEADER = headerView;
      notifyItemInserted(0);
    }
  }

  public void addFooterView(View footerView) {
    if (haveFooterView()) {
      VIEW_FOOTER = footerView;
    } else {
      footerView.setLayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      VIEW_FOOTER = footerView;
      // getItemCount already counts the new footer, so getItemCount() - 1 is its position.
      notifyItemInserted(getItemCount() - 1);
    }
  }

  @Override
  public void onViewAttachedToWindow(RCommonViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
    // In a staggered grid, the header and footer holders are marked full span.
    if (lp instanceof StaggeredGridLayoutManager.LayoutParams
            && (isHeaderView(holder.getLayoutPosition()) || isFooterView(holder.getLayoutPosition()))) {
      ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
    } else if (lp instanceof GridLayoutManager.LayoutParams) {
      // Every attach of a grid holder installs a new SpanSizeLookup; rV must already be set by
      // onAttachedToRecyclerView.
      RecyclerView.LayoutManager manager = rV.getLayoutManager();
      ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          boolean fullSpan = (isHeaderView(position) || isFooterView(position));
          // Example: with a span count of 3, the header and footer take 3 spans and each item
          // takes 1.
          return fullSpan ? ((GridLayoutManager) manager).getSpanCount() : 1;
        }
      });
    }
  }

  public abstract void convert(RCommonViewHolder helper, T item);

  public boolean haveHeaderView() {
    return VIEW_HEADER != null;
  }

  public boolean haveFooterView() {
    return VIEW_FOOTER != null;
  }

  private boolean isHeaderView(int position) {
    return haveHeaderView() && position == 0;
  }

  private boolean isFooterView(int position) {
    // Relies on getItemCount, which already includes the header and footer.
    return haveFooterView() && position == (getItemCount() - 1);
  }

  /**
   * 获取随机高度
   *
   * @return 模拟瀑布流高度
   */
  private int getRandomHeight() {
    // Yields 0 to 999.
    return (int) (Math.random() * 1000);
  }

  /**
   * 模拟数据变下的刷新
   */
  public void addData(int position) {
    // Inserts an empty HashMap through a raw cast, so T must accept a map. The position is a list
    // index with no header shift.
    addDataPosition = position;
    ((List) dataSource).add(position, new HashMap());
    notifyItemInserted(position);
    // Rebinds every row from the insert point to the end, so content that depends on position
    // refreshes.
    notifyItemRangeChanged(position, dataSource.size() - position);
  }

  public void removeData(int position) {
    addDataPosition = -1;
    dataSource.remove(position);
    notifyItemRemoved(position);
    // Rebinds the rows that moved up after the removal.
    notifyItemRangeChanged(position, dataSource.size() - position);
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getRows() {
    return rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public void setPageNext() {
    this.page++;
  }

  public void initData() {
    // Call before reloading page one. It resets the page, makes the next non-empty append replace
    // the list, and bumps initCount.
    this.page = 1;
    isInit = true;
    initCount++;
  }

  public int getInitCount() {
    return initCount;
  }
}
