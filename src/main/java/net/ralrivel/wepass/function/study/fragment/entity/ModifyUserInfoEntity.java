/*
 * Holds a profile reply: the student details plus level, a JSON string that getLevelData turns
 * into id/name entries through GsonUtils and a Gson TypeToken.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import com.google.gson.reflect.TypeToken;

import net.ralrivel.lib.utils.GsonUtils;

import java.util.List;

/**
 * 个人资料回复：学员资料，以及所选层次（level 为层次 [{id,name}] 的 JSON 串）
 */
public class ModifyUserInfoEntity {
    private String level;
    private StudentInfoEntity studentInfo;

    public String getLevel() {
        return level;
    }

    /** 把 level 的 JSON 串解析为层次列表，空串返回 null */
    public List<ProfessionListEntity> getLevelData(String level) {
        // Parses the argument rather than the level field; a string of only spaces such as "  "
        // trims to length 0 and also returns null.
        if (level == null || level.trim().length() == 0) {
            return null;
        }
        return GsonUtils.fromJson(level, new TypeToken<List<ProfessionListEntity>>() {
        });
    }

    public StudentInfoEntity getStudentInfo() {
        return studentInfo;
    }
}
