/*
 * Part of the backend replacement (see BackendServer): blood requests, the members' own request and
 * donation history, and the donors assigned to a request.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Predicate;

final class BloodEndpoints {

    /** Requests a page of each blood list holds. */
    static final int PAGE_SIZE = 10;

    private static final String[] GROUPS = {"A+", "A-", "B+", "B-", "O+", "O-", "AB+", "AB-"};

    private BloodEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject accounts = server.data("accounts");
        JsonObject data = server.data("blood");

        // every member's requests, newest first, filtered by what is typed
        server.register("bloodAllRequestInfo.jsp", request -> {
            if (AccountEndpoints.signedIn(accounts, request) == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
            return list(server, accounts, data, request, false,
                    item -> filter.isEmpty() || matches(accounts, item, filter));
        });

        // the signed-in member's requests and the requests they give blood to
        server.register("bloodRequestDonationInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            String memId = member.get("memId").getAsString();
            return list(server, accounts, data, request, true,
                    item -> isRequester(item, memId) || isDonor(item, memId));
        });

        // the signed-in member's own requests
        server.register("bloodMyRequestInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            String memId = member.get("memId").getAsString();
            return list(server, accounts, data, request, true, item -> isRequester(item, memId));
        });

        // the requests the signed-in member gives blood to
        server.register("bloodMyDonationInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            String memId = member.get("memId").getAsString();
            return list(server, accounts, data, request, false, item -> isDonor(item, memId));
        });

        // a new request; the blood group arrives as "A+" and is kept as the lists show it, "A +"
        server.register("bloodRequestCreate.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            String group = request.get("bloodType").replace(" ", "").toUpperCase(Locale.ROOT);
            if (!Arrays.asList(GROUPS).contains(group)) {
                return Json.fail("0", "Unknown blood group");
            }
            String name = request.get("bloodContentName").trim();
            String mobile = request.get("bloodContentMobile").trim();
            String address = request.get("bloodContentAddress");
            if (name.isEmpty() || mobile.isEmpty() || address.replace("%20", " ").trim().isEmpty()) {
                return Json.fail("0", "The patient's name, mobile and address are required");
            }
            JsonArray requests = data.getAsJsonArray("requests");
            int id = 0;
            for (JsonElement element : requests) {
                id = Math.max(id, element.getAsJsonObject().get("bloodRequestId").getAsInt());
            }
            JsonObject item = new JsonObject();
            item.addProperty("bloodRequestId", String.valueOf(id + 1));
            item.add("memId", member.get("memId"));
            item.addProperty("name", name);
            item.addProperty("mobile", mobile);
            item.addProperty("address", address);
            item.addProperty("bloodType", group.substring(0, group.length() - 1) + " " + group.charAt(group.length() - 1));
            item.addProperty("details", request.get("bloodContentDetails"));
            item.addProperty("date", LocalDate.now().toString());
            item.add("donors", new JsonArray());
            requests.add(item);
            JsonArray answer = new JsonArray();
            answer.add(row(server, accounts, item, false));
            return Json.ok("Blood request created", answer);
        });

        // one donor (a member's Id) for one of the signed-in member's requests
        server.register("bloodRequestDonarAdd.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            JsonObject item = AccountEndpoints.find(data, "requests", "bloodRequestId", request.get("bloodRequestId"));
            if (item == null) {
                return Json.fail("0", "No such blood request");
            }
            if (!isRequester(item, member.get("memId").getAsString())) {
                return Json.fail("0", "Only the member who made the request can add its donors");
            }
            String donorId = request.get("bloodRequestDonarId");
            JsonObject donor = AccountEndpoints.find(accounts, "memId", donorId);
            if (donor == null) {
                return Json.fail("0", "No such member");
            }
            if (isRequester(item, donorId)) {
                return Json.fail("0", "The requester can't be a donor of the request");
            }
            if (isDonor(item, donorId)) {
                return Json.fail("0", donor.get("name").getAsString() + " is already a donor");
            }
            item.getAsJsonArray("donors").add(donorId);
            return Json.ok("Donor added", null);
        });
    }

    private static JsonObject list(BackendServer server, JsonObject accounts, JsonObject data,
                                   BackendServer.Request request, boolean withDonors, Predicate<JsonObject> shown) {
        JsonArray requests = data.getAsJsonArray("requests");
        JsonArray rows = new JsonArray();
        for (int i = requests.size() - 1; i >= 0; i--) {
            JsonObject item = requests.get(i).getAsJsonObject();
            if (shown.test(item)) {
                rows.add(row(server, accounts, item, withDonors));
            }
        }
        return Json.page(rows, request.getInt("currentpage", 1), PAGE_SIZE);
    }

    private static boolean isRequester(JsonObject item, String memId) {
        return item.get("memId").getAsString().equals(memId);
    }

    private static boolean isDonor(JsonObject item, String memId) {
        for (JsonElement donor : item.getAsJsonArray("donors")) {
            if (donor.getAsString().equals(memId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject accounts, JsonObject item, String filter) {
        JsonObject requester = AccountEndpoints.find(accounts, "memId", item.get("memId").getAsString());
        String[] texts = {
                item.get("name").getAsString(), item.get("mobile").getAsString(),
                item.get("address").getAsString().replace("%20", " "), item.get("bloodType").getAsString(),
                item.get("bloodType").getAsString().replace(" ", ""), requester.get("name").getAsString()};
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject row(BackendServer server, JsonObject accounts, JsonObject item, boolean withDonors) {
        JsonObject requester = AccountEndpoints.find(accounts, "memId", item.get("memId").getAsString());
        JsonObject row = new JsonObject();
        row.add("BloodRequestId", item.get("bloodRequestId"));
        row.add("MemberId", requester.get("memId"));
        row.add("MemberIEBId", requester.get("memberId"));
        row.add("MemberName", requester.get("name"));
        row.add("MemberType", requester.get("memberTypeName"));
        row.addProperty("MemberPicture", AccountEndpoints.pictureUrl(server, requester, "picture"));
        row.add("BloodRequestDate", item.get("date"));
        row.add("BloodRequestName", item.get("name"));
        row.add("BloodRequestMobileNumber", item.get("mobile"));
        row.add("BloodRequestAddress", item.get("address"));
        row.add("BloodRequestDetails", item.get("details"));
        row.add("BloodType", item.get("bloodType"));
        if (withDonors) {
            JsonArray donors = new JsonArray();
            for (JsonElement id : item.getAsJsonArray("donors")) {
                JsonObject member = AccountEndpoints.find(accounts, "memId", id.getAsString());
                JsonObject donor = new JsonObject();
                donor.add("DonarId", member.get("memId"));
                donor.add("DonarIEBId", member.get("memberId"));
                donor.add("DonarName", member.get("name"));
                donor.addProperty("DonarPicture", AccountEndpoints.pictureUrl(server, member, "picture"));
                donors.add(donor);
            }
            row.add("BloodDonarInfo", donors);
        }
        return row;
    }
}
