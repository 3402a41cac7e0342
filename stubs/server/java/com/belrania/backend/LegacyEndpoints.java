/*
 * Part of the backend replacement (see BackendServer): the older .php endpoints (parameters in the
 * query, answers in their own {"<tag>":[...]} shapes): polls, ratings and shares for rating, status
 * posts, the employee notices, the contact list for SMS, the designation and district lists,
 * tickets, the older sign-in with its texted code, status texts, the organisation and constituency
 * lists and the older profile form.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class LegacyEndpoints {

    /** Rows a page of the rating and contact lists holds. */
    static final int PAGE_SIZE = 10;
    static final String NO_PICTURE = "no-picture.png";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LegacyEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data("legacy");
        JsonObject accounts = server.data("accounts");
        server.keepUpload(NO_PICTURE, Base64.getDecoder().decode(data.get("noPicture").getAsString()));

        // the polls with their results, counted from the votes
        server.register("getPollInfo.php", request -> {
            JsonObject info = new JsonObject();
            if (member(accounts, request.get("IdClient")) == null) {
                info.addProperty("dataError", "YES");
                return wrap("pollInfo", info);
            }
            JsonArray polls = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("polls")) {
                JsonObject poll = element.getAsJsonObject();
                JsonArray options = new JsonArray();
                for (JsonElement optionElement : poll.getAsJsonArray("options")) {
                    JsonObject option = optionElement.getAsJsonObject().deepCopy();
                    int votes = count(data.getAsJsonArray("votes"), "pollOptionId", option.get("pollOptionId").getAsString());
                    option.addProperty("optionCounter", String.valueOf(votes));
                    options.add(option);
                }
                JsonObject item = new JsonObject();
                item.add("pollId", poll.get("pollId"));
                item.add("pollText", poll.get("pollText"));
                item.add("pollOptionData", options);
                polls.add(item);
            }
            info.addProperty("dataError", "NO");
            info.add("pollData", polls);
            return wrap("pollInfo", info);
        });

        // the members' ratings from their shares, uploads and blood donations, best first
        server.register("getClientRatingListInfo.php", request -> {
            JsonObject page = new JsonObject();
            JsonArray rows = new JsonArray();
            if (member(accounts, request.get("IdClient")) != null) {
                String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> ratings = new ArrayList<>();
                for (JsonElement element : accounts.getAsJsonArray("members")) {
                    JsonObject row = ratingRow(data, element.getAsJsonObject());
                    if (filter.isEmpty() || matches(row, filter, "fullName", "designationName", "unitName")) {
                        ratings.add(row);
                    }
                }
                Comparator<JsonObject> byPoint = Comparator.comparingInt(row -> row.get("ratingPoint").getAsInt());
                ratings.sort(request.get("ratingOrder").equals("ASC") ? byPoint : byPoint.reversed());
                ratings.forEach(rows::add);
            }
            return wrap("clientRatingInfo", page(page, rows, request.getInt("currentpage", 1)));
        });

        // a share counts once a post for the member's rating
        server.register("getPostContentShareRating.php", request -> {
            JsonObject member = member(accounts, request.get("IdClient"));
            String postId = request.get("IdPostContent").trim();
            JsonObject answer = new JsonObject();
            JsonArray shares = data.getAsJsonArray("shares");
            boolean counted = member == null || postId.isEmpty() || shared(shares, member, postId);
            if (!counted) {
                JsonObject share = new JsonObject();
                share.add("idClient", member.get("memId"));
                share.addProperty("postId", postId);
                shares.add(share);
            }
            answer.addProperty("dataError", counted ? "YES" : "NO");
            answer.addProperty("ratingPoint", member == null ? "0" : ratingRow(data, member).get("ratingPoint").getAsString());
            return wrap("ratingRequestInfo", answer);
        });

        // a text or video-link status post, kept until it is verified
        server.register("getPostContentRequest.php", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("dataError", keepPost(server, data, accounts, request, null) ? "NO" : "YES");
            return wrap("contentRequestInfo", answer);
        });

        // a status post with a picture: an empty list is the success answer
        server.register("getPostContentRequestWithPictureAndVideo.php", request -> {
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(request.get("contentPicture"));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            JsonArray answer = new JsonArray();
            if (picture.length == 0 || !keepPost(server, data, accounts, request, picture)) {
                JsonObject failure = new JsonObject();
                failure.addProperty("dataError", "YES");
                answer.add(failure);
            }
            JsonObject envelope = new JsonObject();
            envelope.add("contentRequestInfo", answer);
            return envelope;
        });

        // the notices for everyone and for that member, newest first
        server.register("getEmployeeNoticeList.php", request -> {
            JsonArray notices = new JsonArray();
            if (member(accounts, request.get("eid")) != null) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement element : data.getAsJsonArray("employeeNotices")) {
                    JsonObject notice = element.getAsJsonObject();
                    String eid = notice.get("eid").getAsString();
                    if (eid.equals("all") || eid.equals(request.get("eid"))) {
                        found.add(notice);
                    }
                }
                found.sort(Comparator.comparing((JsonObject notice) -> notice.get("date").getAsString()).reversed());
                for (JsonObject notice : found) {
                    JsonObject row = new JsonObject();
                    row.add("nsubject", notice.get("subject"));
                    row.add("nbody", notice.get("body"));
                    row.add("ndate1", notice.get("date"));
                    notices.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("noticeinfo", notices);
            return answer;
        });

        // the members whose number may be shown, to pick SMS recipients from
        server.register("getClientContactListInfo.php", request -> {
            JsonObject page = new JsonObject();
            JsonArray rows = new JsonArray();
            if (member(accounts, request.get("IdClient")) != null) {
                String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
                for (JsonElement element : accounts.getAsJsonArray("members")) {
                    JsonObject member = element.getAsJsonObject();
                    JsonObject row = contactRow(server, data, member);
                    if (member.get("phone1View").getAsString().equals("1")
                            && (filter.isEmpty() || matches(row, filter, "fullName", "designationName", "mobileNumber", "posting"))) {
                        rows.add(row);
                    }
                }
            }
            return wrap("clientDetalstInfo", page(page, rows, request.getInt("currentpage", 1)));
        });

        server.register("getDesignationInfo.php", request -> {
            JsonArray designations = new JsonArray();
            for (JsonElement name : data.getAsJsonArray("designations")) {
                JsonObject item = new JsonObject();
                item.add("designationName", name);
                designations.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("designationInfo", designations);
            return answer;
        });

        // the same districts and thanas as getDistrictInfo.jsp
        server.register("getDistrictThanaInfo.php", request -> {
            JsonArray districts = new JsonArray();
            for (JsonElement element : accounts.getAsJsonArray("districts")) {
                JsonObject district = element.getAsJsonObject();
                JsonArray thanas = new JsonArray();
                for (JsonElement thana : district.getAsJsonArray("thanas")) {
                    JsonObject item = new JsonObject();
                    item.add("thanaName", thana.getAsJsonObject().get("thanaName"));
                    thanas.add(item);
                }
                JsonObject item = new JsonObject();
                item.add("districtName", district.get("districtName"));
                item.add("thanaInfo", thanas);
                districts.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("districtThanaInfo", districts);
            return answer;
        });

        server.register("getUserTicketCategoryList.php", request -> {
            JsonArray categories = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("ticketCategories")) {
                JsonObject category = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("cat_id", category.get("catId"));
                item.add("cat_name", category.get("catName"));
                categories.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("cat_box", categories);
            return answer;
        });

        server.register("getUserTicketCategorySubList.php", request -> {
            JsonArray subcategories = new JsonArray();
            JsonObject category = AccountEndpoints.find(data, "ticketCategories", "catId", request.get("catid"));
            if (category != null) {
                for (JsonElement element : category.getAsJsonArray("subcategories")) {
                    JsonObject subcategory = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("sub_cat_id", subcategory.get("subCatId"));
                    item.add("sub_cat_name", subcategory.get("subCatName"));
                    subcategories.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("subcat_box", subcategories);
            return answer;
        });

        // the tickets the employee raised, newest first
        server.register("getUserTicketList.php", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("tickets")) {
                if (element.getAsJsonObject().get("eid").getAsString().equals(request.get("eid"))) {
                    found.add(element.getAsJsonObject());
                }
            }
            found.sort(Comparator.comparing((JsonObject ticket) -> ticket.get("date").getAsString()).reversed());
            JsonArray tickets = new JsonArray();
            for (JsonObject ticket : found) {
                JsonObject row = new JsonObject();
                row.add("subject", ticket.get("subject"));
                row.add("body", ticket.get("body"));
                row.add("date1", ticket.get("date"));
                row.add("status", ticket.get("status"));
                tickets.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("ticketInfo", tickets);
            return answer;
        });

        // the older sign-in: the member's record for the member's password or the code last texted
        server.register("getClientVerificationInfo.php", request -> {
            JsonObject member = member(accounts, request.get("IdClient"));
            String code = request.get("verifyCode").trim();
            JsonObject codes = data.getAsJsonObject("verifyCodes");
            boolean verified = member != null && !code.isEmpty()
                    && (code.equals(member.get("password").getAsString())
                    || code.equals(text(codes, member.get("memId").getAsString())));
            return wrap("clientDetalstInfo", verified ? clientRecord(server, data, member) : error());
        });

        // a new verification code, texted to the member with that mobile number
        server.register("getClientForgotPassword.php", request -> {
            String mobile = request.get("regPhone").trim();
            JsonObject member = mobile.isEmpty() ? null : AccountEndpoints.find(accounts, "mobile", mobile);
            JsonObject answer = new JsonObject();
            answer.addProperty("dataError", member == null ? "YES" : "NO");
            answer.addProperty("smsOption", member == null ? "N" : "Y");
            if (member != null) {
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                data.getAsJsonObject("verifyCodes").addProperty(member.get("memId").getAsString(), code);
                AccountEndpoints.sendSms(accounts, mobile, "Your verification code is " + code);
            }
            return wrap("clientForgotPassInfo", answer);
        });

        // a member's status text
        server.register("getClientStatusAdd.php", request -> {
            JsonObject member = member(accounts, request.get("IdClient"));
            String status = request.get("statusInfo").trim();
            if (member == null || status.isEmpty()) {
                return wrap("clientDetalstInfo", error());
            }
            JsonObject kept = new JsonObject();
            kept.add("idClient", member.get("memId"));
            kept.addProperty("status", status);
            data.getAsJsonArray("statuses").add(kept);
            JsonObject answer = new JsonObject();
            answer.addProperty("dataError", "NO");
            return wrap("clientDetalstInfo", answer);
        });

        server.register("getOrganizationList.php", request -> {
            JsonArray organizations = new JsonArray();
            for (JsonElement name : data.getAsJsonArray("organizations")) {
                JsonObject item = new JsonObject();
                item.add("organizationName", name);
                organizations.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("dataError", "NO");
            answer.add("contentData", organizations);
            return wrap("orgListInfo", answer);
        });

        server.register("getConstituencyList.php", request -> {
            JsonArray constituencies = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("constituencies")) {
                JsonObject item = new JsonObject();
                item.add("districtName", element.getAsJsonObject().get("district"));
                item.add("constituencyName", element.getAsJsonObject().get("name"));
                constituencies.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("dataError", "NO");
            answer.add("contentData", constituencies);
            return wrap("constituencyListInfo", answer);
        });

        // the older profile form: the account's own fields, the rest kept with the older system's
        // record, and a new picture (its file name in dataInfo) unless "noImage" is sent
        server.register("getClientDetailsInfoUpdateWithPicture.php", request -> {
            JsonObject member = member(accounts, request.get("IdClient"));
            if (member == null || request.get("fullName").trim().isEmpty()) {
                return wrap("clientDetalstInfo", error());
            }
            String memId = member.get("memId").getAsString();
            member.addProperty("name", request.get("fullName").trim());
            member.addProperty("email", request.get("email").trim());
            member.addProperty("gender", request.get("gender").trim());
            member.addProperty("bloodGroup", request.get("bloodGroup").trim());
            member.addProperty("dob", request.get("dateofbirth").trim());
            member.addProperty("phone1", request.get("personalPhoneNumber").trim());
            JsonObject members = data.getAsJsonObject("members");
            if (!members.has(memId)) {
                members.add(memId, new JsonObject());
            }
            JsonObject extras = members.getAsJsonObject(memId);
            String[][] fields = {{"designationName", "designation"}, {"posting", "posting"},
                    {"organizationName", "company"}, {"officeTelephoneNumber", "officePhone"},
                    {"homePhoneNumber", "homePhone"}, {"homeDistrict", "homeDistrict"}, {"homeThanaName", "homeThana"},
                    {"homeAddressLine1", "homeAddress"}, {"versityName", "versity"}, {"nirbachoniAson", "constituency"},
                    {"versitySession", "versitySession"}};
            for (String[] field : fields) {
                extras.addProperty(field[1], request.get(field[0]).trim());
            }
            String picture = "";
            String sent = request.get("profilePic");
            if (!sent.isEmpty() && !sent.equals("noImage")) {
                byte[] bytes = Base64.getMimeDecoder().decode(sent);
                picture = server.keepUpload("legacy-profile-" + memId + "-" + System.nanoTime() + ".jpg", bytes);
                member.addProperty("picture", picture);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("dataError", "NO");
            answer.addProperty("dataInfo", picture);
            return wrap("clientDetalstInfo", answer);
        });
    }

    /** The member with that internal id (the legacy IdClient / eid), or null. */
    static JsonObject member(JsonObject accounts, String memId) {
        return memId.isEmpty() ? null : AccountEndpoints.find(accounts, "memId", memId);
    }

    /** The member's record as the older sign-in answers it (dataError "NO"). */
    private static JsonObject clientRecord(BackendServer server, JsonObject data, JsonObject member) {
        JsonObject extras = extras(data, member.get("memId").getAsString());
        JsonObject record = new JsonObject();
        record.addProperty("dataError", "NO");
        record.add("id_client", member.get("memId"));
        record.add("fullName", member.get("name"));
        record.addProperty("designationName", text(extras, "designation"));
        record.addProperty("posting", text(extras, "posting"));
        record.addProperty("organizationName", text(extras, "company"));
        record.add("unitName", member.get("centerName"));
        record.addProperty("profilePic", AccountEndpoints.pictureUrl(server, member, "picture"));
        record.addProperty("companyLogo", "");
        record.add("dateofbirth", member.get("dob"));
        record.add("email", member.get("email"));
        record.add("gender", member.get("gender"));
        record.add("bloodGroup", member.get("bloodGroup"));
        record.add("mobileNumber", member.get("mobile"));
        record.add("personalPhoneNumber", member.get("phone1"));
        record.addProperty("homePhoneNumber", text(extras, "homePhone"));
        record.addProperty("officeTelephoneNumber", text(extras, "officePhone"));
        record.addProperty("officeAddressID", "");
        record.addProperty("homeAddressID", "");
        record.addProperty("homeDistrict", text(extras, "homeDistrict"));
        record.addProperty("homeThanaName", text(extras, "homeThana"));
        record.addProperty("homeAddressLine1", text(extras, "homeAddress"));
        record.addProperty("versityName", text(extras, "versity"));
        record.addProperty("nirbachoniAson", text(extras, "constituency"));
        record.addProperty("versitySession", text(extras, "versitySession"));
        return record;
    }

    private static JsonObject error() {
        JsonObject answer = new JsonObject();
        answer.addProperty("dataError", "YES");
        return answer;
    }

    /** Keeps a status post of a member (picture: the uploaded photo, or null); false if refused. */
    private static boolean keepPost(BackendServer server, JsonObject data, JsonObject accounts,
                                    BackendServer.Request request, byte[] picture) {
        JsonObject member = member(accounts, request.get("IdClient"));
        String details = request.get("contentDetails").trim();
        if (member == null || details.isEmpty()) {
            return false;
        }
        String postId = data.get("nextPostId").getAsString();
        data.addProperty("nextPostId", Integer.parseInt(postId) + 1);
        JsonObject post = new JsonObject();
        post.addProperty("postId", postId);
        post.add("idClient", member.get("memId"));
        post.addProperty("idCompany", request.get("IdCompany"));
        post.addProperty("contentType", request.get("contentType"));
        post.addProperty("contentTitle", request.get("contentTitle"));
        post.addProperty("contentShortDetails", request.get("contentShortDetails"));
        post.addProperty("contentDetails", details);
        post.addProperty("contentPostLink", request.get("contentPostLink"));
        post.addProperty("picture", picture == null ? "" : server.keepUpload("status-" + postId + ".jpg", picture));
        post.addProperty("status", "pending");
        data.getAsJsonArray("statusPosts").add(post);
        return true;
    }

    private static JsonObject ratingRow(JsonObject data, JsonObject member) {
        String memId = member.get("memId").getAsString();
        JsonObject extras = extras(data, memId);
        JsonObject factors = data.getAsJsonObject("ratingFactors");
        int shares = count(data.getAsJsonArray("shares"), "idClient", memId);
        int uploads = count(data.getAsJsonArray("statusPosts"), "idClient", memId);
        int donations = extras.has("bloodDonations") ? extras.get("bloodDonations").getAsInt() : 0;
        int shareFactor = factors.get("share").getAsInt();
        int uploadFactor = factors.get("upload").getAsInt();
        int donationFactor = factors.get("bloodDonation").getAsInt();
        JsonObject row = new JsonObject();
        row.add("fullName", member.get("name"));
        row.addProperty("ratingPoint", String.valueOf(shares * shareFactor + uploads * uploadFactor + donations * donationFactor));
        row.addProperty("shareCount", String.valueOf(shares));
        row.addProperty("designationName", text(extras, "designation"));
        row.add("unitName", member.get("centerName"));
        row.addProperty("uploadCount", String.valueOf(uploads));
        row.addProperty("bloodDonationCount", String.valueOf(donations));
        row.addProperty("shareMultiFact", shareFactor);
        row.addProperty("uploadMultiFact", uploadFactor);
        row.addProperty("bloodDonationMultiFact", donationFactor);
        return row;
    }

    private static JsonObject contactRow(BackendServer server, JsonObject data, JsonObject member) {
        JsonObject extras = extras(data, member.get("memId").getAsString());
        String picture = AccountEndpoints.pictureUrl(server, member, "picture");
        JsonObject row = new JsonObject();
        row.add("fullName", member.get("name"));
        row.addProperty("designationName", text(extras, "designation"));
        row.add("mobileNumber", member.get("mobile"));
        row.addProperty("profilePic", picture.isEmpty() ? server.url() + "upload/" + NO_PICTURE : picture);
        row.add("id_client", member.get("memId"));
        row.add("bloodGroup", member.get("bloodGroup"));
        row.addProperty("posting", text(extras, "posting"));
        row.addProperty("companyName", text(extras, "company"));
        row.addProperty("homeDistrictName", text(extras, "homeDistrict"));
        row.addProperty("officeDistrictName", text(extras, "officeDistrict"));
        row.addProperty("officeThanaName", text(extras, "officeThana"));
        row.addProperty("versityName", text(extras, "versity"));
        return row;
    }

    /** What the older system knew of a member besides the account (designation, posting...). */
    private static JsonObject extras(JsonObject data, String memId) {
        JsonObject members = data.getAsJsonObject("members");
        return members.has(memId) ? members.getAsJsonObject(memId) : new JsonObject();
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : "";
    }

    private static boolean shared(JsonArray shares, JsonObject member, String postId) {
        for (JsonElement element : shares) {
            JsonObject share = element.getAsJsonObject();
            if (share.get("idClient").getAsString().equals(member.get("memId").getAsString())
                    && share.get("postId").getAsString().equals(postId)) {
                return true;
            }
        }
        return false;
    }

    private static int count(JsonArray items, String field, String value) {
        int count = 0;
        for (JsonElement element : items) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                count++;
            }
        }
        return count;
    }

    private static boolean matches(JsonObject row, String filter, String... fields) {
        for (String field : fields) {
            if (row.get(field).getAsString().toLowerCase(Locale.ROOT).contains(filter)) {
                return true;
            }
        }
        return false;
    }

    /** Fills one {"totalpages":N,"conListData":[...]} page (from 1) of rows. */
    private static JsonObject page(JsonObject page, JsonArray rows, int pageNo) {
        JsonArray part = new JsonArray();
        int from = (Math.max(pageNo, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            part.add(rows.get(i));
        }
        page.addProperty("totalpages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page.add("conListData", part);
        return page;
    }

    /** {"<tag>":[item]} */
    private static JsonObject wrap(String tag, JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        JsonObject answer = new JsonObject();
        answer.add(tag, array);
        return answer;
    }
}
