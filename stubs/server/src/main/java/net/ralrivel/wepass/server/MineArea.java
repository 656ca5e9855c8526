// Part of the backend stand-in (see WepassServer): the methods of study, part 2: messages, follows, collections, coupons, feedback, my courses and tests, questions, sign-in, lessons.
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Seed keys (seed-mine.json): "messages" (FindMessageListEntity plus studentId), "collections"
 * ({studentId, type, collectId}, shown as CollectionList from the commodity or information
 * collected), "userCoupons" (CouponEntity plus userId: coupons a user holds; education.getCoupon
 * adds to them), "terms" (TermEntity), "myLessons" (NetworkLessonEntity plus studentId, termId and
 * kind "network" or "test"), "signIns" ({studentId, daysAgo} made into signTime "yyyy-MM-dd" at
 * start, or signTime, and consecutiveDay), "mineAdvertisements" (Advertisement plus type),
 * "networks" (RecommendNetworkList plus professionId, levelId and chapterList), "myResources"
 * (CommodityResourceEntity plus studentId), and the sign-in events (type "2") and their coupons
 * under MainArea's "events" and "coupons". Writes go to "feedbacks" (read by AccountArea's
 * feedback list) and "reports". Mock papers are WorkArea's "papers" (their VolumeEntity fields;
 * one more, not free, in seed-mine.json).
 */
