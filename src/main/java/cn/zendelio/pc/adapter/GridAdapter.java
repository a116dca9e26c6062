/*
 * Shows a list of OpenDoorEntity items as grid cells. Each cell is a text view that fills a format
 * string resource with the road code and real code. Tapping a cell passes that entity to the
 * OpenCallback given at construction.
 */
package cn.zendelio.pc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.inner.OpenDoorEntity;

import com.blankj.utilcode.util.StringUtils;

import java.util.List;

public class GridAdapter extends BaseAdapter
{
    private Context                mContext;
    private LayoutInflater         inflater;
    private List<OpenDoorEntity>   roadList;
    private OpenCallback callback;

    public GridAdapter(Context context, List<OpenDoorEntity> roadList, OpenCallback callback)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.roadList = roadList;
        this.callback = callback;
    }

    @Override
    public int getCount()
    {
        // A null list shows zero cells, so getItem and getView are not called for it.
        return roadList == null ? 0 : roadList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return roadList.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    private class Nodes
    {
        TextView address;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {

        Nodes nodes;
        // The Nodes holder is stored as the view's tag, so findViewById runs only when a cell is
        // first inflated.
        if (convertView == null)
        {
            nodes = new Nodes();
            convertView = inflater.inflate(R.layout.item_open_door, null);
            nodes.address = convertView.findViewById(R.id.tv_item_open_door);
            convertView.setTag(nodes);
        } else
        {
            nodes = (Nodes) convertView.getTag();
        }
        // The format string gets the road code first and the real code second, so its placeholders
        // must follow that order.
        nodes.address.setText(String.format(StringUtils.getString(R.string.tv_open_door_text), roadList.get(position).getRoadCode(), roadList.get(position).getRealCode()));

        // The listener is set again on every bind, so a recycled cell reports the entity at its
        // current position rather than the one it was created for.
        nodes.address.setOnClickListener(view ->
        {
            //把数据通过接口回调到Activity中实现
            callback.onClick(roadList.get(position));
        });
        return convertView;
    }

    /**
     * Implemented by the owner to act on the entity of a tapped cell.
     */
    public interface OpenCallback
    {
        void onClick(OpenDoorEntity doorEntity);
    }
}
