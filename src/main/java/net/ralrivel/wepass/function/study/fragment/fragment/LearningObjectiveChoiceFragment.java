/*
 * Base for each objective page here: subclasses choose where rows come from (url with type and
 * parse, or fixedOptions), the limit through maxCount, and where the selection is kept through
 * savedItems and save. onCreateView builds the list once and either fills it from fixed text at
 * once or calls load to fill mOptions from the reply. render then binds names, checks rows
 * matching saved items and pushes any preselection back through save. mOptions index equals
 * ListView position, which getSelected relies on.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 学习目标的一页选项：选项来自接口或固定文字，可单选或多选(最多 maxCount 项)，
 * 每次点选后把选中项交给 save，没有选中时交 null。
 */
public abstract class LearningObjectiveChoiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Kept across view recreation so the page and its checked rows are built only once per
     * fragment instance.
     */
    private View mRootView;
    private ListView mListView;
    private List<LearningObjective> mOptions = new ArrayList<LearningObjective>();

    /** 接口方法名，null 时用 fixedOptions */
    protected String url() {
        return null;
    }

    protected String[] fixedOptions() {
        return new String[0];
    }

    /** 接口返回的解析类型 */
    protected Object type() {
        // A TypeToken or a Class may be returned; load picks the request overload by testing for
        // TypeToken and casts anything else to Class.
        return new TypeToken<List<LearningObjective>>() {
        };
    }

    @SuppressWarnings("unchecked")
    protected List<LearningObjective> parse(Object obj) {
        // The default assumes the reply already is a list of LearningObjective; a subclass with
        // another reply shape overrides both type and parse.
        return (List<LearningObjective>) obj;
    }

    protected int maxCount() {
        return 1;
    }

    /** 已保存的选择，用来预选(按id或名称匹配) */
    protected abstract List<LearningObjective> savedItems();

    protected abstract void save(List<LearningObjective> selected);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // On a later call the built view is reused without reloading, so earlier checks stay.
        if (mRootView != null) {
            return root;
        }
        mRootView = inflater.inflate(R.layout.listenobjectives_exam, null);
        setContentView(mRootView);
        mListView = (ListView) mRootView.findViewById(R.id.listenobjectives_exam_listview);
        // maxCount above 1 turns on multiple choice; the default 1 gives single choice, where
        // checking a row unchecks the previous one.
        mListView.setChoiceMode(maxCount() > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);
        if (url() == null) {
            for (String name : fixedOptions()) {
                LearningObjective item = new LearningObjective();
                // Fixed rows get an empty id, so render can match saved items to them only by
                // name.
                item.setId("");
                item.setName(name);
                mOptions.add(item);
            }
            render();
        } else {
            load();
        }
        return root;
    }

    private void load() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // -1 is handled as a network failure; the retry click restores mRootView as
                // content before reloading, as the no-network layout replaced it.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setContentView(mRootView);
                            load();
                        }
                    });
                    return;
                }
                // Only arg2 0 with a non-null obj is parsed; a null or empty result shows the
                // no-data layout and leaves earlier options untouched.
                List<LearningObjective> list = msg.arg2 == 0 && msg.obj != null ? parse(msg.obj) : null;
                if (list == null || list.isEmpty()) {
                    showNoDataLayout(getString(R.string.common_no_data));
                    return;
                }
                // Replaces rather than appends, so a retry never duplicates rows.
                mOptions.clear();
                mOptions.addAll(list);
                render();
            }
        };
        Object type = type();
        if (type instanceof TypeToken) {
            WepassHttpUtil.sendAsyncGetRequest(url(), RequestParamsUtil.getParamsMapper(), handler, 0, (TypeToken<?>) type);
        } else {
            WepassHttpUtil.sendAsyncGetRequest(url(), RequestParamsUtil.getParamsMapper(), handler, 0, (Class<?>) type);
        }
    }

    private void render() {
        List<String> names = new ArrayList<String>();
        for (LearningObjective item : mOptions) {
            names.add(item.getName());
        }
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), maxCount() > 1 ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        List<LearningObjective> saved = savedItems();
        for (int i = 0; saved != null && i < mOptions.size(); i++) {
            for (LearningObjective s : saved) {
                LearningObjective o = mOptions.get(i);
                // A saved item matches a row by a non-empty equal id or by an equal name; in
                // single mode a later match replaces an earlier one. For example saved [{id "",
                // name "否"}] checks the fixed row "否".
                if ((StringUtil.isNotEmpty(s.getId()) && s.getId().equals(o.getId())) || (o.getName() != null && o.getName().equals(s.getName()))) {
                    mListView.setItemChecked(i, true);
                }
            }
        }
        // Writes the restored selection back through save so the cache holds the checked rows even
        // before the user taps.
        if (getSelectedCount() > 0) {
            save(getSelected());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click has already toggled the row, so a count above the limit means one too many;
        // with maxCount 2 a third tap gives 3 > 2, so that row is unchecked and a toast states the
        // limit.
        if (maxCount() > 1 && mListView.getCheckedItemCount() > maxCount()) {
            mListView.setItemChecked(position, false);
            Toast.makeText(getActivity(), "最多选择" + maxCount() + "项", Toast.LENGTH_SHORT).show();
        }
        List<LearningObjective> selected = getSelected();
        // An empty selection is passed as null, never as an empty list, so save implementations
        // need test only for null.
        save(selected.isEmpty() ? null : selected);
    }

    private List<LearningObjective> getSelected() {
        List<LearningObjective> selected = new ArrayList<LearningObjective>();
        // Returns an empty list if called before the view exists, since mListView is still null.
        for (int i = 0; mListView != null && i < mOptions.size(); i++) {
            if (mListView.isItemChecked(i)) {
                selected.add(mOptions.get(i));
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        return getSelected().size();
    }

    /** 学习目标缓存中某类的内容 */
    protected static List<LearningObjective> learningObjectives(int type) {
        // Returns the content of the first cached entry whose type matches, or null when the cache
        // list is null or holds no such type.
        List<LearningObjectiveData> datas = CacheDataManager.getInstance().getLearningObjectiveDatas();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if (datas.get(i).getType() == type) {
                return datas.get(i).getContent();
            }
        }
        return null;
    }

    /** 旧版听课目标缓存用的类型 */
    protected static List<ListenObjectJsonData> toJsonDatas(List<LearningObjective> list) {
        // null in gives null out and an empty list gives an empty list; id and name are copied
        // into new objects, so later changes to the source items do not reach the result.
        if (list == null) {
            return null;
        }
        List<ListenObjectJsonData> datas = new ArrayList<ListenObjectJsonData>();
        for (LearningObjective item : list) {
            ListenObjectJsonData data = new ListenObjectJsonData();
            data.setId(item.getId());
            data.setName(item.getName());
            datas.add(data);
        }
        return datas;
    }

    protected static List<LearningObjective> fromJsonDatas(List<ListenObjectJsonData> list) {
        // Mirror of toJsonDatas with the same null and empty handling, building new
        // LearningObjective objects.
        if (list == null) {
            return null;
        }
        List<LearningObjective> items = new ArrayList<LearningObjective>();
        for (ListenObjectJsonData data : list) {
            LearningObjective item = new LearningObjective();
            item.setId(data.getId());
            item.setName(data.getName());
            items.add(item);
        }
        return items;
    }
}
