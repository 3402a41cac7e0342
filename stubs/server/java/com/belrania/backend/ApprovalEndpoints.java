/*
 * Part of the backend replacement (see BackendServer): requests to join (seed/approvals.json), the
 * pending ones an approver pages through and opens, and the approval that makes the person a member.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class ApprovalEndpoints {

    /** Requests a page of approvalRequestInfo.jsp holds. */
    static final int PAGE_SIZE = 5;


    private ApprovalEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject accounts = server.data("accounts");
        JsonObject data = server.data("approvals");

        // the pending requests, oldest first, a page at a time
        server.register("approvalRequestInfo.jsp", request -> {
            String refused = refusal(accounts, data, request);
            if (refused != null) {
                JsonObject answer = Json.fail("0", refused);
                answer.add("ResponseData", new JsonArray());
                answer.addProperty("TotalPage", 0);
                return answer;
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("requests")) {
                JsonObject pending = element.getAsJsonObject();
                if (pending.get("status").getAsString().equals("0")) {
                    JsonObject row = new JsonObject();
                    row.add("RequestId", pending.get("requestId"));
                    row.add("RequestMemId", pending.get("requestMemId"));
                    row.add("RequestDate", pending.get("date"));
                    row.addProperty("RequestMemPictureLink", picture(server));
                    row.add("RequestMemName", pending.get("name"));
                    row.add("RequestStatus", pending.get("status"));
                    rows.add(row);
                }
            }
            return Json.page(rows, request.getInt("currentPage", 1), PAGE_SIZE);
        });

        // one request in full, by the requester's id
        server.register("approvalRequestDetailsInfo.jsp", request -> {
            String refused = refusal(accounts, data, request);
            JsonObject found = AccountEndpoints.find(data, "requests", "requestMemId", request.get("requestMemId"));
            if (refused != null || found == null) {
                return Json.fail("0", refused != null ? refused : "No such request");
            }
            JsonObject address = found.getAsJsonObject("address");
            JsonObject permanent = new JsonObject();
            permanent.add("AddressLine1", address.get("line1"));
            permanent.add("AddressLine2", address.get("line2"));
            permanent.add("Country", address.get("country"));
            JsonArray addresses = new JsonArray();
            addresses.add(permanent);
            JsonArray professions = new JsonArray();
            for (JsonElement element : found.getAsJsonArray("profession")) {
                JsonObject job = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("OrganizationName", job.get("organization"));
                item.add("DesignationName", job.get("designation"));
                item.add("StartDateProTemp", job.get("start"));
                item.add("EndDateProTemp", job.get("end"));
                professions.add(item);
            }
            JsonArray educations = new JsonArray();
            for (JsonElement element : found.getAsJsonArray("education")) {
                JsonObject degree = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("DegreeName", degree.get("degree"));
                item.add("BoardUniversityName", degree.get("board"));
                item.add("ResultTypeName", degree.get("resultType"));
                item.add("YearOfPassing", degree.get("year"));
                educations.add(item);
            }
            JsonObject item = new JsonObject();
            item.add("RequestId", found.get("requestId"));
            item.add("RequestMemId", found.get("requestMemId"));
            item.add("RequestMemName", found.get("name"));
            item.add("RequestMemEmailId", found.get("email"));
            item.addProperty("RequestMemPictureLink", picture(server));
            item.add("RequestMemMobile", found.get("mobile"));
            item.add("RequestMemDOB", found.get("dob"));
            item.add("RequestMemGender", found.get("gender"));
            item.add("RequestMemOldMemberId", found.get("oldMemberId"));
            item.add("RequestMemNationality", found.get("nationality"));
            item.add("RequestStatus", found.get("status"));
            item.add("PermanentAddress", addresses);
            item.add("Profession", professions);
            item.add("Education", educations);
            JsonArray rows = new JsonArray();
            rows.add(item);
            return Json.ok("Success", rows);
        });

        // approving a pending request makes the person a member, who gets a password by SMS
        server.register("approveRequest.jsp", request -> {
            String refused = refusal(accounts, data, request);
            JsonObject found = AccountEndpoints.find(data, "requests", "requestId", request.get("appRequestId"));
            if (refused == null && found == null) {
                refused = "No such request";
            } else if (refused == null && !found.get("status").getAsString().equals("0")) {
                refused = "This request has been approved already";
            }
            if (refused != null) {
                JsonObject answer = Json.fail("0", refused);
                answer.add("ResponseData", new JsonObject());
                return answer;
            }
            found.addProperty("status", "1");
            JsonObject member = newMember(accounts, found);
            accounts.getAsJsonArray("members").add(member);
            AccountEndpoints.sendSms(accounts, member.get("mobile").getAsString(), "Your membership has been approved. Member ID "
                    + member.get("memberId").getAsString() + ", password " + member.get("password").getAsString());
            JsonObject approved = new JsonObject();
            approved.add("memberId", member.get("memberId"));
            return Json.ok("Member Request approval is successful", approved);
        });

        // the older join request: one pending request a mobile number, none for a member's number
        server.register("getClientSignupRequest.php", request -> {
            String mobile = request.get("regPhone").trim();
            String name = request.get("regName").trim();
            JsonObject district = AccountEndpoints.find(accounts, "districts", "districtName", request.get("regDistrict").trim());
            boolean known = district != null
                    && AccountEndpoints.find(district, "thanas", "thanaName", request.get("regThana").trim()) != null;
            boolean refused = mobile.isEmpty() || name.isEmpty() || !known
                    || AccountEndpoints.find(accounts, "mobile", mobile) != null || pending(data, mobile);
            if (!refused) {
                data.getAsJsonArray("requests").add(joinRequest(data, request));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("dataError", refused ? "YES" : "NO");
            JsonArray array = new JsonArray();
            array.add(answer);
            JsonObject envelope = new JsonObject();
            envelope.add("signUpRequestInfo", array);
            return envelope;
        });
    }

    /** Why the caller may not see or approve requests, or null when an approver signed in. */
    private static String refusal(JsonObject accounts, JsonObject data, BackendServer.Request request) {
        JsonObject approver = AccountEndpoints.signedIn(accounts, request);
        if (approver == null) {
            return "Wrong member id or password";
        }
        if (!data.getAsJsonArray("approvers").contains(approver.get("memId"))) {
            return "You may not approve membership requests";
        }
        return null;
    }

    private static boolean pending(JsonObject data, String mobile) {
        for (JsonElement element : data.getAsJsonArray("requests")) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("mobile").getAsString().equals(mobile) && request.get("status").getAsString().equals("0")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject joinRequest(JsonObject data, BackendServer.Request request) {
        int requestId = data.get("nextRequestId").getAsInt();
        int requestMemId = data.get("nextRequestMemId").getAsInt();
        data.addProperty("nextRequestId", requestId + 1);
        data.addProperty("nextRequestMemId", requestMemId + 1);
        JsonObject join = new JsonObject();
        join.addProperty("requestId", String.valueOf(requestId));
        join.addProperty("requestMemId", String.valueOf(requestMemId));
        join.addProperty("date", LocalDate.now().toString());
        join.addProperty("status", "0");
        join.addProperty("name", request.get("regName").trim());
        join.addProperty("mobile", request.get("regPhone").trim());
        join.addProperty("email", "");
        join.addProperty("dob", "");
        join.addProperty("gender", "");
        join.addProperty("oldMemberId", "");
        join.addProperty("nationality", "Bangladeshi");
        join.addProperty("district", request.get("regDistrict").trim());
        join.addProperty("thana", request.get("regThana").trim());
        join.addProperty("unit", request.get("regUnit").trim());
        JsonObject address = new JsonObject();
        address.addProperty("line1", request.get("regThana").trim());
        address.addProperty("line2", request.get("regDistrict").trim());
        address.addProperty("country", "Bangladesh");
        join.add("address", address);
        JsonObject job = new JsonObject();
        job.addProperty("organization", request.get("regOrgName").trim());
        job.addProperty("designation", request.get("regDesignation").trim());
        job.addProperty("start", join.get("date").getAsString());
        job.addProperty("end", "Present");
        JsonArray profession = new JsonArray();
        profession.add(job);
        join.add("profession", profession);
        join.add("education", new JsonArray());
        return join;
    }

    /** The member an approved request makes: the next ids, a new password, the request's details. */
    private static JsonObject newMember(JsonObject accounts, JsonObject approved) {
        JsonObject member = AccountEndpoints.newMember(accounts);
        member.addProperty("password", AccountEndpoints.digits(8));
        member.add("name", approved.get("name"));
        member.add("mobile", approved.get("mobile"));
        member.add("phone1", approved.get("mobile"));
        member.add("email", approved.get("email"));
        member.add("gender", approved.get("gender"));
        member.add("dob", approved.get("dob"));
        JsonObject district = AccountEndpoints.find(accounts, "districts", "districtName", approved.get("district").getAsString());
        if (district != null) {
            JsonObject thana = AccountEndpoints.find(district, "thanas", "thanaName", approved.get("thana").getAsString());
            member.add("districtId", district.get("districtId"));
            if (thana != null) {
                member.add("thanaId", thana.get("thanaId"));
            }
        }
        return member;
    }

    /** A requester has no picture yet: the members' default one. */
    private static String picture(BackendServer server) {
        return server.url() + "upload/" + AccountEndpoints.DEFAULT_PICTURE;
    }
}
