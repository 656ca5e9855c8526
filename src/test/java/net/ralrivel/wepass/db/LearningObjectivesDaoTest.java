/*
 * Checks that learning objectives, saved as a list of typed groups, are read back through a new
 * DAO. It also checks that saving a type again changes that type's content and that delete clears
 * all groups. Each group built by the helper holds one LearningObjective with the given id and
 * name.
 */
package net.ralrivel.wepass.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;

/**
 * 登录/注册时保存的学习目标，启动时读出
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LearningObjectivesDaoTest {

    @Before
    public void setUp() {
        x.Ext.init(RuntimeEnvironment.getApplication());
        DbOpenHelper.getInstance().reInit();
    }

    @Test
    public void learningObjectivesSavedAtLoginAreReadAtStartAndReplacedByType() {
        LearningObjectivesDao dao = new LearningObjectivesDao();
        dao.saveAll(Arrays.asList(objective(5, "ffa6b075", "北京市"), objective(1, "p1", "会计")));
        // A second DAO instance reads what the first one saved, so the values come from the
        // database and not from the first object.
        List<LearningObjectiveData> read = new LearningObjectivesDao().findAllListenObject();
        assertEquals(2, read.size());
        // The groups were saved as types 5 then 1 but come back with type 1 first, so the read
        // order is not the save order.
        assertEquals(1, read.get(0).getType());
        assertEquals("会计", read.get(0).getContent().get(0).getName());
        assertEquals("ffa6b075", read.get(1).getContent().get(0).getId());

        // After a second save of type 1, the first group read holds 法律 in place of 会计.
        dao.saveAll(Arrays.asList(objective(1, "p2", "法律")));
        assertEquals("法律", dao.findAllListenObject().get(0).getContent().get(0).getName());
        // delete clears every group, so the type 4 group saved next is the only one read back.
        dao.delete();
        dao.saveAll(Arrays.asList(objective(4, "s1", "英语")));
        read = dao.findAllListenObject();
        assertEquals(1, read.size());
        assertEquals(4, read.get(0).getType());
    }

    private static LearningObjectiveData objective(int type, String id, String name) {
        LearningObjective content = new LearningObjective();
        content.setId(id);
        content.setName(name);
        LearningObjectiveData data = new LearningObjectiveData();
        data.setType(type);
        data.setContent(new ArrayList<LearningObjective>(Arrays.asList(content)));
        return data;
    }
}
