/*
 * Shows a room's function entries in a RecyclerView and reports taps to a room click listener.
 * Every item view shares one click listener attached when its holder is created. onBindViewHolder
 * stores the bound RoomFunction as the item view's tag, and the listener reads that tag to pass
 * the room and the function's type on. The function list is taken from the room once, in the
 * constructor.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.lesson.entity.RoomFunction;

public class RoomFunctionRecycleAdapter extends RecyclerView.Adapter<RoomFunctionRecycleAdapter.ViewHolder>{

    private Room room;
    private RoomListAdapter.OnRoomClickListener roomClickListener;
    private List<RoomFunction> roomFunctionList;
    private Context mContext;

    public RoomFunctionRecycleAdapter(Context context, Room room){
        this.mContext = context;
        this.room = room;
        roomFunctionList = room.getFunctionList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the layout parameters of the item XML's root are not
        // applied against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.room_function_item, null);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(listener);
        return holder;
    }

    /**
     * One listener serves every item; it relies on the tag set in onBindViewHolder to know which
     * function was tapped.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RoomFunction roomFunction = (RoomFunction) v.getTag();
            // A view without a tag has not been bound yet, so the user is asked by toast to
            // refresh instead of acting on it.
            if(roomFunction == null){
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a registered listener the tap is ignored.
            if(roomClickListener != null){
                roomClickListener.onItemClick(room, roomFunction.getType());
            }
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RoomFunction roomFunction = roomFunctionList.get(position);
        holder.functionIcon.setImageResource(roomFunction.getIcon());
        holder.position = position;
        holder.functionName.setText(roomFunction.getName());
        holder.type = roomFunction.getType();

        // This tag is what the shared click listener reads back.
        holder.itemView.setTag(roomFunction);
    }

    @Override
    public int getItemCount() {
        return roomFunctionList.size();
    }

    /**
     * 设置点击事件监听器
     * @param roomClickListener 点击事件的监听器
     */
    public void setRoomClickListener(RoomListAdapter.OnRoomClickListener roomClickListener){
        this.roomClickListener = roomClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView functionIcon;
        private TextView functionName;
        private int position;
        private int type;

        public ViewHolder(View view) {
            super(view);
            functionIcon = (ImageView) view.findViewById(R.id.function_icon);
            functionName = (TextView) view.findViewById(R.id.function_name);
        }
    }
}
