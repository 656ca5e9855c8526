// Part of the backend stand-in (see WepassServer): the methods of account: register, passwords, profile, settings, bindings.
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Accounts are the records of db "accounts" ({user:{...}, password, status, online}); register
 * adds one in the same shape. Passed subjects are those of a user's exam scores (StudyArea's
 * "studentGrades") that reach 60; the feedback list reads what education.feedback.save (MineArea)
 * keeps under "feedbacks".
 */
class AccountArea extends Area {

    /** HttpErrotCode.HAS_EXISTED_MOBILE */
    static final int HAS_EXISTED_MOBILE = 9003;

    /** The QQ account is bound to another user (SettingPasswordValidateActivity). */
    static final int QQ_HAS_BEEN_BIND = 9020;

    /** Profile fields that count for the completeness degree. */
    private static final String[] PROFILE_FIELDS = {"nickname", "name", "birthday", "card_id", "examCardNum", "headimage"};

    /** Ids given to registered users: u850, u851, ... */
    private int nextId = 850;

    AccountArea(WepassServer server) {
        super(server, "account");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        if (method.equals("education.sendVerifyCode")) {
            JsonObject note = new JsonObject();
            note.addProperty("phone", p.get("phone"));
            note.addProperty("content", p.get("content"));
            note.addProperty("time", System.currentTimeMillis());
            db.getAsJsonArray("notes").add(note);
            return WepassServer.success();
        } else if (method.equals("education.student.validatePhone")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", find("phonenum", p.get("phone")) != null);
            return reply;
        } else if (method.equals("education.validatePhone")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", String.valueOf(find("phonenum", p.get("phone")) != null));
            return reply;
        } else if (method.equals("education.student.register")) {
            if (find("phonenum", p.get("phone")) != null) {
                throw new WepassServer.ApiError(HAS_EXISTED_MOBILE, "该手机号已注册");
            }
            JsonObject account = newAccount(p.get("password"), p.get("deviceNum"));
            JsonObject user = account.getAsJsonObject("user");
            user.addProperty("phonenum", p.get("phone"));
            user.addProperty("nickname", p.get("nickname"));
            user.addProperty("loginType", 1);
            account.addProperty("source", p.get("source"));
            return WepassServer.success();
        } else if (method.equals("education.student.resetPassword")) {
            server.accountByPhone(p.get("phone")).addProperty("password", p.get("password"));
            return WepassServer.success();
        } else if (method.equals("education.student.checkPassword")) {
            if (!account(p).get("password").getAsString().equals(p.get("password"))) {
                throw new WepassServer.ApiError(WepassServer.MOBILE_PASSWORD_ERROR, "密码错误，请重新输入");
            }
            return WepassServer.success();
        } else if (method.equals("education.student.updatePassword")) {
            JsonObject account = account(p);
            if (!account.get("password").getAsString().equals(p.get("oldPassword"))) {
                throw new WepassServer.ApiError(WepassServer.MOBILE_PASSWORD_ERROR, "原密码错误");
            }
            account.addProperty("password", p.get("password"));
            return WepassServer.success();
        } else if (method.equals("education.student.updatePhone")) {
            JsonObject other = find("phonenum", p.get("phone"));
            JsonObject account = account(p);
            if (other != null && other != account) {
                throw new WepassServer.ApiError(HAS_EXISTED_MOBILE, "该手机号已被其他账号绑定");
            }
            account.getAsJsonObject("user").addProperty("phonenum", p.get("phone"));
            return WepassServer.success();
        } else if (method.equals("education.qqAndWechat.bindingPhone")) {
            JsonObject account = account(p);
            JsonObject other = find("phonenum", p.get("phone"));
            JsonObject reply = new JsonObject();
            if (other != null && other != account) {
                reply.addProperty("hasUse", "true");
                reply.addProperty("success", "false");
                return reply;
            }
            account.getAsJsonObject("user").addProperty("phonenum", p.get("phone"));
            account.addProperty("password", p.get("password"));
            reply.addProperty("hasUse", "false");
            reply.addProperty("success", "true");
            return reply;
        } else if (method.equals("education.student.qqLogin")) {
            JsonObject account = find("openId", p.get("openId"));
            if (account == null) {
                account = newAccount("", p.get("deviceNum"));
                JsonObject user = account.getAsJsonObject("user");
                user.addProperty("openId", p.get("openId"));
                user.addProperty("accessToken", p.get("accessToken"));
                user.addProperty("qqNickName", p.get("nickName"));
                user.addProperty("qqHeadimage", p.get("headImage"));
                user.addProperty("nickname", p.get("nickName"));
                user.addProperty("loginType", 0);
            }
            return WepassServer.login(account, p.get("deviceNum"));
        } else if (method.equals("education.student.wechatLogin")) {
            JsonObject account = find("wechatUid", p.get("wechatUid"));
            if (account == null) {
                account = newAccount("", p.get("deviceNum"));
                JsonObject user = account.getAsJsonObject("user");
                user.addProperty("wechatUid", p.get("wechatUid"));
                user.addProperty("wechatNickName", p.get("nickName"));
                user.addProperty("nickname", p.get("nickName"));
                user.addProperty("loginType", 2);
            }
            return WepassServer.login(account, p.get("deviceNum"));
        } else if (method.equals("education.student.updateOpenIdByPhoneNum")) {
            JsonObject account = account(p);
            JsonObject other = find("openId", p.get("openId"));
            if (other != null && other != account) {
                throw new WepassServer.ApiError(QQ_HAS_BEEN_BIND, "该QQ已绑定其他账号");
            }
            JsonObject user = account.getAsJsonObject("user");
            user.addProperty("openId", p.get("openId"));
            user.addProperty("accessToken", p.get("accessToken"));
            user.addProperty("qqNickName", p.get("qqNickName"));
            user.addProperty("qqHeadimage", p.get("qqHeadimage"));
            return map("success", "true");
        } else if (method.equals("education.student.updateWechatUidByPhoneNum")) {
            JsonObject account = account(p);
            JsonObject other = find("wechatUid", p.get("wechatUid"));
            if (other != null && other != account) {
                throw new WepassServer.ApiError(500, "该微信已绑定其他账号");
            }
            JsonObject user = account.getAsJsonObject("user");
            user.addProperty("wechatUid", p.get("wechatUid"));
            user.addProperty("wechatNickName", decode(p.get("nickName")));
            return map("success", "true");
        } else if (method.equals("education.student.deleteOpenId")) {
            JsonObject account = find("openId", p.get("openId"));
            if (account == null) {
                throw new WepassServer.ApiError(404, "该QQ未绑定");
            }
            JsonObject user = account.getAsJsonObject("user");
            user.remove("openId");
            user.remove("accessToken");
            user.remove("qqNickName");
            user.remove("qqHeadimage");
            return WepassServer.success();
        } else if (method.equals("education.student.deleteWechatUid")) {
            JsonObject user = account(p).getAsJsonObject("user");
            user.remove("wechatUid");
            user.remove("wechatNickName");
            return WepassServer.success();
        } else if (method.equals("education.student.updateHeadImage")) {
            account(p).getAsJsonObject("user").addProperty("headimage", decode(p.get("headImage")));
            return WepassServer.success();
        } else if (method.equals("education.student.updateInfo")) {
            JsonObject user = account(p).getAsJsonObject("user");
            for (String field : new String[]{"nickname", "name", "birthday"}) {
                if (p.containsKey(field)) {
                    user.addProperty(field, decode(p.get(field)));
                }
            }
            return user;
        } else if (method.equals("education.personalData.update")) {
            JsonObject user = student(p).getAsJsonObject("user");
            for (String field : new String[]{"nickname", "name", "birthday", "card_id", "examCardNum"}) {
                if (p.containsKey(field)) {
                    user.addProperty(field, p.get(field));
                }
            }
            if (p.containsKey("isExam")) {
                user.addProperty("isExam", Integer.parseInt(p.get("isExam")));
            }
            return WepassServer.success();
        } else if (method.equals("education.student.findInfo")) {
            JsonObject user = student(p).getAsJsonObject("user");
            JsonObject info = new JsonObject();
            info.addProperty("nickName", text(user, "nickname"));
            info.addProperty("name", text(user, "name"));
            info.addProperty("birthday", text(user, "birthday"));
            info.addProperty("cardId", text(user, "card_id"));
            info.addProperty("examCardNum", text(user, "examCardNum"));
            info.addProperty("isExam", user.has("isExam") ? user.get("isExam").getAsInt() : 0);
            JsonObject reply = new JsonObject();
            JsonArray levels = interest(p.get("studentId"), 3);
            if (levels != null) {
                reply.addProperty("level", levels.toString());
            }
            reply.add("studentInfo", info);
            return reply;
        } else if (method.equals("education.studentSubject.passed")) {
            student(p);
            JsonObject all = db.getAsJsonObject("studentGrades");
            JsonArray subjects = new JsonArray();
            // the scores saved on 考试成绩 (StudyArea's "studentGrades"); 60 passes
            JsonObject grades = all.has(p.get("studentId")) ? all.getAsJsonObject(p.get("studentId")) : new JsonObject();
            for (Map.Entry<String, JsonElement> grade : grades.entrySet()) {
                if (grade.getValue().getAsInt() >= 60) {
                    JsonObject subject = new JsonObject();
                    subject.addProperty("subjectName", subjectName(grade.getKey()));
                    subject.add("subjectGrade", grade.getValue());
                    subjects.add(subject);
                }
            }
            JsonArray professions = interest(p.get("studentId"), 1);
            JsonObject reply = new JsonObject();
            reply.addProperty("passedSubjectNum", subjects.size());
            reply.add("subjectList", subjects);
            reply.add("professionList", professions == null ? new JsonArray() : professions);
            return reply;
        } else if (method.equals("education.queryPersonalDataPerfectDegree.personalDataPerfectDegree")) {
            JsonObject user = student(p).getAsJsonObject("user");
            int filled = 0;
            for (String field : PROFILE_FIELDS) {
                if (!text(user, field).isEmpty()) {
                    filled++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("userId", p.get("studentId"));
            reply.addProperty("personalDataPerfectDegree", filled * 100 / PROFILE_FIELDS.length + "%");
            return reply;
        } else if (method.equals("education.feedback.list")) {
            return feedbacks(p);
        }
        return UNKNOWN;
    }

    /**
     * Feedback written through education.feedback.save ("feedbacks"), newest first, paged:
     * the student's own when myFeedback is "true", those containing keyword when given. The list
     * is left out when nothing matches.
     */
    private JsonObject feedbacks(Map<String, String> p) {
        String studentId = p.containsKey("studentId") ? p.get("studentId") : p.get("userId");
        JsonArray all = db.has("feedbacks") ? db.getAsJsonArray("feedbacks") : new JsonArray();
        JsonArray matching = new JsonArray();
        boolean hasEver = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject feedback = all.get(i).getAsJsonObject();
            boolean own = studentId != null && studentId.equals(text(feedback, "studentId"));
            hasEver |= own;
            if (("true".equals(p.get("myFeedback")) && !own)
                    || (p.get("keyword") != null && !text(feedback, "content").contains(p.get("keyword")))) {
                continue;
            }
            matching.add(feedback);
        }
        int pageNo = p.containsKey("pageNo") ? Integer.parseInt(p.get("pageNo")) : 1;
        int pageSize = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 20;
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
            list.add(matching.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", matching.size());
        page.addProperty("totalPage", (matching.size() + pageSize - 1) / pageSize);
        JsonObject reply = new JsonObject();
        reply.add("page", page);
        reply.addProperty("hasEverFeedback", hasEver ? "1" : "0");
        if (list.size() > 0) {
            reply.add("feedbackDtoList", list);
        }
        return reply;
    }

    /** A new account in db "accounts" (offline until it logs in), with an empty profile. */
    private JsonObject newAccount(String password, String deviceNum) {
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + nextId++);
        for (String field : new String[]{"nickname", "name", "headimage", "bgImage", "birthday", "phonenum", "teacherId",
                "card_id", "examCardNum"}) {
            user.addProperty(field, "");
        }
        user.addProperty("isTeacher", 0);
        user.addProperty("hasQk", 0);
        user.addProperty("hasGetGift", false);
        user.addProperty("hasGetPerfectData", false);
        user.addProperty("hasGetScoreGift", false);
        user.addProperty("isTarget", false);
        JsonObject account = new JsonObject();
        account.addProperty("password", password);
        account.addProperty("status", 1);
        account.addProperty("online", false);
        account.addProperty("deviceNum", deviceNum == null ? "" : deviceNum);
        account.add("user", user);
        db.getAsJsonArray("accounts").add(account);
        return account;
    }

    /** The account whose user has the given value in field, or null. */
    private JsonObject find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : db.getAsJsonArray("accounts")) {
            JsonObject user = e.getAsJsonObject().getAsJsonObject("user");
            if (user.has(field) && !user.get(field).isJsonNull() && user.get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account of the request's userId. */
    private JsonObject account(Map<String, String> p) throws WepassServer.ApiError {
        JsonObject account = server.accountById(p.get("userId"));
        if (account == null) {
            throw new WepassServer.ApiError(WepassServer.USER_NOTEXIST, "用户不存在");
        }
        return account;
    }

    /** The account of the request's studentId. */
    private JsonObject student(Map<String, String> p) throws WepassServer.ApiError {
        JsonObject account = server.accountById(p.get("studentId"));
        if (account == null) {
            throw new WepassServer.ApiError(WepassServer.USER_NOTEXIST, "用户不存在");
        }
        return account;
    }

    /** The content of the user's learning objective of the given type, or null. */
    private JsonArray interest(String userId, int type) {
        for (JsonElement e : server.interests(userId)) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                return e.getAsJsonObject().getAsJsonArray("content");
            }
        }
        return null;
    }

    private static String text(JsonObject user, String field) {
        return user.has(field) && !user.get(field).isJsonNull() ? user.get(field).getAsString() : "";
    }

    private static JsonObject map(String key, String value) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, value);
        return reply;
    }

    /** The name of a subject of StudyArea's "gradeSubjects". */
    private String subjectName(String subjectId) {
        for (JsonElement e : db.getAsJsonArray("gradeSubjects")) {
            if (e.getAsJsonObject().get("subjectId").getAsString().equals(subjectId)) {
                return e.getAsJsonObject().get("subjectName").getAsString();
            }
        }
        return "";
    }

    /** Values that the app URL-encodes itself before sending (nicknames, MudifyUserInfoFragment's fields). */
    private static String decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
