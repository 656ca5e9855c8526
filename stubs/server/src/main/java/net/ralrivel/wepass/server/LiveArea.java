// Part of the backend stand-in (see WepassServer): the methods of live rooms, replays, downloads and the cache.
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data kept here (seed-live.json): "lives" (one record per live, in the shape MainArea's
 * education.live.liveInfo reads: "liveDto" {liveId, liveName, teacherName, ...}, "hasBuy", "buyers"
 * (the students who bought it) and "rooms" (Room fields; a room's time is "day" (days from today)
 * with "at" ("HH:mm", or "now+N" minutes from the server's start, kept within today) and "minutes"
 * long, answered as startTime/endTime; "expired" 1 marks a room whose replay is no longer
 * offered; "otsId"/"otsName" the quiz paper (a "papers" record, WorkArea's), "message" the quiz's
 * answer text, "ziyuanInfo" the room's pictures and files, "ranks" other students' quiz scores,
 * "flowers", "offlinePackageUrl" the replay's offline package, "pinglunInfo" evaluations by
 * student)); "{root}" in a URL is answered as this server's root URL. Writes: flowers sent, evaluations, the quiz message read; quiz scores are read from
 * WorkArea's "otsResults" (examId = the room's otsId).
 */
class LiveArea extends Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    LiveArea(WepassServer server) {
        super(server, "live");
        if (!db.has("lives")) {
            db.add("lives", new JsonArray());
        }
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : db.getAsJsonArray("lives")) {
            JsonObject live = e.getAsJsonObject();
            JsonObject dto = live.getAsJsonObject("liveDto");
            for (JsonElement r : live.getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                LocalDate day = now.toLocalDate().plusDays(room.get("day").getAsInt());
                String at = room.get("at").getAsString();
                LocalDateTime start;
                if (at.startsWith("now")) {
                    start = now.plusMinutes(Integer.parseInt(at.substring(4)));
                    LocalDateTime last = day.atTime(23, 59);
                    start = start.isAfter(last) ? last : start.toLocalDate().isBefore(day) ? day.atStartOfDay() : start;
                } else {
                    start = day.atTime(LocalTime.parse(at));
                }
                start = start.withSecond(0).withNano(0);
                LocalDateTime end = start.plusMinutes(room.get("minutes").getAsInt());
                room.addProperty("startTime", start.format(TIME));
                room.addProperty("endTime", end.format(TIME));
                room.addProperty("liveTimeRange", start.format(DAY) + " " + start.format(HOUR) + "-" + end.format(HOUR));
                for (String key : new String[] {"liveId", "liveName", "teacherId", "teacherName", "teacherImageUrl", "imgUrl", "open"}) {
                    if (dto.has(key) && !room.has(key)) {
                        room.add(key, dto.get(key));
                    }
                }
                room.addProperty("liveState", now.isBefore(start) ? 1 : now.isBefore(end) ? 2 : 3);
            }
        }
        db.add("liveMessagesRead", new JsonObject());
    }

    /** Whether "{root}" in the lives' URLs was replaced by this server's root URL yet. */
    private boolean rooted;

    @Override
    boolean serve(HttpExchange exchange, String path, byte[] body) {
        synchronized (db) {
            if (!rooted) {
                rooted = true;
                db.add("lives", JsonParser.parseString(db.get("lives").toString().replace("{root}", server.root)));
            }
        }
        return false;
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        if (method.equals("education.openLive.nextTwoWeekCalendar")) {
            return calendar(14, true);
        } else if (method.equals("education.live.nextTwoMonthCalendar")) {
            return calendar(60, false);
        } else if (method.equals("education.openLive.findByTime")) {
            return findByTime(p, true);
        } else if (method.equals("education.live.findByTime")) {
            return findByTime(p, false);
        } else if (method.equals("education.live.findMyLiveByName")) {
            return myLives(p);
        } else if (method.equals("education.live.roomInfo")) {
            return roomInfo(p);
        } else if (method.equals("education.live.sendFlower")) {
            JsonObject room = roomByRoomId(p.get("roomId"));
            room.addProperty("flowers", (room.has("flowers") ? room.get("flowers").getAsInt() : 0) + 1);
            return WepassServer.success();
        } else if (method.equals("education.live.flowerCount")) {
            JsonObject room = roomByRoomId(p.get("roomId"));
            JsonObject flower = new JsonObject();
            flower.addProperty("flowerNum", String.valueOf(room.has("flowers") ? room.get("flowers").getAsInt() : 0));
            return flower;
        } else if (method.equals("education.live.evaluation.create")) {
            JsonObject room = room(p.get("liveRoomId"));
            if (!room.has("pinglunInfo")) {
                room.add("pinglunInfo", new JsonObject());
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("teachingAttitude", (int) Float.parseFloat(p.get("teaching_attitude")));
            comment.addProperty("teachingContent", (int) Float.parseFloat(p.get("teaching_content")));
            comment.addProperty("classroomAtmosphere", (int) Float.parseFloat(p.get("classroom_atmosphere")));
            comment.addProperty("evaluationContent", p.get("Evaluation_content"));
            room.getAsJsonObject("pinglunInfo").add(p.get("student_id"), comment);
            return WepassServer.success();
        } else if (method.equals("education.live.findLivePackageUrl")) {
            return packages(p.get("liveId"));
        }
        return UNKNOWN;
    }

    /** LiveCalendar: from two weeks before today to days after it, with the days that have lives. */
    private JsonElement calendar(int days, boolean open) {
        LocalDate today = LocalDate.now();
        JsonObject calendar = new JsonObject();
        calendar.addProperty("startDate", today.minusDays(14).format(DAY));
        calendar.addProperty("endDate", today.plusDays(days).format(DAY));
        JsonArray times = new JsonArray();
        for (JsonObject room : rooms(open)) {
            String day = room.get("startTime").getAsString().substring(0, 10);
            if (!times.contains(new com.google.gson.JsonPrimitive(day))) {
                times.add(day);
            }
        }
        calendar.add("times", times);
        return calendar;
    }

    /**
     * LiveEntity rows: type 1 the rooms of the day "time"; 2/3 the rooms ended in the last week or
     * month (newest first); 4/5 the rooms not ended yet that start within a week or a month;
     * "roomName" keeps the rooms whose name or live's name holds it.
     */
    private JsonElement findByTime(Map<String, String> p, boolean open) {
        String type = p.get("type") == null ? "1" : p.get("type");
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject room : rooms(open)) {
            LocalDateTime start = LocalDateTime.parse(room.get("startTime").getAsString(), TIME);
            LocalDateTime end = LocalDateTime.parse(room.get("endTime").getAsString(), TIME);
            boolean keep;
            if (type.equals("1")) {
                keep = start.toLocalDate().format(DAY).equals(p.get("time"));
            } else if (type.equals("2") || type.equals("3")) {
                keep = !end.isAfter(now) && end.isAfter(type.equals("2") ? now.minusDays(7) : now.minusMonths(1));
            } else {
                keep = end.isAfter(now) && start.isBefore(type.equals("4") ? now.plusDays(7) : now.plusMonths(1));
            }
            String name = p.get("roomName");
            if (keep && name != null && !name.isEmpty()) {
                keep = room.get("name").getAsString().contains(name) || room.get("liveName").getAsString().contains(name);
            }
            if (keep) {
                found.add(room);
            }
        }
        found.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
        if (type.equals("2") || type.equals("3")) {
            java.util.Collections.reverse(found);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject room : found) {
            rows.add(entity(room, p.get("studentId")));
        }
        return rows;
    }

    /** The lives a student bought whose name holds "name": one row each (its first room, with its rooms ended and in all). */
    private JsonElement myLives(Map<String, String> p) {
        JsonArray rows = new JsonArray();
        String name = p.get("name") == null ? "" : p.get("name");
        for (JsonElement e : db.getAsJsonArray("lives")) {
            JsonObject live = e.getAsJsonObject();
            JsonArray rooms = live.getAsJsonArray("rooms");
            if (bought(live, p.get("studentId")) && rooms.size() > 0
                    && live.getAsJsonObject("liveDto").get("liveName").getAsString().contains(name)) {
                JsonObject row = entity(rooms.get(0).getAsJsonObject(), p.get("studentId"));
                int finished = 0;
                for (JsonElement r : rooms) {
                    finished += LocalDateTime.parse(r.getAsJsonObject().get("endTime").getAsString(), TIME).isAfter(LocalDateTime.now()) ? 0 : 1;
                }
                row.addProperty("num", rooms.size());
                row.addProperty("finishNum", finished);
                rows.add(row);
            }
        }
        return rows;
    }

    /** LiveRoomInfo of a room for a student. */
    private JsonElement roomInfo(Map<String, String> p) throws WepassServer.ApiError {
        JsonObject room = room(p.get("liveRoomId"));
        String studentId = p.get("studentId");
        JsonObject info = new JsonObject();
        boolean quiz = room.has("otsId");
        info.addProperty("hasSuitangkao", quiz);
        info.addProperty("isFinish", !LocalDateTime.parse(room.get("endTime").getAsString(), TIME).isAfter(LocalDateTime.now()));
        info.add("ziyuanInfo", room.has("ziyuanInfo") ? room.get("ziyuanInfo") : new JsonArray());
        info.addProperty("offlinePackageUrl", room.has("offlinePackageUrl") ? room.get("offlinePackageUrl").getAsString() : "");
        JsonObject comments = room.has("pinglunInfo") ? room.getAsJsonObject("pinglunInfo") : new JsonObject();
        if (comments.has(studentId)) {
            info.add("pinglunInfo", comments.get(studentId));
        } else {
            JsonObject none = new JsonObject();
            none.addProperty("teachingAttitude", 0);
            none.addProperty("teachingContent", 0);
            none.addProperty("classroomAtmosphere", 0);
            none.addProperty("evaluationContent", "");
            info.add("pinglunInfo", none);
        }
        if (!quiz) {
            return info;
        }
        String otsId = room.get("otsId").getAsString();
        info.addProperty("otsId", otsId);
        info.addProperty("otsName", room.get("otsName").getAsString());
        if (room.has("message")) {
            info.addProperty("message", room.get("message").getAsString());
            JsonObject read = db.getAsJsonObject("liveMessagesRead");
            String key = room.get("id").getAsString() + "/" + studentId;
            info.addProperty("hasLookMessage", read.has(key) ? "1" : "0");
            read.addProperty(key, true);
        }
        List<JsonObject> ranks = new ArrayList<JsonObject>();
        if (room.has("ranks")) {
            for (JsonElement e : room.getAsJsonArray("ranks")) {
                ranks.add(e.getAsJsonObject().deepCopy());
            }
        }
        JsonObject mine = null;
        if (db.has("otsResults")) {
            for (JsonElement e : db.getAsJsonArray("otsResults")) {
                JsonObject result = e.getAsJsonObject();
                if (otsId.equals(result.get("examId").getAsString()) && result.get("userId").getAsString().equals(studentId)) {
                    if (mine == null) {
                        mine = new JsonObject();
                        ranks.add(mine);
                    }
                    JsonObject account = server.accountById(studentId);
                    mine.addProperty("userName", account == null ? "" : account.getAsJsonObject("user").get("nickname").getAsString());
                    mine.addProperty("score", new java.math.BigDecimal(result.get("score").getAsString()).stripTrailingZeros().toPlainString());
                }
            }
        }
        ranks.sort((a, b) -> Float.compare(Float.parseFloat(b.get("score").getAsString()), Float.parseFloat(a.get("score").getAsString())));
        JsonArray topThree = new JsonArray();
        for (int i = 0; i < ranks.size(); i++) {
            ranks.get(i).addProperty("rank", String.valueOf(i + 1));
            if (i < 3) {
                topThree.add(ranks.get(i));
            }
        }
        info.add("topThree", ranks.isEmpty() ? JsonNull.INSTANCE : topThree);
        info.add("myRank", mine == null ? JsonNull.INSTANCE : mine);
        return info;
    }

    /** LiveCacheList: the live's rooms, with their offline packages (ended rooms only). */
    private JsonElement packages(String liveId) throws WepassServer.ApiError {
        for (JsonElement e : db.getAsJsonArray("lives")) {
            JsonObject live = e.getAsJsonObject();
            JsonObject dto = live.getAsJsonObject("liveDto");
            if (dto.get("liveId").getAsString().equals(liveId)) {
                JsonObject list = new JsonObject();
                list.addProperty("liveName", dto.get("liveName").getAsString());
                list.addProperty("levelName", dto.has("levelName") ? dto.get("levelName").getAsString() : "");
                list.addProperty("professionName", dto.has("professionName") ? dto.get("professionName").getAsString() : "");
                JsonArray rooms = new JsonArray();
                for (JsonElement r : live.getAsJsonArray("rooms")) {
                    JsonObject room = r.getAsJsonObject();
                    boolean ended = !LocalDateTime.parse(room.get("endTime").getAsString(), TIME).isAfter(LocalDateTime.now());
                    JsonObject cache = new JsonObject();
                    cache.addProperty("roomId", room.get("roomId").getAsString());
                    cache.addProperty("roomName", room.get("name").getAsString());
                    cache.addProperty("offlinePackageUrl", ended && room.has("offlinePackageUrl") ? room.get("offlinePackageUrl").getAsString() : "");
                    rooms.add(cache);
                }
                list.add("roomInfo", rooms);
                return list;
            }
        }
        throw new WepassServer.ApiError(404, "直播不存在");
    }

    /** A room as a LiveEntity row for a student: its state, hasBuy and isFinish worked out. */
    private JsonObject entity(JsonObject room, String studentId) {
        JsonObject row = room.deepCopy();
        for (String key : new String[] {"day", "at", "minutes", "ranks", "message", "pinglunInfo", "flowers", "expired"}) {
            row.remove(key);
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = LocalDateTime.parse(room.get("startTime").getAsString(), TIME);
        LocalDateTime end = LocalDateTime.parse(room.get("endTime").getAsString(), TIME);
        row.addProperty("liveState", now.isBefore(start) ? 1 : now.isBefore(end) ? 2 : 3);
        row.addProperty("timeRideId", room.get("id").getAsString());
        row.addProperty("timeRideName", room.get("name").getAsString());
        row.addProperty("hasBuy", bought(live(room), studentId) ? 1 : 0);
        row.addProperty("isFinish", room.has("expired") ? room.get("expired").getAsInt() : 0);
        return row;
    }

    private boolean bought(JsonObject live, String studentId) {
        if (live.has("buyers")) {
            for (JsonElement b : live.getAsJsonArray("buyers")) {
                if (b.getAsString().equals(studentId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The rooms (of open lives only, or of all) with their times worked out. */
    private List<JsonObject> rooms(boolean openOnly) {
        List<JsonObject> rooms = new ArrayList<JsonObject>();
        for (JsonElement e : db.getAsJsonArray("lives")) {
            JsonObject live = e.getAsJsonObject();
            for (JsonElement r : live.getAsJsonArray("rooms")) {
                if (!openOnly || r.getAsJsonObject().get("open").getAsInt() == 1) {
                    rooms.add(r.getAsJsonObject());
                }
            }
        }
        return rooms;
    }

    private JsonObject live(JsonObject room) {
        for (JsonElement e : db.getAsJsonArray("lives")) {
            if (e.getAsJsonObject().getAsJsonArray("rooms").contains(room)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** A room by its id (the app's liveRoomId). */
    private JsonObject room(String id) throws WepassServer.ApiError {
        for (JsonObject room : rooms(false)) {
            if (room.get("id").getAsString().equals(id)) {
                return room;
            }
        }
        throw new WepassServer.ApiError(404, "直播间不存在");
    }

    /** A room by its CC room id. */
    private JsonObject roomByRoomId(String roomId) throws WepassServer.ApiError {
        for (JsonObject room : rooms(false)) {
            if (room.get("roomId").getAsString().equals(roomId)) {
                return room;
            }
        }
        throw new WepassServer.ApiError(404, "直播间不存在");
    }
}