class MineArea extends Area {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    MineArea(WepassServer server) {
        super(server, "mine");
        for (JsonElement e : array("signIns")) {
            JsonObject sign = e.getAsJsonObject();
            if (sign.has("daysAgo")) {
                sign.addProperty("signTime", LocalDate.now().minusDays(sign.get("daysAgo").getAsInt()).format(DAY));
                sign.remove("daysAgo");
            }
        }
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        if (method.equals("education.message.findMessageList")) {
            JsonArray mine = byField(array("messages"), "studentId", p.get("studentId"));
            List<JsonElement> sorted = new ArrayList<JsonElement>();
            mine.forEach(sorted::add);
            sorted.sort(Comparator.comparing((JsonElement m) -> str(m, "createTime")).reversed());
            JsonArray out = new JsonArray();
            sorted.forEach(out::add);
            return out;
        } else if (method.equals("education.message.findMessageDetail")) {
            return find(array("messages"), "id", p.get("id"));
        } else if (method.equals("education.message.readAndDeleteMessage")) {
            List<String> ids = ids(p.get("messageIds"));
            boolean delete = "2".equals(p.get("type"));
            int done = 0;
            for (Iterator<JsonElement> it = array("messages").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (ids.contains(str(m, "id")) && str(m, "studentId").equals(p.get("studentId"))) {
                    done++;
                    if (delete) {
                        it.remove();
                    } else {
                        m.addProperty("isLook", 1);
                    }
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("success", done > 0);
            info.addProperty("code", done > 0 ? 0 : 400);
            info.addProperty("info", done > 0 ? "操作成功" : "没有可处理的消息");
            return info;
        } else if (method.equals("education.message.send")) {
            JsonObject m = new JsonObject();
            m.addProperty("id", "m" + System.nanoTime());
            m.addProperty("studentId", p.get("studentId"));
            m.addProperty("title", p.get("title"));
            m.addProperty("content", URLDecoder.decode(p.get("content"), StandardCharsets.UTF_8));
            m.addProperty("createTime", LocalDateTime.now().format(TIME));
            m.addProperty("isLook", 0);
            m.addProperty("messageContentType", parseInt(p.get("type")));
            m.addProperty("mMessageType", parseInt(p.get("type")));
            array("messages").add(m);
            return WepassServer.success();
        } else if (method.equals("education.collect.list")) {
            JsonArray mine = new JsonArray();
            for (JsonElement e : byField(array("collections"), "studentId", p.get("studentId"))) {
                if (str(e, "type").equals(p.get("type"))) {
                    mine.add(shown(e.getAsJsonObject()));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("list", page(mine, p, reply));
            return reply;
        } else if (method.equals("education.collect.save")) {
            List<String> ids = ids(p.get("collectId"));
            List<String> types = ids(p.get("type"));
            for (int i = 0; i < ids.size(); i++) {
                String type = types.isEmpty() ? "1" : types.get(Math.min(i, types.size() - 1));
                removeCollection(p.get("studentId"), ids.get(i));
                JsonObject c = new JsonObject();
                c.addProperty("studentId", p.get("studentId"));
                c.addProperty("type", type);
                c.addProperty("collectId", ids.get(i));
                array("collections").add(c);
            }
            return WepassServer.success();
        } else if (method.equals("education.collect.delete")) {
            int removed = 0;
            for (String id : ids(p.get("collectId"))) {
                removed += removeCollection(p.get("studentId"), id);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", removed > 0);
            return reply;
        } else if (method.equals("education.user.coupon")) {
            JsonObject reply = new JsonObject();
            reply.add("couponInfo", page(byField(array("userCoupons"), "userId", p.get("userId")), p, reply));
            return reply;
        } else if (method.equals("education.term.list")) {
            JsonArray terms = new JsonArray();
            for (JsonElement t : array("terms")) {
                for (JsonElement lesson : byField(array("myLessons"), "studentId", p.get("studentId"))) {
                    if (str(lesson, "termId").equals(str(t, "termId"))) {
                        terms.add(t);
                        break;
                    }
                }
            }
            return terms;
        } else if (method.equals("education.network.list") || method.equals("education.test.list")) {
            String kind = method.equals("education.network.list") ? "network" : "test";
            JsonArray lessons = new JsonArray();
            for (JsonElement lesson : byField(array("myLessons"), "studentId", p.get("studentId"))) {
                if (str(lesson, "termId").equals(p.get("termId")) && str(lesson, "kind").equals(kind)) {
                    lessons.add(lesson);
                }
            }
            return lessons;
        } else if (method.equals("education.findSubjectPaperList")) {
            JsonArray volumes = new JsonArray();
            for (JsonElement e : array("papers")) {
                JsonObject paper = e.getAsJsonObject();
                if (!str(paper, "subjectId").equals(p.get("subjectId"))) {
                    continue;
                }
                JsonObject v = new JsonObject();
                for (String f : Arrays.asList("questionId", "questionName", "subjectId", "subjectName", "questionNum",
                        "isFinish", "hasBuy", "isFree", "levelId", "professionId", "seq")) {
                    if (paper.has(f)) {
                        v.add(f, paper.get(f));
                    }
                }
                volumes.add(v);
            }
            return volumes;
        } else if (method.equals("education.findSignInByYearsAndMonth")) {
            String month = p.get("signTimeOfYearsAndMonths").substring(0, 7).replace('/', '-');
            JsonArray days = new JsonArray();
            int maxDay = 0;
            for (JsonElement e : byField(array("signIns"), "studentId", p.get("studentId"))) {
                if (str(e, "signTime").startsWith(month)) {
                    days.add(e);
                    maxDay = Math.max(maxDay, e.getAsJsonObject().get("consecutiveDay").getAsInt());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("maxDay", maxDay);
            reply.add("dataList", days);
            return reply;
        } else if (method.equals("education.saveStudentSignIn")) {
            if (server.accountById(p.get("studentId")) == null) {
                throw new WepassServer.ApiError(401, "请先登录");
            }
            LocalDate today = LocalDate.now();
            int consecutive = 1;
            for (JsonElement e : byField(array("signIns"), "studentId", p.get("studentId"))) {
                if (str(e, "signTime").equals(today.format(DAY))) {
                    JsonObject already = new JsonObject();
                    already.addProperty("success", false);
                    return already;
                }
                if (str(e, "signTime").equals(today.minusDays(1).format(DAY))) {
                    consecutive = e.getAsJsonObject().get("consecutiveDay").getAsInt() + 1;
                }
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("id", "sign" + System.nanoTime());
            sign.addProperty("studentId", p.get("studentId"));
            sign.addProperty("signTime", today.format(DAY));
            sign.addProperty("consecutiveDay", consecutive);
            array("signIns").add(sign);
            return WepassServer.success();
        } else if (method.equals("education.report.save")) {
            array("reports").add(record(p, "reportedUserId", "evaluationId", "reasonType", "reportType", "content", "createUser"));
            return WepassServer.success();
        } else if (method.equals("education.feedback.save")) {
            JsonObject feedback = record(p, "studentId", "content", "imageJson");
            feedback.addProperty("createTime", LocalDateTime.now().format(TIME));
            array("feedbacks").add(feedback);
            return new JsonObject();
        } else if (method.equals("education.advertisementList")) {
            JsonArray ads = new JsonArray();
            for (JsonElement e : byField(array("mineAdvertisements"), "type", p.get("Type"))) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("pictrueUrl", absolute(str(ad, "pictrueUrl")));
                ads.add(ad);
            }
            return ads;
        } else if (method.equals("education.all.recommend.networkList")) {
            JsonArray found = new JsonArray();
            for (JsonElement e : array("networks")) {
                if (matches(e, "professionId", p.get("professionId")) && matches(e, "levelId", p.get("levelId"))
                        && (p.get("name") == null || str(e, "name").contains(p.get("name")))) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    n.remove("chapterList");
                    found.add(n);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("subjectList", page(found, p, reply));
            reply.addProperty("orderType", parseInt(p.get("orderType")));
            return reply;
        } else if (method.equals("education.network.chapterList")) {
            JsonObject network = find(array("networks"), "id", p.get("networkId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("professionId", str(network, "professionId"));
            reply.addProperty("levelId", str(network, "levelId"));
            reply.add("chapterList", network.has("chapterList") ? network.get("chapterList") : new JsonArray());
            return reply;
        } else if (method.equals("education.student.myResourceList")) {
            JsonArray resources = new JsonArray();
            for (JsonElement e : byField(array("myResources"), "studentId", p.get("studentId"))) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("resourceUrl", absolute(str(r, "resourceUrl")));
                resources.add(r);
            }
            return resources;
        }
        return UNKNOWN;
    }

    /** The array under the key (created empty). */
    private JsonArray array(String key) {
        if (!db.has(key)) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    private static String str(JsonElement e, String field) {
        JsonElement v = e.getAsJsonObject().get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** An empty filter (none chosen) matches every record. */
    private static boolean matches(JsonElement e, String field, String value) {
        return value == null || value.isEmpty() || value.equals("0") || str(e, field).equals(value);
    }

    private static JsonArray byField(JsonArray all, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (str(e, field).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray all, String field, String value) throws WepassServer.ApiError {
        for (JsonElement e : all) {
            if (str(e, field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new WepassServer.ApiError(404, "没有找到：" + value);
    }

    /** Comma-separated ids ("a,b," too). */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<String>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * One page (pageNo, pageSize; all when absent) of the records; puts PageEntity under "page" in
     * reply.
     */
    private static JsonArray page(JsonArray all, Map<String, String> p, JsonObject reply) {
        int size = p.get("pageSize") == null ? Math.max(all.size(), 1) : parseInt(p.get("pageSize"));
        int no = p.get("pageNo") == null ? 1 : Math.max(parseInt(p.get("pageNo")), 1);
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            out.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalCount", all.size());
        page.addProperty("totalPage", (all.size() + size - 1) / size);
        reply.add("page", page);
        return out;
    }

    private static JsonObject record(Map<String, String> p, String... fields) {
        JsonObject r = new JsonObject();
        for (String f : fields) {
            r.addProperty(f, p.get(f));
        }
        return r;
    }

    private String absolute(String url) {
        return url.isEmpty() || url.startsWith("http") ? url : server.root + url;
    }

    private int removeCollection(String studentId, String collectId) {
        int removed = 0;
        for (Iterator<JsonElement> it = array("collections").iterator(); it.hasNext(); ) {
            JsonElement c = it.next();
            if (str(c, "studentId").equals(studentId) && str(c, "collectId").equals(collectId)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /**
     * A collection as CollectionList: the record with what the commodity (MallArea's "commodities")
     * or the information (StudyArea's "information") collected shows.
     */
    private JsonObject shown(JsonObject record) {
        JsonObject c = record.deepCopy();
        String id = str(record, "collectId");
        for (String key : Arrays.asList("commodities", "information")) {
            if (!db.has(key) || !db.get(key).isJsonArray()) {
                continue;
            }
            for (JsonElement e : db.getAsJsonArray(key)) {
                if (e.isJsonObject() && str(e, "id").equals(id)) {
                    JsonObject source = e.getAsJsonObject();
                    for (String f : Arrays.asList("name", "labelName", "liveStartTime", "liveEndTime", "constitute",
                            "teacherName", "classHour", "questionNum", "presentPrice", "originalPrice", "buyNum")) {
                        if (source.has(f) && !c.has(f)) {
                            c.add(f, source.get(f));
                        }
                    }
                    if (!c.has("name") && source.has("title")) {
                        c.add("name", source.get("title"));
                    }
                    if (!c.has("url") && source.has("coverPictureUrl")) {
                        c.add("url", source.get("coverPictureUrl"));
                    }
                }
            }
        }
        return withPrice(c);
    }

    private static JsonObject withPrice(JsonObject c) {
        if (!c.has("presentPrice")) {
            c.add("presentPrice", new JsonPrimitive(0));
        }
        if (!c.has("originalPrice")) {
            c.add("originalPrice", c.get("presentPrice"));
        }
        if (!c.has("name")) {
            c.addProperty("name", "");
        }
        return c;
    }
}
