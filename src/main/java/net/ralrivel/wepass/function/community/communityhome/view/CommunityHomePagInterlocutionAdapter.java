/*
 * Binds a list of CommunityInterlocutionBean items to list rows. The adapter keeps a reference to
 * the caller's list rather than a copy. setDataList, appendList and clear change that list and
 * then call notifyDataSetChanged, so the list view asks again for counts and rows. Each getView
 * reuses a recycled row through its tagged holder and then fills in the name, teaching years,
 * specialty, slogan, avatar, a background chosen by position and an icon-prefixed interaction
 * count.
 */
package net.ralrivel.wepass.function.community.communityhome.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import net.ralrivel.lib.widget.RoundImageView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityInterlocutionBean;
import net.ralrivel.wepass.utils.ImageSpanUtil;
import net.ralrivel.wepass.utils.RandomBackgroundUtil;

public class CommunityHomePagInterlocutionAdapter extends BaseAdapter {
    private Context mComtext;

    private List<CommunityInterlocutionBean> mDataList;

    public CommunityHomePagInterlocutionAdapter(Context mComtext) {
        this.mComtext = mComtext;
    }

    public CommunityHomePagInterlocutionAdapter(List<CommunityInterlocutionBean> mDataList, Context mComtext) {
        this.mDataList = mDataList;
        this.mComtext = mComtext;
    }

    /**
     * Stores the given reference itself, so later clear or appendList calls act on the caller's
     * list object.
     */
    public void setDataList(List<CommunityInterlocutionBean> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties the caller's list, and notifies even when
     * no list is held.
     */
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * When a list is already held, the new items are added to it in place; otherwise the argument
     * itself becomes the held list.
     */
    public void appendList(List<CommunityInterlocutionBean> mDataList) {
        if (this.mDataList != null) {
            this.mDataList.addAll(mDataList);
        } else {
            this.mDataList = mDataList;
        }
        notifyDataSetChanged();
    }

    public List<CommunityInterlocutionBean> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than items once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InteractionViewHolder interactionViewHolder = null;
        // Only a fresh row inflates the layout and looks up its child views; a recycled row takes
        // the holder stored in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mComtext, R.layout.community_home_interlocution_item, null);
            interactionViewHolder = new InteractionViewHolder();
            interactionViewHolder.mInteractionHeadBg = (RelativeLayout) convertView.findViewById(R.id.mInteractionHeadBg);
            interactionViewHolder.mInteractionNumber = (TextView) convertView.findViewById(R.id.mInteractionNumber);
            interactionViewHolder.mItemAuthor = (TextView) convertView.findViewById(R.id.mItemAuthor);
            interactionViewHolder.mTeacherSpecialty = (TextView) convertView.findViewById(R.id.mTeacherSpecialty);
            interactionViewHolder.mTeachingAge = (TextView) convertView.findViewById(R.id.mTeachingAge);
            interactionViewHolder.mTeacherIntroduction = (TextView) convertView.findViewById(R.id.mTeacherIntroduction);
            interactionViewHolder.mHeadiconRoundedImageView = (RoundImageView) convertView.findViewById(R.id.mHeadiconRoundedImageView);
            interactionViewHolder.mInteractionBg = (LinearLayout) convertView.findViewById(R.id.mInteractionBg);
            convertView.setTag(interactionViewHolder);
        } else {
            interactionViewHolder = (InteractionViewHolder) convertView.getTag();
        }
        CommunityInterlocutionBean communityInterlocutionBean = mDataList.get(position);
        // Every bound field is set on each call because a recycled row still shows the previous
        // item's values; the background comes from RandomBackgroundUtil by position.
        interactionViewHolder.mInteractionBg.setBackgroundResource(RandomBackgroundUtil.getInterLocutionImg(position));
        interactionViewHolder.mItemAuthor.setText(communityInterlocutionBean.getChName());
        // The int teaching years is turned into a string and passed as the format argument of the
        // string resource.
        interactionViewHolder.mTeachingAge.setText(mComtext.getString(R.string.community_home_page_interlocution_teach_time, String.valueOf(communityInterlocutionBean.getTeachingExperiences())));
        interactionViewHolder.mTeacherSpecialty.setText(communityInterlocutionBean.getMajorProfession());
        interactionViewHolder.mTeacherIntroduction.setText(communityInterlocutionBean.getSlogan());
        // TextUtils.isEmpty catches both null and an empty URL; such rows load the bundled default
        // avatar, which also serves as the placeholder and error image.
        if (TextUtils.isEmpty(communityInterlocutionBean.getPhotoUrl())) {
            Picasso.with(WepassApplication.getContext())
                    .load(R.drawable.user_ava)
                    .placeholder(R.drawable.user_ava)
                    .error(R.drawable.user_ava)
                    .into(interactionViewHolder.mHeadiconRoundedImageView);
        } else {
            Picasso.with(WepassApplication.getContext())
                    .load(communityInterlocutionBean.getPhotoUrl())
                    .placeholder(R.drawable.user_ava)
                    .error(R.drawable.user_ava)
                    .into(interactionViewHolder.mHeadiconRoundedImageView);
        }
        int interactionNumber = communityInterlocutionBean.getInteractionNum();
        // Below 1000 the raw count is shown. From 1000 up it is divided by 1000 and shown with two
        // decimals and a thousands unit, e.g. 2500 becomes "2.50千".
        if (interactionNumber < 1000) {
            // A one-character placeholder carries the icon span over the range 0 to 1;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after it outside the span.
            SpannableString ss = new SpannableString("i");
            ss.setSpan(new ImageSpanUtil(mComtext, R.mipmap.interaction_hot),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText replaces what a recycled row showed before append adds the count, so the
            // text does not pile up across binds.
            interactionViewHolder.mInteractionNumber.setText(ss);
            interactionViewHolder.mInteractionNumber.append(" " + interactionNumber + "人互动");
        } else {
            // The pattern gives at least one integer digit and exactly two decimals, so 12340
            // divided by 1000.0 prints as 12.34.
            DecimalFormat df = new DecimalFormat("######0.00");
            String iv = df.format(interactionNumber / 1000.0);
            SpannableString ss = new SpannableString("i");
            ss.setSpan(new ImageSpanUtil(mComtext, R.mipmap.interaction_hot),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            interactionViewHolder.mInteractionNumber.setText(ss);
            interactionViewHolder.mInteractionNumber.append(" " + iv + "千人互动");
        }
        return convertView;
    }

    private class InteractionViewHolder {
        private TextView mInteractionNumber;

        private TextView mItemAuthor;

        private TextView mTeachingAge;

        private TextView mTeacherSpecialty;

        private TextView mTeacherIntroduction;

        private RoundImageView mHeadiconRoundedImageView;

        private LinearLayout mInteractionBg;

        private RelativeLayout mInteractionHeadBg;
    }
}
