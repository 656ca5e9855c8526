/*
 * Backs a city picker list whose row 0 is a header showing the current city and whose later rows
 * show the given SortModel entries, row p drawing entry p-1. The constructor and updateListView
 * match the location against entry names to pre-mark the checked row in iSelecters, which uses the
 * same one-row offset. getView builds both header and city rows from one inflated layout. It shows
 * a letter heading on the first row of each letter group using getSectionForPosition and
 * getPositionForSection. A click on a city row moves the check mark, rewrites the header text and
 * notifies OnImgSelecterListener.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.SortModel;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;
    private OnImgSelecterListener onImgSelecterListener;
    /**
     * Check state per adapter row: index 0 is the header and index i+1 is list entry i, hence the
     * extra slot. A click leaves one slot true, while the constructor marks every entry whose name
     * equals the location, so duplicate names can mark several.
     */
    private boolean[] iSelecters;
    private ImageView cacheView;
    /**
     * Header title view captured when row 0 is bound; while it is null a click changes neither the
     * header text nor location.
     */
    private TextView showTextView;
    private String location;
    private boolean hasLocation;

    public SortAdapter(Context mContext, List<SortModel> list,String location) {
        this.mContext = mContext;
        this.list = list;
        iSelecters = new boolean[list.size()+1];
        this.location = location;
        // A null or empty location becomes a fixed default city name before matching, so the
        // header starts with a city name.
        if(location==null||location.length()==0){
            this.location="北京市";
        }
        if(list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if(this.location.equals(((SortModel)list.get(i)).getName())) {
                    iSelecters[i+1] = true;
                    hasLocation = true;
                }
            }
        }
    }
    /**
     * Unlike the constructor, this matches the location as given, so location must not be null. It
     * substitutes the default city only afterwards, when nothing matched in a non-empty list; that
     * default then shows in the header with no row checked. With an empty list the given location
     * is kept.
     */
    public void updateListView(List<SortModel> list,String location) {
        hasLocation = false;
        this.list = list;
        iSelecters = new boolean[list.size()+1];
        this.location = location;
        if(list.size()>0){
            for (int i = 0; i < this.list.size(); i++) {
                if(location.equals(((SortModel)list.get(i)).getName())) {
                    iSelecters[i+1] = true;
                    hasLocation = true;
                }
            }
            // no matching city: fall back to the default city
            if(!hasLocation){
                this.location="北京市";
            }
        }

        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder tvImg1 = null;
        final SortModel mContent = list.get(position);
        if (view == null) {
            tvImg1 = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listenobjecties_location_item, null, false);
            tvImg1.tvLayout_first = (LinearLayout)view.findViewById(R.id.title_layout_first);
            tvImg1.tvImg_first = (ImageView) view.findViewById(R.id.title_img_first);
            tvImg1.tvTitle_first = (TextView) view.findViewById(R.id.title_first);

            tvImg1.tvLayout = (LinearLayout) view.findViewById(R.id.title_layout);
            tvImg1.tvImg = (ImageView) view.findViewById(R.id.title_img);
            tvImg1.tvLine = (TextView) view.findViewById(R.id.title_divider);
            tvImg1.tvTitle = (TextView) view.findViewById(R.id.title);
            tvImg1.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(tvImg1);
        } else {
            tvImg1 = (ViewHolder) view.getTag();
        }

        final ViewHolder tvImg = tvImg1;

        if(position ==0){
            showTextView = tvImg.tvTitle_first;
            showTextView.setText(location);
        }
        if(iSelecters[position]){
            tvImg.tvImg.setImageResource(R.mipmap.listenobjectives_location_checked);
            cacheView = tvImg.tvImg;
        }else{
            tvImg.tvImg.setImageResource(R.mipmap.listenobjectives_location_nor);
        }
        // Both branches set the visibility of every part of the shared layout, because a recycled
        // view may last have shown the other kind of row.
        if(position ==0){
            tvImg.tvLayout_first.setVisibility(View.VISIBLE);
            tvImg.tvLayout.setVisibility(View.GONE);
            tvImg.tvLine.setVisibility(View.GONE);
            tvImg.tvLetter.setVisibility(View.GONE);
        }else{
            tvImg.tvLayout_first.setVisibility(View.GONE);

            tvImg.tvLayout.setVisibility(View.VISIBLE);
            // section is the first-letter char code of entry pos, and getPositionForSection
            // returns the list index of the first entry with that letter, so equality means this
            // row opens its group. For example, entries A1, A2, B1 on rows 1-3 give headings on
            // rows 1 and 3 and a divider on row 2.
            int section = getSectionForPosition(position);
            int pos=position-1;
            if (pos == getPositionForSection(section)) {
                tvImg.tvLetter.setVisibility(View.VISIBLE);
                tvImg.tvLine.setVisibility(View.GONE);
                tvImg.tvLetter.setText(list.get(pos).getSortLetters());
            } else {
                tvImg.tvLetter.setVisibility(View.GONE);
                tvImg.tvLine.setVisibility(View.VISIBLE);
            }
            tvImg.tvTitle.setText(this.list.get(pos).getName());
            tvImg.tvLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onImgSelecterListener != null)
                        onImgSelecterListener.onImgSelected(list.get(position-1).getName());
                    if(showTextView!=null){
                        showTextView.setText(list.get(position - 1).getName());
                        location = list.get(position - 1).getName();
                    }
                    for (int i = 0; i < iSelecters.length; i++) {
                        if (position == i) {
                            iSelecters[i] = true;
                        } else {
                            iSelecters[i] = false;
                        }
                    }
                    // Resets the previously checked icon, or this row's own icon if none is
                    // recorded, before the next line checks this row.
                    if(cacheView==null){
                        tvImg.tvImg.setImageResource(R.mipmap.listenobjectives_location_nor);
                    }else {
                        cacheView.setImageResource(R.mipmap.listenobjectives_location_nor);
                    }
                    tvImg.tvImg.setImageResource(R.mipmap.listenobjectives_location_checked);
                    cacheView =tvImg.tvImg;
                }
            });
        }
        return view;
    }
   final static class ViewHolder {
        LinearLayout tvLayout_first;
        ImageView tvImg_first;
        TextView tvTitle_first;

        LinearLayout tvLayout;
        ImageView tvImg;
        TextView tvLetter;
        TextView tvTitle;
        TextView tvLine;
    }

    /**
     * Takes an adapter row, not a list index: it reads entry position-1, so passing row 0 would
     * ask for index -1.
     */
    public int getSectionForPosition(int position) {
        return list.get((position-1)).getSortLetters().charAt(0);
    }

    /**
     * Returns a list index, not an adapter row, skipping empty sort strings and comparing
     * upper-cased first letters; -1 when none matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((SortModel)list.get(i)).getSortLetters();
            if (StringUtil.isNotEmpty(sortStr) && ((sortStr.toUpperCase().charAt(0))==(section))) {
                return i;
            }
        }

        return -1;
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * Returns the trimmed string's upper-cased first character when it is A-Z and "#" otherwise,
     * e.g. " beijing" gives "B". A blank string makes substring throw.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }


    /**
     * 城市选择回调接口
     */
    public interface OnImgSelecterListener{
        /**
         * 城市选择回调接口
         * @param city
         */
        public void onImgSelected(String city);
    }
    public void setOnImgSelecterListener(OnImgSelecterListener onImgSelecterListener){
        this.onImgSelecterListener=onImgSelecterListener;
    }
}
