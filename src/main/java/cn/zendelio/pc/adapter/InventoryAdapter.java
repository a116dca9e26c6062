/*
 * Shows rows of MGetInvadJustList, each with text giving the road code and overtime hours and an
 * open-door button. setData swaps in the list. A button tap passes only the row position to
 * OpenCallback, so the owner resolves the entity from the same list.
 */
package cn.zendelio.pc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.response.MGetInvadJustList;

import com.blankj.utilcode.util.StringUtils;

import java.util.List;

public class InventoryAdapter extends
        BaseAdapter
{
    private Context          mContext;
    private LayoutInflater   inflater;
    private List<MGetInvadJustList> entityList;
    private OpenCallback     openCallback;

    public InventoryAdapter(Context context, OpenCallback openCallback)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.openCallback = openCallback;
    }

    /**
     * Only the reference is replaced; the list redraws after the caller notifies the adapter of
     * the change.
     */
    public void setData(List<MGetInvadJustList> entityList)
    {
        this.entityList = entityList;
    }

    @Override
    public int getCount()
    {
        // Until setData supplies a list, the count is zero, so the null list is never indexed.
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    private class Nodes
    {
        TextView detail;
        Button open;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        Nodes nodes;
        if (convertView == null)
        {
            nodes = new Nodes();
            convertView = inflater.inflate(R.layout.item_inventory, null);
            nodes.detail = convertView.findViewById(R.id.tv_list_item_detail);
            nodes.open = convertView.findViewById(R.id.btn_open_door);
            // The holder is kept as the tag, so later binds reuse the looked-up text and button
            // views.
            convertView.setTag(nodes);
        } else
        {
            nodes = (Nodes) convertView.getTag();
        }
        // The format string gets the road code and then the overtime hours, matching its
        // placeholder order.
        nodes.detail.setText(String.format( StringUtils.getString(R.string.tv_inventory_item),entityList.get(position).getRoadCode(),entityList.get(position).getOvertimeHours()));
        // The button listener is replaced on each bind, so a recycled row reports its current
        // position.
        nodes.open.setOnClickListener(view->
        {
            openCallback.onClick(position);
        });
        return convertView;
    }

    public interface OpenCallback
    {
        /**
         * The position indexes the list last passed to setData.
         */
        void onClick(int position);
    }
}
