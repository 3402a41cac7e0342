/*
 * Part of the backend replacement (see BackendServer): membership fees and the members' bills
 * (renewal, life membership, due bills and their history), the payment gateway's store data, and
 * paid group SMS requests. A bill or request turns paid only through a status update that carries
 * the gateway's report of that transaction.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PaymentEndpoints {

    /** Bills a page of memberPaymentInfo.jsp holds. */
    static final int BILLS_PAGE_SIZE = 10;
    static final String RENEWAL = "Membership Renewal", LIFE = "Life Membership";
    private static final String WRONG_LOGIN = "Wrong member id or password";

    /** Group SMS filters: request field, list, id field, answer key, the member's field. */
    private static final String[][] GROUPS = {
            {"mTypeId", "memberTypes", "MemberTypeId", "MemberType", "memberTypeId"},
            {"mDivisionId", "divisions", "DivisionId", "Division", "divisionId"},
            {"mCenterId", "centers", "CenterId", "Center", "centerId"},
            {"mSubCenterId", "subCenters", "SubCenterId", "SubCenter", "subCenterId"},
            {"mUniversityId", "universities", "UniversityId", "University", "universityId"}};

    private PaymentEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data("payments");
        JsonObject accounts = server.data("accounts");

        server.register("getMemberTypeInfo.jsp", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement type : data.getAsJsonArray("memberTypes")) {
                JsonObject row = new JsonObject();
                row.add("MemberTypeName", type.getAsJsonObject().get("MemberTypeName"));
                row.add("MemberTypeId", type.getAsJsonObject().get("MemberTypeId"));
                rows.add(row);
            }
            return Json.ok("Success", rows);
        });

        server.register("paymentAnnualFeeInfo.jsp", request -> AccountEndpoints.signedIn(accounts, request) == null
                ? refuse(WRONG_LOGIN) : Json.ok("Success", data.getAsJsonArray("memberTypes").deepCopy()));

        server.register("paymentFeeYearInfo.jsp", request -> AccountEndpoints.signedIn(accounts, request) == null
                ? refuse(WRONG_LOGIN) : Json.ok("Success", data.getAsJsonArray("feeYears").deepCopy()));

        // renewals start at the current fee year; the type's id is its number of years
        server.register("paymentRenewalTypeInfo.jsp", request -> {
            if (AccountEndpoints.signedIn(accounts, request) == null) {
                return refuse(WRONG_LOGIN);
            }
            JsonObject year = currentFeeYear(data);
            JsonArray rows = new JsonArray();
            for (JsonElement type : data.getAsJsonArray("renewalTypes")) {
                JsonObject row = type.getAsJsonObject().deepCopy();
                row.add("RenewalFeeYearId", year.get("FeeYearId"));
                row.add("RenewalFeeYearName", year.get("FeeYearName"));
                rows.add(row);
            }
            return Json.ok("Success", rows);
        });

        // the gateway's store: only the sandbox store exists
        server.register("payemntGatewayInfo.jsp", request -> {
            if (AccountEndpoints.signedIn(accounts, request) == null) {
                return refuse(WRONG_LOGIN);
            }
            if (!request.get("storeMode").equals("true")) {
                return refuse("Only the sandbox store is available");
            }
            return Json.ok("Success", one(data.getAsJsonObject("gateway").deepCopy()));
        });

        // a renewal bill: fee of the member's type times the years, from the fee year on
        server.register("paymentTransationCreation.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refuse(WRONG_LOGIN);
            }
            JsonObject year = AccountEndpoints.find(data, "feeYears", "FeeYearId", request.get("paymentFeeYear"));
            JsonObject renewal = AccountEndpoints.find(data, "renewalTypes", "RenewalTypeId", request.get("renewalTypeId"));
            String typeId = member.get("memberTypeId").getAsString();
            JsonObject type = AccountEndpoints.find(data, "memberTypes", "MemberTypeId", typeId);
            if (year == null || renewal == null || !request.get("memberTypeId").equals(typeId)) {
                return refuse("Unknown fee year, renewal type or member type");
            }
            double fee = amount(type.get("AnnualSubscriptionFee").getAsString());
            int years = Integer.parseInt(renewal.get("RenewalTypeId").getAsString());
            if (!same(amount(request.get("annualFeeAmount")), fee) || !same(amount(request.get("totalFeeAmount")), fee * years)) {
                return refuse("The fee amount is not correct");
            }
            String memberId = member.get("memberId").getAsString();
            if (covered(data, memberId, year)) {
                return refuse("Your membership for " + year.get("FeeYearName").getAsString() + " is already renewed");
            }
            JsonObject bill = openBill(data, memberId, RENEWAL, year.get("FeeYearId").getAsString());
            bill.addProperty("years", years);
            bill.addProperty("BillAmount", money(fee * years));
            return Json.ok("Transaction created", one(row(bill)));
        });

        server.register("lifeMemberFeeInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refuse(WRONG_LOGIN);
            }
            if (member.get("lifeStatus").getAsString().equals("1")) {
                return refuse("You are already a life member");
            }
            return Json.ok("Success", one(lifeFee(data, member)));
        });

        server.register("lifeMemberPaymentRequest.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refuse(WRONG_LOGIN);
            }
            if (member.get("lifeStatus").getAsString().equals("1")) {
                return refuse("You are already a life member");
            }
            JsonObject fee = lifeFee(data, member);
            double total = amount(fee.get("TotalAmount").getAsString());
            if (!request.get("paymentFeeYear").equals(fee.get("FeeYearId").getAsString())
                    || !same(amount(request.get("totalFeeAmount")), total)) {
                return refuse("The life membership fee has changed, please try again");
            }
            JsonObject bill = openBill(data, member.get("memberId").getAsString(), LIFE, fee.get("FeeYearId").getAsString());
            bill.addProperty("BillAmount", money(total));
            return Json.ok("Payment request created", one(row(bill)));
        });

        BackendServer.Endpoint billPaid = request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refuse(WRONG_LOGIN);
            }
            String memberId = member.get("memberId").getAsString();
            JsonObject bill = AccountEndpoints.find(data, "bills", "TransactionId", request.get("transId"));
            if (bill == null || !bill.get("memberId").getAsString().equals(memberId)) {
                return refuse("No such transaction");
            }
            if (bill.get("TransactionStatus").getAsString().equals("1")) {
                return refuse("This bill is already paid");
            }
            JsonObject report = gatewayReport(request);
            if (report == null) {
                return refuse("The payment could not be verified");
            }
            String option = report.has("cardType") ? report.get("cardType").getAsString() : "Online";
            markPaid(bill, request.get("transRefNo"), option, request.get("transRefDesc"));
            if (bill.get("TransactionType").getAsString().equals(LIFE)) {
                member.addProperty("lifeStatus", "1");
                String lifeId = bill.get("TransactionId").getAsString();
                for (JsonObject due : bills(data, memberId)) {
                    if (due.get("TransactionStatus").getAsString().equals("0") && !due.get("TransactionType").getAsString().equals(LIFE)) {
                        markPaid(due, lifeId, LIFE, "Settled with life membership payment " + lifeId);
                    }
                }
            }
            return Json.ok("Payment received", one(row(bill)));
        };
        server.register("paymentTransationStatusUpdate.jsp", billPaid);
        server.register("lifeMemberPaymentRequestStatusUpdate.jsp", billPaid);

        // the member's bills, newest first, a page at a time, with the total still due
        server.register("memberPaymentInfo.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refuse(WRONG_LOGIN);
            }
            String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> own = bills(data, member.get("memberId").getAsString());
            JsonArray rows = new JsonArray();
            double due = 0;
            for (int i = own.size() - 1; i >= 0; i--) {
                JsonObject bill = own.get(i);
                if (bill.get("TransactionStatus").getAsString().equals("0")) {
                    due += amount(bill.get("BillAmount").getAsString());
                }
                if (filter.isEmpty() || bill.get("TransactionType").getAsString().toLowerCase(Locale.ROOT).contains(filter)) {
                    rows.add(row(bill));
                }
            }
            JsonObject answer = Json.page(rows, request.getInt("currentPage", 1), BILLS_PAGE_SIZE);
            answer.addProperty("TotalPaymentDue", money(due));
            return answer;
        });

        server.register("getMemberDivisionInfo.jsp", request -> Json.ok("Success", data.getAsJsonArray("divisions").deepCopy()));
        server.register("getMemberCenterInfo.jsp", request -> Json.ok("Success", data.getAsJsonArray("centers").deepCopy()));
        server.register("getUniversityInfo.jsp", request -> Json.ok("Success", data.getAsJsonArray("universities").deepCopy()));
        server.register("getMemberCenterWiseSubCenterInfo.jsp", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement sub : data.getAsJsonArray("subCenters")) {
                if (sub.getAsJsonObject().get("CenterId").getAsString().equals(request.get("parentId"))) {
                    rows.add(sub.deepCopy());
                }
            }
            return Json.ok("Success", rows);
        });

        // how many members the chosen groups hold and what the message costs them
        server.register("groupSMSTotalMemberInfo.jsp", request -> {
            if (AccountEndpoints.signedIn(accounts, request) == null) {
                return refuse(WRONG_LOGIN);
            }
            if (request.get("messageBody").isEmpty()) {
                return refuse("Message can't be empty");
            }
            return Json.ok("Success", one(smsQuote(data, accounts, request)));
        });

        server.register("groupSMSRequestCreate.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refuse(WRONG_LOGIN);
            }
            JsonObject quote = smsQuote(data, accounts, request);
            if (request.get("messageBody").isEmpty() || quote.get("TotalMember").getAsString().equals("0")) {
                return refuse("No member in the selected group");
            }
            if (!same(amount(request.get("smsTotalCost")), amount(quote.get("TotalCost").getAsString()))) {
                return refuse("The cost has changed, please check again");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("RequestId", nextId(data.getAsJsonArray("smsRequests"), "RequestId"));
            sms.addProperty("RequestDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            sms.add("memberId", member.get("memberId"));
            for (String key : new String[] {"MessageBody", "MessageBodyCount", "TotalMember", "PerSMSCost", "TotalCost"}) {
                sms.add(key, quote.get(key));
            }
            for (String[] group : GROUPS) {
                sms.addProperty(group[0], request.get(group[0]));
            }
            sms.addProperty("RequestStatus", "0");
            data.getAsJsonArray("smsRequests").add(sms);
            JsonObject info = new JsonObject();
            info.add("RequestId", sms.get("RequestId"));
            info.add("RequestDate", sms.get("RequestDate"));
            JsonObject item = new JsonObject();
            item.add("RequestInfo", info);
            return Json.ok("Request created", one(item));
        });

        server.register("groupSMSRequestStatusUpdate.jsp", request -> {
            JsonObject member = AccountEndpoints.signedIn(accounts, request);
            if (member == null) {
                return refuse(WRONG_LOGIN);
            }
            JsonObject sms = AccountEndpoints.find(data, "smsRequests", "RequestId", request.get("transId"));
            if (sms == null || !sms.get("memberId").equals(member.get("memberId"))) {
                return refuse("No such request");
            }
            if (sms.get("RequestStatus").getAsString().equals("1")) {
                return refuse("These messages are already sent");
            }
            if (gatewayReport(request) == null) {
                return refuse("The payment could not be verified");
            }
            sms.addProperty("RequestStatus", "1");
            sms.addProperty("PaidDate", LocalDate.now().toString());
            sms.addProperty("ReferenceNo", request.get("transRefNo"));
            sms.addProperty("ReferenceDesc", request.get("transRefDesc"));
            return Json.ok("Messages sent", new JsonArray());
        });
    }

    /** A refusal with the keys the payment screens read on every answer. */
    private static JsonObject refuse(String text) {
        JsonObject answer = Json.fail("0", text);
        answer.add("ResponseData", new JsonArray());
        answer.addProperty("TotalPage", 0);
        return answer;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String nextId(JsonArray items, String field) {
        long max = 0;
        for (JsonElement item : items) {
            max = Math.max(max, Long.parseLong(item.getAsJsonObject().get(field).getAsString()));
        }
        return Long.toString(max + 1);
    }

    private static JsonObject currentFeeYear(JsonObject data) {
        return AccountEndpoints.find(data, "feeYears", "FeeYearId", data.get("currentFeeYearId").getAsString());
    }

    private static int order(JsonObject data, String feeYearId) {
        return Integer.parseInt(AccountEndpoints.find(data, "feeYears", "FeeYearId", feeYearId).get("FeeYearOrder").getAsString());
    }

    /** The member's bills, oldest first. */
    private static List<JsonObject> bills(JsonObject data, String memberId) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("bills")) {
            if (element.getAsJsonObject().get("memberId").getAsString().equals(memberId)) {
                own.add(element.getAsJsonObject());
            }
        }
        return own;
    }

    /** True when a paid subscription or renewal of the member covers that fee year. */
    private static boolean covered(JsonObject data, String memberId, JsonObject year) {
        int wanted = Integer.parseInt(year.get("FeeYearOrder").getAsString());
        for (JsonObject bill : bills(data, memberId)) {
            int from = order(data, bill.get("FeeYear").getAsString());
            if (bill.get("TransactionStatus").getAsString().equals("1") && !bill.get("TransactionType").getAsString().equals(LIFE)
                    && from <= wanted && wanted < from + bill.get("years").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    /** The member's unpaid bill of that type and fee year, or a new one. */
    private static JsonObject openBill(JsonObject data, String memberId, String type, String feeYearId) {
        for (JsonObject bill : bills(data, memberId)) {
            if (bill.get("TransactionStatus").getAsString().equals("0") && bill.get("TransactionType").getAsString().equals(type)
                    && bill.get("FeeYear").getAsString().equals(feeYearId)) {
                return bill;
            }
        }
        LocalDate today = LocalDate.now();
        JsonObject bill = new JsonObject();
        bill.addProperty("TransactionId", nextId(data.getAsJsonArray("bills"), "TransactionId"));
        bill.addProperty("memberId", memberId);
        bill.addProperty("years", 1);
        bill.addProperty("TransactionType", type);
        bill.addProperty("FeeYear", feeYearId);
        bill.addProperty("TransactionStatus", "0");
        bill.addProperty("TransactionDate", today.toString());
        bill.addProperty("DueDate", today.plusDays(30).toString());
        for (String key : new String[] {"PaidDate", "PaymentOption", "ReferenceNo", "ReferenceDesc"}) {
            bill.addProperty(key, "");
        }
        data.getAsJsonArray("bills").add(bill);
        return bill;
    }

    /** A bill as the app reads it. */
    private static JsonObject row(JsonObject bill) {
        JsonObject row = bill.deepCopy();
        row.remove("memberId");
        row.remove("years");
        row.addProperty("TransactionStatusText", bill.get("TransactionStatus").getAsString().equals("1") ? "Paid" : "Unpaid");
        return row;
    }

    private static void markPaid(JsonObject bill, String referenceNo, String option, String description) {
        bill.addProperty("TransactionStatus", "1");
        bill.addProperty("PaidDate", LocalDate.now().toString());
        bill.addProperty("ReferenceNo", referenceNo);
        bill.addProperty("PaymentOption", option);
        bill.addProperty("ReferenceDesc", description);
    }

    /** The gateway's report sent with a status update, when it tells of this transaction paid. */
    private static JsonObject gatewayReport(BackendServer.Request request) {
        try {
            JsonObject report = JsonParser.parseString(request.get("transRefDesc")).getAsJsonObject();
            boolean valid = report.get("status").getAsString().startsWith("VALID");
            return request.get("transStatus").equals("1") && valid
                    && report.get("tranId").getAsString().equals(request.get("transId")) ? report : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Life membership: the fee for the member's age, plus what is due, less what is paid ahead. */
    private static JsonObject lifeFee(JsonObject data, JsonObject member) {
        JsonObject year = currentFeeYear(data);
        LocalDate yearStart = LocalDate.of(Integer.parseInt(year.get("FeeYearName").getAsString()), 1, 1);
        int age = Period.between(LocalDate.parse(member.get("dob").getAsString()), yearStart).getYears();
        double ageFee = 0;
        for (JsonElement bracket : data.getAsJsonArray("lifeFees")) {
            if (age <= bracket.getAsJsonObject().get("upToAge").getAsInt()) {
                ageFee = bracket.getAsJsonObject().get("fee").getAsDouble();
                break;
            }
        }
        double due = 0, advance = 0;
        int current = Integer.parseInt(year.get("FeeYearOrder").getAsString());
        for (JsonObject bill : bills(data, member.get("memberId").getAsString())) {
            boolean paid = bill.get("TransactionStatus").getAsString().equals("1");
            if (bill.get("TransactionType").getAsString().equals(LIFE)) {
                continue;
            }
            if (!paid) {
                due += amount(bill.get("BillAmount").getAsString());
            } else if (order(data, bill.get("FeeYear").getAsString()) > current) {
                advance += amount(bill.get("BillAmount").getAsString());
            }
        }
        JsonObject fee = new JsonObject();
        fee.add("FeeYearId", year.get("FeeYearId"));
        fee.addProperty("TotalAmount", Long.toString(Math.round(ageFee + due - advance)));
        fee.addProperty("AgeFee", money(ageFee));
        fee.addProperty("TotalDue", money(due));
        fee.addProperty("TotalAdvance", money(advance));
        return fee;
    }

    /** The quote for a group SMS: the chosen groups, their members with a mobile number, the cost. */
    private static JsonObject smsQuote(JsonObject data, JsonObject accounts, BackendServer.Request request) {
        JsonObject quote = new JsonObject();
        for (String[] group : GROUPS) {
            String id = request.get(group[0]);
            JsonObject chosen = id.isEmpty() ? null : AccountEndpoints.find(data, group[1], group[2], id);
            quote.add(group[3], chosen == null ? new JsonObject() : chosen.deepCopy());
        }
        int members = 0;
        for (JsonElement element : accounts.getAsJsonArray("members")) {
            JsonObject member = element.getAsJsonObject().deepCopy();
            JsonObject extra = data.getAsJsonObject("memberGroups").getAsJsonObject(member.get("memberId").getAsString());
            if (extra != null) {
                extra.entrySet().forEach(entry -> member.add(entry.getKey(), entry.getValue()));
            }
            boolean inGroups = !member.get("mobile").getAsString().isEmpty();
            for (String[] group : GROUPS) {
                String id = request.get(group[0]);
                inGroups &= id.isEmpty() || (member.has(group[4]) && member.get(group[4]).getAsString().equals(id));
            }
            members += inGroups ? 1 : 0;
        }
        String message = request.get("messageBody");
        int bodies = Math.max(1, (message.length() + 149) / 150);
        double rate = amount(data.get("smsRate").getAsString());
        quote.addProperty("MessageBody", message);
        quote.addProperty("MessageBodyCount", Integer.toString(bodies));
        quote.addProperty("TotalMember", Integer.toString(members));
        quote.addProperty("PerSMSCost", money(rate));
        quote.addProperty("TotalCost", money(members * bodies * rate));
        return quote;
    }
}
