/*
 * Builds the mall screen: a left menu of professions and projects loaded from the server, and a
 * right pane of level sections whose buttons open a filtered product list. onCreateView inflates
 * the layout and initView binds the views and image options. refreshData then starts the chain
 * initProfession → setMenuPack → setMenuApapter → loadLabelInfo → initSubject, with initLabelList
 * run only once. Selection state lives in fields that the click handlers fill before
 * gotoMallListActivity packs them into the intent. Replies arrive through Handler callbacks, where
 * arg2 == 0 with a non-null obj is the success case and any other code shows the retry layout.
 */
package net.ralrivel.wepass.function.commodity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.entity.Profession;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.MallListActivity;
import net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity;
import net.ralrivel.wepass.function.commodity.adapter.MallLeftMenuAdapter;
import net.ralrivel.wepass.function.commodity.entity.MallLabelListEntity;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.commodity.entity.MallSubjectList;
import net.ralrivel.wepass.function.commodity.entity.SubjectListEntity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Clicks on the cart icon, the more/collapse row and the banner image all go through the single
 * onClick switch.
 */
public class NewMallFragment extends MainBaseFragment implements View.OnClickListener {
    private ImageView mallShopcart, professionBg, otherIv;
    private RelativeLayout mallContent;
    private ListView professionListView;
    private TextView otherTv, levelName1, levelName2;
    private LinearLayout otherLayout, content_parent, freeLayout, errorLyout;

