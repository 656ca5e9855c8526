// Part of the backend stand-in (see WepassServer): the methods of exams and exercises (function/work).
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Data kept here (seed-work.json): "papers" (one record per paper: the VolumeEntity fields that
 * the paper lists read -- questionId, questionName, subjectId, questionNum, isFree, hasBuy, seq --
 * plus arrangementId and "paper" {psOutputDto: [{paperQuestionList: [OtsPaperQuestion]}]}; a
 * question stem may hold "{root}", answered as this server's root URL), "questionChapters"
 * (QuestionEntity rows of each subject's question-bank tree, leaves name a paper by questionId).
 * Writes: "otsAnswers" {answerPaperRecordId: {questionId: OtsAnswerRecordContent}} from
 * education.ots.submitQuestion / submitPaper, read back as each question's answerRecord;
 * "otsResults" [{userId, examId, score, finalScore, answerCount, rightCount, questionCount,
 * examType}] from education.ots.result, read back as a chapter leaf's answerNum.
 */
class WorkArea extends Area {

    WorkArea(WepassServer server) {
        super(server, "work");
        db.add("otsAnswers", new JsonObject());
        db.add("otsResults", new JsonArray());
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        if (method.equals("education.ots.exam")) {
            return exam(p);
        } else if (method.equals("education.ots.submitQuestion") || method.equals("education.ots.submitPaper")) {
            JsonObject result = JsonParser.parseString(p.get("paperAnswerResult")).getAsJsonObject();
            String recordId = p.get("answerPaperRecordId");
            if (!db.getAsJsonObject("otsAnswers").has(recordId)) {
                db.getAsJsonObject("otsAnswers").add(recordId, new JsonObject());
            }
            JsonObject records = db.getAsJsonObject("otsAnswers").getAsJsonObject(recordId);
            for (JsonElement answer : result.getAsJsonArray("questionAnswerList")) {
                keep(records, answer.getAsJsonObject());
            }
            return new JsonObject();
        } else if (method.equals("education.ots.result")) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"userId", "examId", "score", "finalScore", "answerCount", "rightCount",
                    "questionCount", "examType"}) {
                row.addProperty(key, p.get(key) == null ? "" : p.get(key));
            }
            db.getAsJsonArray("otsResults").add(row);
            return WepassServer.success();
        } else if (method.equals("education.question.list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("questionChapters")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("subjectId").getAsString().equals(p.get("subjectId"))) {
                    row = row.deepCopy();
                    if (row.has("questionId")) {
                        row.addProperty("answerNum", answerNum(p.get("userId"), row.get("questionId").getAsString()));
                    }
                    rows.add(row);
                }
            }
            JsonObject po = new JsonObject();
            po.add("dataList", rows);
            return po;
        }
        return UNKNOWN;
    }

    /** The paper with the answers kept for this user's record of it. */
    private JsonElement exam(Map<String, String> p) throws WepassServer.ApiError {
        JsonObject paper = null;
        for (JsonElement e : db.getAsJsonArray("papers")) {
            if (e.getAsJsonObject().get("questionId").getAsString().equals(p.get("paperId"))) {
                paper = e.getAsJsonObject();
            }
        }
        if (paper == null) {
            throw new WepassServer.ApiError(404, "试卷不存在");
        }
        String recordId = "apr-" + p.get("testUserId") + "-" + p.get("paperId");
        JsonObject records = db.getAsJsonObject("otsAnswers").getAsJsonObject(recordId);
        // a paper listed without its questions (another area's seed) is answered as an empty one
        String questions = paper.has("paper") ? paper.get("paper").toString() : "{\"psOutputDto\":[]}";
        JsonObject body = JsonParser.parseString(questions.replace("{root}", server.root)).getAsJsonObject();
        for (JsonElement section : body.getAsJsonArray("psOutputDto")) {
            for (JsonElement q : section.getAsJsonObject().getAsJsonArray("paperQuestionList")) {
                record(q.getAsJsonObject(), records);
                if (q.getAsJsonObject().has("subqustionList") && q.getAsJsonObject().get("subqustionList").isJsonArray()) {
                    for (JsonElement sub : q.getAsJsonObject().getAsJsonArray("subqustionList")) {
                        record(sub.getAsJsonObject(), records);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("paper", body);
        data.addProperty("studentTestActivityScoreId", "stas-" + p.get("testUserId") + "-" + p.get("paperId"));
        data.addProperty("answerPaperRecordId", recordId);
        data.addProperty("arrangementId", paper.has("arrangementId") ? paper.get("arrangementId").getAsString() : p.get("paperId"));
        return data;
    }

    /** Sets a question's answerRecord: {content: the answer kept} or {} when none is. */
    private static void record(JsonObject question, JsonObject records) {
        JsonObject record = new JsonObject();
        String id = question.get("questionId").getAsString();
        if (records != null && records.has(id)) {
            record.add("content", records.get(id));
        }
        question.add("answerRecord", record);
    }

    /**
     * Keeps one OtsQuestionAnswer: its content is the JSON of {id} / {idList} / {content} /
     * {pairList: [{id, content}]} (a blank answer's content also gets the texts, joined); a
     * composite's sub-answers are kept one by one.
     */
    private static void keep(JsonObject records, JsonObject answer) {
        String content = answer.has("content") && !answer.get("content").isJsonNull() ? answer.get("content").getAsString() : "";
        if (!content.isEmpty()) {
            JsonObject record = JsonParser.parseString(content).getAsJsonObject();
            if (record.has("pairList") && !record.has("content")) {
                StringBuilder texts = new StringBuilder();
                for (JsonElement pair : record.getAsJsonArray("pairList")) {
                    texts.append(texts.length() == 0 ? "" : ",").append(pair.getAsJsonObject().get("content").getAsString());
                }
                record.addProperty("content", texts.toString());
            }
            records.add(answer.get("questionId").getAsString(), record);
        }
        if (answer.has("subQuestionAnswerList")) {
            for (JsonElement sub : answer.getAsJsonArray("subQuestionAnswerList")) {
                keep(records, sub.getAsJsonObject());
            }
        }
    }

    /** The answered count of the user's last result for a paper, 0 when none. */
    private int answerNum(String userId, String paperId) {
        int num = 0;
        for (JsonElement e : db.getAsJsonArray("otsResults")) {
            JsonObject row = e.getAsJsonObject();
            if (paperId.equals(row.get("examId").getAsString()) && row.get("userId").getAsString().equals(userId)) {
                num = Integer.parseInt(row.get("answerCount").getAsString());
            }
        }
        return num;
    }
}
