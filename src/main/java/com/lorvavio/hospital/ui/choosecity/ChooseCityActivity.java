/*
 * Shows city names fetched through ChooseCityModel, sorted by the pinyin initial of each name,
 * with an alphabet SideBar that jumps to the first city under a touched letter. Tapping a city
 * stores it in Token and closes the screen. initData wires the views and starts the first load
 * only when a network is available. getCityList re-attaches the LiveData observers, and on every
 * non-empty result they rebuild the sorted list, the layout manager and the adapter. The SideBar
 * and the adapter's letter tags both rely on the order that the pinyin sort gives SourceDateList.
 */
package com.lorvavio.hospital.ui.choosecity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavio.hospital.R;
import com.lorvavio.hospital.basic.Token;
import com.lorvavio.hospital.tools.NetworkUtil;
import com.lorvavio.hospital.tools.chooseCity.PingYinUtil;
import com.lorvavio.hospital.tools.chooseCity.PinyinComparators;
import com.lorvavio.hospital.tools.chooseCity.SideBar;
import com.lorvavio.hospital.tools.chooseCity.SortModel;
import com.pridanix.ktea.base.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
    }

    private ChooseCityModel cityModel;
    private RecyclerView mRecyclerView;
    private SortAdapter adapter;

    private SideBar sideBar;
    private TextView dialog;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout rlNull;
    private TextView tvNowCity;
    private PinyinComparators pinyinComparator;
    /**
     * The current adapter holds this same list object, so clearing it in onRefresh empties the
     * visible rows before notifyDataSetChanged runs.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    private ImageView ivBack;
    /**
     * Raw names taken from the response, used as the input to filledData; it is cleared and
     * refilled on each load.
     */
    private ArrayList<String> citynameList = new ArrayList<>();
    /**
     * Set in the success observer in the same step that creates the adapter, so the SideBar
     * listener's adapter null check also covers this field.
     */
    LinearLayoutManager manager;

    @Override
    public void initData() {
        cityModel = ViewModelProviders.of(this).get(ChooseCityModel.class);
        pinyinComparator = new PinyinComparators();
        tvNowCity = findViewById(R.id.tvNowCity);
        ivBack = findViewById(R.id.iv_couponBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sideBar = findViewById(R.id.sideBar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Shows the city stored in Token, or the nationwide label when Token holds an empty city
        // string.
        tvNowCity.setText("当前位置：" + (Token.INSTANCE.getCity().isEmpty() ? "全国" : Token.INSTANCE.getCity()));

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter exists only after the first non-empty result, so touching the
                // SideBar before that does nothing.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no city carries this letter; for example,
                // touching "Z" with no Z cities leaves the list where it is.
                if (position != -1) {
                    // An offset of 0 puts the first city of the letter at the top of the viewport
                    // instead of just scrolling it into view.
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        rlNull = findViewById(R.id.rl_null);
        refreshLayout = findViewById(R.id.smart_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);

        // Without a network, no request is made and only an error toast appears, so the list stays
        // empty until a pull to refresh succeeds.
        if (NetworkUtil.isNetworkAvailable(this)) {
            showLoading();
            getCityList();
        } else {
            FancyToast.makeText(this, "网络出错!", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
        }

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing both lists before the request means a failed or empty reload leaves no
                // stale rows behind.
                SourceDateList.clear();
                citynameList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (NetworkUtil.isNetworkAvailable(ChooseCityActivity.this)) {
                    getCityList();
                    // The refresh indicator is closed as soon as the request is started, and the
                    // success observer closes it again when data arrives.
                    refreshlayout.finishRefresh();
                } else {
                    refreshlayout.finishRefresh();
                    FancyToast.makeText(ChooseCityActivity.this, "网络出错!", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
    }

/*-----------------------------排序获取数据集合--------------------------------------*/
    private List<SortModel> filledData(ArrayList<String> date) {
        // Wraps each name in a SortModel tagged with the upper-case first letter of its pinyin, or
        // "#" when that letter is not A–Z. For example, a name whose pinyin starts with "b" gets
        // "B". The input order is kept, and sorting is left to the caller.
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCityName(date.get(i));
            //汉字转换成拼音
            String pinyin = PingYinUtil.getPingYin(date.get(i));
            // substring(0, 1) needs a non-empty pinyin string, so every name must convert to at
            // least one character.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // 小写转大写
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

/*-------------------获取城市集合-----------------------------*/
    private void getCityList() {
        // Observers from an earlier call are removed first, so each refresh leaves exactly one
        // success observer and one error observer. Without this, duplicates would each rebuild the
        // adapter and show the toast again.
        cityModel.getExpertListLiveData().removeObservers(this);
        cityModel.getErrorLiveData().removeObservers(this);
        // The request starts before the observers are attached; a value the LiveData already holds
        // is delivered as soon as observe is called on an active owner.
        cityModel.getCityList();
        //请求成功的观察类
        cityModel.getExpertListLiveData().observe(this, value -> {
            // The loading state is dismissed for both empty and non-empty results.
            dismissLoading();
            // 更新UI
            if (value.size() > 0) {
                SourceDateList.clear();
                refreshLayout.finishRefresh();
                citynameList.clear();
                rlNull.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < value.size(); i++) {
                    citynameList.add(value.get(i).getCityName());
                }
                // Assigns a new list, which the new adapter below takes as its data, so the
                // SideBar and the rows read the same sorted order.
                SourceDateList = filledData(citynameList);
                // 根据字母位置排序
                Collections.sort(SourceDateList, pinyinComparator);

                // A fresh layout manager and adapter are made for each successful result; the
                // SideBar listener scrolls through this manager.
                manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(manager);

                adapter = new SortAdapter(ChooseCityActivity.this, SourceDateList);
                mRecyclerView.setAdapter(adapter);
            } else {
                // An empty response hides the list and shows the placeholder view instead.
                rlNull.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
        //请求失败的观察类
        cityModel.getErrorLiveData().observe(this, errorMessage -> {
            dismissLoading();
            // The error path only shows the message; the list and the placeholder keep whatever
            // state they had.
            FancyToast.makeText(this, errorMessage, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
        });
    }

    /*--------------- 适配器------------------------------------------*/
    public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        /**
         * Keeps the reference passed in, so clearing SourceDateList and then calling notify is
         * reflected in the rows.
         */
        private List<SortModel> mData;

        public SortAdapter(Context context, List<SortModel> mData) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = mData;
        }

        @NonNull
        @Override
        public SortAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.choose_city_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.tvTag = view.findViewById(R.id.item_tag);
            viewHolder.tvName = view.findViewById(R.id.item_name);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull SortAdapter.ViewHolder viewHolder, int position) {
            //根据position获取分类的首字母Char ascii值
            int section = getSectionForPosition(position);
            //如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                // The tag header appears only on the first row of each letter group, which depends
                // on mData being sorted by letter; an unsorted list would show repeated headers.
                viewHolder.tvTag.setVisibility(View.VISIBLE);
                viewHolder.tvTag.setText(mData.get(position).getLetters());
            } else {
                viewHolder.tvTag.setVisibility(View.GONE);
            }

            //点击该条城市条目触发的点击事件

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time; the chosen city name replaces
                    // the one held in Token before the screen closes.
                    Token.INSTANCE.setCity(mData.get(position).getCityName());
                    finish();
                }
            });

            //显示城市条目内容
            viewHolder.tvName.setText(mData.get(position).getCityName());
        }

        @Override
        public int getItemCount() {
            return this.mData.size();
        }

        /**
         * 获取条目
         */
        public Object getItem(int position) {
            return mData.get(position);
        }


        /**
         * 获取首字母的Char的ascii值
         */
        public int getSectionForPosition(int position) {
            // Returns the character code of the group letter; for example, "B" gives 66, and
            // getPositionForSection compares against that number.
            return mData.get(position).getLetters().charAt(0);
        }

        /**
         * 获取该分类首字母的Char第一次出现的位置
         */
        public int getPositionForSection(int section) {
            // A linear scan from the top returns the first row whose letter matches, O(n) per
            // call. onBindViewHolder calls it for every bound row, and the SideBar calls it on
            // each letter change.
            for (int i = 0; i < getItemCount(); i++) {
                String sortStr = mData.get(i).getLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTag, tvName;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
