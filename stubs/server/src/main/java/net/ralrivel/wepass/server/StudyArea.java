// Part of the backend stand-in (see WepassServer): the methods of study, part 1: the my tab, learning objectives, profile choices, scores.
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

class StudyArea extends Area {

    StudyArea(WepassServer server) {
        super(server, "study");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        if (method.equals("education.interest.testTimeList")) {
            return examTimes();
        } else if (method.equals("education.countdownPrompt")) {
            int day = Integer.parseInt(p.get("day"));
            JsonObject prompt = new JsonObject();
            for (JsonElement e : db.getAsJsonArray("countdownPrompts")) {
                JsonObject range = e.getAsJsonObject();
                if (day >= range.get("fromDay").getAsInt() && day <= range.get("toDay").getAsInt()) {
                    prompt.addProperty("brief", range.get("brief").getAsString());
                }
            }
            return prompt;
        } else if (method.equals("education.student.hasQk")) {
            JsonObject hasQk = new JsonObject();
            hasQk.addProperty("hasQk", user(p.get("userId")).get("hasQk").getAsInt());
            return hasQk;
        } else if (method.equals("education.interest.professionList")) {
            return idsAndNames(db.getAsJsonArray("professions"));
        } else if (method.equals("education.interest.subjectList")) {
            JsonArray subjects = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("subjects")) {
                String professionId = p.get("professionId");
                if (professionId == null || professionId.isEmpty()
                        || e.getAsJsonObject().get("professionId").getAsString().equals(professionId)) {
                    subjects.add(e);
                }
            }
            return page(subjects, p, "subjectList");
        } else if (method.equals("education.level.list")) {
            return db.get("levelTypes");
        } else if (method.equals("education.student.updateHeadBgImage")) {
            user(p.get("userId")).addProperty("bgImage", p.get("bgImage"));
            return WepassServer.success();
        } else if (method.equals("education.visitor.save")) {
            JsonObject visitors = db.getAsJsonObject("visitors");
            String device = String.valueOf(p.get("deviceNum"));
            if (!visitors.has(device)) {
                visitors.addProperty(device, "v9" + String.format("%02d", visitors.size()));
            }
            JsonObject info = new JsonObject();
            info.addProperty("studentId", visitors.get(device).getAsString());
            return info;
        } else if (method.equals("education.subject.flushList")) {
            JsonArray lessons = new JsonArray();
            for (String id : p.get("subjectId").split(",")) {
                for (JsonElement e : db.getAsJsonArray("flushLessons")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        lessons.add(e);
                    }
                }
            }
            return lessons;
        } else if (method.equals("education.commodity.commodityProfessionLevelList")) {
            return list("gradeProfessions", p.get("studentId"));
        } else if (method.equals("education.studentSubjectGrade.findListByProfessionId")) {
            JsonObject grades = grades(p.get("studentId"));
            JsonArray subjects = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("gradeSubjects")) {
                JsonObject subject = e.getAsJsonObject();
                if (subject.get("professionId").getAsString().equals(p.get("professionId"))
                        && subject.get("levelId").getAsString().equals(p.get("levelId"))) {
                    JsonObject entity = new JsonObject();
                    entity.add("commodityId", subject.get("commodityId"));
                    entity.add("subjectId", subject.get("subjectId"));
                    entity.add("subjectName", subject.get("subjectName"));
                    String id = subject.get("subjectId").getAsString();
                    entity.addProperty("subjectGrade", grades.has(id) ? grades.get(id).getAsString() : "");
                    subjects.add(entity);
                }
            }
            return subjects;
        } else if (method.equals("education.studentSubjectGrade.save")) {
            JsonObject grades = grades(p.get("studentId"));
            String[] ids = p.get("subjectId").split(",");
            String[] values = p.get("subjectGrade").split(",");
            for (int i = 0; i < ids.length && !ids[i].isEmpty(); i++) {
                if (values[i].equals("-1")) {
                    grades.remove(ids[i]);
                } else {
                    grades.addProperty(ids[i], String.valueOf(Integer.parseInt(values[i])));
                }
            }
            return info(true, "保存成功");
        } else if (method.equals("education.studentGradePic.list")) {
            JsonArray pics = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("studentGradePics")) {
                JsonObject pic = e.getAsJsonObject();
                if (pic.get("studentId").getAsString().equals(p.get("studentId"))
                        && pic.get("professionId").getAsString().equals(p.get("professionId"))
                        && pic.get("levelId").getAsString().equals(p.get("levelId"))) {
                    pics.add(JsonParser.parseString(pic.toString().replace("{root}", server.root)));
                }
            }
            return pics;
        } else if (method.equals("education.studentGradePic.save")) {
            JsonArray pics = db.getAsJsonArray("studentGradePics");
            for (String url : p.get("gradePicUrl").split(",")) {
                if (!url.isEmpty()) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("id", "gp9" + String.format("%02d", pics.size() + 10));
                    pic.addProperty("studentId", p.get("studentId"));
                    pic.addProperty("professionId", p.get("professionId"));
                    pic.addProperty("levelId", p.get("levelId"));
                    pic.addProperty("gradePicUrl", url);
                    pics.add(pic);
                }
            }
            return info(true, "保存成功");
        } else if (method.equals("education.studentGradePic.delete")) {
            for (Iterator<JsonElement> it = db.getAsJsonArray("studentGradePics").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                    it.remove();
                    return info(true, "删除成功");
                }
            }
            return info(false, "截图不存在");
        } else if (method.equals("education.information.list")) {
            JsonArray items = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("information")) {
                if (e.getAsJsonObject().get("informationType").getAsString().equals(p.get("informationType"))) {
                    items.add(e);
                }
            }
            return page(items, p, "dataList");
        } else if (method.equals("education.information.detail")) {
            for (JsonElement e : db.getAsJsonArray("information")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                    return e;
                }
            }
            throw new WepassServer.ApiError(404, "资讯不存在");
        }
        return UNKNOWN;
    }

    /**
     * The exam dates: each seed record names a month ahead of (or behind) the current one and a
     * day; sysValue is that date's milliseconds, so the list stays as current as the seed meant.
     */
    private JsonArray examTimes() {
        JsonArray times = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("examTimes")) {
            JsonObject record = e.getAsJsonObject();
            Calendar date = Calendar.getInstance();
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.add(Calendar.MONTH, record.get("monthsFromNow").getAsInt());
            date.set(Calendar.DAY_OF_MONTH, record.get("day").getAsInt());
            date.set(Calendar.HOUR_OF_DAY, 9);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            JsonObject time = new JsonObject();
            time.add("id", record.get("id"));
            time.addProperty("sysValue", String.valueOf(date.getTimeInMillis()));
            times.add(time);
        }
        return times;
    }

    private JsonObject user(String userId) throws WepassServer.ApiError {
        JsonObject account = server.accountById(userId);
        if (account == null) {
            throw new WepassServer.ApiError(404, "用户不存在");
        }
        return account.getAsJsonObject("user");
    }

    /** The records of a key that holds one list per student id (created empty). */
    private JsonArray list(String key, String studentId) {
        JsonObject all = db.getAsJsonObject(key);
        if (!all.has(String.valueOf(studentId))) {
            all.add(String.valueOf(studentId), new JsonArray());
        }
        return all.getAsJsonArray(String.valueOf(studentId));
    }

    /** A student's scores by subject id (created empty). */
    private JsonObject grades(String studentId) {
        JsonObject all = db.getAsJsonObject("studentGrades");
        if (!all.has(String.valueOf(studentId))) {
            all.add(String.valueOf(studentId), new JsonObject());
        }
        return all.getAsJsonObject(String.valueOf(studentId));
    }

    private static JsonArray idsAndNames(JsonArray records) {
        JsonArray list = new JsonArray();
        for (JsonElement e : records) {
            JsonObject item = new JsonObject();
            item.add("id", e.getAsJsonObject().get("id"));
            item.add("name", e.getAsJsonObject().get("name"));
            list.add(item);
        }
        return list;
    }

    /** One page (pageNo, pageSize) of the records, under the given key, with the page's numbers. */
    private static JsonObject page(JsonArray records, Map<String, String> p, String key) {
        int pageNo = p.get("pageNo") == null ? 1 : Integer.parseInt(p.get("pageNo"));
        int pageSize = p.get("pageSize") == null ? 20 : Integer.parseInt(p.get("pageSize"));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < records.size() && i < pageNo * pageSize; i++) {
            items.add(records.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", records.size());
        page.addProperty("totalPage", (records.size() + pageSize - 1) / pageSize);
        JsonObject reply = new JsonObject();
        reply.add(key, items);
        reply.add("page", page);
        return reply;
    }

    private static JsonObject info(boolean success, String text) {
        JsonObject info = new JsonObject();
        info.addProperty("success", success);
        info.addProperty("code", success ? 0 : 400);
        info.addProperty("info", text);
        return info;
    }
}
