/*
 * Part of the backend replacement (see BackendServer): a member's details and pictures, the setting
 * that shows or hides a member's number, feedback and the About page's people (seed/members.json).
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;

final class MemberEndpoints {

    private static final String WRONG_CREDENTIALS = "Wrong member id or password";

    private MemberEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject accounts = server.data("accounts");
        JsonObject data = server.data("members");

        // a member's details (mId), as the main screen's drawer header reads them
        server.register("memberDetailsInfo.jsp", request -> {
            JsonObject viewer = AccountEndpoints.signedIn(accounts, request);
            JsonObject member = AccountEndpoints.find(accounts, "memId", request.get("mId"));
            if (viewer == null || member == null) {
                return Json.fail("0", viewer == null ? WRONG_CREDENTIALS : "Member not found");
            }
            JsonObject item = new JsonObject();
            item.add("Id", member.get("memId"));
            item.add("MemberId", member.get("memberId"));
            item.add("Name", member.get("name"));
            item.add("Email", member.get("email"));
            item.addProperty("Picture", picture(server, member));
            item.add("CenterName", member.get("centerName"));
            item.add("DivisionShortName", member.get("divisionShortName"));
            item.add("DivisionFullName", member.get("divisionFullName"));
            item.addProperty("Mobile", mobile(member, viewer));
            item.add("Phone1View", member.get("phone1View"));
            item.add("BloodGroup", member.get("bloodGroup"));
            item.add("DateOfBirth", member.get("dob"));
            item.add("Gender", member.get("gender"));
            item.add("MemberTypeName", member.get("memberTypeName"));
            item.add("MemberLifeStatus", member.get("lifeStatus"));
            ProfileEndpoints.addBackground(server, member, item);
            JsonArray rows = new JsonArray();
            rows.add(item);
            return Json.ok("Success", rows);
        });

        // the head of a member's profile page
        server.register("memberDetailsInfoShort.jsp", request -> {
            JsonObject viewer = AccountEndpoints.signedIn(accounts, request);
            JsonObject member = AccountEndpoints.find(accounts, "memId", request.get("mId"));
            if (viewer == null || member == null) {
                return Json.fail("0", viewer == null ? WRONG_CREDENTIALS : "Member not found");
            }
            JsonObject item = new JsonObject();
            item.add("Name", member.get("name"));
            item.add("MemberTypeName", member.get("memberTypeName"));
            item.add("Email", member.get("email"));
            item.add("Gender", member.get("gender"));
            item.add("BloodGroup", member.get("bloodGroup"));
            item.add("DateOfBirth", member.get("dob"));
            item.addProperty("Mobile", mobile(member, viewer));
            item.add("MobileView", member.get("phone1View"));
            item.addProperty("Picture", picture(server, member));
            item.addProperty("BacgroundPicture", cover(server, member));
            JsonArray rows = new JsonArray();
            rows.add(item);
            return Json.ok("Success", rows);
        });

        // the signed-in member's own profile and cover pictures (Base64 JPEG)
        server.register("memberUpdateProfilePictureInfo.jsp",
                request -> keepPicture(server, data, request, "picture", "Your profile picture has been updated"));
        server.register("memberUpdateProfileBacgroundPictureInfo.jsp",
                request -> keepPicture(server, data, request, "backgroundPicture", "Your cover picture has been updated"));

        // shows ("1") or hides ("0") the signed-in member's number from other members
        server.register("memberContactOptionViewSetting.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            String value = request.get("optionValue");
            if (!request.get("option").equals("Phone1View") || !(value.equals("0") || value.equals("1"))) {
                return Json.fail("0", "Unknown setting");
            }
            member.addProperty("phone1View", value);
            return Json.ok("Your changes have been saved", null);
        });

        server.register("memberFeedback.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", WRONG_CREDENTIALS);
            }
            if (request.get("mFeedbackText").trim().isEmpty()) {
                return Json.fail("0", "Feedback is empty");
            }
            JsonObject feedback = new JsonObject();
            feedback.add("memberId", member.get("memberId"));
            feedback.addProperty("text", request.get("mFeedbackText"));
            data.getAsJsonArray("feedback").add(feedback);
            return Json.ok("Feedback received", null);
        });

        // the people the About page shows, by role
        server.register("getAboutPageMemberInfoInfo.jsp", request -> {
            JsonObject roles = new JsonObject();
            for (String role : new String[] {"SuperviseBy", "AdviseBy", "DirectedBy"}) {
                JsonArray people = new JsonArray();
                for (JsonElement element : data.getAsJsonObject("about").getAsJsonArray(role)) {
                    JsonObject entry = element.getAsJsonObject();
                    JsonObject member = AccountEndpoints.find(accounts, "memId", entry.get("memId").getAsString());
                    JsonObject person = new JsonObject();
                    person.add(role + "Id", member.get("memId"));
                    person.add(role + "Name", member.get("name"));
                    person.add(role + "Deignation", entry.get("designation"));
                    person.addProperty(role + "Picture", picture(server, member));
                    people.add(person);
                }
                roles.add(role, people);
            }
            JsonArray rows = new JsonArray();
            rows.add(roles);
            return Json.ok("Success", rows);
        });

    }

    /** The member's picture address, or the default picture's. */
    static String picture(BackendServer server, JsonObject member) {
        return AccountEndpoints.pictureUrl(server, member, "picture");
    }

    /** The member's cover picture address, or the default cover's. */
    static String cover(BackendServer server, JsonObject member) {
        return AccountEndpoints.pictureUrl(server, member, "backgroundPicture");
    }

    /** The member's number where the member lets it show or the viewer is the member, else "". */
    private static String mobile(JsonObject member, JsonObject viewer) {
        boolean shown = member.get("phone1View").getAsString().equals("1") || member == viewer;
        return shown ? member.get("mobile").getAsString() : "";
    }

    private static JsonObject keepPicture(BackendServer server, JsonObject data, BackendServer.Request request,
                                          String field, String done) {
        JsonObject member = AccountEndpoints.signedIn(server.data("accounts"), request);
        if (member == null) {
            return refused(WRONG_CREDENTIALS);
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(request.get("imageString"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return refused("No picture was sent");
        }
        int number = data.get("nextUpload").getAsInt();
        data.addProperty("nextUpload", number + 1);
        member.addProperty(field, server.keepUpload(field + "-" + member.get("memId").getAsString() + "-" + number + ".jpg", image));
        return Json.ok(done, new JsonPrimitive(AccountEndpoints.pictureUrl(server, member, field)));
    }

    /** A refusal with the (empty) ResponseData that the password and picture screens read before the code. */
    private static JsonObject refused(String text) {
        JsonObject answer = Json.fail("0", text);
        answer.addProperty("ResponseData", "");
        return answer;
    }
}
