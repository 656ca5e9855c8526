// Part of the backend stand-in (see WepassServer): the methods of the start and the main frame: splash, MainActivity, the home tab (function/main).
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * education.home.recommendList: MallArea's "commodities" with isRecommend 1, as HomeColumnEntity.
 * Data kept here (seed-main.json): "areas" (BaseEntity), "levels" ({id, name, professionId,
 * subjectIds}: the levels of the professions in seed.json, with their subjects), "events"
 * (PreferentialEvenFindAllEntity; preferentialEventType is the type the app asks for), "coupons"
 * (CouponEntity; exchangeCode for type 2 claims), "presentations" (StudyPresentationEntity by user
 * id). Writes: "userCoupons" (MineArea's array: a claimed CouponEntity plus userId, hasHave 1,
 * hasUse 0 and the eventId it came from), "studyDays" {userId: [yyyy-MM-dd]}, "autoSignIns"
 * {userId: [yyyy-MM-dd]}, "studyRecords" [params].
 */
class MainArea extends Area {

    MainArea(WepassServer server) {
        super(server, "main");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        if (method.equals("education.areaList")) {
            return db.get("areas");
        } else if (method.equals("education.professionList")) {
            return db.get("professions");
        } else if (method.equals("education.findLevelSubjectList")) {
            JsonArray levels = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("levels")) {
                JsonObject level = e.getAsJsonObject();
                if (p.get("professionId") == null || level.get("professionId").getAsString().equals(p.get("professionId"))) {
                    JsonObject entity = new JsonObject();
                    entity.addProperty("levelId", level.get("id").getAsString());
                    entity.addProperty("levelName", level.get("name").getAsString());
                    entity.addProperty("professionId", level.get("professionId").getAsString());
                    entity.addProperty("professionName", named("professions", level.get("professionId").getAsString()));
                    JsonArray subjects = new JsonArray();
                    for (JsonElement id : level.getAsJsonArray("subjectIds")) {
                        subjects.add(idAndName("subjects", id.getAsString()));
                    }
                    entity.addProperty("num", String.valueOf(subjects.size()));
                    entity.add("subjectList", subjects);
                    levels.add(entity);
                }
            }
            return levels;
        } else if (method.equals("education.findLevelListByProfessionId")) {
            JsonArray subjects = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("subjects")) {
                if (e.getAsJsonObject().get("professionId").getAsString().equals(p.get("professionId"))) {
                    subjects.add(idAndName("subjects", e.getAsJsonObject().get("id").getAsString()));
                }
            }
            return subjects;
        } else if (method.equals("education.all.recommend.questionList")) {
            JsonArray subjects = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("subjects")) {
                JsonObject subject = e.getAsJsonObject();
                if (p.get("professionId") == null || p.get("professionId").isEmpty()
                        || subject.get("professionId").getAsString().equals(p.get("professionId"))) {
                    JsonObject entity = new JsonObject();
                    entity.addProperty("id", subject.get("id").getAsString());
                    entity.addProperty("name", subject.get("name").getAsString());
                    entity.addProperty("subjectId", subject.get("id").getAsString());
                    entity.addProperty("subjectName", subject.get("name").getAsString());
                    entity.addProperty("coverPictureUrl", "");
                    subjects.add(entity);
                }
            }
            JsonObject list = new JsonObject();
            list.add("subjectList", page(subjects, p));
            return list;
        } else if (method.equals("education.home.recommendList")) {
            JsonArray columns = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("commodities")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("isRecommend") && c.get("isRecommend").getAsInt() == 1) {
                    JsonObject column = new JsonObject();
                    column.add("commodityId", c.get("id"));
                    column.add("commodityName", c.get("name"));
                    for (String key : new String[] {"coverPictureUrl", "labelName", "presentPrice", "originalPrice", "buyNum",
                            "startTime", "endTime", "constitute", "teacherName", "classHour", "questionNum"}) {
                        if (c.has(key)) {
                            column.add(key, c.get(key));
                        }
                    }
                    columns.add(column);
                }
            }
            return columns;
        } else if (method.equals("education.preferentialEven.findAll")) {
            JsonArray events = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("events")) {
                if (e.getAsJsonObject().get("preferentialEventType").getAsString().equals(p.get("type"))) {
                    JsonObject event = e.getAsJsonObject().deepCopy();
                    // hasGet: whether this user has claimed the event's coupon
                    if (p.get("userId") != null) {
                        event.addProperty("hasGet", hasClaimed(p.get("userId"), event.get("preferentialEventId").getAsString()) ? 1 : 0);
                    }
                    events.add(event);
                }
            }
            return events;
        } else if (method.equals("education.preferentialEvent.findUserHas")) {
            JsonObject info = new JsonObject();
            boolean has = hasClaimed(p.get("userId"), p.get("eventId"));
            info.addProperty("success", !has);
            info.addProperty("code", has ? 400 : 0);
            info.addProperty("info", has ? "已经领取过了" : "可以领取");
            return info;
        } else if (method.equals("education.getCoupon")) {
            return getCoupon(p);
        } else if (method.equals("education.study.presentation")) {
            JsonObject all = db.getAsJsonObject("presentations");
            if (!all.has(p.get("userId"))) {
                throw new WepassServer.ApiError(404, "暂无学习报告");
            }
            JsonObject presentation = all.getAsJsonObject(p.get("userId")).deepCopy();
            int days = presentation.get("theLearningDays").getAsInt() + list("studyDays", p.get("userId")).size();
            presentation.addProperty("theLearningDays", String.valueOf(days));
            return presentation;
        } else if (method.equals("education.message.findMessageNum")) {
            int unread = 0;
            if (db.has("messages")) {
                for (JsonElement e : db.getAsJsonArray("messages")) {
                    JsonObject message = e.getAsJsonObject();
                    JsonElement to = message.has("studentId") ? message.get("studentId") : message.get("userId");
                    if ((to == null || to.getAsString().equals(p.get("studentId")))
                            && message.has("isLook") && message.get("isLook").getAsInt() == 0) {
                        unread++;
                    }
                }
            }
            return new JsonPrimitive(String.valueOf(unread));
        } else if (method.equals("education.study.saveStudyDays")) {
            JsonArray days = list("studyDays", p.get("userId"));
            JsonPrimitive today = new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if (!days.contains(today)) {
                days.add(today);
            }
            JsonObject info = new JsonObject();
            info.addProperty("studentId", p.get("userId"));
            info.addProperty("consecutiveDay", days.size());
            return info;
        } else if (method.equals("education.autoSignIn")) {
            JsonArray days = list("autoSignIns", p.get("studentId"));
            JsonPrimitive today = new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if (!days.contains(today)) {
                days.add(today);
            }
            JsonObject info = new JsonObject();
            info.addProperty("studentId", p.get("studentId"));
            info.addProperty("consecutiveDay", days.size());
            JsonObject configure = new JsonObject();
            configure.addProperty("content", "今天也要加油哦");
            configure.addProperty("imageUrl", "");
            info.add("signInConfigureDto", configure);
            return info;
        } else if (method.equals("education.network.update")) {
            JsonObject record = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                record.addProperty(e.getKey(), e.getValue());
            }
            if (!db.has("studyRecords")) {
                db.add("studyRecords", new JsonArray());
            }
            db.getAsJsonArray("studyRecords").add(record);
            return WepassServer.success();
        } else if (method.equals("education.live.liveInfo")) {
            return liveInfo(p);
        }
        return UNKNOWN;
    }

    /** type 1: the coupon by id (from an event when eventId is given); type 2: by exchange code. */
    private JsonElement getCoupon(Map<String, String> p) throws WepassServer.ApiError {
        JsonObject result = new JsonObject();
        String userId = p.get("userId");
        JsonObject coupon = null;
        for (JsonElement e : db.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            String key = "2".equals(p.get("type")) ? "exchangeCode" : "couponId";
            if (c.has(key) && c.get(key).getAsString().equals(p.get("couponId"))) {
                coupon = c;
            }
        }
        if (userId == null || server.accountById(userId) == null || coupon == null) {
            result.addProperty("success", false);
            return result;
        }
        JsonArray held = userCoupons();
        for (JsonElement e : held) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("userId").getAsString().equals(userId) && h.get("couponId").equals(coupon.get("couponId"))
                    && (p.get("eventId") == null || !h.has("eventId") || h.get("eventId").getAsString().equals(p.get("eventId")))) {
                result.addProperty("success", false);
                return result;
            }
        }
        JsonObject claimed = coupon.deepCopy();
        claimed.remove("exchangeCode");
        claimed.addProperty("userId", userId);
        claimed.addProperty("hasHave", 1);
        claimed.addProperty("hasUse", 0);
        if (p.get("eventId") != null) {
            claimed.addProperty("eventId", p.get("eventId"));
        }
        held.add(claimed);
        result.addProperty("success", true);
        return result;
    }

    /** LiveDetail of a live in "lives" (LiveArea's data): the live, its rooms, and hasBuy. */
    private JsonElement liveInfo(Map<String, String> p) throws WepassServer.ApiError {
        if (db.has("lives")) {
            for (JsonElement e : db.getAsJsonArray("lives")) {
                JsonObject live = e.getAsJsonObject();
                JsonObject dto = live.has("liveDto") ? live.getAsJsonObject("liveDto") : live;
                JsonElement id = dto.has("liveId") ? dto.get("liveId") : dto.get("id");
                if (id != null && id.getAsString().equals(p.get("liveId"))) {
                    JsonObject detail = new JsonObject();
                    detail.add("liveDto", dto);
                    detail.add("rooms", live.has("rooms") ? live.get("rooms") : new JsonArray());
                    int hasBuy = live.has("hasBuy") ? live.get("hasBuy").getAsInt() : 0;
                    if (live.has("buyers")) {
                        hasBuy = live.getAsJsonArray("buyers").contains(new JsonPrimitive(String.valueOf(p.get("studentId")))) ? 1 : 0;
                    }
                    detail.addProperty("hasBuy", hasBuy);
                    return detail;
                }
            }
        }
        throw new WepassServer.ApiError(404, "直播不存在");
    }

    private JsonArray userCoupons() {
        if (!db.has("userCoupons")) {
            db.add("userCoupons", new JsonArray());
        }
        return db.getAsJsonArray("userCoupons");
    }

    /** The array kept for a user under an object key (created empty). */
    private JsonArray list(String key, String userId) {
        if (!db.has(key)) {
            db.add(key, new JsonObject());
        }
        JsonObject all = db.getAsJsonObject(key);
        if (!all.has(String.valueOf(userId))) {
            all.add(String.valueOf(userId), new JsonArray());
        }
        return all.getAsJsonArray(String.valueOf(userId));
    }

    private String named(String key, String id) {
        for (JsonElement e : db.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private JsonObject idAndName(String key, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", named(key, id));
        return o;
    }

    /** The page pageNo (from 1) of pageSize rows. */
    static JsonArray page(JsonArray all, Map<String, String> p) {
        int pageNo = p.get("pageNo") == null ? 1 : Integer.parseInt(p.get("pageNo"));
        int pageSize = p.get("pageSize") == null ? 20 : Integer.parseInt(p.get("pageSize"));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** Whether the user holds a coupon claimed from the event. */
    private boolean hasClaimed(String userId, String eventId) {
        for (JsonElement e : userCoupons()) {
            JsonObject held = e.getAsJsonObject();
            if (held.get("userId").getAsString().equals(userId) && held.has("eventId")
                    && held.get("eventId").getAsString().equals(eventId)) {
                return true;
            }
        }
        return false;
    }
}
