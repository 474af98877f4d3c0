/*
 * Shows past prize winners in a list that looks endless. getItemCount reports Integer.MAX_VALUE,
 * and bindData wraps each position onto the backing list with a modulo, so the winners repeat in a
 * cycle.
 */
package com.lorvavio.hospital.ui.singin.luckysign;

import android.content.Context;

import com.lorvavio.hospital.R;
import com.lorvavio.hospital.tools.recyclerView.BaseRecyclerAdapter;
import com.lorvavio.hospital.ui.singin.WinnerListBean;

public class HisListAdapter extends BaseRecyclerAdapter<WinnerListBean> {

    public HisListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sign_his;
    }

    @Override
    protected void bindData(BaseViewHold holder, int position) {
        // With an empty list the row is left unbound, which also avoids a division by zero in the
        // modulo.
        if (mList.size() != 0) {
            // Example: with 3 winners, position 7 maps to index 7 % 3 = 1.
            WinnerListBean entity = mList.get(position % mList.size());
            // Masks the name to its first character followed by "**". This needs a non-empty
            // username, because substring(0, 1) throws on an empty string.
            holder.setText(R.id.tvHisName, entity.getUsername().substring(0, 1)+"**");
            holder.setText(R.id.tvHisTitle, entity.getPrizeTitle());
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
