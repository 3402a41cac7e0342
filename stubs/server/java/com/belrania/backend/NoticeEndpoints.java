/*
 * Part of the backend replacement (see BackendServer): the notices with their PDF files, and the
 * events with their pictures.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class NoticeEndpoints {

    /** Notices a page of noticeInfo.jsp holds. */
    static final int NOTICES_PAGE_SIZE = 10;
    /** Events a page of eventInfo.jsp holds. */
    static final int EVENTS_PAGE_SIZE = 10;

    private NoticeEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data("notices");
        JsonObject accounts = server.data("accounts");

        // the notices, newest first, filtered by what is typed, a page at a time
        server.register("noticeInfo.jsp", request -> {
            if (AccountEndpoints.signedIn(accounts, request) == null) {
                return Json.fail("0", "Wrong member id or password");
            }
            String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
            JsonArray rows = new JsonArray();
            for (JsonObject notice : newestFirst(data.getAsJsonArray("notices"))) {
                if (matches(notice, filter, "title", "shortDesc", "desc")) {
                    rows.add(noticeRow(server, notice));
                }
            }
            return Json.page(rows, request.getInt("currentpage", 1), NOTICES_PAGE_SIZE);
        });

        // the events, newest first
        server.register("eventInfo.jsp", request -> {
            if (AccountEndpoints.signedIn(accounts, request) == null) {
                return refused("Wrong member id or password");
            }
            String filter = request.get("filter").trim().toLowerCase(Locale.ROOT);
            JsonArray rows = new JsonArray();
            for (JsonObject event : newestFirst(data.getAsJsonArray("events"))) {
                if (matches(event, filter, "title", "shortDesc", "desc", "venue")) {
                    JsonObject row = new JsonObject();
                    row.add("eventId", event.get("id"));
                    row.add("eventTitle", event.get("title"));
                    row.add("eventCategory", event.get("category"));
                    row.add("eventShortDesc", event.get("shortDesc"));
                    row.add("eventDate", event.get("date"));
                    rows.add(row);
                }
            }
            return Json.page(rows, request.getInt("currentPage", 1), EVENTS_PAGE_SIZE);
        });

        server.register("eventDetailsInfo.jsp", request -> {
            if (AccountEndpoints.signedIn(accounts, request) == null) {
                return refused("Wrong member id or password");
            }
            JsonObject event = AccountEndpoints.find(data, "events", "id", request.get("evtId"));
            if (event == null) {
                return refused("Event not found");
            }
            String picture = event.get("picture").getAsString();
            server.keepUpload(picture, picture(picture));
            JsonObject details = new JsonObject();
            details.add("eventId", event.get("id"));
            details.add("eventTitle", event.get("title"));
            details.add("eventCategory", event.get("category"));
            details.add("eventDesc", event.get("desc"));
            details.add("eventDate", event.get("date"));
            details.add("eventDuration", event.get("duration"));
            details.add("eventVenue", event.get("venue"));
            details.addProperty("eventPictureLink", server.url() + "upload/" + picture);
            JsonArray answer = new JsonArray();
            answer.add(details);
            return Json.ok("Success", answer);
        });
    }

    /** EventList and EventDetails read ResponseData and TotalPage before they look at the code. */
    private static JsonObject refused(String text) {
        JsonObject answer = Json.fail("0", text);
        answer.add("ResponseData", new JsonArray());
        answer.addProperty("TotalPage", 0);
        return answer;
    }

    private static List<JsonObject> newestFirst(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : items) {
            list.add(item.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject item) -> item.get("date").getAsString()).reversed());
        return list;
    }

    private static boolean matches(JsonObject item, String filter, String... fields) {
        for (String field : fields) {
            if (item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject noticeRow(BackendServer server, JsonObject notice) {
        String file = notice.get("file").getAsString();
        server.keepUpload(file, pdf(notice.get("title").getAsString(), notice.get("desc").getAsString()));
        JsonObject row = new JsonObject();
        row.add("noticeId", notice.get("id"));
        row.add("noticeTitle", notice.get("title"));
        row.add("noticeDesc", notice.get("desc"));
        row.add("noticeShortDesc", notice.get("shortDesc"));
        row.add("noticeDate", notice.get("date"));
        row.addProperty("noticeFileLink", server.url() + "upload/" + file);
        row.add("noticeOfficeId", notice.get("officeId"));
        row.add("noticeCategory", notice.get("category"));
        row.add("noticeType", notice.get("type"));
        return row;
    }

    /** A one-page PDF holding the notice's title and text. */
    static byte[] pdf(String title, String text) {
        String content = "BT /F1 16 Tf 56 780 Td (" + pdfText(title) + ") Tj /F1 11 Tf 0 -28 Td ("
                + pdfText(text) + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String text) {
        return text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** A 64x40 PNG in a colour of its own for each picture name. */
    static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
