/*
 * Lists course resources with an icon chosen by file format and opens a tapped resource in
 * DocViewerActivity. getView reuses rows through a ViewHolder tag, picks the icon from
 * FileTypeEnum and attaches a click listener that captures the resource bound at that moment,
 * passing its URL, name and dotted format to the viewer.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.live.pojo.ZiYuanInfo;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.FileTypeEnum;
import net.ralrivel.wepass.function.doc.DocViewerActivity;

public class MyPicListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getView read it directly, so it must be set before the list
     * view asks for rows.
     */
    private List<ZiYuanInfo> list ;//集合数据

    public MyPicListViewAdapter(Context context, List<ZiYuanInfo> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_pic_view,parent, false);

            holder.picImg = (ImageView) convertView.findViewById(R.id.pic_img);
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            holder.openFile = (TextView) convertView.findViewById(R.id.open_file);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final ZiYuanInfo mZiYuanInfo = list.get(position);
        int imgId = 0;
        // When parseFromLabel finds no match, imgId stays 0 and the generic document drawable is
        // used below.
        if (null != FileTypeEnum.parseFromLabel(mZiYuanInfo.getFileFormat())) {
            imgId = FileTypeEnum.parseFromLabel(mZiYuanInfo.getFileFormat()).getImgId();
        }
        if (imgId==0){
            holder.picImg.setBackgroundResource(R.drawable.doc);
        }else {
            holder.picImg.setBackgroundResource(imgId);
        }
        holder.fileName.setText(mZiYuanInfo.getResourceName());
        // A new listener is set on each bind so that a recycled row opens the resource it now
        // shows, not the one it first displayed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("ACE", "试着打开文档课件");
                Intent intent = new Intent(context, DocViewerActivity.class);
                intent.putExtra("filePath", mZiYuanInfo.getUrl());
                intent.putExtra("fileName", mZiYuanInfo.getResourceName());
                // The viewer gets the format with a leading dot: pdf becomes .pdf, while any value
                // already containing a dot, such as .pdf, is passed unchanged.
                intent.putExtra("fileFormat", mZiYuanInfo.getFileFormat().contains(".") ? mZiYuanInfo.getFileFormat() : "." + mZiYuanInfo.getFileFormat());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder{
        public ImageView picImg ;
        public TextView fileName ;
        public TextView openFile ;
    }
}
