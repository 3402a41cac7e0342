/*
 * Part of the backend replacement (see BackendServer): the start, the members' accounts and the
 * lists of members, districts and thanas.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

final class AccountEndpoints {

    /** Members a page of memberInfo.jsp holds. */
    static final int MEMBERS_PAGE_SIZE = 10;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    /** The pictures of a member who has not uploaded one (plain grey PNGs). */
    static final String DEFAULT_PICTURE = "member.png", DEFAULT_COVER = "cover.png";

    static void register(BackendServer server) {
        JsonObject data = server.data("accounts");
        for (String picture : new String[] {DEFAULT_PICTURE, DEFAULT_COVER}) {
            try (InputStream in = AccountEndpoints.class.getResourceAsStream("/upload/" + picture)) {
                server.keepUpload(picture, in.readAllBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        // the app's module switches and the version it must have
        server.register("getModuleInfo.jsp", request -> {
            JsonObject app = data.getAsJsonObject("app");
            JsonObject doctor = new JsonObject();
            doctor.addProperty("ModuleStatus", app.get("doctorModuleStatus").getAsString());
            JsonArray doctorModule = new JsonArray();
            doctorModule.add(doctor);
            JsonObject module = new JsonObject();
            module.addProperty("appUpdateRequired", app.get("appUpdateRequired").getAsString());
            module.addProperty("currentVersionCode", app.get("currentVersionCode").getAsString());
            module.add("DOCTOR", doctorModule);
            JsonArray modules = new JsonArray();
            modules.add(module);
            return Json.ok("Success", modules);
        });

        // member id (or the mobile number a sign-up verified) and password
        server.register("login.jsp", request -> {
            String login = request.get("memberId").trim();
            JsonObject member = find(data, "memberId", login);
            if (member == null) {
                member = find(data, "mobile", login);
            }
            if (member == null) {
                return Json.fail("0", "Member not found");
            }
            if (!member.get("password").getAsString().equals(request.get("password"))) {
                return Json.fail("2", "Password is incorrect");
            }
            return Json.ok("Login successful", loginData(server, member));
        });

        // a new password for a signed-in member (forced change, or the member's own change)
        server.register("passwordUpdate.jsp", request -> {
            JsonObject member = signedIn(data, request);
            if (member == null) {
                return withData(Json.fail("0", "Wrong member id or password"));
            }
            String newPassword = request.get("newPassword").trim();
            if (newPassword.isEmpty()) {
                return withData(Json.fail("0", "The new password is empty"));
            }
            member.addProperty("password", newPassword);
            member.addProperty("forcePassStatus", "1");
            return Json.ok("Password has been changed", new JsonObject());
        });

        // a sign-up waits for the code sent to its mobile number
        server.register("signup.jsp", request -> {
            String mobile = request.get("mobileNumber").trim();
            String name = request.get("fullName").trim();
            JsonObject district = find(data, "districts", "districtId", request.get("districtId"));
            if (mobile.isEmpty() || name.isEmpty()) {
                return Json.fail("0", "Name and mobile number are required");
            }
            if (find(data, "mobile", mobile) != null) {
                return Json.fail("0", "This mobile number is already registered");
            }
            if (district == null || find(district, "thanas", "thanaId", request.get("thanaId")) == null) {
                return Json.fail("0", "Unknown district or thana");
            }
            JsonArray signups = data.getAsJsonArray("signups");
            JsonObject earlier = find(data, "signups", "mobileNumber", mobile);
            if (earlier != null) {
                signups.remove(earlier);
            }
            String code = digits(6);
            JsonObject signup = new JsonObject();
            signup.addProperty("mobileNumber", mobile);
            signup.addProperty("fullName", name);
            signup.add("districtId", district.get("districtId"));
            signup.addProperty("thanaId", request.get("thanaId"));
            signup.addProperty("code", code);
            signups.add(signup);
            sendSms(data, mobile, "Your verification code is " + code);
            return Json.ok("A verification code has been sent to " + mobile, null);
        });

        // the code sent to the mobile number makes the sign-up a member, who signs in with that code
        server.register("signupVerification.jsp", request -> {
            JsonObject signup = find(data, "signups", "mobileNumber", request.get("mobileNumber").trim());
            if (signup == null) {
                return Json.fail("0", "No sign-up is waiting for this mobile number");
            }
            if (!signup.get("code").getAsString().equals(request.get("verifyCode").trim())) {
                return Json.fail("0", "The verification code is not correct");
            }
            data.getAsJsonArray("signups").remove(signup);
            JsonObject member = newMember(data, signup);
            data.getAsJsonArray("members").add(member);
            return Json.ok("Your mobile number has been verified", null);
        });

        // a member who gave the mobile number on record gets a new password by SMS
        server.register("forgotPassword.jsp", request -> {
            JsonObject member = find(data, "memberId", request.get("memberId").trim());
            if (member == null || !member.get("mobile").getAsString().equals(request.get("memberMobileNumber").trim())) {
                return withData(Json.fail("0", "Member ID and mobile number do not match"));
            }
            String password = digits(8);
            member.addProperty("password", password);
            member.addProperty("forcePassStatus", "2");
            sendSms(data, member.get("mobile").getAsString(), "Your new password is " + password);
            return Json.ok("A new password has been sent to your mobile number", new JsonObject());
        });

        // the device's notification token of the member
        server.register("memberDeviceToken.jsp", request -> {
            JsonObject member = signedIn(data, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            data.getAsJsonObject("deviceTokens").addProperty(member.get("memberId").getAsString(), request.get("deviceToken"));
            return Json.ok("Device token saved", null);
        });

        server.register("getDistrictInfo.jsp", request -> {
            JsonArray districts = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("districts")) {
                JsonObject district = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("districtId", district.get("districtId"));
                item.add("districtName", district.get("districtName"));
                item.add("thana", district.get("thanas"));
                districts.add(item);
            }
            return Json.ok("Success", districts);
        });

        server.register("getDistrictWiseThanaInfo.jsp", request -> {
            JsonObject district = find(data, "districts", "districtId", request.get("districtId"));
            return Json.ok("Success", district == null ? new JsonArray() : district.getAsJsonArray("thanas"));
        });

        // the member list, filtered by what is typed, a page at a time
        server.register("memberInfo.jsp", request -> {
            String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
            JsonArray rows = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("members")) {
                JsonObject member = element.getAsJsonObject();
                if (filter.isEmpty() || matches(member, filter)) {
                    rows.add(listRow(server, member));
                }
            }
            return Json.page(rows, request.getInt("currentpage", 1), MEMBERS_PAGE_SIZE);
        });
    }

    /** The member whose id or mobile number and password the call sends, or null. */
    static JsonObject signedIn(JsonObject accounts, BackendServer.Request request) {
        JsonObject member = find(accounts, "memberId", request.get("memberId"));
        if (member == null || !member.get("password").getAsString().equals(request.get("password"))) {
            return null;
        }
        return member;
    }

    /** The member with that field's value, or null. */
    static JsonObject find(JsonObject accounts, String field, String value) {
        return find(accounts, "members", field, value);
    }

    static JsonObject find(JsonObject data, String list, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** A new member from the newMember template with the next ids; the caller fills in the rest. */
    static JsonObject newMember(JsonObject accounts) {
        int memId = 0;
        int memberId = 0;
        for (JsonElement element : accounts.getAsJsonArray("members")) {
            memId = Math.max(memId, element.getAsJsonObject().get("memId").getAsInt());
            memberId = Math.max(memberId, element.getAsJsonObject().get("memberId").getAsInt());
        }
        JsonObject member = accounts.getAsJsonObject("newMember").deepCopy();
        member.addProperty("memId", String.valueOf(memId + 1));
        member.addProperty("memberId", String.valueOf(memberId + 1));
        return member;
    }

    /** A new member from a verified sign-up, the code as password until changed. */
    private static JsonObject newMember(JsonObject data, JsonObject signup) {
        String mobile = signup.get("mobileNumber").getAsString();
        JsonObject member = newMember(data);
        member.add("password", signup.get("code"));
        member.add("name", signup.get("fullName"));
        member.addProperty("mobile", mobile);
        member.addProperty("phone1", mobile);
        member.add("districtId", signup.get("districtId"));
        member.add("thanaId", signup.get("thanaId"));
        return member;
    }

    /** What the replacement would text to a mobile number, kept in the state's "sms" list. */
    static void sendSms(JsonObject data, String mobile, String text) {
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("text", text);
        data.getAsJsonArray("sms").add(sms);
    }

    /** An answer with an empty ResponseData, for the screens that read it whatever the code. */
    private static JsonObject withData(JsonObject answer) {
        answer.add("ResponseData", new JsonObject());
        return answer;
    }

    static String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    /** A stored picture's address; the default picture (or cover) where the member has none. */
    static String pictureUrl(BackendServer server, JsonObject member, String field) {
        String name = member.get(field).getAsString();
        if (name.isEmpty()) {
            name = field.equals("backgroundPicture") ? DEFAULT_COVER : DEFAULT_PICTURE;
        }
        return server.url() + "upload/" + name;
    }

    private static boolean matches(JsonObject member, String filter) {
        for (String field : new String[] {"name", "memberId", "centerName", "divisionFullName", "email"}) {
            if (member.get(field).getAsString().toLowerCase(Locale.ROOT).contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject listRow(BackendServer server, JsonObject member) {
        boolean mobileShown = member.get("phone1View").getAsString().equals("1");
        JsonObject row = new JsonObject();
        row.add("Id", member.get("memId"));
        row.add("MemberId", member.get("memberId"));
        row.add("Name", member.get("name"));
        row.add("MemberType", member.get("memberTypeName"));
        row.add("Email", member.get("email"));
        row.addProperty("Picture", pictureUrl(server, member, "picture"));
        row.add("DivisionShortName", member.get("divisionShortName"));
        row.add("DivisionFullName", member.get("divisionFullName"));
        row.add("CenterName", member.get("centerName"));
        row.add("Phone1View", member.get("phone1View"));
        row.add("MemberLifeStatus", member.get("lifeStatus"));
        row.addProperty("Mobile", mobileShown ? member.get("mobile").getAsString() : "");
        return row;
    }

    private static JsonObject loginData(BackendServer server, JsonObject member) {
        JsonObject data = new JsonObject();
        data.add("memId", member.get("memId"));
        data.add("memberId", member.get("memberId"));
        data.add("memberName", member.get("name"));
        data.add("memberEmail", member.get("email"));
        data.add("memberGender", member.get("gender"));
        data.add("memberBloodGroup", member.get("bloodGroup"));
        data.addProperty("memberPicture", pictureUrl(server, member, "picture"));
        data.add("memberMobile", member.get("mobile"));
        data.add("memberPhone1", member.get("phone1"));
        data.add("memberPhone2", member.get("phone2"));
        data.add("Phone1View", member.get("phone1View"));
        data.add("memberTypeId", member.get("memberTypeId"));
        data.add("memberTypeName", member.get("memberTypeName"));
        data.add("memberLifeStatus", member.get("lifeStatus"));
        data.add("postDeletePermission", member.get("postDeletePermission"));
        data.add("forcePassStatus", member.get("forcePassStatus"));
        data.add("memberDivisionId", member.get("divisionId"));
        data.add("memberDivisionShortName", member.get("divisionShortName"));
        data.add("memberDivisionFullName", member.get("divisionFullName"));
        data.add("memberCenterId", member.get("centerId"));
        data.add("memberCenterName", member.get("centerName"));
        data.add("address", member.has("address") ? member.get("address") : new JsonObject());
        JsonArray topics = new JsonArray();
        for (JsonElement topic : member.getAsJsonArray("topics")) {
            JsonObject item = new JsonObject();
            item.add("TopicsName", topic);
            topics.add(item);
        }
        data.add("memberTopics", topics);
        return data;
    }
}