    private View mRootView;
    private LayoutInflater mInflater;
    /**
     * True while the menu shows the whole rootProfessionList, and false while it shows at most the
     * first five entries.
     */
    private boolean isAll;
    /**
     * Menu data from the last successful load. The displayed list is either this list or a subList
     * view of it, so the entries and their selection flags are shared.
     */
    private List<Profession> rootProfessionList;
    /**
     * The entry whose labels and levels are on screen. It stays null until the first menu load, so
     * onAreaChange does nothing before then.
     */
    private Profession currentSelectedEntity;
    /**
     * professionId and projectId are set by loadLabelInfo, and the other four are set by the
     * button handlers; gotoMallListActivity reads all six.
     */
    private String projectId, professionId, lableId, levelId, subjectId, title;
    private String mSelectAreaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
    private String type = "";//类型，1全科，2单科
    private String commodityId = "";//专业图片跳转到产品详情页的id
    private String commodityName = "";//专业图片的名称
    private String professionProjectName;// 专业或项目的名称
    /**
     * Set once the more/collapse row is tapped, so rebuilding the menu keeps the current selection
     * instead of reloading the first entry; initProfession resets it.
     */
    private boolean otherBt;
    private FlowLayout freeFlowlayout, undergraduateFlowlayout, specialtyFlowlayout;
    /**
     * Display options for the banner image. initView builds them, and it must run before
     * loadLabelInfo uses them.
     */
    private DisplayImageOptions options;
    private int pos = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a parent there is nothing to attach to, so no view is created and no request is
        // sent.
        if (container == null) {
            return null;
        }
        this.mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_mall_new, container, false);

        // initView must come first because the callbacks started by refreshData write into the
        // views it looks up.
        initView();
        refreshData();

        return mRootView;
    }

    private void initView() {

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.mall_default_bg) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.mall_default_bg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.mall_default_bg) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .displayer(new FlexibleRoundedBitmapDisplayer((int) mActivity.getResources().getDimension(R.dimen.length_9), 15))
                .build();
        mallShopcart = (ImageView) mRootView.findViewById(R.id.mall_shopcart);
        mallShopcart.setOnClickListener(this);
        mallContent = (RelativeLayout) mRootView.findViewById(R.id.mall_content);
        professionListView = (ListView) mRootView.findViewById(R.id.profession_list);
        otherTv = (TextView) mRootView.findViewById(R.id.other_tv);
        otherLayout = (LinearLayout) mRootView.findViewById(R.id.other_layout);
        otherLayout.setOnClickListener(this);
        otherIv = (ImageView) mRootView.findViewById(R.id.other_iv);
        professionBg = (ImageView) mRootView.findViewById(R.id.profession_bg);
        professionBg.setOnClickListener(this);
        freeLayout = (LinearLayout) mRootView.findViewById(R.id.free_layout);
        content_parent = (LinearLayout) mRootView.findViewById(R.id.content_parent);
        freeFlowlayout = (FlowLayout) mRootView.findViewById(R.id.free_flowlayout);
        errorLyout = (LinearLayout) mRootView.findViewById(R.id.no_network_layout);

    }


    @Override
    public void refreshData() {
        initProfession();
    }

    @Override
    protected void onAreaChange() {
        // Reloads the right pane for the chosen entry, so the subject lists, which are requested
        // with the saved area id, follow the new area.
        if (currentSelectedEntity != null) {
            loadLabelInfo(currentSelectedEntity);
        }
    }

    //专业或项目
    private void initProfession() {
        // Resets the expand state so that a reload starts with the short menu.
        otherBt = false;
        isAll = false;
        otherTv.setText("更多");
        otherIv.setVisibility(View.GONE);
        mallContent.setVisibility(View.VISIBLE);
        errorLyout.setVisibility(View.GONE);
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_PROFESSIONLIST, RequestParamsUtil.getParamsMapper(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // System errors are reported by the activity's dialog, and handling ends here.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                // A successful reply with an empty list leaves every view as it is.
                if (msg.arg2 == 0 && msg.obj != null) {
                    List<Profession> professionList = (List<Profession>) msg.obj;
                    if (professionList != null && professionList.size() != 0) {
                        rootProfessionList = professionList;
                        // Marking the first entry matches setMenuApapter, which loads the first
                        // entry when the menu is built without the toggle.
                        rootProfessionList.get(0).setSeclected(true);
                        setMenuPack();
                    }

                } else {
                    showErrorLayout();
                }
            }
        }, 0, new TypeToken<List<Profession>>() {
        });
    }


    /**
     * Merges a project list from the server into the given profession list. The entry removeItem
     * filters out is dropped from the reply, the rest is appended after the professions, and the
     * first entry is selected. With no professions, the cleaned reply alone becomes the menu; with
     * neither list, the more row is hidden.
     */
    private void initItemInfo(final List<Profession> professionList) {
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_PROJECTLIST, RequestParamsUtil.getParamsMapper(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0 && msg.obj != null) {
                    List<Profession> professionList1 = (List<Profession>) msg.obj;
                    if (professionList != null && professionList.size() != 0) {
                        professionList.addAll(removeItem(professionList1));
                        rootProfessionList = professionList;
                        rootProfessionList.get(0).setSeclected(true);
                        setMenuPack();
                    } else if (professionList1 != null && professionList1.size() != 0) {
                        rootProfessionList = removeItem(professionList1);
                        rootProfessionList.get(0).setSeclected(true);
                        setMenuPack();
                    } else {
                        otherLayout.setVisibility(View.GONE);
                    }
                } else {
                    showErrorLayout();
                }
            }
        }, 0, new TypeToken<List<Profession>>() {
        });
    }

    private List<Profession> removeItem(List<Profession> list) {
        // Collects the entries whose name equals the given literal; getName() must not return null
        // for any entry.
        List<Profession> currentList = Stream.of(list).filter(s -> s.getName().equals("自考")).collect(Collectors.toList());
        // Removes only the first match from the caller's own list and returns that same list. The
        // list must contain a match, because get(0) on an empty result throws
        // IndexOutOfBoundsException.
        list.remove(currentList.get(0));
        return list;
    }

    private void setMenuPack() {
        List<Profession> list = rootProfessionList;
        // Example: 8 entries show the first 5 plus the more row, while 5 or fewer show all of them
        // and hide the row. subList is a view, so the shown items are the same objects as in
        // rootProfessionList.
        if (rootProfessionList.size() > 5) {
            otherLayout.setVisibility(View.VISIBLE);
            list = rootProfessionList.subList(0, 5);
        } else {
            otherLayout.setVisibility(View.GONE);
        }
        setMenuApapter(list);

    }

    private void setMenuApapter(List<Profession> list) {

        // A new adapter is made on each call, which is how the toggle swaps between the short list
        // and the full list.
        MallLeftMenuAdapter adapter = new MallLeftMenuAdapter(mActivity, list);
        professionListView.setAdapter(adapter);
        // The height is fixed to the sum of the rows only after the adapter is set, because the
        // method reads the adapter.
        setListViewHeightBasedOnChildren(professionListView);
        adapter.setMenuClickListener(new MallLeftMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(Profession element, int position) {
                doSeclected();
                // position indexes rootProfessionList directly. This works because the shown list
                // is always a prefix of it, either the first five entries or all of them.
                rootProfessionList.get(position).setSeclected(true);
                adapter.notifyDataSetChanged();
                currentSelectedEntity = element;
                loadLabelInfo(element);
            }
        });

        // Only the initial build loads the first entry; after the toggle, the chosen entry and the
        // right pane stay as they were.
        if (!otherBt) {
            loadLabelInfo(list.get(0));
            currentSelectedEntity = list.get(0);
        }

    }

    private void loadLabelInfo(Profession profession) {
        commodityId = profession.getBannerPicId();
        commodityName = profession.getBannerPicName();
        pos = 1;
        // A non-null picture URL marks the entry as a profession, and anything else is handled as
        // a project. The banner shown is the entry's banner URL.
        if (profession.getPictrueUrl() != null) {
            ImageLoader.getInstance().displayImage(profession.getBannerPicUrl(), professionBg, options);
            // Labels do not depend on the entry, so they are fetched only while the flow layout is
            // still empty.
            if (freeFlowlayout.getChildCount() == 0) {
                initLabelList();
            }
            initSubject(profession, true);

            freeLayout.setVisibility(View.VISIBLE);
            // The entry's id goes into one of professionId and projectId and the other is emptied,
            // so the list screen gets only one of them.
            professionId = profession.getId();
            projectId = "";

        } else {
            // Projects get the default image and no label row.
            professionBg.setImageResource(R.mipmap.mall_default_bg);
            initSubject(profession, false);
            freeLayout.setVisibility(View.GONE);
            projectId = profession.getId();
            professionId = "";
        }
        // Used as the prefix of the 全科 and 单科 titles built in initSubject.
        professionProjectName = profession.getName();
    }


    /**
     * Clears every flag so that only the entry set next is selected.
     */
    private void doSeclected() {
        for (Profession professionEntity : rootProfessionList) {
            professionEntity.setSeclected(false);
        }
    }

    private void initLabelList() {
        Map<String, String> bodyMap = RequestParamsUtil.getParamsMapper();
        bodyMap.put("isCenter", "1");
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_LABEL_LIST, bodyMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0 && msg.obj != null) {
                    // Shown first, then hidden again when the reply holds no labels.
                    freeLayout.setVisibility(View.VISIBLE);
                    final List<MallLabelListEntity> list = (List<MallLabelListEntity>) msg.obj;
                    if (list == null || list.size() == 0) {
                        freeLayout.setVisibility(View.GONE);
                    } else {
                        // Old buttons are cleared before one button per label is added, so a
                        // repeated reply does not duplicate them.
                        freeFlowlayout.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            TextView tv = (TextView) View.inflate(mActivity, R.layout.mall_select_button_item, null);
                            ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            int margin = (int) mActivity.getResources().getDimension(R.dimen.length_15);
                            margin1.setMargins(margin, margin, margin, margin);
                            tv.setLayoutParams(margin1);
                            tv.setText(list.get(i).getLabelName());
                            final int position = i;
                            tv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Choosing a label clears level, subject and type, while
                                    // professionId or projectId from the current entry is still
                                    // sent.
                                    lableId = list.get(position).getId();
                                    levelId = "";
                                    subjectId = "";
                                    type = "";
                                    title = list.get(position).getLabelName();
                                    gotoMallListActivity();

                                }
                            });
                            freeFlowlayout.addView(tv);
                        }
                    }
                } else {
                    showErrorLayout();
                }
            }
        }, 0, new TypeToken<List<MallLabelListEntity>>() {
        });
    }

    private void initSubject(Profession profession, boolean listType) {
        // The reply handler closes this dialog before its error check, so the dialog closes on
        // every reply.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        Map<String, String> bodyMap = RequestParamsUtil.getParamsMapper();
        String uri;
        //判断是专业还是项目
        if (listType) {
            uri = Urls.EDUCATION_FIND_LEVEL_SUBJECTLIST;
            // The area id comes from the saved preference and falls back to a fixed default when
            // none is stored.
            SharedPreferences sharedPreferences = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
            String areaId = sharedPreferences.getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
            bodyMap.put("areaId", areaId);
            bodyMap.put("professionId", profession.getId());
        } else {
            uri = Urls.EDUCATION_FIND_LEVEL_PROFESSIONLIST;
            bodyMap.put("projectId", profession.getId());
        }
        WepassHttpUtil.sendAsyncPostRequest(uri, bodyMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                //清空数据
                content_parent.removeAllViews();
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0 && msg.obj != null) {
                    final List<SubjectListEntity> list = (List<SubjectListEntity>) msg.obj;
                    if (list != null && list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            final SubjectListEntity levelEntity = list.get(i);
                            View view = View.inflate(mActivity, R.layout.mall_right_select_menu, null);
                            TextView levelName = (TextView) view.findViewById(R.id.level_name);
                            final LinearLayout seeAllLayout = (LinearLayout) view.findViewById(R.id.see_all_layout);
                            final TextView checkAllTv = (TextView) view.findViewById(R.id.check_all_tv);
                            final ImageView arrowIv = (ImageView) view.findViewById(R.id.arrow_iv);
                            final FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
                            levelName.setText(levelEntity.getLevelName());
                            // Professions read each level's subject list and projects read its
                            // profession list. A level with neither list gets only its title and
                            // no buttons.
                            if (listType ? levelEntity.getSubjectList() != null : levelEntity.getProfessionList() != null) {
                                List<MallSubjectList> list1 = null;
                                if (listType) {
                                    list1 = levelEntity.getSubjectList();
                                } else {
                                    list1 = levelEntity.getProfessionList();
                                }
                                // Two generated entries are placed in front of the server items,
                                // at 0 and 1, which modifies the reply list. Example: 3 server
                                // items give 5 buttons, and the button at k = 3 is the second
                                // server item.
                                MallSubjectList subject = new MallSubjectList();
                                subject.setName("全科");
                                list1.add(0, subject);
                                MallSubjectList subject1 = new MallSubjectList();
                                subject1.setName("单科");
                                list1.add(1, subject1);
                                for (int k = 0; k < list1.size(); k++) {
                                    final int positionK = k;
                                    final MallSubjectList subject2 = list1.get(k);
                                    TextView tv = (TextView) View.inflate(mActivity, R.layout.mall_select_button_item, null);
                                    ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    int margin = (int) mActivity.getResources().getDimension(R.dimen.length_15);
                                    margin1.setMargins(margin, margin, margin, margin);
                                    tv.setLayoutParams(margin1);
                                    tv.setText(subject2.getName());

                                    tv.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            lableId = "";
                                            levelId = levelEntity.getLevelId();
                                            subjectId = subject2.getId();
                                            title = subject2.getName();
                                            // Indexes 0 and 1 are the generated entries. They send
                                            // no subject id, a type of "1" or "2", and a title
                                            // made of the entry name plus the button text. Any
                                            // other index sends that item's own id with an empty
                                            // type.
                                            if (positionK == 0) {//全科
                                                subjectId = "";
                                                type = "1";
                                                title = professionProjectName + "全科";
                                            } else if (positionK == 1) {//单科
                                                subjectId = "";
                                                type = "2";
                                                title = professionProjectName + "单科";
                                            } else {
                                                type = "";
                                            }
                                            gotoMallListActivity();

                                        }
                                    });
                                    flowLayout.addView(tv);
                                }

                            }

                            content_parent.addView(view);
                            // Posted so the height is read after the section has been laid out;
                            // read earlier, the height is still 0.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Sections taller than the length_528 dimension are clipped to
                                    // that height and get the see-all row.
                                    if (flowLayout.getHeight() > mActivity.getResources().getDimension(R.dimen.length_528)) {
                                        seeAllLayout.setVisibility(View.VISIBLE);
                                        // The original params are kept so that expanding can
                                        // restore the full height.
                                        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flowLayout.getLayoutParams();
                                        flowLayout.setLayoutParams(new LinearLayout.LayoutParams(params.width, (int) mActivity.getResources().getDimension(R.dimen.length_528)));
                                        seeAllLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The state is taken from the label text, so the
                                                // text and the applied height must always change
                                                // together.
                                                if (checkAllTv.getText().equals("查看全部")) {
                                                    flowLayout.setLayoutParams(params);
                                                    checkAllTv.setText("收起");
                                                    arrowIv.setBackgroundResource(R.mipmap.up_dark_blue);

                                                } else {
                                                    flowLayout.setLayoutParams(new LinearLayout.LayoutParams(params.width, (int) mActivity.getResources().getDimension(R.dimen.length_528)));
                                                    checkAllTv.setText("查看全部");
                                                    arrowIv.setBackgroundResource(R.mipmap.down_dark_blue);
                                                }
                                            }
                                        });
                                        Log.e("ACE", "flowLayoutHEIGHT====" + flowLayout.getHeight());
                                    }
                                }
                            });
                        }
                    }
                } else {
                    showErrorLayout();
                }
            }
        }, 0, new TypeToken<List<SubjectListEntity>>() {
        });
    }

    /**
     * professionId and projectId come from loadLabelInfo, and each caller sets lableId, levelId,
     * subjectId, type and title before calling.
     */
    private void gotoMallListActivity() {
        Intent intent = new Intent(mActivity, MallListActivity.class);
        MallListParamsEntity mallListParamsEntity = new MallListParamsEntity();
        mallListParamsEntity.setProfessionId(professionId);
        mallListParamsEntity.setProjectId(projectId);
        mallListParamsEntity.setLableId(lableId);
        mallListParamsEntity.setSubjectId(subjectId);
        mallListParamsEntity.setLevelId(levelId);
        mallListParamsEntity.setType(type);
        mallListParamsEntity.setTitle(title);
        intent.putExtra("mallListParamsEntity", mallListParamsEntity);
        startActivity(intent);
        // title is cleared after the start, so a later navigation does not reuse it.
        title = "";
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // measure(0, 0) passes unspecified measure specs, so each row reports its natural height.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 5 rows of 100 px and a 2 px divider give 500 + 4 × 2 = 508; with no rows the
        // height is 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_shopcart:
                Intent intent = new Intent();
                intent.setClass(mActivity, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.other_layout:
                // Marks the toggle so that setMenuApapter keeps the current selection.
                otherBt = true;
                // Switches between the first five entries and the full list, swapping the row's
                // text and arrow.
                if (isAll) {
                    setMenuPack();
                    isAll = false;
                    otherTv.setText("更多");
                    otherIv.setVisibility(View.GONE);
                } else {
                    setMenuApapter(rootProfessionList);
                    isAll = true;
                    otherTv.setText("收起");
                    otherIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.profession_bg:
                // The banner opens the detail screen only when the current entry has a non-empty
                // banner id.
                if (StringUtil.isNotEmpty(commodityId)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(mActivity, CommodityDeatilInfoActivity.class);
                    intent1.putExtra("id", commodityId);
                    intent1.putExtra("name", commodityName);
                    startActivity(intent1);
                }
                break;

        }
    }

    private void showErrorLayout() {
        // Also closes any loading dialog that was left open when the request failed.
        LoadingProgressDialog.cancelLoadingDialog();
        mallContent.setVisibility(View.GONE);
        errorLyout.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the old list before reloading; initProfession replaces it when the reply
                // succeeds.
                if (rootProfessionList != null) {
                    rootProfessionList.clear();
                }
                initProfession();
            }
        });
    }
}
