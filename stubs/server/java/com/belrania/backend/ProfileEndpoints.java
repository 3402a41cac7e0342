/*
 * Part of the backend replacement (see BackendServer): a member's full profile (objective, personal
 * details, addresses, education, training and the rest; seed/profiles.json), the member's own edits
 * of it, and the degree, result type and country lists. The personal details are the member's
 * fields in the accounts data, so an edit shows in the sign-in and details answers too.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ProfileEndpoints {

    private static final String WRONG_CREDENTIALS = "Wrong member id or password";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final List<String> GENDERS = Arrays.asList("Male", "Female");
    private static final List<String> BLOOD_GROUPS = Arrays.asList("A+", "A-", "B+", "B-", "O+", "O-", "AB+", "AB-");
    /** The lists of a profile that the app reads as they are kept. */
    private static final String[][] AS_KEPT = {{"Training", "training"}, {"Profession", "profession"},
            {"Project", "project"}, {"Publication", "publication"}, {"Conference", "conference"},
            {"Certificate", "certificate"}};

    private ProfileEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data("profiles");
        JsonObject accounts = server.data("accounts");

        server.register("getDegreeInfo.jsp", request -> Json.ok("Success", data.getAsJsonArray("degrees").deepCopy()));
        server.register("getResultTypeInfo.jsp", request -> Json.ok("Success", data.getAsJsonArray("resultTypes").deepCopy()));
        server.register("getCountryInfo.jsp", request -> Json.ok("Success", data.getAsJsonArray("countries").deepCopy()));

        // a member's (mId) full profile, for any signed-in member
        server.register("memberDetailsInfoLong.jsp", request -> {
            JsonObject viewer = AccountEndpoints.signedIn(accounts, request);
            JsonObject member = AccountEndpoints.find(accounts, "memId", request.get("mId"));
            if (viewer == null || member == null) {
                return Json.fail("0", viewer == null ? WRONG_CREDENTIALS : "Member not found");
            }
            JsonObject profile = profile(data, member);
            JsonObject item = new JsonObject();
            JsonObject objective = new JsonObject();
            objective.add("ObjectiveText", profile.getAsJsonObject("objective").get("text"));
            objective.add("ObjectiveUpdateDate", profile.getAsJsonObject("objective").get("updated"));
            item.add("Objective", one(objective));
            item.add("Personal", one(personal(member, viewer)));
            addBackground(server, member, item);
            for (String[] list : AS_KEPT) {
                item.add(list[0], profile.getAsJsonArray(list[1]).deepCopy());
            }
            return Json.ok("Success", one(item));
        });

        server.register("memberUpdateCareerObjectiveInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            JsonObject objective = profile(data, member).getAsJsonObject("objective");
            objective.addProperty("text", request.get("careerObjectiveText").trim());
            objective.addProperty("updated", LocalDate.now().toString());
            return Json.ok("Your career objective has been updated", null);
        });

        // name, parents, e-mail, phones, blood group, gender and date of birth: the account's own fields
        server.register("memberUpdatePersonalInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            String name = request.get("name").trim();
            String mobile = request.get("phone1").trim();
            LocalDate dob = date(request.get("memberDOB").trim());
            if (name.isEmpty() || mobile.isEmpty()) {
                return Json.fail("0", "Name and mobile number are required");
            }
            if (dob == null || dob.isAfter(LocalDate.now())) {
                return Json.fail("0", "The date of birth is not a date");
            }
            if (!GENDERS.contains(request.get("gender")) || !BLOOD_GROUPS.contains(request.get("bloodGroup"))) {
                return Json.fail("0", "Unknown gender or blood group");
            }
            JsonObject holder = AccountEndpoints.find(accounts, "mobile", mobile);
            if (holder != null && holder != member) {
                return Json.fail("0", "This mobile number belongs to another member");
            }
            member.addProperty("name", name);
            member.addProperty("fatherName", request.get("fatherName").trim());
            member.addProperty("motherName", request.get("motherName").trim());
            member.addProperty("email", request.get("email").trim());
            member.addProperty("mobile", mobile);
            member.addProperty("phone1", mobile);
            member.addProperty("phone2", request.get("phone2").trim());
            member.addProperty("gender", request.get("gender"));
            member.addProperty("bloodGroup", request.get("bloodGroup"));
            member.addProperty("dob", dob.toString());
            return Json.ok("Your personal info has been updated", null);
        });

        // one address a call: the mailing ("M") or the permanent ("P") one
        server.register("memberUpdateAddressInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            String type = request.get("addressType");
            JsonObject district = AccountEndpoints.find(accounts, "districts", "districtId", request.get("district"));
            if (!type.equals("M") && !type.equals("P")) {
                return Json.fail("0", "Unknown address type");
            }
            if (district == null || AccountEndpoints.find(district, "thanas", "thanaId", request.get("thana")) == null) {
                return Json.fail("0", "Choose a district and one of its thanas");
            }
            JsonObject address = profile(data, member).getAsJsonObject("addresses").getAsJsonObject(type);
            address.addProperty("line1", request.get("addressLine1").trim());
            address.addProperty("line2", request.get("addressLine2").trim());
            address.addProperty("districtId", request.get("district"));
            address.addProperty("thanaId", request.get("thana"));
            return Json.ok("Your address has been updated", null);
        });

        // memberEduId "0" adds an entry, another id changes that entry of the member's
        server.register("memberUpdateEducationInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            JsonArray entries = profile(data, member).getAsJsonArray("education");
            JsonObject university = university(server, request.get("boardUniversityId").trim());
            if (AccountEndpoints.find(data, "degrees", "DegreeId", request.get("degreeTypeId")) == null
                    || AccountEndpoints.find(data, "resultTypes", "ResultTypeId", request.get("resultTypeId")) == null) {
                return Json.fail("0", "Choose a degree and a result type");
            }
            if (university == null) {
                return Json.fail("0", "Unknown board or university");
            }
            if (request.get("instituteName").trim().isEmpty() || !isYear(request.get("passingYear"))) {
                return Json.fail("0", "The institute and the passing year are required");
            }
            JsonObject entry = entry(data, entries, "education", "EducationId", request.get("memberEduId"));
            if (entry == null) {
                return Json.fail("0", "No such education entry");
            }
            entry.addProperty("DegreeId", request.get("degreeTypeId"));
            entry.addProperty("InstituteName", request.get("instituteName").trim());
            entry.add("BoardUniversityId", university.get("UniversityId"));
            entry.addProperty("YearOfPassing", request.get("passingYear").trim());
            entry.addProperty("ResultTypeId", request.get("resultTypeId"));
            entry.addProperty("Result", request.get("resultText").trim());
            if (!entry.has("SubjectName")) {
                entry.addProperty("SubjectName", "");
            }
            return Json.ok("Your education info has been saved", null);
        });

        // memberTrainingId "0" adds an entry, another id changes that entry of the member's
        server.register("memberUpdateTraningInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            if (request.get("trainingTitle").trim().isEmpty() || !isYear(request.get("trainingYear"))) {
                return Json.fail("0", "The title and the year are required");
            }
            JsonArray entries = profile(data, member).getAsJsonArray("training");
            JsonObject entry = entry(data, entries, "training", "TrainingId", request.get("memberTrainingId"));
            if (entry == null) {
                return Json.fail("0", "No such training entry");
            }
            entry.addProperty("TrainingTitle", request.get("trainingTitle").trim());
            entry.addProperty("TrainingInstituteName", request.get("trainingInstitute").trim());
            entry.addProperty("CourseTitle", request.get("trainingCourse").trim());
            entry.addProperty("TrainingYearOfPassing", request.get("trainingYear").trim());
            entry.addProperty("weeks", request.get("trainingDuration").trim());
            return Json.ok("Your training info has been saved", null);
        });
    }

    /** The member's profile; an empty one for a member who has none yet. */
    /** The member's addresses, education and profession, as the long profile and memberDetailsInfo.jsp give them. */
    static void addBackground(BackendServer server, JsonObject member, JsonObject item) {
        JsonObject data = server.data("profiles");
        JsonObject profile = profile(data, member);
        item.add("Address", one(addresses(server.data("accounts"), profile.getAsJsonObject("addresses"))));
        JsonArray education = new JsonArray();
        for (JsonElement entry : profile.getAsJsonArray("education")) {
            education.add(education(server, data, entry.getAsJsonObject()));
        }
        item.add("Education", education);
        item.add("Profession", profile.getAsJsonArray("profession").deepCopy());
    }

    private static JsonObject profile(JsonObject data, JsonObject member) {
        JsonObject profiles = data.getAsJsonObject("profiles");
        String memId = member.get("memId").getAsString();
        if (!profiles.has(memId)) {
            JsonObject objective = new JsonObject();
            objective.addProperty("text", "");
            objective.addProperty("updated", "");
            JsonObject addresses = new JsonObject();
            for (String type : new String[] {"M", "P"}) {
                JsonObject address = new JsonObject();
                for (String field : new String[] {"line1", "line2", "zip", "country", "districtId", "thanaId"}) {
                    address.addProperty(field, "");
                }
                addresses.add(type, address);
            }
            JsonObject profile = new JsonObject();
            profile.add("objective", objective);
            profile.add("addresses", addresses);
            profile.add("education", new JsonArray());
            for (String[] list : AS_KEPT) {
                profile.add(list[1], new JsonArray());
            }
            profiles.add(memId, profile);
        }
        return profiles.getAsJsonObject(memId);
    }

    /** The member's details; the numbers blank where the member hides them from other members. */
    private static JsonObject personal(JsonObject member, JsonObject viewer) {
        boolean shown = member == viewer || member.get("phone1View").getAsString().equals("1");
        JsonObject personal = new JsonObject();
        personal.add("MemberID", member.get("memberId"));
        personal.add("Name", member.get("name"));
        personal.add("FatherName", member.get("fatherName"));
        personal.add("MotherName", member.get("motherName"));
        personal.add("MemberEmail", member.get("email"));
        for (String[] number : new String[][] {{"MobileNo", "mobile"}, {"Phone1", "phone1"}, {"Phone2", "phone2"}}) {
            personal.addProperty(number[0], shown ? member.get(number[1]).getAsString() : "");
        }
        personal.add("BloodGroup", member.get("bloodGroup"));
        personal.add("Gender", member.get("gender"));
        personal.add("DOB", member.get("dob"));
        return personal;
    }

    /** Both addresses in one object, m... the mailing and p... the permanent one, with their places' names. */
    private static JsonObject addresses(JsonObject accounts, JsonObject addresses) {
        JsonObject answer = new JsonObject();
        for (String type : new String[] {"M", "P"}) {
            JsonObject address = addresses.getAsJsonObject(type);
            String prefix = type.equals("M") ? "m" : "p";
            String districtId = address.get("districtId").getAsString();
            String thanaId = address.get("thanaId").getAsString();
            JsonObject district = AccountEndpoints.find(accounts, "districts", "districtId", districtId);
            JsonObject thana = district == null ? null : AccountEndpoints.find(district, "thanas", "thanaId", thanaId);
            answer.add(prefix + "AddressLine1", address.get("line1"));
            answer.add(prefix + "AddressLine2", address.get("line2"));
            answer.add(prefix + "ZipCode", address.get("zip"));
            answer.add(prefix + "Country", address.get("country"));
            answer.addProperty(prefix + "DistrictId", districtId);
            answer.addProperty(prefix + "DistrictName", district == null ? "" : district.get("districtName").getAsString());
            answer.addProperty(prefix + "ThanaId", thanaId);
            answer.addProperty(prefix + "ThanaName", thana == null ? "" : thana.get("thanaName").getAsString());
        }
        return answer;
    }

    /** A kept education entry with the names of its degree, board or university and result type. */
    private static JsonObject education(BackendServer server, JsonObject data, JsonObject entry) {
        JsonObject answer = entry.deepCopy();
        JsonObject degree = AccountEndpoints.find(data, "degrees", "DegreeId", entry.get("DegreeId").getAsString());
        JsonObject resultType = AccountEndpoints.find(data, "resultTypes", "ResultTypeId", entry.get("ResultTypeId").getAsString());
        JsonObject university = university(server, entry.get("BoardUniversityId").getAsString());
        answer.add("DegreeName", degree.get("DegreeName"));
        answer.add("ResultTypeName", resultType.get("ResultTypeName"));
        answer.add("BoardUniversityName", university.get("UniversityLongName"));
        return answer;
    }

    /** The board or university with that id or that (long) name, from the list getUniversityInfo.jsp gives. */
    private static JsonObject university(BackendServer server, String idOrName) {
        for (JsonElement element : server.data("payments").getAsJsonArray("universities")) {
            JsonObject university = element.getAsJsonObject();
            if (university.get("UniversityId").getAsString().equals(idOrName)
                    || university.get("UniversityLongName").getAsString().equalsIgnoreCase(idOrName)) {
                return university;
            }
        }
        return null;
    }

    /** The entry with that id in the member's list; for id "0" a new one, with the next id over all profiles. */
    private static JsonObject entry(JsonObject data, JsonArray entries, String list, String idField, String id) {
        if (!id.equals("0")) {
            for (JsonElement element : entries) {
                if (element.getAsJsonObject().get(idField).getAsString().equals(id)) {
                    return element.getAsJsonObject();
                }
            }
            return null;
        }
        int last = 0;
        for (Map.Entry<String, JsonElement> profile : data.getAsJsonObject("profiles").entrySet()) {
            for (JsonElement element : profile.getValue().getAsJsonObject().getAsJsonArray(list)) {
                last = Math.max(last, element.getAsJsonObject().get(idField).getAsInt());
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty(idField, String.valueOf(last + 1));
        entries.add(entry);
        return entry;
    }

    /** A date sent as year-month-day (with or without leading zeros), or null. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean isYear(String text) {
        return text.trim().matches("(19|20)\\d\\d");
    }

    private static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }
}
