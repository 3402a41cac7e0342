/*
 * Part of the backend replacement (see BackendServer): the doctor consult - problem categories, the
 * doctors (members of type "2") with their weekly time slots, the members' questions to them and
 * the replies in each question's thread.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DoctorEndpoints {

    /** Rows a page of the doctor list, the inbox and a thread holds. */
    static final int PAGE_SIZE = 10;

    private static final DateTimeFormatter SENT_DATE = DateTimeFormatter.ofPattern("u-M-d");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The thread header parses dates as yyyy-MM-d and times as H:mm:ss. */
    private static final DateTimeFormatter HEADER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-d");
    private static final DateTimeFormatter HEADER_TIME = DateTimeFormatter.ofPattern("H:mm:ss");

    private DoctorEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data("doctor");
        JsonObject accounts = server.data("accounts");
        for (Map.Entry<String, JsonElement> picture : data.getAsJsonObject("pictures").entrySet()) {
            server.keepUpload(picture.getKey(), Base64.getDecoder().decode(picture.getValue().getAsString()));
        }

        // total, solved and pending questions: a doctor's are those put to them, a member's their own
        server.register("patientQueryReport.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            int total = 0, solved = 0;
            for (JsonObject query : questionsOf(data, member)) {
                total++;
                solved += query.get("status").getAsString().equals("1") ? 1 : 0;
            }
            JsonObject report = new JsonObject();
            report.addProperty("totalRequest", String.valueOf(total));
            report.addProperty("totalSolvedRequest", String.valueOf(solved));
            report.addProperty("totalPendingRequest", String.valueOf(total - solved));
            JsonArray reports = new JsonArray();
            reports.add(report);
            return Json.ok("Success", reports);
        });

        server.register("doctorCategoryInfo.jsp", request -> Json.ok("Success", data.getAsJsonArray("categories")));

        // the doctors who take questions of a category
        server.register("doctorListCategoryWise.jsp", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("doctors")) {
                JsonObject doctor = element.getAsJsonObject();
                if (doctor.getAsJsonArray("categoryIds").contains(new JsonPrimitive(request.get("doctorCategoryId")))) {
                    JsonObject row = new JsonObject();
                    row.add("Name", member(accounts, doctor).get("name"));
                    row.add("Id", doctor.get("memId"));
                    rows.add(row);
                }
            }
            return Json.ok("Success", rows);
        });

        // a doctor's free slots on a date, from the weekly schedule; each slot of a date keeps its id
        server.register("doctorWiseTimeSlotInfo.jsp", request -> {
            JsonObject doctor = AccountEndpoints.find(data, "doctors", "memId", request.get("doctorId"));
            LocalDate date = parseDate(request.get("appointmentDate"));
            if (doctor == null || date == null) {
                return Json.fail("0", "Choose a doctor and a date");
            }
            JsonArray free = new JsonArray();
            if (date.isBefore(LocalDate.now())) {
                return Json.ok("Success", free);
            }
            for (JsonElement element : doctor.getAsJsonArray("schedule")) {
                JsonObject template = element.getAsJsonObject();
                if (!worksOn(template, date.getDayOfWeek())) {
                    continue;
                }
                JsonObject slot = slot(data, doctor, date, template);
                if (slot.get("queryId").getAsString().isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.add("DoctorTimeSlotShortName", slot.get("name"));
                    row.add("DoctorTimeslotId", slot.get("DoctorTimeslotId"));
                    free.add(row);
                }
            }
            return Json.ok("Success", free);
        });

        // a member's question to a doctor, booking the slot
        server.register("patientQueryRequest.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            JsonObject doctor = AccountEndpoints.find(data, "doctors", "memId", request.get("doctorId"));
            if (doctor == null || !doctor.getAsJsonArray("categoryIds").contains(
                    new JsonPrimitive(request.get("pQueryProblemCategoryId")))) {
                return Json.fail("0", "This doctor does not take questions of this category");
            }
            JsonObject slot = AccountEndpoints.find(data, "timeSlots", "DoctorTimeslotId", request.get("doctorTimeslotId"));
            if (slot == null || !slot.get("doctorId").getAsString().equals(doctor.get("memId").getAsString())
                    || !slot.get("queryId").getAsString().isEmpty()) {
                return Json.fail("0", "This time slot is not free");
            }
            LocalDate sufferingDate = parseDate(request.get("pQuerySufferingDate"));
            LocalDate dob = parseDate(request.get("patientDOB"));
            if (sufferingDate == null || dob == null || request.get("patientName").trim().isEmpty()
                    || request.get("pQueryDesc").trim().isEmpty()) {
                return Json.fail("0", "Name, date of birth, suffering date and description are needed");
            }
            String id = next(data, "nextQueryId");
            JsonObject query = new JsonObject();
            query.addProperty("pQueryId", id);
            query.add("patientMemId", member.get("memId"));
            query.add("doctorMemId", doctor.get("memId"));
            query.add("timeSlotId", slot.get("DoctorTimeslotId"));
            query.addProperty("categoryId", request.get("pQueryProblemCategoryId"));
            query.addProperty("categoryName", request.get("pQueryProblemCategoryName"));
            query.addProperty("desc", request.get("pQueryDesc").trim());
            query.addProperty("sufferingDate", sufferingDate.toString());
            for (String field : new String[] {"patientName", "patientEmail", "patientPhone", "patientGender"}) {
                query.addProperty(field, request.get(field).trim());
            }
            query.addProperty("patientDOB", dob.toString());
            for (String symptom : new String[] {"fever", "cough", "tiredness", "nasalcongestion", "headache"}) {
                query.addProperty(symptom, request.get(symptom).equals("1") ? "1" : "0");
            }
            query.addProperty("attachment", keepPicture(server, request, "query-" + id + ".jpg"));
            query.addProperty("date", LocalDateTime.now().format(STAMP));
            query.addProperty("status", "0");
            data.getAsJsonArray("queries").add(query);
            slot.addProperty("queryId", id);
            return Json.ok("Your query has been posted", null);
        });

        // browsing the doctors, filtered by what is typed
        server.register("doctorInfo.jsp", request -> {
            String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
            JsonArray rows = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("doctors")) {
                JsonObject row = doctorRow(server, accounts, element.getAsJsonObject());
                if (filter.isEmpty() || row.toString().toLowerCase(Locale.ROOT).contains(filter)) {
                    rows.add(row);
                }
            }
            return Json.page(rows, request.getInt("currentpage", 1), PAGE_SIZE);
        });

        server.register("doctorDetailsInfo.jsp", request -> {
            JsonObject doctor = AccountEndpoints.find(data, "doctors", "memId", request.get("mId"));
            if (doctor == null) {
                return Json.fail("0", "Doctor not found");
            }
            JsonObject member = member(accounts, doctor);
            JsonObject row = doctorRow(server, accounts, doctor);
            row.add("BloodGroup", member.get("bloodGroup"));
            row.add("Gender", member.get("gender"));
            row.add("Mobile", doctor.get("chamberPhone"));
            row.add("doctorRegNo", doctor.get("regNo"));
            JsonObject address = new JsonObject();
            address.add("pCountry", doctor.get("country"));
            JsonArray addresses = new JsonArray();
            addresses.add(address);
            row.add("Address", addresses);
            JsonArray rows = new JsonArray();
            rows.add(row);
            return Json.ok("Success", rows);
        });

        // a member's own questions, newest first
        server.register("patientMyQueryList.jsp", request -> inbox(server, data, accounts, request, false));

        // the questions put to the signed-in doctor, newest first
        server.register("patientQueryInfo.jsp", request -> inbox(server, data, accounts, request, true));

        server.register("patientQueryDetailsInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject query = AccountEndpoints.find(data, "queries", "pQueryId", request.get("qryId"));
            if (member == null || query == null || side(member, query) == null) {
                return Json.fail("0", "Question not found");
            }
            JsonObject slot = AccountEndpoints.find(data, "timeSlots", "DoctorTimeslotId", query.get("timeSlotId").getAsString());
            JsonObject details = new JsonObject();
            details.addProperty("appointmentDateTime", LocalDate.parse(slot.get("date").getAsString()).format(HEADER_DATE)
                    + " " + LocalTime.parse(slot.get("time").getAsString()).format(HEADER_TIME));
            details.add("appointmentTimeSlotName", slot.get("name"));
            details.add("pQueryAttachment", query.get("attachment"));
            details.addProperty("pQueryAttachmentLink", uploadUrl(server, query.get("attachment").getAsString()));
            details.add("pQueryPatientId", query.get("patientMemId"));
            details.add("patientGender", query.get("patientGender"));
            details.add("patientDOB", query.get("patientDOB"));
            details.add("patientEmail", query.get("patientEmail"));
            details.add("pQueryDate", query.get("date"));
            details.add("patientName", query.get("patientName"));
            details.add("patientPhone", query.get("patientPhone"));
            details.add("pQueryDesc", query.get("desc"));
            details.add("pQueryDiseaseCategoryShortName", query.get("categoryName"));
            details.add("pQueryOwnerName", AccountEndpoints.find(accounts, "memId", query.get("patientMemId").getAsString()).get("name"));
            details.add("pQueryId", query.get("pQueryId"));
            details.add("pQueryProblemCategoryId", query.get("categoryId"));
            for (String symptom : new String[] {"fever", "cough", "tiredness", "nasalcongestion", "headache"}) {
                details.add(symptom, query.get(symptom));
            }
            details.addProperty("pQuerySufferingDate", LocalDate.parse(query.get("sufferingDate").getAsString()).format(HEADER_DATE));
            JsonObject doctorInfo = new JsonObject();
            doctorInfo.add("doctorName", AccountEndpoints.find(accounts, "memId", query.get("doctorMemId").getAsString()).get("name"));
            JsonArray doctors = new JsonArray();
            doctors.add(doctorInfo);
            details.add("DoctorInfo", doctors);
            JsonArray rows = new JsonArray();
            rows.add(details);
            return Json.ok("Success", rows);
        });

        // a question's thread, newest reply first
        server.register("patientQueryReplyInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            JsonObject query = AccountEndpoints.find(data, "queries", "pQueryId", request.get("qryId"));
            if (member == null || query == null || side(member, query) == null) {
                return Json.fail("0", "Question not found");
            }
            JsonArray rows = new JsonArray();
            JsonArray replies = data.getAsJsonArray("replies");
            for (int i = replies.size() - 1; i >= 0; i--) {
                JsonObject reply = replies.get(i).getAsJsonObject();
                if (!reply.get("queryId").equals(query.get("pQueryId"))) {
                    continue;
                }
                boolean byDoctor = reply.get("type").getAsString().equals("1");
                JsonObject row = new JsonObject();
                row.add("pQueryReplyDesc", reply.get("text"));
                row.addProperty("pQueryReplyCommentTypeText", byDoctor ? "Doctor" : "Patient");
                row.add("pQueryReplyCommentType", reply.get("type"));
                row.add("pQueryReplyOwnerName", AccountEndpoints.find(accounts, "memId", reply.get("memId").getAsString()).get("name"));
                row.add("pQueryReplyDate", reply.get("date"));
                row.add("attachment", reply.get("attachment"));
                row.addProperty("attachmentLink", uploadUrl(server, reply.get("attachment").getAsString()));
                rows.add(row);
            }
            return Json.page(rows, request.getInt("currentpage", 1), PAGE_SIZE);
        });

        server.register("patientQueryReplyByPatient.jsp", request -> reply(server, data, accounts, request, "0"));

        // a doctor's reply also marks the question answered
        server.register("patientQueryReplyByDoctor.jsp", request -> reply(server, data, accounts, request, "1"));
    }

    private static JsonObject inbox(BackendServer server, JsonObject data, JsonObject accounts,
                                    BackendServer.Request request, boolean asDoctor) {
        JsonObject member = AccountEndpoints.signedIn(accounts, request);
        if (member == null || asDoctor != isDoctor(member)) {
            return Json.fail("0", "Wrong member id or password");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject query : questionsOf(data, member)) {
            JsonObject row = new JsonObject();
            row.add("pQueryId", query.get("pQueryId"));
            row.add("pQueryPatientId", query.get("patientMemId"));
            row.add("pQueryStatus", query.get("status"));
            row.add("pQueryDesc", query.get("desc"));
            row.add("pQueryDate", query.get("date"));
            row.add("patientName", query.get("patientName"));
            if (!asDoctor) {
                JsonObject doctor = AccountEndpoints.find(data, "doctors", "memId", query.get("doctorMemId").getAsString());
                row.add("doctorName", member(accounts, doctor).get("name"));
                row.addProperty("doctorPicture", uploadUrl(server, doctor.get("picture").getAsString()));
            }
            rows.add(row);
        }
        return Json.page(rows, request.getInt("currentpage", 1), PAGE_SIZE);
    }

    private static JsonObject reply(BackendServer server, JsonObject data, JsonObject accounts,
                                    BackendServer.Request request, String type) {
        JsonObject member = AccountEndpoints.signedIn(accounts, request);
        JsonObject query = AccountEndpoints.find(data, "queries", "pQueryId", request.get("pQueryReplyId"));
        if (member == null || query == null || !type.equals(side(member, query))) {
            return Json.fail("0", "Question not found");
        }
        String text = request.get("pQueryDesc").trim();
        String attachment = keepPicture(server, request, "reply-" + next(data, "nextReplyId") + ".jpg");
        if (text.isEmpty() && attachment.isEmpty()) {
            return Json.fail("0", "Nothing to send");
        }
        JsonObject reply = new JsonObject();
        reply.add("queryId", query.get("pQueryId"));
        reply.add("memId", member.get("memId"));
        reply.addProperty("type", type);
        reply.addProperty("text", text);
        reply.addProperty("attachment", attachment);
        reply.addProperty("date", LocalDateTime.now().format(STAMP));
        data.getAsJsonArray("replies").add(reply);
        if (type.equals("1")) {
            query.addProperty("status", "1");
        }
        return Json.ok("Reply sent", null);
    }

    /** "1" when the member is the question's doctor, "0" when they asked it, else null. */
    private static String side(JsonObject member, JsonObject query) {
        String memId = member.get("memId").getAsString();
        if (isDoctor(member) && query.get("doctorMemId").getAsString().equals(memId)) {
            return "1";
        }
        return query.get("patientMemId").getAsString().equals(memId) ? "0" : null;
    }

    private static boolean isDoctor(JsonObject member) {
        return member.get("memberTypeId").getAsString().equals("2");
    }

    /** A doctor's questions are those put to them, a member's their own. */
    private static List<JsonObject> questionsOf(JsonObject data, JsonObject member) {
        String owner = isDoctor(member) ? "doctorMemId" : "patientMemId";
        List<JsonObject> questions = new ArrayList<>();
        JsonArray queries = data.getAsJsonArray("queries");
        for (int i = queries.size() - 1; i >= 0; i--) {
            JsonObject query = queries.get(i).getAsJsonObject();
            if (query.get(owner).equals(member.get("memId"))) {
                questions.add(query);
            }
        }
        return questions;
    }

    private static JsonObject member(JsonObject accounts, JsonObject doctor) {
        return AccountEndpoints.find(accounts, "memId", doctor.get("memId").getAsString());
    }

    private static JsonObject doctorRow(BackendServer server, JsonObject accounts, JsonObject doctor) {
        JsonObject member = member(accounts, doctor);
        JsonObject row = new JsonObject();
        row.add("Id", doctor.get("memId"));
        row.add("MemberId", member.get("memberId"));
        row.add("Name", member.get("name"));
        row.add("Email", member.get("email"));
        row.addProperty("Picture", uploadUrl(server, doctor.get("picture").getAsString()));
        JsonArray degrees = doctor.getAsJsonArray("degrees");
        for (int i = 0; i < 5; i++) {
            row.addProperty("doctorDegree" + i, i < degrees.size() ? degrees.get(i).getAsString() : "");
        }
        row.add("doctorMedicalCollege", doctor.get("medicalCollege"));
        return row;
    }

    private static boolean worksOn(JsonObject template, DayOfWeek day) {
        for (JsonElement element : template.getAsJsonArray("days")) {
            if (element.getAsString().equals(day.name())) {
                return true;
            }
        }
        return false;
    }

    /** The doctor's slot of that date and template, made (with a new id) on first ask. */
    private static JsonObject slot(JsonObject data, JsonObject doctor, LocalDate date, JsonObject template) {
        for (JsonElement element : data.getAsJsonArray("timeSlots")) {
            JsonObject slot = element.getAsJsonObject();
            if (slot.get("doctorId").equals(doctor.get("memId")) && slot.get("date").getAsString().equals(date.toString())
                    && slot.get("time").equals(template.get("time"))) {
                return slot;
            }
        }
        JsonObject slot = new JsonObject();
        slot.addProperty("DoctorTimeslotId", next(data, "nextTimeSlotId"));
        slot.add("doctorId", doctor.get("memId"));
        slot.addProperty("date", date.toString());
        slot.add("name", template.get("name"));
        slot.add("time", template.get("time"));
        slot.addProperty("queryId", "");
        data.getAsJsonArray("timeSlots").add(slot);
        return slot;
    }

    /** Keeps the sent picture (haveAttachment "1", imageString in Base64) under name; "" for none. */
    private static String keepPicture(BackendServer server, BackendServer.Request request, String name) {
        if (!request.get("haveAttachment").equals("1") || request.get("imageString").isEmpty()) {
            return "";
        }
        return server.keepUpload(name, Base64.getMimeDecoder().decode(request.get("imageString")));
    }

    private static String uploadUrl(BackendServer server, String name) {
        return name.isEmpty() ? "" : server.url() + "upload/" + name;
    }

    private static String next(JsonObject data, String counter) {
        int id = data.get(counter).getAsInt();
        data.addProperty(counter, id + 1);
        return String.valueOf(id);
    }

    private static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text.trim(), SENT_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
