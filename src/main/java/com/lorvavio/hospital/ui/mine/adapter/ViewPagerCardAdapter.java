/*
 * Feeds a ViewPager with one card per UpdateVipPrivilegeEntity, showing its description and its
 * mark text.
 */
package com.lorvavio.hospital.ui.mine.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavio.hospital.R;
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity;

import java.util.List;

public class ViewPagerCardAdapter extends PagerAdapter {
    Context context;
    List<UpdateVipPrivilegeEntity> entities;

    public ViewPagerCardAdapter(Context context, List<UpdateVipPrivilegeEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so a page matches its key only
        // by object identity.
        return arg0 == arg1;
    }

    // 实例化项目: 视图容器, 位置(从0开始)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        //LayoutInflater类加载xml文件,生成view 对象
        LayoutInflater inflater = LayoutInflater.from(context);
        // 用inflater.inflate方法将xml布局文件加载进来生成view
        view = inflater.inflate(com.lorvavio.hospital.R.layout.item_task_viewcard, null);
        TextView tvNumber = view.findViewById(R.id.tv_task_card_number);
        TextView tvTequan = view.findViewById(R.id.tvTequan);
        tvNumber.setText(entities.get(position).getDescription());
        String mark = entities.get(position).getMark();
        // Turns literal backslash-n sequences stored in mark into real line breaks; for example,
        // the text A\nB shows on two lines.
        tvTequan.setText(mark.replace("\\n", "\n"));
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view object that instantiateItem returned as the key for this position.
        container.removeView((View) object);
    }


}
