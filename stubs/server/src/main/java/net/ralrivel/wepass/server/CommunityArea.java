// Part of the backend stand-in (see WepassServer): the methods of the community and the find tab.
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data (seed-community.json): "teachers" (each with the user ids of its "fans"), "topics",
 * "activities", "comments" (on topics, activities and other comments: commentObjectId),
 * "interlocutions" (questions to a teacher, answerUserId = teacher id, with their "replylist"),
 * "likes" ({userId, likedObjectId, likedObjectType, likedType}), "scholars" (top students) and
 * "commoditySales" (the course sales ranking, of MallArea's "commodities"). Writes change these lists.
 */
class CommunityArea extends Area {

    /** likedObjectType of a teacher, a top student, a topic, an activity and a comment. */
    private static final String LIKE_TEACHER = "2";
    private static final String LIKE_STUDENT = "3";
    private static final String LIKE_TOPIC = "4";
    private static final String LIKE_ACTIVITY = "6";
    private static final String LIKE_COMMENT = "8";

    private int nextId = 1;

    CommunityArea(WepassServer server) {
        super(server, "community");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        String me = p.get("userId") != null ? p.get("userId") : p.get("studentId");
        if (method.equals("education.topic.list")) {
            List<JsonObject> topics = new ArrayList<JsonObject>();
            for (JsonElement e : array("topics")) {
                JsonObject t = e.getAsJsonObject();
                if (p.get("teacherId") == null || p.get("teacherId").equals(str(t, "publisherId"))) {
                    topics.add(t);
                }
            }
            topics.sort(Comparator.comparing((JsonObject t) -> -t.get("isTop").getAsInt())
                    .thenComparing(t -> -t.get("time").getAsLong()));
            JsonArray rows = new JsonArray();
            for (JsonObject t : topics) {
                JsonObject row = pick(t, "id", "title", "coverPic", "isTop", "time");
                row.addProperty("interactNum", comments(str(t, "id")).size());
                rows.add(row);
            }
            return centerList(rows, p);
        } else if (method.equals("education.activity.list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : array("activities")) {
                rows.add(pick(e.getAsJsonObject(), "id", "title", "coverPic", "activityStartTime", "activityEndTime", "activityStatus"));
            }
            return centerList(rows, p);
        } else if (method.equals("education.interlocutionTeacher.list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : array("teachers")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject row = pick(t, "teacherId", "nickname", "slogan", "photoUrl", "majorProfession", "majorProfessionId", "chName");
                row.addProperty("teachingExperiences", t.get("teachingExperience").getAsInt());
                row.addProperty("interactionNum", questions(str(t, "teacherId")).size());
                row.addProperty("concernType", follows(t, me) ? 1 : 2);
                rows.add(row);
            }
            return centerList(rows, p);
        } else if (method.equals("education.topic.detail")) {
            String id = p.get("id");
            String user = p.get("studentId");
            JsonObject topic = find("topics", "id", id);
            boolean activity = topic == null;
            if (activity) {
                topic = need("activities", "id", id);
            }
            JsonObject detail = topic.deepCopy();
            detail.remove("time");
            detail.addProperty("commentNum", comments(id).size());
            detail.addProperty("interactNum", comments(id).size());
            detail.addProperty("likedNum", likes(id, activity ? LIKE_ACTIVITY : LIKE_TOPIC, "0"));
            detail.addProperty("isLiked", liked(user, id, activity ? LIKE_ACTIVITY : LIKE_TOPIC, "0") ? 1 : 0);
            detail.addProperty("collectStatus", collected(user, id) ? 1 : 0);
            JsonObject teacher = find("teachers", "teacherId", str(topic, "publisherId"));
            detail.addProperty("concernStatus", teacher != null && follows(teacher, user) ? 1 : 0);
            return detail;
        } else if (method.equals("education.comment.list")) {
            List<JsonObject> list = comments(p.get("commentObjectId"));
            list.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
            if ("2".equals(p.get("type"))) {
                list.sort(Comparator.comparing(c -> -likes(str(c, "id"), LIKE_COMMENT, "0")));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject c : list) {
                rows.add(commentRow(c, me));
            }
            JsonObject page = page(rows, p);
            JsonObject reply = new JsonObject();
            reply.add("page", page.get("page"));
            reply.add("commentList", page.get("list"));
            return reply;
        } else if (method.equals("education.comment.detail")) {
            return commentRow(need("comments", "id", p.get("id")), me);
        } else if (method.equals("education.comment.save")) {
            JsonObject student = user(p.get("studentId"));
            JsonObject c = new JsonObject();
            c.addProperty("id", "cm" + nextId++);
            c.addProperty("commentObjectId", p.get("commentObjectId"));
            c.addProperty("commentObjectType", Integer.parseInt(p.get("commentObjectType")));
            c.addProperty("parentId", p.get("parentId"));
            c.addProperty("studentId", p.get("studentId"));
            c.addProperty("studentNickName", student == null ? "" : str(student, "nickname"));
            c.addProperty("studentHeadImage", student == null ? "" : str(student, "headimage"));
            c.addProperty("commentContent", decode(p.get("commentContent")));
            c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.addProperty("isAnonymity", p.get("isAnonymity") == null ? 0 : Integer.parseInt(p.get("isAnonymity")));
            c.addProperty("studentRole", p.get("studentRole") == null ? 2 : Integer.parseInt(p.get("studentRole")));
            JsonArray pics = new JsonArray();
            if (p.get("picUrls") != null && !p.get("picUrls").isEmpty()) {
                for (String url : p.get("picUrls").split(",")) {
                    pics.add(url);
                }
            }
            c.add("picUrl", pics);
            array("comments").add(c);
            return WepassServer.success();
        } else if (method.equals("education.comment.delete")) {
            JsonObject c = need("comments", "id", p.get("id"));
            array("comments").remove(c);
            for (JsonObject child : comments(p.get("id"))) {
                array("comments").remove(child);
            }
            return WepassServer.success();
        } else if (method.equals("education.liked.save")) {
            String id = p.get("likedObjectId");
            String type = p.get("likedObjectType");
            if (liked(me, id, type, "0") || liked(me, id, type, "1")) {
                JsonObject no = new JsonObject();
                no.addProperty("success", false);
                return no;
            }
            JsonObject like = new JsonObject();
            like.addProperty("userId", me);
            like.addProperty("likedObjectId", id);
            like.addProperty("likedObjectType", type);
            like.addProperty("likedType", p.get("likedType") == null ? "0" : p.get("likedType"));
            array("likes").add(like);
            return WepassServer.success();
        } else if (method.equals("education.liked.info")) {
            String id = p.get("likedObjectId");
            String type = p.get("likedObjectType");
            JsonObject info = new JsonObject();
            info.addProperty("isLiked", liked(me, id, type, "0") ? 1 : 0);
            info.addProperty("userId", me);
            info.addProperty("likedObjectId", id);
            info.addProperty("likedObjectType", type);
            info.addProperty("likedNum", String.valueOf(likes(id, type, "0")));
            return info;
        } else if (method.equals("education.concern.update")) {
            JsonObject teacher = need("teachers", "teacherId", p.get("teacherId"));
            JsonArray fans = teacher.getAsJsonArray("fans");
            fans.remove(new JsonPrimitive(me));
            if ("1".equals(p.get("concernType"))) {
                fans.add(me);
            }
            return WepassServer.success();
        } else if (method.equals("education.concernTeacher.list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : array("teachers")) {
                JsonObject t = e.getAsJsonObject();
                if (follows(t, me)) {
                    rows.add(pick(t, "teacherId", "nickname"));
                }
            }
            return rows;
        } else if (method.equals("education.teacherFans.list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement fan : need("teachers", "teacherId", p.get("teacherId")).getAsJsonArray("fans")) {
                JsonObject user = user(fan.getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("teacherId", fan.getAsString());
                row.addProperty("nickname", user == null ? fan.getAsString() : str(user, "nickname"));
                rows.add(row);
            }
            return rows;
        } else if (method.equals("education.teacher.findInfo")) {
            JsonObject t = need("teachers", "teacherId", p.get("teacherId"));
            String id = str(t, "teacherId");
            JsonObject info = new JsonObject();
            info.add("teacherInfo", pick(t, "name", "slogan", "headImage", "brief", "studentAssessment", "videoUrl"));
            int topics = 0;
            for (JsonElement e : array("topics")) {
                topics += id.equals(str(e.getAsJsonObject(), "publisherId")) ? 1 : 0;
            }
            info.addProperty("topicNum", String.valueOf(topics));
            info.addProperty("interlocutionNum", String.valueOf(questions(id).size()));
            info.addProperty("allLikedNum", String.valueOf(likes(id, LIKE_TEACHER, "0")));
            info.addProperty("fansNum", String.valueOf(t.getAsJsonArray("fans").size()));
            info.addProperty("hasLiked", liked(me, id, LIKE_TEACHER, "0") ? 1 : 0);
            info.addProperty("concernType", follows(t, me) ? 1 : 2);
            info.addProperty("sendUserId", str(t, "userId"));
            return info;
        } else if (method.equals("education.interlocution.list")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : array("interlocutions")) {
                JsonObject q = e.getAsJsonObject();
                boolean answered = q.getAsJsonArray("replylist").size() > 0;
                if ((p.get("teacherId") == null || p.get("teacherId").equals(str(q, "answerUserId")))
                        && (p.get("teacherId") != null || str(q, "studentId").equals(p.get("studentId")))
                        && (p.get("isAnswered") == null || answered == "1".equals(p.get("isAnswered")))) {
                    list.add(q);
                }
            }
            list.sort(Comparator.comparing((JsonObject q) -> str(q, "createTime")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject q : list) {
                JsonObject row = q.deepCopy();
                row.remove("answerUserId");
                for (JsonElement r : row.getAsJsonArray("replylist")) {
                    JsonObject reply = r.getAsJsonObject();
                    reply.addProperty("likedNum", likes(str(reply, "id"), "5", "0"));
                    reply.addProperty("isLiked", liked(me, str(reply, "id"), "5", "0") ? 1 : 0);
                }
                rows.add(row);
            }
            JsonObject page = page(rows, p);
            JsonObject reply = new JsonObject();
            reply.add("page", page.get("page"));
            reply.add("interlocutionList", page.get("list"));
            return reply;
        } else if (method.equals("education.interlocution.save")) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            if (p.get("parentId") != null && !p.get("parentId").isEmpty()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", "qa" + nextId++);
                answer.addProperty("content", decode(p.get("content")));
                answer.addProperty("teacherNickname", p.get("userNickname"));
                need("interlocutions", "id", p.get("parentId")).getAsJsonArray("replylist").add(answer);
                return WepassServer.success();
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", "qa" + nextId++);
            q.addProperty("content", decode(p.get("content")));
            q.addProperty("createTime", time);
            q.addProperty("studentId", me);
            q.addProperty("studentNickname", p.get("userNickname"));
            q.addProperty("studentHeadimage", p.get("userHeadimage"));
            q.addProperty("isReport", 0);
            q.addProperty("answerUserId", p.get("answerUserId"));
            q.add("replylist", new JsonArray());
            array("interlocutions").add(q);
            return WepassServer.success();
        } else if (method.equals("education.interlocution.delete")) {
            // one id, or several joined by commas (my questions' edit mode sends "id1,id2,")
            for (String id : p.get("id").split(",")) {
                if (!id.isEmpty()) {
                    array("interlocutions").remove(need("interlocutions", "id", id));
                }
            }
            return WepassServer.success();
        } else if (method.equals("education.teacherTopList.list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : array("teachers")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject row = pick(t, "headimage", "nickname", "majorProfessionName", "majorProfessionId",
                        "secondProfessionName", "secondProfessionId", "teachingExperience", "participationRate");
                // the ranking's rows open the teacher's page with this id
                row.addProperty("studentId", str(t, "teacherId"));
                row.addProperty("favourableCommentNum", String.valueOf(likes(str(t, "teacherId"), LIKE_TEACHER, "0")));
                rows.add(row);
            }
            return ranking(rows, p, "favourableCommentNum");
        } else if (method.equals("education.doExamNumTopList.list")) {
            return ranking(copies("scholars"), p, "doExamNum");
        } else if (method.equals("education.gradeTopList.list")) {
            return ranking(copies("scholars"), p, "subjectGrade");
        } else if (method.equals("education.passSubjcetTopList.list")) {
            return ranking(copies("scholars"), p, "subjectPassNum");
        } else if (method.equals("education.personalHomePage.findInfo")) {
            return need("scholars", "studentId", p.get("studentId"));
        } else if (method.equals("education.orderCommoditySales.list")) {
            String period = "1".equals(p.get("type")) ? "monthNum" : "2".equals(p.get("type")) ? "quarterNum" : "yearNum";
            JsonArray rows = new JsonArray();
            for (JsonElement e : array("commoditySales")) {
                JsonObject sale = e.getAsJsonObject();
                JsonObject c = find("commodities", "id", str(sale, "commodityId"));
                if (c == null) {
                    continue;
                }
                JsonObject row = pick(c, "commodityType", "presentPrice", "type", "labelName", "teacherName");
                row.addProperty("commodityId", str(c, "id"));
                row.addProperty("commodityName", str(c, "name"));
                row.addProperty("url", str(c, "appCoverPictureUrl"));
                row.addProperty("saleNum", sale.get(period).getAsString());
                rows.add(row);
            }
            return ranking(rows, p, "saleNum");
        }
        return UNKNOWN;
    }

    private JsonArray array(String key) {
        if (!db.has(key)) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    private JsonArray copies(String key) {
        return array(key).deepCopy();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject row = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                row.add(key, from.get(key));
            }
        }
        return row;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement e : array(key)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject need(String key, String field, String value) throws WepassServer.ApiError {
        JsonObject found = find(key, field, value);
        if (found == null) {
            throw new WepassServer.ApiError(404, "数据不存在");
        }
        return found;
    }

    private JsonObject user(String id) {
        JsonObject account = server.accountById(id);
        return account == null ? null : account.getAsJsonObject("user");
    }

    private static String decode(String text) {
        try {
            return text == null ? "" : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The comments on a topic, activity or comment. */
    private List<JsonObject> comments(String objectId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array("comments")) {
            if (str(e.getAsJsonObject(), "commentObjectId").equals(objectId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject commentRow(JsonObject c, String me) {
        JsonObject row = c.deepCopy();
        String id = str(c, "id");
        row.addProperty("commentNum", comments(id).size());
        row.addProperty("likedNum", likes(id, LIKE_COMMENT, "0"));
        row.addProperty("unLikedNum", likes(id, LIKE_COMMENT, "1"));
        row.addProperty("hasLike", liked(me, id, LIKE_COMMENT, "0") ? 1 : 0);
        row.addProperty("hasUnLike", liked(me, id, LIKE_COMMENT, "1") ? 1 : 0);
        return row;
    }

    /** The questions asked to a teacher. */
    private List<JsonObject> questions(String teacherId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array("interlocutions")) {
            if (str(e.getAsJsonObject(), "answerUserId").equals(teacherId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private int likes(String objectId, String type, String likedType) {
        int n = 0;
        for (JsonElement e : array("likes")) {
            JsonObject like = e.getAsJsonObject();
            n += str(like, "likedObjectId").equals(objectId) && str(like, "likedObjectType").equals(type)
                    && str(like, "likedType").equals(likedType) ? 1 : 0;
        }
        return n;
    }

    private boolean liked(String user, String objectId, String type, String likedType) {
        for (JsonElement e : array("likes")) {
            JsonObject like = e.getAsJsonObject();
            if (str(like, "userId").equals(user) && str(like, "likedObjectId").equals(objectId)
                    && str(like, "likedObjectType").equals(type) && str(like, "likedType").equals(likedType)) {
                return true;
            }
        }
        return false;
    }

    private static boolean follows(JsonObject teacher, String user) {
        return user != null && teacher.getAsJsonArray("fans").contains(new JsonPrimitive(user));
    }

    /** Whether the user keeps the id among the collections (MineArea's "collections"). */
    private boolean collected(String user, String id) {
        for (JsonElement e : array("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "collectId").equals(id) && (str(c, "studentId").equals(user) || str(c, "userId").equals(user))) {
                return true;
            }
        }
        return false;
    }

    /** One page of rows: {"page": PageEntity, "list": rows}. */
    private static JsonObject page(JsonArray rows, Map<String, String> p) {
        int size = p.get("pageSize") == null ? 20 : Integer.parseInt(p.get("pageSize"));
        int no = p.get("pageNo") == null ? 1 : Integer.parseInt(p.get("pageNo"));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalPage", (rows.size() + size - 1) / size);
        page.addProperty("totalCount", rows.size());
        JsonObject reply = new JsonObject();
        reply.add("page", page);
        reply.add("list", list);
        return reply;
    }

    /** The community home's lists: {"pageDto", "communityCenterlist"}. */
    private static JsonObject centerList(JsonArray rows, Map<String, String> p) {
        JsonObject page = page(rows, p);
        JsonObject reply = new JsonObject();
        reply.add("pageDto", page.get("page"));
        reply.add("communityCenterlist", page.get("list"));
        return reply;
    }

    /** The find tab's rankings: rows by the field, highest first, as {"page", "commentList"}. */
    private static JsonObject ranking(JsonArray rows, Map<String, String> p, String field) {
        List<JsonElement> sorted = new ArrayList<JsonElement>();
        for (JsonElement e : rows) {
            sorted.add(e);
        }
        sorted.sort(Comparator.comparing((JsonElement e) -> -Double.parseDouble(e.getAsJsonObject().get(field).getAsString())));
        JsonArray ordered = new JsonArray();
        for (JsonElement e : sorted) {
            ordered.add(e);
        }
        JsonObject page = page(ordered, p);
        JsonObject reply = new JsonObject();
        reply.add("page", page.get("page"));
        reply.add("commentList", page.get("list"));
        return reply;
    }
}
