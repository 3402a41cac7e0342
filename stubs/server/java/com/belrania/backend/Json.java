/*
 * Part of the backend replacement (see BackendServer): the answer envelopes the app parses.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Json {

    private Json() {
    }

    /** {"ResponseCode":"1","ResponseText":text,"ResponseData":data} */
    static JsonObject ok(String text, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", "1");
        answer.addProperty("ResponseText", text);
        if (data != null) {
            answer.add("ResponseData", data);
        }
        return answer;
    }

    /** An answer with another code, e.g. "0" (refused). */
    static JsonObject fail(String code, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", code);
        answer.addProperty("ResponseText", text);
        return answer;
    }

    /** Page pageNo (from 1) of items, pageSize a page, with TotalPage. */
    static JsonObject page(JsonArray items, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        int from = (Math.max(pageNo, 1) - 1) * pageSize;
        for (int i = from; i < Math.min(items.size(), from + pageSize); i++) {
            page.add(items.get(i));
        }
        JsonObject answer = ok("Success", page);
        answer.addProperty("TotalPage", (items.size() + pageSize - 1) / pageSize);
        return answer;
    }
}
