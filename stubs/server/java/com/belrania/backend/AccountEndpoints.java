/*
 * Part of the backend replacement (see BackendServer): the start and the members' accounts.
 */
package com.belrania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data("accounts");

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
    }
}
